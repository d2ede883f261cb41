package com.app.imagePicker.bean;

import java.io.Serializable;

/**
 * One picked or shown image: its file path or url, its size and its place in the list. Two items
 * are the same image when their paths are equal.
 */
public class ImageItem implements Serializable {
    public String path;
    private int width;
    private int height;
    private int position;
    private int id;

    public ImageItem() {
    }

    public ImageItem(String path) {
        this.path = path;
    }

    /**
     * An image that is already stored on the server under the given id (an album photo).
     */
    public ImageItem(String path, int id) {
        this.path = path;
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImageItem)) {
            return false;
        }
        String other = ((ImageItem) o).path;
        return path == null ? other == null : path.equals(other);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
