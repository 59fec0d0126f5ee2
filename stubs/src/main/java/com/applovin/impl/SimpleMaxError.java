// Stand-in for the AppLovin MAX SDK (not the real SDK): plain MaxError value (code + message).
package com.applovin.impl;

import com.applovin.mediation.MaxError;

public final class SimpleMaxError implements MaxError {
    private final int code;
    private final String message;

    public SimpleMaxError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override public int getCode() { return code; }

    @Override public String getMessage() { return message; }

    @Override public String toString() {
        return "MaxError{code=" + code + ", message=" + message + "}";
    }
}
