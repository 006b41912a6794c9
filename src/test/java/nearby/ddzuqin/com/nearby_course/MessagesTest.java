/*
 * Sends messages for a logged-in teacher through the server object, then checks the two
 * DraggableFlagView badges of MessageCenterActivity and the paged XListView of
 * MsgSysInfoItemActivity. Type-1 messages count on the tv_tz_nub badge and type-2 messages on
 * tv_mess_nub. badge() reads a badge's label by reflection, and drag() feeds raw touch events to
 * move a badge.
 */
package nearby.ddzuqin.com.nearby_course;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import nearby.ddzuqin.com.nearby_course.activities.MessageCenterActivity;
import nearby.ddzuqin.com.nearby_course.activities.MsgSysInfoItemActivity;
import nearby.ddzuqin.com.nearby_course.app.views.DraggableFlagView;
import nearby.ddzuqin.com.nearby_course.app.views.XListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The message center's badges and the paged message lists, against the stand-in. */
public class MessagesTest extends AppTest {

    /**
     * One type-1 message and two type-2 messages give badges of 1 and 2. Tapping a row starts the
     * list screen with that row's msgType and hides only that row's badge.
     */
    @Test
    public void centerShowsUnreadCountsRowsOpenTheirListAndDragDismisses() throws Exception {
        String mobile = login();
        server.sendMessage(mobile, 1, "n", "x");
        server.sendMessage(mobile, 2, "s1", "x");
        server.sendMessage(mobile, 2, "s2", "x");
        MessageCenterActivity center = Robolectric.setupActivity(MessageCenterActivity.class);
        DraggableFlagView notices = center.findViewById(R.id.tv_tz_nub);
        DraggableFlagView system = center.findViewById(R.id.tv_mess_nub);
        waitFor(() -> notices.getVisibility() == View.VISIBLE && system.getVisibility() == View.VISIBLE);
        assertEquals("1", badge(notices));
        assertEquals("2", badge(system));

        // The home_cousrse row opens the list with msgType 2, and home_center_msg opens it with
        // msgType 1.
        center.findViewById(R.id.home_cousrse).performClick();
        Intent open = shadowOf(center).getNextStartedActivity();
        assertEquals(MsgSysInfoItemActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getIntExtra("msgType", 0));
        assertEquals(View.INVISIBLE, system.getVisibility());
        assertEquals(View.VISIBLE, notices.getVisibility());
        center.findViewById(R.id.home_center_msg).performClick();
        assertEquals(1, shadowOf(center).getNextStartedActivity().getIntExtra("msgType", 0));
        assertEquals(View.INVISIBLE, notices.getVisibility());

        // a badge let go near its place comes back; dragged far away it goes, with the reminder
        center = Robolectric.setupActivity(MessageCenterActivity.class);
        // A fresh center is set up so the notices badge shows again after the taps above hid it.
        DraggableFlagView badge = center.findViewById(R.id.tv_tz_nub);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        // A move of 2 pixels counts as letting go near the badge's place, while a move of 400
        // dismisses it.
        drag(badge, 2);
        assertEquals(View.VISIBLE, badge.getVisibility());
        drag(badge, 400);
        assertEquals(View.INVISIBLE, badge.getVisibility());
        assertEquals("你有未读消息哦", waitForToast());
    }

    /**
     * Twelve type-1 messages and one type-2 message are sent. The list loads 10 rows, newest
     * first, then 2 more, then an empty third page.
     */
    @Test
    public void listShowsTypedMessagesPageByPageAndReadingClearsTheCount() throws Exception {
        String mobile = login();
        for (int i = 1; i <= 12; i++) {
            server.sendMessage(mobile, 1, "t" + i, "c" + i);
        }
        server.sendMessage(mobile, 2, "other", "x");
        MsgSysInfoItemActivity screen = Robolectric.buildActivity(MsgSysInfoItemActivity.class,
                new Intent().putExtra("msgType", 1)).setup().get();
        assertEquals("通知", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        XListView list = screen.findViewById(R.id.xlistview);
        // XListView wraps the adapter with its header and footer, so the inner adapter counts
        // message rows alone.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitFor(() -> rows.getCount() == 10);
        // getView with a null convertView builds a fresh row, so its texts can be read without
        // laying the list out.
        View row = rows.getView(0, null, list);
        assertEquals("t12", text(row, R.id.tv_msg_title));
        assertEquals("c12", text(row, R.id.tv_msg_content));
        assertFalse(text(row, R.id.tv_msg_time).isEmpty());

        View more = list.findViewById(R.id.xlistview_footer_content);
        assertEquals(View.VISIBLE, more.getVisibility());
        // Each click on the footer content asks for the next page.
        more.performClick();
        waitFor(() -> rows.getCount() == 12);
        assertEquals("t1", text(rows.getView(11, null, list), R.id.tv_msg_title));
        more.performClick(); // page 3 is empty: the rows stay and loading more turns off
        waitFor(() -> more.getVisibility() == View.GONE);
        assertEquals(12, rows.getCount());

        // what was listed is read: only the new notice and the unlisted system message count
        server.sendMessage(mobile, 1, "new", "x");
        // A fresh center fetches the counts again, so its badges show what the listing above
        // marked as read.
        MessageCenterActivity center = Robolectric.setupActivity(MessageCenterActivity.class);
        DraggableFlagView notices = center.findViewById(R.id.tv_tz_nub);
        waitFor(() -> notices.getVisibility() == View.VISIBLE);
        assertEquals("1", badge(notices));
        assertEquals("1", badge(center.findViewById(R.id.tv_mess_nub)));
    }

    /**
     * DraggableFlagView keeps its label in a private field named text, which is read here by
     * reflection.
     */
    private static String badge(DraggableFlagView view) throws Exception {
        Field text = DraggableFlagView.class.getDeclaredField("text");
        text.setAccessible(true);
        return (String) text.get(view);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A finger down on the badge, moved by dx pixels and lifted. */
    private static void drag(View view, float dx) {
        // All three events share the down time t. The move and the up come 10 and 20 ms later at x
        // shifted by dx, with y fixed at 5.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 5 + dx, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 5 + dx, 5, 0));
    }
}
