/*
 * Shows a static tip screen whose back image simply closes it and returns to whatever screen
 * opened it.
 */
package com.fendalin.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.fendalin.R;

public class PhoneTipActivity extends AppCompatActivity {
    private ImageView mPhoneTipBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_tip);
        initView();
    }

    protected void initView() {
        mPhoneTipBack = findViewById(R.id.phone_tip_back);
        mPhoneTipBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
