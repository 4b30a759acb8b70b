/*
 * Hosts the app's five main tabs in a ViewPager and keeps the bottom tab highlight in step with
 * the shown page, whether it is reached by swiping, by a tab click or by the intent's "type"
 * extra. onCreate and onNewIntent both run selectType and then open. selectType picks the page.
 * open starts a follow-up screen for a shared message or an opened chat notification. The activity
 * listens on EventBus from onCreate to onDestroy, so other screens can close it or have it refresh
 * the badge.
 */
package com.ralvolix.pm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralvolix.pm.fragment.MainFragmentMe;
import com.ralvolix.pm.fragment.MainFragmentMessageV1;
import com.ralvolix.pm.fragment.MainFragmentNews;
import com.ralvolix.pm.fragment.MainFragmentOrganization;
import com.ralvolix.pm.fragment.MainFragmentWorkNew;
import com.ralvolix.pm.jpush.NotificationUtils;
import com.ralvolix.pm.modle_chat.ChatActivity;
import com.ralvolix.pm.modle_chat.RepeatSendSelectActivity;
import com.ralvolix.pm.modle_chat.bean.Message;
import com.ralvolix.pm.modle_chat_new.ChatServiceNew;
import com.ralvolix.pm.notify.Notify;
import com.ypy.eventbus.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The main screen: the message, work, address book, news and me tabs. The "type" extra names
 * the tab to show (FragmentMessage, FragmentWork, FragmentOrganization, FragmentNews, FragmentMe).
 */
public class MainActivity extends BasicActivity implements View.OnClickListener {

    /**
     * The index of each name here is also the index of its page in the fragments array and of its
     * view in tabs, so all three must keep the same order.
     */
    private static final String[] TYPES = {"FragmentMessage", "FragmentWork", "FragmentOrganization", "FragmentNews", "FragmentMe"};

    public LinearLayout ll_mainacitvity;
    private ViewPager vp_main;
    private TextView[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ll_mainacitvity = (LinearLayout) findViewById(R.id.ll_mainacitvity);
        vp_main = (ViewPager) findViewById(R.id.vp_main);
        tabs = new TextView[]{(TextView) findViewById(R.id.tv_tab_message), (TextView) findViewById(R.id.tv_tab_work),
                (TextView) findViewById(R.id.tv_tab_organization), (TextView) findViewById(R.id.tv_tab_news), (TextView) findViewById(R.id.tv_tab_me)};
        // getItem hands back these instances by position, so the pager only shows what this array
        // holds and getCount is its length, five.
        final Fragment[] fragments = {new MainFragmentMessageV1(), new MainFragmentWorkNew(), new MainFragmentOrganization(),
                new MainFragmentNews(), new MainFragmentMe()};
        vp_main.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
        // The tabs keep their views (each registers with EventBus once, when its view is made).
        vp_main.setOffscreenPageLimit(fragments.length - 1);
        // Swipes reach the highlight only through this listener, since showTab is what marks the
        // tab.
        vp_main.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTab(position);
            }
        });
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        // The tab is chosen before open runs, so a chat or share screen started by open sits on
        // top of the chosen tab.
        selectType(getIntent());
        open(getIntent());
        EventBus.getDefault().register(this);
        // The chat connection is started once the main screen exists.
        ChatServiceNew.startChatService(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so a later getIntent sees the newest extras rather than those of the first
        // launch.
        setIntent(intent);
        selectType(intent);
        open(intent);
    }

    /**
     * Opens what the intent hands on: a message shared while signed out (its recipient is chosen
     * next), or the conversation of an opened push notification (JPUSHDATA, as MyReceiver got it).
     */
    private void open(Intent intent) {
        // A shared message goes to the recipient picker with isShare set. This happens before the
        // push data is read, so it still opens if parsing the push data fails.
        if (intent.hasExtra("message")) {
            startActivity(new Intent(this, RepeatSendSelectActivity.class)
                    .putExtra("message", intent.getSerializableExtra("message")).putExtra("isShare", true));
        }
        String push = intent.getStringExtra("JPUSHDATA");
        try {
            // A missing push string becomes "{}", which has no keys, so nothing further opens.
            JSONObject json = new JSONObject(push == null ? "{}" : push);
            // When both keys are present, "chatgroup" wins.
            boolean group = json.has("chatgroup");
            if (group || json.has("chat")) {
                // The key's value is itself a JSON string that Gson turns into a Message. For
                // example, {"chat":"{\"fromUserId\":\"u7\",...}"} opens a type "3" chat with u7,
                // while a "chatgroup" entry opens type "4" with the group id and name.
                Message message = new Gson().fromJson(json.getString(group ? "chatgroup" : "chat"), Message.class);
                startActivity(new Intent(this, ChatActivity.class).putExtra("type", group ? "4" : "3")
                        .putExtra("toUser", group ? message.toGroup : message.fromUserId)
                        .putExtra("toUserName", group ? message.groupName : message.fromUserName));
            }
        } catch (JSONException e) {
            // A malformed push body is only logged, and the main screen stays as it is.
            e.printStackTrace();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    private void selectType(Intent intent) {
        // A missing or unknown type leaves 0, the message tab.
        int position = 0;
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i].equals(intent.getStringExtra("type"))) {
                position = i;
            }
        }
        // showTab is called directly because the page listener only reports a change of page, so
        // on first create at position 0 the highlight would otherwise stay unset.
        vp_main.setCurrentItem(position, false);
        showTab(position);
    }

    private void showTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            // Exactly one tab ends up selected: the one whose index matches.
            tabs[i].setSelected(i == position);
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab view is matched by identity to its index. The page listener then updates the
        // highlight.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                vp_main.setCurrentItem(i, false);
            }
        }
    }

    /**
     * EventBus calls this by its method name on the main thread. ONLY_FINSH_MAIN closes the screen
     * and UPDATE_MAIN_BARGE refreshes the badge.
     */
    public void onEventMainThread(Notify.Message message) {
        if (message.code == Notify.ONLY_FINSH_MAIN) {
            finish();
        } else if (message.code == Notify.UPDATE_MAIN_BARGE) {
            NotificationUtils.showBarge(this, false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register in onCreate, so a finished screen gets no more events.
        EventBus.getDefault().unregister(this);
    }
}
