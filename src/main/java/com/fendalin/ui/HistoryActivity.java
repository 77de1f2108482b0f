/*
 * Lists the saved alarm-clock history records from an ObjectBox box, newest first, under a header
 * that counts the days since the first save. The clean button asks for confirmation, deletes every
 * record and reloads the list. onCreate's order matters: the box is opened and the views found
 * before the click handlers and adapter are set up, and the adapter exists before loadData fills
 * it.
 */
package com.fendalin.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fendalin.R;
import com.fendalin.adapter.HistoryAdapter;
import com.fendalin.app.MyApplication;
import com.fendalin.bean.AlarmClockHistoryBean;
import com.fendalin.bean.AlarmClockHistoryBean_;
import com.fendalin.utils.SPUtil;
import com.fendalin.view.YNDialog;

import io.objectbox.Box;
import io.objectbox.query.Query;

import java.util.List;

public class HistoryActivity extends AppCompatActivity {

    View action_back;
    View action_clean;
    RecyclerView history_list;

    Box<AlarmClockHistoryBean> alarmClockHistoryBeanBox = null;
    HistoryAdapter mAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        initDb();
        findView();
        initClick();
        setList();
        loadData();
    }

    private void initClick() {
        action_back.setOnClickListener(v -> onBackPressed());
        // When the adapter holds no records a toast is shown instead of the dialog, so there is no
        // confirmation for an empty list.
        action_clean.setOnClickListener(v -> {
            // 判断是否为空
            // 对话框提示
            if (mAdapter.getData().isEmpty()){
                Toast.makeText(this, "数据为空", Toast.LENGTH_SHORT).show();
                return;
            }
            YNDialog dialog = new YNDialog(this, new YNDialog.OnDefClick(){
                @Override
                public void onY() {
                    // After removeAll the box is queried again, so the list is cleared through the
                    // same path as the first load.
                    alarmClockHistoryBeanBox.removeAll();
                    loadData();
                }
            });
            dialog.setMsg("确定要清空所有历史记录吗?");
            dialog.setTitle("清空确认");
            dialog.show();
        });
    }

    final void loadData() {
        // A new query is built and run on each call, ordered by the time field descending so the
        // latest record is at the top.
        Query<AlarmClockHistoryBean> query = alarmClockHistoryBeanBox.query().orderDesc(AlarmClockHistoryBean_.time).build();
        List<AlarmClockHistoryBean> records = query.find();
        mAdapter.setNewData(records);
    }


    private void initDb() {
        alarmClockHistoryBeanBox = MyApplication.getBoxStore().boxFor(AlarmClockHistoryBean.class);
    }

    private void setList() {
        mAdapter = new HistoryAdapter(this);
        history_list.setAdapter(mAdapter);


        // When "first_save_time" was never stored the default is the current time, giving 0
        // elapsed days; the value is cast to Long, so whatever was stored under that key must be a
        // Long.
        Long first_time = (Long) SPUtil.get(this, "first_save_time", System.currentTimeMillis());
        long elapsedMs = System.currentTimeMillis() - first_time;
        // Integer division truncates to whole days: 50 hours is 180000000 ms, which gives 2, and
        // the header then shows 3 because of the +1 below.
        long day = elapsedMs / 1000 / 60 / 60 / 24;

        TextView header_clock_day = (TextView) mAdapter.getHeaderLayout().findViewById(R.id.header_clock_day);
        // The day label is found in the adapter's header layout; the string resource is filled
        // with the app name and the one-based day count, then parsed as HTML so the resource can
        // carry markup.
        header_clock_day.setText(HtmlCompat.fromHtml(String.format(getString(R.string.history_clock_day), getString(R.string.app_name), day + 1), HtmlCompat.FROM_HTML_MODE_LEGACY));
    }

    private void findView() {
        action_back = findViewById(R.id.action_back);
        action_clean = findViewById(R.id.action_clean);
        history_list = findViewById(R.id.history_list);
    }
}
