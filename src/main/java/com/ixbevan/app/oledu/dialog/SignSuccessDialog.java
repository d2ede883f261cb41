/*
 * Shows the rewards from a successful sign-in as a row of equal square image tiles, plus a button
 * that can open a URL from the result. setSignInResult must be called before showing, because
 * onStart and the layout listener read the result. initViews finds the views and registers the
 * layout listener. onStart sets the button text, clears old rows and registers the listener again;
 * on the next layout pass the listener sizes tiles from the container's width, adds one row per
 * result item and unregisters itself.
 */
package com.ixbevan.app.oledu.dialog;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.controller.ControllerFacade;
import com.app.dialog.BaseDialogFragment;
import com.app.model.protocol.SignInResultP;
import com.app.model.protocol.bean.SignInResultB;
import com.app.util.ScreenUtil;
import com.ixbevan.app.oledu.R;

import common.image.loader.ImageLoader;

import java.util.List;

public class SignSuccessDialog extends BaseDialogFragment {

    private TextView confirmButton;

    private SignInResultP signInResult;

    private LinearLayout contentLayout;

    private ImageLoader imageLoader=new ImageLoader(-1);



    /**
     * Opens the button's URL when the result has a button; the dialog closes either way.
     */
    private void onConfirmClick(View view){
        if (signInResult.getButton()!=null) {
            String url=signInResult.getButton().getUrl();
            ControllerFacade.getAccountController().openUrl(url);
        }
        dismissAllowingStateLoss();
    }

    /**
     * Removes earlier rows so that a repeated onStart does not show each reward twice.
     */
    private  void clearContent(){
        contentLayout.removeAllViews();
        Log.i("TAG","llContent fillContent");

    }

    private void onCloseClick(View view){
        dismissAllowingStateLoss();
    }


    @Override
    protected void initViews() {
        contentLayout = (LinearLayout) findDialogView(R.id.llContent);
        confirmButton = (TextView) findDialogView(R.id.tvConfirmBtn);

        findDialogView(R.id.ivClose).setOnClickListener(this::onCloseClick);
        confirmButton.setOnClickListener(view -> onConfirmClick(view));

        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Kept in a field so the same instance can be removed; without removal, each later layout pass
     * would add another full set of rows.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Log.i("TAG","llContent getMeasuredWidth="+contentLayout.getWidth());
            if (signInResult.getSign_result_data()!=null&&signInResult.getSign_result_data().size()>0){
                List<SignInResultB> list=signInResult.getSign_result_data();
                // Width and height use the same formula, so tiles are square: the container width
                // is split evenly over the items, minus twice dp2px(20). Example: a width of 900
                // with three items, and dp2px(20) returning 60, gives 300 - 120 = 180; the image
                // inside, less a dp2px(6) of 18, is 162. Integer division drops any remainder.
                int itemWidth=(
                                contentLayout.getWidth()/list.size())
                                -(ScreenUtil.dp2px(requireContext(),(float)20)*2);

                int itemHeight=(
                        contentLayout.getWidth()/list.size())
                        -(ScreenUtil.dp2px(requireContext(),(float)20)*2);
                Log.i("TAG","fillContent: itemWidth="+itemWidth);
                for (SignInResultB signInResult:list){
                    String text=signInResult.getText();

                    String imageUrl=signInResult.getImage_small_url();
                    View rowItem = LayoutInflater.from(getContext()).inflate(R.layout.view_sign_ereryday_success_item, null);

                    FrameLayout flParent=rowItem.findViewById(R.id.flParent);
                    LinearLayout.LayoutParams item_fl = (LinearLayout.LayoutParams)flParent.getLayoutParams();
                    item_fl.width=itemWidth;
                    item_fl.height=itemHeight;
                    flParent.setLayoutParams(item_fl);
                    ImageView imageView = rowItem.findViewById(R.id.ivIcon);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)imageView.getLayoutParams();
                    params.width=itemWidth-(ScreenUtil.dp2px(requireContext(),(float)6));
                    params.height=itemHeight-(ScreenUtil.dp2px(requireContext(),(float)6));
                    imageView.setLayoutParams(params);
                    imageLoader.displayImage(imageUrl, imageView);
                    TextView content=(TextView)rowItem.findViewById(R.id.tvContent);
                    content.setText(text);

                    // Rows share the width equally through weight 1 on a zero base width, and each
                    // row has a dp2px(6) margin on both sides.
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    param.weight=1;
                    param.rightMargin=ScreenUtil.dp2px(requireContext(), (float) 6);
                    param.leftMargin=ScreenUtil.dp2px(requireContext(), (float) 6);

                    contentLayout.addView(rowItem, param);
                }
            }
            // Unregistered after one run, so the rows are built once per registration.
            contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);

        }
    };

    public void setSignInResult(SignInResultP signInResult) {
        this.signInResult = signInResult;
    }


    @Override
    public void onStart() {
        super.onStart();
        if (signInResult.getButton()!=null){
            confirmButton.setText(signInResult.getButton().getName());
        }

        clearContent();
        // Removing before adding keeps a single registration, even though initViews already added
        // the listener.
        contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_sign_everyday_success_layout;
    }

}
