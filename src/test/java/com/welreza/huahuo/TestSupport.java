package com.welreza.huahuo;

import com.welreza.huahuo.function.account.AccountInfo;
import com.welreza.huahuo.function.account.AccountManager;
import com.welreza.huahuo.function.message.RongMessageHelper;
import com.google.gson.Gson;

import java.util.Map;

import org.robolectric.shadows.ShadowAudioRecord;

import standin.api.ApiServer;
import standin.api.State;

/** Shared steps of the tests: the stand-in server, and a logged-in session as the login screens store it. */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Robolectric gives each test a new application but keeps the app's static singletons from the
     * previous test in the same class: this drops them, as a new process would (AccountManager and the
     * classes given), so that they read the new application's preferences again.
     */
    public static void newProcess(Class<?>... singletons) {
        java.util.List<Class<?>> all = new java.util.ArrayList<>(java.util.Arrays.asList(singletons));
        all.add(AccountManager.class);
        for (Class<?> c : all) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    try {
                        f.setAccessible(true);
                        f.set(null, null);
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
    }

    /** A user with a complete profile on the API stand-in. */
    public static State.User user(String mobile, String nickName) {
        LauncherHost.startServers();
        State state = ApiServer.state();
        synchronized (state) {
            State.User u = state.byMobile(mobile);
            if (u == null) {
                u = state.newUser();
                u.mobileNumber = mobile;
            }
            u.nickName = nickName;
            u.status = 0;
            state.login(u);
            return u;
        }
    }

    /** Stores the session for u the way the login screens do, and connects the IM. */
    public static AccountInfo loginAs(State.User u) {
        AccountInfo info = storeSession(u);
        RongMessageHelper.connect();
        return info;
    }

    /** Stores the session for u the way the login screens do (AccountManager), as a stored login. */
    public static AccountInfo storeSession(State.User u) {
        Map<String, Object> m = new java.util.HashMap<>();
        m.put("uid", u.uid);
        m.put("token", u.token);
        m.put("imToken", u.imToken);
        m.put("nickName", u.nickName);
        m.put("mobileNumber", u.mobileNumber);
        m.put("status", u.status);
        m.put("sbm", u.sbm);
        m.put("gold", u.gold);
        Gson gson = new Gson();
        AccountInfo info = gson.fromJson(gson.toJson(m), AccountInfo.class);
        AccountManager.getInstance().setAccountInfo(info);
        return info;
    }

    /** A microphone that hears a 440 Hz tone as a voice, or loud noise, delivered in real time (16 kHz mono). */
    public static ShadowAudioRecord.AudioRecordSource microphone(boolean tone) {
        return new ShadowAudioRecord.AudioRecordSource() {
            private final java.util.Random noise = new java.util.Random(1);
            private long n;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, n++) data[offset + i] = tone ? (short) (3000 * Math.sin(2 * Math.PI * 440 * n / 16000)) : (short) (noise.nextInt(16000) - 8000);
                try {
                    Thread.sleep(size / 16);
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        };
    }
}
