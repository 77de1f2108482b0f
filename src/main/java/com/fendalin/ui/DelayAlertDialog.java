/*
 * Dialog offering a list of delay choices, from off up to 30 minutes, with confirm and cancel
 * areas whose actions the caller supplies. The list stays empty until setDelaydefultTime attaches
 * an adapter. The adapter then reports taps by row index, which is turned back into the label that
 * getSelectItem returns.
 */
package com.fendalin.ui;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.fendalin.R;
import com.fendalin.adapter.DelayTime2Adapter;

import java.util.ArrayList;
import java.util.List;

public class DelayAlertDialog extends Dialog {
    private Context mContext;
    private ListView list_view;
    private List<String> delay_text;
    private DelayTime2Adapter delayTime2Adapter;
    private String select_time;
    private Window window = null;

    public static final int WRAP_CONTENT = WindowManager.LayoutParams.WRAP_CONTENT;
    private RelativeLayout yes_btn;
    private RelativeLayout cancle_btn;

    public DelayAlertDialog(Context context) {
        super(context, R.style.custom_dialog);
        mContext = context;
        init();
    }

    private void init() {
        window = getWindow();
        window.setContentView(R.layout.dialog_delay_layout);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Both sides wrap their content, so the dialog is sized by its layout rather than filling
        // the screen.
        lp.width = WRAP_CONTENT;
        lp.height = WRAP_CONTENT;
        window.setAttributes(lp);
        list_view = (ListView) findViewById(R.id.list_view);
        yes_btn = (RelativeLayout) findViewById(R.id.yes_btn);
        cancle_btn = (RelativeLayout) findViewById(R.id.cancle_btn);
        // Adapter indexes point into this list, so its order fixes what each row returns. For
        // example, a tap on row 2 makes getSelectItem return the 5-minute label.
        delay_text = new ArrayList<>();
        delay_text.add("关闭");
        delay_text.add("3 分钟");
        delay_text.add("5 分钟");
        delay_text.add("10 分钟");
        delay_text.add("15 分钟");
        delay_text.add("20 分钟");
        delay_text.add("30 分钟");
    }

    /**
     * Returns null until a row has been tapped after setDelaydefultTime, even if a default time
     * was passed in.
     */
    public String getSelectItem() {
        return select_time;
    }

    public void setDelaydefultTime(String time) {
        Log.d("mrs", "==========time===========" + time);
        // Each call builds a fresh adapter, which replaces the list and its click handler, but
        // select_time keeps the last tapped label.
        delayTime2Adapter = new DelayTime2Adapter(mContext, delay_text, time);
        list_view.setAdapter(delayTime2Adapter);
        delayTime2Adapter.setOnClickListener((type) -> {
            select_time = delay_text.get(type);
        });
    }

    /**
     * Returns this so calls can be chained. The given listener alone decides what a tap does, and
     * nothing here dismisses the dialog.
     */
    public DelayAlertDialog setTimeCancleBtn(View.OnClickListener onClickListener) {
        cancle_btn.setOnClickListener(onClickListener);
        return this;
    }

    public DelayAlertDialog setTimeYesBtn(View.OnClickListener onClickListener) {
        yes_btn.setOnClickListener(onClickListener);
        return this;
    }
}
