/*
 * Shows background choices in a RecyclerView. mImgList holds the drawable resource ids of the full
 * backgrounds, and onBindViewHolder maps each one to a label string and a smaller preview icon.
 * Tapping a row's label broadcasts the chosen resource id with the AppConstant.SELECT_BACKGROUND
 * action and stores it through SPUtil under CURRENT_BACKGROUND.
 */
package com.fendalin.cn.fendalin.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendalin.cn.fendalin.R;
import com.fendalin.cn.fendalin.utils.AppConstant;
import com.fendalin.cn.fendalin.utils.SPUtil;

import java.util.List;

/**
 * 背景选择RecycleView的适配器
 */

public class BgSelectAdapter extends RecyclerView.Adapter<BgSelectAdapter.MyViewHolder> {
    private Context mContext;
    private List<Integer> mImgList;

    public BgSelectAdapter(Context context, List<Integer> imgList) {
        this.mContext = context;
        this.mImgList = imgList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with a null parent, so the parent's layout params are not applied to the row's
        // root.
        View itemView = View.inflate(mContext, R.layout.itemview_bg, null);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, final int position) {
        // Switches on the resource id itself. An id outside these five cases leaves a recycled row
        // showing its previous label and icon.
        switch (mImgList.get(position)) {
            case R.mipmap.bg_clock_five:
                myViewHolder.textViewBg.setText("" + mContext.getResources().getString(R.string.bg_green));
                myViewHolder.imageViewBg.setImageResource(R.mipmap.icon_bg_five);
                break;
            case R.mipmap.bg_clock_four:
                myViewHolder.textViewBg.setText("" + mContext.getResources().getString(R.string.bg_purple));
                myViewHolder.imageViewBg.setImageResource(R.mipmap.icon_bg_four);
                break;
            case R.mipmap.bg_clock_one:
                myViewHolder.textViewBg.setText("" + mContext.getResources().getString(R.string.bg_gray));
                myViewHolder.imageViewBg.setImageResource(R.mipmap.icon_bg_one);
                break;
            case R.mipmap.bg_clock_three:
                myViewHolder.textViewBg.setText("" + mContext.getResources().getString(R.string.bg_white));
                myViewHolder.imageViewBg.setImageResource(R.mipmap.icon_bg_three);
                break;
            case R.mipmap.bg_clock_two:
                myViewHolder.textViewBg.setText("" + mContext.getResources().getString(R.string.bg_blue));
                myViewHolder.imageViewBg.setImageResource(R.mipmap.icon_bg_two);
                break;
        }
        // Only the label is clickable, not the preview image. The listener is replaced on every
        // bind, so it always captures the current position.
        myViewHolder.textViewBg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AppConstant.SELECT_BACKGROUND);
                // The extra carries the int resource id itself, although the key is named as a
                // resource name.
                intent.putExtra(AppConstant.BACKGROUND_RES_NAME, mImgList.get(position));
                mContext.sendBroadcast(intent);
                Log.e("onReceive", "onReceive发送" + mImgList.get(position));
                // The same id that was broadcast is stored, so a later read of CURRENT_BACKGROUND
                // gives the last tapped choice.
                SPUtil.put(mContext, AppConstant.CURRENT_BACKGROUND, mImgList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero items.
        return mImgList == null ? 0 : mImgList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView textViewBg;
        private ImageView imageViewBg;

        /**
         * Finds the preview image and label once per created holder.
         */
        public MyViewHolder(View view) {
            super(view);
            imageViewBg = (ImageView) view.findViewById(R.id.iv_bg);
            textViewBg = (TextView) view.findViewById(R.id.tv_content);
        }
    }
}
