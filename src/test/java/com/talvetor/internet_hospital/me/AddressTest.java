/*
 * Exercises the receive-address screens from two entry points. From the Me tab, a user adds an
 * address through the form's checks for name, area and detail length. The address is then edited
 * to another area, edited back to the first entry of every wheel, and deleted after a confirm
 * dialog; the rows and the server's stored addresses are checked after each step. From a finished
 * visit's medicine order, the address list opens in pick mode with the current address marked, and
 * the tapped row returns to the order. The helpers read rows as joined view texts, fill the form
 * fields and drive the area wheels.
 */
package com.talvetor.internet_hospital.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talvetor.internet_hospital.AppTest;
import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.address.AddReceiveAddressActivity;
import com.talvetor.internet_hospital.address.AllReceiveAddressActivity;
import com.talvetor.internet_hospital.entity.ReceiveAddressEntity;
import com.talvetor.internet_hospital.home.HomeActivity;
import com.talvetor.internet_hospital.result.order.CostSettlementActivity;
import com.talvetor.internet_hospital.server.api.HospitalApi;
import com.talvetor.standin.ApiServer;
import com.talvetor.internet_hospital.visvit.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import roboguice.RoboGuice;
import org.robolectric.shadows.ShadowAlertDialog;

@Config(qualifiers = "w360dp-h1400dp")
public class AddressTest extends AppTest {

    /** The rows on screen: "name mobile address". */
    private List<String> rows(AllReceiveAddressActivity list) {
        // Only the ListView's laid-out child views are read, and nothing is read while the list is
        // not shown, so the empty state yields an empty list.
        ListView view = (ListView) list.findViewById(R.id.all_address_listView);
        List<String> out = new ArrayList<>();
        for (int i = 0; view.isShown() && i < view.getChildCount(); i++) {
            out.add(String.join(" ", texts(view.getChildAt(i))));
        }
        return out;
    }

    /**
     * Child i of the ListView, so i counts rows on screen, not adapter positions.
     */
    private View row(AllReceiveAddressActivity list, int i) {
        return ((ListView) list.findViewById(R.id.all_address_listView)).getChildAt(i);
    }

    /**
     * All three fields are overwritten on each call, so every retry after a toast starts from
     * exactly the given values.
     */
    private void typeIn(AddReceiveAddressActivity form, String name, String phone, String detail) {
        type((TextView) form.findViewById(R.id.receive_people_name_et), name);
        type((TextView) form.findViewById(R.id.phone_number_et), phone);
        type((TextView) form.findViewById(R.id.detail_address_et), detail);
    }

    /** The area row opens the wheels; confirm takes the current province, city and district. */
    private void chooseArea(AddReceiveAddressActivity form, int province, int city, int district) {
        click(form.findViewById(R.id.choose_area));
        ((WheelView) form.findViewById(R.id.id_province)).setCurrentItem(province);
        ((WheelView) form.findViewById(R.id.id_city)).setCurrentItem(city);
        ((WheelView) form.findViewById(R.id.id_region)).setCurrentItem(district);
        click(form.findViewById(R.id.tv_pop_action));
    }

    @Test
    public void addEditAndDeleteFromMeTab() {
        registeredUser("13910000301", "pass1234");
        HomeActivity home = startApp();
        login(home, "13910000301", "pass1234");
        click(home.findViewById(R.id.receive_address_layout));
        AllReceiveAddressActivity list = next(home, AllReceiveAddressActivity.class);
        waitUntil("empty list", () -> list.findViewById(R.id.address_empty_layout).isShown());

        click(list.findViewById(R.id.add_receive_address));
        AddReceiveAddressActivity add = next(list, AddReceiveAddressActivity.class);
        // An empty name is refused first; the area is checked only once a name is present.
        typeIn(add, "", "13910000399", "文三路100号");
        click(add.findViewById(R.id.tv_sure));
        assertEquals("请输入收货人姓名", toast());
        typeIn(add, "张三", "13910000399", "文三路100号");
        click(add.findViewById(R.id.tv_sure));
        assertEquals("请选择所在地区", toast());
        chooseArea(add, 0, 0, 1);
        assertEquals("浙江杭州西湖区", ((TextView) add.findViewById(R.id.area_text)).getText().toString());
        // This detail is refused for length, so it must be measured after trimming. Untrimmed it
        // has 8 characters, at or above the minimum of 6; trimmed it has 5, below it.
        typeIn(add, "张三", "13910000399", "  文三路1号 ");
        click(add.findViewById(R.id.tv_sure));
        assertEquals("地址不能少于6字大于100字", toast());
        typeIn(add, "张三", "13910000399", "文三路100号");
        click(add.findViewById(R.id.tv_sure));
        waitForToast("新增收货地址成功");
        // After the form's result comes back, the list shows one row: name, mobile, then the area
        // joined directly to the detail.
        returnResult(add, list);
        waitUntil("added row", () -> rows(list).equals(List.of("张三 13910000399 浙江杭州西湖区文三路100号")));

        click(row(list, 0).findViewById(R.id.modify_receive_address));
        AddReceiveAddressActivity edit = next(list, AddReceiveAddressActivity.class);
        assertEquals("张三", ((TextView) edit.findViewById(R.id.receive_people_name_et)).getText().toString());
        assertEquals("13910000399", ((TextView) edit.findViewById(R.id.phone_number_et)).getText().toString());
        // Province 1, city 0, district 1 is what the server must store as district 320106.
        chooseArea(edit, 1, 0, 1);
        typeIn(edit, "张三丰", "13910000398", "中山路88号院");
        click(edit.findViewById(R.id.tv_sure));
        waitForToast("修改收货地址成功");
        returnResult(edit, list);
        waitUntil("edited row", () -> rows(list).equals(List.of("张三丰 13910000398 江苏南京鼓楼区中山路88号院")));
        JSONObject stored = api.addresses("13910000301").get(0);
        assertEquals("320106", stored.optString("districtId"));
        // Edited again to the first entry of each wheel, the one the stored area must not take over.
        click(row(list, 0).findViewById(R.id.modify_receive_address));
        AddReceiveAddressActivity again = next(list, AddReceiveAddressActivity.class);
        // Choosing 0, 0, 0 must replace the stored district 320106 with 330102, both in the row
        // and on the server.
        chooseArea(again, 0, 0, 0);
        click(again.findViewById(R.id.tv_sure));
        waitForToast("修改收货地址成功");
        returnResult(again, list);
        waitUntil("first area", () -> rows(list).equals(List.of("张三丰 13910000398 浙江杭州上城区中山路88号院")));
        assertEquals("330102", api.addresses("13910000301").get(0).optString("districtId"));

        click(row(list, 0).findViewById(R.id.delete_receive_address));
        // The delete button raises a confirm dialog titled with the question, and its positive
        // button performs the delete.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定删除这条收货地址?", shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("删除成功");
        waitUntil("empty again", () -> list.findViewById(R.id.address_empty_layout).isShown());
        assertTrue(api.addresses("13910000301").isEmpty());
    }

