/*
 * Builds and shows the app's modal dialogs from inflated layouts: confirm/cancel prompts,
 * text-input prompts, insufficient-balance notices, a one-time guide image, a room-type picker and
 * sign-in results. One shared instance from getInstance keeps the most recently created Dialog in
 * a single field, so each show method replaces it and click handlers read that field when clicked,
 * not when built. Callers get results through the nested listener interfaces, and buttons call the
 * listener and close the dialog in an order that differs per method. The plainInput flag persists
 * across calls and changes every input dialog shown afterwards, and selectedTypeId is shared
 * between showRoomTypeDialog and the tag clicks wired in bindRoomTypeTags.
 */
package com.app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.baseproduct.R;
import com.app.controller.BaseController;
import com.app.controller.ControllerFacade;
import com.app.views.FlowLayout;
import com.app.widget.flowlayout.TagAdapter;
import com.app.widget.flowlayout.TagFlowLayout;
import com.app.model.RuntimeData;
import com.app.model.protocol.SignInResultP;
import com.app.model.protocol.bean.RoomsTypeB;
import com.app.ui.ToastManager;
import com.app.util.CacheStore;
import com.app.util.ScreenUtil;
import com.app.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Every show method writes the shared dialog field, so only the most recently created dialog is
 * reachable through getDialog.
 */
public class DialogManager {

    /**
     * Created on first use by getInstance and never reset by this class, so the state below lives
     * as long as it does.
     */
    private static DialogManager instance;
    /**
     * When true, the input dialogs switch their EditText to TYPE_CLASS_TEXT, overriding the
     * layout's input type. It stays set until setPlainInput(false), so enabling it for one dialog
     * also affects later ones.
     */
    private boolean plainInput = false;
    /**
     * Most recently created dialog. Button handlers read this field at click time, so replacing it
     * while an older dialog is open changes which dialog those handlers close.
     */
    private Dialog dialog;
    /**
     * Id of the room type currently chosen in the room-type dialog. 0 means none, and the sure
     * button accepts only values above 0. It is written by the preselection loop in
     * showRoomTypeDialog and by tag clicks here.
     */
    private int selectedTypeId;


