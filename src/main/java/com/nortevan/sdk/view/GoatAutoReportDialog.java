/*
 * Shows a test dialog whose two buttons send a register event and a revenue event through the
 * plugin dispatcher, each followed by a short toast. onCreate inflates the layout, turns the
 * header's right button into a close button, hides its back button and wires both report buttons.
 * Touching outside the dialog does not dismiss it.
 */
package com.nortevan.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.nortevan.base.context.ContextManager;
import com.nortevan.base.reflection.Resource;
import com.nortevan.bean.GoatQueryOrderByMedia;
import com.nortevan.bean.GoatUser;
import com.nortevan.network.storage.AccessUserStorage;
import com.nortevan.plugin.PluginManager;

public class GoatAutoReportDialog extends AlertDialog {
    private Context mContext;

    public GoatAutoReportDialog(@NonNull Context context) {
        super(context, Resource.getStyle(context, "goat_confirm_dialog"));
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Resource.getLayout(mContext, "goat_view_auto_report_dialog"));
        View cltHeader = findViewById(Resource.getId(mContext, "clt_header"));
        // The back button is hidden, and the ask button gets the close icon, resolved against the
        // activity from ContextManager, and dismisses the dialog.
        cltHeader.findViewById(Resource.getId(mContext, "btn_header_back")).setVisibility(View.GONE);
        ImageView ibAsk = cltHeader.findViewById(Resource.getId(mContext, "btn_header_ask"));
        ibAsk.setBackgroundResource(Resource.getDrawable(ContextManager.getActivity(), "goat_common_close"));
        ibAsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoatAutoReportDialog.this.dismiss();
            }
        });
        findViewById(Resource.getId(mContext, "btn_register_report")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoatUser user = AccessUserStorage.getAuthUser(mContext);
                // The event needs a stored logged-in user; without one the click does nothing, not
                // even a toast.
                if (user != null) {
                    PluginManager.getInstance().getCnPluginIDispatcher().trackRegisterEvent(mContext, user);
                    Toast.makeText(mContext, "点击注册上报", Toast.LENGTH_SHORT).show();
                }
            }
        });
        findViewById(Resource.getId(mContext, "btn_recharge_report")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fixed sample order (amount 6, CNY, a test SKU) is built on each click and
                // reported with null as its last argument, then the toast is shown.
                GoatQueryOrderByMedia goatQueryOrderByMedia = new GoatQueryOrderByMedia();
                goatQueryOrderByMedia.setAmount("6");
                goatQueryOrderByMedia.setCurrency("CNY");
                goatQueryOrderByMedia.setPayWay("test");
                goatQueryOrderByMedia.setSkuDesc("联调专用");
                goatQueryOrderByMedia.setSkuId("com.test.skuId");
                PluginManager.getInstance().getCnPluginIDispatcher().trackRevenueEvent(ContextManager.getActivity(),
                        goatQueryOrderByMedia, null);

                Toast.makeText(mContext, "点击付费上报", Toast.LENGTH_SHORT).show();
            }
        });
        setCanceledOnTouchOutside(false);
    }
}
