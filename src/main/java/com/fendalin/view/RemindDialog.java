/*
 * Builds a reminder dialog whose content, width and buttons are set up in the constructor. The
 * constructor also reports popup_num, so the count is sent when the dialog is created, even if it
 * is never shown. Callers attach actions through the two chained setters, which report before
 * forwarding the click.
 */
package com.fendalin.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.fendalin.R;
import com.fendalin.utils.DensityUtil;
import com.jalbedor.baselibrary.utils.ApiUtils;

public class RemindDialog extends Dialog {

    public static final int WRAP_CONTENT = WindowManager.LayoutParams.WRAP_CONTENT;
    private Window window;
    private Context mContext;

    public RemindDialog(Context context) {
        super(context, R.style.custom_dialog);
        mContext = context;
        init();
    }

    private View btn_xyb;
    private ImageView delect_dialog;
    private void init() {
        window = getWindow();
        window.setContentView(R.layout.dialog_remin_layout);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width comes from DensityUtil.pixelWidth, truncated to int; height wraps the content.
        lp.width = (int) DensityUtil.pixelWidth;
        lp.height = WRAP_CONTENT;
        window.setAttributes(lp);
        btn_xyb = findViewById(R.id.btn_xyb);
        delect_dialog = (ImageView) findViewById(R.id.delect_dialog);
        ApiUtils.report("popup_num");
    }

    /**
     * Returns this so the two setters can be chained; calling one again replaces its earlier
     * listener.
     */
    public RemindDialog onDelectClick(View.OnClickListener listener) {
        // The skip and open reports fire when the buttons are tapped.
        delect_dialog.setOnClickListener(v -> {
            ApiUtils.report("popup_skip");
            listener.onClick(v);
        });
        return this;
    }
    public RemindDialog onSetClick(View.OnClickListener listener) {
        btn_xyb.setOnClickListener(v -> {
            ApiUtils.report("popup_open");
            listener.onClick(v);
        });
        return this;
    }
}
