package com.welreza.huahuo.room;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welreza.huahuo.Host;
import com.welreza.huahuo.TestSupport;
import com.welreza.huahuo.function.chatroom.ChatRoomActivity;
import com.welreza.huahuo.function.chatroom.bean.RoomHeartBean;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.api.ApiServer;
import standin.api.RoomState;
import standin.api.State;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Steps shared by the room hall tests. */
final class RoomSteps {
    private RoomSteps() {
    }

    /** Logs in a user with gold and the camera allowed; a team leader when leader is true. */
    static State.User login(String mobile, String nickName, long gold, boolean leader) {
        State.User u = TestSupport.user(mobile, nickName);
        synchronized (ApiServer.state()) {
            u.gold = gold;
            if (leader) RoomState.get().owners.add(u.uid);
        }
        TestSupport.loginAs(u);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return u;
    }

    /** Taps the list card that shows text, as a finger on the card does. */
    static void tapCard(Host host, String text) {
        View v = host.view(text);
        assertNotNull("no card " + text, v);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        v.performClick();
    }

    /**
     * Runs the app until it asks to start cls and returns that intent, without starting it (the room
     * screen and the pay sheet are other areas' work); null after 8 s.
     */
    static Intent awaitStart(Class<?> cls) {
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) return i;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return null;
            }
        }
        return null;
    }

    /** Waits for the room screen to be asked for and returns the heartbeat it is given. */
    static RoomHeartBean awaitRoomScreen() {
        Intent i = awaitStart(ChatRoomActivity.class);
        assertNotNull("the room screen did not start", i);
        return (RoomHeartBean) i.getSerializableExtra("bean");
    }

    static int apiCalls(String entry) {
        synchronized (ApiServer.log) {
            return (int) ApiServer.log.stream().filter(entry::equals).count();
        }
    }
}
