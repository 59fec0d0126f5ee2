// Stand-in for the AppLovin MAX SDK (not the real SDK): a reward granted by a rewarded ad.
package com.applovin.mediation;

public interface MaxReward {
    int getAmount();

    String getLabel();
}
