package com.nortevan.open;

/**
 * The backend environment. toString() is the name that Domain.getURL matches case-insensitively;
 * SANDBOX and FEATURE count as debug.
 */
public enum GoatEnv {
    SANDBOX,
    FEATURE,
    PREPARE,
    RELEASE
}
