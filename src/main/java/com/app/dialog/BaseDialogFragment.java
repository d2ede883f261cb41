/*
 * Base for dialog fragments whose content comes from a subclass layout. onCreateView inflates
 * getLayoutId() into rootView, and onViewCreated then calls initViews(), so subclasses can look up
 * views with findDialogView there. onStart restyles the dialog window each time the fragment
 * starts, with a transparent background, centered and at full screen width. It also installs a
 * back-key hook that forwards to an optional BackPressListener. show() is skipped once the
 * FragmentManager has saved its state.
 */
package com.app.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.app.baseproduct.R;

public abstract class BaseDialogFragment extends DialogFragment {
  /**
   * Set in onCreateView and null before that, which is what findDialogView checks.
   */
  public View rootView;
  private BackPressListener backListener;

  public void setBackListener( BackPressListener backListener ) {
    this.backListener = backListener;
  }

  @Nullable
  @Override
  public View onCreateView( @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState ) {
    rootView = inflater.inflate( getLayoutId(), container, false );
    return rootView;
  }

  protected abstract int getLayoutId();

  protected abstract void initViews();

  @Override
  public void onStart() {
    super.onStart();

    Window window = getDialog().getWindow();
    window.setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT ) );
    window.setWindowAnimations( R.style.popupwindow_anim_style_center );

    WindowManager.LayoutParams layoutParams = window.getAttributes();
    layoutParams.gravity = Gravity.CENTER;
    // Width becomes the full display width in pixels, while height keeps whatever the window
    // already had.
    layoutParams.width = getResources().getDisplayMetrics().widthPixels;
    window.setAttributes( layoutParams );

    getDialog().setOnKeyListener( new DialogInterface.OnKeyListener() {
      @Override
      public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event ) {
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
          if( backListener != null ){
            backListener.onBackPressed();
          }
        }
        // Returning false lets the dialog handle back as usual after the listener runs. The
        // listener fires only for the key-up event, so once per press.
        return false;
      }
    } );
  }

  @Override
  public void onViewCreated( @NonNull View view, @Nullable Bundle savedInstanceState ) {
    super.onViewCreated( view, savedInstanceState );
    initViews();
  }

  protected boolean isShowable( FragmentManager manager ) {
    // Committing the show transaction after state is saved throws IllegalStateException, so show()
    // drops the call instead.
    return !manager.isStateSaved();
  }

  @Override
  public void show( FragmentManager manager, String tag ) {
    if( !isShowable( manager ) ) return;
    super.show( manager, tag );
  }

  /**
   * Returns null until onCreateView has run. Because the cast is unchecked, a wrong T surfaces as
   * a ClassCastException at the caller's assignment.
   */
  public <T extends View> T findDialogView( int resId ) {
    if( rootView == null ) return null;
    return (T) rootView.findViewById( resId );
  }

  public <T extends View> T findDialogViewOrNull( int resId ) {
    if( rootView == null ) return null;
    return (T) rootView.findViewById( resId );
  }

  public interface BackPressListener{
    void onBackPressed();
  }

}
