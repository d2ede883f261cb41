/*
 * Describes a room theme: an id, a bg_code string, a default tab index and image URLs for the
 * avatar background, QR code, seat background, theme and title background. Getters and setters
 * only pass values through; strings that were never set are null and ints are 0.
 */
package com.app.model.protocol;

public class RoomThemeResultP extends BaseProtocol {
	
	private String avatar_background_image_url;
	/**
	 * Kept as a raw string; nothing here parses or checks it, so any conversion is left to the
	 * caller.
	 */
	private String bg_code;
	/**
	 * Since it defaults to 0, a value that was never set points at index 0.
	 */
	private int default_tab_index;
	private int id;
	private String qr_code_image_url;
	

	private String seat_background_image_small_url;
	private String theme_image_url;
	private String title_background_image_url;
	
	public String getAvatar_background_image_url() {
		return avatar_background_image_url;
	}
	public String getBg_code() {
		return bg_code;
	}
	public int getDefault_tab_index() {
		return default_tab_index;
	}
	public int getId() {
		return id;
	}
	public String getQr_code_image_url() {
		return qr_code_image_url;
	}
	public String getSeat_background_image_small_url() {
		return seat_background_image_small_url;
	}
	public String getTheme_image_url() {
		return theme_image_url;
	}
	public String getTitle_background_image_url() {
		return title_background_image_url;
	}
	/**
	 * The parameter has the same name as the field, so the assignment needs this. to reach the
	 * field rather than the parameter.
	 */
	public void setAvatar_background_image_url(
			String avatar_background_image_url) {
		this.avatar_background_image_url = avatar_background_image_url;
	}
	public void setBg_code(String bg_code) {
		this.bg_code = bg_code;
	}
	public void setDefault_tab_index(int default_tab_index) {
		this.default_tab_index = default_tab_index;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setQr_code_image_url(String qr_code_image_url) {
		this.qr_code_image_url = qr_code_image_url;
	}
	public void setSeat_background_image_small_url(
			String seat_background_image_small_url) {
		this.seat_background_image_small_url = seat_background_image_small_url;
	}
	public void setTheme_image_url(String theme_image_url) {
		this.theme_image_url = theme_image_url;
	}
	public void setTitle_background_image_url(String title_background_image_url) {
		this.title_background_image_url = title_background_image_url;
	}

}
