/*
 * Drives the chat features end to end against the stub server. Each test starts from the seeded
 * chat collections, signs in as 1001, runs ChatServiceNew from the start intent the app queued,
 * and waits until the server lists that user online. Device instances are extra WebSocket clients
 * that send signed frames as another user and record every JSON frame they get. Assertions poll
 * with waitFor over laid-out list rows, the server's store or a device's frames, because replies
 * arrive on other threads. After each test the devices are closed and the service is destroyed.
 */
package com.ralvolix.pm;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralvolix.pm.modle_chat.ChatActivity;
import com.ralvolix.pm.modle_chat.ChatIsReadActivity;
import com.ralvolix.pm.modle_chat.ChatQueryFilesActivity;
import com.ralvolix.pm.modle_chat.RepeatSendSelectActivity;
import com.ralvolix.pm.modle_chat.chat_ding.DingHistoryActivity;
import com.ralvolix.pm.modle_chat.chat_ding.DingReadUserListActivity;
import com.ralvolix.pm.modle_chat.chat_ding.DingSelectUserActivity;
import com.ralvolix.pm.modle_chat.dao.MessageDao;
import com.ralvolix.pm.modle_chat.dao.helper.GreenDaoHelper;
import com.ralvolix.pm.modle_chat.presenter.chat_window_list.ChatWindowListDaoManager;
import com.ralvolix.pm.modle_chat.preview.PreViewActivity;
import com.ralvolix.pm.modle_chat.preview.imagepicker.ImageGridActivity;
import com.ralvolix.pm.modle_chat.search.SearchResultActivity;
import com.ralvolix.pm.modle_chat_new.ChatServiceNew;
import com.ralvolix.pm.modle_chat_new.DownLoadFileService;
import com.ralvolix.pm.network.OkGoNetManager;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Chat: the service and its link, the chat list of the message tab, conversations, read receipts,
 * DINGs, forwarding, the files of a chat and search. 李四's side is a second device (a socket).
 */
public class ChatTest extends AppTest {
    /**
     * Set by signInOnline and destroyed in stopService; it stays null in a test that fails before
     * the service is built.
     */
    private ServiceController<ChatServiceNew> service;
    /**
     * Static because the nested static Device class adds itself here from its constructor;
     * stopService closes and clears these sockets after each test, so none leaks into the next
     * one.
     */
    private static final List<Device> devices = new ArrayList<>();

    /** Signs in and runs the chat service that the main screen starts, until the server sees the user online. */
    private MainActivity signInOnline() throws Exception {
        MainActivity main = signIn();
        // The service is built from the start intent the app itself queued, so it gets whatever
        // extras the app put there. Only create() is run; onStartCommand is not called here.
        service = Robolectric.buildService(ChatServiceNew.class, startedService(ChatServiceNew.class)).create();
        // 1001 is the seeded user that signIn() uses. getOrDefault covers the time before the
        // server has any entry for that id.
        waitFor(() -> !server.chat.online.getOrDefault("1001", Collections.<WebSocket>emptyList()).isEmpty());
        return main;
    }

    /** Each test starts from the seeded chat data. */
    @Before
    public void seedChat() throws Exception {
        // The path is resolved against the working directory of the test run.
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        // Replaces the three chat collections in the server's store with the seed's copies,
        // undoing whatever an earlier test added. chatReads is removed instead, so no read
        // receipts carry over.
        for (String key : new String[]{"chatMessages", "chatDings", "chatWindows"}) server.store.data.add(key, seed.get(key));
        server.store.data.remove("chatReads");
        // The window list manager's cache is reached through a static call, so it is not tied to
        // one application; clearing it keeps an earlier test's windows off the message tab.
        ChatWindowListDaoManager.clearCache();
    }

