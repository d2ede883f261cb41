/*
 * Adds lazy, visibility-driven callbacks to a title-bar fragment. onViewCreated and
 * setUserVisibleHint share firstLoad, dataLoaded and cachedView: the first time a created view is
 * also visible to the user, onFirstVisible runs once, and each visible hint then reports
 * onVisibilityChanged(true), with a matching false only after a true. The lazy state is reset in
 * onCreate and onDestroy, so it lasts for the fragment instance rather than for each view. Helpers
 * also set the status bar icon shade and background color.
 */
package app.base;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.app.activity.YWBaseActivity;
import com.app.baseproduct.R;

import com.ixbevan.app.oledu.utils.StatusBarUtil;

public abstract class BaseLazyFragment extends TitleBarFragment {

    private static final String TAG = BaseLazyFragment.class.getSimpleName();

    /**
     * True until onFirstVisible has run; only resetLazyState sets it back.
     */
    private boolean firstLoad;
    /**
     * Set after a visible callback, so a hidden hint reports onVisibilityChanged(false) once per
     * visible period.
     */
    private boolean dataLoaded;

    /**
     * First view seen by onViewCreated; it is kept until onDestroy, so later views of the same
     * instance skip the first-visible check.
     */
    private View cachedView;
    private boolean reuseRootView;


    private void resetLazyState() {
        this.firstLoad = true;
        this.dataLoaded = false;
        this.cachedView = null;
        this.reuseRootView = true;
    }

    /**
     * Returns null when detached or when the host is another activity type.
     */
    public YWBaseActivity getBaseActivity() {
        FragmentActivity activity = getActivity();
        if (activity instanceof YWBaseActivity) {
            return ((YWBaseActivity) activity);
        } else {
            return null;
        }
    }

    protected boolean isDataLoaded() {
        return this.dataLoaded;
    }

    protected void setReuseRootView(boolean value) {
        this.reuseRootView = value;
    }

    /**
     * 设置状态栏图标为深色或浅色
     */
    protected void setLightStatusBar(boolean darkFont) {
        // The light-status-bar flag exists from API 23; older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getActivity().getWindow().getDecorView();
            if (decor != null) {
                int ui = decor.getSystemUiVisibility();
                // Setting the flag asks for dark icons on a light bar and clearing it restores
                // light icons; other visibility bits are kept.
                if (darkFont) {
                    ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    ui &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decor.setSystemUiVisibility(ui);
            }
        }
    }

    protected void setStatusBarWhite() {
        int color = getResources().getColor(R.color.white);
        StatusBarUtil.setStatusBarColor(getActivity(), color);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetLazyState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resetLazyState();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Runs only for the first view; a hint that was already true fires its callbacks here,
        // because setUserVisibleHint returned early while cachedView was null.
        if (this.cachedView == null) {
            this.cachedView = view;
            if (getUserVisibleHint()) {
                if (this.firstLoad) {
                    onFirstVisible();
                    this.firstLoad = false;
                }
                onVisibilityChanged(true);
                this.dataLoaded = true;
            }
        }
        onRootViewReady();

        // With reuse on, super receives the cached first view instead of the newly created one.
        if (reuseRootView) {
            if (this.cachedView != null) {
                super.onViewCreated(this.cachedView, savedInstanceState);
                return;
            }
        }

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints that arrive before any view exists are ignored; onViewCreated catches up on them.
        if (this.cachedView == null) {
            return;
        }
        if (this.firstLoad && getUserVisibleHint()) {
            onFirstVisible();
            this.firstLoad = false;
        }
        if (getUserVisibleHint()) {
            onVisibilityChanged(true);
            this.dataLoaded = true;
        } else {
            // Example: hints true, false, false give onVisibilityChanged true and then false once,
            // since the second false finds dataLoaded already cleared.
            if (this.dataLoaded) {
                this.dataLoaded = false;
                onVisibilityChanged(false);
            }
        }
    }

    /**
     * Called on every onViewCreated, after the visibility callbacks and before super.
     */
    protected void onRootViewReady() {
        //默认实现，仅仅是为了减少对子类的干扰
    }


    protected void onFirstVisible() {
        //默认实现，仅仅是为了减少对子类的干扰
    }

    protected void onVisibilityChanged(boolean isVisible) {
        //默认实现，仅仅是为了减少对子类的干扰
    }

}
