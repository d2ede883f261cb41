package com.app.imagePicker.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A folder of images on the device: its name, the image shown as its cover and its images.
 */
public class ImageFolder implements Serializable {
    public String name;
    public ImageItem cover;
    public ArrayList<ImageItem> images;
}
