/*
 * start launches this screen with a plain Intent and no extras. onCreate inflates the layout and
 * wires the single button, whose handler starts VoiceRecordActivity and then finishes this screen.
 */
package com.welreza.huahuo.function.pick;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.SystemBarTintActivity;
import com.welreza.huahuo.function.voicecard.VoiceRecordActivity;

/**
 * Intro of the voice test: "record now" opens VoiceRecordActivity in its place.
 */
public class BeginRecordActivity extends SystemBarTintActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, BeginRecordActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_begin_record);
        findViewById(R.id.btn_begin_record).setOnClickListener(this::onBeginRecordClick);
    }

    private void onBeginRecordClick(View view) {
        VoiceRecordActivity.start(this);
        // Finishing after the start call drops this screen from the back stack, so Back from the
        // recording screen skips it.
        finish();
    }
}
