// Stand-in for the Google Mobile Ads SDK's AdView, which is not served here: an empty view
// that layouts can hold, showing no ad and so taking no room (it starts GONE).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
