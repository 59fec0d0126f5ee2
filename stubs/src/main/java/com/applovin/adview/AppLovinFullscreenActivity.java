// Stand-in for the AppLovin MAX SDK (not the real SDK): the screen that shows the pending
// full-screen ad and reports displayed (first resume), clicked and hidden: once, at once, when it
// finishes (back, or finish()), before it pauses; else on destroy.
package com.applovin.adview;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.impl.FullscreenAdBase;

public class AppLovinFullscreenActivity extends Activity {
    private FullscreenAdBase ad;
    private boolean displayed;
    private boolean hidden;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = FullscreenAdBase.takePendingAd();
        FrameLayout root = new FrameLayout(this);
        TextView text = new TextView(this);
        text.setText(ad != null
                ? "MAX test ad\n" + ad.getAd().getFormat() + " " + ad.getAdUnitId()
                : "MAX test ad");
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(Color.DKGRAY);
        root.setOnClickListener(v -> {
            if (ad != null) ad.reportClicked();
        });
        root.addView(text, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!displayed && ad != null) {
            displayed = true;
            ad.reportDisplayed();
        }
    }

    /** The user's back; reported here too, as a host (Robolectric) may finish without finish(). */
    @Override
    public void onBackPressed() {
        reportHiddenOnce();
        super.onBackPressed();
    }

    @Override
    public void finish() {
        reportHiddenOnce();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        reportHiddenOnce();
    }

    private void reportHiddenOnce() {
        if (!hidden && ad != null) {
            hidden = true;
            ad.reportHidden();
        }
    }
}
