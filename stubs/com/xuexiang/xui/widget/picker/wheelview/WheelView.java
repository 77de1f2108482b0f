// Stand-in for XUI's wheel picker (WheelView): an android NumberPicker over the adapter's range,
// with the label beside it. An item's index counts from the adapter's first value.
package com.xuexiang.xui.widget.picker.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.xuexiang.xui.widget.picker.widget.adapter.NumericWheelAdapter;

public class WheelView extends LinearLayout {
    private final NumberPicker picker;
    private final TextView label;

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        picker = new NumberPicker(context);
        label = new TextView(context);
        addView(picker);
        addView(label);
    }

    public void setAdapter(NumericWheelAdapter adapter) {
        picker.setMinValue(adapter.minValue);
        picker.setMaxValue(adapter.maxValue);
    }

    public void setLabel(String text) {
        label.setText(text);
    }

    public void setCurrentItem(int index) {
        picker.setValue(picker.getMinValue() + index);
    }

    public int getCurrentItem() {
        return picker.getValue() - picker.getMinValue();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        picker.setOnValueChangedListener((view, oldValue, newValue) -> listener.onItemSelected(newValue - view.getMinValue()));
    }
}
