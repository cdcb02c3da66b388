/*
 * Screen that drives a Heart view from a seek bar. onCreate inflates activity_test, finds both
 * views and maps every progress change onto the heart; the start and stop tracking callbacks do
 * nothing.
 */
package com.welreza.huahuo.test;

import android.content.Intent;
import android.os.Bundle;
import android.widget.SeekBar;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.SystemBarTintActivity;
import com.welreza.huahuo.view.Heart;

public class TestActivity extends SystemBarTintActivity {
    private SeekBar mSeekBar;
    private Heart mHeart;

    @Override protected void initSystemBar() {
        // Turns system bar tinting on through the base activity's hook.
        setSystemBarTint(true);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class has finished its create step by this point, so this flag is cleared only
        // afterwards.
        tintStatusBar = false;
        setContentView(R.layout.activity_test);

        mHeart = findViewById(R.id.heart);

        mSeekBar = findViewById(R.id.dev_bottom_seek_progress);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is divided by 100, so a progress of 50 sets 0.5f and 100 sets 1.0f.
                mHeart.setProgress(progress / 100f);
            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
