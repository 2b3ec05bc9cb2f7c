/*
 * Exercises the visits tab through VisitSteps helpers that book visits and find rows by their
 * texts. Row buttons are checked against server state that changes behind the list. A tap on a
 * stale button makes the app re-check with the server and refresh the row instead of entering or
 * paying. The tests also cover paging of ten visits at a time, cancelling after a confirm dialog
 * and a failed request, paying through the switchable Alipay answer, and opening a followed
 * doctor.
 */
package com.talvetor.internet_hospital.visivt_record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alipay.android.app.sdk.AliPay;
import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.consult.image.ImageConsultingListActivity;
import com.talvetor.internet_hospital.dochome.DocHomeAvtivity;
import com.talvetor.internet_hospital.home.HomeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

/** The visits tab: my visits with their row actions, and followed doctors. */
@Config(qualifiers = "w360dp-h1400dp")
public class MyVisitsTest extends VisitSteps {

    @Test
    public void rowEntersRoomOnlyWhileServerStillAllows() throws Exception {
        String mobile = "13909100001";
        HomeActivity home = loggedIn(mobile);
        JSONObject visit = bookNow(home, mobile, "刘芳");
        ListView list = visitsTab(home);
        // A pending visit offers both entering the room and cancelling.
        View row = waitForRow(list, "刘芳", "待就诊", "进入诊室", "取消预约");

        click(row.findViewById(R.id.goto_visivt_room));
        // started gives the intent without creating the room screen, so only its consult id extra
        // is checked.
        Intent room = started(home, ImageConsultingListActivity.class);
        assertEquals(visit.getLong("consultId"), room.getLongExtra("ImageConsultingListActivity.KEY_CONSULTID", 0));

        // The doctor ends the visit while the row still offers the room: the re-check refreshes instead.
        api.finishVisit(visit.getLong("consultId"), "偏头痛", "注意休息");
        click(row.findViewById(R.id.goto_visivt_room));
        // The re-check finds the finished visit, refreshes the row to the finished-without-drugs
        // status and starts nothing.
        row = waitForRow(list, "刘芳", "已就诊/不开药");
        assertNull(startedIntent(home));

        // A finished visit's row opens its record.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, position);
        VisivtRecordCheckDetailActivity detail = next(home, VisivtRecordCheckDetailActivity.class);
        // The finished record shows its summary line once loaded.
        waitUntil("record", () -> screen(detail).contains("本次诊疗已完成，医生未开药，未评价"));
        assertTrue(screen(detail).contains("偏头痛") && screen(detail).contains("医生未开药"));
    }

    @Test
    public void visitsComeTenPerPageAndTheNextPageOnScroll() throws Exception {
        String mobile = "13909100005";
        HomeActivity home = loggedIn(mobile);
        // One visit with another doctor comes first, then ten with this doctor, making eleven. The
        // ten newest therefore leave the first one out.
        bookNow(home, mobile, "王建国");
        DocHomeAvtivity doc = doctorScreen(home, "刘芳");
        for (int i = 0; i < 10; i++) {
            bookFrom(doc, mobile);
        }
        ListView list = visitsTab(home);
        waitForRow(list, "刘芳", "待就诊");
        // Ten visits plus the loading footer make 11.
        assertEquals(10 + 1, list.getAdapter().getCount()); // the newest ten and the loading footer

        // Showing the last row triggers loading of the next page.
        list.setSelection(9); // the last row
        waitForRow(list, "王建国", "诊费未支付");
        JSONObject asked = api.lastBody("/patient/diagnosis/diagnosislist.json");
        // The second request asks for page 2 with size 10, which holds the one remaining visit.
        assertEquals(2, asked.getInt("pageNo"));
        assertEquals(10, asked.getInt("pageSize"));
        assertEquals(11, list.getAdapter().getCount()); // all eleven, no footer
    }

