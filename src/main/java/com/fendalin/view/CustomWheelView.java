/*
 * A WheelView subclass that only adds the two-argument constructor that XML inflation uses.
 */
package com.fendalin.view;

import android.content.Context;
import android.util.AttributeSet;

import com.xuexiang.xui.widget.picker.wheelview.WheelView;

/**
 * 闹钟设置页的时间滚轮
 */
public class CustomWheelView extends WheelView {

    public CustomWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
