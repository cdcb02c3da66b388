/*
 * Checks that a connectivity broadcast with no active network reaches subscribers registered
 * through MyApplication as exactly one disconnected NetworkChangeEvent. The test registers itself
 * and sets Robolectric's ConnectivityManager shadow to report no active network. It then sends
 * CONNECTIVITY_ACTION, collects what onEventMainThread receives, and unregisters before checking
 * the list.
 */
package com.welreza.huahuo.home;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.welreza.huahuo.Host;
import com.welreza.huahuo.application.MyApplication;
import com.welreza.huahuo.common.ConnectChangeReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    /**
     * Only onEventMainThread fills this list, and it is read after unregistering, so no later
     * event can change it during the assertions.
     */
    public final List<ConnectChangeReceiver.NetworkChangeEvent> events = new ArrayList<>();

    /**
     * Called with each event delivered to this registered subscriber; it only records the event.
     */
    public void onEventMainThread(ConnectChangeReceiver.NetworkChangeEvent e) {
        events.add(e);
    }

    @Test
    public void losingTheNetworkIsBroadcastToTheApp() {
        Context app = RuntimeEnvironment.getApplication();
        MyApplication.registerEvent(this);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active NetworkInfo there is no connection, so the single event is expected
        // to report isConnected() as false.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        new Host().settle(200);
        MyApplication.unregisterEvent(this);
        // Checking for exactly one event also fails if the broadcast is reported twice.
        assertTrue(events.size() == 1);
        assertFalse(events.get(0).isConnected());
    }
}
