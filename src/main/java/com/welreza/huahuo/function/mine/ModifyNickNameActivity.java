/*
 * Lets the user edit a nickname and returns it to the caller as an activity result. start opens it
 * with the current nickname under the "nickName" extra and request code 101. A save with non-empty
 * text returns it under "NICKNAME" with RESULT_OK and closes; the back arrow closes without a
 * result.
 */
package com.welreza.huahuo.function.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.SystemBarTintActivity;

public class ModifyNickNameActivity extends SystemBarTintActivity {
    private Button saveButton;
    private EditText nicknameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_nickname);

        initViews();
    }

    private void initViews(){
        saveButton = findViewById(R.id.btn_save);
        nicknameEdit = findViewById(R.id.edt_nickname);
        nicknameEdit.setText(getIntent().getStringExtra("nickName")+"");

        saveButton.setOnClickListener(this::onSaveClick);
        findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
    }

    private void onSaveClick(View v){
        // Empty input is ignored and the screen stays open. Text made only of spaces is not empty
        // and passes.
        if (TextUtils.isEmpty(nicknameEdit.getText().toString())){
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("NICKNAME",nicknameEdit.getText().toString());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void onBackClick(View v){
        // Finishing without setResult delivers RESULT_CANCELED to the caller.
        finish();
    }

    public static void start(Activity activity, String nickname){
        Intent intent = new Intent(activity, ModifyNickNameActivity.class);
        intent.putExtra("nickName",nickname);
        // The caller's onActivityResult must match request code 101 and read the "NICKNAME" extra,
        // a different key from the input "nickName".
        activity.startActivityForResult(intent,101);
    }
}
