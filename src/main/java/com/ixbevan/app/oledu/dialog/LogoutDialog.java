/*
 * Shows a dialog with three buttons: close, go, and not. Every tap dismisses the dialog and clears
 * its reference. Only the "not" button also moves on, to UploadCourseActivity.
 */
package com.ixbevan.app.oledu.dialog;

import android.view.View;

import com.app.activity.BaseActivity;
import com.app.dialog.BaseProtocolDialog;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.activity.UploadCourseActivity;
import com.ixbevan.app.oledu.presenter.MainPresenter;

public class LogoutDialog extends BaseProtocolDialog {

    private MainPresenter item;
     private View closeView;


    public LogoutDialog(BaseActivity activity, MainPresenter item) {
        super(activity);
        this.item = item;

    }

    @Override
    public void show3() {

        super.show3();

        // The views are looked up after super.show3(), from the dialog that this method works
        // with.
        closeView = dialog.findViewById(R.id.imgView_close);
        closeView.setOnClickListener(this);
        dialog.findViewById(R.id.txt_go).setOnClickListener(this);
        dialog.findViewById(R.id.txt_not).setOnClickListener(this);


    }


    @Override
    public void onClick(View v) {
        // The close and go cases do nothing of their own; both just reach the shared dismiss
        // below.
        switch (v.getId()) {
            case R.id.imgView_close:
                break;
            case R.id.txt_go:
                break;
            case R.id.txt_not:
                // Navigation starts before the dialog is dismissed, using the activity held by the
                // base class.
                activity.goTo(UploadCourseActivity.class);
                break;
        }
        // After any tap the dialog field is set to null, so later code must not expect this dialog
        // object.
        dialog.dismiss();
        dialog = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_logout;
    }

}
