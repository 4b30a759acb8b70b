/*
 * Robolectric tests of the group screens against the stub server: each test signs in, runs the
 * chat service until it has loaded the user's groups, then moves through the group list, detail
 * and picker screens by tapping views. Checks read screen texts, toasts, the requests the server
 * received and the groups it stores. Before each test the static pick lists and the local group
 * cache are emptied, and the server's groups and request count are recorded. After each test the
 * service is destroyed and the groups are put back, so a rename, removal or dissolving does not
 * reach the next test.
 */
package com.ralvolix.pm;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralvolix.pm.modle_chat.ChatActivity;
import com.ralvolix.pm.modle_chat.QunZuActivity;
import com.ralvolix.pm.modle_chat.bean.ChatWindowItem;
import com.ralvolix.pm.modle_chat.dao.helper.GreenDaoHelper;
import com.ralvolix.pm.modle_chat.qunzu.activity.QunZuAddCompanyActivity;
import com.ralvolix.pm.modle_chat.qunzu.activity.QunZuAddDeptmentActivity;
import com.ralvolix.pm.modle_chat.qunzu.activity.QunZuCreateActivity2;
import com.ralvolix.pm.modle_chat.qunzu.activity.QunZuDelStaffActivity;
import com.ralvolix.pm.modle_chat.qunzu.activity.QunZuDetail2Activity;
import com.ralvolix.pm.modle_chat.qunzu.activity.QunZuDetailActivity;
import com.ralvolix.pm.modle_chat.qunzu.activity.QunZuSelectActivity;
import com.ralvolix.pm.modle_chat.qunzu.bean.QunZuBean;
import com.ralvolix.pm.modle_chat.qunzu.bean.QunZuChengYuan;
import com.ralvolix.pm.modle_chat.qunzu.dao.QunZuItemInfoDaoManager;
import com.ralvolix.pm.modle_chat_new.ChatServiceNew;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class GroupTest extends AppTest {
    /**
     * Set by signInOnline; stopService destroys it so no service outlives its test.
     */
    private ServiceController<ChatServiceNew> service;
    /**
     * A deep copy of the server's groups as they were before the test, written back afterwards.
     */
    private JsonElement groupsBefore;
    /**
     * Static so the static helpers asked and lastChange can scan only the requests this test
     * caused.
     */
    private static int requestsBefore;

    /** The groups cache and the picked people are static: each test starts without them, and with the seeded groups. */
    @Before
    public void forgetGroups() {
        // Replaces the locally stored groups with an empty list, so the list screen shows only
        // what the service loads in this test.
        new QunZuItemInfoDaoManager().resetInsert(new ArrayList<>());
        QunZuBean.mList_select.clear();
        QunZuBean.mList_selectAdd.clear();
        QunZuBean.mList_select_base.clear();
        // deepCopy matters because tests change the stored JSON in place; a plain reference would
        // change with it and restore nothing.
        groupsBefore = server.store.list("groups").deepCopy();
        requestsBefore = server.received.size();
    }

    @After
    public void stopService() {
        // Null when signInOnline did not get as far as building the service.
        if (service != null) service.destroy();
        // Puts the snapshot back under "groups", undoing a dissolved, renamed or enlarged group.
        server.store.data.add("groups", groupsBefore);
    }

    /**
     * Signs in and runs the chat service that the main screen starts, until it is connected and
     * has loaded the user's groups (it asks for their member counts once it has stored them).
     */
    private MainActivity signInOnline() throws Exception {
        MainActivity main = signIn();
        // The main screen only records the service start, so its intent is taken from the
        // application's started-service queue and used to build and create the real service.
        Intent started = Shadows.shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        service = Robolectric.buildService(ChatServiceNew.class, started).create();
        // asked("11", ...) gives the position after the first ffbm 11 request, and the ffbm 13
        // search starts there, so a positive result means 11 came and 13 followed it; e.g. 11 at
        // index 5 and 13 at index 7 with requestsBefore 3 give asked("11", 3) = 6 and asked("13",
        // 6) = 8.
        waitFor(() -> OaApplication.chatService.isopen() && asked("13", asked("11", requestsBefore)) > 0);
        return main;
    }

    /** The position after the first request on group.service with the ffbm from a position on, or -1. */
    private static int asked(String ffbm, int from) {
        // Scans under the list's own lock, the same one lastChange takes.
        synchronized (server.received) {
            // A negative from stops the loop before any scan, so a failed first lookup makes a
            // chained second one return -1 as well.
            for (int i = Math.max(from, 0); from >= 0 && i < server.received.size(); i++) {
                StubServer.Request r = server.received.get(i);
                // Returns one past the match, so the value can be passed on as the next search's
                // starting position.
                if (r.path.endsWith("/group.service") && r.get("ffbm").equals(ffbm)) return i + 1;
            }
        }
        return -1;
    }

    /** The view with the id on the screen that holds the given view. */
    private static View near(View view, int id) {
        while (view.findViewById(id) == null) view = (View) view.getParent();
        // The loop above climbs parents until one of them contains the id, so a sibling of the
        // given view can be found from it.
        return view.findViewById(id);
    }

    /** The group list, opened from the message tab's group row. */
    private static QunZuActivity groups(MainActivity main) throws Exception {
        // 0 stands where other calls give the id of a view inside the row to tap.
        tap(main, R.id.rv_msg, "群组", 0);
        return follow(main, QunZuActivity.class);
    }

    /** A group's detail, opened from its chat's "more" menu; kept as a controller to pause and resume it. */
    private static ActivityController<QunZuDetailActivity> detail(MainActivity main, String group) throws Exception {
        QunZuActivity groups = groups(main);
        tap(groups, R.id.rv_qz, group, 0);
        ChatActivity chat = follow(groups, ChatActivity.class);
        // Opens the chat's "more" popup, whose details item starts the group detail.
        chat.findViewById(R.id.tv_chat_more).performClick();
        Shadows.shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.ll_xiangqing).performClick();
        // The started intent is turned into an activity by hand rather than through follow, so the
        // controller can be returned for pausing and resuming.
        Intent intent = started(chat);
        assertEquals(QunZuDetailActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<QunZuDetailActivity> detail = Robolectric.buildActivity(QunZuDetailActivity.class, intent).setup();
        View screen = detail.get().getWindow().getDecorView();
        // The group's name on screen shows the detail has loaded.
        waitFor(() -> texts(screen).contains(group));
        return detail;
    }

    /** Taps the member grid's cell at a position: a member, then the add cell, then the remove cell. */
    private static void cell(Activity detail, int position) throws Exception {
        RecyclerView grid = detail.findViewById(R.id.rv_chengyuan);
        // getChildAt sees only laid-out children, so this waits for enough of them; for 项目组 with
        // three members, position 3 is the add cell and 4 the remove cell.
        waitFor(() -> grid.getChildCount() > position);
        grid.getChildAt(position).findViewById(R.id.tv_icon).performClick();
    }

    private static JsonObject group(String id) {
        // Null when the server stores no group with that id, as after dissolving.
        return server.store.find("groups", "id", id);
    }

    /** The last change of a group that this test sent, or null. */
    private static StubServer.Request lastChange() {
        synchronized (server.received) {
            // Walks back from the newest request to requestsBefore, so the latest ffbm 06 request
            // from this test wins and earlier tests' requests are never seen.
            for (int i = server.received.size() - 1; i >= requestsBefore; i--) {
                if (server.received.get(i).get("ffbm").equals("06")) return server.received.get(i);
            }
        }
        return null;
    }

    @Test
    public void myGroupsFromTheServerOpenTheirChat() throws Exception {
        QunZuActivity groups = groups(signInOnline());
        RecyclerView list = groups.findViewById(R.id.rv_qz);
        // Two groups are listed, so 客户服务群 must not be among them.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The tab labels carry per-kind counts: both groups in all, one under each of the other
        // three tabs.
        assertTrue(texts(groups.findViewById(R.id.rg_group)).containsAll(Arrays.asList("全部(2)", "组织(1)", "自建(1)", "群主(1)")));
        assertTrue(texts(rowScrolledTo(list, "技术部通知群")).contains("3人"));
        assertNull(rowScrolledTo(list, "客户服务群"));
        rowScrolledTo(list, "项目组").performClick();
        Intent chat = started(groups);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is opened for group id 5001 under its name, with type 4.
        assertEquals("5001", chat.getStringExtra("toUser"));
        assertEquals("项目组", chat.getStringExtra("toUserName"));
        assertEquals("4", chat.getStringExtra("type"));
    }

    /** The screens that liuFangPickedForANewGroup went through. */
    private MainActivity main;
    private QunZuSelectActivity select;

    /** From the message tab's "create group" to the people of my department, with 刘芳 picked. */
    private QunZuAddDeptmentActivity liuFangPickedForANewGroup() throws Exception {
        main = signInOnline();
        // The add icon is reached from the message list, since it sits beside it rather than
        // inside it.
        near(main.findViewById(R.id.rv_msg), R.id.iv_add).performClick();
        Shadows.shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.create_group).performClick();
        select = follow(main, QunZuSelectActivity.class);
        select.findViewById(R.id.rl_wdbm_select).performClick();
        QunZuAddDeptmentActivity myDept = follow(select, QunZuAddDeptmentActivity.class);
        tap(myDept, R.id.rv_person, "刘芳", 0);
        return myDept;
    }

    @Test
    public void createAGroupFromPeopleOfMyDepartmentAndOfACompany() throws Exception {
        QunZuAddDeptmentActivity myDept = liuFangPickedForANewGroup();
        // away from the screen and back, the pick stays
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(myDept);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(myDept);
        assertTrue(texts(myDept.findViewById(R.id.tv_num_select)).contains("已选择:1人"));
        // Back on the select screen, the second source of people is the company structure.
        myDept.findViewById(R.id.abc_title_back).performClick();
        select.findViewById(R.id.rl_zzjg_select).performClick();
        QunZuAddCompanyActivity companies = follow(select, QunZuAddCompanyActivity.class);
        // Tapping the row's tv_item_xiaji opens the company's people; its rl_item_select would
        // pick the whole company.
        tap(companies, R.id.rv_department, "示例公司", R.id.tv_item_xiaji);
        QunZuAddDeptmentActivity company = follow(companies, QunZuAddDeptmentActivity.class);
        tap(company, R.id.rv_person, "王建国", 0);
        // Picks from both screens add up: 刘芳 from my department and 王建国 from the company make 2.
        assertTrue(texts(company.findViewById(R.id.tv_num_select)).contains("已选择:2人"));
        company.findViewById(R.id.tv_sure_select).performClick();

        QunZuCreateActivity2 create = follow(company, QunZuCreateActivity2.class);
        // The creator 张三 is listed together with the two picked people.
        assertTrue(texts(create.findViewById(R.id.rv_chengyuan)).containsAll(Arrays.asList("张三", "刘芳", "王建国")));
        ((EditText) create.findViewById(R.id.et_qmc)).setText("新项目群");
        ((EditText) create.findViewById(R.id.et_qbz)).setText("新项目的沟通");
        // 刘芳's device connects before the group is made, so the group's notice can be seen
        // arriving there.
        ChatTest.Device liuFang = new ChatTest.Device("1004", "刘芳");
        create.findViewById(R.id.tv_finish).performClick();
        Intent chat = follow(create, ChatActivity.class).getIntent();
        assertEquals("新项目群", chat.getStringExtra("toUserName"));
        // The ids sent are the creator's followed by the picks in the order they were made.
        assertEquals("1001,1004,1003", lastChange().get("groupuserid"));

        // the group's notice reaches its members, the creator's phone too, which reads its groups again
        waitFor(() -> liuFang.got("group", chat.getStringExtra("toUser")) != null);
        liuFang.closeBlocking();
        // The creator's phone has stored three groups, the two seeded ones and the new one.
        waitFor(() -> GreenDaoHelper.getDaoSession().getQunZuItemInfoBeanDao().count() == 3);
        QunZuActivity groups = groups(main);
        RecyclerView list = groups.findViewById(R.id.rv_qz);
        waitFor(() -> texts(groups.findViewById(R.id.rg_group)).contains("全部(3)") && rowScrolledTo(list, "新项目群") != null);
        assertTrue(texts(rowScrolledTo(list, "新项目群")).contains("3人"));
        // The server stores a group under the id the chat was opened with.
        assertEquals(chat.getStringExtra("toUser"), group(chat.getStringExtra("toUser")).get("id").getAsString());
    }

    @Test
    public void groupDetailShowsTheMembersAndRenames() throws Exception {
        QunZuDetailActivity detail = detail(signInOnline(), "项目组").get();
        View screen = detail.getWindow().getDecorView();
        // Only the creator sees the owner label and the dissolve button, next to the members and
        // the group's purpose.
        assertTrue(texts(screen).containsAll(Arrays.asList("3人", "张三", "群主", "李四", "刘芳", "项目进度沟通", "解散群")));

        detail.findViewById(R.id.rl_all).performClick();
        QunZuDetail2Activity members = follow(detail, QunZuDetail2Activity.class);
        waitFor(() -> texts(members.getWindow().getDecorView()).containsAll(Arrays.asList("群组成员(3)", "张三", "李四", "刘芳")));

        ((EditText) detail.findViewById(R.id.et_qmc)).setText("项目组二期");
        detail.findViewById(R.id.tv_finish).performClick();
        // Saving closes the detail; the server's name is checked once it finishes.
        waitFor(detail::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("项目组二期", group("5001").get("groupname").getAsString());
    }

    @Test
    public void addMembersPickedFromACompany() throws Exception {
        ActivityController<QunZuDetailActivity> detail = detail(signInOnline(), "项目组");
        // With three members, cell 3 is the add cell.
        cell(detail.get(), 3);
        // The detail is paused and stopped as the picker would cover it, so starting and resuming
        // it later runs as on returning.
        detail.pause().stop();
        QunZuSelectActivity select = follow(detail.get(), QunZuSelectActivity.class);
        select.findViewById(R.id.rl_zzjg_select).performClick();
        QunZuAddCompanyActivity companies = follow(select, QunZuAddCompanyActivity.class);
        tap(companies, R.id.rv_department, "示例公司", R.id.tv_item_xiaji);
        QunZuAddDeptmentActivity company = follow(companies, QunZuAddDeptmentActivity.class);
        tap(company, R.id.rv_person, "王建国", 0);
        company.findViewById(R.id.tv_sure_select).performClick();
        // Confirming the pick closes both picker screens at once.
        assertTrue(select.isFinishing() && company.isFinishing());

        detail.start().resume();
        View screen = detail.get().getWindow().getDecorView();
        waitFor(() -> texts(screen).containsAll(Arrays.asList("4人", "王建国")));
        // Adding is sent with czlx 01, removing with 03.
        assertEquals("01", lastChange().get("czlx"));
        assertTrue(group("5001").getAsJsonArray("members").toString().contains("\"1003\""));
    }

    @Test
    public void aWholeCompanyIsPickedWithItsPeople() throws Exception {
        ActivityController<QunZuDetailActivity> detail = detail(signInOnline(), "项目组");
        cell(detail.get(), 3);
        detail.pause().stop();
        QunZuSelectActivity select = follow(detail.get(), QunZuSelectActivity.class);
        select.findViewById(R.id.rl_zzjg_select).performClick();
        QunZuAddCompanyActivity companies = follow(select, QunZuAddCompanyActivity.class);
        // rl_item_select picks the whole branch with its people rather than opening it.
        tap(companies, R.id.rv_department, "示例分公司", R.id.rl_item_select);
        waitFor(() -> texts(companies.getWindow().getDecorView()).contains("已选择:6人"));
        // away from the screen and back, the picks stay
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(companies);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(companies);
        assertTrue(texts(companies.getWindow().getDecorView()).contains("已选择:6人"));
        companies.findViewById(R.id.tv_sure_select).performClick();

        detail.start().resume();
        waitFor(() -> texts(detail.get().getWindow().getDecorView()).containsAll(Arrays.asList("6人", "周强")));
        // The branch's three people are appended after the existing members, taking the group from
        // 3 to 6.
        assertTrue(group("5001").getAsJsonArray("members").toString().endsWith("\"1007\",\"1008\",\"1009\"]"));
    }

    @Test
    public void removeMembers() throws Exception {
        ActivityController<QunZuDetailActivity> detail = detail(signInOnline(), "项目组");
        // With three members, cell 4 is the remove cell.
        cell(detail.get(), 4);
        detail.pause().stop();
        QunZuDelStaffActivity remove = follow(detail.get(), QunZuDelStaffActivity.class);
        // The title counter starts at 2 and drops to 1 once 李四's remove button is tapped.
        assertEquals("已选择2人", ((android.widget.TextView) remove.findViewById(R.id.tv_news_title_name)).getText().toString());
        tap(remove, R.id.rv_department, "李四", R.id.tv_item_yc);
        assertEquals("已选择1人", ((android.widget.TextView) remove.findViewById(R.id.tv_news_title_name)).getText().toString());
        // A chat window for group 5001 is stored before removing, so the check below can see
        // whether it survives.
        ChatWindowItem window = new ChatWindowItem();
        window.id = 5001L;
        GreenDaoHelper.getDaoSession().getChatWindowItemDao().insertOrReplace(window);
        remove.findViewById(R.id.tv_finish).performClick();

        detail.start().resume();
        View screen = detail.get().getWindow().getDecorView();
        waitFor(() -> texts(screen).contains("2人"));
        assertFalse(texts(screen).contains("李四"));
        assertEquals("03", lastChange().get("czlx"));
        // Only 李四's id 1002 is sent in the removal.
        assertEquals("1002", lastChange().get("groupuserid"));
        // The check follows settle, so a window deleted by work still pending after the removal
        // would be caught.
        settle();
        assertNotNull("the creator keeps the group's chat", GreenDaoHelper.getDaoSession().getChatWindowItemDao().load(5001L));
    }

    @Test
    public void theCreatorDissolvesTheGroup() throws Exception {
        QunZuDetailActivity detail = detail(signInOnline(), "项目组").get();
        detail.findViewById(R.id.tv_qunzu).performClick();
        // Dissolving asks for confirmation in a dialog first.
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("是否解散此群？"));
        confirm.findViewById(R.id.tv_sure).performClick();
        waitFor(detail::isFinishing);
        // The group is gone from the server; stopService puts it back for later tests.
        assertNull(group("5001"));
    }

    @Test
    public void aMemberWhoDidNotCreateTheGroupCanNeitherEditNorDissolveIt() throws Exception {
        QunZuDetailActivity detail = detail(signInOnline(), "技术部通知群").get();
        RecyclerView grid = detail.findViewById(R.id.rv_chengyuan);
        // Three members plus one cell, where the creator's grid for 项目组 also has a remove cell at
        // position 4.
        waitFor(() -> grid.getAdapter().getItemCount() == 4);
        // For a member who is not the creator, the dissolve and finish buttons are hidden and the
        // name field cannot take focus.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_qunzu).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_finish).getVisibility());
        assertFalse(detail.findViewById(R.id.et_qmc).isFocusableInTouchMode());
    }

    @Test
    public void notReceivingAGroupsMessagesIsKeptOnTheServerAndShownNextTime() throws Exception {
        MainActivity main = signInOnline();
        QunZuDetailActivity detail = detail(main, "项目组").get();
        Switch receive = detail.findViewById(R.id.s_is_receive);
        // The switch starts off, so one click turns on blocking.
        assertFalse(receive.isChecked());
        receive.performClick();
        // The server records the block by adding the user's id 1001 to the group's blocked list.
        waitFor(() -> group("5001").getAsJsonArray("blocked").toString().contains("\"1001\""));
        // A fresh detail reads the block back from the server and shows the switch on.
        QunZuDetailActivity again = detail(main, "项目组").get();
        waitFor(() -> ((Switch) again.findViewById(R.id.s_is_receive)).isChecked());
    }

    @Test
    public void theListFiltersByKindCreatorAndPinyin() throws Exception {
        QunZuActivity groups = groups(signInOnline());
        RecyclerView list = groups.findViewById(R.id.rv_qz);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // rb_two keeps the organisation group and rb_five the one this user created; rb_one shows
        // both again.
        groups.findViewById(R.id.rb_two).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1 && rowScrolledTo(list, "技术部通知群") != null);
        groups.findViewById(R.id.rb_five).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1 && rowScrolledTo(list, "项目组") != null);
        groups.findViewById(R.id.rb_one).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        ((EditText) groups.findViewById(R.id.et_search)).setText("jishu");
        waitFor(() -> list.getAdapter().getItemCount() == 1 && rowScrolledTo(list, "技术部通知群") != null);
    }

    @Test
    public void aGroupNeedsTwoPickedPeople() throws Exception {
        QunZuAddDeptmentActivity myDept = liuFangPickedForANewGroup();
        // With only 刘芳 picked, confirming shows a toast instead of opening the create screen.
        myDept.findViewById(R.id.tv_sure_select).performClick();
        assertEquals("最少选择2人", ShadowToast.getTextOfLatestToast());
        // Drains every intent started from the screen; none may be the create screen.
        for (Intent next; (next = started(myDept)) != null; ) {
            assertFalse(next.getComponent().getClassName().equals(QunZuCreateActivity2.class.getName()));
        }
    }

    @Test
    public void aGroupNeedsANameAndAPurpose() throws Exception {
        signInOnline();
        // The picks are set straight into the static list, skipping the picker screens.
        QunZuBean.setmList_select(new ArrayList<>(Arrays.asList(person(1004, "刘芳"), person(1003, "王建国"))));
        QunZuCreateActivity2 create = launch(QunZuCreateActivity2.class, new Intent());
        create.findViewById(R.id.tv_finish).performClick();
        assertEquals("请输入群名称", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.et_qmc)).setText("新项目群");
        create.findViewById(R.id.tv_finish).performClick();
        assertEquals("请输入建群目的", ShadowToast.getTextOfLatestToast());
        // Neither failed attempt sent a group change to the server.
        assertNull(lastChange());
    }

    /**
     * Builds a picked person with just an id and a name, as the create screen needs for its member
     * list.
     */
    private static QunZuChengYuan person(int id, String name) {
        QunZuChengYuan p = new QunZuChengYuan();
        p.setId(id);
        p.setName(name);
        return p;
    }
}
