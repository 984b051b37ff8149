package com.nortevan.sdk.ui.fgts.notice;

import com.nortevan.base.reflection.Resource;
import com.nortevan.sdk.ui.fgts.BasicFgt;

/**
 * Notice screen: title (tv_text_title, with a default text), content (tv_text_content) and two
 * buttons (btn_left, btn_right) that subclasses fill in.
 */
public abstract class BasicNoticeFgt extends BasicFgt {

    @Override
    public int getLayoutId() {
        return Resource.getLayout(getActivity(), "goat_view_notice");
    }
}
