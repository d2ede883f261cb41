/*
 * Shows a dialog of three treasure boxes in which the user picks one, then plays an opening
 * animation and closes itself. The nested Builder creates the dialog, wires each box's click to a
 * caller listener, fills the prompt texts, and in show() resets every box to its normal background
 * before showing the box layout. A box click stores its index in selectedBox, hands the listener
 * the opened-state prompt view, marks that box pressed and disables the other two.
 * playOpenAnimation() then swaps to the opened layout, picks a scale animation from selectedBox
 * and plays an SVGA asset once, and the SVGA finish callback dismisses the dialog.
 */
package com.app.yuewangame.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.util.Logger;
import com.app.utils.AppUtils;
import com.app.widget.GiftManager;
import com.ixbevan.app.oledu.R;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;

public class DialogTreasureBox extends Dialog implements View.OnClickListener{


    /**
     * The three box views and the two layouts the Builder swaps between: boxLayout holds the boxes
     * during picking, and openLayout is shown once a box is opened.
     */
    private View firstBox, secondBox, thirdBox,closeButton,openLayout,boxLayout;

    /**
     * Plays the chest animation; initViews limits it to one loop, and its finish callback ends the
     * dialog.
     */
    private SVGAImageView svgaView;

    private TextView openPromptText,promptText;

    /**
     * Made visible only when the scale animation in playOpenAnimation ends; show() hides them
     * again with INVISIBLE, so they keep their space in the layout.
     */
    private View openTitle,closeButton2;

    /**
     * Holds 1, 2 or 3 after a box click and 0 before any click; playOpenAnimation treats 0 like
     * box 2.
     */
    private int selectedBox;

    /**
     * Looks up every view from the content layout and installs listeners, so setContentView must
     * have run first; the Builder calls it again if a prompt view is still null.
     */
    private void initViews(){
        firstBox = findViewById(R.id.v_box_1);
        secondBox = findViewById(R.id.v_box_2);
        thirdBox = findViewById(R.id.v_box_3);
        closeButton = findViewById(R.id.v_close);

        boxLayout = findViewById(R.id.rl_dialog_box);



        svgaView = findViewById(R.id.imgView_SVGA);


        closeButton2 = findViewById(R.id.v_close2);
        closeButton.setOnClickListener(this);
        closeButton2.setOnClickListener(this);

        // With a single loop the SVGA player stops after one pass, so onFinished fires once and
        // closes the dialog.
        svgaView.setLoops(1);

        SVGACallback callback = new SVGACallback() {
            @Override
            public void onFinished() {
                Logger.debugTag("","");
                dismiss();
            }

            @Override
            public void onPause() {}
            @Override
            public void onRepeat() {}

            @Override
            public void onStep(int i, double v) { }

        };
        svgaView.setCallback(callback);
        openLayout = findViewById(R.id.rl_dialog_box_open);
        openPromptText = findViewById(R.id.tv_box_prompt2);
        promptText = findViewById(R.id.tv_box_prompt);
        openTitle = findViewById(R.id.v_box_open_title);

    }

    @Override
    public void onClick(View view) {
        // Both close buttons only dismiss; the second one becomes visible after the open animation
        // ends.
        switch (view.getId()){
            case R.id.v_close:
                dismiss();
                break;
            case R.id.v_close2:
                dismiss();
            default:
                break;
        }
    }

    /**
     * Called from each box's click with the prompt view of the opened layout, so the caller can
     * fill in the text shown after opening.
     */
    public interface OnBoxSelectedListener{
        /**用户选择活动
         * @param openPromptText 设置完成开启的提示
         * @param boxIndex 开启的宝箱序列
         * */
        void onBoxSelected(TextView openPromptText,int boxIndex);

    }


    /**
     * Private so dialogs are made only through the Builder; the content view is set before
     * initViews so its findViewById lookups resolve.
     */
    private DialogTreasureBox(@NonNull Context context) {
        super(context, com.app.hx.R.style.dialog);
        setContentView(R.layout.layout_dialog_treasure_box);

        initViews();
    }

    /**
     * Creates one dialog when constructed and configures it; the setters return the builder so
     * calls chain, and show() displays the result.
     */
    public static class Builder{
        DialogTreasureBox dialog;

        public Builder(Context context){
            dialog = new DialogTreasureBox(context);
        }

        public Dialog getDialog(){
            return dialog;
        }

