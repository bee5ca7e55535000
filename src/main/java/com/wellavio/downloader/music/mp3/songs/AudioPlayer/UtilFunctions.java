package com.wellavio.downloader.music.mp3.songs.AudioPlayer;

import android.app.ActivityManager;
import android.content.Context;

public class UtilFunctions {

    /**
     * Whether the service of this app with the given class name is running.
     */
    public static boolean isServiceRunning(String serviceName, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceName.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
