/*
 * Holds fixed string keys as public constants; MKConst extends it, so these keys are reachable
 * through either class.
 */
package com.app.model;

public class MMkvConstant {
    public static final String PER_READ_PHONE = "has_permisiion_read_phone"; // 已经读取权限
    public static final String LAST_PALYER_CHAPTER = "last player chapter"; // 最后播放章节
    public static final String CHAPTER_SORT = "chapter sort"; // 章节顺序
    public static final String SM_DEVICE_UPDATE = "uploadSMDeviceId"; // 是否已上传设备ID

}
