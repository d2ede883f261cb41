// Stand-in for Android-PickerView (com.bigkoo.pickerview), which is not served; see stubs/README.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.List;

/** Picks one item from a list, or one from a list and one from the sub-list that goes with it. */
public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final OnOptionsSelectListener listener;
    private final String[] labels;
    private NumberPicker wheel1;
    private NumberPicker wheel2;
    private List<T> items1;
    private List<List<T>> items2;
    /** Selection asked for, kept so that a call made before setPicker still applies. */
    private int selected1;
    private int selected2;

    OptionsPickerView(Builder builder) {
        super(builder.context);
        listener = builder.listener;
        labels = builder.labels;
        titleView.setText(builder.title);
        if (builder.submitColor != null) {
            submitView.setTextColor(builder.submitColor);
        }
        if (builder.bgColor != null) {
            wheels.setBackgroundColor(builder.bgColor);
        }
    }

    public void setPicker(List<T> options1) {
        setPicker(options1, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2) {
        items1 = options1;
        items2 = options2;
        wheels.removeAllViews();
        wheel1 = addWheel(labels[0]);
        setValues(wheel1, texts(options1));
        wheel2 = null;
        if (options2 != null) {
            wheel2 = addWheel(labels[1]);
            refreshSecond();
            wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    refreshSecond();
                }
            });
        }
        setSelectOptions(selected1, selected2);
    }

    private void refreshSecond() {
        int first = wheel1.getValue();
        List<T> second = first < items2.size() ? items2.get(first) : null;
        setValues(wheel2, texts(second));
    }

    private static String[] texts(List<?> items) {
        if (items == null) {
            return new String[0];
        }
        String[] out = new String[items.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = String.valueOf(items.get(i));
        }
        return out;
    }

    public void setSelectOptions(int option1) {
        selected1 = option1;
        if (wheel1 != null && option1 >= wheel1.getMinValue() && option1 <= wheel1.getMaxValue()) {
            wheel1.setValue(option1);
            if (wheel2 != null) {
                refreshSecond();
            }
        }
    }

    public void setSelectOptions(int option1, int option2) {
        setSelectOptions(option1);
        selected2 = option2;
        if (wheel2 != null && option2 >= wheel2.getMinValue() && option2 <= wheel2.getMaxValue()) {
            wheel2.setValue(option2);
        }
    }

    @Override
    protected void onSubmit(View submit) {
        if (listener != null && items1 != null && !items1.isEmpty()) {
            listener.onOptionsSelect(wheel1.getValue(), wheel2 == null ? 0 : wheel2.getValue(), 0, submit);
        }
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String title = "";
        private final String[] labels = {"", "", ""};
        private Integer submitColor;
        private Integer bgColor;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        public Builder setLabels(String label1, String label2, String label3) {
            labels[0] = label1;
            labels[1] = label2;
            labels[2] = label3;
            return this;
        }

        /** Background colour of the wheel area. */
        public Builder setBgColor(int color) {
            bgColor = color;
            return this;
        }

        public Builder setSubmitColor(int color) {
            submitColor = color;
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<T>(this);
        }
    }
}
