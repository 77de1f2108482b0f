/*
 * Shows the alarm ringing records, each with the alarm's name and the time it rang (formatted by
 * DateUtils and followed by the weekday). The constructor adds one header layout above the rows.
 */
package com.fendalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fendalin.R;
import com.fendalin.bean.AlarmClockHistoryBean;
import com.fendalin.utils.DateUtils;

/**
 * 闹钟响铃历史记录列表，头部（header_clock_day）由 HistoryActivity 填写。
 */
public class HistoryAdapter extends BaseQuickAdapter<AlarmClockHistoryBean, BaseViewHolder> {

    public HistoryAdapter(Context context) {
        super(R.layout.list_item_history);
        // Inflated with a null parent because the adapter attaches it itself as the header.
        addHeaderView(LayoutInflater.from(context).inflate(R.layout.header_history, null));
    }

    @Override
    protected void convert(BaseViewHolder helper, AlarmClockHistoryBean item) {
        helper.setText(R.id.history_item_name, item.clockName)
                .setText(R.id.history_item_time, DateUtils.dateToString(item.time, DateUtils.format_type_1)
                        + " " + DateUtils.getWeek(item.time.getTime()));
    }
}
