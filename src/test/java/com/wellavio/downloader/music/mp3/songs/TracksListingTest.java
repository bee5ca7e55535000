package com.wellavio.downloader.music.mp3.songs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.wellavio.downloader.music.mp3.songs.AudioPlayer.MusicService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class TracksListingTest extends AppTestBase {

    @Test
    public void playLooksUpTheSongsFileAndPlaysIt() throws Exception {
        TracksListing listing = openListing("lost song", R.id.album);
        rowMenu(listing.findViewById(R.id.list), 0, R.id.play);
        play(listing);
        assertEquals(DataSource.toDataSource("http://api.xiami.com/audio/1.mp3"), shadowOf(MusicService.mp).getDataSource());

        // Playing another track first stops the one that plays.
        rowMenu(listing.findViewById(R.id.list), 1, R.id.play);
        waitUntil(() -> shadowOf(listing).peekNextStartedActivity() != null);
        assertEquals(MusicService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void downloadLooksUpTheSongsFileAndQueuesIt() throws Exception {
        TracksListing listing = openListing("lost song", R.id.artist);
        assertTrue(listing.findViewById(R.id.list).getHeight() > 0);
        String[] download = downloadOnceAllowed(listing, () -> rowMenu(listing.findViewById(R.id.list), 2, R.id.download));
        assertEquals("http://api.xiami.com/audio/3.mp3", download[0]);
        assertTrue(download[1], download[1].endsWith("/Mp3 Music Tracks Downloader/Summer Rain.mp3"));
    }

    @Test
    public void aSongTheServerDoesNotKnowIsNotFound() throws Exception {
        TracksListing listing = openListing("lost song", R.id.album);
        listing.songsids.set(1, "999");
        rowMenu(listing.findViewById(R.id.list), 1, R.id.download);
        waitUntil(() -> "Sorry Song Not Found on Server".equals(ShadowToast.getTextOfLatestToast()));
        rowMenu(listing.findViewById(R.id.list), 1, R.id.play);
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Sorry Song Not Found on Server", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(listing).getNextStartedActivity());
    }

    @Test
    public void losingTheNetworkDuringALookupClosesTheLoadingDialog() throws Exception {
        TracksListing listing = openListing("lost song", R.id.album);
        rowMenu(listing.findViewById(R.id.list), 0, R.id.play);
        goOffline();
        waitUntil(() -> !loadingDialogShows());
        assertEquals(null, shadowOf(listing).getNextStartedActivity());
    }

    @Test
    public void aReusedEmptyListRowShowsATrack() throws Exception {
        ListView empty = open(TracksListing.class, new Intent(app, TracksListing.class).putExtra("type", "albums")
                .putExtra("songid", "999").putExtra("server", "server1")).findViewById(R.id.list);
        waitUntil(() -> empty.getAdapter() != null);
        View placeholder = empty.getAdapter().getView(0, null, empty);
        ListView list = openListing("lost song", R.id.album).findViewById(R.id.list);
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, placeholder, list).findViewById(R.id.rl_parent).getVisibility());
    }
}
