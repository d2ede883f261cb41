/*
 * Shows room-category tiles and routes taps by each item's type code. bindItem plays a looping
 * Lottie animation from assets for codes "1010" and "1015", and loads image_small_url through
 * Glide for the rest. A tap on "1010" opens BeckoningPairActivity, "1015" and "1020" call the
 * HomePresenter3 given to setListener, "1025", "1030" and "1035" open RoomListV2Activity with the
 * item's src and code, and any other code opens PlayOrderRoomActivity with the type. Every
 * navigation goes through the activity RuntimeData reports as current, cast to CoreActivity.
 */
package com.ixbevan.app.oledu.adapter;

import android.content.Context;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.app.activity.CoreActivity;
import com.app.form.CategoryForm;
import com.app.form.UserForm;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.RoomsTypeB;
import com.app.yuewangame.PlayOrderRoomActivity;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.activity.BeckoningPairActivity;
import com.ixbevan.app.oledu.activity.RoomListV2Activity;
import com.ixbevan.app.oledu.presenter.HomePresenter3;

import ui.adapter.RecyclerListAdapter;
import ui.adapter.RecyclerViewHolder;

import java.util.List;

public class RoomTypeAdapter extends RecyclerListAdapter<RoomsTypeB> {


    /**
     * Held for the Glide call in bindItem.
     */
    private Context context3;
    /**
     * Stays null until setListener is called; codes "1015" and "1020" do nothing on tap until
     * then.
     */
    private HomePresenter3 listener;


    public RoomTypeAdapter(Context context, List<RoomsTypeB> list, int layoutId) {
        super(context, list, layoutId);
        this.context3 = context;

    }

    public void setListener(HomePresenter3 listener){
        this.listener=listener;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, int position) {
        LottieAnimationView imgView = (LottieAnimationView) holder.findView(R.id.imgview);
        final RoomsTypeB banner = getItem(position);
        // The literal comes first so a null type falls through to the Glide branch instead of
        // throwing.
        if ("1010".equals(banner.getType())) {
            imgView.setImageAssetsFolder("image/supei");
            imgView.setAnimation("json/supei.json");
            imgView.loop(true);
            imgView.playAnimation();
        } else if ("1015".equals(banner.getType())) {
            imgView.setImageAssetsFolder("image/paidan");
            imgView.setAnimation("json/paidan.json");
            imgView.loop(true);
            imgView.playAnimation();
        }else {
            // LottieAnimationView is an ImageView, so Glide can fill it with a still image; the
            // URL goes through RuntimeData.getURL first.
            com.bumptech.glide.Glide.with(context3).load(RuntimeData.getInstance().getURL(banner.getImage_small_url())).into(imgView);
        }
        holder.getRootView().setOnClickListener(v -> {
            // A Java switch on a null String throws NullPointerException, so a null type is
            // switched on as "null" and takes the default branch.
            switch (String.valueOf(banner.getType())) {
                case "1010":
                    ((CoreActivity)RuntimeData.getInstance().getCurrentActivity()).goTo(BeckoningPairActivity.class);
                    break;
                case "1015":
                    //派单
                    if (listener!=null){
                        listener.enterRoom();
                    }
                    break;
                case "1020":
                    if (listener!=null){
                        listener.matchRoom();
                    }
                    break;
                case "1025":
                case "1030":
                    case "1035":
                    // The three codes share one screen, told apart by the src and room_type_code
                    // carried in the form.
                    UserForm form = new UserForm();
                    form.src = banner.getSrc();
                    form.room_type_code = banner.getCode();

                    ((CoreActivity)RuntimeData.getInstance().getCurrentActivity()).goTo(RoomListV2Activity.class, form);
                    break;
                default:

                    CategoryForm categoryForm = new CategoryForm();
                    categoryForm.setType(banner.getType());
                    ((CoreActivity)RuntimeData.getInstance().getCurrentActivity()).goTo(PlayOrderRoomActivity.class, categoryForm);
                    break;
            }
        });

    }
}
