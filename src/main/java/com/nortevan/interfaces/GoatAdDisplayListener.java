package com.nortevan.interfaces;

/**
 * Ad display result listener, handed through to the ad wrappers.
 */
public interface GoatAdDisplayListener {
}
