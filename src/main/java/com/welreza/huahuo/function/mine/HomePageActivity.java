/*
 * Opens a screen that shows only the activity_home_page layout and has no logic of its own.
 */
package com.welreza.huahuo.function.mine;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.welreza.huahuo.R;

public class HomePageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);
    }
}
