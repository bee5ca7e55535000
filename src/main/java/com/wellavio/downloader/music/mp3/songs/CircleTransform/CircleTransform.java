package com.wellavio.downloader.music.mp3.songs.CircleTransform;

/**
 * TracksAdapter only creates one; the rows are made round by CircleImageView.
 */
public class CircleTransform {
}
