package com.wellavio.downloader.music.mp3.songs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wellavio.downloader.music.mp3.songs.AudioPlayer.MusicPlayer;
import com.wellavio.downloader.music.mp3.songs.AudioPlayer.MusicService;
import com.wellavio.downloader.music.mp3.songs.Constants.PlayerConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;

/**
 * Covers SearchTracks on server1: the result rows, what happens with no match, an empty box or no
 * network, suggestions while typing, and the reuse of an empty-result row. It also covers the
 * artist and album menus that open TracksListing, and the play and download menus. Two tests loop
 * over both search screens so that the behaviour they share is checked on each.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTracksTest extends AppTestBase {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void searchListsTitleArtistAndCoverOfEachMatch() throws Exception {
        SearchTracks screen = open(SearchTracks.class, "server1");
        // lila ray gives three tracks; row 1 is checked for its title and artist.
        ListView list = search(screen, "lila ray");
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Lost Song", text(row, R.id.tv_title));
        assertEquals("Lila Ray", text(row, R.id.tv_artist));
        // The cover link is read from the shared list, since the row shows it only as an image.
        assertEquals("http://api.xiami.com/cover/b1.png", PlayerConstants.CustomListValuesSearchTracks.get(1).getImage());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void searchWithoutMatchShowsTheNoTrackImage() throws Exception {
        SearchTracks screen = open(SearchTracks.class, "server1");
        ListView list = search(screen, "no such words");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.notrack_imgview).getVisibility());
        // With no match the list is made INVISIBLE, not GONE, and the no-track image shows in its
        // place.
        assertEquals(View.INVISIBLE, list.getVisibility());
    }

    @Test
    public void emptyBoxAndNoNetworkOnlyToast() {
        SearchTracks screen = open(SearchTracks.class, "server1");
        // A tap with an empty box shows the empty-search text.
        screen.findViewById(R.id.search).performClick();
        assertEquals(screen.getString(R.string.emptysearch), ShadowToast.getTextOfLatestToast());

        goOffline();
        ((AutoCompleteTextView) screen.findViewById(R.id.autoComplete)).setText("lost", false);
        // Offline, the search only shows a toast, and the list never gets an adapter.
        screen.findViewById(R.id.search).performClick();
        assertEquals(screen.getString(R.string.internet), ShadowToast.getTextOfLatestToast());
        assertEquals(null, ((ListView) screen.findViewById(R.id.list)).getAdapter());
    }

    @Test
    public void typingListsSuggestionsOfBothSearchScreens() throws Exception {
        for (Activity screen : Arrays.asList(open(SearchTracks.class, "server1"), open(SearchTracks2.class, "server3"))) {
            AutoCompleteTextView box = screen.findViewById(R.id.autoComplete);
            // setText with filtering left on, so the box asks for suggestions; both screens expect
            // the same two for mor.
            box.setText("mor");
            ListAdapter suggestions = box.getAdapter();
            // Suggestions come from a fetch, so the wait polls the adapter's count instead of
            // reading it at once.
            waitUntil(() -> suggestions.getCount() == 2);
            assertEquals("Morning Pop Parade", suggestions.getItem(0));
            assertEquals("Classical Morning (Instrumental)", suggestions.getItem(1));
        }
    }

    @Test
    public void aReusedEmptyListRowShowsAResultOnBothSearchScreens() throws Exception {
        for (Activity screen : Arrays.asList(open(SearchTracks.class, "server1"), open(SearchTracks2.class, "server3"))) {
            ListView list = search(screen, "no such words");
            ListAdapter empty = list.getAdapter();
            // The row view of an empty result is kept and handed to the next adapter as its
            // convertView.
            View placeholder = empty.getView(0, null, list);
            search(screen, "midnight");
            // search returns once any adapter is set, so this waits until the midnight adapter
            // replaces the empty one.
            waitUntil(() -> list.getAdapter() != empty);
            View row = list.getAdapter().getView(0, placeholder, list);
            // Given the recycled empty row, the result must still show its rl_parent.
            assertEquals(View.VISIBLE, row.findViewById(R.id.rl_parent).getVisibility());
        }
    }

    @Test
    public void artistMenuListsThatArtistsTracks() throws Exception {
        // The artist item on the first lost song result opens TracksListing for Lila Ray.
        TracksListing listing = openListing("lost song", R.id.artist);
        assertEquals("Artist: Lila Ray", text(listing.getWindow().getDecorView(), R.id.category_name));
        // The two spaces after the colon are part of the expected text.
        assertEquals("Total Songs:  3", text(listing.getWindow().getDecorView(), R.id.tv_songs));
        ListView list = listing.findViewById(R.id.list);
        assertEquals("Summer Rain", text(list.getAdapter().getView(2, null, list), R.id.tv_title));
    }

    @Test
    public void albumMenuListsThatAlbumsTracks() throws Exception {
        TracksListing listing = openListing("lost song", R.id.album);
        assertEquals("Album: Bright Lights", text(listing.getWindow().getDecorView(), R.id.category_name));
        ListView list = listing.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // Long titles are cut to 14 characters plus three dots, so Morning Pop Parade shows as
        // Morning Pop Pa....
        assertEquals("Morning Pop Pa...", text(list.getAdapter().getView(0, null, list), R.id.tv_title));
        assertEquals("Lost Song", text(list.getAdapter().getView(1, null, list), R.id.tv_title));
    }

    @Test
    public void playMenuOpensThePlayerOnTheTracksAudio() throws Exception {
        SearchTracks screen = open(SearchTracks.class, "server1");
        rowMenu(search(screen, "lost song"), 0, R.id.play);
        MusicPlayer player = play(screen);
        // The player shows the row's title and artist, and the service plays the track's audio
        // link.
        assertEquals("Lost Song", text(player.getWindow().getDecorView(), R.id.textNowPlaying));
        assertEquals("Lila Ray", text(player.getWindow().getDecorView(), R.id.songs_artist_name));
        assertEquals(DataSource.toDataSource("http://api.xiami.com/audio/2.mp3"), shadowOf(MusicService.mp).getDataSource());
        // Pause being visible means playback has started.
        assertEquals(View.VISIBLE, player.findViewById(R.id.btnPause).getVisibility());
    }

    @Test
    public void downloadMenuQueuesTheTracksAudioAsTitleMp3() throws Exception {
        SearchTracks screen = open(SearchTracks.class, "server1");
        ListView list = search(screen, "lost song");
        // The file is named after the track's title with .mp3, in the app's download folder.
        String[] download = downloadOnceAllowed(screen, () -> rowMenu(list, 0, R.id.download));
        assertEquals("http://api.xiami.com/audio/2.mp3", download[0]);
        assertTrue(download[1], download[1].endsWith("/Mp3 Music Tracks Downloader/Lost Song.mp3"));
    }
}
