// Stand-in for XUI's wheel picker (NumericWheelAdapter): the range of numbers a WheelView offers.
package com.xuexiang.xui.widget.picker.widget.adapter;

public class NumericWheelAdapter {
    public final int minValue;
    public final int maxValue;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }
}
