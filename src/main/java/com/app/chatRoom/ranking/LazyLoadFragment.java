/*
 * Keeps visible in step with the user-visible hint and calls loadData every time the fragment is
 * marked visible; subclasses decide in loadData whether anything is loaded.
 */
package com.app.chatRoom.ranking;

import app.base.TitleBarFragment;

public abstract class LazyLoadFragment extends TitleBarFragment {

    protected boolean visible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (this.getUserVisibleHint()) {
            visible = true;
            onFragmentVisible();
        } else {
            visible = false;
            onFragmentInvisible();
        }
    }

    protected void onFragmentVisible() {
        loadData();
    }

    protected void onFragmentInvisible() {

    }

    protected abstract void loadData();
}
