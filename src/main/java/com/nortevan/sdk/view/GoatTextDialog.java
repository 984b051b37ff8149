/*
 * Builds a styled one-button message dialog from layout, style and view ids looked up by resource
 * name, and hands the button tap to the caller's listener.
 */
package com.nortevan.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.nortevan.base.reflection.Resource;

/**
 * Message dialog with one button, which calls the listener with BUTTON_POSITIVE. The listener
 * decides whether the dialog closes.
 */
public class GoatTextDialog extends Dialog {

    public GoatTextDialog(Context context, String message, final DialogInterface.OnClickListener listener) {
        super(context, Resource.getStyle(context, "goat_confirm_dialog"));
        setContentView(Resource.getLayout(context, "goat_view_text_dialog"));
        TextView tvMessage = findViewById(Resource.getId(context, "tv_text_dialog_message"));
        tvMessage.setText(message);
        findViewById(Resource.getId(context, "btn_text_dialog_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this dialog as the DialogInterface so the listener can dismiss it.
                // Nothing here dismisses it otherwise, so a listener that does not leaves it open.
                listener.onClick(GoatTextDialog.this, DialogInterface.BUTTON_POSITIVE);
            }
        });
    }
}
