/*
 * Bottom dialog for tuning the local voice with eight seek bars: pitch, an equalizer band and
 * gain, and five reverb values. onProgressChanged stores each bar's progress in a field and shows
 * the mapped value in its label. Nothing reaches the engine until submit, which sends all eight
 * values through AgoraHelper's RTC engine and closes the dialog. Cancel sends voice changer 0 and
 * closes without touching the stored values. onCreateDialog builds the dialog from the context
 * kept in onAttach, and onStart places the window and moves the bars back to the stored values.
 */
package com.app.chatRoom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.app.chatroomwidget.R;
import com.io.agoralib.AgoraHelper;

public class VoicePreviewDialog extends DialogFragment implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    private Context context;
    private SeekBar pitchSeek;
    private SeekBar eqBandSeek;
    private SeekBar eqGainSeek;
    private SeekBar reverbSeek1;
    private SeekBar reverbSeek2;
    private SeekBar reverbSeek3;
    private SeekBar reverbSeek4;
    private SeekBar reverbSeek5;
    private TextView pitchLabel;
    private TextView eqBandLabel;
    private TextView eqGainLabel;
    private TextView reverbLabel1;
    private TextView reverbLabel2;
    private TextView reverbLabel3;
    private TextView reverbLabel4;
    private TextView reverbLabel5;
    private TextView submitButton;
    private TextView cancelButton;
    /**
     * Raw seek bar progress, kept across openings of this instance. The mapping to engine values
     * is applied only in the labels and on submit.
     */
    private int pitchValue;
    private int eqBandValue;
    private int eqGainValue;
    private int reverbValue1;
    private int reverbValue2;
    private int reverbValue3;
    private int reverbValue4;
    private int reverbValue5;

    /**
     * Every bar and both buttons report to this fragment, which tells them apart by comparing
     * references.
     */
    private void initViews(Dialog dialog) {
        pitchSeek = dialog.findViewById(R.id.seek1);
        eqBandSeek = dialog.findViewById(R.id.seek21);
        eqGainSeek = dialog.findViewById(R.id.seek22);
        reverbSeek1 = dialog.findViewById(R.id.seek31);
        reverbSeek2 = dialog.findViewById(R.id.seek32);
        reverbSeek3 = dialog.findViewById(R.id.seek33);
        reverbSeek4 = dialog.findViewById(R.id.seek34);
        reverbSeek5 = dialog.findViewById(R.id.seek35);
        pitchLabel = dialog.findViewById(R.id.tv_seek1);
        eqBandLabel = dialog.findViewById(R.id.tv_seek21);
        eqGainLabel = dialog.findViewById(R.id.tv_seek22);
        reverbLabel1 = dialog.findViewById(R.id.tv_seek31);
        reverbLabel2 = dialog.findViewById(R.id.tv_seek32);
        reverbLabel3 = dialog.findViewById(R.id.tv_seek33);
        reverbLabel4 = dialog.findViewById(R.id.tv_seek34);
        reverbLabel5 = dialog.findViewById(R.id.tv_seek35);
        submitButton = dialog.findViewById(R.id.tv_submit);
        cancelButton = dialog.findViewById(R.id.tv_cancel);
        pitchSeek.setOnSeekBarChangeListener(this);
        eqBandSeek.setOnSeekBarChangeListener(this);
        eqGainSeek.setOnSeekBarChangeListener(this);
        reverbSeek1.setOnSeekBarChangeListener(this);
        reverbSeek2.setOnSeekBarChangeListener(this);
        reverbSeek3.setOnSeekBarChangeListener(this);
        reverbSeek4.setOnSeekBarChangeListener(this);
        reverbSeek5.setOnSeekBarChangeListener(this);
        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            // Only the voice changer is reset; the pitch, equalizer and reverb settings already
            // sent and the stored progress all stay.
            AgoraHelper.getInstance().getRtcEngine().setLocalVoiceChanger(0);
            dismiss();
        } else if (v == submitButton) {
            // Seek bar progress is shifted into the engine's value ranges.
            if (pitchValue >= 0) {
                // Progress p maps to (p + 5) / 10, so 0 gives 0.5, 5 gives 1.0 and 15 gives 2.0.
                AgoraHelper.getInstance().getRtcEngine().setLocalVoicePitch((pitchValue + 5) / 10.0f);
            }
            if (eqGainValue >= 0) {
                // The band is sent with the gain, as the sliders show them. Gain progress 0 sends
                // -15, 15 sends 0, and 20 sends 5.
                AgoraHelper.getInstance().getRtcEngine().setLocalVoiceEqualization(eqBandValue, eqGainValue - 15);
            }
            // Reverb keys 0 and 1 are shifted down by 20, so progress 0 sends -20 and 20 sends 0.
            // Keys 2 to 4 are sent unchanged.
            AgoraHelper.getInstance().getRtcEngine().setLocalVoiceReverb(0, reverbValue1 - 20);
            AgoraHelper.getInstance().getRtcEngine().setLocalVoiceReverb(1, reverbValue2 - 20);
            AgoraHelper.getInstance().getRtcEngine().setLocalVoiceReverb(2, reverbValue3);
            AgoraHelper.getInstance().getRtcEngine().setLocalVoiceReverb(3, reverbValue4);
            AgoraHelper.getInstance().getRtcEngine().setLocalVoiceReverb(4, reverbValue5);
            dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog bottomSheetDialog = new Dialog(context);
        bottomSheetDialog.setContentView(R.layout.dialog_voice_pre);
        initViews(bottomSheetDialog);
        return bottomSheetDialog;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Labels use the same mapping as submit, so pitch progress 10 shows 1.5 and gain progress
        // 15 shows 0.
        if (seekBar == pitchSeek) {
            pitchValue = progress;
            pitchLabel.setText("当前：" + (pitchValue + 5) / 10.0f);
        } else if (seekBar == eqBandSeek) {
            eqBandValue = progress;
            eqBandLabel.setText("当前：" + progress);
        } else if (seekBar == eqGainSeek) {
            eqGainValue = progress;
            eqGainLabel.setText("当前：" + (eqGainValue - 15));
        } else if (seekBar == reverbSeek1) {
            reverbValue1 = progress;
            reverbLabel1.setText("当前：" + (progress - 20));
        } else if (seekBar == reverbSeek2) {
            reverbValue2 = progress;
            reverbLabel2.setText("当前：" + (progress - 20));
        } else if (seekBar == reverbSeek3) {
            reverbValue3 = progress;
            reverbLabel3.setText("当前：" + progress);
        } else if (seekBar == reverbSeek4) {
            reverbValue4 = progress;
            reverbLabel4.setText("当前：" + progress);
        } else if (seekBar == reverbSeek5) {
            reverbValue5 = progress;
            reverbLabel5.setText("当前：" + progress);
        }
    }

    /**
     * Only progress changes matter; the start and end of a touch are ignored.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setWindowAnimations(R.style.popupwindow_anim_style);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // The window is anchored to the bottom at full screen width, over a transparent
        // background.
        windowParams.gravity = Gravity.BOTTOM;
        windowParams.width = getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(windowParams);
        // Restores the positions kept from an earlier opening of this instance. setProgress
        // refreshes each label through onProgressChanged when the value differs. Zero values other
        // than pitch and gain leave the layout's default position.
        if (pitchValue >= 0) {
            pitchSeek.setProgress(pitchValue);
        }
        if (eqBandValue > 0) {
            eqBandSeek.setProgress(eqBandValue);
        }
        if (eqGainValue >= 0) {
            eqGainSeek.setProgress(eqGainValue);
        }
        if (reverbValue1 > 0) {
            reverbSeek1.setProgress(reverbValue1);
        }
        if (reverbValue2 > 0) {
            reverbSeek2.setProgress(reverbValue2);
        }
        if (reverbValue3 > 0) {
            reverbSeek3.setProgress(reverbValue3);
        }
        if (reverbValue4 > 0) {
            reverbSeek4.setProgress(reverbValue4);
        }
        if (reverbValue5 > 0) {
            reverbSeek5.setProgress(reverbValue5);
        }
    }
}
