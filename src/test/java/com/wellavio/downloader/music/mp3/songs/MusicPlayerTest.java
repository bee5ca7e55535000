package com.wellavio.downloader.music.mp3.songs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.wellavio.downloader.music.mp3.songs.AudioPlayer.MusicPlayer;
import com.wellavio.downloader.music.mp3.songs.AudioPlayer.MusicService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the first result of a server1 search for lost song, then exercises the player. It covers
 * pause and resume with the visible buttons, a seek to the bar's middle, back to stop the service,
 * and the download button. AppTestBase.play opens the player that the search started and the
 * service that the player started.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest extends AppTestBase {

    private MusicPlayer playLostSong() throws Exception {
        SearchTracks screen = open(SearchTracks.class, "server1");
        rowMenu(search(screen, "lost song"), 0, R.id.play);
        return play(screen);
    }

    private static void assertButtons(MusicPlayer player, int play, int pause) {
        assertEquals(play, player.findViewById(R.id.btnPlay).getVisibility());
        assertEquals(pause, player.findViewById(R.id.btnPause).getVisibility());
    }

    @Test
    public void controlsPauseResumeSeekAndBackStopsTheService() throws Exception {
        MusicPlayer player = playLostSong();
        player.findViewById(R.id.btnPause).performClick();
        // Pause goes through Controls to the service's handler, which pauses the player and swaps
        // the buttons, so the check waits on the looper.
        waitUntil(() -> !MusicService.mp.isPlaying());
        assertButtons(player, View.VISIBLE, View.GONE);
        player.findViewById(R.id.btnPlay).performClick();
        waitUntil(() -> MusicService.mp.isPlaying());
        assertButtons(player, View.GONE, View.VISIBLE);

        SeekBar bar = player.findViewById(R.id.progressBar);
        // Start and stop tracking wrap setProgress by hand, as a drag would; with the shadow
        // player's 180000 ms track, 50 maps to 90000 ms, shown as 1:30 beside a length of 3:00.
        player.onStartTrackingTouch(bar);
        bar.setProgress(50);
        player.onStopTrackingTouch(bar);
        waitUntil(() -> ((TextView) player.findViewById(R.id.textBufferDuration)).getText().toString().equals("1:30"));
        assertEquals("3:00", ((TextView) player.findViewById(R.id.textDuration)).getText().toString());
        assertEquals(50, bar.getProgress());

        player.onBackPressed();
        // Back stops MusicService, and the screen is finishing afterwards.
        assertEquals(MusicService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(player.isFinishing());
    }

    @Test
    public void downloadButtonQueuesThePlayingTrack() throws Exception {
        MusicPlayer player = playLostSong();
        // The download takes the playing track's audio link and names the file after its title.
        String[] download = downloadOnceAllowed(player, () -> player.findViewById(R.id.download_btn).performClick());
        assertEquals("http://api.xiami.com/audio/2.mp3", download[0]);
        assertTrue(download[1], download[1].endsWith("/Mp3 Music Tracks Downloader/Lost Song.mp3"));
    }
}
