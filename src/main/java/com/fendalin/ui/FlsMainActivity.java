/*
 * Activity that sets its layout, looks up the content container and logs onCreate, onResume,
 * onPause and onStop under the same tag, so the order of lifecycle calls can be followed in the
 * log.
 */
package com.fendalin.ui;

import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.fendalin.R;

public class FlsMainActivity extends AppCompatActivity {

    //Activity的状态  onCreate->onStart->onResume

    LinearLayout ll_contnet;
    private String FuliShe_APPKEY;
    private String FuliShe_APPSECRET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fls_main);

        Log.d("createsss", "oncreate");
        ll_contnet = (LinearLayout) this.findViewById(R.id.ll_contnet);
        FuliShe_APPKEY = "YOUR_APP_KEY";
        FuliShe_APPSECRET = "YOUR_APP_SECRET";
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("createsss", "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("createsss", "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("createsss", "onStop");
    }
}
