// Stand-in for the AppLovin MAX SDK (not the real SDK): the screen opened by
// AppLovinSdk.showMediationDebugger(); a TextView listing the stand-in SDK's state.
package com.applovin.mediation;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.applovin.sdk.AppLovinSdk;

public class MaxDebuggerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLovinSdk sdk = AppLovinSdk.getInstance(this);
        TextView text = new TextView(this);
        text.setText("MAX mediation debugger (stand-in)\n"
                + "Mediation provider: " + sdk.getMediationProvider() + "\n"
                + "SDK initialized: " + (sdk.isInitialized() ? "yes" : "no") + "\n"
                + "Extra parameters: " + sdk.getSettings().getExtraParameters());
        setContentView(text);
    }
}
