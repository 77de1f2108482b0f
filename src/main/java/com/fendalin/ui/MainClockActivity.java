/*
 * Hosts four bottom tabs, each backed by the fragment class at the same index in TAB_FRAGMENTS, so
 * the two arrays must stay the same length and order. showTab marks the chosen tab view as
 * selected and, in one transaction, adds its fragment on first use or shows it, while hiding the
 * others. Fragments are found again by the tag "tab" plus their index, and the current index is
 * saved and restored when the activity is recreated.
 */
package com.fendalin.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fendalin.R;

/**
 * 主界面：底部四个标签（闹钟、工具、资讯、我的），切换时显示/隐藏对应的 Fragment。
 */
public class MainClockActivity extends AppCompatActivity {

    private static final int[] TAB_IDS = {R.id.main_tab_clock, R.id.main_tab_tools, R.id.main_tab_find, R.id.main_tab_home};
    private static final Class<?>[] TAB_FRAGMENTS = {MainFragment.class, ToolsFragment.class, FindFragment.class, HomeFragment.class};

    /** 当前显示的标签 */
    private int current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_clock);
        for (int i = 0; i < TAB_IDS.length; i++) {
            final int index = i;
            findViewById(TAB_IDS[i]).setOnClickListener(v -> showTab(index));
        }
        // After recreation the fragment manager restores the tagged fragments, so showTab finds
        // them instead of adding new copies.
        showTab(savedInstanceState == null ? 0 : savedInstanceState.getInt("tab"));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tab", current);
    }

    /** 显示第 index 个标签的 Fragment（首次显示时才创建），隐藏其余的 */
    private void showTab(int index) {
        current = index;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < TAB_IDS.length; i++) {
            findViewById(TAB_IDS[i]).setSelected(i == index);
            // The tag lookup also finds fragments the system restored.
            Fragment fragment = fm.findFragmentByTag("tab" + i);
            if (i == index && fragment == null) {
                // Built through the FragmentFactory from the class name, the same way the system
                // recreates a fragment.
                ft.add(R.id.main_content, fm.getFragmentFactory().instantiate(getClassLoader(), TAB_FRAGMENTS[i].getName()), "tab" + i);
            } else if (i == index) {
                ft.show(fragment);
            } else if (fragment != null) {
                ft.hide(fragment);
            }
        }
        // commit schedules the transaction rather than running it right away.
        ft.commit();
    }
}
