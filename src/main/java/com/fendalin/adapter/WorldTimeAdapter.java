/*
 * Lists the followed cities and shows, for each, the current time and date in that city's time
 * zone and how far that zone is ahead of or behind the device's zone. The list is read from
 * ObjectBox at construction and again on each readList call. Once the adapter is attached to a
 * RecyclerView, it redraws every row each second so the clocks keep moving.
 */
package com.fendalin.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fendalin.R;
import com.fendalin.bean.WorldTime;
import com.fendalin.bean.WorldTime_;
import com.fendalin.db.WorldTimeDb;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 已关注城市的世界时钟列表，每秒刷新一次时间。
 */
public class WorldTimeAdapter extends BaseQuickAdapter<WorldTime, BaseViewHolder> {
    public WorldTimeAdapter() {
        super(R.layout.item_world_time);
        readList();
    }

    /**
     * 重新读取已关注（select 为 true）的城市
     */
    public void readList() {
        // Replaces the whole list; call it after a city's select flag changes so the screen
        // matches the database.
        setList(WorldTimeDb.get().query(WorldTime_.select.equal(true)).build().find());
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, WorldTime item) {
        // TimeZone.getTimeZone returns GMT for an id it does not know, so such a city shows GMT
        // time rather than failing.
        TimeZone zone = TimeZone.getTimeZone(item.getTime());
        // One timestamp feeds both texts and the offset, so they agree even if the second changes
        // during the bind.
        long now = System.currentTimeMillis();
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
        // Locale.CHINA makes EEEE print Chinese weekday names.
        SimpleDateFormat dateFormat = new SimpleDateFormat("M月d日 EEEE", Locale.CHINA);
        timeFormat.setTimeZone(zone);
        dateFormat.setTimeZone(zone);
        // 与本地时区相差的分钟数，例如 -450 显示为“比本地慢 7.5 小时”
        int diff = (zone.getOffset(now) - TimeZone.getDefault().getOffset(now)) / 60000;
        // Example: a diff of 480 gives 比本地快 8 小时, while -450 is not a whole hour, so 450 / 60f
        // prints 7.5.
        String diffText = diff == 0 ? "与本地时间相同"
                : (diff > 0 ? "比本地快 " : "比本地慢 ") + (Math.abs(diff) % 60 == 0 ? String.valueOf(Math.abs(diff) / 60) : String.valueOf(Math.abs(diff) / 60f)) + " 小时";
        holder.setText(R.id.world_city, item.getCity())
                .setText(R.id.world_country, item.getCountry())
                .setText(R.id.world_time, timeFormat.format(new Date(now)))
                .setText(R.id.world_diff, dateFormat.format(new Date(now)) + "  " + diffText);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // 每秒刷新时间；列表离开窗口后 View.post 的任务不再执行，刷新随之停止
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
                // Reposts itself, which gives one full redraw per second while the view stays
                // attached.
                recyclerView.postDelayed(this, 1000);
            }
        }, 1000);
    }
}
