/*
 * Shows up to three ranked users' small avatars in a layout with first, second and third avatar
 * slots. bindRankUsers maps list positions 0, 1 and 2 to those slots.
 */
package com.app.chatRoom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.chatroomwidget.R;
import com.app.model.protocol.bean.RankUserB;
import com.app.utils.AppUtils;
import com.app.views.CircleImageView;

import common.image.loader.ImageLoader;

import java.util.List;

public class FansWinnerView extends FrameLayout {

    private ImageLoader imageLoader;
    private CircleImageView thirdAvatar,secondAvatar,firstAvatar;

    public FansWinnerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // The two-argument constructor delegates with defStyleAttr -1, so every instance inflates
        // its layout in the three-argument constructor.
        this(context, attrs, -1);
    }

    private void initViews(Context context) {
        this.imageLoader=new ImageLoader(-1);
        View view= LayoutInflater.from(context).inflate(R.layout.layout_fans_winner_view, this, true);
        this.thirdAvatar=view.findViewById(R.id.img_third_fans);
        this.secondAvatar=view.findViewById(R.id.img_second_fans);
        this.firstAvatar=view.findViewById(R.id.img_first_fans);
    }

    public FansWinnerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public void bindRankUsers(List<RankUserB> usersList) {
        // A null or empty list returns at once, leaving any avatars already shown in place.
        if(AppUtils.isEmptyList(usersList)){
            return;
        }
        // Entries after index 2 are ignored; a list shorter than three leaves the remaining slots
        // unchanged.
        for (int i = 0; i <usersList.size() ; i++) {
            RankUserB rankUser = usersList.get(i);
            if(i==0){
                imageLoader.displayImage(rankUser.getAvatar_small_url(),firstAvatar);
            }else if(i==1){
                imageLoader.displayImage(rankUser.getAvatar_small_url(),secondAvatar);
            }else if(i==2){
                imageLoader.displayImage(rankUser.getAvatar_small_url(),thirdAvatar);
            }
        }
    }



}
