/*
 * Drives the address-book tab through its views against the stub server and compares screens by
 * the texts they show, in order. Most tests first call fixedMenu, which takes "orgMenu" out of the
 * server store so the tab builds its fixed menu; the @After method puts the saved menu back. find
 * walks the visible view tree for an exact text, and click climbs from that text to its
 * RecyclerView row. next polls the intents an activity started, and requests counts the calls the
 * server recorded. Tests that add or change people in the server store undo the change in a
 * finally block, so later tests see the same data.
 */
package com.ralvolix.pm;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralvolix.pm.activity.LoginFaceActivity;
import com.ralvolix.pm.activity.StartActivity;
import com.ralvolix.pm.fragment.MainFragmentOrganization;
import com.ralvolix.pm.modle_chat.ChatActivity;
import com.ralvolix.pm.modle_chat.dao.MailItemDao;
import com.ralvolix.pm.modle_chat.dao.helper.GreenDaoHelper;
import com.ralvolix.pm.modle_page_org.activity.OrganizationCompanyActivity;
import com.ralvolix.pm.modle_page_org.activity.OrganizationCustomerDirector2Activity;
import com.ralvolix.pm.modle_page_org.activity.OrganizationDetailActivity;
import com.ralvolix.pm.modle_page_org.activity.OrganizationSeniorAdmin2Activity;
import com.ralvolix.pm.modle_page_org.activity.OrganizationSeniorAdminActivity;
import com.ralvolix.pm.modle_page_org.activity.OrganizationYxSlActivity;
import com.ralvolix.pm.modle_page_org.activity.TongXunPersonActivityNew;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.web.WebActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The address-book tab: the address book, the organization's screens and a person's card. */
@Config(qualifiers = "w360dp-h1000dp")
public class OrgTest extends AppTest {

    /** The centre's served menu, off the server while a test goes through the menu that the tab keeps when none is served. */
    private static JsonElement servedMenu;

    private static void fixedMenu() {
        // The null check keeps the first removed menu. Gson's remove returns null for a key that
        // is already gone, so a second call would otherwise overwrite the saved menu with null and
        // lose it.
        if (servedMenu == null) servedMenu = server.store.data.remove("orgMenu");
    }

    @After
    public void serveTheMenuAgain() {
        // Runs after every test, including tests that never removed the menu. Clearing the field
        // lets the next test save a menu afresh.
        if (servedMenu != null) server.store.data.add("orgMenu", servedMenu);
        servedMenu = null;
    }

    /** Signs in as 张三 to the tab's fixed menu (or takes a main screen), switches to the address-book tab and returns its view. */
    private static View addressBookTab() throws Exception {
        // The menu is removed before signing in, so the tab has no served menu from its very first
        // load.
        fixedMenu();
        return addressBookTab(signIn());
    }