        /**签到了不展示*/
        public void dismissIfSigned(){
            // Dismisses only when the dialog exists, and logs that the sign-in box was not shown.
            if (!AppUtils.isNull(dialog)){
                dialog.dismiss();
                Logger.infoTag("XX","已经签到,不展示签到宝箱");
            }
        }


        /**
         * Needs a box to have been picked first, because selectedBox chooses the scale animation:
         * 1 grows from the bottom left, 3 from the bottom right, and 2 or any other value from the
         * center.
         */
        public Builder playOpenAnimation(){
            // Swaps from the row of boxes to the opened layout before anything is animated.
            dialog.boxLayout.setVisibility(View.GONE);
            dialog.openLayout.setVisibility(View.VISIBLE);

            Animation animation = null;

            switch (dialog.selectedBox){
                case 1:
                    animation = AnimationUtils.loadAnimation(dialog.getContext(), R.anim.anim_scale_left_bttom);
                    break;
                case 2:
                default:
                    animation = AnimationUtils.loadAnimation(dialog.getContext(), R.anim.anim_scale_center);
                    break;
                case 3:
                    animation = AnimationUtils.loadAnimation(dialog.getContext(), R.anim.anim_scale_right_bttom);
                    break;
            }

            // 播放动画
            GiftManager.getIntance().showLocalGiftFromAssets(dialog.svgaView,"baoxiang.svga",null,null,false);

            // The scale animation runs on the same SVGA view that plays the asset; when the scale
            // ends, the title and the second close button appear.
            dialog.svgaView.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                   dialog.openTitle.setVisibility(View.VISIBLE);

                   dialog.closeButton2.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            return this;
        }


        /**
         * Each handler records its index before it calls the listener, so a playOpenAnimation call
         * made from inside the listener already sees the right box.
         */
        public Builder setOnBoxSelectedListener(final OnBoxSelectedListener listener){
            dialog.firstBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.selectedBox = 1;
                    listener.onBoxSelected(dialog.openPromptText,1);
                    dialog.firstBox.setBackgroundResource(R.drawable.img_dialog_box_press);
                    //禁用2个Box
                    dialog.secondBox.setEnabled(false);
                    dialog.thirdBox.setEnabled(false);
                }
            });

            dialog.secondBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.selectedBox = 2;
                    listener.onBoxSelected(dialog.openPromptText,2);
                    dialog.secondBox.setBackgroundResource(R.drawable.img_dialog_box_press);
                    dialog.firstBox.setEnabled(false);
                    dialog.thirdBox.setEnabled(false);
                }
            });

            dialog.thirdBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog.selectedBox = 3;
                    listener.onBoxSelected(dialog.openPromptText,3);
                    dialog.thirdBox.setBackgroundResource(R.drawable.img_dialog_box_press);
                    dialog.firstBox.setEnabled(false);
                    dialog.secondBox.setEnabled(false);


                }
            });

            return this;
        }


        /**
         * Falls back to initViews if the prompt view is missing, then sets the text of promptText.
         */
        public Builder setPrompt(String prompt){
            if (AppUtils.isNull(dialog.promptText))
                dialog.initViews();

            dialog.promptText.setText(prompt);
            return this;
        }



        /**
         * Also makes a tap anywhere on the opened layout dismiss the dialog, so the user can leave
         * once the result is shown.
         */
        public Builder setOpenPrompt(String prompt){
            if (AppUtils.isNull(dialog.openPromptText))
                dialog.initViews();

            dialog.openLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 点击关闭dialog
                    dialog.dismiss();
                }
            });

            dialog.openPromptText.setText(prompt);
            return this;
        }



        /**
         * After the dialog is shown, resets the views to the picking state: all boxes get the
         * normal background, the box layout is visible, the opened layout is gone, and the title
         * and second close button stay hidden until the next open animation ends.
         */
        public void show(){
            if (!AppUtils.isNull(dialog)) {
                dialog.show();
                dialog.firstBox.setBackgroundResource(R.drawable.img_dialog_box_normal);
                dialog.secondBox.setBackgroundResource(R.drawable.img_dialog_box_normal);
                dialog.thirdBox.setBackgroundResource(R.drawable.img_dialog_box_normal);
                dialog.boxLayout.setVisibility(View.VISIBLE);
                dialog.openLayout.setVisibility(View.GONE);
                dialog.openTitle.setVisibility(View.INVISIBLE);
                dialog.closeButton2.setVisibility(View.INVISIBLE);
                Logger.infoTag("XX","展示签到宝箱");

            }



        }
    }
}
