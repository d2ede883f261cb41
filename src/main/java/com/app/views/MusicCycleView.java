/*
 * Spins a disc picture cropped to a circle. onMeasure sets width and height from the measure specs
 * or the bitmap size. onDraw scales the bitmap to the smaller side, masks it to a circle and draws
 * it through a rotation matrix. A handler loop started by start() adds rotation and invalidates;
 * stop() cancels it and recycle() frees both bitmaps.
 */
package com.app.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.app.baseproduct.R;

public class MusicCycleView extends View {
	int height = 0;
	int width = 0;
	/**
	 * Grows by one on each loop pass; start and stop reset it to zero.
	 */
	int angle;
	Bitmap discBitmap = null;
	/**
	 * Side of the square drawing area, set in onDraw; it stays 0 until the first draw, so earlier
	 * rotations pivot at the origin.
	 */
	int size = 0;
	/**
	 * Holds rotations added by the loop since the last draw; onDraw applies and then clears them.
	 */
	Matrix matrix = new Matrix();
	Bitmap circleBitmap = null;

	public MusicCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MusicCycleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public MusicCycleView(Context context) {
		super(context);
		init();
	}

	Handler mHandler = new Handler();

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// angle++ passes the old value, so successive passes rotate by 0, 1, 2 degrees and
			// onward about the center; the loop reposts with no delay.
			matrix.postRotate(angle++, size / 2, size / 2);

			invalidate();// 不断刷新绘制
			
			mHandler.post(runnable);
		}
	};

	public void init() {
		discBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_music_disc);
		angle = 0;
	}

	/**
	 * Replaces the bitmap without invalidating or remeasuring the view.
	 */
	public void setBitmap(String path) {
		common.image.loader.ImageLoader loader = new common.image.loader.ImageLoader(-1);
		discBitmap = loader.loadBitmap(path);

	}

	/**
	 * Also stores the result in width; bitmap width 200 with padding 10 and 10 under AT_MOST 180
	 * gives 180.
	 */
	private int measureWidth(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			width = specSize;
		} else {
			// discBitmap must be non-null here. In UNSPECIFIED mode the bitmap width plus
			// padding is used.
			int result = getPaddingLeft() + getPaddingRight()
					+ discBitmap.getWidth();
			if (specMode == MeasureSpec.AT_MOST) {
				width = Math.min(result, specSize);
			} else {
				width = result;
			}
		}
		return width;
	}

	private int measureHeight(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			height = specSize;
		} else {
			int result = getPaddingTop() + getPaddingBottom()
					+ discBitmap.getHeight();
			if (specMode == MeasureSpec.AT_MOST) {
				height = Math.min(result, specSize);
			} else {
				height = result;
			}
		}
		return height;
	}

	/**
	 * Fills an opaque circle, then SRC_IN keeps bitmap pixels only inside it; the result is kept
	 * in circleBitmap so recycle can free it.
	 */
	private Bitmap makeCircle(Bitmap bmp, int size) {

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		circleBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(circleBitmap);
		canvas.drawCircle(size / 2, size / 2, size / 2, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bmp, 0, 0, paint);
		return circleBitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Applied before drawing so the rotation accumulated since the previous frame takes
		// effect.
		canvas.concat(matrix);

		size = Math.min(width, height);
		// Replaces discBitmap with a size by size copy so it matches the circle mask drawn at 0,0;
		// padding is not applied when drawing.
		discBitmap = Bitmap.createScaledBitmap(discBitmap, size, size, false);

		canvas.drawBitmap(makeCircle(discBitmap, size), 0, 0, null);

		// Clears the rotation so the next frame reflects only new postRotate calls.
		matrix.reset();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		width = measureWidth(widthMeasureSpec);
		height = measureHeight(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	/**
	 * Removing the pending runnable first keeps only one loop running.
	 */
	public void start() {
		if (mHandler != null) {

			angle = 0;
			mHandler.removeCallbacks(runnable);
			mHandler.post(runnable);
		}
	}

	public void stop() {

		if (mHandler != null) {
			angle = 0;
			mHandler.removeCallbacks(runnable);
		}
	}
	
	/**
	 * Leaves discBitmap null, so the view should not be measured or drawn again afterwards.
	 */
	public void recycle()
	{
		if(discBitmap!=null)
		{
			discBitmap.recycle();
			discBitmap = null;
		}
		if(circleBitmap!=null)
		{
			circleBitmap.recycle();
			circleBitmap = null;
		}
	}
}
