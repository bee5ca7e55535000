package com.wellavio.downloader.music.mp3.songs.AudioPlayer;

import android.content.Context;

import com.wellavio.downloader.music.mp3.songs.Constants.PlayerConstants;

import java.util.Locale;

public class Controls {

    public static void playControl(Context context) {
        sendPlayPause(false);
    }

    public static void pauseControl(Context context) {
        sendPlayPause(true);
    }

    /**
     * MusicService's handler pauses or resumes the player and swaps MusicPlayer's buttons.
     */
    private static void sendPlayPause(boolean pause) {
        PlayerConstants.PLAY_PAUSE_HANDLER.sendMessage(PlayerConstants.PLAY_PAUSE_HANDLER.obtainMessage(0, pause));
    }

    /**
     * For example 65000 gives "1:05", and 3723000, over an hour, gives "1:02:03".
     */
    public static String milliSecondsToTimer(long milliseconds) {
        long seconds = milliseconds / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * The seek bar's position, 0 to 100; 0 while the length is 0.
     */
    public static int getProgressPercentage(long currentDuration, long totalDuration) {
        if (totalDuration == 0) {
            return 0;
        }
        return (int) (currentDuration * 100 / totalDuration);
    }

    /**
     * A seek bar position, 0 to 100, back to milliseconds into the track.
     */
    public static int progressToTimer(int progress, int totalDuration) {
        return (int) ((long) progress * totalDuration / 100);
    }
}
