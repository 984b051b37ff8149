/*
 * Strips emoji-range code points from the text after each edit. Each pass removes one of them, and
 * the deletion triggers the watcher again until none are left.
 */
package com.nortevan.sdk.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Edit text that removes emoji as soon as they are typed or pasted. A TextWatcher is used because
 * GoatIconEditText.setLength replaces all input filters.
 */
public class ContainsEmojiEditText extends AppCompatEditText {

    public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Deleting re-enters this method, which removes the next emoji.
                for (int i = 0; i < s.length(); ) {
                    int codePoint = Character.codePointAt(s, i);
                    int length = Character.charCount(codePoint);
                    if (isEmoji(codePoint)) {
                        // Only the first emoji goes in this pass. In "a😀b😀" the first is deleted
                        // at index 1, and the nested pass then finds the second at index 2.
                        s.delete(i, i + length);
                        // The nested pass has already scanned the edited text, so this one stops
                        // rather than keep using indices into changed content.
                        return;
                    }
                    i += length;
                }
            }
        });
    }

    private static boolean isEmoji(int codePoint) {
        // Variation selectors and the joiner match too, so a multi-part emoji is taken apart piece
        // by piece over several passes.
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)
                || (codePoint >= 0x2300 && codePoint <= 0x23FF)
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)
                || codePoint == 0x200D || codePoint == 0x20E3;
    }
}
