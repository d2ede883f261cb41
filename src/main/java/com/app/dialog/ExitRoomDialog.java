/*
 * Confirmation dialog for leaving a room, created only through ExitRoomController, which supplies
 * the listener and exposes the prompt text, show and dismiss. Confirm shows a toast, dismisses the
 * dialog and then calls the listener; cancel only dismisses.
 */
package com.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.baseproduct.R;
import com.app.controller.BaseController;
import com.app.utils.AppUtils;

public class ExitRoomDialog extends Dialog {

  private ExitRoomListener listener;
  //提示内容
  private TextView tvPrompt;

  private void initViews(){
    tvPrompt = (TextView) findViewById( R.id.tv_prompt );

    // 确认按钮
    findViewById( R.id.tv_exit_room_sure ).setOnClickListener( new View.OnClickListener() {
      @Override
      public void onClick( View v ) {
        BaseController.getAppController().showToast("action.finish.liveroom");
        dismiss();
        // The listener is set by the controller right after construction, and the controller is
        // the only caller of the private constructor.
        listener.onConfirm();
      }
    } );
    // 取消按钮
    findViewById( R.id.tv_exit_room_cancel ).setOnClickListener( new View.OnClickListener() {
      @Override
      public void onClick( View v ) {
        dismiss();
      }
    } );
  }

  private ExitRoomDialog( @NonNull Context context ) {
    super( context, R.style.dialog );
    // initViews must come after setContentView because it looks up views in this layout.
    setContentView( R.layout.layout_dialog_in_room );
    initViews();
  }

  public interface ExitRoomListener{
    void onConfirm();
  }

  public static class ExitRoomController{
    ExitRoomDialog dialog;

    public ExitRoomController( Context context, @NonNull ExitRoomListener listener ) {
      dialog = new ExitRoomDialog( context );
      dialog.listener = listener;
    }

    public void dismiss(){
      if( !AppUtils.isNull( dialog ) ){
        dialog.dismiss();
      }
    }

    /**
     * Returns this so calls chain, e.g. new ExitRoomController(ctx, l).setPrompt(text).show().
     */
    public ExitRoomController setPrompt(String prompt){
      if( !AppUtils.isNull( dialog ) ){
        dialog.tvPrompt.setText( prompt );
      }
      return this;
    }

    public void show(){
      if( !AppUtils.isNull( dialog ) ){
        dialog.show();
      }
    }
  }

}
