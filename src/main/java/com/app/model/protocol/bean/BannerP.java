/*
 * Carries four separate banner lists (feed, hot, latest and near) on top of a BaseListProtocol
 * response, each read and replaced through plain getters and setters. No list is created here, so
 * each one stays null until its setter runs, and setters store the caller's list reference without
 * copying it.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseListProtocol;

import java.util.List;

public class BannerP extends BaseListProtocol {
	private List<BannerB> feed_banners;
	private List<BannerB> hot_banners;
	private List<BannerB> latest_banners;
	private List<BannerB> near_banners;

	public List<BannerB> getFeed_banners() {
		return feed_banners;
	}

	public List<BannerB> getHot_banners() {
		return hot_banners;
	}

	public List<BannerB> getLatest_banners() {
		return latest_banners;
	}

	public List<BannerB> getNear_banners() {
		return near_banners;
	}

	public void setFeed_banners(List<BannerB> feed_banners) {
		this.feed_banners = feed_banners;
	}

	public void setHot_banners(List<BannerB> hot_banners) {
		this.hot_banners = hot_banners;
	}

	public void setLatest_banners(List<BannerB> latest_banners) {
		this.latest_banners = latest_banners;
	}

	public void setNear_banners(List<BannerB> near_banners) {
		this.near_banners = near_banners;
	}
}
