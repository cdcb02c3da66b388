package com.welreza.huahuo;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Back closes a screen through its own finish(), as on a phone (Activity.onBackPressed ends in finish()).
 * Robolectric's Activity shadow only marks the screen finished, so a screen that sets its result in finish()
 * (the voice card's) handed nothing back to the screen that opened it.
 */
@Implements(Activity.class)
public class BackFinishes extends ShadowActivity {
    @Implementation
    @Override
    protected void onBackPressed() {
        realActivity.finish();
    }
}
