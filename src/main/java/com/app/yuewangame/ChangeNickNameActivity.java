/*
 * Sets up the edit box and its live counter in onCreateContent, then checks the entry on save in
 * onClick. The counter watcher is attached before the current nickname is put into the box, so the
 * counter already shows that nickname's length when the screen opens. Saving an unchanged name
 * closes the screen without a result.
 */
package com.app.yuewangame;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.app.activity.YWBaseActivity;
import com.app.form.InfoForm;
import com.ixbevan.app.oledu.R;

/**
 * Edits the nickname. Opened with an {@link InfoForm} holding the current nickname (name); the new
 * one goes back to the caller as an InfoForm in the "data" extra with RESULT_OK. Nothing is sent to
 * the server here: the profile screen saves it with the rest of the profile.
 */
public class ChangeNickNameActivity extends YWBaseActivity implements View.OnClickListener {

    /**
     * Shown as the right-hand number of the counter, e.g. 5 characters give "5/12".
     */
    public static final int MAX_LENGTH = 12;

    private EditText nicknameEdit;
    private TextView numberText;
    /**
     * The nickname the screen was opened with. It stays "" when the parameter is missing or its
     * name is null, so the comparison in onClick never meets null.
     */
    private String nickname = "";

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_change_nickname);
        super.onCreateContent(savedInstanceState);
        Object param = getParam();
        if (param instanceof InfoForm && ((InfoForm) param).getName() != null) {
            nickname = ((InfoForm) param).getName();
        }
        setTitle("修改昵称");
        setLeftPic(R.drawable.icon_return_arrow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nicknameEdit = (EditText) findViewById(R.id.edt_nickname);
        numberText = (TextView) findViewById(R.id.tv_nickname_num);
        Button saveButton = (Button) findViewById(R.id.btn_nickname_save);
        saveButton.setOnClickListener(this);
        nicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the box itself rather than s; length() counts UTF-16 units, so an emoji
                // made of two units adds 2.
                numberText.setText(nicknameEdit.getText().length() + "/" + MAX_LENGTH);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        nicknameEdit.setText(nickname);
        // Puts the cursor after the last character.
        nicknameEdit.setSelection(nicknameEdit.getText().length());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btn_nickname_save) {
            return;
        }
        // Trimmed, so an entry of only spaces counts as empty and is refused.
        String name = nicknameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast("昵称不能为空");
            return;
        }
        // No setResult is called here, so the caller gets Android's default RESULT_CANCELED and
        // nothing is saved.
        if (name.equals(nickname)) {
            finish();
            return;
        }
        InfoForm form = new InfoForm();
        form.setName(name);
        Intent data = new Intent();
        data.putExtra("data", form);
        setResult(RESULT_OK, data);
        finish();
    }
}
