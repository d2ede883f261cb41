/*
 * Test screen for seat-view experiments. On creation it builds agreement text with two clickable
 * spans and registers the two images and eight seat views in a SparseArray under random keys taken
 * from separate ranges. shot1 draws the container into a bitmap, shows it and saves it as a JPEG.
 * shot2 picks two random seat views and animates an icon from the first to the second by way of
 * the screen center. shot1 and shot2 both take a View argument, the signature used by
 * android:onClick handlers.
 */
package com.app.yuewangame;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.YWBaseActivity;
import com.app.chatRoom.widget.LoveSeatView;
import com.app.util.FileUtils;
import com.app.util.ScreenUtil;
import com.app.widget.UrlClickSpan;
import com.ixbevan.app.oledu.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LjxTestAct extends YWBaseActivity {
    private FrameLayout container;
    private SparseArray<View> seatMap;
    private ImageView image1, image2;
    private LoveSeatView seatView1, seatView2, seatView3, seatView4, seatView5, seatView6, seatView7, seatView8;
    private int screenWidth;
    private int screenHeight;

    /**
     * The prefix sentence is 21 characters long, so "隐私政策" covers characters 21 to 25. The second
     * span's bounds use the int 1 in place of "和", which is also one character long, so the span
     * runs from 26 to 30, the end of the 30-character text.
     */
    private void setupAgreementText() {
        String text = "为了更好的保护你的合法权益,请您阅读并同意" + "隐私政策" + "和" + "用户协议";
        SpannableStringBuilder builder = new SpannableStringBuilder(text);

        // 设置点击事件
        builder.setSpan(new UrlClickSpan("/m/product_channels/privacy_agreement"), 21, 25, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new UrlClickSpan("/m/product_channels/user_agreement"),
                ("为了更好的保护你的合法权益,请您阅读并同意" + "隐私政策" + 1).length(),
                ("为了更好的保护你的合法权益,请您阅读并同意" + "隐私政策" + 1 + "用户协议").length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView textView = (TextView) findViewById(R.id.tv_text);
        textView.setText(builder);
        // LinkMovementMethod is what lets the TextView pass taps on to the click spans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.avtivity_ljxtest);
        seatMap = new SparseArray<>();

        screenWidth = ScreenUtil.getScreenWidth(this);
        screenHeight = ScreenUtil.getScreenHeight(this);

        List<String> list = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            list.add("i");
        }

        container = (FrameLayout) findViewById(R.id.fragment_container);
        image1 = (ImageView) findViewById(R.id.imgview);
        image2 = (ImageView) findViewById(R.id.imgview1);


        seatView1 = (LoveSeatView) findViewById(R.id.love_seat_view1);
        seatView2 = (LoveSeatView) findViewById(R.id.love_seat_view2);
        seatView3 = (LoveSeatView) findViewById(R.id.love_seat_view3);
        seatView4 = (LoveSeatView) findViewById(R.id.love_seat_view4);
        seatView5 = (LoveSeatView) findViewById(R.id.love_seat_view5);
        seatView6 = (LoveSeatView) findViewById(R.id.love_seat_view6);
        seatView7 = (LoveSeatView) findViewById(R.id.love_seat_view7);
        seatView8 = (LoveSeatView) findViewById(R.id.love_seat_view8);

        // Each view gets a key in its own block of ten (image1 1–10, image2 11–20, seatView1 21–30
        // ... seatView8 91–100). Because SparseArray orders its entries by key, index order always
        // matches insertion order, and index 0 holds image1.
        seatMap.put(new Random().nextInt(10) + 1, image1);
        seatMap.put(new Random().nextInt(10) + 11, image2);

        seatMap.put(new Random().nextInt(10) + 21, seatView1);
        seatMap.put(new Random().nextInt(10) + 31, seatView2);
        seatMap.put(new Random().nextInt(10) + 41, seatView3);
        seatMap.put(new Random().nextInt(10) + 51, seatView4);
        seatMap.put(new Random().nextInt(10) + 61, seatView5);
        seatMap.put(new Random().nextInt(10) + 71, seatView6);
        seatMap.put(new Random().nextInt(10) + 81, seatView7);
        seatMap.put(new Random().nextInt(10) + 91, seatView8);

        setupAgreementText();
    }

    public void shot1(View view) {
        // Captures the fragment_container layout, not the whole window.
        image1.setImageBitmap(captureAndSave(container));
    }

    public void shot2(View view) {


        // 随机选择两个 View
        int fromIndex = new Random().nextInt(8);
        int toIndex = new Random().nextInt(8);

        List<Object> objects = new ArrayList<>();

        objects.add(seatView1);
        objects.add(seatView2);
        objects.add(seatView3);
        objects.add(seatView4);
        objects.add(seatView5);
        objects.add(seatView6);
        objects.add(seatView7);
        objects.add(seatView8);

        View fromView = (View) objects.get(fromIndex);
        View toView = (View) objects.get(toIndex);

        animateFlyBetween(fromView, toView);

    }


    /**
     * Logs the seatMap order, then adds a 100 px icon to the window content frame, starting at
     * half scale over the top edge of fromView. It animates to the screen-center translation at
     * double scale over 3 seconds, pauses 1 second, then moves to toView's top-center at half
     * scale in 800 ms.
     */
    private void animateFlyBetween(final View fromView, final View toView) {
        for (int i = 0; i < seatMap.size(); i++) {
            // Index 0 is expected to be image1 because of the key ranges chosen in
            // onCreateContent.
            if (i == 0) {
                Log.d("mSparseArray", "is image1" + (seatMap.valueAt(i) == image1));
            }
            Log.d("mSparseArray", "Key==" + (seatMap.keyAt(i)));
            Log.d("mSparseArray", "isSeatView==" + (seatMap.valueAt(i) instanceof LoveSeatView));
        }
        int[] startLoc = new int[2];
        int[] endLoc = new int[2];
        fromView.getLocationInWindow(startLoc);
        toView.getLocationInWindow(endLoc);

        // 创建 ImageView 做移动动画
        final ImageView flyImage = new ImageView(this);
        ViewGroup container = getContainer(); // 使用主内容容器
        int size = 100;
        container.addView(flyImage, size, size);
        flyImage.setImageResource(R.mipmap.icon_big_room_pk_vs);

        // 设定起始位置
        float startX = startLoc[0] + fromView.getWidth() / 2f;
        float startY = startLoc[1];
        float targetX = endLoc[0] + toView.getWidth() / 2f;
        float targetY = endLoc[1];

        // Subtracting half the icon size centres it horizontally over fromView; the vertical
        // position is the view's top edge.
        flyImage.setX(startX - size / 2f);
        flyImage.setY(startY);
        flyImage.setScaleY(0.5F);
        flyImage.setScaleX(0.5F);

        // 获取当前位置
        float currentX = flyImage.getX();
        float currentY = flyImage.getY();

        // 屏幕中心位置
        float centerX = screenWidth / 2f;
        float centerY = screenHeight / 2f;


        flyImage.animate().translationX(centerX).translationY(centerY).scaleX(2F).scaleY(2F).setDuration(3000)
                // 第一段动画，移动到屏幕中心，结束后延迟1秒执行后续动画
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // 延迟后移动到目标 View
                        flyImage.animate().setListener(null).setStartDelay(1000).translationX(targetX - size / 2f).translationY(targetY).scaleX(0.5F).scaleY(0.5F).setDuration(800).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                // 动画结束后移除
                                if (flyImage.getParent() != null && !isDestroyed()) {
                                    (getContainer()).removeView(flyImage);
                                }
                            }
                        }).start();
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                }).start();
    }

    @Override
    protected FrameLayout getContainer() {
        if (isDestroyed()) {
            return null;
        }
        try {
            View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
            if (contentView == null) {
                return null;
            } else {
                return (FrameLayout) contentView;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将Bitmap保存为文件
     */
    private void saveBitmap(final Bitmap bitmap) {
        // Writes to a "Pictures" folder under the storage root, with a millisecond timestamp in
        // the name, as a JPEG at quality 90. The written flag deletes a partial file if
        // compressing or flushing throws, the stream is closed either way, and all failures are
        // only printed.
        try {
            String dir = FileUtils.getStorageRoot(0) + "Pictures";
            FileUtils.ensureDir(dir);
            String fileName = dir + File.separator + "img_" + System.currentTimeMillis() + ".jpg";
            getCacheDir();
            File file = new File(fileName);

            FileOutputStream fos = new FileOutputStream(file);
            boolean written = false;
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
                written = true;
            } finally {
                fos.close();
                if (!written) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders the whole decor view through its drawing cache, then crops the target's on-screen
     * rectangle out of it. Bitmap.createBitmap rejects a rectangle that falls outside the source
     * bitmap.
     */
    public static Bitmap captureRegion(Activity activity, ViewGroup targetView) {
        // 获取根布局
        View rootView = activity.getWindow().getDecorView();
        rootView.setDrawingCacheEnabled(true);
        rootView.buildDrawingCache();
        Bitmap rootBitmap = rootView.getDrawingCache();

        Bitmap croppedBitmap = null;
        if (rootBitmap != null) {
            int width = targetView.getWidth();
            int height = targetView.getHeight();
            int[] location = new int[2];
            targetView.getLocationOnScreen(location); // 获取指定View在屏幕上的位置

            croppedBitmap = Bitmap.createBitmap(rootBitmap, location[0], location[1], width, height);
        }

        return croppedBitmap;
    }


    /**
     * 截图控件并保存
     */
    public Bitmap captureAndSave(ViewGroup view) {
        // Draws the view into a new ARGB bitmap the same size as the view, then saves it. The view
        // must already be laid out, because createBitmap rejects a width or height of zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);

        // 使用Canvas绘制当前View内容到Bitmap上
        Canvas canvas = new Canvas(bitmap);

        view.draw(canvas);
        // 保存图片文件
        saveBitmap(bitmap);

        return bitmap;
    }
}
