/*
 * Lets the user edit a personal signature passed in as an InfoForm and hands the edited text back
 * to the caller as the activity result. The field is prefilled and a counter shows its length out
 * of 250. Leaving through the back icon or the back key with changed text asks for confirmation in
 * a dialog that is built once and reused. Saving removes spaces from the text and finishes with
 * RESULT_OK.
 */
package com.app.yuewangame;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.app.activity.YWBaseActivity;
import com.app.form.InfoForm;
import com.app.model.ActivityManager;
import com.app.util.ScreenUtil;
import com.ixbevan.app.oledu.R;

/**
 * 设置个人签名界面
 */
public class SignatureActivity extends YWBaseActivity implements OnClickListener {
    EditText signatureEdit;
    TextView numberText;
    Button saveButton;
    Dialog discardDialog;
    View discardDialogView;
    /**
     * Original signature from the parameter; it may become null if the form holds none, and then
     * leaving never prompts.
     */
    private String signature = "";

    private void bindListeners() {
        saveButton.setOnClickListener(this);
        signatureEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field rather than just the change, e.g. 12 characters show as
                // 12/250.
                String content = signatureEdit.getText().toString().length() + "/250";
                numberText.setText(content);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
    }

    private void bindViews() {
        signatureEdit = (EditText) findViewById(R.id.edt_signature);
        numberText = (TextView) findViewById(R.id.tv_signature_num);
        saveButton = (Button) findViewById(R.id.btn_signature_sava);
        // The prefill sets the counter itself because this runs before bindListeners adds the
        // watcher.
        if (!TextUtils.isEmpty(signature)) {
            signatureEdit.setText(signature);
            String content = signature.length() + "/250";
            numberText.setText(content);
            // Puts the cursor at the end of the prefilled text.
            signatureEdit.setSelection(signature.length());
        }
    }

    public void dismissDialog() {
        if (discardDialog != null) {
            discardDialog.dismiss();
        }
    }

    public void saveSignature() {
        Intent data = new Intent();
        InfoForm mInfoForm = new InfoForm();
        // trim drops outer whitespace and replaceAll then removes every remaining space, e.g. " a
        // b " becomes "ab".
        mInfoForm.setMonologue(signatureEdit.getText().toString().trim().replaceAll(" ", ""));
        // The caller reads the form from the data extra.
        data.putExtra("data", mInfoForm);
        setResult(RESULT_OK, data);
        finish();
    }

    public void showDiscardDialog() {
        // Dialog and view are built once and reused; the texts and listeners are set again on
        // every call.
        if (discardDialog == null) {
            discardDialog = new Dialog(this, com.app.chat.R.style.custom_dialog2);
        }
        if (discardDialogView == null) {
            discardDialogView = LayoutInflater.from(this).inflate(R.layout.pop_details_delete, null, false);
        }
        discardDialog.setContentView(discardDialogView);
        final Button cancelButton = (Button) discardDialogView.findViewById(R.id.btn_pop_cancel);
        final Button sureButton = (Button) discardDialogView.findViewById(R.id.btn_pop_define);
        final TextView titleText = (TextView) discardDialogView.findViewById(R.id.txt_center_content);
        titleText.setText("你已修改我的签名，是否放弃修改？");
        sureButton.setText("放弃");
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        sureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                finish();
            }
        });

        discardDialog.setCancelable(true);
        discardDialog.show();
        WindowManager.LayoutParams params = discardDialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        //dialog 宽度为屏幕宽度的 80%
        float width = ScreenUtil.getScreenWidth(this);
        // Example: a 1080-pixel-wide screen gives an 864-pixel-wide dialog.
        params.width = (int) (width * 0.80);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        discardDialog.getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_signature_sava:// 保存
                saveSignature();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // bindViews relies on the layout and the signature from onCreateContent already being in
        // place.
        bindViews();
        bindListeners();
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_signature);
        super.onCreateContent(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        if (getParam() != null) {
            signature = ((InfoForm)getParam()).getMonologue();
        }
        setTitle("个性签名");
        setLeftPic(R.drawable.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares against the original text, e.g. original "hi" with field "hi!" shows
                // the dialog, while identical text finishes at once.
                if (signature != null && !signature.equals(signatureEdit.getText().toString()) ) {
                    showDiscardDialog();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Same check as the back icon, so both exits behave alike; the back key is handled
            // here and never passed on to super.
            if (signature != null && !signature.equals(signatureEdit.getText().toString()) ) {
                showDiscardDialog();
            } else {
                finish();
            }
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

}
