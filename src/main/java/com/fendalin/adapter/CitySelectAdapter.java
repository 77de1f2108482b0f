/*
 * Lists the cities in the WorldTime ObjectBox box and filters them by keyword. On construction,
 * when the box is empty, it seeds it from a JSON list read from the app's external data folder, or
 * from the worldTime asset when that file is absent, then shows every city. Each search call
 * replaces the whole list with setList, and convert shows the name, the country and a mark for
 * followed cities.
 */
package com.fendalin.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fendalin.R;
import com.fendalin.bean.WorldTime;
import com.fendalin.bean.WorldTime_;
import com.fendalin.db.WorldTimeDb;

import io.objectbox.query.QueryBuilder;

import java.io.File;
import java.util.List;

/**
 * 城市选择列表：首次使用时把城市数据写入数据库，按城市名或拼音查找。
 */
public class CitySelectAdapter extends BaseQuickAdapter<WorldTime, BaseViewHolder> {

    public CitySelectAdapter() {
        super(R.layout.item_city_select);
        // Seeding runs only while the box is empty, so building the adapter again does not add the
        // cities a second time.
        if (WorldTimeDb.get().count() == 0) {
            // CitySelectFragment 已把 assets 中的 worldTime 复制到这里；复制不成时直接读 assets
            File file = new File(PathUtils.getExternalAppDataPath(), "data/worldTime");
            String json = file.exists() ? FileIOUtils.readFile2String(file) : ResourceUtils.readAssets2String("worldTime");
            List<WorldTime> list = GsonUtils.fromJson(json, GsonUtils.getListType(WorldTime.class));
            WorldTimeDb.get().put(list);
        }
        search("");
    }

    /**
     * 按城市名或拼音（不区分大小写）查找，空字符串显示全部城市
     */
    public void search(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            setList(WorldTimeDb.get().getAll());
        } else {
            // A city is returned when either its name or its pinyin contains the keyword, and the
            // pinyin test ignores case.
            setList(WorldTimeDb.get().query(WorldTime_.city.contains(keyword).or(WorldTime_.pinyin.contains(keyword, QueryBuilder.StringOrder.CASE_INSENSITIVE))).build().find());
        }
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, WorldTime item) {
        holder.setText(R.id.city_name, item.getCity())
                .setText(R.id.city_country, item.getCountry())
                .setGone(R.id.city_selected, !item.isSelect());
    }
}
