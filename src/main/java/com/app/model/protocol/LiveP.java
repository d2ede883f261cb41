/*
 * Holds the live page's banners and product menus; product_menus uses RoomsTypeB, the same element
 * type as play_with_types in HomeRoomListV2P, and both lists are null until set.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.BannerB;
import com.app.model.protocol.bean.RoomsTypeB;

import java.util.List;

public class LiveP extends BaseProtocol {
    private  List<BannerB> banners;
    private  List<RoomsTypeB> product_menus;

    public List<BannerB> getBanners() {
        return banners;
    }

    public void setBanners(List<BannerB> banners) {
        this.banners = banners;
    }

    public List<RoomsTypeB> getProduct_menus() {
        return product_menus;
    }

    public void setProduct_menus(List<RoomsTypeB> product_menus) {
        this.product_menus = product_menus;
    }
}
