/*
 * Dialog whose number picker chooses a repeat interval from off (0) up to MAX_DAYS days. The
 * picker value is the index into the label array, so the number handed to the listener is the day
 * count itself. Confirm reports that number and closes; cancel closes without reporting anything.
 */
package com.fendalin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.NumberPicker;

import com.fendalin.R;

/**
 * 按天重复的选择框：0为关，N为每N日响一次
 */
public class RepeatDialog extends Dialog {

    /**
     * 最多每30日
     */
    private static final int MAX_DAYS = 30;

    private OnRepeatSelect mListener;

    public interface OnRepeatSelect {
        void onSelect(int select);
    }

    public RepeatDialog(Context context) {
        super(context, R.style.custom_dialog);
    }

    public void setListener(OnRepeatSelect listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_repeat);
        NumberPicker picker = findViewById(R.id.np_repeat);
        // One label for each value from 0 to MAX_DAYS, 31 in all; setDisplayedValues needs at
        // least max minus min plus one entries.
        String[] values = new String[MAX_DAYS + 1];
        values[0] = "关";
        for (int i = 1; i <= MAX_DAYS; i++) {
            values[i] = i + "日";
        }
        picker.setMinValue(0);
        picker.setMaxValue(MAX_DAYS);
        picker.setDisplayedValues(values);
        // Wrapping is off, so scrolling past 30日 does not jump back to 关.
        picker.setWrapSelectorWheel(false);
        findViewById(R.id.bt_repeat_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.bt_repeat_ok).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onSelect(picker.getValue());
            }
            dismiss();
        });
    }
}
