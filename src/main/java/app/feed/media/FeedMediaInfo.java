/*
 * Mutable Form bean for one feed media item: id, url, int type, width and height. It has only
 * plain getters and setters with no checks, so width and height can be any int, including zero or
 * negative. Unset strings stay null and unset ints stay 0.
 */
package app.feed.media;

import com.app.model.form.Form;

public class FeedMediaInfo extends Form {
    private String id;
    private String url;
    private int type;
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
