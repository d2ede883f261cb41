/*
 * Shows a round cover image that spins while playing, a play/pause button and a ring progress bar
 * for the home screen. initView inflates the layout and finds the views. setupProgress styles the
 * ring and loads the rotation; because it reads progressView, it needs initView to have run first.
 * Callers drive the widget with setIsPlay and setValue, and when the ring reports completion the
 * widget resets itself and tells the DataView given through setWidgetView. The button's tag holds
 * the play state that isPlaying reads back.
 */
package com.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.app.baseproduct.R;
import com.app.model.RuntimeData;
import com.app.views.CircleImageView;
import com.app.views.CircleProgress;
import app.base.presenter.BasePresenter2;
import common.image.loader.ImageLoader;
import app.view.BaseView;

/**
 * 首页播放控件
 */
public class HomePlayWidget extends CoreWidget {

    private DataView widgetView;
    private ImageLoader imagePresenter = null;
    private CircleProgress progressView; //进度view
    private ImageView playButton; //播放按钮
    private CircleImageView circleImage;
    private Animation rotateAnimation;


    public HomePlayWidget(Context context) {
        super(context);
    }

    public HomePlayWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomePlayWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置环形进度样式
     */
    @Override
    protected void setupProgress() {
        progressView.setCircleColor(Color.parseColor("#33FFFFFF"));
        progressView.setProgressColor(Color.parseColor("#F45189"));
        progressView.setCapColor(Color.parseColor("#F45189"));
        progressView.setStrokeWidth(8);
        progressView.setStartAngle(270);
        progressView.setValue(0);
        progressView.setTextFormat(null);
        // On completion it resets the button, the ring and the spin; widgetView must be set by
        // then, or the callback fails.
        progressView.setMonProgress(new CircleProgress.ProgressCallback() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onComplete() {
                widgetView.onPlayComplete();
                playButton.setImageResource(R.mipmap.rectangle);
                progressView.setValue(0);
                stopRotation();
            }
        });


        rotateAnimation = AnimationUtils.loadAnimation(RuntimeData.getInstance().getContext(), R.anim.rotate_anim);
        // A linear interpolator keeps the spin at constant speed rather than easing in and out.
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
        rotateAnimation.setFillAfter(false);// 不保持动画最后的状态
    }

    @Override
    protected void onHide() {

    }

    @Override
    protected void initView() {
        setContentLayout(R.layout.layout_home_play);
        progressView = (CircleProgress) findViewById(R.id.circleProgress);
        playButton = (ImageView) findViewById(R.id.image_home_paly);
        circleImage = (CircleImageView) findViewById(R.id.image_home_image_conetxt);
        imagePresenter = new ImageLoader(-1);
    }

    @Override
    public BasePresenter2 getPresenter() {
        return null;
    }

    @Override
    public void onRelease() {
        super.onRelease();

    }

    /**
     * 设置圆形图像
     *
     * @param imagePath
     */
    public void setCircleImage(String imagePath) {
        circleImage.setImageResource(R.mipmap.test_image);
        // The placeholder is set first, so an empty path, or a slow load, still shows an image.
        if (!TextUtils.isEmpty(imagePath)) {
            imagePresenter.displayImage(imagePath, circleImage);
        }
    }

    /**
     * 设置播放状态
     */
    public void setIsPlay(boolean isPlay) {
        // Besides swapping the icon, this writes the 1 or 0 tag that isPlaying reads, and it
        // starts or stops the spin.
        if (isPlay) {
            playButton.setImageResource(R.mipmap.bnt_paly_null);
            playButton.setTag(1); //标记此时状态为播放
            startRotation();
        } else {
            playButton.setImageResource(R.mipmap.rectangle);
            playButton.setTag(0); //标记此时状态为未播放
            stopRotation();
        }
    }

    /**
     * 设置播放进度
     */
    public void setValue(int value) {
        // Guards calls made before initView has found the ring.
        if (progressView != null) {
            progressView.setValue(value);
        }
    }


    @Override
    public void setWidgetView(BaseView mView) {
        // The cast requires a DataView; any other BaseView throws ClassCastException.
        widgetView = (DataView) mView;
    }

    public boolean isPlaying() {
        // Example: tag 1 gives true; tag 0, or no tag because setIsPlay was never called, gives
        // false.
        Integer isPlaying = (Integer) playButton.getTag();
        if (isPlaying == null) //默认false
            return false;
        if (isPlaying == 1) {
            return true;
        }
        return false;
    }

    /**
     * 启动动画
     */
    public void startRotation() {
        // rotateAnimation is null until setupProgress runs, so calls made before that do nothing.
        if (rotateAnimation != null) {
            circleImage.setAnimation(rotateAnimation);
            circleImage.startAnimation(rotateAnimation);
        }
    }

    /**
     * 关闭动画
     */
    public void stopRotation() {
        if (rotateAnimation != null) {
            circleImage.clearAnimation();
        }

    }
}
