/*
 * Base fragment that calls lazyLoad only when its view is tied to the activity and it is marked
 * visible to the user. onActivityCreated and setUserVisibleHint both run the same check, so
 * whichever of the two events comes last triggers the load.
 */
package com.app.yuewangame.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.fragment.app.Fragment;

import com.app.util.Logger;

/**
 * Fragment的懒加载
 */
public abstract class LazyFragment2 extends Fragment
{
    //是否跟Activity视图绑定了
    private boolean created;
    /**
     * Third condition for loading: lazyLoad runs only while this flag is false.
     */
    private boolean userVisible;

    /**
     * 判断是否调用懒加载方法
     */
    private void lazyLoadIfReady()
    {
        if (getUserVisibleHint() && created && !userVisible)
            //getUserVisibleHint当前Fragment是否被设置为用户可见的
        {
            lazyLoad();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        created = true;//View初始化完成
        lazyLoadIfReady();//判断是否调用了懒加载方法
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.debugTag("LazyFragment", "setUserVisibleHint=" + isVisibleToUser);

        //判断是否调用懒加载方法
        lazyLoadIfReady();
    }

    /**
     * 懒加载方法，Fragment的数据加载在这里进行。
     */
    @UiThread
    public abstract void lazyLoad();

}
