/*
 * Tests the news tab against the stub server: the module pages and their paging through
 * display.service, opening a news item that is marked read and can be liked, search through a
 * separate screen whose result is fed back, a date search after paging has ended, a like the
 * server refuses, and the share panel reached from the me tab's more menu. Helpers wait for each
 * screen's state: newsTab gathers the module pages, row waits for a laid-out row, shownPage reads
 * what the news screen's WebView was given, and has looks for an id and user pair in one of the
 * server's stored lists.
 */
package com.ralvolix.pm;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvolix.pm.fragment.MainFragmentMe;
import com.ralvolix.pm.fragment.MainFragmentNews;
import com.ralvolix.pm.modle_chat.dao.NewsInfoCsDao;
import com.ralvolix.pm.modle_chat.dao.helper.GreenDaoHelper;
import com.ralvolix.pm.modle_page_news.activity.NewsInfoActivity;
import com.ralvolix.pm.modle_page_news.activity.NewsSearchActivity;
import com.ralvolix.pm.modle_page_news.bean.NewsInfoCs;
import com.ralvolix.pm.modle_page_news.fragment.FragmentNewsTzggNew3;
import com.ralvolix.pm.network.OkGoNetManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class NewsTest extends AppTest {

    /**
     * Every list request goes to this path; server.last(DISPLAY) gives the parameters of the
     * newest one.
     */
    private static final String DISPLAY = "/app-web/app/news/display.service";

    /** Opens the news tab and returns its module pages, once each shows the server's first page. */
    private static List<FragmentNewsTzggNew3> newsTab(MainActivity main) throws Exception {
        main.findViewById(R.id.tv_tab_news).performClick();
        List<FragmentNewsTzggNew3> pages = new ArrayList<>();
        // The condition rebuilds the list on each check, clearing it first so that repeated checks
        // add no duplicates.
        waitFor(() -> {
            pages.clear();
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof MainFragmentNews && f.isAdded()) {
                    for (Fragment page : f.getChildFragmentManager().getFragments()) {
                        // Every child of the news fragment is taken to be a module page; another
                        // kind would fail the cast.
                        pages.add((FragmentNewsTzggNew3) page);
                    }
                }
            }
            for (FragmentNewsTzggNew3 page : pages) {
                // Any page without news yet makes the check fail and try again.
                if (page.list_news == null || page.list_news.isEmpty()) return false;
            }
            // Three pages, one per module tab: 全部, 通知公告 and 公司新闻.
            return pages.size() == 3;
        });
        return pages;
    }

    private static View row(FragmentNewsTzggNew3 page, int position) throws Exception {
        // A view holder exists only once its row is laid out, so this waits for it.
        waitFor(() -> page.rv.findViewHolderForAdapterPosition(position) != null);
        return page.rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The page that a news screen shows, once it has one. */
    private static String shownPage(NewsInfoActivity info) throws Exception {
        WebView web = info.findViewById(R.id.webView);
        waitFor(() -> Shadows.shadowOf(web).getLastLoadDataWithBaseURL() != null);
        // data is the HTML string the screen handed to the WebView.
        return Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    private static boolean has(String list, String id, String userid) {
        for (Object o : server.store.list(list)) {
            // Matches each stored entry by its exact JSON text, so key order and spacing must be
            // as written here.
            if (o.toString().equals("{\"id\":\"" + id + "\",\"userid\":\"" + userid + "\"}")) return true;
        }
        return false;
    }

    @Test
    public void newsTabShowsTheModulesAndPagesThroughTheirNews() throws Exception {
        MainActivity main = signIn();
        List<FragmentNewsTzggNew3> pages = newsTab(main);
        View tabs = main.findViewById(R.id.tl_10);
        assertEquals("[全部, 通知公告, 公司新闻]", texts(tabs).toString());
        FragmentNewsTzggNew3 all = pages.get(0);
        assertEquals(10, all.list_news.size());
        List<String> first = texts(row(all, 0));
        // A pinned item's title starts with the " 置顶 " marker.
        assertEquals(" 置顶  关于元旦放假安排的通知", first.get(0));
        assertTrue(first.get(1), first.get(1).startsWith("办公室   2026-12-01"));
        // unread news: a red dot on the module's tab
        waitFor(() -> tabs.findViewById(R.id.iv_red).getVisibility() == View.VISIBLE);

        // Scrolling far past the end asks for the next page: the list grows from 10 to 13, and the
        // request carries page 2, btid 0 for the all module and user 1001.
        all.rv.scrollBy(0, 100000);
        waitFor(() -> all.list_news.size() == 13);
        assertEquals("2", server.last(DISPLAY).get("page"));
        assertEquals("0", server.last(DISPLAY).get("btid"));
        assertEquals("1001", server.last(DISPLAY).get("userid"));
        // The new page is appended after the first, so item 0 keeps its place and item 12 is the
        // last one added.
        assertEquals("关于元旦放假安排的通知", all.list_news.get(0).title);
        assertEquals("年终考核工作安排", all.list_news.get(12).title);

        // A second scroll asks for page 3, which brings nothing: the no more data toast shows and
        // the size stays 13.
        all.rv.scrollBy(0, 100000);
        waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("3", server.last(DISPLAY).get("page"));
        assertEquals(13, all.list_news.size());
    }

    @Test
    public void aNewsItemShowsItsPageIsMarkedReadAndCanBeLiked() throws Exception {
        MainActivity main = signIn();
        // Index 1 is the notices module, after the all module.
        FragmentNewsTzggNew3 notices = newsTab(main).get(1);
        View row = row(notices, 2);
        // Row 2 starts unread, so the read mark below comes from opening it.
        assertTrue(texts(row).contains("未读"));
        row.performClick();
        NewsInfoActivity info = follow(main, NewsInfoActivity.class);

        assertEquals("关于报销流程的说明", ((TextView) info.findViewById(R.id.abc_title_txt)).getText().toString());
        assertTrue(shownPage(info).contains("报销须在费用发生后三十日内提交。"));
        assertTrue(has("newsReads", "110", "1001"));
        // the list shows it read, and keeps that in its store
        waitFor(() -> texts(row(notices, 2)).contains("已读"));
        // The row's second text ends with a read count of 1.
        assertTrue(texts(row(notices, 2)).get(1).endsWith("1已读"));
        // The local greenDAO row for id 110 must also have sfyd set to "1".
        waitFor(() -> "1".equals(GreenDaoHelper.getDaoSession().getNewsInfoCsDao().queryBuilder()
                .where(NewsInfoCsDao.Properties.Id.eq(110L)).list().get(0).sfyd));

        TextView likes = info.findViewById(R.id.tv_like);
        assertEquals("0", likes.getText().toString());
        // Two taps before the server answers must add only one like.
        info.findViewById(R.id.ll_comment).performClick();
        info.findViewById(R.id.ll_comment).performClick();
        waitFor(() -> likes.getText().toString().equals("1"));
        settle();
        assertEquals("a second tap before the answer likes no more", "1", likes.getText().toString());
        StubServer.Request like = server.last(OkGoNetManager.NEWSCOMMENT);
        assertEquals("110", like.params.get("id"));
        // The like request names news 110 with pjlx "1".
        assertEquals("1", like.params.get("pjlx"));
        assertTrue(has("newsLikes", "110", "1001"));
    }

    @Test
    public void searchShowsTheMatchingNewsAndKeepsTheSearch() throws Exception {
        MainActivity main = signIn();
        FragmentNewsTzggNew3 all = newsTab(main).get(0);
        main.findViewById(R.id.im_search).performClick();
        // The search screen is asked for with a result, so the test launches it from that same
        // intent and then hands its result code and intent back to the main screen.
        ShadowActivity.IntentForResult asked = Shadows.shadowOf(main).getNextStartedActivityForResult();
        NewsSearchActivity search = launch(NewsSearchActivity.class, asked.intent);
        EditText text = search.findViewById(R.id.et_search);
        text.setText("通知");
        // The keyboard's search action submits the text and closes the search screen.
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(search.isFinishing());
        ShadowActivity shadow = Shadows.shadowOf(search);
        Shadows.shadowOf(main).receiveResult(asked.intent, shadow.getResultCode(), shadow.getResultIntent());

        // The search text goes out as cxtj, and four news items match "通知".
        waitFor(() -> "通知".equals(server.last(DISPLAY).get("cxtj")) && all.list_news.size() == 4);
        List<String> titles = new ArrayList<>();
        for (NewsInfoCs n : all.list_news) titles.add(n.title);
        assertEquals("[关于元旦放假安排的通知, 网络维护通知, 关于调整考勤时间的通知, 办公楼消防演练通知]", titles.toString());

        // A fresh search screen lists the earlier search under recent searches.
        NewsSearchActivity again = launch(NewsSearchActivity.class, new Intent(main, NewsSearchActivity.class));
        waitFor(() -> texts(again.findViewById(R.id.rl_recentSearch)).contains("通知"));
    }

    @Test
    public void aDateSearchAfterTheLastPageStillPagesThroughItsResults() throws Exception {
        MainActivity main = signIn();
        FragmentNewsTzggNew3 all = newsTab(main).get(0);
        // Pages to the end first, so the date search starts after the list has reported no more
        // data.
        all.rv.scrollBy(0, 100000);
        waitFor(() -> all.list_news.size() == 13);
        all.rv.scrollBy(0, 100000);
        waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));

        main.findViewById(R.id.im_calendar).performClick();
        // Confirms the date dialog with the date it shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // The date search starts again from page 1 with 10 items.
        waitFor(() -> "1".equals(server.last(DISPLAY).get("page")) && all.list_news.size() == 10);
        all.rv.scrollToPosition(0);
        waitFor(() -> true);
        all.rv.scrollBy(0, 100000);
        waitFor(() -> all.list_news.size() == 13);
        // Page 2 being asked for shows that paging works again after the earlier end.
        assertEquals("2", server.last(DISPLAY).get("page"));
    }

    @Test
    public void likeRefusedByTheServerShowsFailureAndAnItemWithoutPageShowsItsText() throws Exception {
        signIn();
        // A news item built in the test: the server refuses likes for id 999, txt is shown as its
        // page, and yxsl "2" is the like count shown.
        NewsInfoCs gone = new NewsInfoCs();
        gone.id = 999L;
        gone.title = "已撤回的新闻";
        gone.txt = "正文";
        gone.yxsl = "2";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsInfoActivity.class).putExtra("data", gone);
        NewsInfoActivity info = launch(NewsInfoActivity.class, intent);
        assertTrue(shownPage(info).contains("正文"));
        info.findViewById(R.id.ll_comment).performClick();
        // After the refusal the count stays at 2.
        waitFor(() -> "点赞失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", ((TextView) info.findViewById(R.id.tv_like)).getText().toString());
    }

    private static PopupWindow shareMenu(MainActivity main) throws Exception {
        main.findViewById(R.id.tv_tab_me).performClick();
        // The me fragment's view may not exist yet; once it does, its icon is tapped and the check
        // returns true, so the tap happens once.
        waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof MainFragmentMe && f.getView() != null) {
                    f.getView().findViewById(R.id.iv_message).performClick();
                    return true;
                }
            }
            return false;
        });
        PopupWindow more = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The more menu's share row opens a second popup, which is now the newest one.
        more.getContentView().findViewById(R.id.ll_share_ous).performClick();
        PopupWindow share = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        return share;
    }

    private static View item(PopupWindow share, String name) {
        // The share targets are the children of the content view's first child; a target is found
        // by its text, and an AssertionError names any target that is missing.
        ViewGroup items = (ViewGroup) ((ViewGroup) share.getContentView()).getChildAt(0);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (texts(items.getChildAt(i)).contains(name)) return items.getChildAt(i);
        }
        throw new AssertionError(name);
    }

    @Test
    public void sharingToWeChatOnAPhoneWithoutItOnlyClosesThePanel() throws Exception {
        MainActivity main = signIn();
        PopupWindow share = shareMenu(main);
        assertEquals("[微信好友, 朋友圈, 复制链接, 刷新, 取消]", texts(share.getContentView()).toString());
        // Empties the queue of started intents, so a null afterwards means the tap started
        // nothing.
        while (started(main) != null) { }
        // The toast count is kept to show the tap adds no toast.
        int toasts = ShadowToast.shownToastCount();
        item(share, "微信好友").performClick();
        waitFor(() -> true);
        assertFalse(share.isShowing());
        assertNull(started(main));
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void copyingTheShareLinkPutsItOnTheClipboard() throws Exception {
        MainActivity main = signIn();
        item(shareMenu(main), "复制链接").performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds the share address from OkGoNetManager.SHARE, and a 复制成功 toast
        // confirms the copy.
        assertEquals(OkGoNetManager.SHARE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }
}
