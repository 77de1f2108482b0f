/*
 * Lists the world clock cities the user follows, using WorldTimeAdapter, whose readList reloads
 * the list. New cities come from a city picker opened for result with code 100, and a RESULT_OK
 * return triggers a reload. A long press asks for confirmation, then unfollows the city by
 * clearing its select flag, saving it to WorldTimeDb and reloading. The fragment is subscribed to
 * EventBus from onViewCreated to onDestroyView, and a hide_ad message clears the banner.
 */
package com.fendalin.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.fendalin.R;
import com.fendalin.adapter.WorldTimeAdapter;
import com.fendalin.bean.EventMessage;
import com.fendalin.bean.WorldTime;
import com.fendalin.db.WorldTimeDb;
import com.fendalin.utils.AdUtils;
import com.fendalin.utils.AppConstant;
import com.fendalin.utils.SPUtil;
import com.fendalin.view.YNDialog;
import com.jalbedor.baselibrary.utils.ApiUtils;
import com.jalbedor.lib.ui.fragment.OpenFragmentActivity;
import com.xuexiang.xui.utils.DrawableUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorldTimeFragment extends Fragment {
    /**
     * Created again each time the view is created and used by the long-press and activity-result
     * handlers.
     */
    WorldTimeAdapter timeAdapter;
    RecyclerView time_list;
    /**
     * Banner container filled in onResume and emptied on a hide_ad message.
     */
    FrameLayout fl_ad;
    LinearLayout ll_main;
    ImageView iv_close;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_world_time, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, which ties the subscription to the
        // view's lifetime, so onReceiveMsg only runs while fl_ad belongs to a live view.
        EventBus.getDefault().register(this);
        view.findViewById(R.id.time_back).setOnClickListener(v -> {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });
        view.findViewById(R.id.city_select).setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), OpenFragmentActivity.class);
            intent.putExtra("class", CitySelectFragment.class);
            // The request code 100 is the one onActivityResult checks before reloading.
            startActivityForResult(intent, 100);
            ApiUtils.report("tools_world_clock_add");
        });
        time_list = view.findViewById(R.id.time_list);

        timeAdapter = new WorldTimeAdapter();
        time_list.setAdapter(timeAdapter);
        ll_main = view.findViewById(R.id.ll_main);
        fl_ad = view.findViewById(R.id.fl_ad);
        iv_close = view.findViewById(R.id.iv_close);

        timeAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                if (timeAdapter == null) {
                    return false;
                }
                WorldTime item = timeAdapter.getItem(position);
                // Rows with an empty city name are not offered for unfollowing. Returning false
                // leaves the long press unhandled.
                if (TextUtils.isEmpty(item.getCity())) {
                    return false;
                }
                new YNDialog(getActivity(), "是否取消关注城市 " + item.getCity(), new YNDialog.OnDefClick() {
                    @Override
                    public void onY() {
                        // The record is kept in WorldTimeDb with select set to false rather than
                        // removed, and readList then reloads what the adapter shows.
                        item.setSelect(false);
                        WorldTimeDb.get().put(item);
                        timeAdapter.readList();
                    }
                }).show();
                // Returning true consumes the long press once the dialog is shown.
                return true;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request 100 reloads the list. A cancelled picker leaves the
        // list unchanged.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (timeAdapter != null) {
                timeAdapter.readList();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the banner on every resume, keyed by this class's simple name, in fl_ad with
        // iv_close as its close control.
        AdUtils.showBannerAd(getActivity(), this.getClass().getSimpleName(), fl_ad, iv_close);
        // Same background rule as the tools tab. Any bg_index other than 11 uses the saved
        // resource id. An index of 11 loads the image at bg_url, or the default background if that
        // file is missing.
        if (SPStaticUtils.getInt("bg_index") != 11) {
            int imgId = (int) SPUtil.get(getActivity(), AppConstant.CURRENT_BACKGROUND, AppConstant.BACKGROUND_RES_DEFULT);
            try {
                ll_main.setBackgroundResource(imgId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (SPStaticUtils.getInt("bg_index") == 11) {
            String path = SPStaticUtils.getString("bg_url");
            File bgFile = new File(path);
            if (bgFile.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                ll_main.setBackground(DrawableUtils.bitmap2Drawable(bitmap));
            } else {
                ll_main.setBackgroundResource(AppConstant.getDefultBg());
            }
        }
    }

    /**
     * Delivered on the main thread because the handler changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage messageEvent) {
        //获取消息
        if (messageEvent.getMessage().equals("hide_ad")) {
            // Removes every view in the banner container. Messages other than hide_ad are ignored.
            fl_ad.removeAllViews();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
