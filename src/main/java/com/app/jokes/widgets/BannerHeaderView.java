/*
 * The constructor does all the work: it adds a horizontally scrolling banner strip as a header of
 * a pull-to-refresh list. It inflates the banner layout, lays out its RecyclerView horizontally
 * with a BannerAdapter over the given banners, then attaches the view to the list's inner
 * ListView. The object keeps no references afterwards.
 */
package com.app.jokes.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.jokes.adapter.BannerAdapter;
import com.app.model.protocol.bean.BannerB;
import com.example.funnyjokeprojects.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class BannerHeaderView {

    public BannerHeaderView(Context context, List<BannerB> bannerBS, PullToRefreshListView pullToRefreshListView) {
        // A null banner list or null list view adds nothing. An empty list still adds a header,
        // just with no items.
        if (bannerBS != null && pullToRefreshListView != null) {
            View view = LayoutInflater.from(context).inflate(R.layout.banner_new_view, null);
            RecyclerView recyclerViewBanner = view.findViewById(R.id.recy_view_banner);

            LinearLayoutManager lm = new LinearLayoutManager(context);
            lm.setOrientation(RecyclerView.HORIZONTAL);
            recyclerViewBanner.setLayoutManager(lm);
            recyclerViewBanner.setAdapter(new BannerAdapter(context,bannerBS));
            // Each construction adds a further header, so building this twice for the same list
            // shows two banner strips.
            pullToRefreshListView.getRefreshableView().addHeaderView(view);
        }
    }
}
