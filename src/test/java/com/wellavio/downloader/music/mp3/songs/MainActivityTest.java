package com.wellavio.downloader.music.mp3.songs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.wellavio.downloader.music.mp3.songs.Constants.PlayerConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Drives the launcher under Robolectric: it reads the names of the genre strip, taps each search
 * button to check which screen and server it starts, and taps a genre to check the tracks found
 * for it. The genre helper scrolls before reading, because a RecyclerView lays out only the rows
 * near its visible area.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

    private View genre(MainActivity main, int position) throws InterruptedException {
        RecyclerView strip = main.findViewById(R.id.recyclerView);
        // Rows off screen have no view until scrolled to, and layout runs on the main looper, so
        // waitUntil idles that looper until the row's view exists.
        strip.scrollToPosition(position);
        waitUntil(() -> strip.getLayoutManager().findViewByPosition(position) != null);
        return strip.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void launcherShowsTheGenresAndOpensEachSearchScreenWithItsServer() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            names.add(((TextView) genre(main, i).findViewById(R.id.name)).getText().toString());
        }
        assertEquals(Arrays.asList("Pop", "Classical", "Instrumental", "Rock", "Electronic", "Hip hop", "Jazz",
                "Folk", "latin", "Country"), names);

        // The search buttons share the strip's parent; the loop skips child 0 and taps children 1
        // to 4 in server order.
        ViewGroup buttons = (ViewGroup) main.findViewById(R.id.recyclerView).getParent();
        String[] servers = {"server1", "server3", "server4", "server5"};
        // Only server1 maps to SearchTracks, matching MainActivity.openSearch.
        Class<?>[] screens = {SearchTracks.class, SearchTracks2.class, SearchTracks2.class, SearchTracks2.class};
        for (int i = 0; i < servers.length; i++) {
            buttons.getChildAt(i + 1).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals(servers[i], intent.getStringExtra("server"));
        }
    }

    @Test
    public void genreTapListsTheTracksFoundForItsName() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Position 6 is Jazz; tapping its image starts SearchTracks, whose results for that name
        // fill CustomListValuesSearchTracks.
        genre(main, 6).findViewById(R.id.image_view).performClick();
        SearchTracks search = next(main, SearchTracks.class);
        ListView list = search.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter() != null);
        // Both the count and the order of the two results are checked, by a title in row 0 and an
        // artist in row 1.
        assertEquals(2, PlayerConstants.CustomListValuesSearchTracks.size());
        assertEquals("Blue Note Walk", PlayerConstants.CustomListValuesSearchTracks.get(0).getTitle());
        assertEquals("The Jazz Quartet", PlayerConstants.CustomListValuesSearchTracks.get(1).getAuthor());
    }
}
