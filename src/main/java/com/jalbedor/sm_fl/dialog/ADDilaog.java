/*
 * Shows a confirmation dialog telling the user how many coins are still unclaimed and asking
 * whether to give them up, with the count drawn in an accent colour. The caller passes the count
 * and an OnClick callback. Each of the two buttons reports an event through ApiUtils, calls its
 * callback method, then dismisses. show() sizes the window to a fixed width and reports that the
 * dialog appeared. onDestory() releases a banner helper chosen by type and drops the held
 * references.
 */
package com.jalbedor.sm_fl.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.SPStaticUtils;
import com.jalbedor.baselibrary.utils.ApiUtils;
import com.jalbedor.lib.utils.DpiUtils;
import com.jalbedor.sm_fl.R;
import com.jalbedor.sm_fl.banner.CSJBANNERUtils;
import com.jalbedor.sm_fl.banner.GDTBannerUtils;
import com.jalbedor.sm_fl.inlate.CSJInterstitialUtils;

public class ADDilaog extends Dialog {


    private FrameLayout layout_2, layout1;

    private int type;
    private Context mContext;
    private OnClick onClick;
    private int stringType;
    private String coinNum;

    /**
     * The context is kept for inflating the layout in onCreate. coinNum must not be null, because
     * onCreate calls length() on it.
     */
    public ADDilaog(@NonNull Context context, String coinNum, int type, OnClick onClick) {
        super(context, R.style.custom_dialog);
        mContext = context;
        this.onClick = onClick;
        this.type = type;
        this.coinNum = coinNum;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(mContext, R.layout.dialog_ad, null);
        setContentView(view);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        TextView btn_left = view.findViewById(R.id.bt_left);
        TextView btn_right = view.findViewById(R.id.bt_right);

        layout1 = view.findViewById(R.id.container);


        LinearLayout ll_type_1 = view.findViewById(R.id.ll_type_1);

        ll_type_1.setVisibility(View.VISIBLE);
        // The text before the count is three characters long, so the coloured span runs from index
        // 3 to 3 + coinNum.length(). For "50" it covers indices 3 to 5. SPAN_EXCLUSIVE_INCLUSIVE
        // also colours text later inserted at the span's end.
        SpannableString spann = new SpannableString("您还有" + coinNum + "金币待领取，确定要放弃领取吗？");
        spann.setSpan(new ForegroundColorSpan(Color.parseColor("#F86040")), 3, 3 + coinNum.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        TextView title = view.findViewById(R.id.content);
        title.setText(spann);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiUtils.report("未领金币  btn_exit");
                // The callback runs before dismiss(), so the dialog is still showing while it
                // runs.
                onClick.onLeftClick();
                dismiss();
            }
        });
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiUtils.report("未领金币 btn_stay");
                onClick.onRight();
                dismiss();
            }
        });
        type = 3;
        if (type == 2) {
            CSJInterstitialUtils.initBannerAd(mContext, layout1);
        }
    }

    public void show() {

        super.show();
        // The attributes are changed after super.show(), which runs onCreate on the first call, so
        // they apply to the window that now holds the content. The width of 325 dp is converted to
        // pixels for the device's density.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        int width = DpiUtils.dip2px(getContext(), 325F);
        layoutParams.width = width;

        getWindow().setAttributes(layoutParams);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // The transparent background replaces the window background given by the dialog style.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ApiUtils.report("未领金币 btn_exited_dialog");
        Log.d("mtta", SPStaticUtils.getInt("is_ad_order") + "");
        Log.d("mtta", SPStaticUtils.getInt("is_ad_order") + "");
    }

    /**
     * A type of 2 selects the CSJ banner helper and any other value the GDT helper. Afterwards
     * onClick and mContext are null, so the dialog must not be shown or clicked again.
     */
    public void onDestory() {
        if (type == 2) {
            CSJBANNERUtils.onDestory();
        } else {
            GDTBannerUtils.onDestory();
        }
        layout_2 = null;
        type = -1;
        mContext = null;
        onClick = null;
    }


    public void dismiss() {
        super.dismiss();
    }

    public interface OnClick {
        void onLeftClick();

        void onRight();

    }
}
