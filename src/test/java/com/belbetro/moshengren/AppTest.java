package com.belbetro.moshengren;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.belbetro.moshengren.http.SessionState;
import com.belbetro.moshengren.utils.PreferenceUtils;
import com.belbetro.moshengren.utils.PrefsHelper;

import org.junit.After;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.simple.eventbus.EventBus;

import server.Store;
import server.TestServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the job tests: the replacement server per test, and the app's session set up on it. */
public abstract class AppTest {

    @Rule
    public final TestServer server = new TestServer();

    /** Screens of an earlier test must not go on receiving the app's events in the next one. */
    @After
    public void forgetSubscribers() throws Exception {
        Field subscriptions = EventBus.class.getDeclaredField("mSubscriptions");
        subscriptions.setAccessible(true);
        List<?> list = (List<?>) subscriptions.get(EventBus.getDefault());
        synchronized (list) {
            list.clear();
        }
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (network replies arrive on it). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Stores the consent and session the way the app does after a login with this account. */
    protected void signIn(Store.User user) throws Exception {
        Context context = context();
        PreferenceUtils.putString(context, "msr_yinsixieyi", "1");
        Application.getInstance().onPrivacyAgreed();
        PreferenceUtils.putString(context, "ucode", TestServer.ucode(user));
        String detail = server.api("get_user", "ucode", TestServer.ucode(user)).get("data").toString();
        SharedPreferences prefs = context.getSharedPreferences("user_share_moshengren", Context.MODE_PRIVATE);
        PrefsHelper.putSecureString(prefs, "user_detail", detail);
        SessionState.getInstance().setUserInfo(null);
    }

    /** The next Activity that the given one started, created and resumed as Android would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null
                || !intent.getComponent().getClassName().equals(type.getName())) {
            fail("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
