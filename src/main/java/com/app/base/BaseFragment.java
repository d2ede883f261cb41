package com.app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.BaseLazyFragment;

/**
 * Lazy fragment whose page is the layout named by getLayoutId: the layout is inflated into
 * rootView3, then initViews2 finds the views and initData wires them.
 */
public abstract class BaseFragment extends BaseLazyFragment {

    protected View rootView3;

    /**
     * 0 means the subclass builds its own view in onCreateView.
     */
    public int getLayoutId() {
        return 0;
    }

    public void initViews2() {
    }

    public void initData() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        if (layoutId == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        rootView3 = inflater.inflate(layoutId, container, false);
        setRootView(rootView3);
        initViews2();
        initData();
        return rootView3;
    }

    protected void showView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    protected void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
