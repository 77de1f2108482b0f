/*
 * Lists every achievement with its icon, name, description, a count against its target and a
 * progress bar. Progress for each enum constant is read from SharedPreferences under a key built
 * from the enum's class name plus the constant name, capped at the target, and wrapped in an
 * AchievementBean. An inline adapter then binds each bean to a row.
 */
package com.fendalin.ui;

import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fendalin.R;
import com.fendalin.app.MyApplication;
import com.fendalin.bean.AchievementBean;
import com.fendalin.bean.AchievementENUM;
import com.fendalin.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的成就：十个成就的名称、说明、图标和进度（进度存在 AchievementENUM 类名 + 常量名 下）。
 */
public class AchievementActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achievement);
        findViewById(R.id.action_back).setOnClickListener(v -> onBackPressed());

        List<AchievementBean> list = new ArrayList<>();
        for (AchievementENUM value : AchievementENUM.values()) {
            // Gives 0 when nothing is stored; the cast relies on the stored value being an
            // Integer.
            Integer now = (Integer) SPUtil.get(MyApplication.getAppContext(), value.getClass().getName() + value.name(), 0);
            // Capping keeps the shown count and bar at the target at most: 12 stored against a
            // target of 10 shows 10/10.
            list.add(new AchievementBean(value, Math.min(now, value.getMaxAch())));
        }
        RecyclerView achievement_list = findViewById(R.id.achievement_list);
        achievement_list.setAdapter(new BaseQuickAdapter<AchievementBean, BaseViewHolder>(R.layout.list_item_achievement, list) {
            @Override
            protected void convert(BaseViewHolder helper, AchievementBean item) {
                AchievementENUM ach = item.getBean();
                // Counts as done once progress reaches the target, which the cap above makes the
                // highest value it can have.
                boolean done = item.getNowAch() >= ach.getMaxAch();
                helper.setImageResource(R.id.achievement_icon, ach.getIcon())
                        .setText(R.id.achievement_name, ach.getName())
                        .setText(R.id.achievement_msg, ach.getMsg())
                        .setText(R.id.achievement_progress, item.getNowAch() + "/" + ach.getMaxAch());
                // 未达成的成就图标变淡
                helper.getView(R.id.achievement_icon).setAlpha(done ? 1f : 0.3f);
                ProgressBar bar = helper.getView(R.id.achievement_bar);
                // Max is set before progress because setProgress clamps to the current max, which
                // would cut off a value above the bar's old max.
                bar.setMax(ach.getMaxAch());
                bar.setProgress(item.getNowAch());
            }
        });
    }
}
