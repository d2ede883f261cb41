/*
 * Shows a bottom-docked dialog with a grid of string options, for single or multiple selection.
 * Callers set the items, title, suffix, mode and listeners before showing it. onCreateView
 * inflates the layout and wires the close and submit buttons. onStart spans the window across the
 * screen width at the bottom, attaches a fresh OptionAdapter and shows the title and the current
 * item with its suffix. Tapping a cell updates selectedIndex or toggles the tapped position in
 * selectedIndexes, then redraws the grid. Submit passes the current selection to whichever
 * listeners are set and dismisses.
 */
package com.app.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.app.baseproduct.R;
import com.app.model.ViewHolder;
import com.app.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class BottomGridDialog extends DialogFragment {
    /**
     * Called on submit with selectedIndex.
     */
    public interface OnSingleSelectListener {
        void onSelected(int index);
    }

    /**
     * Called on submit with the dialog's own selectedIndexes list, not a copy.
     */
    public interface OnMultiSelectListener {
        void onSelected(List<Integer> indexes);
    }
    private View contentView;
    private NoScrollGridView gridView;
    private List<String> items;
    private TextView bottomText1View, bottomText2View, titleView, submitView;
    private String title;
    private ImageView closeImageView;


    private void initViews(View view) {
        titleView = (TextView) view.findViewById(R.id.tv_title);
        bottomText1View = (TextView) view.findViewById(R.id.tv_bottom1);
        bottomText2View = (TextView) view.findViewById(R.id.tv_bottom2);
        submitView = (TextView) view.findViewById(R.id.tv_submit);
        closeImageView = (ImageView) view.findViewById(R.id.img_close);
        // Closing dismisses without calling either listener.
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        gridView = (NoScrollGridView) view.findViewById(R.id.gridview);
        submitView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both listeners are called when set, whatever the mode, so a single-select
                // listener also gets selectedIndex in multi mode.
                if (singleSelectListener != null) {
                    singleSelectListener.onSelected(selectedIndex);
                }
                if (multiSelectListener != null) {
                    multiSelectListener.onSelected(selectedIndexes);
                }
                dismiss();
            }
        });
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Appended to the chosen item's text in the second bottom text. A non-empty suffix also makes
     * both bottom texts visible in onStart.
     */
    private String suffix = "";

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    private OnSingleSelectListener singleSelectListener;

    public void setSingleSelectListener(OnSingleSelectListener singleSelectListener) {
        this.singleSelectListener = singleSelectListener;
    }

    /**
     * Not range-checked here; onStart only checks the range before showing the item text.
     */
    private int selectedIndex = 0;

    public void setItems(List<String> items, int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // selectedIndex always takes the new value. The multi-select list is reset to it unless
        // the new items equal the current list. Passing an equal list keeps earlier multi-select
        // choices.
        boolean changed = this.items == null || items == null || !this.items.equals(items);
        this.items = items;
        if (changed) {
            selectedIndexes.clear();
            // For example, setItems(newList, 2) leaves selectedIndexes as [2], so multi mode
            // starts with position 2 chosen.
            selectedIndexes.add(selectedIndex);
        }

    }

    /**
     * The adapter treats any mode other than MODE_SINGLE as multi-select.
     */
    public static final int MODE_SINGLE = 1;
    public static final int MODE_MULTI = 2;

    /**
     * Empty until setItems runs, so multi mode without setItems starts with nothing chosen.
     * Positions are kept in tap order.
     */
    private List<Integer> selectedIndexes = new ArrayList<>();

    private int selectMode = MODE_SINGLE;// 默认为单选

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The title feature is removed before any content is set, since the layout has its own
        // title view.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Falls back to the grid layout when the superclass supplies no view.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.dialog_bottom_with_grid_info, container, false);
        }

        initViews(contentView);
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // Alpha 0 makes the window background transparent.
        window.setBackgroundDrawable(new ColorDrawable(0x000000));
        window.setWindowAnimations(R.style.popupwindow_anim_style);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        // The width is the full screen width in pixels, and gravity docks the window to the bottom
        // edge.
        params.width = getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(params);
        // The adapter is rebuilt on every onStart, so a restarted dialog redraws its cells from
        // the current fields.
        if (items != null && gridView != null) {
            gridView.setAdapter(new OptionAdapter(items));
            // The range check skips the text when the index is out of bounds: with 3 items,
            // selectedIndex 3 leaves the text unchanged.
            if (selectedIndex >= 0 && selectedIndex < items.size() && suffix != null) {
                bottomText2View.setText(items.get(selectedIndex) + suffix);
            }
        }
        if (titleView != null && title != null) {
            titleView.setText(title);
        }
        // With an empty suffix the bottom texts keep whatever visibility the layout gives them.
        if (!TextUtils.isEmpty(suffix)) {
            bottomText1View.setVisibility(View.VISIBLE);
            bottomText2View.setVisibility(View.VISIBLE);
        }


    }

    /**
     * An inner class that reads and writes the dialog's selectMode, selectedIndex, selectedIndexes
     * and suffix directly.
     */
    class OptionAdapter extends BaseAdapter {
        List<String> items;

        public OptionAdapter(List<String> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused; the click listener is reset below on every bind because
            // the position changes.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bottom_dialog_data, parent, false);
            }
            final TextView textView = ViewHolder.get(convertView, R.id.tv_tag);
            textView.setText(items.get(position));
            final ImageView imgView = ViewHolder.get(convertView, R.id.img_tag_status);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectMode == MODE_SINGLE) {
                        selectedIndex = position;
                        // In single mode the bottom text changes right away, before submit.
                        bottomText2View.setText(items.get(position) + suffix);
                    } else {
                        if (selectedIndexes.contains(position)) {
                            // The loop runs backwards so removing by index does not skip entries.
                            // The Integer is unboxed, so values are compared, and every copy of
                            // the position is removed.
                            for (int i = selectedIndexes.size() - 1; i >= 0; i--) {
                                if (selectedIndexes.get(i) == position) {
                                    selectedIndexes.remove(i);
                                }

                            }
                        } else {
                            // For example, tapping 2 then 0 gives [2, 0]; tapping 2 again leaves
                            // [0].
                            selectedIndexes.add(position);
                        }


                    }
                    // Redraws every cell so the previously selected cell loses its highlight.
                    notifyDataSetChanged();
                }
            });
            // A chosen cell is marked by its text's selected state plus a visible status image.
            if (selectMode == MODE_SINGLE) {
                if (selectedIndex == position) {
                    textView.setSelected(true);
                    imgView.setVisibility(View.VISIBLE);
                } else {
                    textView.setSelected(false);
                    imgView.setVisibility(View.GONE);
                }
            } else {
                if (selectedIndexes.indexOf(position) < 0) {
                    textView.setSelected(false);
                    imgView.setVisibility(View.GONE);
                } else {
                    textView.setSelected(true);
                    imgView.setVisibility(View.VISIBLE);
                }

            }

            return convertView;
        }
    }

    private OnMultiSelectListener multiSelectListener;

    public void setMultiSelectListener(OnMultiSelectListener multiSelectListener) {
        this.multiSelectListener = multiSelectListener;
    }
}
