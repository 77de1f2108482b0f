/*
 * Tools tab with tiles that each open a screen inside OpenFragmentActivity with a back button, and
 * record an analytics event. On every resume, the root layout's background is reapplied from saved
 * preferences: a resource id normally, or a decoded image file when bg_index is 11. Builds whose
 * package name contains com.clock.qichuang hide the weather tile.
 */
package com.fendalin.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.SPStaticUtils;
import com.haibin.calendarview.calendar.calendar.fragment.CalendarFragment;
import com.fendalin.R;
import com.fendalin.utils.AppConstant;
import com.fendalin.utils.SPUtil;
import com.jalbedor.baselibrary.utils.ApiUtils;
import com.jalbedor.lib.ui.fragment.OpenFragmentActivity;
import com.xuexiang.xui.utils.DrawableUtils;

import java.io.File;

public class ToolsFragment extends Fragment implements View.OnClickListener {
    /**
     * Bound in onViewCreated and read in onResume, which runs after it, to set the background.
     */
    private LinearLayout ll_main;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root layout params are not resolved against
        // the container.
        return inflater.inflate(R.layout.fragment_tools, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the tile is hidden. Its click listener is still attached below.
        if(getActivity().getPackageName().contains("com.clock.qichuang")){
            view.findViewById(R.id.tools_weather).setVisibility(View.GONE);
        }
        view.findViewById(R.id.tools_all_time).setOnClickListener(this);
        view.findViewById(R.id.tools_time).setOnClickListener(this);
        view.findViewById(R.id.tools_weather).setOnClickListener(this);
        view.findViewById(R.id.tools_calendar).setOnClickListener(this);
        ll_main = view.findViewById(R.id.ll_main);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any bg_index other than 11, including an unset one, uses the resource id saved under
        // CURRENT_BACKGROUND, or BACKGROUND_RES_DEFULT if none is saved. A failure to apply it is
        // printed and the earlier background stays.
        if (SPStaticUtils.getInt("bg_index") != 11) {
            int imgId = (int) SPUtil.get(getActivity(), AppConstant.CURRENT_BACKGROUND, AppConstant.BACKGROUND_RES_DEFULT);
            try {
                ll_main.setBackgroundResource(imgId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(SPStaticUtils.getInt("bg_index") == 11){
            // With bg_index 11, the image path comes from bg_url. An existing file is decoded into
            // the background. A missing file falls back to AppConstant.getDefultBg().
            String path = SPStaticUtils.getString("bg_url");
            File bgFile = new File(path);
            if(bgFile.exists()){
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                ll_main.setBackground(DrawableUtils.bitmap2Drawable(bitmap));
            }else{
                ll_main.setBackgroundResource(AppConstant.getDefultBg());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A detached fragment has no context to build an intent with, so the click is ignored.
        if (getContext() == null) return;
        // All branches build the same intent with showBack true. They differ only in the fragment
        // class extra and the event name reported.
        if (v.getId() == R.id.tools_all_time) {
            Intent intent = new Intent(getContext(), OpenFragmentActivity.class);
            intent.putExtra("showBack", true);
            intent.putExtra("class", WorldTimeFragment.class);
            startActivity(intent);
            ApiUtils.report("tools_world_clock");
        } else if (v.getId() == R.id.tools_time) {
            Intent intent = new Intent(getContext(), OpenFragmentActivity.class);
            intent.putExtra("showBack", true);
            intent.putExtra("class", ReTimerFragment.class);
            startActivity(intent);
            ApiUtils.report("tools_count_down_clock");
        } else if (v.getId() == R.id.tools_weather) {
            // Unlike the other branches, this intent carries no class extra.
            Intent intent = new Intent(getContext(), OpenFragmentActivity.class);
            intent.putExtra("showBack", true);
            startActivity(intent);
            ApiUtils.report("tools_weather_clock");
        } else if (v.getId() == R.id.tools_calendar) {
            Intent intent = new Intent(getContext(), OpenFragmentActivity.class);
            intent.putExtra("showBack", true);
            intent.putExtra("class", CalendarFragment.class);
            startActivity(intent);
            ApiUtils.report("tools_calendar_clock");
        }
    }
}
