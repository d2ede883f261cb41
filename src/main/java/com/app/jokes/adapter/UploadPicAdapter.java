/*
 * Backs the picture grid of WriteJokesActivity. imageList holds the picked images or videos and,
 * while fewer than nine are held, one trailing null entry that is drawn as an add tile. getView
 * draws the add tile so a tap opens the take-picture menu, draws a video as a frame thumbnail that
 * opens VideoPlayActivity, and loads an image through ImageLoader. Each media tile's delete icon
 * is tagged with its position. onClick reads that tag, notifies VideoUploadPresenter, removes the
 * entry and brings the add tile back when a full set of nine drops to eight.
 */
package com.app.jokes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.app.controller.BaseController;
import com.app.jokes.activity.VideoPlayActivity;
import com.app.jokes.activity.WriteJokesActivity;
import com.app.jokes.protocol.model.FeedsImageInfo;
import com.app.model.ViewHolder;
import com.app.util.ScreenUtil;
import com.app.utils.AppUtils;
import com.app.views.CircleImageView;
import com.example.funnyjokeprojects.R;
import app.feed.media.FeedMediaInfo;
import app.feed.presenter.VideoUploadPresenter;
import common.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 图片选择
 */
public class UploadPicAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private WriteJokesActivity writeActivity;
    /**
     * This is the live backing list. A null element stands for the add tile, and the constructor,
     * setImages and onClick each place it at the end.
     */
    private List<FeedsImageInfo> imageList = new ArrayList<FeedsImageInfo>();
    private AbsListView.LayoutParams layoutParams = null;
    VideoUploadPresenter uploadListener;

    /**
     * Returns the backing list itself rather than a copy, so the list may end with the null add
     * tile, and any change a caller makes appears in the grid at the next refresh.
     */
    public List<FeedsImageInfo> getImages() {
        return imageList;
    }

    /**
     * Replaces the whole list. With fewer than 9 items a null add tile is appended. With 9 or more,
     * entries whose image_big_url is null are dropped through the iterator, which allows removal
     * during the walk, and the add tile is appended if fewer than 9 remain.
     */
    public void setImages(List<FeedsImageInfo> imageInfos) {
        // Clearing first drops the old add tile, so it is not carried into the middle of the new
        // list.
        if (imageList.size() > 0) {
            imageList.clear();
        }
        imageList.addAll(imageInfos);
        if (imageList.size() < 9) {
            imageList.add(null);
        } else {
            Iterator<FeedsImageInfo> iterator = imageList.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().image_big_url == null) {
                    iterator.remove();
                }
            }
            // Example: ten entries, two of them with a null image_big_url, leave eight after the
            // walk, so the add tile is appended and the grid shows nine tiles.
            if (imageList.size() < 9) {
                imageList.add(null);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Starts with only the add tile, so an adapter with no media reports a count of one.
     */
    public UploadPicAdapter(Context context, WriteJokesActivity writeActivity, VideoUploadPresenter uploadListener) {
        this.context = context;
        this.uploadListener = uploadListener;
        imageList.add(null);
        this.writeActivity = writeActivity;

    }


    /**
     * The count includes the trailing add tile when it is present.
     */
    @Override
    public int getCount() {
        return imageList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout
                .item_upload_pic, parent, false);
        final CircleImageView imageView = (CircleImageView) ViewHolder.get(view,R.id.img_photo);
        ImageView deleteView = ViewHolder.get(view, R.id.img_delete);
        final FeedsImageInfo imageInfo = imageList.get(position);
        deleteView.setVisibility(View.VISIBLE);
        if (imageInfo == null) {
            deleteView.setVisibility(View.GONE);
            imageView.setImageResource(R.drawable.img_feed_defalut_photo);
            imageView.setRoundRadius(3, 3);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    writeActivity.showTakePictureMenu();
                }
            });
        } else {
            // Media tiles are squares 32% of the screen width, truncated to int. For example, a
            // 1080 px wide screen gives 345 x 345. The add tile keeps the size its layout defines.
            AbsListView.LayoutParams layoutParams = new
                    AbsListView.LayoutParams((int) (ScreenUtil.getScreenWidth(context)
                    * 0.32), (int) (ScreenUtil.getScreenWidth(context) * 0.32));
            view.setLayoutParams(layoutParams);
            imageView.setRoundRadius(5, 5);
            if (imageInfo.isVideo) {
                // The presenter receives the path every time a video tile is bound, and the
                // thumbnail is taken from the video on every bind.
                uploadListener.setVideoPath(imageInfo.image_big_url);
                imageView.setImageBitmap(AppUtils.getVideoFrame(imageInfo.image_big_url));

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FeedMediaInfo mediaInfo = new FeedMediaInfo();
                        mediaInfo.setUrl(imageInfo.image_big_url);
                        mediaInfo.setHeight(imageInfo.height);
                        mediaInfo.setWidth(imageInfo.width);
                        BaseController.getAppController().goTo(VideoPlayActivity.class,mediaInfo);
                    }
                });
            } else {
                ImageLoader.with(context).load(imageInfo.image_big_url).into
                        (imageView);
            }
            // Only media tiles get a tag and the shared listener. The add tile's delete icon is
            // hidden, so onClick never reaches the null entry.
            deleteView.setTag(position);
            deleteView.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        // The tag holds the position at bind time. The refresh after each removal rebinds the
        // views, so later tags follow the shifted positions.
        int index = (Integer) view.getTag();
        boolean isVideo = imageList.get(index).isVideo;
        // The presenter is called before the entry is removed, so updateProgress receives the
        // index the image still holds.
        if (isVideo) {
            uploadListener.dismissLoading();
        }else{
           uploadListener.updateProgress(index);
        }
        imageList.remove(index);

        // Brings the add tile back when nine media drop to eight. For example, with nine images,
        // deleting one leaves eight and no null, so a null is appended for nine tiles. If the add
        // tile was already there, contains(null) prevents a second one.
        if (imageList.size() == 8 && !imageList.contains(null)) {
            imageList.add(null);
        }



        notifyDataSetChanged();

    }
}
