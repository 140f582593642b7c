// Stand-in for the ad service's banner view (an ad service is not rebuilt here): a plain view
// with a visible "Реклама" placeholder that loads nothing and only keeps its paused state.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private boolean mPaused;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Реклама");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.DKGRAY);
        setPadding(0, 24, 0, 24);
    }

    public void loadAd(AdRequest request) {
    }

    public void pause() {
        mPaused = true;
    }

    public void resume() {
        mPaused = false;
    }

    public boolean isPaused() {
        return mPaused;
    }
}
