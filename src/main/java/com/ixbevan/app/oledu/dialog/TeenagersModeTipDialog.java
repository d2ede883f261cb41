/*
 * Wraps a plain Dialog that tells the user about teenager mode, with its text taken from a
 * SignBoxP. The dialog is built in the constructor, so showTip only sets the text and shows it.
 * Both buttons call the listener's onConfirm, and the mode button also opens the parent-monitor
 * URL when one is present.
 */
package com.ixbevan.app.oledu.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.app.controller.ControllerFacade;
import com.app.model.protocol.SignBoxP;
import com.ixbevan.app.oledu.R;

public class TeenagersModeTipDialog {


    private Activity activity;
    private Dialog dialog;
    private TextView contentView;
    private TextView cancelView;
    private TextView modeView;
    private TeenagersModeListener listener;
    private SignBoxP signBox;


    public TeenagersModeTipDialog(Activity activity){
        this.activity=activity;
        initView();
    }

    /**
     * Both clicks close the dialog: cancel closes it before notifying the listener, and the mode
     * button closes it after.
     */
    private  void initView(){
        dialog = new Dialog(activity, R.style.myDialogTheme);
        dialog.setContentView(R.layout.dialog_teenagers_mode_tip);
        contentView=dialog.findViewById(R.id.tv_content);
        modeView=dialog.findViewById(R.id.tv_teenagers_mode);
        cancelView=dialog.findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (TeenagersModeTipDialog.this.listener!=null){
                    TeenagersModeTipDialog.this.listener.onConfirm();
                }
            }
        });
        modeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (listener!=null){
                    listener.onConfirm();
                }
                if (signBox!=null&&signBox.getParent_monitor_url()!=null){
                    ControllerFacade.getAccountController().openUrl(signBox.getParent_monitor_url());
                }
                dialog.dismiss();
            }
        });
    }



    public void setListener(TeenagersModeListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the dialog only when it is not already showing and the activity is not finishing; a
     * call while it is showing just updates the text.
     */
    public void showTip(SignBoxP signBox) {
        this.signBox = signBox;
        if (contentView!=null){
            contentView.setText(signBox.getParent_monitor_content());
        }
        if(dialog!=null&&!dialog.isShowing()&&!activity.isFinishing()){
            dialog.show();
        }
    }

    public interface TeenagersModeListener{
        void onConfirm();
    }

}
