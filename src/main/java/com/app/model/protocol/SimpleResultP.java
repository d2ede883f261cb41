/*
 * Holds a simple result as public fields with no accessors; not_signalling_notify starts at 0.
 */
package com.app.model.protocol;

public class SimpleResultP extends BaseProtocol {

    public String content;          //内容url
    public String content_type;
    public String image_small_url; //图标url
    public int love_value_status; //是否增长亲密度
    public int not_signalling_notify=0;

}
