/*
 * Builder gathers the kept settings in mutable fields, and build copies them into final fields.
 * The custom-view list is passed by reference, so views added to the same Builder after build
 * still appear in every config built from it. backPressedAvailable starts true and everything else
 * starts at 0, null or false. A config without setDialogTheme therefore has a width and height of
 * 0, and OneKeyLoginManager then leaves the dialog's size alone.
 */
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the auth-page settings of the one-key phone login (闪验) service, an outside
 * sign-in this build does not carry. Its page is laid out plainly, so it keeps only the dialog
 * size, background, custom views, login button text and background, the privacy box's first state
 * and its toast, and whether back closes the page; the other setters are taken and dropped.
 */
public class ShanYanUIConfig {

    public final int dialogWidth;
    public final int dialogHeight;
    public final Drawable background;
    public final List<View> customViews;
    public final String logBtnText;
    public final Drawable logBtnBackground;
    public final boolean privacyState;
    public final String privacyToast;
    public final boolean backPressedAvailable;

    private ShanYanUIConfig(Builder b) {
        dialogWidth = b.dialogWidth;
        dialogHeight = b.dialogHeight;
        background = b.background;
        customViews = b.customViews;
        logBtnText = b.logBtnText;
        logBtnBackground = b.logBtnBackground;
        privacyState = b.privacyState;
        privacyToast = b.privacyToast;
        backPressedAvailable = b.backPressedAvailable;
    }

    public static class Builder {
        private int dialogWidth;
        private int dialogHeight;
        private Drawable background;
        private final List<View> customViews = new ArrayList<>();
        private String logBtnText;
        private Drawable logBtnBackground;
        private boolean privacyState;
        private String privacyToast;
        private boolean backPressedAvailable = true;

        /**
         * Width and height in dp.
         */
        public Builder setDialogTheme(boolean isDialog, int width, int height, int offsetX, int offsetY, boolean isBottom) {
            dialogWidth = width;
            dialogHeight = height;
            return this;
        }

        public Builder setAuthBGImgPath(Drawable drawable) {
            background = drawable;
            return this;
        }

        public Builder setLogoHidden(boolean hidden) {
            return this;
        }

        public Builder setNavReturnImgPath(Drawable drawable) {
            return this;
        }

        public Builder setNavReturnBtnWidth(int width) {
            return this;
        }

        public Builder setNavReturnBtnHeight(int height) {
            return this;
        }

        public Builder setNavText(String text) {
            return this;
        }

        public Builder setNavReturnBtnOffsetX(int offsetX) {
            return this;
        }

        public Builder addCustomView(View view, boolean a, boolean b, View.OnClickListener listener) {
            customViews.add(view);
            return this;
        }

        public Builder setNumFieldOffsetY(int offsetY) {
            return this;
        }

        public Builder setNumberBold(boolean bold) {
            return this;
        }

        public Builder setNumberSize(int size) {
            return this;
        }

        public Builder setNumberColor(int color) {
            return this;
        }

        public Builder setSloganOffsetY(int offsetY) {
            return this;
        }

        public Builder setSloganTextSize(int size) {
            return this;
        }

        public Builder setLogBtnOffsetY(int offsetY) {
            return this;
        }

        public Builder setLogBtnText(String text) {
            logBtnText = text;
            return this;
        }

        public Builder setLogBtnTextSize(int size) {
            return this;
        }

        public Builder setLogBtnImgPath(Drawable drawable) {
            logBtnBackground = drawable;
            return this;
        }

        public Builder setLogBtnWidth(int width) {
            return this;
        }

        public Builder setLogBtnHeight(int height) {
            return this;
        }

        public Builder setCheckedImgPath(Drawable drawable) {
            return this;
        }

        public Builder setUncheckedImgPath(Drawable drawable) {
            return this;
        }

        public Builder setCheckBoxWH(int width, int height) {
            return this;
        }

        public Builder setPrivacyOffsetX(int offsetX) {
            return this;
        }

        public Builder setPrivacyOffsetBottomY(int offsetY) {
            return this;
        }

        public Builder setCheckBoxMargin(int left, int top, int right, int bottom) {
            return this;
        }

        public Builder setPrivacyOffsetGravityLeft(boolean left) {
            return this;
        }

        public Builder setPrivacyGravityHorizontalCenter(boolean center) {
            return this;
        }

        public Builder setPrivacyTextSize(int size) {
            return this;
        }

        public Builder setOperatorPrivacyAtLast(boolean last) {
            return this;
        }

        public Builder setPrivacySmhHidden(boolean hidden) {
            return this;
        }

        public Builder setPrivacyCustomToastText(String text) {
            privacyToast = text;
            return this;
        }

        public Builder setAppPrivacyColor(int color, int linkColor) {
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            return this;
        }

        public Builder setPrivacyText(String t1, String t2, String t3, String t4, String t5) {
            return this;
        }

        public Builder setBackPressedAvailable(boolean available) {
            backPressedAvailable = available;
            return this;
        }

        public Builder setTextSizeIsdp(boolean isDp) {
            return this;
        }

        public Builder setPrivacyState(boolean checked) {
            privacyState = checked;
            return this;
        }

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig(this);
        }
    }
}
