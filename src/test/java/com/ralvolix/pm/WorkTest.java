/*
 * Robolectric tests of the work tab and the clock-in screens against the stub server. The @Before
 * grants location permissions, enables GPS, wraps the LocationManager's service so addTestProvider
 * fails, resets the click throttle and drops today's records from the server store. Reflection
 * reaches private state: field reads a declared field, listeners gathers AMap's location
 * listeners, tapDay reads the calendar's cells. clockInController chains them: open the work tab,
 * click the clock-in app, build the started SignWorkingActivity, wait for its fragment, then hand
 * the client a fix. Tests then check screen texts, the store's records and requests the server
 * received.
 */
package com.ralvolix.pm;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Marker;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralvolix.pm.activity.ZuJiActivity;
import com.ralvolix.pm.dialog.DaKaDialogAlert;
import com.ralvolix.pm.fragment.MainFragmentWorkNew;
import com.ralvolix.pm.modle_chat.dao.helper.GreenDaoHelper;
import com.ralvolix.pm.modle_page_org.activity.TongXunPersonActivityNew;
import com.ralvolix.pm.modle_page_work.activity.SignWorkingActivity;
import com.ralvolix.pm.modle_page_work.activity.SignWorkingLocationActivity;
import com.ralvolix.pm.modle_page_work.bean.WorkBeibeiJobArr;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.view.calendar.CalendarView;
import com.ralvolix.pm.web.WebActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The work tab and clock-in. Under Robolectric the AMap location client gets no usable fix (see
 * locate), so the tests hand its listeners a fix as AMap gives one on a phone.
 */
public class WorkTest extends AppTest {

