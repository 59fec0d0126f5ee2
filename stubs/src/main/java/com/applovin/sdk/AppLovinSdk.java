// Stand-in for the AppLovin MAX SDK (not the real SDK): one shared SDK object; initializeSdk
// reports completion after the stand-in latency, showMediationDebugger opens a stand-in screen.
package com.applovin.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.applovin.impl.StubLooper;
import com.applovin.mediation.MaxDebuggerActivity;

public class AppLovinSdk {
    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration config);
    }

    private static AppLovinSdk instance;

    private final AppLovinSdkSettings settings;
    private Context appContext;
    private String mediationProvider;
    private boolean initialized;

    private AppLovinSdk(AppLovinSdkSettings settings, Context context) {
        this.settings = settings;
        this.appContext = appContextOf(context);
    }

    /** The shared instance; created from these settings on first use (later calls keep the first settings). */
    public static synchronized AppLovinSdk getInstance(AppLovinSdkSettings settings, Context context) {
        if (instance == null) {
            instance = new AppLovinSdk(settings, context);
        } else {
            instance.appContext = appContextOf(context);
        }
        return instance;
    }

    /** The shared instance, or a new one with default settings when none exists yet. */
    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            return getInstance(new AppLovinSdkSettings(context), context);
        }
        instance.appContext = appContextOf(context);
        return instance;
    }

    private static Context appContextOf(Context context) {
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    public String getMediationProvider() { return mediationProvider; }

    public AppLovinSdkSettings getSettings() { return settings; }

    /** True once an initializeSdk call has completed. */
    public boolean isInitialized() { return initialized; }

    /** After the latency marks the SDK initialized and calls listener.onSdkInitialized. */
    public void initializeSdk(final SdkInitializationListener listener) {
        StubLooper.post(() -> {
            initialized = true;
            AppLovinSdkConfiguration config =
                    new AppLovinSdkConfiguration(mediationProvider, SystemClock.uptimeMillis());
            if (listener != null) listener.onSdkInitialized(config);
        });
    }

    /** Starts the stand-in debugger screen from the application context. */
    public void showMediationDebugger() {
        Intent intent = new Intent(appContext, MaxDebuggerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }
}
