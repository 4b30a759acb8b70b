/*
 * Tests the to-do, reminder, working-list and search screens against the test server. Each test
 * waits for a list's adapter to reach a given count, in which one footer row is always counted. It
 * then clicks rows, filters, tabs or calendar days and checks the screen opened, the list or the
 * parameters of the server's last request. openToDos, page, filter and panel reach the parts of
 * the to-do and reminder screens. find and withText locate a row by its texts, scrolling lists so
 * each row gets bound, while calendar and tap pick days by sending touches to a month page. host
 * shows a fragment in a bare activity, and next waits for a started screen of a given class.
 */
package com.ralvolix.pm;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralvolix.pm.modle_chat.ChatActivity;
import com.ralvolix.pm.modle_page_msg.activity.MessageMyRemindActivity;
import com.ralvolix.pm.modle_page_msg.activity.MessageMyRemindActivityNew;
import com.ralvolix.pm.modle_page_msg.activity.MessageMyTodoActivity;
import com.ralvolix.pm.modle_page_msg.activity.MyTodoSearchActivity;
import com.ralvolix.pm.modle_page_msg.activity.WorkingListActivity;
import com.ralvolix.pm.modle_page_msg.fragment.MyRemindFragmentItem;
import com.ralvolix.pm.modle_page_msg.fragment.MyTodoFragmentDaiBan;
import com.ralvolix.pm.modle_page_msg.fragment.MyTodoFragmentDaiBanV1;
import com.ralvolix.pm.modle_page_msg.fragment.MyTodoFragmentDaiYue;
import com.ralvolix.pm.modle_page_msg.fragment.MyTodoFragmentYiBan;
import com.ralvolix.pm.modle_page_msg.fragment.MyTodoFragmentYiBanV1;
import com.ralvolix.pm.modle_page_msg.fragment.MyTodoFragmentYiFa;
import com.ralvolix.pm.modle_page_msg.fragment.MyTodoFragmentYiFaV1;
import com.ralvolix.pm.modle_page_msg.fragment.MyTodoFragmentYiYue;
import com.ralvolix.pm.modle_page_work.activity.SignWorkingActivity;
import com.ralvolix.pm.view.calendar.CalendarView;
import com.ralvolix.pm.web.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TodoTest extends AppTest {
    /**
     * Paths of the server services whose last request parameters the tests check.
     */
    private static final String PENDING = "/app-web/zmd/frame/wddb.service";
    private static final String READ_ALL = "/app-web/app/common/xxyd_chg.service";
    private static final String REMINDERS = "/app-web/app/common/wdxxnrcxbyfl.service";

    @Test
    public void myPendingToDosComeByKindAndPage() throws Exception {
        MessageMyTodoActivity todo = openToDos();
        View page = page(todo, MyTodoFragmentDaiBanV1.class);
        // Item counts include one footer row, so eleven means a full first page of ten to-dos.
        RecyclerView list = page.findViewById(R.id.rv_department);
        // the first page of ten, newest first, and the tabs counted by the server
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        assertTrue(texts(todo.findViewById(R.id.tl_10)).contains("待办(12)"));
        assertTrue(texts(list).contains("2024-11-13"));
        // scrolling to the end fetches the second page
        while (list.getAdapter().getItemCount() < 13) {
            // Each scroll past the end, with the main looper run, lets the list ask for the next
            // page, until all twelve to-dos plus the footer, thirteen rows, are there.
            list.scrollBy(0, 2000);
            ShadowLooper.idleMainLooper();
        }
        // The latest request was for page two, so the rows came from paging, not from a larger
        // first page.
        assertEquals("2", server.last(PENDING).get("page"));
        // a kind chosen in the filter lists only its to-dos
        View head = filter(page);
        // Opens the kinds panel, whose entries show each kind with its count.
        head.findViewById(R.id.ll_morecontainer).performClick();
        View kinds = panel(page, R.id.rl_more_condition);
        waitFor(() -> find(kinds, "报销申请(5)") != null);
        withText(kinds, "报销申请(5)").findViewById(R.id.cb_item).performClick();
        // Six rows are the five to-dos of that kind plus the footer; the page is reset to one for
        // the new filter.
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        assertEquals("expense", server.last(PENDING).get("processDefinitionKey"));
        assertEquals("1", server.last(PENDING).get("page"));
    }

    @Test
    public void searchToDosByKeywordAndDates() throws Exception {
        MessageMyTodoActivity todo = openToDos();
        View page = page(todo, MyTodoFragmentDaiBanV1.class);
        RecyclerView list = page.findViewById(R.id.rv_department);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        View head = filter(page);
        EditText keyword = head.findViewById(R.id.et_search);
        keyword.setText("3天");
        head.findViewById(R.id.ll_search).performClick();
        // The keyword matches one to-do, so two rows are one match plus the footer.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(texts(list).contains("3天"));
        // Clears the keyword so only the dates filter the next request.
        keyword.setText("");
        // the dates from the 2nd to the 10th of November 2024, picked on the calendar
        head.findViewById(R.id.ll_time).performClick();
        View calendar = panel(page, R.id.calendarShowView);
        Calendar now = Calendar.getInstance();
        // Presses previous once per month between today and the target month: years apart times
        // twelve, plus the difference of months, so a target three months back gives three
        // presses; the 300 ms idle lets each page change finish.
        for (int i = (now.get(Calendar.YEAR) - 2024) * 12 + now.get(Calendar.MONTH) - Calendar.NOVEMBER; i > 0; i--) {
            page.findViewById(R.id.im_pre).performClick();
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        }
        CalendarView november = calendar(calendar, 2024, Calendar.NOVEMBER);
        // The first and second taps give the start and end of the range, shown in tv_date below.
        tap(november, 2);
        tap(november, 10);
        assertEquals("2024.11.02-2024.11.10", ((TextView) head.findViewById(R.id.tv_date)).getText().toString());
        page.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("2024-11-02", server.last(PENDING).get("startTime"));
        // The request's end time is the day after the last tapped day, while the start time is the
        // first tapped day.
        assertEquals("2024-11-11", server.last(PENDING).get("endTime"));
    }

    @Test
    public void aToDoOpensItsFormPage() throws Exception {
        MessageMyTodoActivity todo = openToDos();
        RecyclerView list = page(todo, MyTodoFragmentDaiBanV1.class).findViewById(R.id.rv_department);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        // rl_click is the clickable part of a row; this one is found by its amount.
        withText(list, "500元").findViewById(R.id.rl_click).performClick();
        Intent web = next(todo, WebActivity.class);
        assertEquals(server.url() + "/lc/expense.html", web.getStringExtra("web_url"));
        assertEquals("0011", web.getStringExtra("type"));
        assertEquals("t12", web.getStringExtra("taskid"));
        assertEquals("EX2024012", web.getStringExtra("bpmid"));
        assertEquals("p12", web.getStringExtra("processInstanceId"));
        assertEquals("db", web.getStringExtra("flowtype"));
        // Opening the form first asks bpmbd.service for the form by its bdid.
        assertEquals("expenseForm", server.last("/app-web/app/common/bpmbd.service").get("bdid"));
    }

    @Test
    public void myRemindersComeByKindAndAreMarkedReadWhenOpened() throws Exception {
        MainActivity main = signIn();
        RecyclerView rows = main.findViewById(R.id.rv_msg);
        waitFor(() -> texts(rows).contains("您收到12条待办"));
        View row = withText(rows, "提醒");
        // The reminder row on the message tab carries its own unread count.
        assertTrue(texts(row).contains("您收到3条提醒"));
        row.performClick();
        MessageMyRemindActivityNew remind = follow(main, MessageMyRemindActivityNew.class);
        View page = page(remind, MyRemindFragmentItem.class);
        RecyclerView list = page.findViewById(R.id.rv_department);
        // Four rows are the three unread reminders from the row above plus the footer.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        View head = filter(page);
        head.findViewById(R.id.ll_morecontainer).performClick();
        View kinds = panel(page, R.id.rl_more_condition);
        waitFor(() -> find(kinds, "会议通知(2)") != null);
        withText(kinds, "会议通知(2)").findViewById(R.id.cb_item).performClick();
        // Two meeting reminders plus the footer.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("会议通知", server.last(REMINDERS).get("ywmc"));
        withText(list, "周一上午九点在三楼会议室开会").findViewById(R.id.rl_next).performClick();
        assertEquals(server.url() + "/hy/meeting.html", next(remind, WebActivity.class).getStringExtra("web_url"));
        // Opening a reminder takes it out of this list, so the count drops by one, and the
        // server's stored record for r01 now has sxbz 1.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("1", server.store.find("reminders", "id", "r01").get("sxbz").getAsString());
    }

    @Test
    public void theWorkingListShowsWhoIsOnDutyToday() throws Exception {
        MainActivity main = signIn();
        View button = main.findViewById(R.id.iv_working_list);
        // The button shows only after the main screen has loaded, so the test waits before
        // clicking it.
        waitFor(() -> button.getVisibility() == View.VISIBLE);
        button.performClick();
        WorkingListActivity working = follow(main, WorkingListActivity.class);
        RecyclerView list = working.findViewById(R.id.rc_working_list);
        waitFor(() -> texts(list).contains("带班领导"));
        View row = withText(list, "张三");
        assertTrue(texts(row).contains("带班领导"));
        row.findViewById(R.id.iv_call).performClick();
        // The call button starts an intent whose data is a tel: Uri with the person's number.
        assertEquals("tel:13800000001", started(working).getDataString());
    }

    @Test
    public void theDoneAndSentTabsListMyOtherToDos() throws Exception {
        MessageMyTodoActivity todo = openToDos();
        RecyclerView done = page(todo, MyTodoFragmentYiBanV1.class).findViewById(R.id.rv_department);
        waitFor(() -> done.getAdapter().getItemCount() == 3);
        assertTrue(texts(done).contains("80元"));
        ((View) withText(todo.findViewById(R.id.tl_10), "已发(2)").getParent()).performClick();
        RecyclerView sent = page(todo, MyTodoFragmentYiFaV1.class).findViewById(R.id.rv_department);
        waitFor(() -> sent.getAdapter().getItemCount() == 3);
        // the one still under way names who has it now
        assertTrue(texts(withText(sent, "1天")).contains("当前审批人:李四"));
        // A finished to-do has no line that starts with the current approver.
        assertTrue(texts(withText(sent, "260元")).stream().noneMatch(t -> t.startsWith("当前审批人")));
    }

    @Test
    public void theOlderPendingDoneAndSentListsShowTheSameToDos() throws Exception {
        signIn();
        // The older fragments are shown alone, each in its own activity, after a sign-in so they
        // load that account's to-dos.
        RecyclerView pending = host(new MyTodoFragmentDaiBan()).findViewById(R.id.rv_department);
        waitFor(() -> pending.getAdapter().getItemCount() == 11);
        RecyclerView done = host(new MyTodoFragmentYiBan()).findViewById(R.id.rv_department);
        waitFor(() -> done.getAdapter().getItemCount() == 3);
        RecyclerView sent = host(new MyTodoFragmentYiFa()).findViewById(R.id.rv_department);
        waitFor(() -> sent.getAdapter().getItemCount() == 3);
        assertTrue(texts(withText(sent, "1天")).contains("当前审批人:李四"));
    }

    @Test
    public void toReadToDosAreMarkedReadWhenOpened() throws Exception {
        signIn();
        View toRead = host(new MyTodoFragmentDaiYue());
        RecyclerView list = toRead.findViewById(R.id.rv_department);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        withText(list, "1天").findViewById(R.id.rl_click).performClick();
        // The hosting activity is the fragment view's context, and it is the activity that starts
        // the page.
        Intent web = next((Activity) toRead.getContext(), WebActivity.class);
        assertEquals(server.url() + "/lc/leave.html", web.getStringExtra("web_url"));
        assertEquals("dy", web.getStringExtra("flowtype"));
        // Opening a to-read item sends its process number to xmdsyyd.service, and the item then
        // shows in the read list.
        assertEquals("p15", server.last("/app-web/app/xmgl/xmdsyyd.service").get("lch"));
        RecyclerView read = host(new MyTodoFragmentYiYue()).findViewById(R.id.rv_department);
        waitFor(() -> read.getAdapter().getItemCount() == 3);
        assertTrue(texts(read).contains("1天"));
    }

    @Test
    public void theOlderReminderScreenMarksAllReadWhenOpened() throws Exception {
        signIn("13800000002", "lisi5678");
        MessageMyRemindActivity remind = launch(MessageMyRemindActivity.class, new Intent());
        RecyclerView list = remind.findViewById(R.id.rv_department);
        // At least two rows are enough, since only the row with the Friday text is looked for.
        waitFor(() -> list.getAdapter().getItemCount() >= 2);
        withText(list, "周五培训");
        // Opening this older screen sends a mark-all-read request for the signed-in user, 1002,
        // with czlx 1.
        waitFor(() -> server.last(READ_ALL) != null && "1002".equals(server.last(READ_ALL).get("userid")));
        assertEquals("1", server.last(READ_ALL).get("czlx"));
        assertEquals("1", server.store.find("reminders", "id", "r05").get("sxbz").getAsString());
    }

    @Test
    public void theSearchScreenFindsDoneToDosByKeyword() throws Exception {
        signIn();
        // The TYPE extra chooses which list the search screen shows; 2 gives the title asserted
        // below.
        Intent intent = new Intent().putExtra("TYPE", 2);
        MyTodoSearchActivity search = launch(MyTodoSearchActivity.class, intent);
        RecyclerView list = search.findViewById(R.id.rv_department);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("已办", ((TextView) search.findViewById(R.id.tv_title)).getText().toString());
        ((EditText) search.findViewById(R.id.et_search)).setText("80元");
        // Typing filters the list with no button press; one match plus the footer.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(texts(list).contains("80元"));
        ((EditText) search.findViewById(R.id.et_search)).setText("无此单据");
        waitFor(() -> search.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        // When nothing matches, the empty view is shown and only the footer row remains.
        assertEquals("a search that finds nothing lists nothing", 1, list.getAdapter().getItemCount());
    }

    @Test
    public void sortingTurnsTheOrderOfMyPendingToDos() throws Exception {
        MessageMyTodoActivity todo = openToDos();
        RecyclerView list = page(todo, MyTodoFragmentDaiBanV1.class).findViewById(R.id.rv_department);
        waitFor(() -> texts(list).contains("2024-11-13"));
        TextView order = todo.findViewById(R.id.tv_delete);
        // The order button flips to ascending order and says so in its label.
        order.performClick();
        assertEquals("正序", order.getText().toString());
        waitFor(() -> texts(list).contains("2024-11-02"));
        // The reload after the flip asks the server for ascending creation times.
        assertEquals("true", server.last(PENDING).get("createTimeAsc"));
    }

    @Test
    public void aToDoWithoutAPageShowsSoAndAClockInToDoOpensClockIn() throws Exception {
        MainActivity main = signIn("13800000002", "lisi5678");
        RecyclerView rows = main.findViewById(R.id.rv_msg);
        waitFor(() -> texts(rows).contains("您收到3条待办"));
        withText(rows, "待办").performClick();
        MessageMyTodoActivity todo = follow(main, MessageMyTodoActivity.class);
        RecyclerView list = page(todo, MyTodoFragmentDaiBanV1.class).findViewById(R.id.rv_department);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        withText(list, "2份").findViewById(R.id.rl_click).performClick();
        // A to-do with no page of its own gives this toast instead of opening a screen.
        waitFor(() -> "该渠道暂不支持该业务操作".equals(ShadowToast.getTextOfLatestToast()));
        withText(list, "考勤补卡").findViewById(R.id.rl_click).performClick();
        // A clock-in to-do opens SignWorkingActivity in place of a web page.
        next(todo, SignWorkingActivity.class);
    }

    @Test
    public void markingAllRemindersReadEmptiesTheUnreadTab() throws Exception {
        // Adds two unread copies of reminder r06, as h1 and h2, before sign-in; deepCopy keeps r06
        // itself unchanged.
        for (String id : new String[]{"h1", "h2"}) {
            JsonObject reminder = server.store.find("reminders", "id", "r06").deepCopy();
            reminder.addProperty("id", id);
            reminder.addProperty("sxbz", "0");
            server.store.list("reminders").add(reminder);
        }
        MainActivity main = signIn("13800000002", "lisi5678");
        RecyclerView rows = main.findViewById(R.id.rv_msg);
        waitFor(() -> texts(rows).contains("您收到3条待办"));
        withText(rows, "提醒").performClick();
        MessageMyRemindActivityNew remind = follow(main, MessageMyRemindActivityNew.class);
        View unread = page(remind, MyRemindFragmentItem.class);
        RecyclerView list = unread.findViewById(R.id.rv_department);
        waitFor(() -> list.getAdapter().getItemCount() >= 3);
        // tv_delete on the reminder screen marks all reminders read.
        remind.findViewById(R.id.tv_delete).performClick();
        waitFor(() -> unread.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertEquals("only the footer is left", 1, list.getAdapter().getItemCount());
        // h2, one of the added copies, is marked read in the server's store too.
        assertEquals("1", server.store.find("reminders", "id", "h2").get("sxbz").getAsString());
    }

    @Test
    public void recentSearchesAreKeptOnTheMessageTab() throws Exception {
        MainActivity main = signIn();
        ((EditText) main.findViewById(R.id.et_search)).setText("李");
        RecyclerView found = main.findViewById(R.id.rv_tx);
        waitFor(() -> texts(found).contains("李四"));
        withText(found, "李四").performClick();
        assertEquals("李四", next(main, ChatActivity.class).getStringExtra("toUserName"));
        RecyclerView recent = main.findViewById(R.id.rl_recentSearch);
        // Choosing a match clears the search box and adds the person to the recent searches.
        assertEquals("", ((EditText) main.findViewById(R.id.et_search)).getText().toString());
        assertTrue(texts(withText(recent, "李四")).contains("李四"));
        // im_delete empties the recent searches, leaving that list with no rows at all.
        main.findViewById(R.id.im_delete).performClick();
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.rl_recentSearch)).getAdapter().getItemCount());
    }

    /**
     * Signs in, waits for the message tab to show the twelve to-dos, and opens the to-do screen
     * from that row.
     */
    private MessageMyTodoActivity openToDos() throws Exception {
        MainActivity main = signIn();
        RecyclerView rows = main.findViewById(R.id.rv_msg);
        waitFor(() -> texts(rows).contains("您收到12条待办"));
        withText(rows, "待办").performClick();
        return follow(main, MessageMyTodoActivity.class);
    }

    /** The head row of a list's filter (kind, dates, keyword), once it is laid out. */
    private static View filter(View page) throws Exception {
        // The filter head is the first row of rc_waittodo, which exists only once that list is
        // laid out.
        RecyclerView filter = page.findViewById(R.id.rc_waittodo);
        waitFor(() -> filter.getChildCount() > 0);
        return filter.getChildAt(0);
    }

    /** A view of the filter's panel, once the panel has opened. */
    private static View panel(View page, int id) throws Exception {
        // Runs 300 ms of the main looper so the panel's opening can finish before its view is
        // checked as shown.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        waitFor(() -> page.findViewById(id) != null && page.findViewById(id).isShown());
        return page.findViewById(id);
    }

    /** Shows a fragment in an activity of its own, as a screen that hosts it would. */
    private static View host(Fragment fragment) {
        // commitNow adds the fragment at once, so its view exists when this returns.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    /** The month page of a calendar. */
    private static CalendarView calendar(View parent, int year, int month) {
        // Searches the tree depth first and returns the first CalendarView showing that year and
        // month, or null if no page shows it.
        if (parent instanceof CalendarView && ((CalendarView) parent).getYear() == year
                && ((CalendarView) parent).getMonth() == month) {
            return (CalendarView) parent;
        }
        if (parent instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) parent).getChildCount(); i++) {
                CalendarView found = calendar(((ViewGroup) parent).getChildAt(i), year, month);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A tap on a day of a month page (a header row, then six rows of weeks from Sunday). */
    private static void tap(CalendarView month, int day) {
        // clear resets every field, so the calendar holds exactly the first of the month at
        // midnight.
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(month.getYear(), month.getMonth(), 1);
        // Zero-based cell of the day on a grid that starts on Sunday: if the first falls on a
        // Friday, DAY_OF_WEEK is 6, so day 2 is cell 6, the last column of week one, and day 10 is
        // cell 14, the first column of week three.
        int cell = first.get(Calendar.DAY_OF_WEEK) - 1 + day - 1;
        float width = month.getWidth() / 7f;
        // Seven rows, the header and six weeks, share the height, with no row taller than a column
        // is wide.
        float row = Math.min(month.getHeight() / 7f, width);
        float x = width * (cell % 7 + 0.5f);
        // Week rows start below the header, hence the 1; the 0.5 puts the touch in the cell's
        // middle.
        float y = row * (1 + cell / 7 + 0.5f);
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the main looper so the tap's effects reach the screen before the test reads it.
        ShadowLooper.idleMainLooper();
    }

    /** The next activity of the given class that the given one started. */
    private static Intent next(Activity from, Class<? extends Activity> type) throws Exception {
        // A one-item array lets the lambda keep the intent; the wait goes on until started returns
        // one that names the wanted class.
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = started(from)) != null && next[0].getComponent() != null
                && next[0].getComponent().getClassName().equals(type.getName()));
        return next[0];
    }

    /** The view of the activity's first page that shows the given fragment, once it has one. */
    private static View page(FragmentActivity activity, Class<? extends Fragment> type) throws Exception {
        // Keeps the first fragment of the class that has a view; the wait lasts until the pager
        // has created it.
        final View[] view = new View[1];
        waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (view[0] == null && type.isInstance(f) && f.getView() != null) view[0] = f.getView();
            }
            return view[0] != null;
        });
        return view[0];
    }

    /** The child of a list (scrolled to it) or the view of a view tree whose visible texts contain the text. */
    private static View withText(View parent, String text) {
        // Fails with the texts that were present, so a failed search shows what was there.
        View found = find(parent, text);
        if (found == null) throw new AssertionError("no " + text + " in " + texts(parent));
        return found;
    }

    private static View find(View parent, String text) {
        // A list is scrolled to each position in turn so its row gets bound, and the first row
        // whose texts contain the text is returned.
        if (parent instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) parent;
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                ShadowLooper.idleMainLooper();
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                if (holder != null && texts(holder.itemView).contains(text)) return holder.itemView;
            }
        } else if (parent instanceof ViewGroup) {
            // Other groups are searched child by child, depth first, so a group itself is never
            // returned.
            for (int i = 0; i < ((ViewGroup) parent).getChildCount(); i++) {
                View found = find(((ViewGroup) parent).getChildAt(i), text);
                if (found != null) return found;
            }
        } else if (texts(parent).contains(text)) {
            return parent;
        }
        // No match gives null, which find's callers poll on and withText turns into a failure.
        return null;
    }
}
