/*
 * Lists ring choices for an alarm: two fixed entries, the default ring and no ring, followed by
 * audio from internal MediaStore storage loaded through a CursorLoader. The current ring comes
 * from the launching Intent or, when the Intent has none, from the
 * "extra_weac_shared_preferences_file" preferences, and the adapter is given it to highlight.
 * Tapping an entry records it in the RingSelectItem singleton and previews it through AudioPlayer.
 * Save reads that singleton back, writes it to preferences only for request type 0, and returns it
 * as the activity result; playback is stopped on save and in onDestroy.
 */
package com.fendalin.cn.fendalin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendalin.cn.fendalin.R;
import com.fendalin.cn.fendalin.adapter.RingSelectAdapter;
import com.fendalin.cn.fendalin.bean.RingBean;
import com.fendalin.cn.fendalin.bean.RingSelectItem;
import com.fendalin.cn.fendalin.utils.AlarmUtil;
import com.fendalin.cn.fendalin.utils.AudioPlayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 铃声选择界面
 */

public class RingSelectActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

    private static final int LOADER_ID = 1;
    /**
     * Index in mRingData of the entry whose name matches the current ring, set while the list is
     * built.
     */
    private int mPosition = 0;
    private ListView mLv_ring;
    /**
     * Static, so the values read from the launching Intent can be read without an instance;
     * sRingRequestType 0 means save also writes the choice to preferences.
     */
    public static String sRingName, sRingUrl;
    public static int sRingRequestType;
    private List<RingBean> mRingData = new ArrayList<>();
    RingSelectAdapter mSystemRingAdapter;
    private final int SONG_SELECT_CODE = 0x12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ring_select);
        initView();
        initData();
    }

    private void initData() {
        mLv_ring.setOnItemClickListener(onItemRingListener);
        Intent intent = getIntent();
        sRingName = intent.getStringExtra("ring_name");
        sRingUrl = intent.getStringExtra("ring_url");
        sRingRequestType = intent.getIntExtra("ring_request_type", 0);
        // The loader starts only after the extras are read, because onLoadFinished uses sRingName
        // to pick the entry to highlight.
        getSupportLoaderManager().initLoader(LOADER_ID, null, this);
    }

    protected void initView() {
        mLv_ring = (ListView) findViewById(R.id.lv_ring);
        RelativeLayout mRlLocalMusic = (RelativeLayout) findViewById(R.id.rl_local_music);
        mRlLocalMusic.setOnClickListener(this);
        ImageView mCancel = (ImageView) findViewById(R.id.ring_select_cancel);
        mCancel.setOnClickListener(this);
        TextView mSave = (TextView) findViewById(R.id.ring_select_save);
        mSave.setOnClickListener(this);
    }

    private AdapterView.OnItemClickListener onItemRingListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
            // The tapped entry becomes the pending choice in RingSelectItem, with ring pager 0;
            // nothing is stored until save.
            RingBean ringBean = mSystemRingAdapter.getItem(position);
            String ringName = ringBean.getName();
            String ringUrl = ringBean.getUrl();
            Log.e("闹钟地址","ringName=" + ringName);
            Log.e("闹钟地址","ringUrl=" + ringUrl);
            mSystemRingAdapter.updateSelection(ringName);
            mSystemRingAdapter.notifyDataSetChanged();
            RingSelectItem.getInstance().setRingPager(0);
            RingSelectItem.getInstance().setUrl(ringUrl);
            RingSelectItem.getInstance().setName(ringName);
            // The two fixed keys are handled apart from file paths: "default_ring_url" plays the
            // bundled raw ring and "no_ring_url" stops any preview. Any other value is played as a
            // path from the MediaStore DATA column.
            switch (ringUrl){
                case "default_ring_url":
                    AudioPlayer.getInstance(RingSelectActivity.this).playRaw(R.raw.ring_weac_alarm_clock_default,false,false);
                    break;
                case "no_ring_url":
                    AudioPlayer.getInstance(RingSelectActivity.this).stop();
                    break;
                default:
                    AudioPlayer.getInstance(RingSelectActivity.this).play(ringUrl, false, false);
                    break;
            }
        }
    };

    /**
     * 使用CursorLoader加载内部存储音频, 只加载显示名称与路径
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Fetches only display name and file path, with no selection, sorted by display name; that
        // order follows the two fixed entries in the list.
        return new CursorLoader(this, MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.AudioColumns.DISPLAY_NAME, MediaStore.Audio.AudioColumns.DATA},
                null, null,
                MediaStore.Audio.AudioColumns.DISPLAY_NAME);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Only this activity's single loader is handled.
        if (loader.getId() != LOADER_ID) {
            return;
        }
        // A cursor delivered again is listed afresh
        mRingData.clear();
        String ringName = sRingName;
        // A null name means the Intent carried no "ring_name", so the last saved ring is
        // highlighted instead, or the default ring name if none was saved.
        if (ringName == null) {
            SharedPreferences ringPreferences = getSharedPreferences("extra_weac_shared_preferences_file", Context.MODE_PRIVATE);
            ringName = ringPreferences.getString("ring_name", getString(R.string.default_ring));
        }
        // Names already listed. It starts with the two fixed entries so that a media row with
        // either of those names is skipped.
        Set<String> ringRecord = new HashSet<>();

        RingBean bean = new RingBean();
        bean.setName(getString(R.string.default_ring));
        bean.setUrl("default_ring_url");
        mRingData.add(bean);
        ringRecord.add(getString(R.string.default_ring));
        if (getString(R.string.default_ring).equals(ringName)) {
            mPosition = 0;
            RingSelectItem.getInstance().setRingPager(0);
        }

        RingBean beanNo = new RingBean();
        beanNo.setName(getString(R.string.no_ring));
        beanNo.setUrl("no_ring_url");
        mRingData.add(beanNo);
        ringRecord.add(getString(R.string.no_ring));
        if (getString(R.string.no_ring).equals(ringName)) {
            mPosition = mRingData.size() - 1;
            RingSelectItem.getInstance().setRingPager(0);
        }

        // Each row is kept once per full display name: if two rows share a DISPLAY_NAME, only the
        // first is listed. The name shown and compared with ringName is what AlarmUtil.removeEx
        // returns.
        if (data != null) {
            data.moveToFirst();
            while (!data.isAfterLast()) {
                String fullName = data.getString(data.getColumnIndex(MediaStore.Audio.AudioColumns.DISPLAY_NAME));
                if (fullName != null) {
                    if (!ringRecord.contains(fullName)) {
                        ringRecord.add(fullName);
                        String displayName = AlarmUtil.removeEx(fullName);
                        String ring_url = data.getString(data.getColumnIndex(MediaStore.Audio.AudioColumns.DATA));
                        RingBean ringBean = new RingBean();
                        ringBean.setName(displayName);
                        ringBean.setUrl(ring_url);
                        Log.e("闹钟地址","ringName=" + displayName + "ringUrl=" + ring_url);
                        mRingData.add(ringBean);
                        if (displayName.equals(ringName)) {
                            mPosition = mRingData.size() - 1;
                            RingSelectItem.getInstance().setRingPager(0);
                        }
                    }
                }
                data.moveToNext();
            }
        }
        // A new adapter is built on each load and given ringName so the matching entry can be
        // marked.
        mSystemRingAdapter = new RingSelectAdapter(this, mRingData, ringName);
        mLv_ring.setAdapter(mSystemRingAdapter);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_local_music://选择本地音频作为闹钟铃声
                // Guards against a quick double tap opening the song picker twice.
                if(AlarmUtil.isFastDoubleClick()){
                    return;
                }
                Intent intent = new Intent(RingSelectActivity.this, SongSelectActivity.class);
                startActivityForResult(intent, SONG_SELECT_CODE);
                break;
            case R.id.ring_select_cancel://取消
                finish();
                break;
            case R.id.ring_select_save://选择
                AudioPlayer.getInstance(RingSelectActivity.this).stop();
                String ringName = RingSelectItem.getInstance().getName();
                String ringUrl = RingSelectItem.getInstance().getUrl();
                int ringPagerPosition = RingSelectItem.getInstance().getRingPager();
                SharedPreferences.Editor ringEditor = getSharedPreferences("extra_weac_shared_preferences_file", Context.MODE_PRIVATE).edit();
                // Only request type 0 writes the choice to preferences; apply still runs for other
                // types with nothing put. The result Intent is returned for every type.
                if (sRingRequestType == 0) {
                    ringEditor.putString("ring_name", ringName);
                    ringEditor.putString("ring_url", ringUrl);
                    ringEditor.putInt("ring_pager_position", ringPagerPosition);
                }
                ringEditor.apply();

                Intent data = new Intent();
                data.putExtra("ring_name", ringName);
                data.putExtra("ring_url", ringUrl);
                data.putExtra("ring_pager_position", ringPagerPosition);
                setResult(Activity.RESULT_OK, data);
                finish();
                break;
        }
    }

    //刷新数据
    @Override
    protected void onResume() {
        super.onResume();
        if(mSystemRingAdapter!=null){
            // When the screen is shown again the adapter re-marks whatever name RingSelectItem
            // holds; before the first load finishes the adapter is null and nothing is done.
            String ringName = RingSelectItem.getInstance().getName();
            mSystemRingAdapter.updateSelection(ringName);
            mSystemRingAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 停止播放铃声
        AudioPlayer.getInstance(RingSelectActivity.this).stop();
    }
}
