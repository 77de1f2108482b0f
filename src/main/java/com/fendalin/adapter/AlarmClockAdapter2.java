/*
 * Shows the home alarm list by handing row drawing to the list-style AlarmClockAdapter. Each
 * holder starts as an empty FrameLayout, and convert asks AlarmClockAdapter.getView for the row at
 * the item's position, passing back the container's existing child as the recycled view.
 * setNewData swaps in the new list, drops the cached row adapter so it is rebuilt over that list,
 * and schedules each enabled alarm. A tap opens AlarmSetActivity in edit mode for that alarm,
 * unless AlarmUtil.isFastDoubleClick returns true.
 */
package com.fendalin.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fendalin.R;
import com.fendalin.bean.AlarmClockBean;
import com.fendalin.ui.AlarmSetActivity;
import com.fendalin.utils.AlarmUtil;

import java.util.List;

/**
 * 首页闹钟列表。每行由AlarmClockAdapter绑定（时间、标签、重复、开关、重新提醒），
 * 点击一行进入编辑页
 */
public class AlarmClockAdapter2 extends BaseQuickAdapter<AlarmClockBean, BaseViewHolder> {

    /**
     * 绑定行的AlarmClockAdapter，数据与本列表相同
     */
    private AlarmClockAdapter mRowAdapter;

    public AlarmClockAdapter2() {
        super(R.layout.list_item_clock);
        setOnItemClickListener((adapter, view, position) -> {
            if (AlarmUtil.isFastDoubleClick()) {
                return;
            }
            Intent intent = new Intent(getContext(), AlarmSetActivity.class);
            // Passes the clicked bean's id, not the bean itself, together with clockType "edit".
            intent.putExtra("alarm_id", getData().get(position).getId());
            intent.putExtra("clockType", "edit");
            getContext().startActivity(intent);
        });
    }

    /**
     * 数据由数据库重新读取后，开启的闹钟都重新设定
     */
    @Override
    public void setNewData(List<AlarmClockBean> data) {
        super.setNewData(data);
        // The cached row adapter was built over the old list, so it is cleared here; convert
        // rebuilds it from getData() on the next bind.
        mRowAdapter = null;
        // Beans with onOff false are skipped, and each enabled one is passed to
        // AlarmUtil.startAlarmClock.
        for (AlarmClockBean bean : getData()) {
            if (bean.isOnOff()) {
                AlarmUtil.startAlarmClock(getContext(), bean);
            }
        }
    }

    /**
     * 行视图放在一个容器中，由AlarmClockAdapter创建并绑定
     */
    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // The container starts empty; its only child comes from AlarmClockAdapter.getView on the
        // first bind.
        FrameLayout container = new FrameLayout(parent.getContext());
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return createBaseViewHolder(container);
    }

    @Override
    protected void convert(BaseViewHolder holder, AlarmClockBean item) {
        // Created lazily on the first bind over getData(), so its positions match this adapter's
        // list.
        if (mRowAdapter == null) {
            mRowAdapter = new AlarmClockAdapter(getContext(), getData());
        }
        FrameLayout container = (FrameLayout) holder.itemView;
        // A recycled holder already holds the row from an earlier bind; passing it as convertView
        // lets getView rebind it instead of inflating a new one.
        View row = container.getChildCount() > 0 ? container.getChildAt(0) : null;
        View bound = mRowAdapter.getView(getItemPosition(item), row, container);
        // Only a newly made view is attached, because a reused one already has this container as
        // its parent, and adding it again would throw.
        if (row == null) {
            container.addView(bound);
        }
    }
}
