/*
 * Plays particle effects over an emitter view. Each public method loads a bitmap from a URL
 * through one shared ImageLoader. Once the callback delivers a non-null bitmap, the method builds
 * a ParticleSystem with that bitmap and hands it the emitter view and drawable id. The three
 * methods differ only in how that ParticleSystem is configured, and a null bitmap means nothing is
 * played.
 */
package com.app.chatRoom.controllers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.app.controller.DataCallback;
import com.app.leonids.ParticleSystem;
import com.app.leonids.modifiers.AlphaModifier;
import com.app.leonids.modifiers.ScaleModifier;

import common.image.loader.ImageLoader;

public class PkEffectPlayer {

    /**
     * Created once in the constructor and reused by all three effects.
     */
    private final ImageLoader imageLoader;
    private Activity activity;

    public PkEffectPlayer(Activity activity) {
        this.activity = activity;
        imageLoader = new ImageLoader(-1);
    }

    /**
     * 喷泉效果
     * @param emitterView 粒子发射控件
     */
    public void playFountain(View emitterView, String imgUrl, int drawableId) {
        imageLoader.loadBitmap(imgUrl, new DataCallback<Bitmap>() {
            @Override
            public void dataCallback(Bitmap data) {
                // Nothing plays when the load yields no bitmap.
                if (data != null) {
                    //喷泉
                    new ParticleSystem(activity, 100, data, 3000)
                            .I(-0.125f, 0.125f, -0.29999998f, -0.39999998f)
                            .y(0.00001f, 30)
                            .D(0, 360)
                            .h(new AlphaModifier(255, 0, 1000, 3000))
                            .h(new ScaleModifier(0.5f, 2f, 0, 1000))
                            .w(emitterView, drawableId);
                }
            }
        });
    }

    /**
     * 旋转效果
     * @param emitterView 粒子发射控件
     */
    public void playSpin(View emitterView, String imgUrl, int drawableId) {
        imageLoader.loadBitmap(imgUrl, new DataCallback<Bitmap>() {
            @Override
            public void dataCallback(Bitmap data) {
                if (data != null) {
                    // Unlike the fountain and the rain, adds no AlphaModifier or ScaleModifier and
                    // uses a shorter configuration chain.
                    new ParticleSystem(activity, 100, data, 2000)
                            .K(0.1f, 0.3f)
                            .G(90, 180)
                            .D(0, 360)
                            .w(emitterView, drawableId);
                }
            }
        });
    }

    /**
     * 下雨效果
     * @param emitterView 粒子发射控件
     */
    public void playRain(View emitterView, String imgUrl, int drawableId) {
        imageLoader.loadBitmap(imgUrl, new DataCallback<Bitmap>() {
            @Override
            public void dataCallback(Bitmap data) {
                // Same chain as the fountain except for the sign and size of the last two
                // arguments to the first call, and 2000 instead of 3000 as the last constructor
                // argument.
                if (data != null) {
                    //雨
                    new ParticleSystem(activity, 100, data, 2000)
                            .I(-0.125f, 0.125f, 0.14999999f, 0.29999998f)
                            .y(0.00001f, 30)
                            .D(0, 360)
                            .h(new AlphaModifier(255, 0, 1000, 3000))
                            .h(new ScaleModifier(0.5f, 2f, 0, 1000))
                            .w(emitterView, drawableId);
                }
            }
        });
    }


}
