/*
 * Shows a sideways strip of ten genres and opens a search screen for whichever search button is
 * tapped. The names and images handed to RecyclerViewAdapter are parallel lists, so position i of
 * each describes the same genre.
 */
package com.wellavio.downloader.music.mp3.songs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.wellavio.downloader.music.mp3.songs.Adapters.RecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Launcher: the genre strip, and a button for each search screen.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The names that RecyclerViewAdapter opens a search for.
        ArrayList<String> names = new ArrayList<>(Arrays.asList("Pop", "Classical", "Instrumental", "Rock",
                "Electronic", "Hip hop", "Jazz", "Folk", "latin", "Country"));
        // Drawables in the same order as the names, position for position, so reordering one list
        // without the other pairs a genre with another's picture.
        ArrayList<Integer> images = new ArrayList<>(Arrays.asList(R.drawable.genre_pop, R.drawable.genre_classical,
                R.drawable.genre_instrumental, R.drawable.genre_rock, R.drawable.genre_electronic,
                R.drawable.genre_hip_hop, R.drawable.genre_jazz, R.drawable.genre_folk, R.drawable.genre_latin,
                R.drawable.genre_country));
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // Horizontal and not reversed, so Pop sits leftmost and the strip scrolls sideways.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new RecyclerViewAdapter(this, names, images));
    }

    /**
     * Each search button's tag is the server that its screen searches.
     */
    public void openSearch(View button) {
        String server = (String) button.getTag();
        // Only server1 has a screen of its own, SearchTracks; any other tag, such as server3,
        // server4 or server5, opens SearchTracks2.
        Intent intent = new Intent(this, server.equals("server1") ? SearchTracks.class : SearchTracks2.class);
        // The tag also travels as the server extra, so one screen class can serve several tags.
        intent.putExtra("server", server);
        startActivity(intent);
        // Called right after startActivity, so the slide applies to this transition.
        overridePendingTransition(R.anim.start_slide_in_left, R.anim.start_slide_out_left);
    }
}
