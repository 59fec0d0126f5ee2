// Stand-in for the AppLovin MAX SDK (not the real SDK): layout id and asset view ids for a
// caller-designed native ad view.
package com.applovin.mediation.nativeAds;

public class MaxNativeAdViewBinder {
    private final int layoutResId;
    private final int titleTextViewId;
    private final int bodyTextViewId;
    private final int advertiserTextViewId;
    private final int optionsContentViewGroupId;
    private final int iconImageViewId;
    private final int mediaContentViewGroupId;
    private final int callToActionButtonId;

    private MaxNativeAdViewBinder(Builder b) {
        layoutResId = b.layoutResId;
        titleTextViewId = b.titleTextViewId;
        bodyTextViewId = b.bodyTextViewId;
        advertiserTextViewId = b.advertiserTextViewId;
        optionsContentViewGroupId = b.optionsContentViewGroupId;
        iconImageViewId = b.iconImageViewId;
        mediaContentViewGroupId = b.mediaContentViewGroupId;
        callToActionButtonId = b.callToActionButtonId;
    }

    public int getLayoutResId() { return layoutResId; }
    public int getTitleTextViewId() { return titleTextViewId; }
    public int getBodyTextViewId() { return bodyTextViewId; }
    public int getAdvertiserTextViewId() { return advertiserTextViewId; }
    public int getOptionsContentViewGroupId() { return optionsContentViewGroupId; }
    public int getIconImageViewId() { return iconImageViewId; }
    public int getMediaContentViewGroupId() { return mediaContentViewGroupId; }
    public int getCallToActionButtonId() { return callToActionButtonId; }

    public static class Builder {
        private final int layoutResId;
        private int titleTextViewId;
        private int bodyTextViewId;
        private int advertiserTextViewId;
        private int optionsContentViewGroupId;
        private int iconImageViewId;
        private int mediaContentViewGroupId;
        private int callToActionButtonId;

        public Builder(int layoutResId) { this.layoutResId = layoutResId; }

        public Builder setTitleTextViewId(int id) { titleTextViewId = id; return this; }
        public Builder setBodyTextViewId(int id) { bodyTextViewId = id; return this; }
        public Builder setAdvertiserTextViewId(int id) { advertiserTextViewId = id; return this; }
        public Builder setOptionsContentViewGroupId(int id) { optionsContentViewGroupId = id; return this; }
        public Builder setIconImageViewId(int id) { iconImageViewId = id; return this; }
        public Builder setMediaContentViewGroupId(int id) { mediaContentViewGroupId = id; return this; }
        public Builder setCallToActionButtonId(int id) { callToActionButtonId = id; return this; }

        public MaxNativeAdViewBinder build() { return new MaxNativeAdViewBinder(this); }
    }
}
