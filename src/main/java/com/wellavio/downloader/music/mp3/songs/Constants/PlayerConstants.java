/*
 * Static fields shared across the app as mutable player state: handlers for play/pause, song
 * changes and progress, the song and list-entry lists, and the current song index with pause and
 * change flags.
 */
package com.wellavio.downloader.music.mp3.songs.Constants;

import android.os.Handler;

import com.wellavio.downloader.music.mp3.songs.AudioPlayer.MediaItem;
import com.wellavio.downloader.music.mp3.songs.JsonApi.ListModel;
import com.wellavio.downloader.music.mp3.songs.JsonApi.ListModelSearchTracks;

import java.util.ArrayList;

public class PlayerConstants {

    /**
     * These handlers are null until assigned, so posting to one before then throws a
     * NullPointerException.
     */
    public static Handler PLAY_PAUSE_HANDLER;
    public static Handler SONG_CHANGE_HANDLER;
    public static Handler PROGRESSBAR_HANDLER;
    public static ArrayList<MediaItem> SONGS_LIST = new ArrayList();
    public static ArrayList<ListModel> CustomListViewValuesArr = new ArrayList();
    public static ArrayList<ListModelSearchTracks> CustomListValuesSearchTracks = new ArrayList<ListModelSearchTracks>();




    public static int SONG_NUMBER = 0;
    public static boolean SONG_PAUSED = true;
    public static boolean SONG_CHANGED = false;

}
