/*
 * Shows a reward dialog announcing the coins the user has just earned, with the amount coloured,
 * one action button and a close icon, and loads an express ad into its container. The action
 * button calls the OnClick callback, reports an event and dismisses. The close icon only
 * dismisses. The button label is a fixed default unless the five-argument constructor supplies
 * one. show() reports the dialog's appearance even when showing fails, and onDestory() releases a
 * banner helper picked by type and clears references.
 */
package com.jalbedor.sm_fl.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.SPStaticUtils;
import com.jalbedor.baselibrary.utils.ApiUtils;
import com.jalbedor.lib.ui.splash.ADConstant;
import com.jalbedor.lib.utils.HelpUtils;
import com.jalbedor.sm_fl.R;
import com.jalbedor.sm_fl.banner.CSJBANNERUtils;
import com.jalbedor.sm_fl.banner.GDTBannerUtils;

public class GetCoinDialog extends Dialog {


    private FrameLayout container;

    private int type;
    private Activity mContext;
    private OnClick onClick;
    private String coinNum, btnName;

    private TextView tv_get;
    private ImageView close_dialog_img;

    public GetCoinDialog(@NonNull Activity context, String coinNum, int type, OnClick onClick) {
        this(context, coinNum, type, "知道了", onClick);
    }

    public GetCoinDialog(@NonNull Activity context, String coinNum, int type, String btnName, OnClick onClick) {
        super(context, R.style.ad_custom_dialog);
        mContext = context;
        this.onClick = onClick;
        this.type = type;
        this.coinNum = coinNum;
        this.btnName = btnName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(mContext, R.layout.dialog_get_coin_ad, null);
        setContentView(view);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        container = view.findViewById(R.id.container);
        tv_get = view.findViewById(R.id.tv_get);
        // btnName comes from the constructor, and setBtnText can replace it once the view exists.
        tv_get.setText(btnName);
        close_dialog_img = view.findViewById(R.id.close_dialog_img);
        tv_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.onClick();
                ApiUtils.report("领取金币 btn_getcoin_dialog");
                dismiss();
            }
        });
        // Closing with the icon skips both the callback and the report.
        close_dialog_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        SpannableString spann = new SpannableString("恭喜您，已获得" + coinNum + "金币，马上就可以提现喽");
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#F86040"));
        Log.d("spann", spann.length() + " " + coinNum.length());
        // The text before the amount is seven characters long, so the span starts at index 7. With
        // coinNum "100" it covers indices 7 to 10. A null coinNum fails here on length().
        spann.setSpan(span, 7, 7 + coinNum.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        TextView title = view.findViewById(R.id.content);
        title.setText(spann);
        HelpUtils.loadExpressAd(mContext, ADConstant.CSJ_MESSAGE_CODE_ID, container, 0, 0);
    }

    /**
     * tv_get is assigned only in onCreate, which runs on the first show(), so calling this earlier
     * throws a NullPointerException. It returns this for chaining.
     */
    public GetCoinDialog setBtnText(CharSequence text) {
        tv_get.setText(text);
        return this;
    }

    public void show() {
        // Exceptions from super.show(), such as an invalid window token, are printed and
        // swallowed, so the report below runs either way.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiUtils.report("领取金币 btn_exited_dialog");
        Log.d("mtta", SPStaticUtils.getInt("is_ad_order") + "");
        Log.d("mtta", SPStaticUtils.getInt("is_ad_order") + "");
    }

    /**
     * A type of 2 picks the CSJ helper and other values the GDT helper. The cleared onClick and
     * mContext mean the dialog must not be shown again.
     */
    public void onDestory() {
        if (type == 2) {
            CSJBANNERUtils.onDestory();
        } else {
            GDTBannerUtils.onDestory();
        }
        container = null;
        type = -1;
        mContext = null;
        onClick = null;
    }


    public void dismiss() {
        super.dismiss();
    }

    public interface OnClick {
        void onClick();
    }
}
