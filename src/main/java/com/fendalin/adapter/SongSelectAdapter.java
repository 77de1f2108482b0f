/*
 * Uses the same row-and-mark scheme as the RingBean adapter, but over Song items. It compares
 * mRingName with getSong() and stores the song's path as the selected URL in RingSelectItem. List
 * elements must be non-null, because toString and getSong are called on them without a check.
 */
package com.fendalin.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendalin.R;
import com.fendalin.bean.RingSelectItem;
import com.fendalin.bean.Song;

import java.util.List;

/**
 * 铃声选择ListView中的Adapter
 */

public class SongSelectAdapter extends BaseAdapter {
    private final Context mContext;
    private List<Song> list;
    /**
     * The empty default is replaced by the constructor argument, which may be null. A null name
     * marks no row.
     */
    private String mRingName = "";

    public SongSelectAdapter(Context context, List<Song> songs, String ringName) {
        this.mContext = context;
        this.mRingName = ringName;
        this.list = songs;
    }

    public void updateSelection(String ringName) {
        this.mRingName = ringName;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Song getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder resultViewHolder;
        // The view is inflated only for a new row, and the holder is stored as its tag so reused
        // rows skip the view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.list_item_ring_select, parent, false);
            resultViewHolder = new ViewHolder();
            resultViewHolder.ringName = (TextView) convertView
                    .findViewById(R.id.ring_list_display_name);
            resultViewHolder.markIcon = (ImageView) convertView
                    .findViewById(R.id.ring_list_select_mark);
            convertView.setTag(resultViewHolder);
        } else {
            resultViewHolder = (ViewHolder) convertView.getTag();
        }

        Song bean = list.get(position);
        Log.e("单个铃声",bean.toString());
        resultViewHolder.ringName.setText(bean.getSong());
        // Unlike the RingBean adapter there is no emptiness check, so a selected name of "" marks
        // a song whose getSong() is also "".
        if (mRingName!=null&&mRingName.equals(bean.getSong())) {
            resultViewHolder.markIcon.setImageResource(R.mipmap.ic_ring_mark);
            //设置当前选中的铃声
            RingSelectItem.getInstance().setName(mRingName);
            // The path is passed on without the empty-string substitution the RingBean adapter
            // applies.
            RingSelectItem.getInstance().setUrl(bean.getPath());
        } else {
            // Clearing the image with resource 0 stops a recycled row from keeping another song's
            // mark.
            resultViewHolder.markIcon.setImageResource(0);
        }
        return convertView;
    }

    private final class ViewHolder {
        TextView ringName;
        ImageView markIcon;
    }
}
