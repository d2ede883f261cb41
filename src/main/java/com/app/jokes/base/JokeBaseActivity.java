/*
 * Base activity whose onActivityResult passes every request code, result code and intent to the
 * account controller instead of handling them itself.
 */
package com.app.jokes.base;

import android.content.Intent;

import com.app.activity.YWBaseActivity;
import com.app.controller.ControllerFacade;

/**
 * 可以监测到onActivityResult
 */
public class JokeBaseActivity extends YWBaseActivity {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ControllerFacade.getAccountController().onActivityResult(requestCode,resultCode, data);
    }

}
