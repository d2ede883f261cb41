/*
 * Draws a small round button in one of three looks chosen by statue: a music icon, a pause icon,
 * or a progress ring with a start icon in its centre. The constructors read the starting statue
 * from XML attributes and decode the three bitmaps, and they resize the music bitmap to 28dp
 * square. onMeasure reports 28dp plus padding unless the parent fixes the size. setProgress and
 * setStatue store their value and call invalidate, so onDraw repaints using the shared fields.
 */
package com.app.chatRoom.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.app.chatroomwidget.R;

public class CircleProgressBar extends View {
    public static final int STATE_MUSIC = 0;
    public static final int STATE_PAUSE = 1;
    public static final int STATE_PROGRESS = 2;
    /**
     * Default content size in px. onMeasure uses it when the size is not fixed. getResources works
     * here because field initializers run after the super constructor returns.
     */
    private int width = this.dpToPx(28);
    private int height = dpToPx(28);
    private int radius;
    private int strokeWidth = this.dpToPx(2);
    /**
     * Percent of the ring to fill, swept as progress*3.6 degrees; the default 70 gives 252
     * degrees.
     */
    private int progress = 70;
    private int offset = this.dpToPx(10);
    private RectF arcRect = new RectF();
    private Paint paint = new Paint();
    /**
     * Fraction of the ring's bounding square that is cut from each side to fit the centre icon.
     */
    @Deprecated
    float insetRatio = 0.35f;
    // 圆形半径缩放比例
    private float radiusScale = 1f;

    private int backgroundColor = Color.parseColor("#ACACAC");
    private int innerColor = Color.parseColor("#FFFFFF");

    private int arcColor;
    /**
     * The chained assignment gives arcColor and defaultColor the same resource colour.
     */
    private int defaultColor = arcColor = getResources().getColor(R.color.color_progress);
    /**
     * Canvas angles run clockwise from three o'clock, so 270 starts the arc at twelve o'clock.
     */
    private int startAngle = 270;


    /**
     * Holds one of the STATE_ constants; any other value matches no case in onDraw, so nothing is
     * drawn.
     */
    private int statue;
    private Bitmap pauseBitmap;
    private Bitmap startBitmap;
    private Bitmap musicBitmap;



    private ProgressListener progressListener;



    public CircleProgressBar(Context context, AttributeSet attr) {
        super ( context, attr );
        TypedArray ta = context.obtainStyledAttributes ( attr, R.styleable.CircleProgressBar );
        // A missing attribute falls back to 0, which is STATE_MUSIC.
        statue = ta.getInteger ( R.styleable.CircleProgressBar_statue, 0 );

        this.pauseBitmap = BitmapFactory.decodeResource ( getResources (), R.drawable.icon_download_pause );
        this.startBitmap = BitmapFactory.decodeResource ( getResources (), R.drawable.icon_download_start );
        this.musicBitmap = BitmapFactory.decodeResource ( getResources (), R.drawable.icon_music_download );
        //修改bitmap宽高
        musicBitmap=scaleBitmap ( this.musicBitmap,dpToPx(28), dpToPx(28) );
        // The TypedArray is recycled only after the attribute has been read.
        ta.recycle ();
    }

    public CircleProgressBar(Context context, AttributeSet attr, int defStyleAttr) {
        super ( context, attr, defStyleAttr );
        TypedArray ta = context.obtainStyledAttributes ( attr, R.styleable.CircleProgressBar, defStyleAttr, 0 );
        statue = ta.getInteger ( R.styleable.CircleProgressBar_statue, 0 );

        this.pauseBitmap = BitmapFactory.decodeResource ( getResources (), R.drawable.icon_download_pause );
        this.startBitmap = BitmapFactory.decodeResource ( getResources (), R.drawable.icon_download_start );
        this.musicBitmap = BitmapFactory.decodeResource ( getResources (), R.drawable.icon_music_download );
        musicBitmap=scaleBitmap ( this.musicBitmap,dpToPx(28), dpToPx(28) );
        ta.recycle ();
    }

    private void drawIdleIcon(Canvas canvas) {
        // The source rect is the 28dp default size, taken from the bitmap's top-left corner.
        Rect src = new Rect(0, 0, width, height);
        Rect rectF = new Rect(width / 5, height / 5, width / 5 , height / 5 );
        canvas.drawBitmap(musicBitmap, 0, 0, paint);
        canvas.drawBitmap(musicBitmap, src, rectF, paint);

    }

    private void drawPausedIcon(Canvas canvas) {
        Rect src = new Rect ( 0, 0, width, height );
        Rect rectF = new Rect ( width / 5, height / 5, width / 5 , height / 5 );
        canvas.drawBitmap( pauseBitmap, 0, 0, paint );
        canvas.drawBitmap( pauseBitmap, src, rectF, paint );
    }


