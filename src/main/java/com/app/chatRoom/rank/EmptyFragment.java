/*
 * Lazy-loading fragment subclass that adds no behaviour and supplies no presenter.
 */
package com.app.chatRoom.rank;

import app.base.BaseLazyFragment;
import app.base.presenter.BasePresenter2;

/**
 * 空fragment(占位)
* */
public class EmptyFragment extends BaseLazyFragment
{
    @Override
    protected BasePresenter2 createPresenter()
    {
        return null;
    }
}
