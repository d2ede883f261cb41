/*
 * Builds and immediately shows a drop-down popup next to an icon, explaining one of two course
 * features chosen by a type code. Taps outside close it.
 */
package com.ixbevan.app.oledu.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixbevan.app.oledu.R;

public class CourseDoubtPopup {

    private PopupWindow popupWindow;
    private TextView doubtText;

    @SuppressLint("NewApi")
    public CourseDoubtPopup(Context context, ImageView tv, String type){

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_coursedoubt,null,false);
        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background drawable together with setOutsideTouchable(true) lets a tap
        // outside the popup close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);

        doubtText = (TextView) view.findViewById(R.id.txt_doubt);

        // Type "1" shows the commission-distribution explanation and "2" the group-purchase
        // explanation. Any other value keeps the layout's own text, and a null type throws here.
        if(type.equals("1")){
            doubtText.setText("分销：讲师设置佣金，分销者分享课程，用户通过分享的链接购买课程后，分销者赚取佣金");

        }else if(type.equals("2")){
            doubtText.setText("一种购课活动，默认三人拼课，拼课价格需低于原价格。如主拼人甲以拼课价购课，后需在48小时内邀请2位拼课成员以拼课价购课，才算拼课成功。");
        }

        // These are measured sizes, so an anchor that has not been laid out yet reports 0 and
        // gives a zero offset.
        int height=tv.getMeasuredHeight();
        int width=tv.getMeasuredWidth();
        // The offset scales with the anchor: a 20x20 icon places the popup 200 px to the right and
        // 200 px up from the anchor's bottom-left corner.
        popupWindow.showAsDropDown(tv,10*width,-10*height);

        popupWindow.setAnimationStyle(android.R.style.Animation_Translucent);
    }
}
