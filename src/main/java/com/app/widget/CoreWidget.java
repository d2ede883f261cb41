package com.app.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import app.base.presenter.BasePresenter2;
import app.view.BaseView;

/**
 * A self-contained piece of a page (a web view, a player) that lives in the page's layout. The page
 * hands it its view with initWidget, which builds it in a fixed order: setWidgetView, getPresenter,
 * initViews, initView, setupProgress, bindListeners, loadForm. The page then passes on its
 * lifecycle (onCreate .. onDestroy), keys and new intents; release frees it.
 */
public abstract class CoreWidget extends FrameLayout {

    public CoreWidget(Context context) {
        super(context);
    }

    public CoreWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoreWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The presenter behind this widget; a page hosting it may use it as its own.
     */
    public abstract BasePresenter2 getPresenter();

    /**
     * The view this widget reports to.
     */
    public abstract void setWidgetView(BaseView view);

    protected void initWidget(BaseView view) {
        setWidgetView(view);
        getPresenter();
        initViews();
        initView();
        setupProgress();
        bindListeners();
        loadForm();
    }

    /**
     * Inflates a layout into this widget.
     */
    protected void setContentView(int layoutId) {
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
    }

    protected void setContentLayout(int layoutId) {
        setContentView(layoutId);
    }

    protected void initViews() {
    }

    protected void initView() {
    }

    protected void setupProgress() {
    }

    protected void bindListeners() {
    }

    protected void loadForm() {
    }

    /**
     * Called when the page goes out of sight.
     */
    protected void onHide() {
    }

    public void onCreate(Intent intent) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onStart() {
    }

    public void onResume() {
        resume();
    }

    public void onPause() {
        pause();
    }

    public void onStop() {
        onHide();
    }

    public void onDestroy() {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void release() {
        onRelease();
    }

    protected void onRelease() {
    }

    /**
     * True when the widget used the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }
}
