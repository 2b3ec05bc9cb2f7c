/*
 * Tests filling and submitting the visit-order form and paying the fee. The form is reached from a
 * doctor opened from home, either directly (immediate) or through the schedule panel. The first
 * test covers validation, the six-photo limit, removing a photo through the preview, and the
 * uploaded picture URLs. The second test leaves the fee unpaid and checks that the visit still
 * holds its shift. The third turns on the paid answer and confirms the payment on the server, so
 * the consult room opens; finally resets that static switch.
 */
package com.talvetor.internet_hospital.visvit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.consult.image.ImageConsultingListActivity;
import com.talvetor.internet_hospital.dochome.DocHomeAvtivity;
import com.alipay.android.app.sdk.AliPay;
import com.talvetor.internet_hospital.visivt_record.VisivtRecordListActivity;
import com.talvetor.internet_hospital.widget.ImagePreviewActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

/** Fill and submit the order, then pay the fee. */
@Config(qualifiers = "w360dp-h1400dp")
public class OrderTest extends OrderFlow {

    /**
     * immediate books straight from the doctor's "就诊" entry, without going through the schedule.
     */
    private FillOrderActivity immediate(String mobile, String doctor) {
        DocHomeAvtivity doc = doctorFor(mobile, doctor);
        click(doc.findViewById(R.id.jiuzhenLayou));
        return next(doc, FillOrderActivity.class);
    }

    @Test
    public void freeImmediateVisitWithPhotosOpensTheRoom() throws Exception {
        FillOrderActivity order = immediate("13907000201", "刘芳");
        TextView submit = (TextView) order.findViewById(R.id.goto_visivt_room);
        assertEquals("确定", submit.getText().toString());
        click(submit);
        // An empty illness description is rejected before any request is made.
        assertEquals("疾病信息不能为空", toast());

        // Each addGalleryPhoto call writes a small PNG file and feeds it back as the gallery
        // result.
        for (int i = 1; i <= 6; i++) {
            addGalleryPhoto(order, "p" + i + ".png");
        }
        // Six at most: the add tile is gone.
        GridView grid = (GridView) order.findViewById(R.id.add_imgs_view);
        // Seven children means six photos plus the add tile, which is GONE once the limit of six
        // is reached.
        waitUntil("add tile hidden", () -> grid.getChildCount() == 7 && grid.getChildAt(6).getVisibility() == View.GONE);
        // The first one previewed and removed.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ImagePreviewActivity preview = next(order, ImagePreviewActivity.class);
        // Next step removes the previewed photo, and the home button then leaves the preview.
        click(preview.findViewById(R.id.actionbar_next_step));
        click(preview.findViewById(R.id.actionbar_home_btn));
        backTo(preview, order);
        // An adapter count of 6 means five photos plus the add tile, which is shown again.
        waitUntil("five left", () -> grid.getAdapter().getCount() == 6 && grid.getChildAt(5).isShown());
        // The padding is deliberate: the server must receive the complaint trimmed.
        type(order.diseaseDetailInput, "  肝区隐痛两周  ");
        click(submit);
        Intent room = started(order, ImageConsultingListActivity.class);

        List<JSONObject> mine = api.diagnoses("13907000201");
        JSONObject d = mine.get(mine.size() - 1);
        assertEquals("肝区隐痛两周", d.getString("patientComplain"));
        assertEquals(0, d.getInt("diagnosisStatus"));
        assertEquals(d.getLong("consultId"), room.getLongExtra("ImageConsultingListActivity.KEY_CONSULTID", 0));
        // picListString joins the uploaded URLs with commas; each URL is fetched and compared byte
        // for byte with the file the server stored.
        String[] urls = d.getString("picListString").split(",");
        assertEquals(5, urls.length);
        for (String url : urls) {
            try (InputStream in = new URL(url).openStream()) {
                assertArrayEquals(url, api.file(url), in.readAllBytes());
            }
        }
    }

    /**
     * Booking through the schedule with the default unpaid answer sends the user to the records
     * list and not into the room.
     */
    @Test
    public void unpaidFeeLeavesAnUnpaidVisitThatHoldsTheShift() throws Exception {
        DocHomeAvtivity doc = doctorFor("13907000202", "杨丽");
        View panel = openSchedule(doc);
        click(panel.findViewById(R.id.yuyueNowBtn));
        FillOrderActivity order = next(doc, FillOrderActivity.class);
        type(order.diseaseDetailInput, "血糖控制不佳");
        click(order.findViewById(R.id.goto_visivt_room));
        VisivtRecordListActivity visits = next(order, VisivtRecordListActivity.class);
        waitUntil("unpaid visit listed", () -> screen(visits).contains("诊费未支付"));

        List<JSONObject> mine = api.diagnoses("13907000202");
        JSONObject d = mine.get(mine.size() - 1);
        // The visit keeps the status code that the server stores for an unpaid fee, and the pay
        // request carried its order number.
        assertEquals(4, d.getInt("diagnosisStatus"));
        assertEquals(d.getString("diagnosisOrderNo"), api.lastBody("/patient/pay/alipay/getpayparam.json").getString("orderNo"));
        assertTrue(order.isFinishing());

        // The unpaid visit holds the shift: it shows as booked, so nothing is chosen.
        View again = openSchedule(doc);
        // The panel is reopened, and the held shift must show "已预约" within the 3000 ms given.
        waitUntil("booked shift", () -> texts(again).contains("已预约"), 3000);
        click(again.findViewById(R.id.yuyueNowBtn));
        // No free shift can be chosen, so pressing the button only shows the prompt toast.
        assertEquals("请选择你要预约的班次", toast());
    }

    @Test
    public void paidFeeOpensTheRoom() throws Exception {
        AliPay.setAnswerPaidForTest(true);
        try {
            FillOrderActivity order = immediate("13907000203", "王建国");
            type(order.diseaseDetailInput, "胸闷气短");
            int before = api.requests("/patient/pay/alipay/getpayparam.json").size();
            click(order.findViewById(R.id.goto_visivt_room));
            // The wait counts pay-parameter requests from the baseline taken before the click, so
            // it matches only this click's request.
            waitUntil("pay parameters", () -> api.requests("/patient/pay/alipay/getpayparam.json").size() > before);
            // confirmPayment must find the order number the app just sent; the room opens only
            // after that.
            assertTrue(api.confirmPayment(api.lastBody("/patient/pay/alipay/getpayparam.json").getString("orderNo")));
            Intent room = started(order, ImageConsultingListActivity.class);
            List<JSONObject> mine = api.diagnoses("13907000203");
            assertEquals(mine.get(mine.size() - 1).getLong("consultId"),
                    room.getLongExtra("ImageConsultingListActivity.KEY_CONSULTID", 0));
        } finally {
            AliPay.setAnswerPaidForTest(false);
        }
    }
}
