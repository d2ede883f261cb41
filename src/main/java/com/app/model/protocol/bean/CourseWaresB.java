/*
 * Extends BaseProtocol with sixteen values: media URLs such as audio_url, video_url, image_url and
 * two surface image URLs, text such as name, type and description, and ints for audio_time, rank,
 * position and current_play_time. Only id, audio_url, audio_time, imagePath and position have
 * setters.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class CourseWaresB extends BaseProtocol {
    private String id;
    private String audio_url;
    /**
     * An int that reads 0 until setAudio_time or outside filling assigns it; this class fixes no
     * unit for it.
     */
    private int audio_time;
    private String name;
    /**
     * The only field here not in snake_case; its setter lets code outside replace the value after
     * filling.
     */
    private String imagePath;
    private int rank;
    private String image_url;
    /**
     * A settable int, kept separate from rank, which has only a getter.
     */
    private int position;
    private String type;
    private int current_play_time;
    private String surface_image_small_url;
    private String description;
    private String video_url;
    private String surface_image_100x100_url;
    /**
     * play_num and created_at_date are kept as text, like the counts in ChaptersB, so parsing is
     * left to callers.
     */
    private String play_num;
    private String created_at_date;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public int getAudio_time() {
        return audio_time;
    }

    public void setAudio_time(int audio_time) {
        this.audio_time = audio_time;
    }

    public String getName() {
        return name;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getRank() {
        return rank;
    }

    public String getImage_url() {
        return image_url;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getType() {
        return type;
    }

    public int getCurrent_play_time() {
        return current_play_time;
    }

    public String getSurface_image_small_url() {
        return surface_image_small_url;
    }

    public String getDescription() {
        return description;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getSurface_image_100x100_url() {
        return surface_image_100x100_url;
    }

    public String getPlay_num() {
        return play_num;
    }

    public String getCreated_at_date() {
        return created_at_date;
    }
}
