/*
 * Binds a list of BannerB items to RecyclerView rows, each showing the banner image in a
 * CircleImageView. The constructor keeps the caller's list, and onBindViewHolder and getItemCount
 * read it by position and size. Tapping a row first opens the banner's URL through the account
 * controller, then reports the click to the API service with the banner id.
 */
package com.app.jokes.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.BannerB;
import com.app.views.CircleImageView;
import com.example.funnyjokeprojects.R;

import common.image.loader.ImageLoader;

import java.util.List;

public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.BannerViewHolder> {
    private Context context;
    private List<BannerB> banners;
    private ImageLoader imageLoader;

    public BannerAdapter(Context context, List<BannerB> banners) {
        // One ImageLoader is created per adapter and shared by every row it binds.
        this.imageLoader = new ImageLoader(0);
        this.context = context;
        this.banners = banners;
    }

    /**
     * Caches the row's image, name and clickable layout views, so findViewById runs once per
     * inflated row rather than on every bind.
     */
    class BannerViewHolder extends RecyclerView.ViewHolder{
        private CircleImageView imageView;
        private TextView nameView;
        private View layout;

        public BannerViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.civ_banner);
            nameView = itemView.findViewById(R.id.txt_banner_name);
            layout = itemView.findViewById(R.id.layout_banner);
        }
    }

    @Override
    public void onBindViewHolder(BannerViewHolder holder, final int position) {

        // Binding is skipped for a null or empty list. getItemCount calls banners.size() directly,
        // so the adapter needs a non-null list before the RecyclerView queries it.
        if(banners != null && banners.size() > 0){
            // The banner is final because the click listener captures it. Each bind installs a new
            // listener, so a recycled row opens the URL of the banner it now shows.
            final BannerB banner = banners.get(position);
            // Without an image URL nothing is loaded, and the view is cleared.
            if(!TextUtils.isEmpty(banner.getImage_url())){
                holder.imageView.setImageSize(3,3);
                imageLoader.display(banner.getImage_url(),holder.imageView);
            } else {
                holder.imageView.setImageDrawable(null);
            }
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ControllerFacade.getAccountController().openUrl(banner.getUrl());
                    // The callback body is empty, so the result of the click report does not
                    // change anything on screen.
                    ApiServiceImpl.getInstance().clickBanner(banner.getId(), new DataCallback<GeneralResultP>() {
                        @Override
                        public void dataCallback(GeneralResultP result) {

                        }
                    });
                }
            });
        }
    }

    /**
     * The view is inflated against the parent with attachToRoot false: the parent supplies layout
     * params, and the RecyclerView attaches the view itself.
     */
    @Override
    public BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(context).inflate(
                R.layout.item_banner_view, parent, false);
        // create ViewHolder
        return new BannerViewHolder(itemLayoutView);
    }

    @Override
    public int getItemCount() {
        return banners.size();
    }
}
