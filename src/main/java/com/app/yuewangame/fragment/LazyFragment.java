/*
 * Gives subclasses visibility hooks driven by setUserVisibleHint. Each change updates userVisible
 * and calls onVisible or onInvisible, and onVisible calls lazyLoad, which subclasses override to
 * load their data.
 */
package com.app.yuewangame.fragment;

import android.content.Intent;

import com.app.util.Logger;

import app.base.TitleBarFragment;

public abstract class LazyFragment extends TitleBarFragment {

    /**
     * 判断是否可见
     */
    protected boolean userVisible;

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
        // Reads the hint back from the base class after storing it, so the flag and the hook
        // match. lazyLoad runs every time the fragment becomes visible, not only the first time.
        if (getUserVisibleHint()) {
            userVisible = true;
            onVisible();
        } else {
            userVisible = false;
            onInvisible();
        }
    }

    protected void onVisible() {
        lazyLoad();
        Logger.infoTag("XX","fragment生命周期:" +getClass().getName()+":onVisible");
    }


    protected void lazyLoad() {

    }

    protected void onInvisible() {

    }

}
