/*
 * Opens a screen that holds a DynamicFragment for the uid given to start.
 */
package com.welreza.huahuo.function.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.SystemBarTintActivity;
import com.welreza.huahuo.function.mine.fragment.DynamicFragment;

/**
 * 动态
 */
public class DynamicActivity extends SystemBarTintActivity {

    /**
     * The uid goes under the key "uid", which onCreate reads back; it is null if another caller
     * omits it.
     */
    public static void start(Context context, String uid) {
        Intent intent = new Intent(context, DynamicActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic);

        String uid = getIntent().getStringExtra("uid");
        // Forwards uid and the constant 1 to the fragment, unless one is restored in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, DynamicFragment.newInstance(uid, 1)).commit();
        }
    }
}
