/*
 * Lists local music from ScanMusicUtils and highlights the name currently held in RingSelectItem.
 * Tapping a song previews it and writes its name and path, with pager 0, into that singleton. Save
 * stops playback, writes the singleton to the same preference keys RingSelectActivity uses, and
 * finishes with RESULT_OK and an empty intent. Cancel only finishes, so a song that was tapped
 * stays in the singleton, and RingSelectActivity then shows it in onResume and returns it from
 * saveBack.
 */
package com.fendalin.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fendalin.R;
import com.fendalin.adapter.SongSelectAdapter;
import com.fendalin.bean.RingSelectItem;
import com.fendalin.bean.Song;
import com.fendalin.utils.AudioPlayer;
import com.fendalin.utils.ScanMusicUtils;

import java.util.ArrayList;
import java.util.List;

public class SongSelectActivity extends AppCompatActivity implements View.OnClickListener {
    private static final int LOADER_ID = 1;
    /**
     * These snapshot the singleton when the screen opens, and sSongName sets the first highlight.
     */
    public static String sSongName, sSongUrl;
    private ListView mLv_song;
    SongSelectAdapter mSystemSongAdapter;
    private int mPosition = 0;
    private List<Song> mSongData = new ArrayList<Song>();

    private AdapterView.OnItemClickListener onItemSongListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	Song song = mSystemSongAdapter.getItem(position);
			String songname = song.getSong();
			String ringUrl = song.getPath();
            Log.e("闹钟地址", "ringName=" + songname);
            Log.e("闹钟地址", "ringUrl=" + ringUrl);
            mSystemSongAdapter.updateSelection(songname);
            mSystemSongAdapter.notifyDataSetChanged();
            RingSelectItem.getInstance().setName(songname);
            RingSelectItem.getInstance().setUrl(ringUrl);
            RingSelectItem.getInstance().setRingPager(0);
            // The sentinels match RingSelectActivity's. A scanned song's path reaches the default
            // branch unless it equals one of those strings.
            switch (ringUrl) {
                case "no_ring_url":
                    AudioPlayer.getInstance(SongSelectActivity.this).stop();
                    break;
                case "default_ring_url":
                    AudioPlayer.getInstance(SongSelectActivity.this).playRaw(R.raw.ring_weac_alarm_clock_default, false);
                    break;
                default:
                    AudioPlayer.getInstance(SongSelectActivity.this).play(
                            ringUrl, false);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_select);

        initView();

        initData();
    }

    private void initData() {
        mLv_song.setOnItemClickListener(onItemSongListener);
        sSongName = RingSelectItem.getInstance().getName();
        sSongUrl = RingSelectItem.getInstance().getUrl();

		// The scanned list replaces the initial empty list before the adapter is built.
		mSongData = ScanMusicUtils.getMusicData(this);

        /** 初始化 */
        mSystemSongAdapter = new SongSelectAdapter(this, mSongData, sSongName);
        mLv_song.setAdapter(mSystemSongAdapter);
    }

    protected void initView() {
        mLv_song = (ListView) findViewById(R.id.lv_song);
        ImageView song_select_cancel = (ImageView) findViewById(R.id.song_select_cancel);
        song_select_cancel.setOnClickListener(this);
        TextView song_select_save = (TextView) findViewById(R.id.song_select_save);
        song_select_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.song_select_cancel:
                finish();
                break;
            // Unlike RingSelectActivity, saving here writes the preferences without any
            // request-type check.
            case R.id.song_select_save:
                AudioPlayer.getInstance(SongSelectActivity.this).stop();
                String ringName = RingSelectItem.getInstance().getName();
                String ringUrl = RingSelectItem.getInstance().getUrl();
                int ringPager = RingSelectItem.getInstance().getRingPager();
                SharedPreferences.Editor editor = this.getSharedPreferences("extra_weac_shared_preferences_file", Context.MODE_PRIVATE).edit();
                editor.putString("ring_name", ringName);
                editor.putString("ring_url", ringUrl);
                editor.putInt("ring_pager_position", ringPager);
                editor.apply();
                // The result carries no extras, because RingSelectActivity reads the choice from
                // RingSelectItem instead.
                Intent data = new Intent();
                this.setResult(RESULT_OK, data);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback on destroy, covering cancel and system-initiated finishes.
        AudioPlayer.getInstance(SongSelectActivity.this).stop();
    }

}
