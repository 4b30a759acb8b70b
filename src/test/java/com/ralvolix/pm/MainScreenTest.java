/*
 * Tests the main screen after sign-in: which tab's fragment is shown as the tab labels are
 * clicked, that a "type" extra on the launch intent picks the news tab, and that a Notify message
 * posted on the default EventBus finishes the screen. The helper shown finds the fragment on
 * display by scanning the fragment manager.
 */
package com.ralvolix.pm;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.ralvolix.pm.fragment.MainFragmentMe;
import com.ralvolix.pm.fragment.MainFragmentMessageV1;
import com.ralvolix.pm.fragment.MainFragmentNews;
import com.ralvolix.pm.fragment.MainFragmentOrganization;
import com.ralvolix.pm.fragment.MainFragmentWorkNew;
import com.ralvolix.pm.notify.Notify;
import com.ypy.eventbus.EventBus;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainScreenTest extends AppTest {

    /**
     * Returns the first fragment that both has its user-visible hint set and is resumed; the pager
     * is read only to put its current index in the failure message.
     */
    private static Fragment shown(MainActivity main) {
        ViewPager pager = main.findViewById(R.id.vp_main);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getUserVisibleHint() && f.isResumed()) return f;
        }
        throw new AssertionError("no tab shown at " + pager.getCurrentItem());
    }

    @Test
    public void theTabsSwitch() throws Exception {
        MainActivity main = signIn();
        assertTrue(shown(main) instanceof MainFragmentMessageV1);
        // The two arrays are parallel: clicking tabs[i] must show fragments[i], and the last entry
        // goes back to the message tab first shown.
        int[] tabs = {R.id.tv_tab_work, R.id.tv_tab_organization, R.id.tv_tab_news, R.id.tv_tab_me, R.id.tv_tab_message};
        Class<?>[] fragments = {MainFragmentWorkNew.class, MainFragmentOrganization.class, MainFragmentNews.class,
                MainFragmentMe.class, MainFragmentMessageV1.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            settle();
            assertEquals(fragments[i], shown(main).getClass());
            // Besides the fragment, the clicked label itself must be marked selected.
            assertTrue(main.findViewById(tabs[i]).isSelected());
        }
    }

    @Test
    public void theTypeExtraPicksTheTab() throws Exception {
        MainActivity main = signIn();
        android.content.Intent intent = new android.content.Intent(main, MainActivity.class).putExtra("type", "FragmentNews");
        MainActivity news = launch(MainActivity.class, intent);
        settle();
        assertEquals(MainFragmentNews.class, shown(news).getClass());
    }

    @Test
    public void aNewSignInClosesTheOldMainScreen() throws Exception {
        MainActivity main = signIn();
        // The finish is checked right after the post, with no settle in between.
        EventBus.getDefault().post(new Notify.Message(Notify.ONLY_FINSH_MAIN));
        assertTrue(main.isFinishing());
    }
}
