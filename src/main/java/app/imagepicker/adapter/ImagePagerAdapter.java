/*
 * Supplies ViewPager pages for full-screen viewing and picks one of three views per item from the
 * ip_image_view layout. Remote .gif paths are downloaded into a GifDrawable. Other remote images
 * that fit within ScreenSize go into a zoomable PhotoView through Glide. Larger remote images are
 * fetched as a file and shown in a SubsamplingScaleImageView, starting at the scale from
 * computeZoomScale. Local paths always use the PhotoView. Downloaded GIFs and files are cached by
 * the item's position value until clearCache, and a single tap on any of the three views calls the
 * OnTapListener.
 */
package app.imagepicker.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.viewpager.widget.PagerAdapter;

import com.app.baseproduct.R;
import com.app.imagePicker.bean.ImageItem;
import com.app.utils.GifDownloadTask;
import com.app.utils.ScreenSize;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.chrisbanes.photoview.PhotoView;

import app.base.presenter.ImagePicker;
import app.lib.imagepicker.ImagePickerUtils;
import app.lib.state.LoadingState;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ImagePagerAdapter extends PagerAdapter {

    private ArrayList<ImageItem> images = new ArrayList<>();
    /**
     * Held weakly so the adapter does not keep a finished activity alive; instantiateItem and
     * computeZoomScale stop early once it is cleared.
     */
    private WeakReference<Activity> activityRef;
    private LoadingState loadingState=new LoadingState(0);

    /**
     * Reads tapListener at click time, so a listener set after the pages are built still takes
     * effect.
     */
    private View.OnClickListener tapHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (tapListener != null) {
                tapListener.onTap();
            }
        }
    };
    public OnTapListener tapListener;
    public View.OnLongClickListener longClickListener;
    private ImagePicker imagePicker;
    private int screenWidth;
    private int screenHeight;
    /**
     * Keyed by ImageItem.getPosition(), not by pager index, so items with the same position value
     * share one entry.
     */
    private SparseArray<GifDrawable> gifCache=new SparseArray<>();
    private SparseArray<File> fileCache=new SparseArray<>();

    public interface OnTapListener {
        void onTap();
    }

    /**
     * Empties both caches, so later pages download their GIFs and files again.
     */
    public void clearCache(){
        if (gifCache != null) {
            gifCache.clear();
        }
        if (fileCache != null) {
            fileCache.clear();
        }
    }

    public ImagePagerAdapter(Activity activity, ArrayList<ImageItem> images) {
        activityRef = new WeakReference<>(activity);
        // The list is kept by reference, not copied; setImages likewise only swaps the reference
        // and does not notify the pager.
        this.images = images;
        DisplayMetrics dm = ImagePickerUtils.getDisplayMetrics(activity);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        imagePicker = ImagePicker.getInstance();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // instantiateItem returns the page view itself, so that object can be removed directly.
        container.removeView((View) object);
    }

    private void bindTapListener(PhotoView photoView) {
        // Replaces the view's double-tap handling with one that consumes double taps and does
        // nothing, so only a confirmed single tap reaches tapListener.
        photoView.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null)
                    tapListener.onTap();
                return true;
            }
        });
    }

    private void displayLargeImage(SubsamplingScaleImageView imageView, File file){
        // Starts at the computed scale anchored at the top-left corner and allows zooming 2 beyond
        // it; a start of 0.5 gives a maximum of 2.5.
        float scalze=computeZoomScale(file.getAbsolutePath());
        imageView.setMaxScale(scalze+2.0f);
        imageView.setImage(ImageSource.uri(file.getAbsolutePath()),
                new ImageViewState(scalze,new PointF(0,0), 0));
    }

    /**
     * Decodes the whole file only to read its size. Each listed size case returns window width
     * divided by image width: a 2160-pixel-wide image on a 1080 window gives 0.5, and a 540-wide
     * one gives 2.0. Cases not listed, such as an image exactly as wide as the window and no
     * taller, return 1.0. A gone activity or an undecodable file also returns 1.0.
     */
    public float computeZoomScale(String path){
        Activity activity=activityRef.get();
        if(activity==null)
            return 1.0f;
        //获得图片的宽，高
        Bitmap bitmap=BitmapFactory.decodeFile(path);
        if(bitmap==null)
            return 1.0f;
        WindowManager windowManager = activity.getWindowManager();

        int screenW = windowManager.getDefaultDisplay().getWidth();
        int screenH = windowManager.getDefaultDisplay().getHeight();
        int imageW = bitmap.getWidth();
        int imageH = bitmap.getHeight();

        if(imageW>screenW&&imageH>screenH){
            return screenW*1.0f/imageW;
        }
        if(imageW<screenW&&imageH<screenH){
            return screenW*1.0f/imageW;
        }
        if(imageW<=screenW&&imageH>screenH){
            return screenW*1.0f/imageW;
        }
        if(imageW>screenW&&imageH<=screenH){
            return screenW*1.0f/imageW;
        }
        return 1.0f;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    public void setImages(ArrayList<ImageItem> images) {
        this.images = images;
    }

    public void setOnLongClickListener(View.OnLongClickListener clickListener) {
        this.longClickListener = clickListener;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        final Activity activity = activityRef.get();
        if (activity == null) return null;

        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.ip_image_view, viewGroup, false);

        final PhotoView photoView = (PhotoView) view.findViewById(R.id.phto_view);
        final GifImageView gifImageView=(GifImageView)view.findViewById(R.id.imgView_gif);
        final SubsamplingScaleImageView subsamplingImageView=(SubsamplingScaleImageView)view.findViewById(R.id.image_view);
        final ImageItem item = images.get(i);

        // All three views start hidden, and each branch below shows exactly one of them.
        photoView.setVisibility(View.GONE);
        gifImageView.setVisibility(View.GONE);
        subsamplingImageView.setVisibility(View.GONE);
        // Remote means an http prefix, which also matches https; the .gif suffix test is
        // case-sensitive.
        if (item.getPath().startsWith("http")) {
            if (item.getPath().endsWith(".gif")){
                gifImageView.setVisibility(View.VISIBLE);
                // On a cache miss the download runs asynchronously and fills both the cache and
                // the view when it finishes; a null result leaves the view empty.
                if (gifCache.get(item.getPosition())==null){
                    new GifDownloadTask(item.getPath(), new GifDownloadTask.GifLoadListener() {
                        @Override
                        public void onGifLoaded(GifDrawable gifDrawable) {
                            if (gifDrawable != null) {
                                gifCache.put(item.getPosition(),gifDrawable);
                                gifImageView.setImageDrawable(gifDrawable);
                            }
                        }
                    }).execute("");
                }else{
                    GifDrawable gifDrawable=gifCache.get(item.getPosition());
                    if(gifDrawable!=null){
                        gifImageView.setImageDrawable(gifDrawable);
                    }
                }
                gifImageView.setOnClickListener(tapHandler);
            } else if (item.getHeight() <= ScreenSize.height && item.getWidth() <= ScreenSize.width) {
                //小图
                photoView.setVisibility(View.VISIBLE);
                // Small remote images, judged by the item's stored width and height, load with a
                // 10% thumbnail shown first.
                bindTapListener(photoView);
                com.bumptech.glide.Glide.with(activity).load(item.getPath()).thumbnail(0.1f).into(photoView);
            } else {
                //大图
                subsamplingImageView.setVisibility(View.VISIBLE);
                // Large remote images are downloaded as a file through Glide; the callback caches
                // the file and sets up the subsampling view.
                if (fileCache.get(item.getPosition())==null){
                    com.bumptech.glide.Glide.with(activity)
                            .asFile()
                            .load(item.getPath())
                            .into(new com.bumptech.glide.request.target.SimpleTarget<File>() {
                                @Override
                                public void onResourceReady(File file, com.bumptech.glide.request.transition.Transition<? super File> target) {
                                    fileCache.put(item.getPosition(),file);
                                    displayLargeImage(subsamplingImageView, file);
                                }
                            });
                }else{
                    File f=fileCache.get(item.getPosition());
                    if(f!=null){
                        displayLargeImage(subsamplingImageView, f);
                    }
                }
                subsamplingImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (tapListener != null)
                            tapListener.onTap();
                    }
                });
            }
        } else {
            photoView.setVisibility(View.VISIBLE);
            bindTapListener(photoView);
            // Local paths skip the size check, always use PhotoView, and show the default image as
            // a placeholder while loading.
            com.bumptech.glide.Glide.with(activity).load(item.getPath()).thumbnail(0.1f).apply(new com.bumptech.glide.request.RequestOptions().placeholder(R.mipmap.ip_default_image)).into(photoView);
        }

        viewGroup.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and re-create every page on notifyDataSetChanged,
        // so replaced images are redrawn.
        return POSITION_NONE;
    }

    public void setOnTapListener(OnTapListener listener) {
        this.tapListener = listener;
    }
}
