package com.ralvolix.pm;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps2d.MapsInitializer;
import com.ralvolix.pm.activity.Login2Activity;
import com.ralvolix.pm.modle_chat.dao.helper.GreenDaoHelper;
import com.ralvolix.pm.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import server.StubServer;

/**
 * Base of the tests: the server replacement runs on a free port of 127.0.0.1, and the app's
 * server setting points at it before the application starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The AMap map library looks its own servers up; no test reaches outside this machine.
        MapsInitializer.setNetworkEnable(false);
        if (server == null) {
            server = StubServer.start();
        }
        System.setProperty(OaApplication.SERVER_SETTING, server.setting());
    }

    /** Utils keeps the preferences of the first application it saw; each test has a new one. */
    @Before
    public void forgetCachedPreferences() throws Exception {
        for (String name : new String[]{"sharedPreferences", "editor"}) {
            Field field = Utils.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * The app keeps some state in statics, which outlive a test's application under Robolectric:
     * the subscribers of the shared event bus, the database session and the chat service.
     */
    @Before
    @SuppressWarnings("unchecked")
    public void forgetEarlierApplications() throws Exception {
        de.greenrobot.event.EventBus bus = de.greenrobot.event.EventBus.getDefault();
        Field subscribers = de.greenrobot.event.EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        for (Object subscriber : new ArrayList<>(((Map<Object, ?>) subscribers.get(bus)).keySet())) {
            bus.unregister(subscriber);
        }
        bus.removeAllStickyEvents();
        // a delivery to the main thread still queued when the last test's looper was cleared would hold back all later ones
        Field poster = de.greenrobot.event.EventBus.class.getDeclaredField("mainThreadPoster");
        poster.setAccessible(true);
        Field active = poster.getType().getDeclaredField("handlerActive");
        active.setAccessible(true);
        synchronized (poster.get(bus)) {
            active.set(poster.get(bus), false);
        }
        for (String name : new String[]{"daoSession", "daoMaster", "devOpenHelper", "database"}) {
            Field field = GreenDaoHelper.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        OaApplication.chatService = null;
    }

    /** Answers still on their way land before the test's application goes, not in the next test's start. */
    @After
    public void letAnswersLand() throws Exception {
        settle();
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) {
                StringBuilder paths = new StringBuilder("timed out; the server's last requests:");
                synchronized (server.received) {
                    int size = server.received.size();
                    for (StubServer.Request r : server.received.subList(Math.max(0, size - 20), size)) {
                        paths.append(' ').append(r.path);
                    }
                }
                throw new AssertionError(paths.toString());
            }
            Thread.sleep(20);
        }
    }

    /** Runs the main looper for a while, so that answers on their way are delivered. */
    protected static void settle() throws Exception {
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** The next activity that the given one started. */
    protected static Intent started(Activity activity) {
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    /** Lays a list out tall enough to hold all its rows, and gives its visible texts. */
    protected static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 50000);
        return texts(list);
    }

    /** The first row of a list whose texts hold the text, scrolling to each row; or null. */
    protected static View rowScrolledTo(RecyclerView list, String text) throws Exception {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            waitFor(() -> true);
            for (int c = 0; c < list.getChildCount(); c++) {
                if (texts(list.getChildAt(c)).contains(text)) return list.getChildAt(c);
            }
        }
        return null;
    }

    /** Waits for a list of the activity to show a row with the text, and taps it (or the view with the id in it). */
    protected static void tap(Activity activity, int list, String text, int id) throws Exception {
        RecyclerView rv = activity.findViewById(list);
        View[] found = new View[1];
        waitFor(() -> rv.getAdapter() != null && (found[0] = rowScrolledTo(rv, text)) != null);
        (id == 0 ? found[0] : found[0].findViewById(id)).performClick();
    }

    /** The visible texts of a view tree, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Starts an activity as the app would from the given intent (create, start, resume). */
    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity that the given one started, launched, checked to be of the given class. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = started(from)) != null
                && next[0].getComponent() != null && next[0].getComponent().getClassName().equals(type.getName()));
        return launch(type, next[0]);
    }

    /**
     * Signs in with phone number and password on the password screen, as a user reaches it from
     * the app's start, and returns the main screen that opens.
     */
    protected static MainActivity signIn(String phone, String password) throws Exception {
        Login2Activity login = Robolectric.buildActivity(Login2Activity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_name)).setText(phone);
        ((EditText) login.findViewById(R.id.et_zjhm)).setText(password);
        login.findViewById(R.id.bt_sure).performClick();
        return follow(login, MainActivity.class);
    }

    /** Signs in as the seeded user 张三 (13800000001). */
    protected static MainActivity signIn() throws Exception {
        return signIn("13800000001", "pass1234");
    }
}
