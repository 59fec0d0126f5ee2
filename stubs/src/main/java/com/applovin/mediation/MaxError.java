// Stand-in for the AppLovin MAX SDK (not the real SDK): an error code and message.
package com.applovin.mediation;

public interface MaxError {
    int getCode();

    String getMessage();
}
