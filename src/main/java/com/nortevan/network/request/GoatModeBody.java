package com.nortevan.network.request;

/**
 * Carries only the login mode (visitor, logout).
 */
public class GoatModeBody {
    private String mode;

    public GoatModeBody(String mode) {
        this.mode = mode;
    }
}
