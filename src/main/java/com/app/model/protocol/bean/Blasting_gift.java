package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * Serializable, and every field is a primitive or a String, so no nested type needs its own
 * serialization.
 */
public class Blasting_gift implements Serializable {
    public int room_id;
    public int boom_type;//1:本房间 ，2全部房间
    public int total_value;//总魅力值
    public int current_value;//当前魅力值
    public String client_url;//  先缓存在本地点击按钮播放，如果本地没有下载先缓存在本地
    public long expire_at;
    public int status;// 0:初始数据  1:播放中 2 : 结束中
    public String image_color;//图片底色
    public String render_type;// 渲染类型
    public int show_rank;//是否显示排行  1 ：显示 2：隐藏
    public String svga_image_url;// svg 图片
}
