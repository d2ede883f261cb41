/*
 * Downloads a zip of SVGA gift animations, unpacks it into the app's file folder and plays gifts
 * on an SVGAImageView. When the local file is missing or fails to parse, it parses the gift from a
 * URL instead. Callers reach the shared instance through getIntance. downLoadGift fetches the zip
 * through the fans controller, and progressUIListener unpacks it and stores the resource code once
 * the download finishes. Each show path parses the file, builds a drawable with optional image and
 * text replacements on a new thread, parks it in the view's tag and posts message 450 so the
 * main-thread handler attaches and starts it. isDownLoading, zipPath and giftPath are shared by
 * the download and playback paths.
 */
package com.app.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.http.HttpResponseCache;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.app.baseproduct.R;
import com.app.controller.ControllerFacade;
import com.app.model.RuntimeData;
import com.app.model.protocol.GiftResourcesP;
import com.app.util.CacheStore;
import com.app.util.FileUtils;
import com.app.util.Logger;
import com.app.utils.AppUtils;
import com.app.utils.GifUtils;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import common.image.loader.ImageLoader;
import com.app.widget.ProgressListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

/**
 * 礼物管理
 */
public class GiftManager {

    /**
     * Image-map values equal to this string are drawn with the bundled allseat drawable instead of
     * being loaded as images.
     */
    public static String ALLSEAT = "";
    /**
     * Decoded on first use by a render thread and reused across gifts; release recycles it, and
     * the render code decodes it again when it finds it recycled.
     */
    private Bitmap allSeatBitmap = null;

    /**
     * Set when a download starts and cleared by the progress listener on finish or failure. While
     * it is set, downLoadGift starts no second download, and playback of a missing file leaves the
     * zip on disk.
     */
    private boolean isDownLoading = false;
    /**
     * Resource code of the download in flight. It is written to CacheStore only after its zip is
     * unpacked, so an unfinished download is fetched again on the next downLoadGift.
     */
    private long downloadingCode; //下载中的resource_code

    /**
     * Its loadBitmap is called on the render threads, and its result is used at once, when
     * isRemoteLocal is set.
     */
    private ImageLoader imagePresenter = new ImageLoader(-1); //图片加载工具
    private static GiftManager intance;
    private String giftPath; //礼物路径
    private String zipPath;
    /**
     * Bound to the main looper so drawables built on worker threads are attached to views on the
     * UI thread. Messages run in posting order, so in showGiftWithWhiteText every 451 image
     * message is applied before the 450 message that starts playback.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 450://开始播放动图
                    // The view carries its drawable in its tag; if the tag is empty, the message
                    // is dropped and the view's visibility is left as it was.
                    SVGAImageView mSVGAImageView = (SVGAImageView) msg.obj;
                    SVGADrawable cachedDrawable = (SVGADrawable) mSVGAImageView.getTag();
                    if (cachedDrawable != null) {
                        mSVGAImageView.setVisibility(View.VISIBLE);
                        mSVGAImageView.setImageDrawable(cachedDrawable);
                        mSVGAImageView.startAnimation();
                    }
                    break;

                case 451:
                    // Applies one image replacement deferred from a render thread, passing the
                    // entry's string value for its key.
                    PendingImage pendingImage = (PendingImage) msg.obj;
                    pendingImage.entity.setDynamicImage(pendingImage.entry.getValue(), pendingImage.entry.getKey());
                    break;
            }
        }
    };
    private ProgressListener progressUIListener;

    public static GiftManager getIntance() {
        if (intance == null)
            intance = new GiftManager();

        return intance;
    }

    public GiftManager() {
        //初始化
        zipPath = FileUtils.getAppDir() + File.separator + "gift.zip";
        giftPath = FileUtils.getFileDir() + File.separator; //存放礼物文件夹
        progressUIListener = new ProgressListener() {
            @Override
            public void onUIProgressChanged(long numBytes, long totalBytes, float
                    percent, float speed) {
                Logger.infoTag("", "" + percent * 100 + "");
            }

            @Override
            public void onUIProgressFinish() {
                // Creates the target folder, clears the busy flag, unpacks, then records the code.
                // Because the code is stored only after unzip returns, an exception from unzip
                // leaves the old code, and the next downLoadGift fetches again.
                FileUtils.ensureDir(giftPath);
                isDownLoading = false;
                Logger.infoTag("", "" + zipPath);
                AppUtils.unzip(zipPath, giftPath);
                CacheStore.getInstance().putLong("", downloadingCode);
            }

            @Override
            public void onUIProgressFailed() {
                // Only the flag is reset, so a later downLoadGift may try again; the stored code
                // is untouched.
                isDownLoading = false;
            }
        };
        //create a 128mb http cache in the app's cache directory.
        try {
            // 1024 * 1024 * 128 is 134,217,728 bytes. HttpResponseCache.install makes this the
            // cache used by HttpURLConnection in the process; a failure is only logged.
            File httpCacheDir = new File(FileUtils.getCacheDir() + File.separator);
            HttpResponseCache.install(httpCacheDir, 1024 * 1024 * 128);
        } catch (IOException e) {
            Logger.errorTag("", "" + e.toString());
        }
    }


    /**
     * 在线下载礼物
     */
    public void downLoadGift(GiftResourcesP data) {
        //check设备存在不存在该礼物
        //连接网络下载礼物
        //下载完成后进行解压,同时保存resource_code
        long resource_code = CacheStore.getInstance().getLong("");
        // Downloads when the server's code is greater than the saved one, or when FileUtils
        // reports the gift folder missing. Example: saved 5 and data 6 gives a download; after it
        // finishes 6 is saved, so a later call with 6 and the folder present does nothing.
        if (data.getResource_code() > resource_code || !FileUtils.isPathPresent(giftPath, true)) {//如果有更新，或者解压过程有问题、
            // No URL means nothing to fetch, even when the folder is missing.
            if (TextUtils.isEmpty(data.getResource_file_url()))
                return;
            // Only one download runs at a time; a call made during a download is dropped, not
            // queued.
            if (isDownLoading)
                return; //正在下载
            isDownLoading = true;
            downloadingCode = data.getResource_code();
            Logger.debugTag("", "" + data.getResource_code());
            // The zip is written to zipPath; progressUIListener does the rest when the download
            // ends.
            ControllerFacade.getFansController().downloadGiftRequest(data.getResource_file_url(), zipPath, null, progressUIListener);
        }

    }

