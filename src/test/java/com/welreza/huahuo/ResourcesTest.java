/*
 * Checks under Robolectric that the app's resources are linked into the test build, by reading
 * app_name through the application context.
 */
package com.welreza.huahuo;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void appResourcesAreLinked() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("花火", context.getString(R.string.app_name));
    }
}
