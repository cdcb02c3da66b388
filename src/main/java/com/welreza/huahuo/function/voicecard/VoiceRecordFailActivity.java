/*
 * Screen that VoiceCardActivity opens when its card fetch fails with code 2; its one button opens
 * VoiceRecordActivity and closes this screen.
 */
package com.welreza.huahuo.function.voicecard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.SystemBarTintActivity;

public class VoiceRecordFailActivity extends SystemBarTintActivity {

    private TextView recordAgainButton;

    /**
     * Uses plain startActivity, so no result goes back to the caller.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, VoiceRecordFailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_record_fail);

        recordAgainButton = findViewById(R.id.btn_record_again);
        recordAgainButton.setOnClickListener(this::onRecordAgainClick);
    }


    /**
     * Finishing after the start means back from the recorder does not return here.
     */
    private void onRecordAgainClick(View view) {
        VoiceRecordActivity.start(this);
        finish();
    }

}