    @Test
    public void cancelAppointmentOnlyAfterConfirm() throws Exception {
        String mobile = "13909100002";
        HomeActivity home = loggedIn(mobile);
        bookNow(home, mobile, "刘芳");
        ListView list = visitsTab(home);
        View row = waitForRow(list, "刘芳", "待就诊", "取消预约");

        click(row.findViewById(R.id.visivt_btn_check_good_where));
        // Declining the dialog sends no cancel request.
        answer("您确定取消预约?", false);
        // The next single cancel request fails with this message, so the visit stays at status 0.
        api.failNext("/patient/diagnosis/cancel.json", 1, "服务器繁忙，请稍后再试");
        click(row.findViewById(R.id.visivt_btn_check_good_where));
        answer("您确定取消预约?", true);
        waitForToast("服务器繁忙，请稍后再试");
        assertEquals(0, api.diagnoses(mobile).get(0).getInt("diagnosisStatus"));
        click(row.findViewById(R.id.visivt_btn_check_good_where));
        answer("您确定取消预约?", true);
        waitForToast("取消预约成功");
        // Two requests reached the server, the failed one and the successful one.
        assertEquals(2, posts("/patient/diagnosis/cancel.json", mobile));
        assertEquals(1, api.diagnoses(mobile).get(0).getInt("diagnosisStatus"));
        // Status 1 is cancelled, and the row shows the refund note.
        waitForRow(list, "刘芳", "预约已取消", "诊费7日内退回");
    }

    @Test
    public void payUnpaidVisitUnpaidThenPaidAndStaleRowRefreshes() throws Exception {
        String mobile = "13909100003";
        HomeActivity home = loggedIn(mobile);
        JSONObject visit = bookNow(home, mobile, "王建国");
        ListView list = visitsTab(home);
        View row = waitForRow(list, "王建国", "诊费未支付", "去支付", "取消预约");

        // Takes a baseline of earlier payment requests so the tap below counts as exactly one
        // more.
        int asked = api.requests("/patient/pay/alipay/getpayparam.json").size();
        click(row.findViewById(R.id.goto_pay_btn));
        waitForToast("支付失败");
        assertEquals(asked + 1, api.requests("/patient/pay/alipay/getpayparam.json").size());
        // Without the paid answer the visit stays unpaid at status 4.
        assertEquals(4, api.diagnoses(mobile).get(0).getInt("diagnosisStatus"));
        try {
            AliPay.setAnswerPaidForTest(true);
            click(row.findViewById(R.id.goto_pay_btn));
            waitForToast("支付成功");
        } finally {
            AliPay.setAnswerPaidForTest(false);
        }
        asked = api.requests("/patient/pay/alipay/getpayparam.json").size();
        // The payment request carried this visit's diagnosis order number.
        assertEquals(visit.getString("diagnosisOrderNo"), api.lastBody("/patient/pay/alipay/getpayparam.json").getString("orderNo"));

        // The provider's notice arrives; the row still says unpaid, but the re-check refreshes instead of paying.
        api.confirmPayment(visit.getString("diagnosisOrderNo"));
        // The row still offers payment, but the re-check sees the confirmed payment, refreshes the
        // row and sends no new payment request.
        click(row.findViewById(R.id.goto_pay_btn));
        waitForRow(list, "王建国", "待就诊", "进入诊室");
        assertEquals(asked, api.requests("/patient/pay/alipay/getpayparam.json").size());
    }

    @Test
    public void followedDoctorsListOpensDoctor() throws Exception {
        String mobile = "13909100004";
        HomeActivity home = loggedIn(mobile);
        api.follow(mobile, "D002");
        api.follow(mobile, "D007");
        click(home.findViewById(R.id.tab_2));
        click(home.findViewById(R.id.my_attention_doctor));
        // shownList finds the list currently visible in the home window.
        ListView list = shownList(home.getWindow().getDecorView());
        waitForRow(list, "李秀英");
        View row = waitForRow(list, "赵强");
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, position);
        DocHomeAvtivity doctor = next(home, DocHomeAvtivity.class);
        // The doctor screen has loaded once it shows the doctor's department.
        waitUntil("doctor shown", () -> screen(doctor).contains("肿瘤科"));
    }
}
