/*
 * Tests the order screens against the stub server. It covers the day-order list (comments,
 * distance, map link, accept, reject panel and pull-to-refresh), grabbing an hour's order,
 * refusing an order, losing an order to another servant, and history paging with charges and
 * evaluation. The `Orders` helper supplies login, the servant id `UID`, order seeding, lookup by
 * id, and `later` for running delayed UI work. Server state is changed under its lock. The tall
 * screen qualifier keeps every row laid out, so `getChildAt(i)` reaches each order.
 */
package com.eltaro.app.JS.order;

import static com.eltaro.app.JS.order.Orders.UID;
import static com.eltaro.app.JS.order.Orders.get;
import static com.eltaro.app.JS.order.Orders.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.eltaro.app.JS.ServerTest;
import com.eltaro.app.JS.R;
import com.eltaro.app.JS.TestServer;
import com.eltaro.app.JS.activtiy.ChargesDetailedActivity;
import com.eltaro.app.JS.activtiy.DiyOrderActivity;
import com.eltaro.app.JS.activtiy.EvaluationActivity;
import com.eltaro.app.JS.activtiy.GrabOrderActivty;
import com.eltaro.app.JS.activtiy.HistoryActivity;
import com.eltaro.app.JS.activtiy.MainActivity;
import com.eltaro.app.JS.activtiy.RobOrderActivity;
import com.eltaro.app.JS.app.BaseApplication;
import com.fortysevendeg.swipelistview.SwipeListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Locale;

import stub.server.State;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // a tall phone: two day orders and the whole left menu on screen
public class OrderListsTest extends ServerTest {

    @Before
    public void setUp() throws Exception {
        Orders.login();
    }

    private static SwipeListView dayOrders() throws Exception {
        SwipeListView list = Robolectric.buildActivity(DiyOrderActivity.class).setup().get()
                .findViewById(R.id.swipe_list_view);
        // Waits until every adapter item has a laid-out child, so `getChildAt` covers all orders.
        TestServer.await(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount());
        return list;
    }

    /** A finger drawn over the list in a few moves. */
    private static void drag(View v, float x, float y, float dx, float dy) {
        for (int i = 0; i <= 5; i++) {
            // Six events 20 ms apart: DOWN at the start, four MOVEs, and UP at the full offset.
            // For example, dy = 400 moves y by 80 per step.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, action, x + dx * i / 5, y + dy * i / 5, 0));
        }
    }

