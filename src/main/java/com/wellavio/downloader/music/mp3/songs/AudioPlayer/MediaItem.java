package com.wellavio.downloader.music.mp3.songs.AudioPlayer;

/**
 * The element type of PlayerConstants.SONGS_LIST; nothing reads a member of it.
 */
public class MediaItem {
}
