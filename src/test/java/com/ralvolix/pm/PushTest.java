/*
 * Tests the app's push handling with the JPush library. The broadcasts the library would send, for
 * a notification received, a notification opened or an operation result, are sent by hand and the
 * main looper is idled. The app's requests to the library are read back as broadcast intents,
 * filtered by action and sequence number. Before each test, newDevice clears the library's tags
 * and uses reflection to reset the static push state in AliasAndTags and MyLifecycleHandler, so
 * tests share no alias, tags or counters. The Launcher provider records the badge number the app
 * sets.
 */
package com.ralvolix.pm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvolix.pm.activity.Login2Activity;
import com.ralvolix.pm.activity.LoginFace2Activity;
import com.ralvolix.pm.activity.StartActivity;
import com.ralvolix.pm.jpush.AliasAndTags;
import com.ralvolix.pm.jpush.MyLifecycleHandler;
import com.ralvolix.pm.modle_chat.ChatActivity;
import com.ralvolix.pm.modle_chat.RepeatSendSelectActivity;
import com.ralvolix.pm.modle_chat.bean.Message;
import com.ralvolix.pm.utils.Utils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.service.JPushMessageReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PushTest extends AppTest {
    /**
     * The sequence number that the app's set-tags requests carry; answers filters on it.
     */
    private static final int SETTAGS = 7;

    /** The launcher, whose icon shows the badge number that the app sets. */
    public static class Launcher extends ContentProvider {
        /**
         * Static, so the test reads what the provider instance recorded; -1 means no badge has
         * been set yet.
         */
        static int badge = -1;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Only "change_badge" is recorded, and the number comes from the "badgenumber" extra.
            if ("change_badge".equals(method)) badge = extras.getInt("badgenumber");
            return null;
        }

        /**
         * The badge only needs call, so the other members return empty results.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** A new device and a new start of the app: no tags on the push service, no push state kept. */
    @Before
    public void newDevice() throws Exception {
        JPushInterface.cleanTags(OaApplication.application, 0);
        set(AliasAndTags.class, "aliasAndTags", null);
        set(MyLifecycleHandler.class, "resumed", 0);
        set(MyLifecycleHandler.class, "paused", 0);
        OaApplication.receiverMap.clear();
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // Passing null as the target works only for static fields, and each field reset here is
        // static.
        field.set(null, value);
    }

    /** The push service's answers to the app's requests with this sequence number, oldest first. */
    private static List<Intent> answers(int sequence) {
        List<Intent> out = new ArrayList<>();
        for (Intent i : Shadows.shadowOf(OaApplication.application).getBroadcastIntents()) {
            // Intents without a sequence default to -1 and so never match. Broadcast order is
            // kept, so index 0 is the first answer.
            if (JPushMessageReceiver.ACTION.equals(i.getAction()) && i.getIntExtra("sequence", -1) == sequence) out.add(i);
        }
        return out;
    }

    private static String chat(String key, String from, String fromName, String group, String groupName) throws Exception {
        JSONObject message = new JSONObject().put("fromUserId", from).put("fromUserName", fromName).put("content", "你好");
        if (group != null) message.put("toGroup", group).put("groupName", groupName);
        // The chat message is itself JSON, nested as a string under "chat" or "chatgroup". The
        // group fields are added only for a group message.
        return new JSONObject().put(key, message.toString()).toString();
    }

    /** The push service shows a notification and tells the app of it. */
    private static void notification(int id, String extra) {
        Context app = OaApplication.application;
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id,
                new Notification.Builder(app, "push").setSmallIcon(R.mipmap.ic_launcher).setContentText(extra).build());
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED")
                .putExtra("cn.jpush.android.NOTIFICATION_ID", id).putExtra("cn.jpush.android.EXTRA", extra));
        // Idling runs the app's receiver now, so the asserts that follow see its effects.
        ShadowLooper.idleMainLooper();
    }

    private static List<Integer> shownNotifications() {
        List<Integer> ids = new ArrayList<>();
        NotificationManager manager = (NotificationManager) OaApplication.application.getSystemService(Context.NOTIFICATION_SERVICE);
        for (android.service.notification.StatusBarNotification n : manager.getActiveNotifications()) ids.add(n.getId());
        return ids;
    }

    private static int requests(String path) {
        int n = 0;
        synchronized (server.received) {
            for (server.StubServer.Request r : server.received) if (r.path.equals(path)) n++;
        }
        return n;
    }

    private static void opened(String extra) {
        OaApplication.application.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.EXTRA", extra));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void signInSetsTheAliasAndTheTagsOfTheUserAndHisGroups() throws Exception {
        signIn();
        waitFor(() -> !answers(SETTAGS).isEmpty());
        List<String> tags = answers(SETTAGS).get(0).getStringArrayListExtra("tags");
        assertTrue(tags.toString(), tags.containsAll(Arrays.asList("130100", "G1001", "1001", "5001")));
        // The expected tags include the user's own and those of his groups. The group he blocked
        // must be left out.
        assertFalse("a group the user blocked is no tag", tags.contains("5002"));
        assertEquals("1001", answers(1).get(0).getStringExtra("alias"));
    }

    @Test
    public void deviceThatHoldsTagsKeepsThemWhenTheAppStartsAgain() throws Exception {
        signIn();
        waitFor(() -> !answers(SETTAGS).isEmpty());
        int groupRequests = requests("/app-web/app/common/group.service");
        set(AliasAndTags.class, "aliasAndTags", null);
        Robolectric.buildActivity(StartActivity.class).setup();
        // the alias is set twice at each start: before the device's tags are known, and once they are
        waitFor(() -> answers(1).size() == 4);
        assertEquals("1001", answers(1).get(answers(1).size() - 1).getStringExtra("alias"));
        // The tags are not set again and the groups are not fetched again, because the device
        // already holds its tags.
        assertEquals(1, answers(SETTAGS).size());
        assertEquals(groupRequests, requests("/app-web/app/common/group.service"));
    }

    @Test
    public void tagsRefusedByThePushServiceAreSentAgainAfterTheWaitForThatError() throws Exception {
        signIn();
        waitFor(() -> answers(SETTAGS).size() == 1);
        ArrayList<String> tags = answers(SETTAGS).get(0).getStringArrayListExtra("tags");
        long refused = System.currentTimeMillis();
        OaApplication.application.sendBroadcast(new Intent(JPushMessageReceiver.ACTION)
                .putExtra("sequence", SETTAGS).putExtra("errorCode", 6011).putStringArrayListExtra("tags", tags));
        // Three answers are expected: the first request, the refusal sent above and the retry.
        waitFor(() -> answers(SETTAGS).size() == 3);
        assertTrue(System.currentTimeMillis() - refused >= 5000);
        assertEquals(tags, answers(SETTAGS).get(2).getStringArrayListExtra("tags"));
    }

    @Test
    public void pushedChatMessageRaisesTheBadgeAndRefreshesTheMessageTab() throws Exception {
        // Registers Launcher under the authority the app calls when it sets the badge.
        Robolectric.setupContentProvider(Launcher.class, "com.huawei.android.launcher.settings");
        signIn();
        int refreshes = requests("/app-web/app/common/usertokencheck.service");
        notification(21, chat("chat", "1002", "李四", null, null));
        int badge = Launcher.badge;
        notification(22, chat("chatgroup", "1002", "李四", "5001", "项目组"));
        assertTrue(Launcher.badge > badge && badge > 0);
        // Each pushed chat is expected to cause a usertokencheck call, so two chats add at least
        // two calls.
        waitFor(() -> requests("/app-web/app/common/usertokencheck.service") >= refreshes + 2);
    }

    @Test
    public void notificationsAreClearedInFrontAndKeptOnePerConversationBehind() throws Exception {
        notification(31, chat("chat", "1002", "李四", null, null));
        notification(32, chat("chat", "1002", "李四", null, null));
        notification(33, chat("chatgroup", "1002", "李四", "5001", "项目组"));
        notification(34, chat("chat", "1004", "王五", null, null));
        notification(35, chat("chatgroup", "1004", "王五", "5001", "项目组"));
        // While signed out, each conversation keeps only its newest notification. Ids 31 and 32
        // share a private chat, so 32 stays. Ids 33 and 35 share a group, so 35 stays. Id 34 is
        // the only one in its chat.
        assertEquals(Arrays.asList(32, 34, 35), shownNotifications());
        signIn();
        notification(36, chat("chat", "1002", "李四", null, null));
        // After sign-in, a new notification is cleared too, so none remain.
        assertTrue(shownNotifications().isEmpty());
    }

    @Test
    public void forcedSignOutPushClosesTheMainScreenAndOpensSignIn() throws Exception {
        MainActivity main = signIn();
        // A push whose extra has ret "login" forces sign-out.
        notification(41, "{\"ret\":\"login\"}");
        assertTrue(main.isFinishing());
        assertEquals("false", Utils.getMsg(OaApplication.application, "isLogin"));
        Intent login = Shadows.shadowOf(OaApplication.application).getNextStartedActivity();
        assertEquals(LoginFace2Activity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("ISOUTLOGIN", false));
        // On sign-out, the answer with sequence 6 carries an empty tag list.
        assertTrue(answers(6).get(0).getStringArrayListExtra("tags").isEmpty());
    }

    @Test
    public void openedChatNotificationOpensThatConversation() throws Exception {
        signIn();
        opened(chat("chat", "1002", "李四", null, null));
        // Opening the notification starts MainActivity, which is launched with that intent and
        // then goes on to the chat.
        MainActivity main = launch(MainActivity.class, Shadows.shadowOf(OaApplication.application).getNextStartedActivity());
        ChatActivity chat = follow(main, ChatActivity.class);
        assertEquals("李四", ((TextView) chat.findViewById(R.id.tv_chat_title)).getText().toString());
    }

    @Test
    public void openedNotificationOfAMessageWithQuotesOpensItsConversation() throws Exception {
        signIn();
        opened(new JSONObject().put("chat", new JSONObject().put("fromUserId", "1002").put("fromUserName", "李四")
                .put("content", "他说\"好\"").toString()).toString());
        MainActivity main = launch(MainActivity.class, Shadows.shadowOf(OaApplication.application).getNextStartedActivity());
        assertEquals("李四", ((TextView) follow(main, ChatActivity.class).findViewById(R.id.tv_chat_title)).getText().toString());
    }

    @Test
    public void openedNotificationOpensTheStartSignedOutAndTheGroupOfAGroupMessage() throws Exception {
        signIn();
        Utils.saveMsg(OaApplication.application, "isLogin", "false");
        opened(chat("chat", "1002", "李四", null, null));
        // While isLogin is "false", opening a notification leads to StartActivity.
        assertEquals(StartActivity.class.getName(), Shadows.shadowOf(OaApplication.application).getNextStartedActivity().getComponent().getClassName());
        Utils.saveMsg(OaApplication.application, "isLogin", "true");
        opened(chat("chatgroup", "1002", "李四", "5001", "项目组"));
        MainActivity main = launch(MainActivity.class, Shadows.shadowOf(OaApplication.application).getNextStartedActivity());
        Intent group = started(main);
        // A group message opens with type "4", with the group's id as toUser and its name as
        // toUserName.
        assertEquals("4", group.getStringExtra("type"));
        assertEquals("5001", group.getStringExtra("toUser"));
        assertEquals("项目组", group.getStringExtra("toUserName"));
    }

    @Test
    public void messageSharedWhileSignedOutGoesOnToTheChoiceOfItsRecipientAfterSignIn() throws Exception {
        Message shared = new Message();
        shared.content = "会议纪要";
        Login2Activity login = Robolectric.buildActivity(Login2Activity.class,
                new Intent(OaApplication.application, Login2Activity.class).putExtra("message", shared)).setup().get();
        ((EditText) login.findViewById(R.id.et_name)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_zjhm)).setText("pass1234");
        login.findViewById(R.id.bt_sure).performClick();
        // The shared message passed to the login screen is expected to reach
        // RepeatSendSelectActivity after sign-in, with the isShare extra set.
        Intent choice = started(follow(login, MainActivity.class));
        assertEquals(RepeatSendSelectActivity.class.getName(), choice.getComponent().getClassName());
        assertEquals("会议纪要", ((Message) choice.getSerializableExtra("message")).content);
        assertTrue(choice.hasExtra("isShare"));
    }
}
