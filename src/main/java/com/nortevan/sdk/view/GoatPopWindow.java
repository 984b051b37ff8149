/*
 * Shows a caller's list adapter in a dropdown popup below an anchor view, forwarding each item
 * click to the caller's listener and then closing. The constructor builds a padded RelativeLayout
 * holding a white ListView and makes the window focusable and outside-touchable. showPopupWindow
 * toggles the popup and sizes it from the anchor each time it opens.
 */
package com.nortevan.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.nortevan.base.reflection.Resource;
import com.nortevan.base.utils.Utils;

public class GoatPopWindow extends PopupWindow {
    private ListView listView;
    private Activity mActivity;

    public GoatPopWindow(Activity activity, ListAdapter adapter, AdapterView.OnItemClickListener clickListener) {
        this.mActivity = activity;
        initPopuptWindow(activity, adapter, clickListener);
        setPopuptWindow();
    }

    private void initPopuptWindow(Context context, ListAdapter adapter, AdapterView.OnItemClickListener clickListener) {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        setBackgroundDrawable(context.getDrawable(Resource.getDrawable(context, "goat_stroke_gray_corner_20")));
        // Padding is in raw pixels, so its on-screen size varies with screen density.
        relativeLayout.setPadding(22, 15, 22, 15);
        listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The caller's listener runs first, then the popup closes, so it can still read
                // the clicked row.
                clickListener.onItemClick(parent, view, position, id);
                dismiss();
            }
        });
        relativeLayout.addView(listView);
        setContentView(relativeLayout);
    }

    private void setPopuptWindow() {
        setFocusable(true);
        // With focus and outside touch enabled, a tap outside the popup closes it instead of
        // reaching the views beneath.
        setOutsideTouchable(true);
        update();
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public void showPopupWindow(View view) {
        // Acts as a toggle: a call while open closes the popup, so one button can open and close
        // the list.
        if (!isShowing()) {
            setWidth(view.getMeasuredWidth());
            // Beyond four items the height caps at four anchor heights minus 30dp; e.g. a 120px
            // anchor at density 3 gives 480 - 90 = 390px, otherwise the popup wraps its content.
            // Width matches the anchor, which must already be measured.
            int height = listView.getCount() > 4 ? view.getMeasuredHeight() * 4 - Utils.getPixelsFromDp(mActivity,30) :
                    WindowManager.LayoutParams.WRAP_CONTENT;
            setHeight(height);
            showAsDropDown(view);
        } else {
            dismiss();
        }
    }

    public void hidePopupWindow() {
        if (this != null) {
            this.dismiss();
        }
    }

    private void backgroundAlpha(float bgAlpha) {
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        mActivity.getWindow().setAttributes(lp);
    }

    private class poponDismissListener implements OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }
}
