package com.nortevan.interfaces;

/**
 * Ad load result listener, handed through to the ad wrappers.
 */
public interface GoatAdLoadListener {
}
