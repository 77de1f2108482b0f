/*
 * Backs a ring-selection list with RingBean items. getView inflates a row or reuses one, shows the
 * bean's name, and marks the row whose name equals mRingName. Marking a row also writes that name
 * and URL into the RingSelectItem singleton, so the shared selection changes only when the
 * matching row is drawn. updateSelection only replaces the name, so marks change on the next
 * redraw.
 */
package com.fendalin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendalin.R;
import com.fendalin.bean.RingBean;
import com.fendalin.bean.RingSelectItem;

import java.util.List;

/**
 * 铃声选择ListView中的Adapter
 */

public class RingSelect2Adapter extends BaseAdapter {
    private final Context mContext;
    private List<RingBean> list;
    /**
     * Name of the selected ring, compared with each bean's name to decide which row gets the mark.
     */
    private String mRingName;

    public RingSelect2Adapter(Context context, List<RingBean> ringBeans, String ringName) {
        this.mContext = context;
        this.mRingName = ringName;
        this.list = ringBeans;
    }

    public void updateSelection(String ringName) {
        this.mRingName = ringName;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of a crash.
        return list == null ? 0 : list.size();
    }

    @Override
    public RingBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder resultViewHolder;
        // The view is inflated only when convertView is null, and the holder is stored as its tag,
        // so recycled rows skip the findViewById lookups.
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

        RingBean bean = list.get(position);
        // Rows with a null bean or an empty name are left showing whatever text and mark the
        // recycled view had before.
        if (bean != null && !TextUtils.isEmpty(bean.getName())) {
            Log.e("单个铃声", bean.toString());
            resultViewHolder.ringName.setText(bean.getName());
            // Example: with mRingName "A", the row for "A" gets the mark and every other row has
            // its image cleared with resource 0, so a recycled view keeps no old mark.
            if (!TextUtils.isEmpty(mRingName) && mRingName.equals(bean.getName())) {
                resultViewHolder.markIcon.setImageResource(R.mipmap.ic_ring_mark);
                //设置当前选中的铃声
                RingSelectItem.getInstance().setName(mRingName);
                // A null URL is stored as an empty string.
                RingSelectItem.getInstance().setUrl(bean.getUrl() == null ? "" : bean.getUrl());
            } else {
                resultViewHolder.markIcon.setImageResource(0);
            }
        }
        return convertView;
    }

    private final class ViewHolder {
        TextView ringName;
        ImageView markIcon;
    }
}
