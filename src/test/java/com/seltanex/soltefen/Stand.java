package com.seltanex.soltefen;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.stubserver.StubServer;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** The server stand-in for the tests, and waiting for the app's asynchronous answers. */
public final class Stand {

    private static StubServer server;

    /** Starts the stand-in once for the test JVM and points the app's server setting at it. */
    public static synchronized void up() {
        if (server == null) {
            server = StubServer.start(0);
        }
        System.setProperty("soltefen.server.url", server.baseUrl());
    }

    /** A click as a user makes it; ButterKnife's debouncer is re-armed (Robolectric drops its reset between tests). */
    public static void tap(android.view.View v) {
        org.robolectric.util.ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static boolean until(BooleanSupplier condition) {
        kickMainPoster();
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * EventBus delivers to main-thread subscribers through one Handler that sends itself a message
     * only when idle. Robolectric drops the main looper's messages between tests, which can leave
     * that Handler waiting for a message that never comes: one more message wakes it.
     */
    private static void kickMainPoster() {
        try {
            java.lang.reflect.Field f = org.greenrobot.eventbus.EventBus.class.getDeclaredField("mainThreadPoster");
            f.setAccessible(true);
            Object poster = f.get(org.greenrobot.eventbus.EventBus.getDefault());
            if (poster instanceof android.os.Handler) {
                ((android.os.Handler) poster).sendMessage(((android.os.Handler) poster).obtainMessage());
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The answer of one THDataCallback call: its data, or the ServerError it failed with. */
    public static <T> Object answer(Consumer<THDataCallback<T>> call) {
        // Work still on its way from an earlier test lands first, not in the middle of this call:
        // the member refresh waiting out its debounce is sent now, then the answers come in.
        try {
            java.lang.reflect.Field f = com.seltanex.soltefen.repository.provider.MemberProvider.class.getDeclaredField("refreshFromServerPS");
            f.setAccessible(true);
            rx.Observer<?> pending = (rx.Observer<?>) f.get(com.seltanex.soltefen.repository.provider.MemberProvider.getInstance());
            f.set(com.seltanex.soltefen.repository.provider.MemberProvider.getInstance(), null);
            if (pending != null) {
                pending.onCompleted();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        okhttp3.Dispatcher calls = com.seltanex.soltefen.network.THNetworkHelper.getOkHttpClient().dispatcher();
        until(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        Object[] result = new Object[1];
        boolean[] done = new boolean[1];
        call.accept(new THDataCallback<T>() {
            @Override
            public void dataLoadSuccess(int what, T data) {
                result[0] = data;
                done[0] = true;
            }

            @Override
            public void dataLoadFail(int what, ServerError error) {
                result[0] = error;
                done[0] = true;
            }
        });
        if (!until(() -> done[0])) {
            throw new AssertionError("no answer");
        }
        return result[0];
    }
}
