/*
 * Lets the user preview and save a clock background. A horizontal strip of twelve thumbnails
 * drives everything. A tap either opens the system image picker (after storage permission),
 * previews a built-in picture, or only shows a toast, and it records the pick in the shared field
 * choice, with choiceImgUrl for a picked file. The save button hands choice to changeBg, which
 * writes it to preferences and closes the screen, while back closes without writing anything.
 * Permission replies come in through onRequestPermissionsResult, which passes them to
 * EasyPermissions so that its grant and denial callbacks run.
 */
package com.fendalin.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hb.dialog.myDialog.MyAlertDialog;
import com.fendalin.R;
import com.fendalin.adapter.BgAdapter;
import com.fendalin.bean.BgBean;
import com.fendalin.utils.AppConstant;
import com.fendalin.utils.SPUtil;
import com.jalbedor.baselibrary.utils.ApiUtils;
import com.jalbedor.lib.ui.splash.ADConstant;
import com.jalbedor.lib.ui.splash.SplashActivityLifecycleCallBack;
import com.jalbedor.lib.utils.SlVideoSDKCallBack;
import com.jalbedor.lib.utils.VideoHelpAdUtils;
import com.jalbedor.login.ui.MemberVipActivity;
import com.jalbedor.login.ui.UserLoginActivity;
import com.jalbedor.login.ui.utils.SharedPUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class ChoiceBgActivity extends AppCompatActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    private TextView mChoiceBgSave;
    private ImageView mChoiceBgBack;
    private RecyclerView mChoiceBgRecyclerView;
    private ImageView mChoiceBgImg;
    private BgAdapter bgAdapter;
    /**
     * Both storage permissions are checked and requested as one set, and onPermissionsDenied
     * compares the number of refused ones against this array's length.
     */
    String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Holds the pick that changeBg saves: 1 to 10 for the built-in pictures in strip order, 11 for
     * an image picked from the album. It starts at 1, so saving before any tap stores clock_bg_f
     * whatever the opening preview showed.
     */
    private int choice = 1;
    /**
     * Absolute path of the picked image. It is set only in onActivityResult together with choice
     * 11, and only changeBg reads it, for that choice.
     */
    private String choiceImgUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_bg);
        initView();
        // The starting preview is set as the view background, while later picks load through Glide
        // as the image content and are drawn over it.
        mChoiceBgImg.setBackgroundResource(AppConstant.getDefultBg());
    }

    private ImageView imageView8;

    protected void initView() {
        imageView8 = findViewById(R.id.imageView8);
        Glide.with(this).asGif().load(R.drawable.clock_banner).into(imageView8);

        mChoiceBgSave = findViewById(R.id.choice_bg_save);
        mChoiceBgBack = findViewById(R.id.choice_bg_back);
        mChoiceBgRecyclerView = findViewById(R.id.choice_bg_recyclerView);
        mChoiceBgImg = findViewById(R.id.choice_bg_img);
        // Both buttons go to onClick, which tells them apart by view id.
        mChoiceBgSave.setOnClickListener(this);
        mChoiceBgBack.setOnClickListener(this);

        // The order of this list is the contract with the click switch below: position 0 is the
        // album entry, 1 to 10 are the built-in pictures and 11 is the last entry. Reordering the
        // thumbnails without the switch makes a tap preview and save the wrong picture.
        List<BgBean> bgBeanList = new ArrayList<>();
        bgBeanList.add(new BgBean(getDrawable(R.drawable.clock_breviary_album)));
        bgBeanList.add(new BgBean(getDrawable(R.drawable.clock_breviary_f)));
        bgBeanList.add(new BgBean(getDrawable(R.drawable.clock_breviary_a)));
        bgBeanList.add(new BgBean(getDrawable(R.drawable.clock_breviary_b)));
        bgBeanList.add(new BgBean(getDrawable(R.drawable.clock_breviary_c)));
        bgBeanList.add(new BgBean(getDrawable(R.drawable.clock_breviary_d)));
        bgBeanList.add(new BgBean(getDrawable(R.drawable.clock_breviary_e)));
        bgBeanList.add(new BgBean(getDrawable(R.drawable.clock_breviary_g)));
        bgBeanList.add(new BgBean(getDrawable(R.drawable.clock_breviary_h)));
        bgBeanList.add(new BgBean(getDrawable(R.drawable.clock_breviary_i)));
        bgBeanList.add(new BgBean(getDrawable(R.drawable.clock_breviary_j)));
        bgBeanList.add(new BgBean(getDrawable(R.drawable.clock_breviary_more)));
        bgAdapter = new BgAdapter(R.layout.item_bg, bgBeanList);
        mChoiceBgRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mChoiceBgRecyclerView.setAdapter(bgAdapter);
        bgAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Each built-in case sets choice to its own position. For example, a tap on
                // position 3 sets choice 3 and previews clock_bg_b, which changeBg later stores
                // for 3.
                switch (position) {
                    case 0:
                        // Only the album entry needs permission. When both permissions are already
                        // held the picker opens straight away; otherwise the request below runs
                        // and the picker opens from the permission callbacks.
                        if (EasyPermissions.hasPermissions(ChoiceBgActivity.this, permissions)) {
                            SplashActivityLifecycleCallBack.apuseLoop();
                            ApiUtils.report("wallpaper_album");
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("image/*");
                            // Request code 100 is the one onActivityResult checks, so a different
                            // code here would drop the picked image.
                            startActivityForResult(intent, 100);
                        } else {
                            // The reply for request code 101 arrives in onRequestPermissionsResult
                            // and is routed from there to onPermissionsGranted or
                            // onPermissionsDenied.
                            EasyPermissions.requestPermissions(ChoiceBgActivity.this, "相册功能需要申请权限", 101, permissions);
                        }
                        break;
                    case 1:
                        ApiUtils.report("wallpaper_default");
                        choice = 1;
                        Glide.with(ChoiceBgActivity.this).load(R.drawable.clock_bg_f).into(mChoiceBgImg);
                        break;
                    case 2:
                        ApiUtils.report("wallpaper_image_1");
                        choice = 2;
                        Glide.with(ChoiceBgActivity.this).load(R.drawable.clock_bg_a).into(mChoiceBgImg);
                        break;
                    case 3:
                        choice = 3;
                        ApiUtils.report("wallpaper_image_2");
                        Glide.with(ChoiceBgActivity.this).load(R.drawable.clock_bg_b).into(mChoiceBgImg);
                        break;
                    case 4:
                        choice = 4;
                        ApiUtils.report("wallpaper_image_3");
                        Glide.with(ChoiceBgActivity.this).load(R.drawable.clock_bg_c).into(mChoiceBgImg);
                        break;
                    case 5:
                        choice = 5;
                        ApiUtils.report("wallpaper_image_4");
                        Glide.with(ChoiceBgActivity.this).load(R.drawable.clock_bg_d).into(mChoiceBgImg);
                        break;
                    case 6:
                        choice = 6;
                        ApiUtils.report("wallpaper_image_5");
                        Glide.with(ChoiceBgActivity.this).load(R.drawable.clock_bg_e).into(mChoiceBgImg);
                        break;
                    case 7:
                        choice = 7;
                        ApiUtils.report("wallpaper_image_6");
                        Glide.with(ChoiceBgActivity.this).load(R.drawable.clock_bg_g).into(mChoiceBgImg);
                        break;
                    case 8:
                        choice = 8;
                        ApiUtils.report("wallpaper_image_7");
                        Glide.with(ChoiceBgActivity.this).load(R.drawable.clock_bg_h).into(mChoiceBgImg);
                        break;
                    case 9:
                        choice = 9;
                        ApiUtils.report("wallpaper_image_8");
                        Glide.with(ChoiceBgActivity.this).load(R.drawable.clock_bg_i).into(mChoiceBgImg);
                        break;
                    case 10:
                        choice = 10;
                        ApiUtils.report("wallpaper_image_9");
                        Glide.with(ChoiceBgActivity.this).load(R.drawable.clock_bg_j).into(mChoiceBgImg);
                        break;
                    case 11:
                        ApiUtils.report("wallpaper_image_more");
                        // This entry leaves choice and the preview as they were, so a later save
                        // keeps the previous pick.
                        ToastUtils.showShort("更多壁纸，敬请期待!");
                        break;

                    default:
                }
            }
        });
    }

    /**
     * Only a successful picker result with code 100 is handled, so a cancelled picker leaves
     * choice and the preview unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            Uri imageUri = data.getData();
            // uri2File turns the content Uri into a File so that its path can be saved for later
            // use as the background.
            File select_image = UriUtils.uri2File(imageUri);
            // A Uri that gives no file (its provider can't hand over the image) leaves the choice.
            if (select_image == null) {
                ToastUtils.showShort("无法读取该图片，请换一张");
                return;
            }
            // choice becomes 11 only once a file path exists, and choiceImgUrl is set right after,
            // so choice 11 always comes with a path from here.
            choice = 11;
            choiceImgUrl = select_image.getAbsolutePath();
            // The preview loads from the Uri itself rather than from the file path.
            Glide.with(this).load(imageUri).into(mChoiceBgImg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choice_bg_save:
                // skinHadChanged is read before changeBg() and is not used afterwards.
                boolean skinHadChanged = SPUtils.getInstance().getBoolean("skin_have_changed");
                // finish() inside changeBg only schedules closing, so the flag below is still
                // written after it returns.
                changeBg();

                //更换壁纸成功
                SPUtils.getInstance().put("skin_have_changed", true);
                break;
            case R.id.choice_bg_back:
                finish();
                break;
        }
    }

    //显示开通VIP提示弹窗
    private void showVipDialog() {
        MyAlertDialog dialog = new MyAlertDialog(this).builder();
        dialog.setTitle("提示");
        dialog.setMsg("开通VIP可更换特权壁纸");
        dialog.setPositiveButton("确定", v -> {
            if (SharedPUtils.getUserSuccess(this)) {
                Intent vip = new Intent(this, MemberVipActivity.class);
                vip.putExtra("user_WxAppid", ADConstant.WE_CHAT_ID);
                vip.putExtra("AuthSDKInfoStr", ADConstant.ONE_LOGIN);
                vip.putExtra("kfNumber", ADConstant.KF_NUMBER);
                vip.putExtra("clsName", SlVideoSDKCallBack.class.getName());
                startActivity(vip);
            } else {
                //跳转登录页面
                Intent login = new Intent(this, UserLoginActivity.class);
                startActivity(login);
            }
        });
        dialog.setNegativeButton("取消", v -> {
        });
        dialog.show();
    }

    //显示观看广告提示弹窗
    private void showAdWatchCountDialog() {
        MyAlertDialog dialog = new MyAlertDialog(this).builder();
        dialog.setTitle("观看广告提示");
        dialog.setMsg("观看广告后可更换壁纸");
        dialog.setPositiveButton("观看", v -> {
            watchVideoAd();
        });
        dialog.setNegativeButton("取消", v -> {
        });
        dialog.show();
    }

    //观看激励视频后更换背景
    private void watchVideoAd() {
        VideoHelpAdUtils.initVideoAd(new VideoHelpAdUtils.OnClickCallBack() {
            @Override
            public void onAdCloseForResult(int num) {

            }

            @Override
            public void onAdClose() {

            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onError() {
                ToastUtils.showLong("获取广告失败，请重试");
            }

            @Override
            public void onRewardArrived(boolean isRewardValid) {
                if (isRewardValid) {
                    ToastUtils.showLong("恭喜您更换壁纸成功");
                    changeBg();
                }
            }
        });
    }

    /**
     * Saves the current choice in two stores. bg_index always gets the number; then either
     * CURRENT_BACKGROUND gets the matching drawable id (choices 1 to 10) or bg_url gets the picked
     * file path (choice 11). For 11, CURRENT_BACKGROUND keeps whatever was stored before. The
     * screen closes in every case.
     */
    private void changeBg() {
        ApiUtils.report("wallpaper_save");
        SPStaticUtils.put("bg_index", choice);
        // The drawable for each number must match the one the click switch previews for the same
        // position. For example, choice 1 stores clock_bg_f, just as position 1 previews it.
        switch (choice) {
            case 1:
                SPUtil.put(this, AppConstant.CURRENT_BACKGROUND, R.drawable.clock_bg_f);
                break;
            case 2:
                SPUtil.put(this, AppConstant.CURRENT_BACKGROUND, R.drawable.clock_bg_a);
                break;
            case 3:
                SPUtil.put(this, AppConstant.CURRENT_BACKGROUND, R.drawable.clock_bg_b);
                break;
            case 4:
                SPUtil.put(this, AppConstant.CURRENT_BACKGROUND, R.drawable.clock_bg_c);
                break;
            case 5:
                SPUtil.put(this, AppConstant.CURRENT_BACKGROUND, R.drawable.clock_bg_d);
                break;
            case 6:
                SPUtil.put(this, AppConstant.CURRENT_BACKGROUND, R.drawable.clock_bg_e);
                break;
            case 7:
                SPUtil.put(this, AppConstant.CURRENT_BACKGROUND, R.drawable.clock_bg_g);
                break;
            case 8:
                SPUtil.put(this, AppConstant.CURRENT_BACKGROUND, R.drawable.clock_bg_h);
                break;
            case 9:
                SPUtil.put(this, AppConstant.CURRENT_BACKGROUND, R.drawable.clock_bg_i);
                break;
            case 10:
                SPUtil.put(this, AppConstant.CURRENT_BACKGROUND, R.drawable.clock_bg_j);
                break;
            case 11:
                //相册
                SPStaticUtils.put("bg_url", choiceImgUrl);
                break;
            // This class only sets choice to values from 1 to 11, so this branch does nothing.
            default:
                break;
        }
        finish();
    }

    //权限
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Repeats the album branch of onItemClick after a late grant or a refusal. Both must keep
        // request code 100.
        SplashActivityLifecycleCallBack.apuseLoop();

        // Reports the same event name as the direct album path in onItemClick, so both ways of
        // opening the picker are counted alike.
        ApiUtils.report("wallpaper_album");
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, 100);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Asking again from here is refused at once when the refusal is permanent (or automatic,
        // as newer Android versions do for these permissions), and so on without end. The picker
        // needs no storage permission, so when both are refused (else onPermissionsGranted has
        // opened it) the refusal goes on to it as a grant does.
        if (perms.size() == permissions.length) {
            onPermissionsGranted(requestCode, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
