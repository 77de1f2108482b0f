/*
 * ListView adapter for a single-choice list of delay labels. Each row shows its label and a radio
 * button that is checked only for the row at mSelect. A tap moves mSelect to that row, redraws the
 * whole list so the old check clears, and then reports the position to the listener if one is set.
 */
package com.fendalin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fendalin.R;

import java.util.List;

/**
 * 延时提醒时间列表，选中项打勾，点击时回传其下标
 */
public class DelayTime2Adapter extends BaseAdapter {

    private Context mContext;
    private List<String> mData;
    /**
     * Index of the checked row; -1 means no row is checked.
     */
    private int mSelect = -1;
    private OnClickListener mOnClickListener;

    public interface OnClickListener {
        void onClick(int position);
    }

    /**
     * @param defaultTime 默认选中的项，例如"10 分钟"
     */
    public DelayTime2Adapter(Context context, List<String> data, String defaultTime) {
        mContext = context;
        mData = data;
        // indexOf gives -1 when defaultTime is not in the list, so no row starts checked; if the
        // label appears twice, the first one is checked.
        mSelect = data.indexOf(defaultTime);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.list_item_delay_time, null);
        }
        TextView tvTime = convertView.findViewById(R.id.tv_delay_time);
        RadioButton rbSelect = convertView.findViewById(R.id.rb_delay_select);
        tvTime.setText(mData.get(position));
        rbSelect.setChecked(position == mSelect);
        // The listener is set again on each bind, so the position it captures matches the row a
        // recycled view shows now.
        convertView.setOnClickListener(v -> {
            mSelect = position;
            // Rows that were bound earlier must redraw with the new mSelect, or two rows would
            // appear checked.
            notifyDataSetChanged();
            if (mOnClickListener != null) {
                mOnClickListener.onClick(position);
            }
        });
        return convertView;
    }
}