    /**
     * Recycles the shared allseat bitmap; a later render decodes a fresh one.
     */
    public void release() {
        if (allSeatBitmap != null) {
            allSeatBitmap.recycle();
            allSeatBitmap = null;
        }
    }

    /**
     * 播放本地文件
     */
    public void showLocalGift(SVGAImageView imageView, String strName, String url) {
        // No replacements and no id, so the gift plays as designed, with isRemoteLocal false.
        showLocalGift(imageView, strName, url, null, null, null);
    }

    /**
     * Reads the SVGA file from the APK assets rather than giftPath and renders it through
     * showGiftWithWhiteText. Parse errors are ignored, and an open failure only prints a trace,
     * with no network fallback.
     */
    public void showLocalGiftFromAssets(final SVGAImageView imageView, String strName, final HashMap<String, String> images, final HashMap<String, String> texts, final boolean isRemoteLocalImage) {
        if (AppUtils.isNull(imageView)) return;
        SVGAParser parser = new SVGAParser(RuntimeData.getInstance().getContext());
        Logger.debugTag("", "" + giftPath + strName);
        try {
            InputStream inputStream = RuntimeData.getInstance().getContext().getAssets().open(strName);
            if (!AppUtils.isNull(inputStream)) {
                parser.parse(inputStream, strName, new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        showGiftWithWhiteText(imageView, images, texts, isRemoteLocalImage, videoItem);
                    }

                    @Override
                    public void onError() {

                    }
                }, true);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void showLocalGift(final SVGAImageView imageView, String strName, String url, HashMap<String, String> images, HashMap<String, String> texts, String id) {
        // isRemoteLocal defaults to false, so image values go to the SVGA entity as strings rather
        // than being loaded first.
        showLocalGift(imageView, strName, url, images, texts, false, id);
    }

    /**
     * @param imageView     播放动画
     * @param strName       礼物文件名
     * @param url           礼物文件下载链接
     * @param images        替换图片
     * @param texts         替换文本
     * @param isRemoteLocal 是否通过图片加载器预先加载替换图片
     * @param id            播放后通知的id
     */
    public void showLocalGift(final SVGAImageView imageView, String strName, String url, HashMap<String, String> images, HashMap<String, String> texts, boolean isRemoteLocal, String id) {
        if (imageView == null) return;
        SVGAParser parser = new SVGAParser(RuntimeData.getInstance().getContext());
        Logger.debugTag("", "" + giftPath + strName);
        //check存在
        InputStream inputStream = readSaveFile(giftPath + strName);
        //本地不存在则在线播放
        if (inputStream == null) {
            // A null stream, from readSaveFile's not-found case, means the gift is not unpacked
            // yet, so it plays from url. The zip is deleted only when no download is running,
            // since a running download is still writing it.
            showNetGift(imageView, url, images, texts, isRemoteLocal, id);
            //未在下载时删除压缩包
            if (!isDownLoading)
                FileUtils.deleteFile(zipPath);
        } else {
            // If the local file fails to parse, the gift plays from the network instead, and the
            // zip is unpacked again so the next local attempt can succeed.
            parser.parse(inputStream, strName, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    showGift(imageView, images, texts, isRemoteLocal, videoItem, id);
                }

                @Override
                public void onError() {
                    Logger.errorTag("", "" + zipPath);
                    showNetGift(imageView, url, images, texts, isRemoteLocal, id);
                    unZipFile();
                }
            }, true);
        }

    }

    /**
     * Unpacks only when the zip exists; unlike verifyFile, it does not check whether giftPath is
     * already there.
     */
    public void unZipFile() {
        if (FileUtils.isPathPresent(zipPath, false))
            AppUtils.unzip(zipPath, giftPath);
    }

    /**
     * Re-unpacks only when the gift folder is missing; it does not check that the zip exists.
     */
    public void verifyFile() {
        if (!FileUtils.isPathPresent(giftPath, true)) {
            AppUtils.unzip(zipPath, giftPath);

        }
    }

    /**
     * 读取指定文件
     */
    private InputStream readSaveFile(String strName) {
        // Returns null instead of throwing when the file cannot be opened, and showLocalGift
        // treats null as not on disk. The caller receives the open stream.
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(strName);
        } catch (FileNotFoundException e) {
            Logger.errorTag("", "" + e.toString());
        }
        return fis;
    }

    public void showNetGift(final SVGAImageView imageView, final String url, final HashMap<String, String> images, final HashMap<String, String> texts, final boolean isRemoteLocalImage, final String id) {
        // No view or no url means nothing to do; a malformed url is logged and dropped without
        // calling either callback.
        if (imageView == null || url == null) return;
        SVGAParser parser = new SVGAParser(RuntimeData.getInstance().getContext());
        Logger.debugTag("", "" + url);
        URL uurl = null;
        try {
            uurl = new URL(url);
        } catch (MalformedURLException e) {
            Logger.errorTag("", "" + zipPath);
            return;
        }
        // On failure only verifyFile runs, restoring the local folder for later plays, and the
        // view shows nothing.
        parser.parse(uurl, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                Logger.infoTag("", "");
                showGift(imageView, images, texts, isRemoteLocalImage, videoItem, id);
            }

            @Override
            public void onError() {
                Logger.infoTag("", "");
                Logger.errorTag("", "" + zipPath);
                verifyFile();

            }
        });

    }

    /**
     * 播放礼物
     */
    private void showGiftWithWhiteText(final SVGAImageView view, final HashMap<String, String> images, final HashMap<String, String> texts, final boolean isRemoteLocalImage, final SVGAVideoEntity videoItem) {

        // Builds the drawable off the main thread, since isRemoteLocal loading fetches bitmaps;
        // the finished drawable reaches the handler through the view tag.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SVGADrawable cachedDrawable;
                // With neither map, the drawable has no dynamic entity; an empty text map still
                // creates one.
                if (images == null && texts == null) {
                    cachedDrawable = new SVGADrawable(videoItem);
                } else {
                    SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                    cachedDrawable = new SVGADrawable(videoItem, dynamicEntity);

                    //替换图片
                    if (images != null) {
                        if (isRemoteLocalImage) {
                            Iterator iter = images.entrySet().iterator();
                            while (iter.hasNext()) {
                                Map.Entry entry = (Map.Entry) iter.next();
                                if (entry.getValue() == null || entry.getKey() == null) continue;
                                Logger.debugTag("", "" + entry.getKey() + "" + entry.getValue());
                                //为全麦添加头像
                                if (entry.getValue() != null && ((String) entry.getValue()).equals(ALLSEAT)) {
                                    if (allSeatBitmap == null || allSeatBitmap.isRecycled()) {
                                        allSeatBitmap = BitmapFactory.decodeResource(RuntimeData.getInstance().getContext().getResources(), R.drawable.allseat);

                                    }
                                    dynamicEntity.setDynamicImage(GifUtils.convertBitmap(allSeatBitmap), (String) entry.getKey());

                                } else {
                                    Bitmap bm = imagePresenter.loadBitmap((String) entry.getValue());
                                    if (bm != null) {
                                        dynamicEntity.setDynamicImage(GifUtils.convertBitmap(bm), (String) entry.getKey());
                                    } else {
                                        Logger.warnTag("", "" + entry.getValue() + "");
                                    }

                                }

                            }
                        } else {
                            Iterator iter = images.entrySet().iterator();
                            while (iter.hasNext()) {
                                Map.Entry entry = (Map.Entry) iter.next();
                                if (entry.getValue() != null && entry.getKey() != null) {
                                    //其他图片
                                    handler.obtainMessage(451, new PendingImage(dynamicEntity, entry)).sendToTarget();
                                    Logger.debugTag("", "" + entry.getKey() + "" + entry.getValue());
                                }

                            }
                        }
                    }


                    //替换文字
                    if (texts != null && texts.size() > 0) {
                        TextPaint textPaint = new TextPaint();
                        // 26 here against 32 in showGift; the text is white with a one-pixel black
                        // shadow below it.
                        textPaint.setTextSize(26.0f);
                        textPaint.setFakeBoldText(true);
                        textPaint.setARGB(0xFF, 0xff, 0xff, 0xff);
                        textPaint.setShadowLayer(1.0f, 0.0f, 1.0f, 0xFF000000);

                        Iterator iter = texts.entrySet().iterator();
                        while (iter.hasNext()) {
                            Map.Entry entry = (Map.Entry) iter.next();
                            if (entry.getValue() == null || entry.getKey() == null) continue;
                            //文字最多显示3个字符
                            if (((String) entry.getValue()).length() > 3) {
                                dynamicEntity.setDynamicText(((String) entry.getValue()).substring(0, 3) + "", textPaint, (String) entry.getKey());
                            } else {
                                dynamicEntity.setDynamicText((String) entry.getValue(), textPaint, (String) entry.getKey());
                            }
                            Logger.debugTag("", "" + entry.getKey() + "" + entry.getValue());

                        }
                    }

                }
                // The tag must hold the drawable before message 450 is posted, because the handler
                // reads it from there.
                view.setTag(cachedDrawable);
                handler.obtainMessage(450, view).sendToTarget();
            }
        }).start();


    }


    /**
     * 播放礼物
     */
    private void showGift(final SVGAImageView view, final HashMap<String, String> images, final HashMap<String, String> texts, final boolean isRemoteLocalImage, final SVGAVideoEntity videoItem, final String id) {

        // Works like showGiftWithWhiteText, except that plain image strings are set on the entity
        // directly on this thread, text uses different paints, and id is reported once playback is
        // posted.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SVGADrawable cachedDrawable;
                if (images == null && texts == null) {
                    cachedDrawable = new SVGADrawable(videoItem);
                } else {
                    SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                    cachedDrawable = new SVGADrawable(videoItem, dynamicEntity);

                    //替换图片
                    if (images != null) {
                        if (isRemoteLocalImage) {
                            Iterator iter = images.entrySet().iterator();
                            while (iter.hasNext()) {
                                Map.Entry entry = (Map.Entry) iter.next();
                                if (entry.getValue() == null || entry.getKey() == null) continue;
                                Logger.debugTag("", "" + entry.getKey() + "" + entry.getValue());
                                //为全麦添加头像
                                if (entry.getValue() != null && ((String) entry.getValue()).equals(ALLSEAT)) {
                                    if (allSeatBitmap == null || allSeatBitmap.isRecycled()) {
                                        allSeatBitmap = BitmapFactory.decodeResource(RuntimeData.getInstance().getContext().getResources(), R.drawable.allseat);
                                    }
                                    dynamicEntity.setDynamicImage(GifUtils.convertBitmap(allSeatBitmap), (String) entry.getKey());

                                } else {
                                    Bitmap bm = imagePresenter.loadBitmap((String) entry.getValue());
                                    if (bm != null) {
                                        dynamicEntity.setDynamicImage(GifUtils.convertBitmap(bm), (String) entry.getKey());
                                    } else {
                                        Logger.warnTag("", "" + entry.getValue() + "");
                                    }

                                }

                            }
                        } else {
                            Iterator iter = images.entrySet().iterator();
                            while (iter.hasNext()) {
                                Map.Entry entry = (Map.Entry) iter.next();
                                if (entry.getValue() != null && entry.getKey() != null) {
                                    //其他图片
                                    dynamicEntity.setDynamicImage((String) entry.getValue(), (String) entry.getKey());
                                    Logger.debugTag("", "" + entry.getKey() + "" + entry.getValue());
                                }

                            }
                        }
                    }

                    //替换文字
                    if (texts != null && texts.size() > 0) {
                        TextPaint textPaint = new TextPaint();
                        textPaint.setTextSize(32.0f);
                        textPaint.setFakeBoldText(true);
                        // nextInt(6) yields 0 to 5, one case per colour.
                        int r = new Random().nextInt(6);
                        Logger.debugTag("", "" + r);
                        switch (r) {
                            case 0:
                                textPaint.setARGB(0xFF, 196, 145, 0xF8);
                                break;
                            case 1:
                                textPaint.setARGB(0xFF, 0xEF, 0x5F, 0x51);
                                break;
                            case 2:
                                textPaint.setARGB(0xFF, 81, 138, 0xF7);
                                break;
                            case 3:
                                textPaint.setARGB(0xFF, 234, 51, 36);
                                break;
                            case 4:
                                textPaint.setARGB(0xFF, 94, 150, 245);
                                break;
                            case 5:
                                textPaint.setARGB(0xFF, 142, 209, 109);
                                break;
                            default:
                                textPaint.setARGB(0xFF, 142, 209, 109);
                                break;

                        }
                        textPaint.setColor(Color.WHITE);
                        textPaint.setShadowLayer(1.0f, 0.0f, 1.0f, 0xFF000000);

                        Iterator iter = texts.entrySet().iterator();
                        while (iter.hasNext()) {
                            Map.Entry entry = (Map.Entry) iter.next();
                            if (entry.getValue() == null || entry.getKey() == null) continue;
                            //特定的键使用单独的文字样式
                            if (((String) entry.getKey()).equals("")) {
                                TextPaint specialPaint = new TextPaint();
                                specialPaint.setTextSize(40.0f);
                                specialPaint.setFakeBoldText(true);
                                specialPaint.setARGB(0xFF, 0xFF, 0xFF, 0xFF);
                                specialPaint.setShadowLayer(1.0f, 0.0f, 1.0f, 0xFFFF00FF);
                                dynamicEntity.setDynamicText((String) entry.getValue(), specialPaint, (String) entry.getKey());
                            } else {
                                dynamicEntity.setDynamicText((String) entry.getValue(), textPaint, (String) entry.getKey());
                            }

                            Logger.debugTag("", "" + entry.getKey() + "" + entry.getValue());

                        }
                    }

                }
                view.setTag(cachedDrawable);
                handler.obtainMessage(450, view).sendToTarget();
                // The id is sent right after the start message is posted, not when the animation
                // ends; an empty or null id sends nothing.
                if(!TextUtils.isEmpty(id))
                    ControllerFacade.getAccountController().onVoiceAuthRequest(id);
            }
        }).start();


    }

    /**
     * Carries the entity and one image entry from a render thread to message 451.
     */
    private class PendingImage {
        private SVGADynamicEntity entity;
        private Map.Entry<String, String> entry;

        public PendingImage(SVGADynamicEntity entity, Map.Entry<String, String> entry) {
            this.entity = entity;
            this.entry = entry;
        }
    }
}
