/*
 * Lets the user pick an alarm ring from a built-in default entry, a "no ring" entry and the audio
 * files in internal media storage, which are loaded through a CursorLoader. The current choice
 * lives in the RingSelectItem singleton, which SongSelectActivity (opened for local music) also
 * writes. Tapping a row updates the singleton and previews the sound with AudioPlayer. Every call
 * to finish() first runs saveBack, which stops playback, stores the choice in SharedPreferences
 * when the request type is 0, and returns name, URL and pager as the result. The static sRingName,
 * sRingUrl and sRingRequestType come from the launching intent.
 */
package com.fendalin.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.fendalin.R;
import com.fendalin.adapter.RingSelect2Adapter;
import com.fendalin.bean.RingBean;
import com.fendalin.bean.RingSelectItem;
import com.fendalin.utils.AlarmUtil;
import com.fendalin.utils.AudioPlayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RingSelectActivity extends AppCompatActivity implements
        LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {
    private static final int LOADER_ID = 1;
    /**
     * This is the request code for SongSelectActivity. Its result is not read here, because that
     * screen writes RingSelectItem directly and onResume refreshes the highlight.
     */
    private final int SONG_SELECT_CODE = 18;
    public static String sRingName, sRingUrl;
    public static int sRingRequestType;
    private ListView mLv_ring;
    RingSelect2Adapter mSystemRingAdapter;
    /**
     * This holds the index in mRingData of the row matching the current ring name, and
     * onLoadFinished recomputes it.
     */
    private int mPosition = 0;
    private List<RingBean> mRingData = new ArrayList<RingBean>();

    /**
     * Updates the highlight and the singleton with the tapped row, setting pager 0, then previews
     * it. The URL sentinels select the action: "no_ring_url" stops playback, "default_ring_url"
     * plays the bundled raw clip, and any other value is played as a path.
     */
    private AdapterView.OnItemClickListener onItemRingListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            RingBean bean = mSystemRingAdapter.getItem(position);
            String ringName = bean.getName();
            String ringUrl = bean.getUrl();
            Log.e("闹钟地址", "ringName=" + ringName);
            Log.e("闹钟地址", "ringUrl=" + ringUrl);
            mSystemRingAdapter.updateSelection(ringName);
            mSystemRingAdapter.notifyDataSetChanged();
            RingSelectItem.getInstance().setRingPager(0);
            RingSelectItem.getInstance().setUrl(ringUrl);
            RingSelectItem.getInstance().setName(ringName);
            switch (ringUrl) {
                case "no_ring_url":
                    AudioPlayer.getInstance(RingSelectActivity.this).stop();
                    break;
                case "default_ring_url":
                    AudioPlayer.getInstance(RingSelectActivity.this)
                            .playRaw(R.raw.ring_weac_alarm_clock_default, false);
                    break;

                default:
                    AudioPlayer.getInstance(RingSelectActivity.this).play(
                            ringUrl, false);
                    break;
            }
        }
    };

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
        // Missing extras give null names and URLs and request type 0. A null name is resolved
        // later in onLoadFinished.
        sRingName = intent.getStringExtra("ring_name");
        sRingUrl = intent.getStringExtra("ring_url");
        sRingRequestType = intent.getIntExtra("ring_request_type", 0);
        // 未点选时返回原来的铃声（本地音乐不在列表中）
        RingSelectItem.getInstance().setName(sRingName);
        RingSelectItem.getInstance().setUrl(sRingUrl);
        
        /** Loader加载资源 */
        getSupportLoaderManager().initLoader(LOADER_ID, null, this);
    }

    protected void initView() {
        mLv_ring = (ListView) findViewById(R.id.lv_ring);
        RelativeLayout local_music = (RelativeLayout) findViewById(R.id.rl_local_music);
        local_music.setOnClickListener(this);
        ImageView ring_select_cancel = (ImageView) findViewById(R.id.ring_select_cancel);
        ring_select_cancel.setOnClickListener(this);
        TextView ring_select_save = (TextView) findViewById(R.id.ring_select_save);
        ring_select_save.setOnClickListener(this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries internal audio for the display name and file path only, with no filter, sorted
        // by display name.
        return new CursorLoader(this,
                MediaStore.Audio.Media.INTERNAL_CONTENT_URI, 
                new String[] { MediaStore.Audio.Media.DISPLAY_NAME,
                        MediaStore.Audio.Media.DATA }, null,
                null, MediaStore.Audio.Media.DISPLAY_NAME);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (loader.getId() == LOADER_ID) {
            // androidx delivers the cursor again on each return to this screen: list it afresh
            mRingData.clear();
            // The row to highlight comes from the intent's name, then from the saved "ring_name"
            // preference, and finally from the default ring label.
            String ringName = sRingName;
            if (ringName == null) {
                ringName = this.getSharedPreferences("extra_weac_shared_preferences_file", Context.MODE_PRIVATE)
                        .getString("ring_name",
                                getString(R.string.default_ring));
            }
            // This set holds every display name already listed. It is seeded with the two built-in
            // labels, so a media file with the same name as one of them is skipped.
            Set<String> set = new HashSet<String>();
            final String defaultRingName = this
                    .getString(R.string.default_ring);
            final RingBean defaultRingBean = new RingBean();
            defaultRingBean.setName(defaultRingName);
            defaultRingBean.setUrl("default_ring_url");
            // The default entry is always index 0 and "no ring" is always index 1, ahead of any
            // media rows.
            mRingData.add(defaultRingBean);
            set.add(defaultRingName);
			if (defaultRingName.equals(ringName)) {
				mPosition = 0;
				RingSelectItem.getInstance().setRingPager(0);
			}
            
            final String noRingName = this.getString(R.string.no_ring);
            final RingBean noRingBean = new RingBean();
            noRingBean.setName(noRingName);
            noRingBean.setUrl("no_ring_url");
            mRingData.add(noRingBean);
            set.add(noRingName);
			if (noRingName.equals(ringName)) {
				mPosition = mRingData.size() - 1;
				RingSelectItem.getInstance().setRingPager(0);
			}

            if (cursor != null) {
                // On an empty cursor isAfterLast is already true, so the loop adds nothing.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String name = cursor
                            .getString(cursor
                                    .getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                    // Duplicates are detected by the raw display name, before the extension is
                    // removed.
                    if ((null == name) || set.contains(name)) {
                        /**
                         * 系统资源中的部分资源占用相同的显示名， 例如test2, test2带后缀test2.上，其显示名相同
                         * 取其中一项即可
                         */
                        cursor.moveToNext();
                        continue;
                    } else {
                        set.add(name);
                        /** 去掉显示名中的后缀 */
                        name = AlarmUtil.removeEx(name);
                        String resUrl = cursor.getString(
                                cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                        RingBean ringBean = new RingBean();
                        ringBean.setName(name);
                        ringBean.setUrl(resUrl);
                        Log.e("闹钟地址", "ringName=" + name + "ringUrl=" + resUrl);
                        mRingData.add(ringBean);
                        // The match uses the name with its extension removed. If several rows
                        // match, the last one sets mPosition.
                        if (name.equals(ringName)) {
                            mPosition = mRingData.size() - 1;
                            RingSelectItem.getInstance().setRingPager(0);
                        }
                    }
                    cursor.moveToNext();
                }
            }

            /** 初始化 */
            mSystemRingAdapter = new RingSelect2Adapter(this, mRingData, ringName);
            mLv_ring.setAdapter(mSystemRingAdapter);

        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onClick(View v) {
        // Cancel and save both call finish(), which runs saveBack, so either one returns the
        // current RingSelectItem values.
        switch (v.getId()) {
            case R.id.ring_select_cancel:
                finish();
                break;
            case R.id.rl_local_music:
                // isFastDoubleClick stops a quick double tap from opening the song list twice.
                if (AlarmUtil.isFastDoubleClick()) {
                    return;
                }
                Intent songSelectIntent = new Intent(RingSelectActivity.this, SongSelectActivity.class);
                startActivityForResult(songSelectIntent, SONG_SELECT_CODE);
                break;

            case R.id.ring_select_save:
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        saveBack();
        super.finish();
    }

    private void saveBack() {
        AudioPlayer.getInstance(RingSelectActivity.this).stop();
		/** 保存铃声的设置 */
		String ringName = RingSelectItem.getInstance().getName();
		String ringUrl = RingSelectItem.getInstance().getUrl();
		int ringPager = RingSelectItem.getInstance().getRingPager();
		SharedPreferences.Editor editor = this.getSharedPreferences("extra_weac_shared_preferences_file",
				Context.MODE_PRIVATE).edit();
		// Preferences are written only for request type 0, which is also the value when the extra
		// is absent. The result intent is filled for every type.
		if (sRingRequestType == 0) {
			editor.putString("ring_name", ringName);
			editor.putString("ring_url", ringUrl);
			editor.putInt("ring_pager_position", ringPager);
		}
		editor.apply();

		Intent data = new Intent();
		data.putExtra("ring_name", ringName);
		data.putExtra("ring_url", ringUrl);
		data.putExtra("ring_pager_position", ringPager);
		this.setResult(RESULT_OK, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After SongSelectActivity returns, the singleton may hold a new name, so the highlight is
        // refreshed. The adapter is null until the first load finishes.
        if (mSystemRingAdapter != null) {
        	mSystemRingAdapter.updateSelection(RingSelectItem.getInstance().getName());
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
        // Stops playback when the activity is destroyed without going through finish().
        AudioPlayer.getInstance(RingSelectActivity.this).stop();
    }
}
