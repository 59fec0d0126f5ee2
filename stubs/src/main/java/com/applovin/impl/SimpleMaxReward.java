// Stand-in for the AppLovin MAX SDK (not the real SDK): plain MaxReward value (amount + label).
package com.applovin.impl;

import com.applovin.mediation.MaxReward;

public final class SimpleMaxReward implements MaxReward {
    private final int amount;
    private final String label;

    public SimpleMaxReward(int amount, String label) {
        this.amount = amount;
        this.label = label;
    }

    @Override public int getAmount() { return amount; }

    @Override public String getLabel() { return label; }

    @Override public String toString() {
        return "MaxReward{amount=" + amount + ", label=" + label + "}";
    }
}
