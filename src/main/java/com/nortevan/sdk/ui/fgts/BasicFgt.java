package com.nortevan.sdk.ui.fgts;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.nortevan.base.reflection.Resource;
import com.nortevan.sdk.ui.GoatActivity;

/**
 * Base of every GoatActivity screen: inflates getLayoutId(), then runs initView() and initData().
 * The header back button (btn_header_back) reports to onClick, and is hidden when
 * hideLeftButton() is true.
 */
public abstract class BasicFgt extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach, so it is usable in initView and keeps its value after detaching.
     */
    protected Activity activity;
    private View rootView;

    public abstract int getLayoutId();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        // Screens are added on top of each other, so touches must not reach the screen below.
        rootView.setClickable(true);
        initView();
        initData();
        return rootView;
    }

    protected void initView() {
        View btnBack = findViewById(Resource.getId(activity, "btn_header_back"), View.class);
        if (btnBack != null) {
            if (hideLeftButton()) {
                btnBack.setVisibility(View.GONE);
            }
            btnBack.setOnClickListener(this);
        }
    }

    public void initData() {
    }

    public boolean hideLeftButton() {
        return false;
    }

    /**
     * Searches this screen's own views. The cast is unchecked, so the type only has to fit the
     * way the caller uses the result.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id, Class<T> type) {
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    protected void setOnClickListener(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    protected void setVisibility(int visibility, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    protected void toastMsg(int stringResId) {
        Toast.makeText(activity, stringResId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Adds the screen on top of this one; popFragmentFromStack there comes back here.
     */
    protected void startFragment(Fragment fragment) {
        requireFragmentManager().beginTransaction().addToBackStack(GoatActivity.UI_STACK_NAME)
                .add(Resource.getId(activity, "flt_place_holder"), fragment).commit();
    }

    /**
     * Pops this screen (asynchronously, so callers may still use it afterwards). When it was the
     * last one, the activity finishes, because its back key does nothing.
     */
    protected void popFragmentFromStack() {
        FragmentManager manager = getFragmentManager();
        if (manager == null) {
            return;
        }
        boolean last = manager.getBackStackEntryCount() <= 1;
        manager.popBackStack();
        if (last && activity != null) {
            activity.finish();
        }
    }
}
