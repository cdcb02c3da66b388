// Stands in for the io.rong IM SDK's event bus (io.rong.eventbus.EventBus), in the EventBus 2 style:
// subscribers are public one-argument methods named onEvent, onEventMainThread,
// onEventBackgroundThread or onEventAsync, found by reflection.
package io.rong.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EventBus {
    private static final EventBus DEFAULT = new EventBus();
    private static final List<String> NAMES = java.util.Arrays.asList(
            "onEvent", "onEventMainThread", "onEventBackgroundThread", "onEventAsync");

    private final List<Subscription> subscriptions = new CopyOnWriteArrayList<>();
    private final Set<Object> subscribers = java.util.Collections.newSetFromMap(new ConcurrentHashMap<>());
    private final Map<Class<?>, Object> stickyEvents = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private Handler mainHandler;

    private static class Subscription {
        final Object subscriber;
        final Method method;
        final int mode; // index into NAMES

        Subscription(Object subscriber, Method method, int mode) {
            this.subscriber = subscriber;
            this.method = method;
            this.mode = mode;
        }
    }

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        register(subscriber, false);
    }

    public void registerSticky(Object subscriber) {
        register(subscriber, true);
    }

    private synchronized void register(Object subscriber, boolean sticky) {
        if (!subscribers.add(subscriber)) {
            throw new RuntimeException("Subscriber " + subscriber.getClass() + " already registered");
        }
        List<Subscription> found = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Class<?> c = subscriber.getClass(); c != null; c = c.getSuperclass()) {
            String n = c.getName();
            if (n.startsWith("java.") || n.startsWith("javax.") || n.startsWith("android.")) break;
            for (Method m : c.getDeclaredMethods()) {
                int mode = NAMES.indexOf(m.getName());
                int mod = m.getModifiers();
                if (mode < 0 || m.getParameterTypes().length != 1 || !Modifier.isPublic(mod)
                        || Modifier.isStatic(mod) || m.isBridge() || m.isSynthetic()) continue;
                if (seen.add(m.getName() + ">" + m.getParameterTypes()[0].getName())) {
                    found.add(new Subscription(subscriber, m, mode));
                }
            }
        }
        subscriptions.addAll(found);
        if (sticky) {
            for (Subscription s : found) {
                for (Object event : stickyEvents.values()) {
                    if (s.method.getParameterTypes()[0].isInstance(event)) deliver(s, event);
                }
            }
        }
    }

    public synchronized boolean isRegistered(Object subscriber) {
        return subscribers.contains(subscriber);
    }

    public synchronized void unregister(Object subscriber) {
        if (!subscribers.remove(subscriber)) {
            Log.w("EventBus", "Subscriber to unregister was not registered before: " + subscriber.getClass());
            return;
        }
        for (Subscription s : subscriptions) {
            if (s.subscriber == subscriber) subscriptions.remove(s);
        }
    }

    public void post(Object event) {
        // Matching subscribers are run at once, even when this is called from inside another
        // subscriber, unlike EventBus 2, which queues events posted during delivery on the same
        // thread and delivers them after the current one.
        for (Subscription s : subscriptions) {
            if (s.method.getParameterTypes()[0].isInstance(event)) deliver(s, event);
        }
    }

    public void postSticky(Object event) {
        stickyEvents.put(event.getClass(), event);
        post(event);
    }

    public boolean removeStickyEvent(Object event) {
        return stickyEvents.remove(event.getClass(), event);
    }

    private void deliver(final Subscription s, final Object event) {
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        Runnable call = () -> invoke(s, event);
        switch (s.mode) {
            case 1:
                if (onMain) call.run(); else mainHandler().post(call);
                break;
            case 2:
                // Background delivery hands each event to a cached thread pool, so several
                // background events can run at once, unlike EventBus 2, which delivers background
                // events one after another on a single background thread.
                if (onMain) executor.execute(call); else call.run();
                break;
            case 3:
                executor.execute(call);
                break;
            default:
                call.run();
        }
    }

    private synchronized Handler mainHandler() {
        if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        return mainHandler;
    }

    private void invoke(Subscription s, Object event) {
        if (!subscribers.contains(s.subscriber)) return;
        try {
            s.method.setAccessible(true);
            s.method.invoke(s.subscriber, event);
        } catch (InvocationTargetException e) {
            // A subscriber's exception is only logged here, unlike EventBus 2, which by default
            // also posts a SubscriberExceptionEvent.
            Log.e("EventBus", "Could not dispatch event: " + event.getClass() + " to " + s.subscriber.getClass(), e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
