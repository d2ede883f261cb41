/*
 * Shows a home-page poster dialog with a rounded image and a close icon. The image is loaded from
 * the poster each time the dialog starts. Tapping the image opens the poster's url when it has
 * one. Both taps close the dialog.
 */
package com.ixbevan.app.oledu.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.app.controller.ControllerFacade;
import com.app.dialog.BaseDialogFragment;
import com.app.model.protocol.bean.PosterB;
import com.app.views.CircleImageView;
import com.ixbevan.app.oledu.R;

import common.image.loader.ImageLoader;

public class HomeGuideDialog extends BaseDialogFragment implements View.OnClickListener  {

    private CircleImageView guideImage;
    private ImageView closeImage;

    /**
     * Must be set before the dialog starts, because onStart reads it to load the image.
     */
    private PosterB poster;

    public void setPoster(PosterB poster) {
        this.poster = poster;
    }

    @Override
    protected void initViews() {

        guideImage = (CircleImageView) this.findDialogView(R.id.iv_img_guide);
        // Rounds the corners of the image view with a radius of 4.
        guideImage.setRadius(4, 4);
        closeImage = (ImageView) this.findDialogView(R.id.iv_close);
        closeImage.setOnClickListener(this);
        guideImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            dismiss();
        } else if (id == R.id.iv_img_guide) {
            // With no poster, or an empty url, the tap only closes the dialog.
            if (poster != null && !TextUtils.isEmpty(poster.url)) {
                ControllerFacade.getAppController().openUrl(poster.url);
            }
            dismiss();
        }

    }

    @Override
    public void onStart() {
        super.onStart();

        // The image is left unloaded when there is no poster or its image_url is empty.
        if (poster!=null&& !TextUtils.isEmpty(poster.image_url)){
            new ImageLoader(-1).loadImage(poster.image_url, guideImage);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_home_guide_img;
    }
}
