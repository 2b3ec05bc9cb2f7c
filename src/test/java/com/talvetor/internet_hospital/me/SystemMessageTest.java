package com.talvetor.internet_hospital.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;

import com.talvetor.internet_hospital.AppTest;
import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.common.paging.MessageStore;
import com.talvetor.internet_hospital.common.util.TimeUtils;
import com.talvetor.internet_hospital.common.web.WebShareAcvtiity;
import com.talvetor.internet_hospital.dao.SystemMessage;
import com.talvetor.internet_hospital.home.HomeActivity;
import com.talvetor.internet_hospital.my.systemmessage.SystemMessageActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w360dp-h1400dp")
public class SystemMessageTest extends AppTest {

    private static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((SystemMessage) list.getAdapter().getItem(i)).getTitle());
        }
        return out;
    }

    /** Pushes each message and waits until the app has stored it. */
    private void push(String userId, int from, int to) {
        for (int i = from; i <= to; i++) {
            api.pushSystemMessage(userId, "通知" + i, "内容" + i, "", "http://portal.example/notice/" + i);
            int count = i;
            waitUntil("stored " + i, () -> MessageStore.getInstance(app).countSystemMessages() == count);
        }
    }

    @Test
    public void pushedMessagesListedTenAPageAndOpenTheirLink() throws Exception {
        String userId = registeredUser("13910000401", "pass1234");
        HomeActivity home = startApp();
        login(home, "13910000401", "pass1234");
        waitUntil("IM login", () -> im.isOnline(userId));
        // Times are kept to the second: 1 is the oldest, 2..10 come a second later, 11 last.
        push(userId, 1, 1);
        Thread.sleep(1100);
        push(userId, 2, 10);
        Thread.sleep(1100);
        push(userId, 11, 11);

        click(home.findViewById(R.id.system_info_layout));
        SystemMessageActivity screen = next(home, SystemMessageActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.listView);
        // The newest ten, oldest of them on top, the list scrolled to the newest at the bottom.
        waitUntil("first page", () -> titles(list).size() == 10);
        List<String> page1 = titles(list);
        assertEquals("通知11", page1.get(9));
        assertFalse(page1.toString(), page1.contains("通知1"));
        waitUntil("scrolled to the newest", () -> list.getLastVisiblePosition() == 9);
        View newest = list.getChildAt(list.getChildCount() - 1);
        assertEquals(List.of(TimeUtils.format(System.currentTimeMillis()).substring(0, 10), "通知11", "内容11"),
                texts(newest));
        assertEquals(0, newest.findViewById(R.id.message_image).getHeight()); // no picture, no room

        // A message pushed while the list is shown comes in at the bottom.
        Thread.sleep(1100);
        push(userId, 12, 12);
        waitUntil("live refresh", () -> titles(list).get(9).equals("通知12"));
        List<String> shown = titles(list);

        // Scrolled up to the top, the older page comes in above.
        list.setSelection(0);
        waitUntil("at the top", () -> list.getFirstVisiblePosition() == 0);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitUntil("second page", () -> titles(list).size() == 12);
        assertEquals("通知1", titles(list).get(0));
        assertEquals(shown, titles(list).subList(2, 12));
        assertEquals(12, new java.util.HashSet<>(titles(list)).size());

        list.performItemClick(list.getChildAt(0), 0, 0);
        WebShareAcvtiity web = next(screen, WebShareAcvtiity.class);
        waitUntil("link loaded", () -> "http://portal.example/notice/1"
                .equals(shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl()));

        // Pushed while the second page is shown: the list starts again from the newest page.
        Thread.sleep(1100);
        push(userId, 13, 13);
        waitUntil("newest page again", () -> titles(list).size() == 10 && titles(list).get(9).equals("通知13"));
        assertEquals(10, new java.util.HashSet<>(titles(list)).size());
    }
}
