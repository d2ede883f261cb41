/*
 * Fills a LinearLayout with one square, center-cropped ImageView per non-empty image URL, and
 * clears the layout first so each call replaces the row instead of adding to it. The three entry
 * points differ in size and loader. showSmallImages uses 18dp squares and the caller's
 * ImageLoader. showImages uses 20dp squares and the caller's loader. showImagesSized takes the
 * side length in dp and loads through ImageHelper instead.
 */
package com.app.chatRoom.controllers;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.util.ScreenUtil;
import com.app.utils.ImageHelper;

import common.image.loader.ImageLoader;

import java.util.List;

public class ChatImageRows
{
    public static void showSmallImages(Context context, LinearLayout layoutImages, List<String> chatcontentimgs, ImageLoader finalL)
    {
        // Clearing first means calling twice with the same list still shows a single set of
        // thumbnails, which matters when a row view is reused.
        layoutImages.removeAllViews();
        int size = ScreenUtil.dpToPx(context, 18);
        for (int i = 0; i < chatcontentimgs.size(); i++)
        {
            // Empty strings are skipped before any view is made, so the row holds as many images
            // as there are non-empty entries; for example ["a", "", "b"] gives two thumbnails.
            if (!TextUtils.isEmpty(chatcontentimgs.get(i).toString()))
            {
                ImageView image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                finalL.displayImage(chatcontentimgs.get(i).toString(), image);
                // A view that already has a parent cannot be added to another ViewGroup, so any
                // such parent is emptied before the addView below.
                ViewGroup parents = (ViewGroup) image.getParent();
                if (parents != null)
                {
                    parents.removeAllViews();
                }
                layoutImages.addView(image);
            }
        }
    }

    public static void showImages(Context context, LinearLayout layoutImages, List<String> chatcontentimgs, ImageLoader finalL)
    {
        layoutImages.removeAllViews();
        int size = ScreenUtil.dpToPx(context, 20);
        for (int i = 0; i < chatcontentimgs.size(); i++)
        {
            // Here the view is created before the emptiness check, but it is attached only when
            // the URL is non-empty.
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            if (!TextUtils.isEmpty(chatcontentimgs.get(i).toString()))
            {
                finalL.displayImage(chatcontentimgs.get(i).toString(), image);
                ViewGroup parents = (ViewGroup) image.getParent();
                if (parents != null)
                {
                    parents.removeAllViews();
                }
                layoutImages.addView(image);
            }
        }
    }

    public static void showImagesSized(Context context, LinearLayout layoutImages, List<String> chatcontentimgs, int size)
    {
        layoutImages.removeAllViews();
        for (int i = 0; i < chatcontentimgs.size(); i++)
        {
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // size is in dp and is converted here for both width and height, so size 30 gives a
            // 30dp square.
            image.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil.dpToPx(context, size), ScreenUtil.dpToPx(context, size)));
            if (!TextUtils.isEmpty(chatcontentimgs.get(i).toString()))
            {
                // Loads through ImageHelper rather than a caller-supplied ImageLoader, passing the
                // raw list element.
                ImageHelper.createInstance(context).loadIfActive(chatcontentimgs.get(i), image);
                ViewGroup parents = (ViewGroup) image.getParent();
                if (parents != null)
                {
                    parents.removeAllViews();
                }
                layoutImages.addView(image);
            }
        }
    }
}
