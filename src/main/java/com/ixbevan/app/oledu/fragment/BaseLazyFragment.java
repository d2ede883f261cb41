/*
 * Turns the framework's user-visible hint into a visible flag and calls to onVisibleToUser or
 * onInvisibleToUser. Becoming visible also calls lazyLoad, an empty hook that subclasses override
 * to start their first data load and can gate on visible.
 */
package com.ixbevan.app.oledu.fragment;

import android.content.Intent;

import com.app.util.Logger;

import app.base.TitleBarFragment;

public abstract class BaseLazyFragment extends TitleBarFragment {
    //标记Fragment是否可见
    protected boolean visible;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint is read back after the super call rather than taken from the parameter.
        if (getUserVisibleHint()) {
            visible = true;
            onVisibleToUser();
        } else {
            visible = false;
            onInvisibleToUser();
        }
    }

    protected void onVisibleToUser() {
        lazyLoad();
        Logger.infoTag("XX", "fragment生命周期" + ":" + this.getClass().getName() + ":" + "onVisible");
    }

    protected void onInvisibleToUser() {
    }

    protected void lazyLoad() {
    }

}
