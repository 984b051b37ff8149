/*
 * Refuses a click whose tag equals the last accepted tag when it comes within diff milliseconds
 * (default 1000) of that click. A different tag is always accepted and becomes the new tag.
 */
package com.nortevan.base.utils;

public class ClickLocker {
    private String mTag = "";
    private long mLastClickTime;
    private long diff = 1000;

    public ClickLocker(){
    }

    public ClickLocker(long diff){
        this.diff = diff;
    }

    public void setDiff(long diff){
        this.diff = diff;
    }

    public boolean allowClick(String tag) {
        long currentTime = System.currentTimeMillis();

        // A rejected click does not refresh the tag or the timestamp
        if (mTag.equals(tag)) {
            // The boundary is inclusive. With diff 1000, a click exactly 1000 ms later is refused
            // and one at 1001 ms is allowed.
            if (currentTime - mLastClickTime <= diff) {
                return false;
            }
        }

        mTag = tag;
        mLastClickTime = currentTime;
        return true;
    }
}