    /**
     * Builds an address from a six-digit city id. The province id is the first two digits plus
     * 0000, so 330100 gives 330000 and 440300 gives 440000.
     */
    private static ReceiveAddressEntity address(String name, String phone, String cityId, String detail) {
        ReceiveAddressEntity a = new ReceiveAddressEntity();
        a.name = name;
        a.phone = phone;
        a.provinceId = cityId.substring(0, 2) + "0000";
        a.cityId = cityId;
        a.address = detail;
        return a;
    }

    /**
     * The medicine order of a finished visit (reached through the visit records) asks for the
     * address: the list opens in pick mode and the tapped row comes back to the order.
     */
    @Test
    public void medicineOrderPicksAnAddress() throws Exception {
        registeredUser("13910000302", "pass1234");
        HomeActivity home = startApp();
        login(home, "13910000302", "pass1234");
        // The addresses and the appointment are created through the app's own injected HospitalApi
        // after login, not through the screens.
        HospitalApi client = RoboGuice.getInjector(app).getInstance(HospitalApi.class);
        client.addAddress(address("李雷", "13910000388", "330100", "文一路1号院"));
        client.addAddress(address("韩梅梅", "13910000387", "440300", "科技园南路2号"));
        // NOW-D004 is an immediate-consultation case id, in the same NOW- form that BookingTest
        // checks.
        client.createAppointment("咳嗽三天", null, "NOW-D004", 1, null, 1, "");
        long consultId = api.diagnoses("13910000302").get(0).getLong("consultId");
        api.finishVisit(consultId, "上呼吸道感染", "多喝水", new ApiServer.Drug("止咳糖浆", "瓶", 1800, 1));

        // The order screen is launched straight from its intent, with the diagnosis id and the
        // consult id as a string.
        CostSettlementActivity order = (CostSettlementActivity) launch(CostSettlementActivity.createIntent(app,
                api.diagnoses("13910000302").get(0).getString("diagnosisId"), "" + consultId, 0)).get();
        TextView name = (TextView) order.findViewById(R.id.receive_name);
        // Of the two stored addresses, the one added first is preselected on the order.
        waitUntil("first address preselected", () -> name.getText().toString().equals("李雷"));
        click(order.findViewById(R.id.receive_address_layout));
        AllReceiveAddressActivity pick = next(order, AllReceiveAddressActivity.class);
        waitUntil("both rows", () -> rows(pick).size() == 2);
        // In pick mode the choose_address_item marker is visible only on the row of the address
        // currently on the order.
        assertEquals(View.VISIBLE, row(pick, 0).findViewById(R.id.choose_address_item).getVisibility());
        assertEquals(View.INVISIBLE, row(pick, 1).findViewById(R.id.choose_address_item).getVisibility());
        ListView view = (ListView) pick.findViewById(R.id.all_address_listView);
        // Clicking position 1 picks the second address, and the list finishes at once.
        view.performItemClick(row(pick, 1), 1, 1);
        assertTrue(pick.isFinishing());
        returnResult(pick, order);
        assertEquals("韩梅梅", name.getText().toString());
        assertEquals("科技园南路2号", ((TextView) order.findViewById(R.id.receive_address)).getText().toString());
    }
}