    private void drawProgressRing(Canvas canvas) {
        // The ring fills the size the view is laid out at, not the 28dp it is measured from.
        int width = getWidth();
        int height = getHeight();
        int size = height > width ? width : height;
        // The radius comes from the shorter side, so the circle always fits. For example, a 40x30
        // view with scale 1 gives size 30 and radius 15.
        radius = (int) (size * radiusScale / 2f);

        paint.setAntiAlias ( true );

        paint.setColor ( arcColor );
        paint.setColor(backgroundColor);
        // The paint order matters. First comes the full background disk, then the progress wedge,
        // then the inner disk of radius minus strokeWidth, which covers the centre. Only a band
        // strokeWidth wide stays visible.
        canvas.drawCircle ( width / 2, height / 2, radius, paint );

        // This is a square of side 2*radius centred in the view. With 40x30 and radius 15 it is
        // left 5, top 0, right 35, bottom 30.
        arcRect.set ( ( width - radius * 2 ) / 2f , ( height - radius * 2 ) / 2f , ( width - radius * 2 ) / 2f + radius * 2 , ( height - radius * 2 ) / 2f + radius * 2 );
        paint.setColor ( arcColor );
        // Because useCenter is true, the arc is drawn as a filled pie slice, and the inner disk
        // then trims it to a ring.
        canvas.drawArc ( arcRect, startAngle, progress*3.6f, true, paint );

        /**
         * 画内圆
         */
        paint.setColor ( innerColor );
        canvas.drawCircle ( width / 2, height / 2, radius - strokeWidth, paint );

        /**
         * 画中心图标
         */
        if (startBitmap != null) {

            // With a 30px square, 30*0.35 gives 10.5, which truncates to 10 on each side, leaving
            // a 10px icon.
            int wdelta = (int) (arcRect.width() * insetRatio);
            int hdelta = (int) (arcRect.height() * insetRatio);
            // 图标按比例缩进到圆环范围内
            arcRect.set(arcRect.left + wdelta, arcRect.top + hdelta, arcRect.right - wdelta, arcRect.bottom - hdelta);
            // A null source rect draws the whole bitmap, scaled into the inset square.
            canvas.drawBitmap(startBitmap, null, arcRect, null);

        }
    }

    /**
     * dp转为px
     */
    public int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. At density 2.625, 2dp gives
        // 5.25+0.5=5.75, which becomes 5.
        return (int) (density * dp + 0.5);
    }


    public Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Float division keeps fractional factors; a 64px bitmap scaled to 56px gives 0.875.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // The matrix resizes the full source bitmap, and filter true smooths it while scaling.
        return Bitmap.createBitmap(bitmap, 0, 0, width, height,
                matrix, true);
    }

    /**
     * These setters return this for chaining but do not call invalidate, so a change shows at the
     * next redraw.
     */
    public CircleProgressBar setInnerColor(int innerColor) {
        this.innerColor = innerColor;
        return this;
    }

    public CircleProgressBar setRadiusScale(float radiusScale) {
        this.radiusScale = radiusScale;
        return this;
    }


    public CircleProgressBar setCircleBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public CircleProgressBar setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public CircleProgressBar setArcColor(int color) {
        this.arcColor = color;
        return this;
    }

    public CircleProgressBar setStartAngle(int startAngle) {
        this.startAngle = startAngle;
        return this;
    }

    public CircleProgressBar setDefaultColor(int color) {
        this.defaultColor = color;
        return this;
    }

    public CircleProgressBar setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        switch (statue) {
            case STATE_MUSIC:
                drawIdleIcon ( canvas );
                break;
            case STATE_PAUSE:
                drawPausedIcon ( canvas );
                break;
            case STATE_PROGRESS:
                drawProgressRing ( canvas );
                break;
        }

        // The base View draws nothing of its own here, so calling it last does not cover the
        // custom drawing.
        super.onDraw ( canvas );
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Any mode other than EXACTLY, including AT_MOST, gets the 28dp default plus padding.
        int realWidth = widthMode == MeasureSpec.EXACTLY ? widthSize : (getPaddingLeft() + width + getPaddingRight());
        int realHeight = heightMode == MeasureSpec.EXACTLY ? heightSize : (getPaddingTop() + height + getPaddingBottom());
        setMeasuredDimension(realWidth, realHeight);
    }

    public void setProgress(int progress) {
        // A value above 100 is dropped: it gets no redraw and no listener callback.
        if (progress > 100) {
            return;
        }
        this.progress = progress;
        // The redraw is scheduled first, and then the listener gets the same value that was
        // stored.
        invalidate();
        if (null != progressListener) {
            progressListener.onProgress(progress);
        }
    }

    public interface ProgressListener {
        void onProgress(int progress);
    }


    public void setStatue(int statue) {
        // Changing the state triggers a redraw so onDraw can switch to the new look.
        this.statue = statue;
        invalidate();
    }

}
