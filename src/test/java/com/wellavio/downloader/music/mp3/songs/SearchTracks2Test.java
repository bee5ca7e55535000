package com.wellavio.downloader.music.mp3.songs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.wellavio.downloader.music.mp3.songs.AudioPlayer.MusicService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Runs each service of SearchTracks2, server3, server4 and server5, through search, play and
 * download. It also checks that a lookup which finds no song stops the playback already running
 * and opens nothing. searchPlayAndDownload requires the first row's link to be both the player's
 * data source and the queued download's URL.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTracks2Test extends AppTestBase {

    /** Searches, then plays and downloads the first row; its file is expected at the given link. */
    private void searchPlayAndDownload(String server, String keywords, String title, String file) throws Exception {
        SearchTracks2 screen = open(SearchTracks2.class, server);
        ListView list = search(screen, keywords);
        assertEquals(title, ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_title)).getText());

        rowMenu(list, 0, R.id.play);
        play(screen);
        // toDataSource builds the same key the shadow player keeps for a URL string, so equality
        // means the service got exactly this link.
        assertEquals(DataSource.toDataSource(file), shadowOf(MusicService.mp).getDataSource());

        String[] download = downloadOnceAllowed(screen, () -> rowMenu(list, 0, R.id.download));
        assertEquals(file, download[0]);
        assertTrue(download[1], download[1].endsWith("/Mp3 Music Tracks Downloader/" + title + ".mp3"));
    }

    @Test
    public void aNewLookupStopsThePlayingTrackAndAFailedOneOpensNothing() throws Exception {
        SearchTracks2 screen = open(SearchTracks2.class, "server3");
        ListView list = search(screen, "midnight");
        rowMenu(list, 0, R.id.play);
        play(screen);
        // An id of 999 in the row makes the next lookup come back with no song, as the toast below
        // confirms.
        screen.songsids.set(0, "999");
        rowMenu(list, 0, R.id.play);
        waitUntil(() -> "Sorry Song Not Found on Server".equals(ShadowToast.getTextOfLatestToast()));
        // The failed lookup still stops the service that the first play started.
        assertEquals(MusicService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        rowMenu(list, 0, R.id.download);
        // Waits for the second toast, the one after the failed play, and expects the same message
        // for the download.
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Sorry Song Not Found on Server", ShadowToast.getTextOfLatestToast());

        rowMenu(list, 0, R.id.play);
        // Goes offline while the loading dialog shows; once it closes, no player screen has been
        // started.
        goOffline();
        waitUntil(() -> !loadingDialogShows());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void server3() throws Exception {
        searchPlayAndDownload("server3", "midnight", "Midnight Swing", "http://old.chiasenhac.vn/audio/5.mp3");
    }

    @Test
    public void server4() throws Exception {
        searchPlayAndDownload("server4", "iron tide", "Rock the Harbor", "http://api.nhac.vn/audio/6.mp3");
    }

    @Test
    public void server5() throws Exception {
        searchPlayAndDownload("server5", "latin", "Latin Heat", "http://api.mgui.vn/audio/11.mp3");
    }
}
