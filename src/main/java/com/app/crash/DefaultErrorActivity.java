/*
 * Crash screen driven by the configuration and error details that helper methods read from its
 * launching intent. onCreate first makes sure an AppCompat theme is in place and then inflates the
 * layout. It then wires a button that restarts or closes the app, an optional details button whose
 * dialog can copy the text to the clipboard, and an optional custom image.
 */
package com.app.crash;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.app.core.R;

/**
 * The default error activity, shown when the app has crashed
 */
public final class DefaultErrorActivity extends AppCompatActivity
{

    /**
     * Fetches the same details text the dialog shows from the launching intent and puts it on the
     * clipboard as plain text under a localized label.
     */
    private void copyErrorToClipboard()
    {
        String errorInformation = CrashReportHelper.getErrorDetailsFromIntent(this, getIntent());
        // Get the clipboard manager
        ClipboardManager clipboard
            = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy current error information
        ClipData clip =
            ClipData.newPlainText(getString(R.string.customactivityoncrash_error_activity_error_details_clipboard_label),
                errorInformation);
        clipboard.setPrimaryClip(clip);
    }

    @SuppressLint("PrivateResource")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // AppCompatActivity needs an AppCompat theme. The code treats a theme that does not define
        // windowActionBar as a non-AppCompat one and sets a stock AppCompat theme instead. This
        // must happen before setContentView so that the views inflate with it.
        final TypedArray typedArray = obtainStyledAttributes(R.styleable.AppCompatTheme);
        if (typedArray.hasValue(R.styleable.AppCompatTheme_windowActionBar) == false)
        {
            setTheme(R.style.Theme_AppCompat_Light_DarkActionBar);
        }
        // Frees the styled-attributes array once the check is done.
        typedArray.recycle();

        setContentView(R.layout.activity_default_error);

        // Setup the button that restarts the app, or closes it when no restart is possible
        final Button restartButton =
            (Button) findViewById(R.id.customactivityoncrash_error_activity_restart_button);
        // Declared final so the click listeners below can capture it.
        final CaocConfig config = CrashReportHelper.getConfigFromIntent(getIntent());
        // Restart needs both the flag and a restart activity class. If either is missing, the
        // button keeps its layout text and closes the app; for example, showRestartButton true
        // with no class still gives a close button.
        if (config.isShowRestartButton() && config.getRestartActivityClass() != null)
        {
            restartButton.setText(R.string.customactivityoncrash_error_activity_restart_app);
            restartButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The helper receives this activity and the config read from the intent.
                    CrashReportHelper.restartApplication(DefaultErrorActivity.this, config);
                }
            });
        }
        else
        {
            restartButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    CrashReportHelper.closeApplication(DefaultErrorActivity.this, config);
                }
            });
        }

        // Setup the button that shows the error details
        final Button moreInfoButton =
            (Button) findViewById(R.id.customactivityoncrash_error_activity_more_info_button);
        // When details are turned off, GONE removes the button from the layout so it takes no
        // space, rather than only hiding it.
        if (config.isShowErrorDetails())
        {
            moreInfoButton.setOnClickListener(new View.OnClickListener()
            {
                // The details text is fetched again on each press. The positive button has no
                // listener, so it only dismisses the dialog, while the neutral button copies the
                // text and shows a short toast.
                @Override
                public void onClick(View v)
                {
                    // We retrieve all the error data and show it
                    AlertDialog dialog =
                        new AlertDialog.Builder(DefaultErrorActivity.this).setTitle(R.string.customactivityoncrash_error_activity_error_details_title)
                                                                          .setMessage(CrashReportHelper.getErrorDetailsFromIntent(
                                                                              DefaultErrorActivity.this,
                                                                              getIntent()))
                                                                          .setPositiveButton(R.string.customactivityoncrash_error_activity_error_details_close,
                                                                              null)
                                                                          .setNeutralButton(R.string.customactivityoncrash_error_activity_error_details_copy,
                                                                              new DialogInterface.OnClickListener()
                                                                              {
                                                                                  @Override
                                                                                  public void onClick(
                                                                                      DialogInterface dialog,
                                                                                      int which
                                                                                  )
                                                                                  {
                                                                                      copyErrorToClipboard();
                                                                                      Toast.makeText(
                                                                                          DefaultErrorActivity.this,
                                                                                          R.string.customactivityoncrash_error_activity_error_details_copied,
                                                                                          Toast.LENGTH_SHORT
                                                                                      )
                                                                                           .show();
                                                                                  }
                                                                              })
                                                                          .show();
                    // The message view exists only after show() has built the dialog, so the size
                    // is set afterwards. The unit is raw pixels, so 16 px looks smaller on dense
                    // screens.
                    TextView textView = (TextView) dialog.findViewById(android.R.id.message);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16.0f);
                }
            });
        }
        else
        {
            moreInfoButton.setVisibility(View.GONE);
        }

        // With no configured drawable, the image view keeps whatever the layout defines; otherwise
        // the resource is loaded with the activity's theme.
        Integer errorDrawableResourceId = config.getErrorDrawable();
        ImageView errorImageView =
            (ImageView) findViewById(R.id.customactivityoncrash_error_activity_image);
        if (errorDrawableResourceId != null)
        {
            errorImageView.setImageDrawable(
                ResourcesCompat.getDrawable(getResources(), errorDrawableResourceId, getTheme()));

        }

    }

}
