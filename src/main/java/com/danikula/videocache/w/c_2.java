/*
 * Contract for SourceInfo keyed by URL, read through get and ended by release.
 */
package com.danikula.videocache.w;

import com.danikula.videocache.SourceInfo;

public interface c_2 {

    SourceInfo get(String url);  // 获取指定URL对应的信息

    void n(String url, SourceInfo info);

    /**
     * Release associated resources.
     */
    void release();
}