    /**
     * After the tab button is clicked, the support fragment manager is searched for the
     * organization fragment. Its root view is returned, and the test fails if no such fragment is
     * attached.
     */
    private static View addressBookTab(MainActivity main) throws Exception {
        main.findViewById(R.id.tv_tab_organization).performClick();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainFragmentOrganization) return fragment.getView();
        }
        throw new AssertionError("no address-book tab");
    }

    /** Clicks the list item (a RecyclerView's child) that shows the text, once it is shown. */
    private static void click(View root, String text) throws Exception {
        View[] found = new View[1];
        // A one-element array lets the lambda hand back the view it found, since a lambda can only
        // capture effectively final locals.
        waitFor(() -> (found[0] = find(root, text)) != null);
        View item = found[0];
        while (!(item.getParent() instanceof RecyclerView)) item = (View) item.getParent();
        // The climb stops at the direct child of the RecyclerView, so the click goes to the whole
        // row and not to the inner TextView.
        item.performClick();
    }

    /** The next intent that the activity started whose action or class is the given one. */
    private static Intent next(Activity from, String what) throws Exception {
        Intent[] next = new Intent[1];
        // An intent matches by its action, as ACTION_DIAL does, or by its component's class name.
        // An intent without a component can only match by action.
        waitFor(() -> (next[0] = started(from)) != null && (what.equals(next[0].getAction())
                || next[0].getComponent() != null && what.equals(next[0].getComponent().getClassName())));
        return next[0];
    }

    private static Activity main(View tab) {
        // The cast assumes the tab view's context is the activity itself.
        return (Activity) tab.getContext();
    }

    private static View find(View view, String text) {
        // A view that is not VISIBLE is skipped together with everything under it, so texts in
        // hidden sections never match.
        if (view.getVisibility() != View.VISIBLE) return null;
        // Only a whole-text match counts. Children are searched depth first in order, so the first
        // match in layout order is returned.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = find(((ViewGroup) view).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    private static List<String> shown(Activity activity, int id) throws Exception {
        // Waits until the list has at least one row laid out, then reads every text under it.
        waitFor(() -> ((RecyclerView) activity.findViewById(id)).getChildCount() > 0);
        return texts(activity.findViewById(id));
    }

    private static List<String> screen(Activity activity) {
        // Reads the whole window, which is why screen assertions also list titles and section
        // headings.
        return texts(activity.getWindow().getDecorView());
    }

    @Test
    public void addressBookIsKeptInTheDatabaseAndSearchedByNameAndPinyin() throws Exception {
        View tab = addressBookTab();
        // Waiting for exactly one row with that uppercase pinyin key shows that the downloaded
        // address book has been written to the database.
        waitFor(() -> GreenDaoHelper.getDaoSession().getMailItemDao().queryBuilder()
                .where(MailItemDao.Properties.Pinyin.eq("LISI")).count() == 1);
        assertEquals(9, GreenDaoHelper.getDaoSession().getMailItemDao().count());
        // The count is also saved as the "txcount" setting, and it equals the nine database rows.
        assertEquals("9", Utils.getMsg(tab.getContext(), "txcount"));

        EditText search = tab.findViewById(R.id.et_search);
        // Lower-case pinyin finds the person. Results appear in rv_tx as a name followed by a
        // company-department path, and the menu list is hidden meanwhile.
        search.setText("lis");
        RecyclerView results = tab.findViewById(R.id.rv_tx);
        waitFor(() -> results.getChildCount() == 1);
        assertEquals(View.GONE, tab.findViewById(R.id.rv_org).getVisibility());
        assertEquals("[李四, 示例公司-技术部]", texts(results).toString());

        search.setText("wenjian");
        // With no match there are no child views left to count, so the check uses the adapter's
        // item count.
        waitFor(() -> results.getAdapter().getItemCount() == 0);

        search.setText("陈");
        waitFor(() -> texts(results).contains("陈明"));
        assertEquals("[陈明, 示例公司-技术部]", texts(results).toString());

        // Clearing brings the menu list back and hides the results.
        tab.findViewById(R.id.iv_search_clear).performClick();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.rv_org).getVisibility());
        assertEquals(View.GONE, results.getVisibility());
    }

    @Test
    public void companiesOpenADepartmentWithItsPeopleAndSubDepartments() throws Exception {
        View tab = addressBookTab();
        click(tab.findViewById(R.id.rv_org), "组织架构");
        OrganizationCompanyActivity companies = follow(main(tab), OrganizationCompanyActivity.class);
        // Each company row shows its name and head count, so the texts form name-and-count pairs.
        assertEquals("[示例公司, 6人, 示例分公司, 3人]", shown(companies, R.id.rv_department).toString());

        click(companies.findViewById(R.id.rv_department), "示例公司");
        OrganizationDetailActivity company = follow(companies, OrganizationDetailActivity.class);
        // The detail screen fills itself after it opens. The department title becoming visible is
        // the sign that its sections are filled.
        waitFor(() -> company.findViewById(R.id.tv_department_title).getVisibility() == View.VISIBLE);
        // Each person appears as a short form, the full name and the post. The description keeps
        // its leading spaces as served, and each sub-department shows its head count.
        assertEquals("[示例公司, 公司定位,         公司总部，负责经营管理与各部门的协调。, 高管人员, 建国, 王建国, 总经理, "
                + "部门信息, 部门, 综合部, 2人, 部门, 技术部, 3人]", screen(company).toString());

        click(company.findViewById(R.id.rv_department), "技术部");
        OrganizationDetailActivity tech = follow(company, OrganizationDetailActivity.class);
        waitFor(() -> tech.findViewById(R.id.tv_department_title).getVisibility() == View.VISIBLE);
        assertEquals("[李四, 李四, 工程师, 陈明, 陈明, 部长]", texts(tech.findViewById(R.id.rv_person)).toString());
        assertEquals("[部门, 平台开发组, 1人]", texts(tech.findViewById(R.id.rv_department)).toString());
    }

    @Test
    public void myDepartmentShowsItsPeople() throws Exception {
        View tab = addressBookTab();
        click(tab.findViewById(R.id.rv_org), "我的部门");
        OrganizationDetailActivity mine = follow(main(tab), OrganizationDetailActivity.class);
        // A department without sub-departments lists only its people. The department section is
        // hidden and the people's heading changes.
        assertEquals("[张三, 张三, 科员, 刘芳, 刘芳, 部长]", shown(mine, R.id.rv_person).toString());
        assertEquals("综合部", ((TextView) mine.findViewById(R.id.tv_tx)).getText().toString());
        // no sub-departments: no department section, and the people are headed 人员信息
        waitFor(() -> mine.findViewById(R.id.tv_department_title).getVisibility() == View.GONE);
        assertEquals("人员信息", ((TextView) mine.findViewById(R.id.tv_person_title)).getText().toString());
    }

    @Test
    public void seniorAdminsByRankOpenAPersonsCard() throws Exception {
        View tab = addressBookTab();
        click(tab.findViewById(R.id.rv_org), "示例公司中高管");
        OrganizationSeniorAdmin2Activity admins = follow(main(tab), OrganizationSeniorAdmin2Activity.class);
        assertEquals("[高层管理, 建国, 王建国, 总经理, 周强, 周强, 总经理, 中层管理, 刘芳, 刘芳, 部长, 陈明, 陈明, 部长, 吴磊, 吴磊, 客户总监]",
                shown(admins, R.id.rv_zgg_arr).toString());
        click(admins.findViewById(R.id.rv_zgg_arr), "吴磊");
        TongXunPersonActivityNew card = follow(admins, TongXunPersonActivityNew.class);
        waitFor(() -> screen(card).contains("吴磊"));
        assertTrue(screen(card).contains("部门 - 客户服务部"));
    }

    @Test
    public void aSeniorAdminWithAOneCharacterNameIsListed() throws Exception {
        // With a one-character name, the short form and the full name are the same character. The
        // person is listed after the two top managers already served.
        JsonObject newcomer = orgPerson(1011, "岚");
        newcomer.addProperty("zhiwu", "副总经理");
        newcomer.addProperty("gglb", "高层管理");
        // The server store is shared between tests, so the finally block removes the added person
        // even if an assertion fails.
        server.store.list("orgPeople").add(newcomer);
        try {
            View tab = addressBookTab();
            click(tab.findViewById(R.id.rv_org), "示例公司中高管");
            OrganizationSeniorAdmin2Activity admins = follow(main(tab), OrganizationSeniorAdmin2Activity.class);
            assertEquals("[高层管理, 建国, 王建国, 总经理, 周强, 周强, 总经理, 岚, 岚, 副总经理]",
                    shown(admins, R.id.rv_zgg_arr).subList(0, 10).toString());
        } finally {
            server.store.list("orgPeople").remove(newcomer);
        }
    }

    @Test
    public void seniorAdminsFirstVersionListsTheSameGroups() throws Exception {
        // nothing in the app starts this first version; it is opened as the second one is
        signIn();
        // Opened with an empty intent after signIn, this screen is expected to list the same
        // groups as the second version.
        OrganizationSeniorAdminActivity admins = launch(OrganizationSeniorAdminActivity.class, new Intent());
        waitFor(() -> screen(admins).contains("吴磊"));
        assertEquals("[高层管理, 建国, 王建国, 总经理, 周强, 周强, 总经理, 中层管理, 刘芳, 刘芳, 部长, 陈明, 陈明, 部长, 吴磊, 吴磊, 客户总监]",
                texts(admins.findViewById(R.id.rv_zgg_arr)).toString());
    }

    @Test
    public void customerDirectorsListTheirDepartmentsAndCustomers() throws Exception {
        View tab = addressBookTab();
        click(tab.findViewById(R.id.rv_org), "客户总监");
        OrganizationCustomerDirector2Activity directors = follow(main(tab), OrganizationCustomerDirector2Activity.class);
        assertEquals("[示例分公司, 部门, 客户服务部, 1人]", shown(directors, R.id.rv_zgg_arr).toString());
        // The director list request is expected to send "05" as deptdw.
        assertEquals("05", server.last("/app-web/app/common/khzjcx.service").get("deptdw"));

        click(directors.findViewById(R.id.rv_zgg_arr), "客户服务部");
        OrganizationDetailActivity dept = follow(directors, OrganizationDetailActivity.class);
        // Customer names are shortened, with "..." appended to the long form.
        assertEquals("[新源, 新源科技有限...]", shown(dept, R.id.rv_customer).toString());
        assertEquals("客户信息", ((TextView) dept.findViewById(R.id.tv_customer_title)).getText().toString());
    }

    @Test
    public void softwareTeamsShowTheirSubDepartments() throws Exception {
        View tab = addressBookTab();
        click(tab.findViewById(R.id.rv_org), "软件开发");
        OrganizationCustomerDirector2Activity teams = follow(main(tab), OrganizationCustomerDirector2Activity.class);
        assertEquals("[示例公司, 部门, 技术部, 平台开发组, 部门, 平台开发组, 1人]", shown(teams, R.id.rv_zgg_arr).toString());
    }

    @Test
    public void yxSlListsBothTabs() throws Exception {
        View tab = addressBookTab();
        click(tab.findViewById(R.id.rv_org), "迎新送老");
        OrganizationYxSlActivity yxsl = follow(main(tab), OrganizationYxSlActivity.class);
        assertEquals("[综合部, 张三, 张三, 科员, 刘芳, 刘芳, 部长, 技术部, 李四, 李四, 工程师, 陈明, 陈明, 部长, 示例公司, 建国, 王建国, 总经理, "
                + "平台开发组, 赵敏, 赵敏, 工程师]", shown(yxsl, R.id.rv_zgg_arr).subList(0, 22).toString());
        // The main_message tab is selected when the screen opens.
        assertTrue(yxsl.findViewById(R.id.main_message).isSelected());

        yxsl.findViewById(R.id.main_work).performClick();
        // Both tabs share rv_zgg_arr, so the wait is for a person of the first tab to disappear,
        // not for the list to change size.
        waitFor(() -> !texts(yxsl.findViewById(R.id.rv_zgg_arr)).contains("刘芳"));
        assertEquals("[综合部, 张三, 张三, 科员, 技术部, 李四, 李四, 工程师, 陈明, 陈明, 部长, 示例公司, 建国, 王建国, 总经理, 示例分公司]",
                texts(yxsl.findViewById(R.id.rv_zgg_arr)).subList(0, 16).toString());
        assertTrue(yxsl.findViewById(R.id.main_work).isSelected());
        assertEquals("sl", server.last("/app-web/app/common/khzjcx.service").get("ywfl"));
    }

    @Test
    public void aYxSlTabWithNoOneInItShowsNoOneOfTheOtherTab() throws Exception {
        // Everyone with sl "1" is set to "0" so the second tab is empty. The changed objects are
        // kept so the finally block can restore "1".
        List<JsonObject> verified = new ArrayList<>();
        for (JsonElement e : server.store.list("orgPeople")) {
            JsonObject p = e.getAsJsonObject();
            if (p.has("sl") && "1".equals(p.get("sl").getAsString())) {
                verified.add(p);
                p.addProperty("sl", "0");
            }
        }
        try {
            View tab = addressBookTab();
            click(tab.findViewById(R.id.rv_org), "迎新送老");
            OrganizationYxSlActivity yxsl = follow(main(tab), OrganizationYxSlActivity.class);
            assertTrue(shown(yxsl, R.id.rv_zgg_arr).contains("张三"));
            yxsl.findViewById(R.id.main_work).performClick();
            // An empty tab must clear the list instead of keeping the other tab's rows.
            waitFor(() -> texts(yxsl.findViewById(R.id.rv_zgg_arr)).isEmpty());
            assertTrue(yxsl.findViewById(R.id.main_work).isSelected());
        } finally {
            for (JsonObject p : verified) p.addProperty("sl", "1");
        }
    }

    @Test
    public void aPersonsCardShowsTheDetailsCallsAndMessages() throws Exception {
        View tab = addressBookTab();
        click(tab.findViewById(R.id.rv_org), "组织架构");
        OrganizationCompanyActivity companies = follow(main(tab), OrganizationCompanyActivity.class);
        click(companies.findViewById(R.id.rv_department), "示例公司");
        OrganizationDetailActivity company = follow(companies, OrganizationDetailActivity.class);
        click(company.findViewById(R.id.rv_person), "王建国");
        TongXunPersonActivityNew card = follow(company, TongXunPersonActivityNew.class);
        waitFor(() -> screen(card).contains("王建国"));
        assertEquals("[个人名片, 王建国, 职务 - 总经理, 部门 - 示例公司, 岗位 - 总经理, 电话 - 13800000003, 发消息]", screen(card).toString());

        card.findViewById(R.id.tv_me_head_dianhua_new).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The call button first asks for confirmation, and only the positive button leads to the
        // dial intent.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent dial = next(card, Intent.ACTION_DIAL);
        assertEquals("tel:13800000003", dial.getDataString());

        card.findViewById(R.id.tv_fxx).performClick();
        // The message button starts ChatActivity with the person's user id and name as extras.
        Intent chat = next(card, ChatActivity.class.getName());
        assertEquals("1003", chat.getStringExtra("toUser"));
        assertEquals("王建国", chat.getStringExtra("toUserName"));
    }

    @Test
    public void theAddressBookIsFetchedAgainOnlyWhenItsCountChanges() throws Exception {
        follow(Robolectric.buildActivity(StartActivity.class).setup().get(), LoginFaceActivity.class);
        addressBookTab();
        waitFor(() -> GreenDaoHelper.getDaoSession().getMailItemDao().count() == 9);
        // These are baselines: how many full lists and how many count checks the server had
        // received after the first load.
        int lists = requests("/app-web/app/common/usernamecx.service");
        int counts = requests("/app-web/app/common/usernumcx.service");

        addressBookTab(restart());
        // A restart checks the count again. The sleep and the trivial wait give any list request
        // time to arrive before the test asserts that none did.
        waitFor(() -> requests("/app-web/app/common/usernumcx.service") > counts);
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals(lists, requests("/app-web/app/common/usernamecx.service"));

        // A tenth person changes the count, which must cause exactly one more list fetch and ten
        // rows in the database.
        JsonObject newcomer = orgPerson(1010, "郑洁");
        server.store.list("orgPeople").add(newcomer);
        try {
            addressBookTab(restart());
            waitFor(() -> GreenDaoHelper.getDaoSession().getMailItemDao().count() == 10);
            assertEquals(lists + 1, requests("/app-web/app/common/usernamecx.service"));
        } finally {
            server.store.list("orgPeople").remove(newcomer);
        }
    }

    @Test
    public void theCentresMenuReplacesTheFixedOneAndIsKept() throws Exception {
        // fixedMenu is not called here, so the served menu replaces the fixed one.
        View tab = addressBookTab(signIn());
        RecyclerView menu = tab.findViewById(R.id.rv_org);
        waitFor(() -> texts(menu).equals(Arrays.asList("我的群组", "组织架构", "统计信息")));
        waitFor(() -> GreenDaoHelper.getDaoSession().getOrgViewBeanDao().count() == 1);
        // The served menu is kept as one row whose items stay in order, so index 1 is its second
        // entry.
        assertEquals("组织架构", GreenDaoHelper.getDaoSession().getOrgViewBeanDao().loadAll().get(0).getOrgItem().get(1).mc);
        click(menu, "组织架构");
        Intent page = next(main(tab), WebActivity.class.getName());
        // A served item opens WebActivity on the server's base URL joined to the item's page path.
        assertEquals(server.url() + "/zzjg/zzjg_bmxq.html", page.getStringExtra("web_url"));
    }

    @Test
    public void aPersonsCardShowsThatPersonsPicture() throws Exception {
        fixedMenu();
        // Signing in as a different user puts the first user in the list as someone else, whose
        // card loads a picture.
        View tab = addressBookTab(signIn("13800000002", "lisi5678"));
        click(tab.findViewById(R.id.rv_org), "迎新送老");
        OrganizationYxSlActivity yxsl = follow(main(tab), OrganizationYxSlActivity.class);
        click(yxsl.findViewById(R.id.rv_zgg_arr), "张三");
        TongXunPersonActivityNew card = follow(yxsl, TongXunPersonActivityNew.class);
        // 张三's picture (avatar.png, 48 pixels), not the 16-pixel placeholder
        ImageView head = card.findViewById(R.id.civ_me_head_new);
        // The width of 48 tells the downloaded picture apart from the 16-pixel placeholder, and
        // the wait covers the asynchronous load.
        waitFor(() -> ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 48);
    }

    /** Starts the app again, signed in. */
    private static MainActivity restart() throws Exception {
        // Relies on the saved sign-in, so the start screen leads straight to MainActivity.
        return follow(Robolectric.buildActivity(StartActivity.class).setup().get(), MainActivity.class);
    }

    private static int requests(String path) {
        int n = 0;
        // The count holds the list's lock, so a request arriving mid-count cannot disturb the
        // iteration.
        synchronized (server.received) {
            for (StubServer.Request r : server.received) {
                if (r.path.equals(path)) n++;
            }
        }
        return n;
    }

    /** A person of department 11 for the server's address book. */
    private static JsonObject orgPerson(int userid, String name) {
        JsonObject person = new JsonObject();
        person.addProperty("userid", userid);
        person.addProperty("xingming", name);
        // The phone number is the prefix plus userid mod 100. For example, 1010 gives
        // "13800000010" and 1011 gives "13800000011", but 1003 would give only ten digits.
        person.addProperty("sjhm", "138000000" + (userid % 100));
        person.addProperty("grbh", "G" + userid);
        person.addProperty("deptid", 11);
        return person;
    }
}
