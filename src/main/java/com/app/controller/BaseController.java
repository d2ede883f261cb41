/*
 * Static accessors returning the app-wide AppController and ImageController implementations;
 * ControllerFacade extends it with more accessors.
 */
package com.app.controller;

import com.app.controller.api.AppCore;
import com.app.controller.api.PicassoImageLoader;

/**
 * 基础控制器
 */
public class BaseController {

    public static AppController getAppController(){
        return AppCore.getInstance();
    }

    public static ImageController getImageController(){
        return PicassoImageLoader.getInstance();
    }

    /**
     * loadFlag is passed straight to PicassoImageLoader.getInstanceWithMode.
     */
    public static ImageController getImageControllerFor(int loadFlag){
        return PicassoImageLoader.getInstanceWithMode(loadFlag);
    }

}
