/*
 * Bottom dialog that lists six voice presets in a three-column grid. Tapping one applies it
 * through AgoraHelper by its list index and closes the dialog. onAttach keeps the context that
 * onCreateDialog uses to build a plain Dialog, fill in the preset names once and attach
 * VoiceAdapter. selectedIndex lives in the fragment, so reopening the same instance shows the last
 * choice marked.
 */
package com.app.chatRoom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.chatroomwidget.R;
import com.io.agoralib.AgoraHelper;

import java.util.ArrayList;
import java.util.List;

public class VoiceChangerDialog extends DialogFragment {
    RecyclerView recyclerView;
    /**
     * Index into voiceNames of the preset in use; it starts at 0, the first entry.
     */
    private int selectedIndex = 0;
    private List<String> voiceNames = new ArrayList<>();
    private Context context;

    class VoiceItemHolder extends RecyclerView.ViewHolder {
        ImageView statusView;
        TextView tagView;

        public VoiceItemHolder(View itemView) {
            super(itemView);
            tagView = itemView.findViewById(R.id.tv_tag);
            statusView = itemView.findViewById(R.id.img_tag_status);
        }
    }

    class VoiceAdapter extends RecyclerView.Adapter<VoiceItemHolder> {
        public VoiceAdapter() {
        }

        @Override
        public int getItemCount() {
            return voiceNames.size();
        }

        @Override
        public void onBindViewHolder(VoiceItemHolder holder, final int position) {
            // Only the cell at selectedIndex shows the selected text state and the status icon.
            holder.tagView.setSelected(selectedIndex == position);
            holder.statusView.setVisibility(selectedIndex == position ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VoiceAdapter.this.selectVoice(position);
                    // Closes the dialog right after the preset is applied.
                    getDialog().dismiss();
                }
            });
            holder.tagView.setText(voiceNames.get(position));
        }

        @Override
        public VoiceItemHolder onCreateViewHolder(ViewGroup p, int t) {
            return new VoiceItemHolder(LayoutInflater.from(p.getContext()).inflate(R.layout.item_bottom_dialog_data, p, false));
        }

        public void selectVoice(int position) {
            // The old cell is redrawn before the index moves so it loses its mark, then the new
            // cell is redrawn to gain it.
            notifyItemChanged(selectedIndex);
            selectedIndex = position;
            notifyItemChanged(position);
            // The list position itself is the value sent, so reordering voiceNames changes which
            // preset each name applies.
            AgoraHelper.getInstance().setVoiceChanger(selectedIndex);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog bottomSheetDialog = new Dialog(context);
        bottomSheetDialog.setContentView(R.layout.dialog_voice);
        recyclerView = bottomSheetDialog.findViewById(R.id.recycle_voice);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds 10 px on the left, top and right of every cell and none below.
                outRect.set(10, 10, 10, 0);
            }
        });
        // Names are added only when the list is empty, so recreating the dialog does not add them
        // twice.
        if (voiceNames.isEmpty()) {
            voiceNames.add("原声");
            voiceNames.add("老男孩");
            voiceNames.add("小男孩");
            voiceNames.add("小女孩");
            voiceNames.add("猪八戒");
            voiceNames.add("空灵");
        }
        recyclerView.setAdapter(new VoiceAdapter());
        return bottomSheetDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // A transparent window background lets only the layout's own shape show.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setWindowAnimations(R.style.popupwindow_anim_style);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // The window sits at the bottom and spans the full screen width.
        windowParams.gravity = Gravity.BOTTOM;
        windowParams.width = getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(windowParams);
    }
}
