/*
 * Builds the drug order after a visit. settlement books a visit, finishes it with one prescribed
 * drug and opens the order screen from the visits row. The tests compare what the screen shows
 * against the requests and records kept by the test API. One test walks through address choice,
 * order submit, a first payment that stays unpaid and then a paid answer. The other covers refusal
 * without an address and the path that skips buying. AliPay.setAnswerPaidForTest is a static
 * switch, so it is always reset in finally.
 */
package com.talvetor.internet_hospital.visivt_record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.alipay.android.app.sdk.AliPay;
import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.address.AllReceiveAddressActivity;
import com.talvetor.internet_hospital.home.HomeActivity;
import com.talvetor.internet_hospital.result.evaluation.PatientEvaluationActivity;
import com.talvetor.internet_hospital.result.order.CostSettlementActivity;
import com.talvetor.standin.ApiServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

/** The medicine order after a visit: address, buy or not, submit and pay through the Alipay stand-in. */
@Config(qualifiers = "w360dp-h1400dp")
public class MedicineOrderTest extends VisitSteps {

    /** A finished visit with a prescription, its row's "去下单" tapped on the visits tab. */
    CostSettlementActivity settlement(HomeActivity home, String mobile) throws Exception {
        JSONObject visit = bookNow(home, mobile, "刘芳");
        // Two boxes at 2500 show as ￥25.00 each, or ￥50.00. Adding the ￥10.00 delivery fee gives
        // the ￥60.00 total checked below.
        api.finishVisit(visit.getLong("consultId"), "胃炎", "清淡饮食", new ApiServer.Drug("奥美拉唑肠溶胶囊", "盒", 2500, 2));
        ListView list = visitsTab(home);
        // The row must show the finished-with-unordered-drugs status and its order button before
        // the button is tapped.
        click(waitForRow(list, "刘芳", "已就诊/药品未下单", "去下单").findViewById(R.id.goto_pay_btn));
        CostSettlementActivity settle = next(home, CostSettlementActivity.class);
        waitUntil("order shown", () -> screen(settle).contains("奥美拉唑肠溶胶囊"));
        return settle;
    }

    @Test
    public void deliveryOffersFirstAddressOrdersAndPaysWhenPaid() throws Exception {
        String mobile = "13909300001";
        HomeActivity home = loggedIn(mobile);
        api.addAddress(mobile, "张三", "13800009001", "330100", "文三路1号");
        String second = api.addAddress(mobile, "李四", "13800009002", "330200", "中山路2号");
        CostSettlementActivity settle = settlement(home, mobile);
        // With saved addresses, the first one added is preselected.
        waitUntil("first address", () -> screen(settle).contains("张三"));
        String shown = screen(settle);
        for (String s : new String[]{"送药上门", "文三路1号", "×2", "￥25.00", "￥10.00", "￥60.00"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }

        // The address row lets the user choose another of the stand-in's addresses.
        click(settle.findViewById(R.id.receive_address_layout));
        AllReceiveAddressActivity choose = next(settle, AllReceiveAddressActivity.class);
        ListView addresses = (ListView) choose.findViewById(R.id.all_address_listView);
        View other = waitForRow(addresses, "李四");
        int position = addresses.getPositionForView(other);
        // Tapping another address returns it to the order screen through returnResult.
        addresses.performItemClick(other, position, position);
        returnResult(choose, settle);
        waitUntil("second address", () -> screen(settle).contains("中山路2号"));

        click(settle.findViewById(R.id.pay_btn));
        waitForToast("下单成功");
        JSONObject order = api.lastBody("/patient/order/submit.json");
        // buyMedicine 1 means buying with delivery, and the address sent is the one chosen, not
        // the preselected one.
        assertEquals(1, order.getInt("buyMedicine"));
        assertEquals(second, order.getString("shippingAddressId"));
        // Without the paid answer, one payment-parameter request is made and the drug order stays
        // at pay status 1.
        waitUntil("payment asked", () -> posts("/patient/pay/alipay/getpayparam.json", mobile) == 1);
        JSONObject d = api.diagnoses(mobile).get(0);
        assertEquals(1, d.getInt("drugPayStatus"));
        assertEquals("李四", d.getString("consigneeName"));
        // The reloaded order (its drug order made) no longer lets the address change.
        waitUntil("order reloaded", () -> settle.findViewById(R.id.receive_text_arrow).getVisibility() == View.GONE);
        waitUntil("order with delivery fee", () -> screen(settle).contains("￥10.00") && screen(settle).contains("￥60.00"));

        try {
            AliPay.setAnswerPaidForTest(true);
            click(settle.findViewById(R.id.pay_btn));
            waitUntil("payment asked again", () -> posts("/patient/pay/alipay/getpayparam.json", mobile) == 2);
            // Payment only counts once the server confirms it. The screen then moves on to the
            // evaluation screen and finishes.
            api.confirmPayment(d.getString("drugOrderNo"));
            next(settle, PatientEvaluationActivity.class);
            // No second screen is stacked on top of the paid one.
            assertNull(startedIntent(settle)); // no second screen on top of the paid one
        } finally {
            AliPay.setAnswerPaidForTest(false);
        }
        assertEquals(2, api.diagnoses(mobile).get(0).getInt("drugPayStatus"));
        assertTrue(settle.isFinishing());
    }

    @Test
    public void deliveryWithoutAddressRefusedAndNotBuyingSkipsPayment() throws Exception {
        String mobile = "13909300002";
        HomeActivity home = loggedIn(mobile);
        CostSettlementActivity settle = settlement(home, mobile);
        // Waits for the address list to load empty, so the pay tap meets no address.
        waitUntil("addresses asked", () -> posts("/patient/address/list.json", mobile) == 1);

        click(settle.findViewById(R.id.pay_btn));
        waitForToast("请选择收货地址");
        // The refusal happens on the device, so no order is sent.
        assertEquals(0, posts("/patient/order/submit.json", mobile));

        click(settle.findViewById(R.id.medicine_not_pay_layout));
        click(settle.findViewById(R.id.pay_btn));
        next(settle, PatientEvaluationActivity.class);
        // Choosing not to buy submits buyMedicine 2, which sets drug pay status 3 and never asks
        // for payment.
        assertEquals(2, api.lastBody("/patient/order/submit.json").getInt("buyMedicine"));
        assertEquals(3, api.diagnoses(mobile).get(0).getInt("drugPayStatus"));
        assertEquals(0, posts("/patient/pay/alipay/getpayparam.json", mobile));
        assertTrue(settle.isFinishing());
    }
}
