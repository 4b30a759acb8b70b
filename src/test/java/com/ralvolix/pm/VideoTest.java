/*
 * These Robolectric tests drive the app's video calls and meetings, its live room, an Aliyun
 * meeting screen and chat video playback against the shared stub server and a second chat socket
 * for 李四. seedChat puts the server store and the static meeting state back to the seed before and
 * after each test. signInOnline signs in, runs the chat service and records each payload the app
 * sends, decoded by the chat server's own open method. Tests then tap through screens and check
 * three things: the payloads the app sent (sentOf), what reached 李四's socket, and which activities
 * were started. sentOf only sees payloads sent after signInOnline attached its listener, so it
 * must come after signInOnline.
 */
package com.ralvolix.pm;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.ralvolix.pm.activity.VideoActivity;
import com.ralvolix.pm.agora_rtc.activities.NewLiveActivity;
import com.ralvolix.pm.aliyun_rtc.activity.AliRtcChatActivity;
import com.ralvolix.pm.aliyun_rtc.activity.AliRtcReceiveActivity;
import com.ralvolix.pm.aliyun_rtc.bean.RTCAuthInfo;
import com.ralvolix.pm.fragment.MainFragmentMessageV1;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.ralvolix.pm.agora_rtc.activities.VideoConferenceActivity;
import com.ralvolix.pm.agora_rtc.ui.MyVideoGridContainer2;
import com.ralvolix.pm.modle_chat.ChatActivity;
import com.ralvolix.pm.modle_chat.QunZuActivity;
import com.ralvolix.pm.modle_chat.VideoConferenceAddPersonActivity;
import com.ralvolix.pm.modle_chat.VideoConferenceReceiveActivity;
import com.ralvolix.pm.modle_chat.dao.MessageDao;
import com.ralvolix.pm.modle_chat.dao.helper.GreenDaoHelper;
import com.ralvolix.pm.modle_chat.presenter.chat_window_list.ChatWindowListDaoManager;
import com.ralvolix.pm.modle_chat.qunzu.bean.QunZuBean;
import com.ralvolix.pm.modle_chat_new.ChatServiceNew;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmMessage;
import server.ChatApi;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class VideoTest extends AppTest {
    /**
     * Set only by signInOnline, so it stays null in tests that never bring the chat service up,
     * and stopService then skips it.
     */
    private ServiceController<ChatServiceNew> service;
    /** What the app sent over its chat socket, opened as the chat server opens it. */
    private final List<JsonObject> sent = new CopyOnWriteArrayList<>();
    /** Where the app asks for another user's picture. */
    private static final String PICTURE = "/app-web/app/mine/imageshowbyuid.service";

    /** The picked people and the meeting flag are static; the chat data and users are as seeded, before and after (tests change them). */
    @Before
    @After
    public void seedChat() throws Exception {
        // Picks in this static list outlive an activity, so without this clear a pick left over
        // from one test would be counted in the next test's picker.
        QunZuBean.mList_select.clear();
        OaApplication.isVideoConference = false;
        // The seed path is relative to the working directory the tests run in.
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        // JsonObject.add replaces an existing key, so each of these four collections goes back to
        // its seeded content whatever the last test added or changed.
        for (String key : new String[]{"chatMessages", "chatDings", "chatWindows", "users"}) server.store.data.add(key, seed.get(key));
        // Meetings and missed invitations are dropped rather than reseeded, so every test starts
        // with none recorded on the server.
        server.store.data.remove("meetings");
        server.store.data.remove("missedInvitations");
        // The app caches the chat window list, which would otherwise still show rows built from
        // the previous test's data.
        ChatWindowListDaoManager.clearCache();
    }

    /** 李四's phone: a second chat socket. */
    private ChatTest.Device lisi;

    @After
    public void stopService() throws Exception {
        // 李四's socket is closed before the app's service is destroyed.
        if (lisi != null) lisi.closeBlocking();
        if (service != null) service.destroy();
    }

    /** Signs in and runs the chat service that the main screen starts, until it is connected; keeps what it sends. */
    private MainActivity signInOnline() throws Exception {
        MainActivity main = signIn();
        // The intent the main screen used to start the chat service is taken from the shadow
        // application, so the service built below gets the same extras.
        Intent started = Shadows.shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        service = Robolectric.buildService(ChatServiceNew.class, started).create();
        // The listener below is attached to the service's socket, so the test waits until that
        // socket reports open.
        waitFor(() -> OaApplication.chatService.isopen());
        // The chat server's open method is declared but may not be accessible, so it is looked up
        // by reflection and made accessible once, outside the listener.
        Method open = ChatApi.Chat.class.getDeclaredMethod("open", String.class);
        open.setAccessible(true);
        OaApplication.chatService.ws.addListener(new WebSocketAdapter() {
            @Override
            public void onFrameSent(WebSocket websocket, WebSocketFrame frame) throws Exception {
                // Only text frames with a "sign" field are recorded; every other frame is ignored.
                if (frame.isTextFrame() && frame.getPayloadText().contains("\"sign\"")) {
                    // The sign value is handed to the server's own open, so each entry in sent is
                    // the payload as the chat server reads it. The listener runs on the socket's
                    // thread while sentOf reads on the test thread, which is why sent is a
                    // copy-on-write list.
                    String sign = JsonParser.parseString(frame.getPayloadText()).getAsJsonObject().get("sign").getAsString();
                    sent.add((JsonObject) open.invoke(server.chat, sign));
                }
            }
        });
        return main;
    }

    /** The payload of the given type that the app sent, once sent. */
    private JsonObject sentOf(String type, String key, String value) throws Exception {
        // A one-element array lets the lambda hand back its match.
        JsonObject[] found = new JsonObject[1];
        waitFor(() -> {
            for (JsonObject o : sent) {
                // Every payload is scanned on each poll and a later match overwrites an earlier
                // one, so the last matching payload wins. Values are compared as strings: a
                // numeric opType of 4 reads as "4", so sentOf("24", "opType", "4") finds it.
                if (o.get("type").getAsString().equals(type) && o.has(key) && o.get(key).getAsString().equals(value)) found[0] = o;
            }
            return found[0] != null;
        });
        return found[0];
    }


    /** The chat of a group, opened from the message tab's group list. */
    private static ChatActivity groupChat(MainActivity main, String group) throws Exception {
        // The group list is reached through the message tab's row labelled 群组, and the chat
        // through the group's row.
        tap(main, R.id.rv_msg, "群组", 0);
        QunZuActivity groups = follow(main, QunZuActivity.class);
        tap(groups, R.id.rv_qz, group, 0);
        return follow(groups, ChatActivity.class);
    }

    /** Taps a row of the chat's "more" menu. */
    private static void more(ChatActivity chat, int row) {
        // The menu opens as a popup, and the row is clicked inside the latest popup window, so
        // nothing else may open a popup between the two steps.
        chat.findViewById(R.id.tv_chat_more).performClick();
        Shadows.shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(row).performClick();
    }

    /** Another participant's engine, joined to a channel; keeps the uids it saw join. */
    private static List<Integer> joinAsOther(String channel, int uid) {
        // The list is filled by the engine's callback after this method returns, so callers poll
        // it rather than read it once.
        List<Integer> seen = new ArrayList<>();
        // The engine is created with an empty app id.
        RtcEngine.create(RuntimeEnvironment.getApplication(), "", new IRtcEngineEventHandler() {
            @Override
            public void onUserJoined(int other, int elapsed) {
                seen.add(other);
            }
        }).joinChannel(null, channel, "", uid);
        return seen;
    }

    @Test
    public void aMeetingStartedFromAGroupChatInvitesThePickedPeopleAndJoinsItsChannel() throws Exception {
        // 李四's socket is connected before the app signs in, so the relayed invitation has
        // somewhere to go.
        lisi = new ChatTest.Device("1002", "李四");
        ChatActivity chat = groupChat(signInOnline(), "项目组");
        // the first commit hides this row of the menu (ll_shipin GONE): its handler is reached by a click on it
        more(chat, R.id.ll_shipin);
        VideoConferenceAddPersonActivity pick = follow(chat, VideoConferenceAddPersonActivity.class);
        tap(pick, R.id.rv_chengyuan, "李四", 0);
        // The picker counts the signed-in 张三 as already chosen, so picking 李四 makes two.
        assertTrue(texts(pick.getWindow().getDecorView()).contains("确定(2/7)"));
        pick.findViewById(R.id.tv_sure_select).performClick();
        // Type "23" is an invitation, and lanchUserId 1001 marks the signed-in user as its sender.
        JsonObject invitation = sentOf("23", "lanchUserId", "1001");
        assertEquals("1001,1002", invitation.get("invitedUserIds").getAsString());
        assertEquals("张三,李四", invitation.get("invitedUserNames").getAsString());
        // Started from the 项目组 group chat, the invitation is addressed to the group's id, 5001,
        // with meetingType 2.
        assertEquals("5001", invitation.get("toId").getAsString());
        assertEquals(2, invitation.get("meetingType").getAsInt());
        waitFor(() -> lisi.got("type", "23") != null);
        // The server relays the invitation unchanged, so 李四 gets the same mettingId.
        assertEquals(invitation.get("mettingId").getAsString(), lisi.got("type", "23").get("mettingId").getAsString());

        VideoConferenceActivity meeting = follow(pick, VideoConferenceActivity.class);
        assertEquals(invitation.get("mettingId").getAsString(), meeting.getIntent().getStringExtra("mettingId"));
        MyVideoGridContainer2 grid = meeting.findViewById(R.id.live_video_grid_layout);
        // The caller's own uid is the first tile of the grid.
        assertEquals(1001, (int) grid.getmUidList().get(0));
        // Joining as 1002 on the channel named by the mettingId and seeing 1001 there proves that
        // the app joined that same channel.
        List<Integer> seen = joinAsOther(invitation.get("mettingId").getAsString(), 1002);
        waitFor(() -> seen.contains(1001));
        // hanging up tells the chat server that the user left, and that the meeting ends with them
        meeting.findViewById(R.id.tv_finish).performClick();
        assertTrue(meeting.isFinishing());
        // The opType 5 frame is only awaited. The opType 4 frame must also carry the meeting's id.
        sentOf("24", "opType", "5");
        assertEquals(invitation.get("mettingId").getAsString(), sentOf("24", "opType", "4").get("mettingId").getAsString());
    }

    @Test
    public void aMeetingConfirmedWithThePreselectedPeopleInvitesThem() throws Exception {
        lisi = new ChatTest.Device("1002", "李四");
        ChatActivity chat = groupChat(signInOnline(), "项目组");
        more(chat, R.id.ll_shipin);
        // Nobody is tapped, so only the preselected caller is confirmed.
        follow(chat, VideoConferenceAddPersonActivity.class).findViewById(R.id.tv_sure_select).performClick();
        // With no one picked, the invited ids are the caller's alone.
        assertEquals("1001", sentOf("23", "lanchUserId", "1001").get("invitedUserIds").getAsString());
    }

    /** 李四 invites to a meeting from his phone (wType 1: one to one, 2: a group's); the chat server hands it on. */
    private void invite(String meeting, int wType, String ids, String names, String toId, String toName) throws Exception {
        // The device is created lazily, so tests that never set lisi can still send invitations.
        if (lisi == null) lisi = new ChatTest.Device("1002", "李四");
        // The invitation comes from 1002. toId and toName are the group for wType 2, or the
        // invitee for wType 1.
        lisi.send(ChatTest.Device.map("type", "23", "mettingId", meeting, "lanchUserId", "1002", "lanchUserName", "李四", "meetingType", 2,
                "invitedUserIds", ids, "invitedUserNames", names, "toId", toId, "toName", toName, "wType", wType, "extraInfo", ""));
    }

    /** The answer to a meeting that reached 李四's phone, once it has. */
    private JsonObject answerToLisi(String meeting) throws Exception {
        // The wait ends only once the message that got returns for this meeting is an answer (type
        // "24"), not the relayed invitation.
        waitFor(() -> lisi.got("mettingId", meeting) != null && lisi.got("mettingId", meeting).get("type").getAsString().equals("24"));
        return lisi.got("mettingId", meeting);
    }

    /** The next activity of the given class that the app started, from any screen or service, launched. */
    private static <T extends Activity> T opened(Class<T> type) throws Exception {
        Intent[] next = new Intent[1];
        // Each poll takes the next started activity and discards it unless it is of the wanted
        // class, so intents skipped here are lost to later checks such as noneOpened.
        waitFor(() -> (next[0] = Shadows.shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent() != null && next[0].getComponent().getClassName().equals(type.getName()));
        // The matching intent is launched as a real activity, so the screen's own code runs.
        return launch(type, next[0]);
    }

    /** Whether no activity of the given class was started since the last one taken. */
    private static boolean noneOpened(Class<?> type) {
        // Drains started activities until one of the class appears or the queue is empty. Only
        // intents not yet taken are checked.
        for (Intent i; (i = Shadows.shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) return false;
        }
        return true;
    }

    /** The chat with 李四, opened from its row on the message tab. */
    private static ChatActivity chatWithLisi(MainActivity main) throws Exception {
        tap(main, R.id.rv_msg, "李四", 0);
        return follow(main, ChatActivity.class);
    }

    @Test
    public void anAcceptedInvitationJoinsTheMeetingChannel() throws Exception {
        signInOnline();
        // 李四 is already in the channel when the invitation arrives, so the app's join shows up as
        // an onUserJoined for 1001.
        List<Integer> seen = joinAsOther("m-accept", 1002);
        // 李四's picture comes only once the screen is gone
        server.store.find("users", "userid", "1002").addProperty("avatar", "/app-web/upload/avatar/1001.png");
        CountDownLatch gone = new CountDownLatch(1);
        StubServer.Endpoint[] picture = new StubServer.Endpoint[1];
        // The picture request is held until the screen is destroyed, or for at most twenty
        // seconds, and is then answered by the endpoint that server.on returned; if the wait times
        // out, null is returned instead. That same endpoint is registered again for PICTURE at the
        // end.
        picture[0] = server.on(PICTURE, r -> gone.await(20, TimeUnit.SECONDS) ? picture[0].answer(r) : null);
        // wType 2 with toId 5001 makes this a group meeting of 项目组 for 1001 and 1004.
        invite("m-accept", 2, "1001,1004", "张三,刘芳", "5001", "项目组");
        VideoConferenceReceiveActivity receive = opened(VideoConferenceReceiveActivity.class);
        List<String> shown = texts(receive.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("李四"));
        receive.findViewById(R.id.iv_yes).performClick();
        assertTrue(receive.isFinishing());
        // Clicking yes only marks the screen finishing, so it is destroyed explicitly before the
        // held picture answer is released.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(receive);
        gone.countDown();
        // Lets the late picture answer be handled after the screen is gone.
        settle();
        server.on(PICTURE, picture[0]);
        // opType 2 is the acceptance that the server relays to the inviter.
        assertEquals(2, answerToLisi("m-accept").get("opType").getAsInt());

        VideoConferenceActivity meeting = follow(receive, VideoConferenceActivity.class);
        waitFor(() -> seen.contains(1001));
        // In this group meeting the add-person button is shown.
        assertEquals(View.VISIBLE, meeting.findViewById(R.id.iv_add).getVisibility());
        assertEquals(1001, (int) ((MyVideoGridContainer2) meeting.findViewById(R.id.live_video_grid_layout)).getmUidList().get(0));
    }

    @Test
    public void aRefusedInvitationSendsTheRefusalAndJoinsNothing() throws Exception {
        signInOnline();
        // wType 1 with toId 1001 is a one-to-one call to the signed-in user.
        invite("m-refuse", 1, "1001", "张三", "1001", "张三");
        VideoConferenceReceiveActivity receive = opened(VideoConferenceReceiveActivity.class);
        receive.findViewById(R.id.iv_no).performClick();
        waitFor(receive::isFinishing);
        JsonObject refusal = answerToLisi("m-refuse");
        // The refusal is opType 6 and names the refuser, 1001, as userId.
        assertEquals(6, refusal.get("opType").getAsInt());
        assertEquals("1001", refusal.get("userId").getAsString());
        // After a refusal no meeting screen may be started.
        assertTrue(noneOpened(VideoConferenceActivity.class));
    }

    @Test
    public void theCallersCallEndsWhenTheInviteeRefuses() throws Exception {
        lisi = new ChatTest.Device("1002", "李四");
        ChatActivity chat = chatWithLisi(signInOnline());
        more(chat, R.id.ll_shipin);
        VideoConferenceActivity call = follow(chat, VideoConferenceActivity.class);
        waitFor(() -> lisi.got("type", "23") != null);
        JsonObject invitation = lisi.got("type", "23");
        // A call started from a one-to-one chat is sent with wType 1.
        assertEquals(1, invitation.get("wType").getAsInt());
        // 李四 answers with the refusal opType 6 for the call's meeting id.
        lisi.send(ChatTest.Device.map("type", "24", "mettingId", invitation.get("mettingId").getAsString(), "userId", "1002", "opType", 6));
        waitFor(call::isFinishing);
        assertEquals("对方拒绝了你的视频通话请求", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void invitationsMissedWhileOfflineComeOnSignInAndOnlyTheLastOneRings() throws Exception {
        // Waits until the server holds no open socket for 1001, so the two invitations below are
        // sent while the app is offline.
        waitFor(() -> server.chat.online.getOrDefault("1001", new ArrayList<>()).isEmpty());
        invite("m-missed-1", 1, "1001", "张三", "1001", "张三");
        invite("m-missed-2", 2, "1001,1004", "张三,刘芳", "5001", "项目组");
        signInOnline();
        VideoConferenceReceiveActivity receive = opened(VideoConferenceReceiveActivity.class);
        // Of the two missed invitations only the later one, m-missed-2, opens the receive screen.
        assertEquals("m-missed-2", receive.getIntent().getStringExtra("mChannelId"));
        // The earlier one is answered by the app with the refusal opType 6.
        assertEquals("6", answerToLisi("m-missed-1").get("opType").getAsString());
        // The refused call is also stored locally as exactly one message with content 视频通话已拒绝,
        // keyed by its meeting id.
        waitFor(() -> GreenDaoHelper.getDaoSession().getMessageDao().queryBuilder()
                .where(MessageDao.Properties.UqIdentNo.eq("m-missed-1"), MessageDao.Properties.Content.eq("视频通话已拒绝")).count() == 1);
    }

    @Test
    public void peopleAddedDuringAMeetingAreTheOnlyOnesInvited() throws Exception {
        signInOnline();
        invite("m-add", 2, "1001", "张三", "5001", "项目组");
        VideoConferenceReceiveActivity receive = opened(VideoConferenceReceiveActivity.class);
        receive.findViewById(R.id.iv_yes).performClick();
        VideoConferenceActivity meeting = follow(receive, VideoConferenceActivity.class);
        meeting.findViewById(R.id.iv_add).performClick();
        // The add-person screen is launched from the intent the meeting started, so the result can
        // be fed back below.
        Intent add = started(meeting);
        VideoConferenceAddPersonActivity pick = launch(VideoConferenceAddPersonActivity.class, add);
        tap(pick, R.id.rv_chengyuan, "刘芳", 0);
        pick.findViewById(R.id.tv_sure_select).performClick();
        JsonObject invitation = sentOf("23", "mettingId", "m-add");
        // Only 刘芳 (1004), the one added, is invited, not 张三 who is already in the meeting. These
        // invitations carry meetingType 1, while the invitation that started the meeting carried
        // 2.
        assertEquals("1004", invitation.get("invitedUserIds").getAsString());
        assertEquals(1, invitation.get("meetingType").getAsInt());
        assertTrue(pick.isFinishing());
        // The picker's result is handed back to the meeting by hand, and the meeting answers it
        // with the success toast.
        Shadows.shadowOf(meeting).receiveResult(add, Shadows.shadowOf(pick).getResultCode(), Shadows.shadowOf(pick).getResultIntent());
        assertEquals("邀请成功!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anInvitationDuringAMeetingIsDeclinedAtOnce() throws Exception {
        signInOnline();
        invite("m-first", 2, "1001", "张三", "5001", "项目组");
        VideoConferenceReceiveActivity receive = opened(VideoConferenceReceiveActivity.class);
        receive.findViewById(R.id.iv_yes).performClick();
        follow(receive, VideoConferenceActivity.class);
        // A one-to-one invitation arrives while the user is still in m-first.
        invite("m-second", 1, "1001", "张三", "1001", "张三");
        // It is declined at once with opType 6, and no receive screen is started for it.
        assertEquals("6", answerToLisi("m-second").get("opType").getAsString());
        assertTrue(noneOpened(VideoConferenceReceiveActivity.class));
    }

    /** Another member of a live room: joins it over RTM, keeps what it hears. */
    static class Member implements RtmChannelListener {
        /**
         * Entries read "userId:text", for example "1001:欢迎". The list is copy-on-write because the
         * RTM callback and the test's polling run on different threads.
         */
        final List<String> heard = new CopyOnWriteArrayList<>();
        /**
         * The client is created with an empty app id and no client listener.
         */
        final RtmClient client = RtmClient.createInstance(RuntimeEnvironment.getApplication(), "", null);
        final RtmChannel channel;

        /**
         * Logs in as userId, then creates and joins the room's channel, with this member as its
         * listener.
         */
        Member(String room, String userId) {
            client.login(null, userId, null);
            channel = client.createChannel(room, this);
            channel.join(null);
        }

        void say(String text) {
            RtmMessage message = client.createMessage();
            message.setText(text);
            channel.sendMessage(message, null);
        }

        @Override
        public void onMessageReceived(RtmMessage message, RtmChannelMember from) {
            // Only channel messages are recorded; the other callbacks below do nothing.
            heard.add(from.getUserId() + ":" + message.getText());
        }

        @Override
        public void onMemberCountUpdated(int count) {
        }

        @Override
        public void onAttributesUpdated(List<RtmChannelAttribute> attributes) {
        }

        @Override
        public void onMemberJoined(RtmChannelMember member) {
        }

        @Override
        public void onMemberLeft(RtmChannelMember member) {
        }
    }

    @Test
    public void aLiveSessionCarriesItsChatAndMemberList() throws Exception {
        MainActivity main = signInOnline();
        // The live room is opened only after mail items have been stored locally.
        waitFor(() -> GreenDaoHelper.getDaoSession().getMailItemDao().count() > 0);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Only the message fragment's add button is clicked; other fragments are skipped.
            if (fragment instanceof MainFragmentMessageV1) fragment.getView().findViewById(R.id.iv_add).performClick();
        }
        Shadows.shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.rtc).performClick();
        NewLiveActivity live = follow(main, NewLiveActivity.class);
        TextView count = live.findViewById(R.id.tv_person_num);
        RecyclerView chat = live.findViewById(R.id.rv_chat);
        // The room name 112233 is the same channel the Member below joins.
        assertEquals("112233", ((TextView) live.findViewById(R.id.live_room_name)).getText().toString());
        // Before anyone else joins, the count shows the signed-in user alone.
        waitFor(() -> count.getText().toString().equals("1"));

        Member lisi = new Member("112233", "1002");
        // When 1002 joins, the count goes to 2 and the chat shows a join line with 李四's name
        // rather than his id.
        waitFor(() -> count.getText().toString().equals("2") && rows(chat).contains("李四加入了直播间"));
        lisi.say("大家好");
        // Chat rows read name, a full-width colon, then the text.
        waitFor(() -> rows(chat).contains("李四：大家好"));
        ((EditText) live.findViewById(R.id.edt_text)).setText("欢迎");
        live.findViewById(R.id.tv_send).performClick();
        // What the app sends reaches the other member with the sender's uid 1001, and the app
        // shows it under 张三's name.
        waitFor(() -> lisi.heard.contains("1001:欢迎") && rows(chat).contains("张三：欢迎"));

        // Clicking the count opens the member list in a popup.
        count.performClick();
        RecyclerView people = Shadows.shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.rv_person);
        waitFor(() -> rows(people).containsAll(Arrays.asList("张三", "李四")));
        lisi.channel.leave(null);
        // Leaving drops the count, posts a leave line and removes 李四 from the member list.
        waitFor(() -> count.getText().toString().equals("1") && rows(chat).contains("李四退出了直播间") && !rows(people).contains("李四"));
    }

    @Test
    public void theAliyunMeetingJoinsWithTheAuthInfoFromTheServer() throws Exception {
        // Only signIn is called, so no chat service runs in this test.
        signIn();
        // nothing in the app opens this screen: it is opened as an invitation would open it
        Intent invitation = new Intent(RuntimeEnvironment.getApplication(), AliRtcReceiveActivity.class)
                .putExtra("inviteName", "李四").putExtra("inviteId", "1002")
                .putExtra("othersName", "张三,刘芳").putExtra("othersId", "1001,1004").putExtra("mChannelId", "room-7");
        AliRtcReceiveActivity receive = launch(AliRtcReceiveActivity.class, invitation);
        // The screen shows the inviter and counts the two ids in othersId.
        assertTrue(texts(receive.getWindow().getDecorView()).containsAll(Arrays.asList("李四", "会议人员（2）")));
        receive.findViewById(R.id.iv_yes).performClick();
        AliRtcChatActivity meeting = follow(receive, AliRtcChatActivity.class);
        // Accepting makes the app log in to the RTC server with its own user id and the
        // invitation's channel.
        StubServer.Request login = server.last("/rtcapp/v1/login");
        assertEquals("1001", login.get("user"));
        assertEquals("room-7", login.get("room"));
        RTCAuthInfo auth = (RTCAuthInfo) meeting.getIntent().getSerializableExtra("rtcAuthInfo");
        assertEquals("1001", auth.data.userid);
        // The meeting gets the auth info from that login, with a 64-character token from the stub.
        assertEquals(64, auth.data.token.length());
        RecyclerView others = meeting.findViewById(R.id.rv_others);
        // The one other participant shows in the list.
        waitFor(() -> others.getAdapter().getItemCount() == 1);
        assertEquals("加入频道成功", ShadowToast.getTextOfLatestToast());
        // two seconds in, the meeting asks for the camera and the microphone
        waitFor(() -> {
            // Each poll checks the activity that the meeting started and looks for a String[]
            // extra that includes RECORD_AUDIO.
            Intent asked = started(meeting);
            if (asked == null || asked.getExtras() == null) return false;
            for (String key : asked.getExtras().keySet()) {
                Object value = asked.getExtras().get(key);
                if (value instanceof String[] && Arrays.asList((String[]) value).contains(Manifest.permission.RECORD_AUDIO)) return true;
            }
            return false;
        });
    }

    @Test
    public void aVideoSentInAChatPlaysInTheAppsPlayer() throws Exception {
        // The message is put straight into the server store before sign-in, so it arrives with the
        // chat's data.
        JsonObject video = new JsonObject();
        long now = System.currentTimeMillis();
        // Type "3" with a fileUrl on the stub server marks it as a video message from 李四 to 张三.
        for (String[] field : new String[][]{{"uqIdentNo", "video-1"}, {"type", "3"}, {"fromUserId", "1002"}, {"fromUserName", "李四"},
                {"toUserId", "1001"}, {"toUserName", "张三"}, {"content", ""}, {"fileName", "周会录像.mp4"},
                {"fileUrl", server.url() + "/chat-files/video-1/周会录像.mp4"}, {"date", "" + now}}) {
            video.addProperty(field[0], field[1]);
        }
        // time and status are added as numbers, not strings, which is why they sit outside the
        // string table.
        video.addProperty("time", now);
        video.addProperty("status", 0);
        server.store.list("chatMessages").add(video);
        ChatActivity chat = chatWithLisi(signInOnline());
        RecyclerView messages = chat.findViewById(R.id.rv_chat);
        View[] player = new View[1];
        waitFor(() -> {
            // The result of rows is not used; the loop then checks the child views the list
            // currently holds.
            rows(messages);
            for (int i = 0; i < messages.getChildCount(); i++) {
                View v = messages.getChildAt(i).findViewById(R.id.rl_video);
                // The last visible video view among the rows is the one kept.
                if (v != null && v.getVisibility() == View.VISIBLE) player[0] = v;
            }
            return player[0] != null;
        });
        player[0].performClick();
        VideoActivity play = follow(chat, VideoActivity.class);
        ShadowVideoView shown = Shadows.shadowOf((VideoView) play.findViewById(R.id.video));
        // The player gets the message's fileUrl unchanged, and its video state reads START.
        assertEquals(server.url() + "/chat-files/video-1/周会录像.mp4", shown.getVideoPath());
        assertEquals(ShadowVideoView.START, shown.getCurrentVideoState());
    }
}
