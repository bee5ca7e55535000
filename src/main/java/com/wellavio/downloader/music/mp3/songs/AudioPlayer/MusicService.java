package com.wellavio.downloader.music.mp3.songs.AudioPlayer;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;

import com.wellavio.downloader.music.mp3.songs.Constants.PlayerConstants;

import java.io.IOException;

/**
 * Plays the "song" URL of its start intent. It assigns the PlayerConstants handlers that
 * MusicPlayer and Controls use, and releases the player when it is stopped.
 */
public class MusicService extends Service implements MediaPlayer.OnPreparedListener {

    public static MediaPlayer mp;

    @Override
    public void onCreate() {
        super.onCreate();
        mp = new MediaPlayer();
        mp.setOnPreparedListener(this);
        // MusicPlayer's progress task posts itself here every 100 ms.
        PlayerConstants.PROGRESSBAR_HANDLER = new Handler();
        PlayerConstants.PLAY_PAUSE_HANDLER = new Handler(msg -> {
            // Controls sends whether playback is to be paused.
            PlayerConstants.SONG_PAUSED = (Boolean) msg.obj;
            if (PlayerConstants.SONG_PAUSED) {
                mp.pause();
            } else {
                mp.start();
            }
            MusicPlayer.changeButton();
            return true;
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            mp.setDataSource(intent.getStringExtra("song"));
            mp.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        player.start();
        PlayerConstants.SONG_PAUSED = false;
        MusicPlayer.changeButton();
        MusicPlayer.updateProgressBar();
    }

    @Override
    public void onDestroy() {
        PlayerConstants.PROGRESSBAR_HANDLER.removeCallbacks(MusicPlayer.mUpdateTimeTask);
        mp.release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
