/*
 * Adapts GoatLoginAccount items to rows of a caller-supplied layout that must contain the ids
 * tv_select_item_name and btn_select_item_delete. A row view is reused whenever Android passes a
 * convertView, and each bind attaches a fresh click listener tied to that row's account and
 * position.
 */
package com.nortevan.sdk.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nortevan.base.reflection.Resource;
import com.nortevan.sdk.bean.GoatLoginAccount;
import com.nortevan.sdk.storage.LoginAccountStorage;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per cached login: the user name and a delete button. Deleting removes the login from
 * LoginAccountStorage, then calls onDelete with a null dialog and the row's position.
 */
public class SelectUserItemAdapter extends ArrayAdapter<GoatLoginAccount> {

    private final Activity mActivity;
    private final int mItemLayoutId;
    private final DialogInterface.OnClickListener mOnDelete;

    public SelectUserItemAdapter(Activity activity, int itemLayoutId, List<GoatLoginAccount> accounts,
                                 DialogInterface.OnClickListener onDelete) {
        // A null list is replaced by an empty one, so the adapter can still be built and simply
        // shows no rows.
        super(activity, itemLayoutId, accounts == null ? new ArrayList<GoatLoginAccount>() : accounts);
        mActivity = activity;
        mItemLayoutId = itemLayoutId;
        mOnDelete = onDelete;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(mItemLayoutId, parent, false);
        }
        final GoatLoginAccount account = getItem(position);
        // Ids are looked up by name through Resource at bind time, so the layout only has to
        // declare these names.
        TextView tvName = convertView.findViewById(Resource.getId(mActivity, "tv_select_item_name"));
        tvName.setText(account.getUsername());
        convertView.findViewById(Resource.getId(mActivity, "btn_select_item_delete"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Phone logins (3001) are cached without a password, account logins (3002)
                        // always with one.
                        int cacheType = account.getPwd() == null ? 3001 : 3002;
                        LoginAccountStorage.getInstance(mActivity).del(account, cacheType);
                        // Storage is updated first; the dialog argument is null and the which
                        // argument carries the row position, so the listener must work from that
                        // index.
                        mOnDelete.onClick(null, position);
                    }
                });
        return convertView;
    }
}
