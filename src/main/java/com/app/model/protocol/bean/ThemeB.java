/*
 * Holds a room theme: id, name, price amount, a new flag, and image URLs for the theme, icon, main
 * image, title background, avatar background and seat background. seletor is the only field that
 * can be changed.
 */
package com.app.model.protocol.bean;

public class ThemeB {
    /**
     * This selection state starts as false and is changed only through setSeletor. The spelling is
     * used as-is by both isSeletor and setSeletor.
     */
    private boolean seletor;
    private String name;
    private String theme_image_url;
    private int id;
    private String icon_url;
    private String image_url;
    private String title_background_image_url;
    private String avatar_background_image_url;
    private String seat_background_image_small_url;
    private int amount;
    private boolean is_new;

    public boolean isSeletor() {
        return seletor;
    }

    public void setSeletor(boolean seletor) {
        this.seletor = seletor;
    }

    public String getName() {
        return name;
    }

    public String getTheme_image_url() {
        return theme_image_url;
    }

    public int getId() {
        return id;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getTitle_background_image_url() {
        return title_background_image_url;
    }

    public String getAvatar_background_image_url() {
        return avatar_background_image_url;
    }

    public String getSeat_background_image_small_url() {
        return seat_background_image_small_url;
    }

    public int getAmount() {
        return amount;
    }

    public boolean isIs_new() {
        return is_new;
    }
}
