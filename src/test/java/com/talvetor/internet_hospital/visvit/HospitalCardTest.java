/*
 * Tests the visit-order form for a real-name-approved user. orderForm approves the user, logs in
 * through the screens, and opens the order form from the home tab's doctor. The first test adds a
 * hospital by area, binds a card number, returns to the form, links one of that hospital's records
 * and submits once the authorization is ticked, then checks what the server received and stored.
 * The second test fails the records request once and checks that the order still goes through.
 */
package com.talvetor.internet_hospital.visvit;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.dochome.DocHomeAvtivity;
import com.talvetor.internet_hospital.home.HomeActivity;
import com.talvetor.internet_hospital.visvit.widget.WheelView;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

/** Add a hospital and bind a visit card, and the order form's linked records of a verified user. */
@Config(qualifiers = "w360dp-h1400dp")
public class HospitalCardTest extends OrderFlow {

    /** The order form of a verified user, from the home tab's doctor 王建国. */
    private FillOrderActivity orderForm(String user, String mobile) {
        // Approval happens before login, so the form opens for a verified user.
        api.approveRealName(user);
        HomeActivity home = startApp();
        login(home, mobile, "pass1234");
        click(home.findViewById(R.id.tab_1));
        DocHomeAvtivity doc = openDoctor(home, "王建国");
        click(doc.findViewById(R.id.jiuzhenLayou));
        return next(doc, FillOrderActivity.class);
    }

    @Test
    public void bindACardThenLinkItsRecordsToTheOrder() throws Exception {
        String user = registeredUser("13907000401", "pass1234");
        FillOrderActivity order = orderForm(user, "13907000401");
        // hospitalItems becomes non-null once the records load has finished; with nothing bound,
        // the list layout stays invisible.
        waitUntil("no records yet", () -> order.hospitalItems != null);
        assertEquals(View.INVISIBLE, order.hospListLayout.getVisibility());

        click(order.findViewById(R.id.add_hospital));
        AddHospitalActivity add = next(order, AddHospitalActivity.class);
        View confirm = add.findViewById(R.id.actionbar_next_step);
        click(confirm);
        // The validations run in order: area, then hospital, then card number, and each is checked
        // by its toast.
        assertEquals("请选择地区", toast());
        click(add.findViewById(R.id.choose_first_hospital));
        assertEquals("请先选择地区", toast());

        // 浙江 / 杭州 / 上城区: the stand-in's hospitals there.
        click(add.findViewById(R.id.choose_hospital_area));
        ((WheelView) add.findViewById(R.id.id_region)).setCurrentItem(0);
        // tv_pop_action confirms the wheel's choice, which fills the address text checked next.
        click(add.findViewById(R.id.tv_pop_action));
        assertEquals("浙江省杭州市上城区", ((TextView) add.findViewById(R.id.address)).getText().toString());
        click(add.findViewById(R.id.choose_first_hospital));
        // The hospital choices come in a dialog, so the wait is for the dialog's text and not for
        // the activity's.
        waitUntil("hospitals", () -> dialog() != null && dialog().isShowing() && texts(dialog().getWindow().getDecorView()).contains("杭州市第一人民医院"));
        clickRow(PharmacyTest.listIn(dialog().getWindow().getDecorView()), "杭州市第一人民医院");
        assertEquals("杭州市第一人民医院", add.hospNameView.getText().toString());
        click(confirm);
        assertEquals("请输入就诊卡号", toast());
        type(add.jiuzhenNumEt, "330100001");
        click(confirm);
        waitForToast("关联就诊卡成功");
        // The server stores the binding as one card entry holding the hospital id and the card
        // number.
        assertEquals("[{\"hospitalId\":\"H001\",\"cardNo\":\"330100001\"}]", api.user(user).getJSONArray("cards").toString());

        // Back on the order: the hospital's records, one picked, the authorization ticked.
        backTo(add, order);
        // backTo resumes the order form, which then lists the newly bound hospital.
        waitUntil("bound hospital listed", () -> texts(order.hospitalList).contains("杭州市第一人民医院"));
        clickRow(order.hospitalList, "杭州市第一人民医院");
        ListView records = PharmacyTest.listIn(dialog().getWindow().getDecorView());
        // Choosing a hospital opens a dialog of its records, and the row with the doctor's name is
        // picked.
        clickRow(records, "王建国");
        type(order.diseaseDetailInput, "血压偏高，带既往病历");
        click(order.findViewById(R.id.goto_visivt_room));
        // Submitting without the authorization ticked is refused with a toast, and no order is
        // sent.
        assertEquals("您还未阅读授权书", toast());
        click(order.findViewById(R.id.i_agree_checkbox));
        click(order.findViewById(R.id.goto_visivt_room));
        waitUntil("submitted", () -> api.diagnoses(user).size() == 1);
        // The record ids are sent comma-terminated, "MR1001,", and the server keeps them as a
        // parsed array in _records.
        assertEquals("MR1001,", api.lastBody("/patient/diagnosis/submit.json").getString("medicalRecordId"));
        List<JSONObject> mine = api.diagnoses(user);
        assertEquals("[\"MR1001\"]", mine.get(0).getJSONArray("_records").toString());
    }

    /** A verified user whose records failed to load still submits the order. */
    @Test
    public void orderIsSubmittedWhenTheRecordsFailToLoad() throws Exception {
        String user = registeredUser("13907000402", "pass1234");
        // failNext fails exactly one records-list request, the one the form makes when it opens.
        api.failNext("/patient/diagnosis/offlinediagnosislist.json", 1);
        FillOrderActivity order = orderForm(user, "13907000402");
        // The form reports the failure with a toast but stays usable.
        waitForToast("服务器繁忙，请稍后再试");
        type(order.diseaseDetailInput, "血压偏高");
        click(order.findViewById(R.id.goto_visivt_room));
        // Submission goes through without any linked records.
        waitUntil("submitted", () -> api.diagnoses(user).size() == 1);
    }
}
