/*
 * Drives the treatment-records screens end to end against the test API server. Each test logs in a
 * fresh user with its own mobile number and books visits through the app's screens using the
 * VisitSteps helpers. It then changes the visit on the server side (finishVisit, confirmPayment,
 * shipOrder) and checks that the records list rows, their buttons and the record detail follow.
 * Rows are located with waitForRow, which polls until one laid-out row holds every given text, so
 * each server change is followed by a wait and not an immediate assert. The private helpers rate
 * and order drive the evaluation and settlement screens, and order needs a delivery address added
 * beforehand.
 */
package com.talvetor.internet_hospital.visivt_record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ListView;

import com.alipay.android.app.sdk.AliPay;
import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.consult.image.ImageConsultingListActivity;
import com.talvetor.internet_hospital.home.HomeActivity;
import com.talvetor.internet_hospital.result.evaluation.PatientEvaluationActivity;
import com.talvetor.internet_hospital.result.order.CostSettlementActivity;
import com.talvetor.standin.ApiServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

/** My treatment records from home's "全部记录", a record's detail, order cancel and delivery. */
@Config(qualifiers = "w360dp-h1400dp")
public class RecordsTest extends VisitSteps {

    /**
     * The finish happens while the list is already open, so the row must change without the list
     * being reopened.
     */
    @Test
    public void finishedVisitPushRefreshesRecordsAndDetailShowsIt() throws Exception {
        String mobile = "13909200001";
        HomeActivity home = loggedIn(mobile);
        JSONObject visit = bookNow(home, mobile, "刘芳");
        VisivtRecordListActivity records = allRecords(home);
        ListView list = shownList(records.getWindow().getDecorView());
        // Waiting for the pre-finish row first proves the list has loaded before finishVisit runs,
        // so the later wait can only pass through a refresh.
        waitForRow(list, "刘芳", "待就诊", "进入诊室");

        api.finishVisit(visit.getLong("consultId"), "偏头痛", "注意休息",
                new ApiServer.Drug("布洛芬缓释胶囊", "盒", 2500, 2));
        // Both "去下单" and "去评价" are expected because a drug was prescribed and nothing has been
        // rated yet.
        View row = waitForRow(list, "刘芳", "已就诊/药品未下单", "去下单", "去评价");
        // performItemClick needs the adapter position, which is taken from the laid-out row view
        // itself.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, position);
        VisivtRecordCheckDetailActivity detail = next(records, VisivtRecordCheckDetailActivity.class);
        waitUntil("detail", () -> screen(detail).contains("偏头痛"));
        String shown = screen(detail);
        // The expected texts cover the status line, the doctor, the advice, the drug name and its
        // quantity, where the 2 passed to Drug shows as "×2".
        for (String s : new String[]{"本次诊疗已完成，药品未下单，未评价", "刘芳", "注意休息", "布洛芬缓释胶囊", "×2",
                "￥0", "去下单", "去评价"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }

        // Each button on the same detail is clicked in turn, and next() is called after each
        // click, so every start is matched to its own button.
        click(detail.findViewById(R.id.goto_pay));
        CostSettlementActivity settle = next(detail, CostSettlementActivity.class);
        // The settlement screen receives the visit's diagnosisId as a string extra; the evaluation
        // screen below gets the same extra.
        assertEquals(visit.getString("diagnosisId"), settle.getIntent().getStringExtra("diagnosisId"));
        click(detail.findViewById(R.id.goto_evalutaion));
        PatientEvaluationActivity rate = next(detail, PatientEvaluationActivity.class);
        assertEquals(visit.getString("diagnosisId"), rate.getIntent().getStringExtra("diagnosisId"));
        // The chat log opens the consult screen read-only; started() only checks the intent and
        // never brings that screen up.
        click(detail.findViewById(R.id.chat_log_text));
        Intent log = started(detail, ImageConsultingListActivity.class);
        assertEquals(visit.getLong("consultId"), log.getLongExtra("ImageConsultingListActivity.KEY_CONSULTID", 0));
        assertTrue(log.getBooleanExtra("ImageConsultingListActivity.KEY_ONLY_SEE", false));

        // Rated, the record's detail shows the stars and the comment.
        VisivtRecordListActivity again = rate(rate, 4, "医生很耐心");
        // rate returned a new list activity, so its ListView has to be looked up again.
        ListView rows = shownList(again.getWindow().getDecorView());
        row = waitForRow(rows, "刘芳", "已就诊/药品未下单");
        position = rows.getPositionForView(row);
        rows.performItemClick(row, position, position);
        VisivtRecordCheckDetailActivity rated = next(again, VisivtRecordCheckDetailActivity.class);
        waitUntil("rated detail", () -> screen(rated).contains("本次诊疗已完成，药品未下单，已评价"));
        assertTrue(screen(rated).contains("医生很耐心"));
        // The stars set in rate must come back unchanged, so the comparison allows no tolerance.
        assertEquals(4f, ((RatingBar) rated.findViewById(R.id.check_detail_doctor_pingjia_rating)).getRating(), 0f);
    }

    /**
     * Two visits are booked for one user: the first stays with its fee unpaid, and the second
     * waits for its consult.
     */
    @Test
    public void recordRowsEnterRoomPayAndCancelAppointment() throws Exception {
        String mobile = "13909200003";
        HomeActivity home = loggedIn(mobile);
        JSONObject unpaid = bookNow(home, mobile, "王建国");
        JSONObject waiting = bookNow(home, mobile, "刘芳");
        VisivtRecordListActivity records = allRecords(home);
        ListView list = shownList(records.getWindow().getDecorView());

        // Entering the room from the row only checks the started intent's consult id.
        click(waitForRow(list, "刘芳", "待就诊", "进入诊室").findViewById(R.id.goto_visivt_room));
        Intent room = started(records, ImageConsultingListActivity.class);
        assertEquals(waiting.getLong("consultId"), room.getLongExtra("ImageConsultingListActivity.KEY_CONSULTID", 0));

        View row = waitForRow(list, "王建国", "诊费未支付", "去支付", "取消预约");
        click(row.findViewById(R.id.goto_pay_btn));
        // The payment answer defaults to unpaid, so the pay attempt ends in the failure toast, and
        // the request body still carries this visit's diagnosisOrderNo.
        waitForToast("支付失败");
        assertEquals(unpaid.getString("diagnosisOrderNo"), api.lastBody("/patient/pay/alipay/getpayparam.json").getString("orderNo"));
        // This one button id acts as cancel-appointment here; other tests use it as cancel-order
        // or track-delivery, depending on the row's state.
        click(row.findViewById(R.id.visivt_btn_check_good_where));
        answer("您确定取消预约?", true);
        waitForToast("取消预约成功");
        waitForRow(list, "王建国", "预约已取消");
        // get(0) is the first visit booked, the one just cancelled, and the assert checks the
        // status code the server stored for it.
        assertEquals(13, api.diagnoses(mobile).get(0).getInt("diagnosisStatus"));
    }

    /**
     * The address is added before anything else because order() waits for it to appear on the
     * settlement screen.
     */
    @Test
    public void unpaidOrderCancelledFromRatedRowAndFromDetail() throws Exception {
        String mobile = "13909200002";
        HomeActivity home = loggedIn(mobile);
        api.addAddress(mobile, "王五", "13800009003", "330100", "学院路3号");
        JSONObject visit = bookNow(home, mobile, "刘芳");
        api.finishVisit(visit.getLong("consultId"), "咽炎", "多喝水", new ApiServer.Drug("蓝芩口服液", "盒", 3000, 1),
                new ApiServer.Drug("西瓜霜含片", "盒", 1500, 2));
        VisivtRecordListActivity records = allRecords(home);
        ListView list = shownList(records.getWindow().getDecorView());
        // Rating first means that, after ordering, the row offers cancel-order in place of the
        // evaluation button.
        click(waitForRow(list, "刘芳", "去下单", "去评价").findViewById(R.id.evaluation_btn));
        // rate ends on a new records list, so both records and list are reassigned.
        records = rate(next(records, PatientEvaluationActivity.class), 5, "很好");
        list = shownList(records.getWindow().getDecorView());
        click(waitForRow(list, "刘芳", "去下单").findViewById(R.id.goto_pay_btn));
        order(next(records, CostSettlementActivity.class), mobile);

        // Rated, the unpaid order's row offers to cancel it.
        records = allRecords(home);
        ListView rows = shownList(records.getWindow().getDecorView());
        // The submitted but unpaid order turns the row to "药费未支付", with pay and cancel-order
        // buttons.
        click(waitForRow(rows, "刘芳", "已就诊/药费未支付", "去支付", "取消订单").findViewById(R.id.visivt_btn_check_good_where));
        answer("您确定取消订单?", true);
        waitForToast("取消订单成功");
        View row = waitForRow(rows, "刘芳", "已就诊/药品未下单", "去下单");
        // Cancelling returns the server's drugPayStatus to 0, and the row again offers "去下单".
        assertEquals(0, api.diagnoses(mobile).get(0).getInt("drugPayStatus"));

        // Ordered again, the record's detail cancels it too.
        click(row.findViewById(R.id.goto_pay_btn));
        order(next(records, CostSettlementActivity.class), mobile);
        // The list is reopened from home so that the rows reflect the new order.
        records = allRecords(home);
        rows = shownList(records.getWindow().getDecorView());
        row = waitForRow(rows, "刘芳", "已就诊/药费未支付");
        int position = rows.getPositionForView(row);
        rows.performItemClick(row, position, position);
        VisivtRecordCheckDetailActivity detail = next(records, VisivtRecordCheckDetailActivity.class);
        waitUntil("unpaid detail", () -> screen(detail).contains("本次诊疗已完成，药费未支付，已评价"));
        assertTrue(screen(detail), screen(detail).contains("王五") && screen(detail).contains("取消订单"));
        assertFalse(screen(detail), screen(detail).contains("药费已支付"));
        // Two drugs were prescribed, so two rows are laid out; getChildCount counts only laid-out
        // rows, and the tall screen qualifier leaves room for both.
        assertEquals(2, ((ListView) detail.findViewById(R.id.check_detail_buy_medicine_list)).getChildCount());
        // On a rated, unpaid detail, the goto_evalutaion button asks to cancel the order.
        click(detail.findViewById(R.id.goto_evalutaion));
        answer("您确定取消订单?", true);
        waitForToast("取消订单成功");
        // The detail refreshes in place after the cancel, without being reopened.
        waitUntil("order cancelled", () -> screen(detail).contains("本次诊疗已完成，药品未下单，已评价"));
        assertEquals(0, api.diagnoses(mobile).get(0).getInt("drugPayStatus"));
    }

    @Test
    public void paidOrderShippedIsTracked() throws Exception {
        String mobile = "13909200004";
        HomeActivity home = loggedIn(mobile);
        api.addAddress(mobile, "王五", "13800009004", "330100", "学院路3号");
        JSONObject visit = bookNow(home, mobile, "刘芳");
        api.finishVisit(visit.getLong("consultId"), "咽炎", "多喝水", new ApiServer.Drug("蓝芩口服液", "盒", 3000, 1));
        VisivtRecordListActivity records = allRecords(home);
        ListView list = shownList(records.getWindow().getDecorView());
        click(waitForRow(list, "刘芳", "去下单").findViewById(R.id.goto_pay_btn));
        CostSettlementActivity settle = next(records, CostSettlementActivity.class);
        String orderNo = order(settle, mobile);
        // The paid answer is a static switch, so finally resets it even if a wait fails, which
        // keeps it from leaking into other tests.
        try {
            AliPay.setAnswerPaidForTest(true);
            click(settle.findViewById(R.id.pay_btn));
            // order() already made one pay-parameter request, so a count of 2 means the pay button
            // has sent its own request.
            waitUntil("paid", () -> posts("/patient/pay/alipay/getpayparam.json", mobile) == 2);
            api.confirmPayment(orderNo);
            // Once payment is confirmed, settlement opens the evaluation screen and then finishes
            // itself.
            next(settle, PatientEvaluationActivity.class);
            waitUntil("settled", settle::isFinishing);
            // Started intents that are not followed are discarded, so the next next() call sees
            // the records list.
            drainStarted();
        } finally {
            AliPay.setAnswerPaidForTest(false);
        }

        api.shipOrder(visit.getString("diagnosisId"), "顺丰速运", "SF100200300");
        records = allRecords(home);
        list = shownList(records.getWindow().getDecorView());
        // After shipping, the row's status is "药费已支付" and the same button id opens delivery
        // tracking.
        click(waitForRow(list, "刘芳", "已就诊/药费已支付", "查看物流").findViewById(R.id.visivt_btn_check_good_where));
        CheckMedicineIsWhereActivity where = next(records, CheckMedicineIsWhereActivity.class);
        waitUntil("delivery", () -> screen(where).contains("SF100200300"));
        String shown = screen(where);
        // The shipment's carrier and tracking number have to appear in the tracking screen's text.
        for (String s : new String[]{"运输中", "顺丰速运", "顺丰速运已揽收，运单号 SF100200300"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
    }

    /** Rates on the evaluation screen; it thanks and opens the records list, which is returned. */
    private VisivtRecordListActivity rate(PatientEvaluationActivity rate, int stars, String comment) {
        ((RatingBar) rate.findViewById(R.id.doctor_pingjia_ratingDoctorAttitude)).setRating(stars);
        // type enters the comment into the field before the action bar's next step submits the
        // rating.
        type((TextView) rate.findViewById(R.id.doctor_pingjia_advice_et), comment);
        click(rate.findViewById(R.id.actionbar_next_step));
        waitForToast("评价成功");
        // After the thanks toast, the evaluation screen opens the records list, which becomes the
        // caller's new list.
        return next(rate, VisivtRecordListActivity.class);
    }

    /** Submits the delivery order on the settlement screen (the Alipay stand-in answers unpaid); returns its number. */
    private String order(CostSettlementActivity settle, String mobile) throws Exception {
        // Submitting needs a chosen address, so the wait requires the address added earlier to be
        // shown.
        waitUntil("address chosen", () -> screen(settle).contains("学院路3号"));
        // This baseline count lets the wait below match exactly one new pay request from this
        // user.
        long asked = posts("/patient/pay/alipay/getpayparam.json", mobile);
        click(settle.findViewById(R.id.pay_btn));
        waitForToast("下单成功");
        waitUntil("payment asked", () -> posts("/patient/pay/alipay/getpayparam.json", mobile) == asked + 1);
        // When the order reloads, the address arrow is hidden, so the address can no longer be
        // changed.
        waitUntil("order reloaded", () -> !settle.findViewById(R.id.receive_text_arrow).isShown()); // address fixed
        // The server's drugOrderNo for the user's first visit is returned; that visit is the only
        // one these tests book before ordering.
        return api.diagnoses(mobile).get(0).getString("drugOrderNo");
    }
}
