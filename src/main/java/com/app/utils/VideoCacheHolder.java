/*
 * Lazily builds one local proxy cache server for streamed media, stored under the audio cache
 * directory.
 */
package com.app.utils;

import com.app.activity.CoreApplication;
import com.danikula.videocache.HttpProxyCacheServer;

public class VideoCacheHolder {
    private static HttpProxyCacheServer proxyServer;
    public static HttpProxyCacheServer getProxy(){
        if(proxyServer==null){
            // The size cap 1024*1024*1024 is 1,073,741,824 bytes, which is 1 GiB.
            proxyServer=new HttpProxyCacheServer.Builder(CoreApplication.getApplication().getApplicationContext())
            .cacheDirectory(CacheDirUtils.getAudioFile(CacheDirUtils.audioDir)).maxCacheSize(1024*1024*1024).fileNameGenerator(new CacheFileNameGenerator()).build();
        }
        return proxyServer;
    }
}
