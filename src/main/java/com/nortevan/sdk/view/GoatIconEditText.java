/*
 * Builds an input row from a packaged layout inflated into this FrameLayout: an icon, a
 * ClearEditText, a more icon and an eye toggle. The attribute constructors read the custom
 * attributes into fields, and onFinishInflate, which Android calls once this view has been
 * inflated from XML, looks up the children and applies those fields. One integer input kind from
 * the attributes picks both the length limit and the keyboard input type. Public methods then
 * read, set and lock the text and toggle password visibility through the children found in
 * onFinishInflate.
 */
package com.nortevan.sdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.nortevan.base.reflection.Resource;

import org.jetbrains.annotations.NotNull;

public class GoatIconEditText extends FrameLayout {
    private ImageView mIvIetIcon;
    private ClearEditText mEtIetInput;
    private ImageView mIvIetMore;
    private ImageView mIvIetEye;
    /**
     * Values read from attributes in initTypeValue and applied in onFinishInflate; with the
     * one-argument constructor they keep their Java defaults.
     */
    private int mResourceId;
    private boolean mExpand;
    private String mTextContent;
    private int mTextColor;
    private float mTextSize;
    private String mTextHint;
    private String mDigits;
    /**
     * Values of the edit_input_type attribute; any other value, including the default 0, means
     * plain text limited to 30 characters.
     */
    private final static int INPUT_TYPE_ID_NUMBER = 1;
    private final static int INPUT_TYPE_PHONE_NUMBER = 2;
    private final static int INPUT_TYPE_NAME = 3;
    private final static int INPUT_TYPE_PASSWORD = 4;
    public static final String RES_PACKAGE_NAME = "com.nortevan.sdk";
    private int mEditType;
    /**
     * Eye toggle state; it starts hidden and flips on each eye tap, whatever the input kind.
     */
    private boolean pwdIsShow = false;

    public GoatIconEditText(Context context) {
        super(context);
        inflateView(context);
    }


