package com.nortevan.bean;

/**
 * The result of a call that returns no data.
 */
public class None {
}