    /** GrabOrderActivty opened from its row of the left menu; its first hour opens RobOrderActivity. */
    private ListView firstHour(int hours) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onMenu(main.findViewById(R.id.iv_title_user_icon));
        // Lets the menu's delayed work run before row 10 is clicked, which opens GrabOrderActivty.
        Orders.later(100);
        shadowOf((ListView) main.findViewById(R.id.lv_left_menu)).performItemClick(10);
        GrabOrderActivty grab = Orders.opened(GrabOrderActivty.class);
        // One date button for each day of the current month.
        assertEquals(Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH),
                ((ViewGroup) grab.findViewById(R.id.date_selects)).getChildCount());
        ListView list = grab.findViewById(R.id.lv_grab_order);
        TestServer.await(() -> list.getAdapter() != null);
        assertEquals(hours, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        return Orders.opened(RobOrderActivity.class).findViewById(R.id.lv_rob_order);
    }

    private static void grab(ListView orders, int row) throws Exception {
        // Toasts are reset first, so the await only sees the toast caused by this click.
        ShadowToast.reset();
        // The row is freshly rendered from the adapter, so `row` does not need to be on screen.
        orders.getAdapter().getView(row, null, orders).findViewById(R.id.btn_grab_order).performClick();
        TestServer.await(() -> ShadowToast.getLatestToast() != null);
    }

    /** The first comment a day-order row shows. */
    private static String comment(ListView list, int row) throws Exception {
        ListView comments = list.getChildAt(row).findViewById(R.id.lv_diy_order_eva);
        TestServer.await(() -> comments.getAdapter() != null);
        return text(comments.getAdapter().getView(0, null, comments).findViewById(R.id.tv_diy_eva));
    }

    @Test
    public void dayOrdersWithCommentsDistanceAcceptAndPullToRefresh() throws Exception {
        synchronized (server.state()) {
            // Parses a pipe-separated record into customer 20002, which is then added to the
            // state.
            State.Customer zhang = State.load(new ByteArrayInputStream("customer|id=20002|name=张先生"
                    .getBytes(StandardCharsets.UTF_8))).customer();
            server.state().customers.put(zhang.id, zhang);
            server.state().addOrder(zhang, UID, State.day(0), 11, 12, State.NEW);
            for (String[] to : new String[][] {{"20001", "客人很守时"}, {"20002", "客人很友善"}}) {
                State.Comment c = new State.Comment();
                // Both comments belong to order 1004 and differ by customer, so each row must show
                // the comment addressed to its own customer.
                c.orderId = 1004;
                c.from = UID;
                c.to = to[0];
                c.comment = to[1];
                server.state().comments.add(c);
            }
        }
        // 556 m north of 王女士
        BaseApplication.lonlat.Longi = 113.27;
        BaseApplication.lonlat.Lati = 23.105;
        // With a decimal comma set as default, the distance and the map link must still be printed
        // as whole metres and with dot decimals.
        Locale.setDefault(Locale.GERMANY); // a decimal comma
        SwipeListView list = dayOrders();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("客人很友善", comment(list, 0));
        assertEquals("客人很守时", comment(list, 1));
        assertEquals("距离556 m", text(list.getChildAt(1).findViewById(R.id.tv_distance_diy)));
        list.getChildAt(1).findViewById(R.id.tv_location_diy).performClick();
        // The map intent starts from the application context, and its data carries latitude and
        // then longitude.
        assertTrue(shadowOf(BaseApplication.app).getNextStartedActivity().getDataString().contains("latlng:23.1,113.27|"));
        // a reject panel left open with a reason: its row is reused below for the booked order
        list.getChildAt(0).findViewById(R.id.tv_btn_reject).performClick();
        ((RadioButton) list.getChildAt(0).findViewById(R.id.rbtn_case1)).setChecked(true);

        // A new order from 9 to 10 comes before the 11-to-12 order, so after refreshing it takes
        // row 0.
        long booked = server.bookOrder(UID, State.day(0), 9, 10);
        // Dragging down 400 from the top of the list pulls it to refresh.
        drag(list, 10, 10, 0, 400);
        Orders.later(600);
        TestServer.await(() -> list.getAdapter().getCount() == 3);
        Orders.later(100);
        assertEquals("订单号: " + booked, text(list.getChildAt(0).findViewById(R.id.tv_arrange_order_id)));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.reject_order_case).getVisibility());
        // Row 0 reuses the view whose reject panel was left open, so the panel must be hidden and
        // the reason cleared.
        assertFalse(((RadioButton) list.getChildAt(0).findViewById(R.id.rbtn_case1)).isChecked());
        list.getChildAt(0).findViewById(R.id.tv_btn_accept).performClick();
        TestServer.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("订单已接受,正等待顾客支付订单,请留意订单消息", ShadowToast.getTextOfLatestToast());
        assertEquals(State.ACCEPTED, get(server, booked).state);
        Orders.later(600);
        // The accepted order leaves the list after the next refresh.
        TestServer.await(() -> list.getAdapter().getCount() == 2);
    }

    @Test
    public void grabAnOrderOfAnHour() throws Exception {
        long first = Orders.order(server, "", State.day(0), 10, 12, State.NEW);
        Orders.order(server, "", State.day(0), 10, 11, State.NEW);
        // The seeded orders start at hours 10, 10 and 15 with no servant set. That makes two hour
        // rows, and the first hour holds both orders that start at 10.
        Orders.order(server, "", State.day(0), 15, 17, State.NEW);
        ListView orders = firstHour(2);
        assertEquals(2, orders.getAdapter().getCount());
        grab(orders, 0);
        assertEquals("请求正在提交", ShadowToast.getTextOfLatestToast());
        // Grabbing gives the order to this servant and marks it accepted.
        assertEquals(UID, get(server, first).rid);
        assertEquals(State.ACCEPTED, get(server, first).state);
    }

    @Test
    public void refusedOrderAndOrderGrabbedByAnother() throws Exception {
        SwipeListView list = dayOrders();
        View row = list.getChildAt(0);
        // Dragging left 300 from near the row's right edge swipes it open, moving the front view
        // by the back view's width.
        drag(list, row.getWidth() - 20, row.getTop() + 20, -300, 0);
        assertEquals(-row.findViewWithTag("back").getWidth(), row.findViewWithTag("front").getTranslationX(), 0.5f);
        row.findViewById(R.id.tv_btn_reject).performClick();
        ((RadioButton) row.findViewById(R.id.rbtn_case1)).setChecked(true);
        row.findViewById(R.id.reject_confirm).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("订单拒绝成功", ShadowToast.getTextOfLatestToast());
        assertEquals(State.REFUSED, get(server, 1001).state);
        // The first reject reason is stored as the order's message.
        assertEquals("时间冲突", get(server, 1001).msg);
        Orders.later(600);
        TestServer.await(() -> list.getAdapter().getCount() == 0);

        long open = Orders.order(server, "", State.day(0), 0, 2, State.NEW);
        ListView orders = firstHour(1);
        synchronized (server.state()) {
            // Another servant takes the order after the list has loaded, so the grab fails with
            // server code 12 and the order stays theirs.
            server.state().order(open).rid = "10009";
            server.state().order(open).state = State.ACCEPTED;
        }
        grab(orders, 0);
        assertEquals("请求提交失败 :12", ShadowToast.getTextOfLatestToast());
        assertEquals("10009", get(server, open).rid);
    }

    /** Scrolled to the end: the list asks for the next page. */
    private static void toEnd(ListView list) {
        list.setSelection(list.getCount() - 1);
        Orders.later(0);
        // There is no real scrolling, so the list's own scroll listener is fetched by reflection
        // and given an idle state to trigger paging.
        AbsListView.OnScrollListener pager = ReflectionHelpers.getField(list, "mOnScrollListener");
        pager.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void historyPagesDetailAndComment() throws Exception {
        for (int i = 0; i < 11; i++) {
            Orders.order(server, UID, State.day(-10 - i), 10, 12, State.DONE);
        }
        ListView list = Robolectric.buildActivity(HistoryActivity.class).setup().get().findViewById(R.id.lv_his_order);
        // The first page holds 10 orders; waiting 1000 ms and checking again shows that no page
        // loads without scrolling.
        TestServer.await(() -> list.getCount() == 10);
        Orders.later(1000);
        assertEquals(10, list.getCount());
        toEnd(list);
        // The second page adds the remaining 4, and the third request gets the no-more-history
        // toast.
        TestServer.await(() -> list.getCount() == 14);
        toEnd(list);
        TestServer.await(() -> "没有更多的历史订单了".equals(ShadowToast.getTextOfLatestToast()));

        View first = list.getAdapter().getView(0, null, list);
        first.findViewById(R.id.tv_charges_detail).performClick();
        ChargesDetailedActivity charges = Orders.opened(ChargesDetailedActivity.class);
        assertEquals("王女士", text(charges.findViewById(R.id.tv_customer_name)));
        assertEquals("2小时", text(charges.findViewById(R.id.tv_work_hours)));

        first.findViewById(R.id.tv_evaluation).performClick();
        EvaluationActivity eva = Orders.opened(EvaluationActivity.class);
        assertEquals(1004, eva.getIntent().getLongExtra("oid", 0));
        // The fourth star is tapped, which gives a score of 4.0.
        eva.onCheck(((ViewGroup) eva.findViewById(R.id.start_rating)).getChildAt(3));
        ((EditText) eva.findViewById(R.id.edt_eva)).setText("客人很友善");
        eva.onEvaluation(null);
        TestServer.await(eva::isFinishing);
        assertEquals("谢谢您的评价", ShadowToast.getTextOfLatestToast());
        synchronized (server.state()) {
            State.Comment made = server.state().comments.get(server.state().comments.size() - 1);
            // The new comment goes from this servant to customer 20001, with the typed text and
            // score 4.0.
            assertEquals("10008>20001:客人很友善:4.0", made.from + ">" + made.to + ":" + made.comment + ":" + made.score);
        }
        // After the evaluation, the order's `srstate` becomes 1.
        assertEquals(1, get(server, 1004).srstate);

        EvaluationActivity again = Robolectric.buildActivity(EvaluationActivity.class, eva.getIntent()).setup().get();
        // A second evaluation of the same order is refused, and the activity stays open.
        again.onEvaluation(null);
        TestServer.await(() -> "该订单您之前已经评价了".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }
}
