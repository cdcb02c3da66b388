/*
 * Hosts PickFragment in the flContent container of activity_pick. The static start() is the entry
 * point and launches the activity with a plain Intent and no extras.
 */
package com.welreza.huahuo.function.pick;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.SystemBarTintActivity;

public class PickActivity extends SystemBarTintActivity {

    private PickFragment pickFragment;

    public static void start(Context context) {
        context.startActivity(new Intent(context, PickActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick);
        initFragment();
    }

    /**
     * After a configuration change the fragment manager has already restored the earlier
     * PickFragment. The lookup finds it, so no second copy is stacked on top.
     */
    private void initFragment() {
        pickFragment = (PickFragment) getSupportFragmentManager().findFragmentById(R.id.flContent);
        if (pickFragment == null) {
            pickFragment = new PickFragment();
            // The fragment is added only when none is restored in the container.
            getSupportFragmentManager().beginTransaction().add(R.id.flContent, pickFragment).commit();
        }
    }
}
