// Stand-in for the StartApp ad SDK's StartAppAd, which is not served here: it shows no ad.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {

    public StartAppAd(Context context) {
    }

    public void showAd() {
    }

    public static void disableSplash() {
    }

    public static void onBackPressed(Context context) {
    }
}