    /**
     * Fills the flow layout with one tag per room type and makes the tags a single choice. The
     * isCheck flags on the caller's list are both the rendering state and the selection state.
     */
    private void bindRoomTypeTags(final Context context, final TagFlowLayout flowLayout, final List<RoomsTypeB> roomsTypeBList) {

        final TagAdapter<RoomsTypeB> adapter = new TagAdapter<RoomsTypeB>(roomsTypeBList) {
            @Override
            public View getView(FlowLayout parent, int position, RoomsTypeB roomsTypeB) {
                // Inflated with attachToRoot false so the adapter returns the view and the flow
                // layout adds it itself.
                TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.flow_layout_content,
                        flowLayout, false);
                tv.setText(roomsTypeB.getName());
                // The style follows isCheck, so after the flags change, a call to
                // notifyDataChanged is what redraws the selection.
                if (roomsTypeB.isCheck) {
                    tv.setBackgroundResource(R.drawable.shape_flow_layout_press);
                    tv.setTextColor(context.getResources().getColor(R.color.color_seletor_layout_press));
                } else {
                    tv.setBackgroundResource(R.drawable.shape_flow_layout_defalut);
                    tv.setTextColor(context.getResources().getColor(R.color.color_seletor_layout_defalut));
                }
                return tv;
            }
        };
        flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Every flag is cleared first so that exactly one tag is checked after a click.
                // For example, clicking the third of three tags leaves only index 2 checked, even
                // if the dialog opened with two preselected.
                for (int i = 0; i < roomsTypeBList.size(); i++) {
                    if (roomsTypeBList.get(i).isCheck) {
                        roomsTypeBList.get(i).isCheck = false;

                    }
                }
                // The id is recorded before the redraw so that the sure button in
                // showRoomTypeDialog reads the latest choice.
                selectedTypeId = roomsTypeBList.get(position).getId();
                roomsTypeBList.get(position).isCheck = true;
                // Rebuilds the tag views from the updated flags.
                adapter.notifyDataChanged();
                return false;
            }
        });
        // Setting the adapter renders the tags from the current isCheck flags, which
        // showRoomTypeDialog prepares before calling this method.
        flowLayout.setAdapter(adapter);
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards, with no
     * synchronization, so all callers share one object and its state.
     */
    public static DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }


    /**
     * Returns the last dialog built by any show method, which may already be closed. It is null
     * before the first dialog is created.
     */
    public Dialog getDialog() {
        return dialog;
    }

    public boolean isPlainInput() {
        return plainInput;
    }


    /**
     * 首次引导界面
     */
    public void showGuideOnce(Context context, String type, int mipmap) {
        // Runs only when ScreenUtil reports exactly Android O (API 26). On any other version the
        // guide is never shown and the cached flag is left untouched.
        if (ScreenUtil.getSdkVersion(context) != Build.VERSION_CODES.O) {
            return;
        }
        // Per-key once flag: the first call for a given type finds false and stores true before
        // showing. Later calls with the same type then skip for as long as CacheStore keeps that
        // value.
        boolean value = CacheStore.getInstance().getBoolean(type);
        if (!value) {
            value = !value;
            CacheStore.getInstance().putBoolean(type, value);
            // The dialog field is replaced only on the first call for this key; a skipped guide
            // leaves it as it was.
            dialog = new Dialog(context, R.style.custom_dialog2);
            LayoutInflater inflater = LayoutInflater.from(context);
            View v = inflater.inflate(R.layout.dialog_guide_view, null);
            ImageView imgView = v.findViewById(R.id.img_guide);
            // An id of 0 or below keeps whatever image the layout declares.
            if (mipmap > 0) {
                imgView.setImageResource(mipmap);
            }
            // Tapping the image closes the guide. Back also closes it, since the dialog is
            // cancelable.
            imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(true);
            dialog.setContentView(v);
            dialog.show();

            // Window attributes are changed after show(), sizing the window to the full screen
            // width and height that ScreenUtil reports.
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            //设置显示位置
            lp.gravity = Gravity.CENTER;
            //设置宽度
            lp.width = ScreenUtil.getScreenWidth(context);
            lp.height = ScreenUtil.getScreenHeight(context);
            dialog.getWindow().setAttributes(lp);
        }
    }

    /**
     * Affects every later input dialog until changed again; see the plainInput field.
     */
    public void setPlainInput(boolean plainInput) {
        this.plainInput = plainInput;
    }

    /**
     * 弹出输入框
     *
     * @param context
     */
    public void showChangeDialog(Context context, String titleStr, String messageStr, String hintStr, int isEdit,
                                 String cancleBtnStr, String surBtnStr,
                                 final DialogActionListener listener, TextWatcher textWatcher) {
        // Like showCommonDialog, a dialog that is already showing is closed first.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        dialog = new Dialog(context, R.style.custom_dialog2);
        LayoutInflater inflater = LayoutInflater.from(context);

        View v = inflater.inflate(R.layout.dialog_change_layout, null);


        TextView contentView = (TextView) v.findViewById(R.id.txt_center_message);
        Button cancleBtn = (Button) v.findViewById(R.id.btn_cancle_event);
        Button surBtn = (Button) v.findViewById(R.id.btn_sure_event);
        View iv_close = v.findViewById(R.id.iv_close);
        final EditText edit = (EditText) v.findViewById(R.id.edit_input_message);
        // The title falls back to a fixed default text when titleStr is empty, while the message,
        // hint and button labels fall back to empty strings.
        TextView titleView = (TextView) v.findViewById(R.id.txt_top_title);

        // 设置dialog
        titleView.setText(!TextUtils.isEmpty(titleStr) ? titleStr : "提示");
        contentView.setText(!TextUtils.isEmpty(messageStr) ? messageStr : "");
        cancleBtn.setText(!TextUtils.isEmpty(cancleBtnStr) ? cancleBtnStr : "");
        surBtn.setText(!TextUtils.isEmpty(surBtnStr) ? surBtnStr : "");

        edit.setHint(!TextUtils.isEmpty(hintStr) ? hintStr : "");
        // Switches to plain text only when enabled; otherwise the layout's own input type stays.
        if (isPlainInput()) {
            edit.setInputType(InputType.TYPE_CLASS_TEXT);//设置转换
        }
        // Any positive isEdit hides the cancel button, leaving the close icon and the sure button;
        // 0 or a negative value keeps both.
        if (isEdit > 0) {
            cancleBtn.setVisibility(View.GONE);
        }

        // The close icon cancels without calling any listener method, unlike the cancel button.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        cancleBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.cancleListener();
                dialog.cancel();
            }
        });

        // Passes the trimmed text to customListener, so "  abc " arrives as "abc". sureListener is
        // not called from this dialog.
        surBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.customListener(edit.getText().toString().trim());
                dialog.cancel();
            }
        });

        // Hooks the caller's watcher onto the input so it can react to each change while the
        // dialog is open.
        edit.addTextChangedListener(textWatcher);
        dialog.setContentView(v);
        // Not cancelable, so back does nothing and the dialog closes only through the close icon
        // or a button.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 弹出确定取消提示框
     *
     * @param context
     */
    public void showCommonDialog(Context context, String titleStr, String messageStr, String cancleBtnStr,
                                 String surBtnStr, final DialogActionListener listener) {
        // A dialog still showing from an earlier call is cancelled before the finishing check, so
        // it closes even when no new dialog follows.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        // Showing a window over a finishing Activity fails, so the method returns before creating
        // anything.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        dialog = new Dialog(context, R.style.custom_dialog2);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_common_layout, null);

        TextView contentView = (TextView) v.findViewById(R.id.txt_center_message);
        Button cancleBtn = (Button) v.findViewById(R.id.btn_cancle_event);
        Button surBtn = (Button) v.findViewById(R.id.btn_sure_event);
        TextView titleView = (TextView) v.findViewById(R.id.txt_top_title);

        // 设置dialog
        titleView.setText(!TextUtils.isEmpty(titleStr) ? titleStr : "");
        // An empty title removes the title view from the layout instead of leaving a blank line.
        if (TextUtils.isEmpty(titleStr)){
            titleView.setVisibility(View.GONE);
        }
        contentView.setText(!TextUtils.isEmpty(messageStr) ? messageStr : "");
        cancleBtn.setText(!TextUtils.isEmpty(cancleBtnStr) ? cancleBtnStr : "");
        surBtn.setText(!TextUtils.isEmpty(surBtnStr) ? surBtnStr : "");

        // Cancels before calling the listener, so a dialog that the listener opens through this
        // manager is not closed by this handler.
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
                listener.cancleListener();
            }
        });

        surBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Keeps the dialog this handler belongs to. If sureListener opens another dialog
                // through this manager and so replaces the field, the cancel below still closes
                // this one and leaves the new one open.
                Dialog shown = dialog;
                listener.sureListener();
                shown.cancel();
            }
        });

        dialog.setContentView(v);
        // Back does not close it; only the two buttons do.
        dialog.setCancelable(false);
        dialog.show();
    }


    /**
     * Two-button prompt with no title and fixed labels; only the sure button reaches the listener.
     */
    public void showConfirmDialog(Context context, String messageStr, final ConfirmListener listener) {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }


        dialog = new Dialog(context, R.style.custom_dialog2);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_common_layout, null);

        TextView contentView = (TextView) v.findViewById(R.id.txt_center_message);
        Button cancleBtn = (Button) v.findViewById(R.id.btn_cancle_event);
        Button surBtn = (Button) v.findViewById(R.id.btn_sure_event);
        TextView titleView = (TextView) v.findViewById(R.id.txt_top_title);
        titleView.setVisibility(View.GONE);
        contentView.setText(!TextUtils.isEmpty(messageStr) ? messageStr : "");
        cancleBtn.setText("取消");
        surBtn.setText("确定");
        // Cancel only closes the dialog, because ConfirmListener has no cancel callback.
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();

            }
        });

        surBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Closes first and then confirms, so the confirm callback may open another dialog
                // through this manager without it being closed here.
                dialog.cancel();
                listener.confirm();
            }
        });

        dialog.setContentView(v);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 只有标题的确定取消弹框
     */
    public void showTitleDialog(final Context context,String titleStr,
                                 String cancleBtnStr,
                                String surBtnStr, final DialogActionListener listener) {
        // Same prompt as showCommonDialog but built on a title-only layout with no message view.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        dialog = new Dialog(context, R.style.custom_dialog2);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_common_layout2, null);
        Button cancleBtn = (Button) v.findViewById(R.id.btn_cancle_event);
        Button surBtn = (Button) v.findViewById(R.id.btn_sure_event);
        TextView titleView = (TextView) v.findViewById(R.id.txt_top_title);

        // 设置dialog

        titleView.setText(!TextUtils.isEmpty(titleStr) ? titleStr : "");
        cancleBtn.setText(!TextUtils.isEmpty(cancleBtnStr) ? cancleBtnStr : "");
        surBtn.setText(!TextUtils.isEmpty(surBtnStr) ? surBtnStr : "");

        // Cancel closes first and then notifies; sure notifies first and then closes.
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
                listener.cancleListener();

            }
        });

        surBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.sureListener();
                dialog.cancel();
            }
        });

        dialog.setContentView(v);
        dialog.setCancelable(false);
        dialog.show();
    }


    /**
     * Message-only prompt that, unlike the others here, closes on back or an outside tap. Those
     * two paths call neither listener method.
     */
    public void showFansCallupDialog(final Context context, String messageStr,
                                 String cancleBtnStr,
                                 String surBtnStr, final DialogActionListener listener) {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        dialog = new Dialog(context, R.style.custom_dialog2);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_fans_callup, null);

        TextView contentView = (TextView) v.findViewById(R.id.txt_center_message);
        Button cancleBtn = (Button) v.findViewById(R.id.btn_cancle_event);
        Button surBtn = (Button) v.findViewById(R.id.btn_sure_event);

        // 设置dialog

        contentView.setText(!TextUtils.isEmpty(messageStr) ? messageStr : "");
        cancleBtn.setText(!TextUtils.isEmpty(cancleBtnStr) ? cancleBtnStr : "");
        surBtn.setText(!TextUtils.isEmpty(surBtnStr) ? surBtnStr : "");

        cancleBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
                listener.cancleListener();

            }
        });

        surBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.sureListener();
                dialog.cancel();
            }
        });

        dialog.setContentView(v);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
    /**
     * 群组弹框
     *
     * @param context
     */
    public void showGroupDialog(final Context context, String titleStr, String messageStr, String cancleBtnStr,
                                String surBtnStr, String surColor, final DialogActionListener listener) {
        // Like showCommonDialog, but the title falls back to a fixed default and the sure label
        // can be recoloured.
        dialog = new Dialog(context, R.style.custom_dialog2);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_group_layout, null);


        TextView contentView = (TextView) v.findViewById(R.id.txt_center_message);
        Button cancleBtn = (Button) v.findViewById(R.id.btn_cancle_event);
        Button surBtn = (Button) v.findViewById(R.id.btn_sure_event);
        TextView titleView = (TextView) v.findViewById(R.id.txt_top_title);
        // 设置dialog

        titleView.setText(!TextUtils.isEmpty(titleStr) ? titleStr : "提示");
        contentView.setText(!TextUtils.isEmpty(messageStr) ? messageStr : "");
        cancleBtn.setText(!TextUtils.isEmpty(cancleBtnStr) ? cancleBtnStr : "");
        surBtn.setText(!TextUtils.isEmpty(surBtnStr) ? surBtnStr : "");
        // surColor must be in a format that Color.parseColor accepts, such as "#FF5A5A" or
        // "#80FF5A5A". An unrecognised string makes parseColor throw IllegalArgumentException
        // before the dialog is shown.
        if (!TextUtils.isEmpty(surColor)) {
            surBtn.setTextColor(Color.parseColor(surColor));
        }
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                listener.cancleListener();
                dialog.cancel();
            }
        });

        surBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.sureListener();
                dialog.cancel();
            }
        });

        dialog.setContentView(v);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 弹出输入框
     *
     * @param context
     */
    public void showInputDialog(Context context, String titleStr, String messageStr, String hintStr, int isEdit,
                                String cancleBtnStr, String surBtnStr,
                                final DialogActionListener listener) {
        // Input prompt that, unlike showChangeDialog, can be closed by back with no callback and
        // takes no text watcher.
        dialog = new Dialog(context, R.style.custom_dialog2);
        LayoutInflater inflater = LayoutInflater.from(context);

        View v = inflater.inflate(R.layout.dialog_input_layout, null);


        TextView contentView = (TextView) v.findViewById(R.id.txt_center_message);
        Button cancleBtn = (Button) v.findViewById(R.id.btn_cancle_event);
        Button surBtn = (Button) v.findViewById(R.id.btn_sure_event);
        final EditText edit = (EditText) v.findViewById(R.id.edit_input_message);
        TextView titleView = (TextView) v.findViewById(R.id.txt_top_title);
        // 设置dialog

        titleView.setText(!TextUtils.isEmpty(titleStr) ? titleStr : "提示");
        contentView.setText(!TextUtils.isEmpty(messageStr) ? messageStr : "");
        cancleBtn.setText(!TextUtils.isEmpty(cancleBtnStr) ? cancleBtnStr : "");
        surBtn.setText(!TextUtils.isEmpty(surBtnStr) ? surBtnStr : "");

        edit.setHint(!TextUtils.isEmpty(hintStr) ? hintStr : "");

        if (isPlainInput()) {
            edit.setInputType(InputType.TYPE_CLASS_TEXT);//设置转换
        }
        // With cancel hidden, the sure button gets the full screen width as its width and 40-pixel
        // side margins, since setMargins takes pixels.
        if (isEdit > 0) {
            cancleBtn.setVisibility(View.GONE);
            //确定按钮宽度
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth(context), LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(40, 0, 40, 0);
            surBtn.setLayoutParams(lp);
        }

        cancleBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.cancleListener();
                dialog.cancel();
            }
        });

        surBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Captured before the callback for the same reason as in showCommonDialog: the
                // listener may open another dialog through this manager, and this one must still
                // be the one cancelled.
                Dialog shown = dialog;
                listener.customListener(edit.getText().toString().trim());
                shown.cancel();
            }
        });

        dialog.setContentView(v);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Insufficient-balance notice chosen by type. "diamond" and "gold" each get their own icon,
     * fixed message and action button label; any other value shows a third fixed message with the
     * action button hidden.
     */
    public void showNoPowerDialog(Context context, String type, String tagUrl) {
        dialog = new Dialog(context, R.style.custom_dialog2);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_no_power, null);

        Button sureBtn = (Button) v.findViewById(R.id.btn_sure);
        TextView showMsg = (TextView) v.findViewById(R.id.txt_show_msg);
        Button cancleBtn = (Button) v.findViewById(R.id.btn_cancle);
        ImageView showLogo = (ImageView) v.findViewById(R.id.icon_logo);


        // Uses String.equals, so type must not be null and the comparison is case-sensitive.
        if (type.equals("diamond")) {
            showLogo.setImageResource(R.drawable.icon_nopower_dimond);
            showMsg.setText("您的钻石余额不足，请充值后再赠送");
            sureBtn.setText("去充值");
        } else if (type.equals("gold")) {
            showLogo.setImageResource(R.drawable.icon_nopower_money);
            showMsg.setText("您的金币余额不足，请赚取金币后再赠送");
            sureBtn.setText("赚金币");
        } else {
            showMsg.setText("你没有足够的背包礼物！");
            sureBtn.setVisibility(View.GONE);
        }

        sureBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The click checks type again instead of storing state. type and tagUrl can be
                // captured from the parameters because they are never reassigned.
                if (type.equals("diamond")) {
                    if (!TextUtils.isEmpty(tagUrl)) {
                        if (tagUrl.startsWith("url")) {//url跳转
                            ControllerFacade.getAccountController().openUrl(tagUrl);
                        } else {
                            ControllerFacade.getAccountController().openWebPage(tagUrl, true);
                        }
                    }
                } else if (type.equals("gold")) {
                    // Gold opens the fixed route whatever tagUrl holds.
                    ControllerFacade.getAccountController().openUrl("url://m/users/works");
                }
                // The dismiss runs on every path, including an empty tagUrl.
                dialog.dismiss();
            }
        });


        cancleBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(v);
        dialog.setCancelable(true);
        dialog.show();
    }


    /**
     * Same as showNoPowerDialog, except that msg replaces the fixed diamond and gold texts and the
     * gold action goes through goTo with the URL from getEarnGoldUrl. For other types msg is
     * ignored.
     */
    public void showNoPowerDialogWithMessage(Context context, @NonNull String msg,  String type, String tagUrl) {
        dialog = new Dialog(context, R.style.custom_dialog2);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_no_power, null);

        Button sureBtn =  v.findViewById(R.id.btn_sure);
        TextView showMsg =  v.findViewById(R.id.txt_show_msg);
        Button cancleBtn =  v.findViewById(R.id.btn_cancle);
        ImageView showLogo =  v.findViewById(R.id.icon_logo);

        if (type.equals("diamond")) {
            showLogo.setImageResource(R.drawable.icon_nopower_dimond);
            showMsg.setText(msg);
            sureBtn.setText("去充值");
        } else if (type.equals("gold")) {
            showLogo.setImageResource(R.drawable.icon_nopower_money);
            showMsg.setText(msg);
            sureBtn.setText("赚金币");
        } else {
            showMsg.setText("你没有足够的背包礼物！");
            sureBtn.setVisibility(View.GONE);
        }

        sureBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (type.equals("diamond")) {
                    if (!TextUtils.isEmpty(tagUrl)) {
                        if (tagUrl.startsWith("url")) {//url跳转
                            ControllerFacade.getAccountController().openUrl(tagUrl);
                        } else {
                            ControllerFacade.getAccountController().openWebPage(tagUrl, true);
                        }
                    }
                } else if (type.equals("gold")) {
                    BaseController.getAppController().goTo(ControllerFacade.getAccountController().getEarnGoldUrl(), null);

                }
                dialog.dismiss();
            }
        });


        cancleBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(v);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * 接口回调
     */
    public interface DialogActionListener {
        /**
         * Called by the cancel buttons; close icons, back presses and outside taps do not call it.
         */
        void cancleListener();

        /**
         * Called by the sure buttons of the prompts without input and by both sign-in dialogs.
         */
        void sureListener();

        /**
         * Receives the trimmed input String from the input dialogs, typed as Object, so
         * implementations cast it.
         */
        void customListener(Object text);
    }

    /**
     * 弹出房间密码输入框
     */
    public void showRoomPasswordDialog(final RoomPasswordListener listener) {
        // Uses the Activity that RuntimeData reports as current instead of a caller-supplied
        // context, and reuses the input layout with fixed texts.
        dialog = new Dialog(RuntimeData.getInstance().getCurrentActivity(), R.style.custom_dialog2);
        LayoutInflater inflater = LayoutInflater.from(RuntimeData.getInstance().getCurrentActivity());

        View v = inflater.inflate(R.layout.dialog_input_layout, null);


        TextView contentView = (TextView) v.findViewById(R.id.txt_center_message);
        Button cancleBtn = (Button) v.findViewById(R.id.btn_cancle_event);
        Button surBtn = (Button) v.findViewById(R.id.btn_sure_event);
        final EditText edit = (EditText) v.findViewById(R.id.edit_input_message);
        TextView titleView = (TextView) v.findViewById(R.id.txt_top_title);
        titleView.setText("房间已加锁");
        contentView.setText("");
        cancleBtn.setText("取消");
        surBtn.setText("进入");
        edit.setHint("请输入密码");

        // plainInput decides whether the password shows as plain text; otherwise the layout's
        // input type applies.
        if (isPlainInput()) {
            edit.setInputType(InputType.TYPE_CLASS_TEXT);//设置转换
        }

        cancleBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        surBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Closes first and then hands over the trimmed text, so onInput may open another
                // dialog through this manager without this handler closing it. Cancel and back
                // produce no callback.
                dialog.cancel();
                listener.onInput(edit.getText().toString().trim());
            }
        });

        dialog.setContentView(v);
        dialog.setCancelable(true);
        dialog.show();
    }


    /**
     * 创建房间选择房间类型
     */

    public void showRoomTypeDialog(final Context context, final List<RoomsTypeB> list, String[] checkArray,
                                   String titleStr, String sureStr, String roomName, final RoomTypeListener listener) {
        // A null list shows nothing and calls no listener. An empty list still shows the dialog,
        // but the sure button can never pass the type check.
        if (list==null){
            return;
        }
        // Reset so that a choice from an earlier dialog is not carried over.
        selectedTypeId = 0;
        // Preselects every item whose id appears in checkArray, with entries parsed by
        // Integer.parseInt, which throws NumberFormatException on non-numeric text. selectedTypeId
        // ends as the id of the last matching item in list order: ids [1,2,3] with checkArray
        // {"3","1"} check items 1 and 3 and leave selectedTypeId at 3.
        for (int i = 0; i<list.size();i++){
            list.get(i).isCheck = false;
            if (checkArray!=null) {
                for (int j = 0; j < checkArray.length; j++) {
                    if (list.get(i).getId() == Integer.parseInt(checkArray[j])) {
                        list.get(i).isCheck = true;
                        selectedTypeId = Integer.parseInt(checkArray[j]);
                        break;

                    }else {
                        list.get(i).isCheck = false;
                    }
                }
            }
        }
        // Any open dialog is dismissed only after the list is prepared; a null list has already
        // returned, leaving an earlier dialog as it was.
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }

        dialog = new Dialog(context, R.style.custom_dialog2);
        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.dialog_room_type, null);

        TextView mTxtTitle = view.findViewById(R.id.txt_title);
        EditText mEtRoomName = view.findViewById(R.id.edit_room_name);
        // The name is prefilled only when given; the title and sure label likewise keep the layout
        // text when empty.
        if (!TextUtils.isEmpty(roomName)){
            mEtRoomName.setText(roomName);
        }

        final TagFlowLayout mFlowLayoutRoom = view.findViewById(R.id.flow_layout_room);
        final Button btnCancle = view.findViewById(R.id.btn_cancle);
        final Button btnSure = view.findViewById(R.id.btn_sure);

        if (!TextUtils.isEmpty(titleStr)){
            mTxtTitle.setText(titleStr);
        }
        if (!TextUtils.isEmpty(sureStr)){
            btnSure.setText(sureStr);
        }
        // Tag clicks wired here update isCheck and selectedTypeId, which the sure button reads.
        bindRoomTypeTags(context, mFlowLayoutRoom, list);

        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog and reports null to the listener; a back press closes
                // it and reports nothing.
                if (!AppUtils.isNull(dialog))
                    dialog.dismiss();
                listener.onRoomTypeSelected(null);
            }
        });
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trims the name and then removes every space character, so " my room " becomes
                // "myroom". replaceAll(" ", "") matches only spaces, so a tab inside the name is
                // kept.
                String roomName = mEtRoomName.getText().toString().trim();
               roomName = roomName.replaceAll(" ","");
                // Checks the name first and the type second. A failed check shows a centred toast
                // and keeps the dialog open.
                if (!TextUtils.isEmpty(roomName)){
                    if (selectedTypeId>0){
                        // The result is always two strings: index 0 is the name and index 1 is the
                        // type id in decimal, for example ["myroom", "3"].
                        List<String> resultList = new ArrayList<>();
                        resultList.add(roomName);
                        resultList.add(String.valueOf(selectedTypeId));
                        listener.onRoomTypeSelected(resultList);
                        dialog.dismiss();
                    }else {
                        ToastManager.getInstance().showCentered(context,"请选择一种类型.");
                    }

                }else {
                    ToastManager.getInstance().showCentered(context,"房间名称不能为空.");
                }

            }
        });

        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.show();

    }


    /**
     * Receives the trimmed password text; only the enter button calls it.
     */
    public interface RoomPasswordListener {
        void onInput(String input);
    }

    public interface RoomTypeListener {
        /**
         * Gets [name, typeId] on success, or null when the cancel button is pressed.
         */
        void onRoomTypeSelected(List<String>  typeName);

    }

    /**
     * Shows a sign-in result full screen. The tip and message replace the layout's texts only when
     * non-empty, and a null context shows nothing.
     */
    public void showSignInDialog(Context context, SignInResultP result, final DialogActionListener listener) {
        if (context == null){
            return;
        }
        dialog = new Dialog(context, R.style.custom_dialog2);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_sign_in, null);

        Button btnSignIn = v.findViewById(R.id.btn_sign_in);
        TextView txtGetMoney = v.findViewById(R.id.txt_get_money);
        View dialogLayout = v.findViewById(R.id.layout_sign_in);
        TextView txtSignContinuous = v.findViewById(R.id.txt_continuous_signin);

        if (!TextUtils.isEmpty(result.getTip())) {
            txtGetMoney.setText(result.getTip());
        }
        if (!TextUtils.isEmpty(result.getMessage())) {
            txtSignContinuous.setText(result.getMessage());
        }

        // The button and the whole layout both call sureListener and then dismiss. The dialog is
        // not cancelable, so one of these taps is the user's only way to close it.
        btnSignIn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.sureListener();
                dialog.dismiss();
            }
        });

        dialogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.sureListener();
                dialog.dismiss();
            }
        });

        dialog.setContentView(v);
        dialog.setCancelable(false);
        dialog.show();
        // Sized after show() to the full screen dimensions from ScreenUtil, as in showGuideOnce.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        //设置显示位置
        lp.gravity = Gravity.CENTER;
        //设置宽度
        lp.width = ScreenUtil.getScreenWidth(context);
        lp.height = ScreenUtil.getScreenHeight(context);
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Same flow as showSignInDialog over the dialog_sign_in_hi layout.
     */
    public void showSignInHiDialog(Context context, SignInResultP result,  final DialogActionListener listener) {
        dialog = new Dialog(context, R.style.custom_dialog2);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_sign_in_hi, null);

        Button btnSignIn = v.findViewById(R.id.btn_sign_in);
        TextView txtGetMoney = v.findViewById(R.id.txt_get_money);
        View dialogLayout = v.findViewById(R.id.layout_sign_in);
        TextView txtSignContinuous = v.findViewById(R.id.txt_continuous_signin);

        if (!TextUtils.isEmpty(result.getTip())) {
            txtGetMoney.setText(result.getTip());
        }
        if (!TextUtils.isEmpty(result.getMessage())) {
            txtSignContinuous.setText(result.getMessage());
        }

        btnSignIn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.sureListener();
                dialog.dismiss();
            }
        });

        dialogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.sureListener();
                dialog.dismiss();
            }
        });

        dialog.setContentView(v);
        dialog.setCancelable(false);
        dialog.show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        //设置显示位置
        lp.gravity = Gravity.CENTER;
        //设置宽度
        lp.width = ScreenUtil.getScreenWidth(context);
        lp.height = ScreenUtil.getScreenHeight(context);
        dialog.getWindow().setAttributes(lp);
    }

    /**
     *
     * 确认框
     */
    public interface ConfirmListener {
        /**
         * Called only by the sure button of showConfirmDialog, after that dialog is cancelled.
         */
        void confirm();
    }

}
