// Stand-in for the maker's library (OpenFragmentActivity): hosts the Fragment class given in the
// `class` extra, with the intent's extras as its arguments; without a class the screen is empty.
package com.jalbedor.lib.ui.fragment;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

public class OpenFragmentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class<?> clazz = (Class<?>) getIntent().getSerializableExtra("class");
        if (clazz != null && savedInstanceState == null) {
            Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), clazz.getName());
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
