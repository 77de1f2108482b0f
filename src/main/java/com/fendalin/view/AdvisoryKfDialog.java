/*
 * Shows a dialog with a customer-service number and a button that copies it to the clipboard. The
 * number comes from the constructor. Each showDialog call inflates a new layout and replaces the
 * dialog and view fields, so only the latest dialog is referenced. The close icon dismisses it,
 * and tapping outside or pressing back cancels it.
 */
package com.fendalin.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendalin.R;

public class AdvisoryKfDialog {
    private Dialog dialog;
    private View dialogView;
    private RelativeLayout ll_up;
    private Button fz_btn;
    private TextView title_text;
    private ImageView colse_img;
    private String mKfNumber;
    private String kfCode;

    public AdvisoryKfDialog(String mKfNumber) {
        this.mKfNumber = mKfNumber;
    }
    public void showDialog(final Activity activity) {
        dialog = new Dialog(activity,R.style.custom_dialog);
        dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_advisorys_layout, null);
        ll_up = (RelativeLayout) dialogView.findViewById(R.id.ll_up);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);//设置点击外部区域可取消
        dialog.setCancelable(true);//设置返回键可取消
        colse_img = (ImageView) dialog.findViewById(R.id.colse_img);
        fz_btn = (Button) dialog.findViewById(R.id.fz_btn);
        title_text = (TextView) dialog.findViewById(R.id.title_text);
        // The window is centred, and its width is set to the full screen width in pixels read from
        // the display metrics.
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            int screenPixelsWidth = getScreenPixelsWidth(activity);
            params.width = screenPixelsWidth;
            window.setWindowAnimations(R.style.popwindow_anim_style);
        }
        // With an empty or null number the title keeps the layout's own text, while the copy
        // button is still wired up.
        if (!TextUtils.isEmpty(mKfNumber)) {
            title_text.setText("客服微信号: "+ mKfNumber);//客服号码
        }
        dialog.show();
        colse_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        fz_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip label is fixed and only mKfNumber is copied; a long toast confirms it.
                ClipData clipData = ClipData.newPlainText("HSFAppDemoClip", mKfNumber);
                cm.setPrimaryClip(clipData);
                Toast.makeText(activity, "复制成功", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Reads the width from the context's resources at call time, so it reflects the current
     * orientation.
     */
    private int getScreenPixelsWidth(Context context) {
        // 获取屏幕分辨率：
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }
}
