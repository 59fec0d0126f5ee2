// Stand-in for the Google Mobile Ads SDK (not the real SDK): the full-screen Activity that shows
// the ad handed over by show(activity) and reports shown/impression (resume), click and dismissed:
// once, at once, when it finishes (back, or finish()), before it pauses; else on destroy.
package com.google.android.gms.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdActivity extends Activity {
    private FullScreenAd ad;
    private boolean shownReported;
    private boolean dismissedReported;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = FullScreenAd.takePendingAd();
        FrameLayout content = new FrameLayout(this);
        content.setBackgroundColor(Color.DKGRAY);
        TextView label = new TextView(this);
        label.setText("Test ad");
        label.setTextColor(Color.WHITE);
        content.addView(label, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        content.setOnClickListener(v -> {
            if (ad != null) ad.reportClicked();
        });
        setContentView(content);
        if (ad == null) finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!shownReported && ad != null) {
            shownReported = true;
            ad.reportShown();
        }
    }

    /** The user's back; reported here too, as a host (Robolectric) may finish without finish(). */
    @Override
    public void onBackPressed() {
        reportDismissedOnce();
        super.onBackPressed();
    }

    @Override
    public void finish() {
        reportDismissedOnce();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        reportDismissedOnce();
    }

    private void reportDismissedOnce() {
        if (!dismissedReported && ad != null) {
            dismissedReported = true;
            ad.reportDismissed();
        }
    }
}