    /** The row of a list that shows the given text. */
    private static View row(RecyclerView list, String text) {
        // rows() lays the list out tall enough that every row is a child, so the loop sees them
        // all. Unlike rowScrolledTo, this neither scrolls nor waits; it fails at once.
        rows(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        // The failure message carries every visible text of the list, which shows what was there
        // instead.
        throw new AssertionError(text + " not in " + texts(list));
    }

    /** The list on a page of the DING history. */
    private static RecyclerView page(DingHistoryActivity history, int position) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so
        // position 0 is the first tab. The page's fragment must already exist, or
        // findFragmentByTag returns null.
        return history.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_fragment_msg + ":" + position)
                .getView().findViewById(R.id.rc_item);
    }

    /** Clicks the item of the dialog shown last. */
    private static void choose(String item) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The app shows both the platform AlertDialog and the support one, and each has its own
        // getListView, hence the branch by type. A dialog of any other class fails the cast.
        ListView items = dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getListView()
                : ((android.support.v7.app.AlertDialog) dialog).getListView();
        for (int i = 0; i < items.getCount(); i++) {
            // Items are compared with equals against the string, so this only matches adapters
            // holding plain strings. Every matching item is clicked, not only the first.
            if (item.equals(items.getItemAtPosition(i))) items.performItemClick(null, i, i);
        }
    }

    /** The view in a tree that shows the given text. */
    private static View shown(View root, String text) {
        // Depth-first, and the first exact whole-text match wins. Unlike texts(), visibility is
        // not checked, so hidden views are found too.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = shown(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * A stored window belongs to one direction, from fromUserId to toUserId. So window("1001",
     * "1002") is 张三's window for 李四 and not the reverse. The result is null when none is stored.
     */
    private JsonObject window(String from, String to) {
        for (JsonElement e : server.store.list("chatWindows")) {
            JsonObject w = e.getAsJsonObject();
            if (w.get("fromUserId").getAsString().equals(from) && w.get("toUserId").getAsString().equals(to)) return w;
        }
        return null;
    }

    /** Another user's device: a socket to the chat server, signed as the app signs, keeping what it receives. */
    static class Device extends WebSocketClient {
        final String userId, name;
        /**
         * onMessage runs on the socket's own thread while the test thread iterates in got(); a
         * copy-on-write list lets both happen without a ConcurrentModificationException.
         */
        final List<JsonObject> received = new CopyOnWriteArrayList<>();

        Device(String userId, String name) throws Exception {
            // The handshake's sign is made by the same ChatActivity.sign call the app uses, over
            // userId and userName.
            super(new URI(OkGoNetManager.CHAT_URL + "?systemName=APM&sign=" + ChatActivity.sign(map("userId", userId, "userName", name))));
            this.userId = userId;
            this.name = name;
            // connectBlocking returns only after the handshake, so a test can send right after
            // constructing a Device.
            connectBlocking();
            devices.add(this);
        }

        static Map<String, Object> map(Object... pairs) {
            Map<String, Object> map = new HashMap<>();
            // Takes alternating key and value arguments; each key must be a String. For example,
            // map("a", 1, "b", 2) gives {a=1, b=2}. An odd count throws
            // ArrayIndexOutOfBoundsException at the last key.
            for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
            return map;
        }

        void send(Map<String, Object> payload) throws Exception {
            // This overloads the inherited send(String). The payload never goes out in clear: it
            // is signed and wrapped in the same systemName/sign envelope the handshake uses.
            send("{\"systemName\":\"APM\",\"sign\":\"" + ChatActivity.sign(payload) + "\"}");
        }

        /** Sends a text to a user, as that user's chat partner. */
        Map<String, Object> say(String to, String toName, String content) throws Exception {
            // The fields mirror an app message between the two users. A fresh random uqIdentNo
            // makes each one unique, and the returned map lets a later frame, such as a recall,
            // name it.
            Map<String, Object> m = map("type", "3", "uqIdentNo", UUID.randomUUID().toString(), "time", System.currentTimeMillis(),
                    "fromUserId", userId, "fromUserName", name, "toUserId", to, "toUserName", toName, "content", content);
            send(m);
            return m;
        }

        /** The first frame received that has the given value. */
        JsonObject got(String key, String value) {
            // Values are compared through getAsString, so a numeric field matches its text form.
            // Frames are scanned in arrival order, so the earliest match is returned.
            for (JsonObject o : received) if (o.has(key) && o.get(key).getAsString().equals(value)) return o;
            return null;
        }

        @Override
        public void onMessage(String message) {
            // Every frame is parsed as a JSON object; a frame that is not one throws on the
            // socket's thread and is not recorded.
            received.add(JsonParser.parseString(message).getAsJsonObject());
        }

        /**
         * The open, close and error events need no handling, because tests only look at the frames
         * in received.
         */
        @Override
        public void onOpen(ServerHandshake handshake) {
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception ex) {
        }
    }

    /** Opens the chat with 李四 from the message tab, once its history shows. */
    private ChatActivity openChatWithLisi() throws Exception {
        ChatActivity chat = openChat("李四");
        // Both seeded messages of the 李四 chat must be laid out before a test long-presses or
        // compares them.
        waitFor(() -> rows(chat.findViewById(R.id.rv_chat)).containsAll(Arrays.asList("明天的会改到下午三点", "好的，收到")));
        return chat;
    }

    /** Opens a chat from the message tab by the name its row shows. */
    private ChatActivity openChat(String name) throws Exception {
        MainActivity main = signInOnline();
        RecyclerView list = main.findViewById(R.id.rv_msg);
        // The wait comes first because row() throws rather than waits.
        waitFor(() -> rows(list).contains(name));
        row(list, name).performClick();
        // follow() waits for main to start a ChatActivity, then launches it from that same intent,
        // extras included.
        return follow(main, ChatActivity.class);
    }

    /** Sends a text from the open chat's input. */
    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_chat_input)).setText(text);
        chat.findViewById(R.id.tv_chat_send).performClick();
    }

    /** The next start of the given service that the app asked for. */
    private static Intent startedService(Class<?> type) {
        Intent intent;
        do {
            // Each call consumes queued service starts, skipping other classes, and fails once the
            // queue runs dry. Two calls for one class therefore need two starts.
            intent = Shadows.shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
            assertTrue(type + " not started", intent != null);
        } while (!intent.getComponent().getClassName().equals(type.getName()));
        return intent;
    }

    @After
    public void stopService() throws Exception {
        // closeBlocking waits for each socket to close, so no device frame arrives during the next
        // test. The list is cleared because it is static and outlives the test.
        for (Device device : devices) device.closeBlocking();
        devices.clear();
        if (service != null) service.destroy();
    }

    @Test
    public void theChatServiceConnectsAfterSignIn() throws Exception {
        signInOnline();
        waitFor(() -> ChatServiceNew.getStatus() == ChatServiceNew.WsStatus.CONNECT_SUCCESS);
        // OaApplication.chatService is static, and AppTest nulls it before each test, so the
        // object checked here belongs to this test's run.
        assertTrue(OaApplication.chatService.isopen());
    }

    /** The server drops the user's link, as a lost network would. */
    private static void dropLink() throws Exception {
        // Only the server side closes the link; the wait makes sure the app has noticed before the
        // test goes on.
        for (WebSocket socket : server.chat.online.get("1001")) socket.close();
        waitFor(() -> !OaApplication.chatService.isopen());
    }

    @Test
    public void theServiceKeepsTheLink() throws Exception {
        signInOnline();
        dropLink();
        waitFor(() -> {
            // Each turn moves the main looper's clock forward one second, so work the app posted
            // with a delay, such as a reconnect, comes due; a plain idle would not advance time.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return !server.chat.online.get("1001").isEmpty();
        });
        Application app = RuntimeEnvironment.getApplication();
        // After the screen-on broadcast is delivered, startedService asserts that the app queued
        // another start of ChatServiceNew; signInOnline already consumed the first one.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        ShadowLooper.idleMainLooper();
        startedService(ChatServiceNew.class);
    }

    /** The message tab's list, once the windows pulled at sign-in show their unread counts and the reload that follows is done. */
    private static RecyclerView loadedList(MainActivity main) throws Exception {
        RecyclerView list = main.findViewById(R.id.rv_msg);
        // The row for '好的，收到' showing the count 1 means the pulled windows reached the list.
        // settle() then lets the reload finish, so later row lookups do not race it.
        waitFor(() -> rows(list).contains("好的，收到") && texts(row(list, "好的，收到")).contains("1"));
        settle();
        return list;
    }

    @Test
    public void theMessageTabListsTheChatWindowsWithUnreadCounts() throws Exception {
        MainActivity main = signInOnline();
        RecyclerView list = main.findViewById(R.id.rv_msg);
        // '在岗' appears in the same row as the unread count; the group row shows its last text
        // prefixed with the sender, as '李四:'.
        waitFor(() -> rows(list).contains("好的，收到") && texts(row(list, "好的，收到")).containsAll(Arrays.asList("1", "在岗")));
        waitFor(() -> rows(list).contains("李四:周报请今天提交") && texts(row(list, "李四:周报请今天提交")).contains("1"));
    }

    @Test
    public void readingAChatClearsItsUnreadCountOnTheMessageTab() throws Exception {
        MainActivity main = signInOnline();
        RecyclerView list = loadedList(main);
        row(list, "好的，收到").performClick();
        ChatActivity chat = follow(main, ChatActivity.class);
        waitFor(() -> rows(chat.findViewById(R.id.rv_chat)).contains("好的，收到"));
        // MainActivity stays alive behind the chat, so its list is checked again after the chat
        // has shown the history.
        waitFor(() -> !texts(row(list, "好的，收到")).contains("1"));
    }

    @Test
    public void anIncomingMessageIsStoredAndRaisesItsWindowsUnreadCount() throws Exception {
        RecyclerView list = loadedList(signInOnline());
        Device lisi = new Device("1002", "李四");
        lisi.say("1001", "张三", "会议室换到301");
        // The count goes from the seeded 1 to 2: the earlier unread message plus the new text.
        waitFor(() -> rows(list).contains("会议室换到301") && texts(row(list, "会议室换到301")).contains("2"));
        // count() == 1 checks that the message is stored in the local database exactly once.
        waitFor(() -> GreenDaoHelper.getDaoSession().getMessageDao().queryBuilder().where(MessageDao.Properties.Content.eq("会议室换到301")).count() == 1);
    }

    @Test
    public void aWindowIsPinnedFromItsLongPressMenu() throws Exception {
        RecyclerView list = loadedList(signInOnline());
        row(list, "李四").performLongClick();
        choose("置顶");
        // Two effects are checked: the server's window gets topTag 1, and the row's pin icon
        // becomes visible.
        waitFor(() -> window("1001", "1002").get("topTag").getAsInt() == 1);
        waitFor(() -> row(list, "李四").findViewById(R.id.iv_zhiding).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aDeletedWindowLeavesTheTabAndTheServer() throws Exception {
        RecyclerView list = loadedList(signInOnline());
        row(list, "李四").performLongClick();
        choose("删除");
        waitFor(() -> window("1001", "1002").get("deleted").getAsBoolean());
        waitFor(() -> !rows(list).contains("李四"));
        // A new message from 李四 brings the deleted window back: the row shows again with the new
        // text, and the server clears the deleted flag.
        Device lisi = new Device("1002", "李四");
        lisi.say("1001", "张三", "还在吗");
        waitFor(() -> rows(list).contains("还在吗"));
        waitFor(() -> !window("1001", "1002").get("deleted").getAsBoolean());
    }

    @Test
    public void aConversationShowsItsHistoryAndTextsReachTheOtherSide() throws Exception {
        ChatActivity chat = openChatWithLisi();
        Device lisi = new Device("1002", "李四");
        ((EditText) chat.findViewById(R.id.et_chat_input)).setText("三点见");
        chat.findViewById(R.id.tv_chat_send).performClick();
        // The text has reached the other side only once 李四's device holds a frame with that
        // content.
        waitFor(() -> lisi.got("content", "三点见") != null);
        lisi.say("1001", "张三", "带上周报");
        RecyclerView messages = chat.findViewById(R.id.rv_chat);
        waitFor(() -> rows(messages).contains("带上周报"));
    }

    @Test
    public void aGroupMessageShowsWhoHasReadIt() throws Exception {
        ChatActivity chat = openChat("项目组");
        Device lisi = new Device("1002", "李四");
        send(chat, "下午开会");
        RecyclerView messages = chat.findViewById(R.id.rv_chat);
        // The message starts at two unread in group 5001.
        waitFor(() -> rows(messages).contains("2人未读"));
        // After this type 13 frame from 李四 naming group 5001, the message's count drops from 2 to
        // 1.
        lisi.send(Device.map("type", "13", "receiveType", "1", "group", "5001", "userId", ""));
        waitFor(() -> rows(messages).contains("1人未读"));
        shown(row(messages, "下午开会"), "1人未读").performClick();
        // The read screen is built through an ActivityController, so that recreate() can be called
        // on it later.
        ActivityController<ChatIsReadActivity> read = Robolectric.buildActivity(ChatIsReadActivity.class, started(chat)).setup();
        waitFor(() -> texts(read.get().findViewById(R.id.tl_10)).containsAll(Arrays.asList("未读(1)", "已读(1)")));
        // turned, the screen is made again with the pages it had
        read.recreate();
        // After recreate, read.get() returns the new activity, so the page list must be looked up
        // in it again.
        waitFor(() -> rows(read.get().findViewById(R.id.vp_fragment_msg).findViewById(R.id.rv_homepage)).contains("刘芳"));
    }

    @Test
    public void aDingOnAMessageReachesTheUserAndMarksTheMessage() throws Exception {
        ChatActivity chat = openChatWithLisi();
        Device lisi = new Device("1002", "李四");
        RecyclerView messages = chat.findViewById(R.id.rv_chat);
        // The long press goes to the text view inside the row, found by shown(), not to the row
        // itself.
        shown(row(messages, "好的，收到"), "好的，收到").performLongClick();
        choose("DING");
        // The type 21 frame is what reaches 李四 for a DING; its msgContent carries the message
        // text.
        waitFor(() -> lisi.got("type", "21") != null);
        assertEquals("好的，收到", lisi.got("type", "21").get("msgContent").getAsString());
        waitFor(() -> rows(messages).contains("DING 李四"));
    }

    @Test
    public void aReceivedDingIsReadFromTheHistoryAndOpensItsChat() throws Exception {
        MainActivity main = signInOnline();
        main.findViewById(R.id.iv_ding).performClick();
        DingHistoryActivity history = follow(main, DingHistoryActivity.class);
        waitFor(() -> rows(page(history, 0)).contains("明天的会改到下午三点"));
        // tv_toPosition in a history row opens the chat that the DING belongs to, which is checked
        // through the toUser extra.
        row(page(history, 0), "明天的会改到下午三点").findViewById(R.id.tv_toPosition).performClick();
        ChatActivity chat = follow(history, ChatActivity.class);
        assertEquals("1002", chat.getIntent().getStringExtra("toUser"));
        // The server's record of ding-1 must count 2 reads for 1001 after this.
        waitFor(() -> server.store.find("chatDings", "dId", "ding-1").getAsJsonObject("reads").get("1001").getAsInt() == 2);
    }

    @Test
    public void aSentDingListsWhoReadIt() throws Exception {
        MainActivity main = signInOnline();
        main.findViewById(R.id.iv_ding).performClick();
        DingHistoryActivity history = follow(main, DingHistoryActivity.class);
        ((ViewPager) history.findViewById(R.id.vp_fragment_msg)).setCurrentItem(2);
        waitFor(() -> rows(page(history, 2)).contains("好的，收到"));
        row(page(history, 2), "好的，收到").performClick();
        DingReadUserListActivity readers = follow(history, DingReadUserListActivity.class);
        waitFor(() -> rows(readers.findViewById(R.id.rv_ding_read_users)).contains("李四"));
    }

    @Test
    public void aMessageIsForwardedToTheChatConfirmed() throws Exception {
        ChatActivity chat = openChatWithLisi();
        Device lisi = new Device("1002", "李四");
        shown(row(chat.findViewById(R.id.rv_chat), "好的，收到"), "好的，收到").performLongClick();
        choose("转发");
        RepeatSendSelectActivity select = follow(chat, RepeatSendSelectActivity.class);
        RecyclerView chats = select.findViewById(R.id.rv_chat);
        waitFor(() -> rows(chats).contains("项目组") && rows(chats).contains("李四"));
        // a chat tapped and cancelled first: the message goes to the one confirmed after it
        row(chats, "李四").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancle).performClick();
        row(chats, "项目组").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // toGroup 5001 shows that the forward went to the group, not to 李四's chat, and 李四 receives
        // it as a member.
        waitFor(() -> lisi.got("toGroup", "5001") != null);
        assertEquals("好的，收到", lisi.got("toGroup", "5001").get("content").getAsString());
    }

    @Test
    public void aSearchOnTheMessageTabFindsAContactAndOpensTheChat() throws Exception {
        MainActivity main = signInOnline();
        RecyclerView list = main.findViewById(R.id.rv_msg);
        waitFor(() -> rows(list).contains("李四"));
        ((EditText) main.findViewById(R.id.et_search)).setText("李");
        RecyclerView found = main.findViewById(R.id.rv_tx);
        waitFor(() -> rows(found).contains("李四"));
        row(found, "李四").performClick();
        ChatActivity chat = follow(main, ChatActivity.class);
        assertEquals("1002", chat.getIntent().getStringExtra("toUser"));
    }

    @Test
    public void moreContactsOfASearchOpenTheFullResults() throws Exception {
        MainActivity main = signInOnline();
        ((EditText) main.findViewById(R.id.et_search)).setText("A");
        RecyclerView found = main.findViewById(R.id.rv_tx);
        // 'A' matches more contacts than the inline list shows: 王建国 is held back there, and the
        // full results list it alongside 周强 and 赵敏.
        waitFor(() -> rows(found).contains("更多联系人") && !rows(found).contains("王建国"));
        row(found, "更多联系人").performClick();
        SearchResultActivity more = follow(main, SearchResultActivity.class);
        waitFor(() -> rows(more.findViewById(R.id.rc_searchResult)).containsAll(Arrays.asList("周强", "赵敏", "王建国")));
    }

    @Test
    public void aTextSentWithoutTheLinkFailsAndIsResentByTapping() throws Exception {
        ChatActivity chat = openChatWithLisi();
        Device lisi = new Device("1002", "李四");
        dropLink();
        send(chat, "在吗");
        RecyclerView messages = chat.findViewById(R.id.rv_chat);
        // The toast is checked straight after the click, with no wait, because sending without a
        // link fails at once.
        assertEquals("未连接", ShadowToast.getTextOfLatestToast());
        View fail = row(messages, "在吗").findViewById(R.id.iv_chat_text_out_failimg);
        assertEquals(View.VISIBLE, fail.getVisibility());
        // The clock is advanced a second at a time until the service has linked again, as in
        // theServiceKeepsTheLink.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return OaApplication.chatService.isopen();
        });
        // The icon is looked up again, since the list may have rebound its rows while the looper
        // ran.
        row(messages, "在吗").findViewById(R.id.iv_chat_text_out_failimg).performClick();
        waitFor(() -> lisi.got("content", "在吗") != null);
        // The fail icon turns GONE once the resend succeeds.
        waitFor(() -> row(messages, "在吗").findViewById(R.id.iv_chat_text_out_failimg).getVisibility() == View.GONE);
    }

    @Test
    public void aMentionPicksAGroupMemberAndReachesThem() throws Exception {
        ChatActivity chat = openChat("项目组");
        Device lisi = new Device("1002", "李四");
        EditText input = chat.findViewById(R.id.et_chat_input);
        // Typing '@' opens a dialog listing the group's members; find() takes the first
        // RecyclerView in its decor view.
        input.setText("@");
        RecyclerView members = (RecyclerView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class);
        waitFor(() -> rows(members).contains("李四"));
        row(members, "李四").performClick();
        // Picking a member writes the mention with a trailing space, so the typed text follows it.
        assertEquals("@李四 ", input.getText().toString());
        input.append("看一下");
        chat.findViewById(R.id.tv_chat_send).performClick();
        waitFor(() -> lisi.got("content", "@李四 看一下") != null);
        // userIds carries the mentioned member's id, 1002.
        assertEquals("1002", lisi.got("content", "@李四 看一下").get("userIds").getAsString());
    }

    /** The first view of a type in a tree. */
    private static View find(View root, Class<?> type) {
        // isInstance means subclasses match too; the search is depth-first and the first match
        // wins.
        if (type.isInstance(root)) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void aGroupDingGoesToTheChosenMembers() throws Exception {
        ChatActivity chat = openChat("项目组");
        Device lisi = new Device("1002", "李四");
        send(chat, "周五前交");
        RecyclerView messages = chat.findViewById(R.id.rv_chat);
        // The wait ensures the message has been sent and shown before it is long-pressed.
        waitFor(() -> rows(messages).contains("2人未读"));
        shown(row(messages, "周五前交"), "周五前交").performLongClick();
        choose("DING");
        DingSelectUserActivity select = follow(chat, DingSelectUserActivity.class);
        RecyclerView users = select.findViewById(R.id.rv_select);
        waitFor(() -> rows(users).contains("李四"));
        row(users, "李四").performClick();
        select.findViewById(R.id.tv_confirm).performClick();
        // The selection screen was started for a result, which Robolectric does not pass between
        // activities. The test hands the chat the selection screen's result code and intent
        // itself.
        Shadows.shadowOf(chat).receiveResult(Shadows.shadowOf(chat).getNextStartedActivityForResult().intent,
                Shadows.shadowOf(select).getResultCode(), Shadows.shadowOf(select).getResultIntent());
        waitFor(() -> lisi.got("type", "21") != null);
        // dToIds holds only the member chosen on the selection screen.
        assertEquals("1002", lisi.got("type", "21").get("dToIds").getAsString());
        assertEquals("周五前交", lisi.got("type", "21").get("msgContent").getAsString());
    }

    @Test
    public void aSentTextShowsReadOnceTheOtherSideReadsIt() throws Exception {
        ChatActivity chat = openChatWithLisi();
        Device lisi = new Device("1002", "李四");
        send(chat, "收到请回复");
        RecyclerView messages = chat.findViewById(R.id.rv_chat);
        waitFor(() -> texts(row(messages, "收到请回复")).contains("未读"));
        // This type 13 frame from 李四 names userId 1001 with receiveType 0; it turns the single
        // chat's '未读' into '已读'.
        lisi.send(Device.map("type", "13", "receiveType", "0", "userId", "1001", "group", ""));
        waitFor(() -> texts(row(messages, "收到请回复")).contains("已读"));
    }

    @Test
    public void aPickedPictureIsUploadedAndShownAsAnImage() throws Exception {
        ChatActivity chat = openChatWithLisi();
        chat.findViewById(R.id.tv_chat_add).performClick();
        // rv_department is only present once the tap on the add button has been handled.
        waitFor(() -> chat.findViewById(R.id.rv_department) != null);
        row(chat.findViewById(R.id.rv_department), "图片").performClick();
        Intent pick = Shadows.shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(ImageGridActivity.class.getName(), pick.getComponent().getClassName());
        File photo = new File(chat.getCacheDir(), "photo.png");
        // The file holds just the four PNG signature bytes; the test checks the upload and the
        // image view, not decoding.
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // The picker's answer is an extra list of file paths under
        // ImageGridActivity.EXTRA_RESULT_ITEMS.
        Shadows.shadowOf(chat).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(ImageGridActivity.EXTRA_RESULT_ITEMS, new ArrayList<>(Arrays.asList(photo.getPath()))));
        RecyclerView messages = chat.findViewById(R.id.rv_chat);
        waitFor(() -> server.store.find("chatMessages", "fileName", "photo.png") != null);
        // fileUrl points at the stub server, which shows the upload went there.
        assertTrue(server.store.find("chatMessages", "fileName", "photo.png").get("fileUrl").getAsString().startsWith(server.url()));
        rows(messages);
        // The newest message is the last child once rows() has laid the list out.
        View shownPhoto = messages.getChildAt(messages.getChildCount() - 1).findViewById(R.id.iv_chat_img_out_content);
        assertEquals(View.VISIBLE, shownPhoto.getVisibility());
    }

    @Test
    public void aMessageRecalledByTheOtherSideIsReplacedInTheChat() throws Exception {
        ChatActivity chat = openChatWithLisi();
        Device lisi = new Device("1002", "李四");
        Map<String, Object> sent = lisi.say("1001", "张三", "发错了");
        RecyclerView messages = chat.findViewById(R.id.rv_chat);
        waitFor(() -> rows(messages).contains("发错了"));
        // withdrawUqIdentNo names the uqIdentNo returned by say(), while the recall frame gets a
        // fresh uqIdentNo of its own.
        lisi.send(Device.map("type", "12", "withdrawUqIdentNo", sent.get("uqIdentNo"), "uqIdentNo", UUID.randomUUID().toString(),
                "time", System.currentTimeMillis(), "fromUserId", "1002", "toUserId", "1001"));
        waitFor(() -> rows(messages).contains("\"李四\"撤回了一条消息") && !rows(messages).contains("发错了"));
    }

    @Test
    public void aChosenFileIsUploadedShownAndReachesTheOtherSide() throws Exception {
        ChatActivity chat = openChatWithLisi();
        Device lisi = new Device("1002", "李四");
        chat.findViewById(R.id.tv_chat_add).performClick();
        waitFor(() -> chat.findViewById(R.id.rv_department) != null);
        row(chat.findViewById(R.id.rv_department), "文件").performClick();
        // Runs the main looper so the picker start has been recorded before it is read.
        ShadowLooper.idleMainLooper();
        Intent pick = Shadows.shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File file = new File(chat.getCacheDir(), "plan.txt");
        Files.write(file.toPath(), "三季度计划".getBytes(StandardCharsets.UTF_8));
        Shadows.shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitFor(() -> rows(chat.findViewById(R.id.rv_chat)).contains("plan.txt"));
        waitFor(() -> lisi.got("fileName", "plan.txt") != null);
        String url = lisi.got("fileName", "plan.txt").get("fileUrl").getAsString();
        // The file is downloaded from the URL 李四 received and compared with the written text,
        // which shows the upload carried the bytes.
        try (InputStream in = new URL(url).openStream()) {
            assertEquals("三季度计划", new String(StubServer.bytes(in), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void anOwnMessageIsRecalledOnBothSides() throws Exception {
        ChatActivity chat = openChatWithLisi();
        Device lisi = new Device("1002", "李四");
        RecyclerView messages = chat.findViewById(R.id.rv_chat);
        shown(row(messages, "好的，收到"), "好的，收到").performLongClick();
        choose("撤回");
        waitFor(() -> rows(messages).contains("你撤回了一条消息") && !rows(messages).contains("好的，收到"));
        // seed-2 is the uqIdentNo of the seeded message '好的，收到', which the recall names.
        waitFor(() -> lisi.got("withdrawUqIdentNo", "seed-2") != null);
        assertEquals(2, server.chat.message("seed-2").get("status").getAsInt());
    }

    @Test
    public void theFilesOfAChatAreListedPreviewedAndDownloaded() throws Exception {
        // '会议纪要' is four characters of three UTF-8 bytes each, so 12 bytes, which is why the label
        // later reads '下载(12B)'.
        server.on("/files/notes.txt", r -> "会议纪要".getBytes(StandardCharsets.UTF_8));
        Map<String, Object> file = Device.map("type", "3", "uqIdentNo", "file-1", "time", System.currentTimeMillis(), "fromUserId", "1002",
                "fromUserName", "李四", "toUserId", "1001", "toUserName", "张三", "fileName", "notes.txt", "fileUrl", server.url() + "/files/notes.txt");
        Device lisi = new Device("1002", "李四");
        // Sent before the chat is opened, so the file is part of the history the chat loads.
        lisi.send(file);
        ChatActivity chat = openChatWithLisi();
        chat.findViewById(R.id.tv_chat_more).performClick();
        PopupWindow more = Shadows.shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        more.getContentView().findViewById(R.id.ll_file).performClick();
        ChatQueryFilesActivity files = follow(chat, ChatQueryFilesActivity.class);
        RecyclerView list = files.findViewById(R.id.rv_files);
        waitFor(() -> rows(list).contains("notes.txt"));
        row(list, "notes.txt").performClick();
        PreViewActivity preview = follow(files, PreViewActivity.class);
        TextView label = preview.findViewById(R.id.tv_download);
        // the preview asks the server for the file's size first, as a user sees it before tapping
        waitFor(() -> label.getText().toString().equals("下载(12B)"));
        preview.findViewById(R.id.btn_download).performClick();
        // Services are not run automatically here: the download service is built from the start
        // the app queued and its command is run by hand.
        Robolectric.buildService(DownLoadFileService.class, startedService(DownLoadFileService.class)).create().startCommand(0, 1);
        waitFor(() -> "其它应用打开".equals(label.getText().toString()));
        // another app gets the file through the app's file provider
        preview.findViewById(R.id.btn_download).performClick();
        // The app starts a chooser, which carries the real target under EXTRA_INTENT; its data
        // must be a content Uri, not a file path.
        Intent open = Shadows.shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", open.getData().getScheme());
    }
}
