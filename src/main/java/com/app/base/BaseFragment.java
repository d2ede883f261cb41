package com.app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.BaseLazyFragment;

/**
 * Lazy fragment whose page is the layout named by getLayoutId: the layout is inflated into
 * inflatedView, then findViews finds the views and initData wires them.
 */
public abstract class BaseFragment extends BaseLazyFragment {

    protected View inflatedView;

    /**
     * 0 means the subclass builds its own view in onCreateView.
     */
    public int getLayoutId() {
        return 0;
    }

    public void findViews() {
    }

    public void initData() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        if (layoutId == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        inflatedView = inflater.inflate(layoutId, container, false);
        setRootView(inflatedView);
        findViews();
        initData();
        return inflatedView;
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