    public GoatIconEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateView(context);
        initTypeValue(context, attrs);
    }

    public GoatIconEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateView(context);
        initTypeValue(context, attrs);
    }


    private void inflateView(Context context) {
        // Attaches the layout's views directly under this FrameLayout, which is why
        // onFinishInflate can find them by id on this view.
        LayoutInflater.from(context).inflate(Resource.getLayout(context, "goat_view_icon_edittext"), this);
    }

    private void initTypeValue(Context context, AttributeSet attrs) {
        String resPackageName = context.getPackageName();
        int[] styleable = Resource.getStyleableArray(resPackageName, "GoatIconEditText");
        // Fall back to the SDK's own package when the host app does not provide the styleable
        if (styleable == null || styleable.length < 1) {
            resPackageName = RES_PACKAGE_NAME;
            styleable = Resource.getStyleableArray(resPackageName, "GoatIconEditText");
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, styleable);

        // Each lookup maps a styleable name to its index; absent attributes fall back to the
        // goat_verified_real_name drawable, null hint and text, false for expand, a resource
        // colour and 0 for the input kind.
        int resourceId = typedArray.getResourceId(Resource.getStyleable(resPackageName, "GoatIconEditText_settingIcon"), Resource.getDrawable(context, "goat_verified_real_name"));
        String textHint = typedArray.getString(Resource.getStyleable(resPackageName, "GoatIconEditText_settingHint"));
        boolean expand = typedArray.getBoolean(Resource.getStyleable(resPackageName, "GoatIconEditText_useExpand"), false);
        String textContent = typedArray.getString(Resource.getStyleable(resPackageName, "GoatIconEditText_text"));
        int textColor = typedArray.getColor(Resource.getStyleable(resPackageName, "GoatIconEditText_textColor"), getResources().getColor(Resource.getColor(context, "content_text_color_2f3b54")));
        // getDimension returns pixels, with 13sp as the default. setupEditText passes this value to
        // setTextSize and to the hint span as pixels.
        float textSize = typedArray.getDimension(Resource.getStyleable(resPackageName, "GoatIconEditText_textSize"),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics()));
        String digits = typedArray.getString(Resource.getStyleable(resPackageName, "GoatIconEditText_edit_digits"));
        int mEditType = typedArray.getInt(Resource.getStyleable(resPackageName, "GoatIconEditText_edit_input_type"), 0);

        // Recycled only after every value is read, since a recycled TypedArray must not be used
        // again.
        typedArray.recycle();
        this.mResourceId = resourceId;
        this.mExpand = expand;
        this.mTextContent = textContent;
        this.mTextColor = textColor;
        this.mTextSize = textSize;
        this.mTextHint = textHint;
        this.mDigits = digits;
        this.mEditType = mEditType;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mIvIetIcon = findViewById(Resource.getId(getContext(), "iv_iet_icon"));
        mEtIetInput = findViewById(Resource.getId(getContext(), "et_iet_input"));
        mIvIetMore = findViewById(Resource.getId(getContext(), "iv_iet_more"));
        mIvIetEye = findViewById(Resource.getId(getContext(), "iv_iet_eye"));
        // Setup runs only after the children are found, since each step reads one of them.
        setupIcon(mResourceId);
        setupEditText();
        setupExpand(mExpand);
        setEyeOnClickListener();
    }

    public void setupIcon(int resourceId) {
        if (mIvIetIcon != null) {
            // The image is set before setupMoreIcon because that method sizes the view from the
            // current drawable.
            mIvIetIcon.setImageResource(resourceId);
            setupMoreIcon(mIvIetIcon);
        }
    }

    public void setupExpand(boolean expand) {
        if (mIvIetMore != null) {
            // When expand is false the view is hidden and disabled, and its size is left
            // untouched.
            mIvIetMore.setVisibility(expand ? VISIBLE : GONE);
            mIvIetMore.setEnabled(expand);
            if (expand) {
                setupMoreIcon(mIvIetMore);
            }
        }
    }

    private void setupMoreIcon(ImageView ivIcon) {
        Drawable drawable = ivIcon.getDrawable();
        // Halves the drawable's intrinsic size for the view's layout params; e.g. a 48x36 drawable
        // gives a 24x18 view. Integer division drops odd remainders, and the ImageView must
        // already hold a drawable.
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        ViewGroup.LayoutParams layoutParams = ivIcon.getLayoutParams();
        layoutParams.width = intrinsicWidth / 2;
        layoutParams.height = intrinsicHeight / 2;
        // requestLayout on this container makes the changed params take effect.
        requestLayout();
    }

    private void setupEditText() {
        if (mEtIetInput != null) {
            mEtIetInput.setTextColor(mTextColor);
            // Size is applied in raw pixels because initTypeValue already converted it.
            mEtIetInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);

            mEtIetInput.setText(TextUtils.isEmpty(mTextContent) ? "" : mTextContent);
            // Keeps the keyboard from opening its full-screen extract editor, e.g. in landscape.
            mEtIetInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            SpannableString hintText = new SpannableString(TextUtils.isEmpty(mTextHint) ? "" : mTextHint);
            // The hint size uses mTextSize as pixels, cut to an int.
            hintText.setSpan(new AbsoluteSizeSpan((int) mTextSize), 0, hintText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mEtIetInput.setHint(new SpannedString(hintText));
            // Length is set before the input type; setLength replaces every existing input filter.
            setLength(getLengthType(mEditType));
            setupInputType(mEditType);
            supportSetup(mEtIetInput);
        }

    }

    private void supportSetup(AppCompatEditText editText) {
        if (mEditType == INPUT_TYPE_ID_NUMBER) {
            NumberKeyListener chrl = new NumberKeyListener() {
                @NotNull
                @Override
                protected char[] getAcceptedChars() {
                    char[] numberChars = {'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', 'x'};
                    return numberChars;
                }

                @Override
                public int getInputType() {
                    return InputType.TYPE_CLASS_PHONE;
                }
            };
        }
    }

    public void setLength(int length) {
        if (mEtIetInput != null) {
            InputFilter[] filtersArray = new InputFilter[1];
            // This single filter replaces any earlier ones, including a maxLength from the layout;
            // typing past the limit is dropped, e.g. the twelfth digit of a phone number.
            filtersArray[0] = new InputFilter.LengthFilter(length);
            mEtIetInput.setFilters(filtersArray);

        }
    }


    public void setInputType(int type) {
        mEtIetInput.setInputType(type);
    }

    private void setupInputType(int type) {
        int inputType;
        switch (type) {
            case INPUT_TYPE_ID_NUMBER:
                // ID numbers get the visible-password variation, which gives a text keyboard with
                // the characters shown rather than masked.
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                break;
            case INPUT_TYPE_PHONE_NUMBER:
                inputType = InputType.TYPE_CLASS_PHONE;
                break;
            case INPUT_TYPE_NAME:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME;
                break;
            case INPUT_TYPE_PASSWORD:
                inputType = InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                break;
            default:
                inputType = InputType.TYPE_CLASS_TEXT;
                break;
        }

        setInputType(inputType);
    }


    /**
     * 获取编辑框中的文本
     */
    public String getContent() {
        // Trimmed, so leading or trailing spaces never reach callers and whitespace-only input
        // counts as empty in emptyContent.
        return mEtIetInput.getText().toString().trim();
    }


    /**
     * 设置编辑框中的文本
     */
    public void setText(@NonNull String text) {
        mEtIetInput.setText(text);
    }


    /**
     * 编辑框中的内容是否为空（已去除首尾空白）
     */
    public boolean emptyContent() {
        return TextUtils.isEmpty(getContent());
    }


    /**
     * 将光标设置到编辑框最后面
     */
    public void setSelection() {
        // Puts the cursor after the last character, e.g. at 5 for hello.
        mEtIetInput.setSelection(mEtIetInput.getText().toString().length());
    }


    /**
     * 设置编辑框是否可编辑
     */
    public void setEditTextEnabled(boolean enabled) {
        mEtIetInput.setEnabled(enabled);

        // Disabling also hides the clear icon for good; enabling again later does not bring it
        // back, since ClearEditText never sets its flag back to true.
        if (!enabled) {
            mEtIetInput.setClearEditTextDisable();
        }
    }

    /**
     * 设置密码可视或不可视图标
     */
    public void setupEye(boolean visibility) {
        // Only shows or hides the toggle; it does not change whether the password is shown.
        this.mIvIetEye.setVisibility(visibility ? VISIBLE : GONE);
    }


    /**
     * 密码是否可视
     */
    private void setEyeOnClickListener() {
        mIvIetEye.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap shows the text and the visible icon, the next hides it again; the
                // whole input type is replaced, so an earlier type such as phone is lost.
                pwdIsShow = !pwdIsShow;
                if (pwdIsShow) {
                    mEtIetInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mIvIetEye.setImageResource(Resource.getDrawable(getContext(), "goat_view_edittext_visible"));
                } else {
                    mEtIetInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mIvIetEye.setImageResource(Resource.getDrawable(getContext(), "goat_view_edittext_invisible"));

                }
                // The cursor is put back at the end after the type switch, so typing continues
                // after the existing text.
                mEtIetInput.setSelection(mEtIetInput.getText().length());
            }
        });
    }

    private int getLengthType(int mEditType) {
        // Maps the input kind to a character limit: ID 18, phone 11, name and password 25,
        // anything else 30.
        int length = 30;
        switch (mEditType) {
            case INPUT_TYPE_ID_NUMBER:
                length = 18;
                break;
            case INPUT_TYPE_PHONE_NUMBER:
                length = 11;
                break;
            case INPUT_TYPE_NAME:
            case INPUT_TYPE_PASSWORD:
                length = 25;
                break;
        }
        return length;
    }
}
