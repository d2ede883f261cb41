/*
 * Builds a Dialog with R.style.dialog as its default theme. It holds title, message and button
 * text fields plus three click listeners. All three listeners start as one shared instance that
 * cancels the dialog. onCreate and show only delegate to Dialog.
 */
package com.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.app.baseproduct.R;

public class YwBaseDiaolog extends Dialog implements DialogInterface {
  public static class DialogHolder{
    private YwBaseDiaolog dialog;
  }
  private String title;
  private String message;
  private String negativeText;
  private String positiveText;
  /**
   * cancel() goes through the dialog's cancel path rather than a plain dismiss.
   */
  private View.OnClickListener cancelClickListener =new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      YwBaseDiaolog.this.cancel();
    }
  };
  /**
   * Field initializers run in order, so this field and the next hold the same cancelling listener.
   * Reassigning one later leaves the others unchanged.
   */
  private View.OnClickListener bottomClickListener=cancelClickListener;
  private View.OnClickListener closeClickListener=bottomClickListener;

  public YwBaseDiaolog(@NonNull Context context) {
    this(context, R.style.dialog);
  }

  public YwBaseDiaolog(@NonNull Context context, int theme) {
    super(context, theme);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

  }

  @Override
  public void show() {
    super.show();
  }
}
