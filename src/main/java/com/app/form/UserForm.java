/*
 * Form passed to controller calls as a set of public fields with no accessors; each caller sets
 * only the fields it needs, as FindFragment does with game_id, channel_name and isDiamondGame.
 */
package com.app.form;

import android.app.Activity;

import com.app.model.form.Form;

import java.util.ArrayList;
import java.util.List;

public class UserForm extends Form {
    public String avatar_url;
    public boolean isDiamondGame;
    public String nickName;
    public String passWord;
    public String channel_name;
    public String src;
    public int game_id;
    public int room_id;
    /**
     * room_src starts at 0 and roomType at 1; broadcast starts as an empty list, while
     * managerArray stays null until something assigns it.
     */
    public int room_src = 0;
    public int user_id;
    public int roomType = 1;
    public String room_type_code;
    public int send_position;//发送方位置
    public int receive_position;//接收方位置
    public int seat_id;
    public List<String> broadcast = new ArrayList<>(); //通告信息
    public List<Integer> managerArray;
    public Class<? extends Activity> aClass;
    public int clic_mall;
    public int clic_more;//在哪里点击的更多列表
    public String search_Type;//搜索进入的类型
    public int detailsSelectTab = 0;
    public String ornament_dynamic_image_url;
    public String click_from;
    public String gift_src;
    public String client_url;
    public boolean isNeedChat;


}
