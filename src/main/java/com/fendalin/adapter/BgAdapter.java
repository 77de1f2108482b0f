/*
 * Binds each wallpaper entry by putting the bean's drawable into item_bg_img; the row layout and
 * the list both come from the caller through the constructor.
 */
package com.fendalin.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fendalin.R;
import com.fendalin.bean.BgBean;

import java.util.List;

/**
 * 壁纸选择列表：每项一张缩略图
 */
public class BgAdapter extends BaseQuickAdapter<BgBean, BaseViewHolder> {

    public BgAdapter(int layoutResId, List<BgBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, BgBean item) {
        holder.setImageDrawable(R.id.item_bg_img, item.getDrawable());
    }
}
