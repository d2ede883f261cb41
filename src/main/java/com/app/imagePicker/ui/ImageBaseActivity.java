package com.app.imagePicker.ui;

import com.app.activity.BaseActivity;

/**
 * Base of the picker pages: the app's page base (toasts, progress, permission answers).
 */
public class ImageBaseActivity extends BaseActivity {
}