    /**
     * A phone with location on, whose user has not made this app the mock-location app (so test
     * providers are refused, as SignWorkingActivity checks); no clock-ins of today yet.
     */
    @Before
    public void phoneWithLocation() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Both fine and coarse location are granted, so the screens' permission checks pass.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(manager).setLocationEnabled(true);
        Shadows.shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Swaps the location service for a proxy; the real one is kept in locationService.
        refuseMockLocations(manager);
        // Utils remembers the last click of the process, and a click on the same view within a
        // second is dropped; each test is a new start of the app
        Field last = Utils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.set(null, 0L);
        // An explicit iterator allows removal while looping; records are matched on rq against
        // today's ISO date.
        for (Iterator<JsonElement> i = server.store.list("kqRecords").iterator(); i.hasNext(); ) {
            if (i.next().getAsJsonObject().get("rq").getAsString().equals(LocalDate.now().toString())) i.remove();
        }
    }

    /**
     * The real location service as it was before refuseMockLocations wrapped it, so a test can put
     * it back; set anew before every test.
     */
    private Object locationService;

    /** As on a phone: addTestProvider throws unless the user made this app the mock-location app. */
    void refuseMockLocations(LocationManager manager) throws Exception {
        // mService is the hidden field holding the manager's service interface.
        Field field = LocationManager.class.getDeclaredField("mService");
        field.setAccessible(true);
        Object service = locationService = field.get(manager);
        // ILocationManager is a hidden type, so it is loaded by name to build the proxy.
        Class<?> type = Class.forName("android.location.ILocationManager");
        // Every call is passed to the saved service except addTestProvider, which throws as a
        // phone does for an app that is not the mock-location app.
        field.set(manager, Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getName().equals("addTestProvider")) throw new SecurityException("not the mock location app");
            try {
                return method.invoke(service, args);
            } catch (InvocationTargetException e) {
                // Unwraps the reflective wrapper so callers see the service's own exception, not
                // InvocationTargetException.
                throw e.getCause();
            }
        }));
    }

    /**
     * Hands the listeners of an AMap client a fix as AMap gives one on a phone, with its address.
     * Under Robolectric AMap 4.7.0 has no network location (its APSService isn't bound), and after
     * about 35 s of the looper's clock it reports error 12 (#1207); only then, and only when its
     * option allows mock locations, does it pass on the shadowed LocationManager's GPS fixes,
     * without an address (that needs AMap's servers). SignWorkingActivity refuses mock locations
     * and needs the address, so no screen of the app would get a usable fix from it.
     */
    static void locate(AMapLocationClient client, double longitude, double latitude, String address) throws Exception {
        // A fix with provider gps, an accuracy of 20 and fixed province, city, district and codes;
        // the address is prefixed with province and city, as the full address is.
        AMapLocation location = new AMapLocation("gps");
        location.setLongitude(longitude);
        location.setLatitude(latitude);
        location.setAccuracy(20);
        location.setProvince("河北省");
        location.setCity("石家庄市");
        location.setDistrict("长安区");
        location.setAdCode("130102");
        location.setCityCode("0311");
        location.setAddress("河北省石家庄市" + address);
        // The screen registers its listener some time after the client exists; without this wait
        // the loop below would deliver nothing.
        waitFor(() -> !listeners(client).isEmpty());
        for (AMapLocationListener listener : listeners(client)) listener.onLocationChanged(location);
    }

    /** The listeners that an AMap client keeps (in a list of its LocationManagerBase). */
    private static List<AMapLocationListener> listeners(AMapLocationClient client) throws Exception {
        List<AMapLocationListener> out = new ArrayList<>();
        // Fields are matched by the simple type name LocationManagerBase; every List field of that
        // object is then searched for AMapLocationListener items. No such field or no listeners
        // gives an empty list.
        for (Field f : AMapLocationClient.class.getDeclaredFields()) {
            if (!f.getType().getSimpleName().equals("LocationManagerBase")) continue;
            f.setAccessible(true);
            Object base = f.get(client);
            // Only fields declared on the base object's own runtime class are searched.
            for (Field g : base.getClass().getDeclaredFields()) {
                if (!List.class.isAssignableFrom(g.getType())) continue;
                g.setAccessible(true);
                for (Object o : (List<?>) g.get(base)) {
                    if (o instanceof AMapLocationListener) out.add((AMapLocationListener) o);
                }
            }
        }
        return out;
    }

    static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the owner's own runtime class, not its superclasses; the
        // unchecked cast takes whatever type the caller assigns to.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        @SuppressWarnings("unchecked") T value = (T) f.get(owner);
        return value;
    }

    /** Clicks the clickable view that holds the given text. */
    static void click(View root, String text) {
        // Unlike WebTest.click, this visits the whole tree and clicks every matching text view;
        // when none matches it does nothing at all.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            View v = root;
            while (!v.hasOnClickListeners()) v = (View) v.getParent();
            v.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) click(((ViewGroup) root).getChildAt(i), text);
        }
    }

    /** The work tab of the main screen, once it shows the apps that the server answered. */
    static MainActivity workTab(MainActivity main) throws Exception {
        main.findViewById(R.id.tv_tab_work).performClick();
        // the kept list may be read while the server's answer rewrites it (delete, then insert) and land
        // last, empty: coming back to the screen asks the server again
        long[] back = {System.currentTimeMillis() + 3000};
        waitFor(() -> {
            if (texts(workPage(main)).contains("考勤打卡")) return true;
            if (System.currentTimeMillis() > back[0]) {
                // Pausing and resuming the main screen makes it ask the server again.
                InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
                InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
                back[0] += 3000;
            }
            return false;
        });
        return main;
    }

    static View workPage(MainActivity main) {
        // The view of the first MainFragmentWorkNew among the screen's fragments; null if the work
        // tab has none.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainFragmentWorkNew) return f.getView();
        }
        return null;
    }

    /** From the work tab to the clock-in page, located at a place. */
    static SignWorkingActivity clockInPage(MainActivity main, double longitude, double latitude, String address) throws Exception {
        return clockInController(main, longitude, latitude, address).get();
    }

    /** The clock-in page opened from the work tab and located at a place, with its lifecycle at hand. */
    static ActivityController<SignWorkingActivity> clockInController(MainActivity main, double longitude, double latitude, String address) throws Exception {
        workTab(main);
        click(workPage(main), "考勤打卡");
        Intent[] next = new Intent[1];
        // Polls until the started intent is for SignWorkingActivity, then builds that screen from
        // it.
        waitFor(() -> (next[0] = started(main)) != null && next[0].getComponent().getClassName().equals(SignWorkingActivity.class.getName()));
        // setup runs the lifecycle from create to visible.
        ActivityController<SignWorkingActivity> page = Robolectric.buildActivity(SignWorkingActivity.class, next[0]).setup();
        // The clock-in UI is a fragment added after setup, so the fix is handed over only once it
        // exists.
        waitFor(() -> page.get().getSupportFragmentManager().getFragments().size() > 0);
        // The client is read from the screen's private field aMapLocationClient.
        locate(field(page.get(), "aMapLocationClient"), longitude, latitude, address);
        return page;
    }

    @Test
    public void workTabListsTheAppsOfTheUsersDepartmentAndOpensThem() throws Exception {
        MainActivity main = workTab(signIn());
        View page = workPage(main);
        List<String> shown = texts(page);
        // The exact texts of the work tab, group titles followed by their apps.
        assertEquals(Arrays.asList("工作", "考勤", "考勤打卡", "请假申请", "办公", "通知公告", "工作日志"), shown);
        // The groups are also kept in the local DAO, which fills after the screen shows them,
        // hence the wait.
        waitFor(() -> GreenDaoHelper.getDaoSession().getWorkBeibeiJobArrDao().count() == 2);
        List<String> kept = new ArrayList<>();
        for (WorkBeibeiJobArr group : GreenDaoHelper.getDaoSession().getWorkBeibeiJobArrDao().loadAll()) {
            // Each group's name joined to the count of its items.
            kept.add(group.getProject() + group.getList_buttom_info().size());
        }
        assertEquals(Arrays.asList("考勤2", "办公2"), kept);

        click(page, "通知公告");
        Intent web = started(main);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("通知公告", web.getStringExtra("web_title"));
        // The page address carries the user's codes and id as query parameters.
        assertEquals(server.url() + "/pages/bg/tzgg.html?lx=1&zxbm=130100&jgbm=13010001&khbh=G1001&userid=1001&zjhm=130101199001011234",
                web.getStringExtra("web_url"));
        // the page shows its title and what the app passed to it
        String html = WebTest.fetch(web.getStringExtra("web_url"), java.util.Collections.emptyMap());
        assertTrue(html, html.contains("<title>通知公告</title>") && html.contains("<p>lx: 1</p>") && html.contains("<p>userid: 1001</p>"));
    }

    @Test
    public void choosingADepartmentInTheTitleKeepsItsCodes() throws Exception {
        MainActivity main = workTab(signIn("13800000002", "lisi5678"));
        View page = workPage(main);
        waitFor(() -> texts(page).contains("示例公司") && page.findViewById(R.id.iv_title).isShown());
        // With two departments the codes are stored together, each followed by a comma.
        assertEquals("1301000101,1301000102,", Utils.getMsg(main, "zjbzxbmstr"));
        page.findViewById(R.id.iv_title).performClick();
        View choices = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The choices popup fills asynchronously, so its exact texts are awaited.
        waitFor(() -> texts(choices).equals(Arrays.asList("示例公司", "综合部", "技术部")));
        click(choices, "技术部");
        assertEquals("技术部", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("技术部", Utils.getMsg(main, "jgtitlename"));
        // After a choice only that department's code is kept, with no comma, in both settings.
        assertEquals("1301000102", Utils.getMsg(main, "zjbzxbmstr"));
        assertEquals("1301000102", Utils.getMsg(main, "qycode"));
    }

    @Test
    public void clockInAndOutAtTheOfficeShowsTheRecordedTimes() throws Exception {
        SignWorkingActivity sign = clockInPage(signIn(), 114.5141, 38.0421, "长安区中山东路1号");
        View page = sign.getWindow().getDecorView();
        waitFor(() -> texts(page).contains("上班打卡"));
        assertTrue(texts(page).containsAll(Arrays.asList("考勤组：总部考勤组", "上班时间：09:00", "下班时间：18:00",
                "已进入考勤位置", "示例公司总部", "地点：长安区中山东路1号")));
        sign.findViewById(R.id.rl_dk).performClick();
        waitFor(() -> texts(page).contains("下班打卡"));
        // Today's record in the store, which @Before emptied of earlier ones for today.
        JsonObject record = server.store.find("kqRecords", "rq", LocalDate.now().toString());
        assertEquals("1001", record.get("userid").getAsString());
        assertEquals("长安区中山东路1号", record.get("sbdkwz").getAsString());
        String status = record.get("sbdkzt").getAsString();
        // the clock-in names the app's version
        synchronized (server.received) {
            assertTrue(server.received.stream().anyMatch(r -> "1.7".equals(r.get("sjxtbbh"))));
        }
        assertTrue(texts(page).contains("打卡时间：" + record.get("sbdksj").getAsString()));
        // A status beginning with 正常 is shown as 正常 alone; any other status is shown as stored.
        assertTrue(texts(page).contains(status.startsWith("正常") ? "正常" : status));

        // The second click clocks out; the button then reads update clock-in instead of clock-out.
        sign.findViewById(R.id.rl_dk).performClick();
        waitFor(() -> record.has("xbdksj") && texts(page).contains("更新打卡"));
        assertTrue(texts(page).contains("打卡时间：" + record.get("xbdksj").getAsString()));
        assertFalse(texts(page).contains("下班打卡"));
    }

    @Test
    public void pickingADayInTheCalendarShowsThatDaysClockIns() throws Exception {
        SignWorkingActivity sign = clockInPage(signIn(), 114.5141, 38.0421, "长安区中山东路1号");
        View page = sign.getWindow().getDecorView();
        waitFor(() -> texts(page).contains("上班打卡"));
        LocalDate day = LocalDate.now().minusDays(2);
        // Two days back may fall in the previous month, which the calendar shows only after going
        // back one month.
        if (day.getMonthValue() != LocalDate.now().getMonthValue()) sign.findViewById(R.id.im_pre).performClick();
        tapDay(page, day);
        waitFor(() -> texts(page).contains("迟到"));
        assertTrue(texts(page).containsAll(Arrays.asList("打卡时间：09:20", "示例公司总部", "缺卡", "申请补卡")));
        assertFalse(texts(page).contains("上班打卡"));
        // The last clock-in query asked for the tapped day.
        assertEquals(day.toString(), server.last("/app-web/apprlzy/rlzy/appkqdkcz.service").get("shijian"));

        // The make-up request button of that day opens a web page.
        sign.findViewById(R.id.tv_bk2).performClick();
        Intent web = started(sign);
        assertEquals("申请补卡", web.getStringExtra("web_title"));
        assertEquals(server.url() + "/rlzy/buka_fq.html?organizationcode=13010001", web.getStringExtra("web_url"));
        // params2 is JSON; sborxbbk 1 and the 18:00 shift go with the missed clock-out of that
        // day.
        JsonObject params = JsonParser.parseString(web.getStringExtra("params2")).getAsJsonObject();
        assertEquals(day.toString(), params.get("shijian").getAsString());
        assertEquals("18:00", params.get("bcmc").getAsString());
        assertEquals(1, params.get("sborxbbk").getAsInt());
    }

    /** Taps a day of the month calendar that shows it. */
    static void tapDay(View root, LocalDate day) throws Exception {
        List<View> found = new ArrayList<>();
        collect(root, CalendarView.class, found);
        for (View v : found) {
            CalendarView calendar = (CalendarView) v;
            // Hidden calendars and those of another month are skipped; getMonth is zero-based, so
            // it is compared with getMonthValue() minus 1.
            if (!calendar.isShown() || calendar.getYear() != day.getYear() || calendar.getMonth() != day.getMonthValue() - 1) continue;
            Field f = CalendarView.class.getDeclaredField("cells");
            f.setAccessible(true);
            // cells is the calendar's private array of dates, seven per row, with null for empty
            // cells.
            Date[] cells = (Date[]) f.get(calendar);
            for (int i = 0; i < cells.length; i++) {
                if (cells[i] == null || !new SimpleDateFormat("yyyy-MM-dd").format(cells[i]).equals(day.toString())) continue;
                // Row height is the smaller of height over rows plus one and width over seven.
                // Example: 42 cells on a 700 by 700 view give min(700/7, 700/7) = 100.
                float row = Math.min(calendar.getHeight() / (cells.length / 7 + 1f), calendar.getWidth() / 7f);
                // Touches the middle of the cell, one row below the top. Example: cell 9 with a
                // row of 100 is column 2, row 1, so x = 100 × 2.5 = 250 and y = 100 × (1 + 1.5) =
                // 250.
                float x = calendar.getWidth() / 7f * (i % 7 + 0.5f), y = row * (i / 7 + 1.5f);
                calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
                calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
                return;
            }
        }
        // Reached when no shown calendar of that month holds the day.
        throw new AssertionError("no calendar shows " + day);
    }

    static void collect(View view, Class<?> type, List<View> out) {
        // Parent before children, the root itself included.
        if (type.isInstance(view)) out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, out);
        }
    }

    @Test
    public void mockLocationsAllowedStopClockingIn() throws Exception {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Field field = LocationManager.class.getDeclaredField("mService");
        field.setAccessible(true);
        // Puts back the real service, so addTestProvider succeeds and the app sees mock locations
        // allowed.
        field.set(manager, locationService);
        MainActivity main = workTab(signIn());
        // Requests counted before the click, so only later ones are checked below.
        int asked = server.received.size();
        click(workPage(main), "考勤打卡");
        SignWorkingActivity sign = follow(main, SignWorkingActivity.class);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("您的模拟位置已打开，无法打卡，请先关闭，点击确定进行设置!"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // After a second the screen still has no clock-in fragment.
        assertTrue(sign.getSupportFragmentManager().getFragments().isEmpty());
        for (StubServer.Request r : server.received.subList(asked, server.received.size())) {
            // No attendance request was sent after the notice.
            assertFalse(r.path.contains("/rlzy/"));
        }
    }

    @Test
    public void walkingIntoTheRangeTurnsTheButtonToClockIn() throws Exception {
        SignWorkingActivity sign = clockInPage(signIn(), 114.53, 38.05, "长安区建设北大街");
        View page = sign.getWindow().getDecorView();
        // The first fix is outside the office's range.
        waitFor(() -> texts(page).contains("当前不在考勤范围内"));
        locate(field(sign, "aMapLocationClient"), 114.5141, 38.0421, "长安区中山东路1号");
        waitFor(() -> texts(page).contains("已进入考勤位置"));
        // The coordinate sent is longitude then latitude, comma-separated, from the second fix.
        assertEquals("114.5141,38.0421", server.last("/app-web/apprlzy/rlzy/appkqdkcz.service").get("dqzb"));
    }

    @Test
    public void outOfRangeClockInGoesThroughTheFieldClockInPage() throws Exception {
        SignWorkingActivity sign = clockInPage(signIn(), 114.60, 38.05, "开发区项目部");
        View page = sign.getWindow().getDecorView();
        waitFor(() -> texts(page).contains("当前不在考勤范围内"));
        assertTrue(texts(page).containsAll(Arrays.asList("上班打卡", "去定位")));
        sign.findViewById(R.id.rl_dk).performClick();
        SignWorkingLocationActivity away = follow(sign, SignWorkingLocationActivity.class);
        View fieldPage = away.getWindow().getDecorView();
        waitFor(() -> texts(fieldPage).contains("(不在考勤范围内)"));
        assertTrue(texts(fieldPage).containsAll(Arrays.asList("外勤", "开发区项目部", "出差", "外出")));
        // The map marker is the office, not the fix, so its latitude is the office's.
        Marker place = field(away, "marker");
        assertEquals("示例公司总部", place.getTitle());
        assertEquals(38.042, place.getPosition().latitude, 1e-6);

        ((TextView) away.findViewById(R.id.et_bz)).setText("拜访客户");
        // Submitting with a note and a chosen reason closes the field page.
        away.findViewById(R.id.tv_dk2).performClick();
        waitFor(away::isFinishing);
        JsonObject record = server.store.find("kqRecords", "rq", LocalDate.now().toString());
        assertEquals("外勤", record.get("sbdkzt").getAsString());
        assertEquals("开发区项目部", record.get("sbdkwz").getAsString());
        assertEquals("拜访客户", record.get("sbdkbz").getAsString());
        // The note and the chosen reason are stored on the record with the field status and the
        // place.
        assertEquals("外出", record.get("sbkqycmc").getAsString());
    }

    @Test
    public void footprintsOfAPersonAreMarkedOnTheMapByPeriod() throws Exception {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TongXunPersonActivityNew.class);
        intent.putExtra("toUser", "1001");
        intent.putExtra("username", "张三");
        intent.putExtra("sjhm", "13800000001");
        intent.putExtra("grbh", "G1001");
        intent.putExtra("xingbie", "男");
        intent.putExtra("type", "1");
        intent.putExtra("dpt", "综合部");
        Activity person = launch(TongXunPersonActivityNew.class, intent);
        person.findViewById(R.id.v_zg).performClick();
        ZuJiActivity footprints = follow(person, ZuJiActivity.class);
        AMap map = field(footprints, "aMap");
        List<String> days = new ArrayList<>();
        // Marker titles are expected in this order: one, two and five days back.
        for (int i : new int[]{1, 2, 5}) days.add(LocalDate.now().minusDays(i).toString());
        waitFor(() -> titles(map).equals(days));
        // The third marker, five days back, sits at a different latitude from the office.
        assertEquals(38.05, map.getMapScreenMarkers().get(2).getPosition().latitude, 1e-5);
        assertEquals("近30天打卡足迹", ((TextView) footprints.findViewById(R.id.nice_spinner)).getText().toString());

        footprints.findViewById(R.id.nice_spinner).performClick();
        List<View> lists = new ArrayList<>();
        collect(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class, lists);
        ListView choices = (ListView) lists.get(0);
        // The first choice is the current day, for which the server returns no footprints.
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        waitFor(() -> titles(map).isEmpty());
        // The request for the new period carried czlx 0.
        assertEquals("0", server.last("/app-web/apprlzy/rlzy/rlzygl.service").get("czlx"));
        assertEquals("当天打卡足迹", ((TextView) footprints.findViewById(R.id.nice_spinner)).getText().toString());
    }

    static List<String> titles(AMap map) {
        List<String> out = new ArrayList<>();
        for (Marker m : map.getMapScreenMarkers()) out.add(m.getTitle());
        return out;
    }

    @Test
    public void anUnwrittenWorkLogStopsClockingInAndOpensTheLog() throws Exception {
        // The second user has an unwritten work log, which stops clock-in.
        SignWorkingActivity sign = clockInPage(signIn("13800000002", "lisi5678"), 114.5141, 38.0421, "长安区中山东路1号");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DaKaDialogAlert);
        assertEquals("您有未填写的工作日志，请先填写日志再打卡", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).get(0));
        // The log page opens after the notice has shown for a while, so the looper's clock is
        // moved on.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent log = started(sign);
        assertEquals(WebActivity.class.getName(), log.getComponent().getClassName());
        assertEquals(server.url() + "/pages/bg/gzrz.html", log.getStringExtra("web_url"));
        assertTrue(sign.isFinishing());
    }

    @Test
    public void leavingWhileTheWorkLogNoticeShowsOpensNothingLater() throws Exception {
        ActivityController<SignWorkingActivity> page = clockInController(signIn("13800000002", "lisi5678"), 114.5141, 38.0421, "长安区中山东路1号");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DaKaDialogAlert);
        while (started(page.get()) != null) ;
        // The loop above drained the intents started so far, so only one started after leaving
        // would be seen.
        page.get().findViewById(R.id.abc_title_back).performClick();
        page.pause().stop().destroy();
        // The notice's delay passes after the screen is destroyed, and nothing must be started.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(started(page.get()));
    }

    @Test
    public void theClockTicksAgainAfterComingBackToTheClockInPage() throws Exception {
        ActivityController<SignWorkingActivity> page = clockInController(signIn(), 114.5141, 38.0421, "长安区中山东路1号");
        View view = page.get().getWindow().getDecorView();
        waitFor(() -> texts(view).contains("上班打卡"));
        page.pause().stop();
        int asked = server.received.size();
        page.restart().resume();
        // Coming back makes the screen ask the server again; the clock is checked only after that
        // answer.
        waitFor(() -> server.received.size() > asked);
        settle();
        TextView clock = page.get().findViewById(R.id.tv_sj);
        String shown = clock.getText().toString();
        // The shown time must change, which proves the clock ticks again after the restart.
        waitFor(() -> !clock.getText().toString().equals(shown));
    }

    @Test
    public void withGpsOffFailedFixesShowOneGpsNotice() throws Exception {
        MainActivity main = workTab(signIn());
        click(workPage(main), "考勤打卡");
        SignWorkingActivity sign = follow(main, SignWorkingActivity.class);
        waitFor(() -> sign.getSupportFragmentManager().getFragments().size() > 0);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is turned off after the screen is open, so the failed fixes meet a disabled
        // provider.
        Shadows.shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        AMapLocationClient client = field(sign, "aMapLocationClient");
        waitFor(() -> !listeners(client).isEmpty());
        AMapLocation failed = new AMapLocation("gps");
        failed.setErrorCode(12);
        // The same failed fix three times, to check that repeated failures don't stack notices.
        for (int i = 0; i < 3; i++) {
            for (AMapLocationListener listener : listeners(client)) listener.onLocationChanged(failed);
        }
        int shown = 0;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            // Counts only dialogs still showing with the GPS notice; exactly one must be.
            if (d.isShowing() && texts(d.getWindow().getDecorView()).contains("您未开启GPS,请开启后进行打卡操作")) shown++;
        }
        assertEquals(1, shown);
    }
}
