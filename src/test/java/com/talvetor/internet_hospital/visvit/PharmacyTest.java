/*
 * Robolectric tests that drive the order flow from a doctor's schedule to the pickup-pharmacy
 * screen, then use that screen with and without a location fix. The first test sets a fix on the
 * LocationClient stub, so stores of the located region are listed. It then opens the map, taps a
 * marker, comes back, picks a store and submits the order, checking what the api recorded for this
 * mobile number. The second test has no fix and chooses areas by turning the province and region
 * wheels. pickup must run first in each test, because it fills the order field that later steps
 * return to.
 */
package com.talvetor.internet_hospital.visvit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.dochome.DocHomeAvtivity;
import com.talvetor.internet_hospital.visivt_record.VisivtRecordListActivity;
import com.talvetor.internet_hospital.visvit.widget.WheelView;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;

/** Choose a pickup pharmacy (location fix, area wheel), and the pharmacies on the map. */
@Config(qualifiers = "w360dp-h1400dp")
public class PharmacyTest extends OrderFlow {

    @After
    public void noFix() {
        // setTestLocation writes a static field that every LocationClient reads, so a fix left
        // here would reach later tests; storesByAreaWheel needs the no-fix case.
        LocationClient.setTestLocation(null);
    }

    /** A free booked visit's order form (刘芳), and its medicine method "门店自提". */
    private ChosePharmacyActivity pickup(String mobile) {
        DocHomeAvtivity doc = doctorFor(mobile, "刘芳");
        click(openSchedule(doc).findViewById(R.id.yuyueNowBtn));
        order = next(doc, FillOrderActivity.class);
        click(order.findViewById(R.id.get_medicine_way_layout));
        // The medicine-way choice opens as a dialog, so its list is found by searching the
        // dialog's whole view tree.
        clickRow(listIn(dialog().getWindow().getDecorView()), "门店自提");
        return next(order, ChosePharmacyActivity.class);
    }

    /**
     * Set by pickup and read after the pharmacy screen closes, to check the form it returns to.
     */
    private FillOrderActivity order;

    /**
     * A depth-first search that gives the first ListView found, or null when the tree has none.
     */
    static ListView listIn(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = listIn(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    @Test
    public void locatedStoresOnListAndMapThenPickedForTheOrder() throws Exception {
        LocationClient.setTestLocation(new BDLocation(30.27, 120.13, "浙江省", "杭州市"));
        ChosePharmacyActivity pharmacy = pickup("13907000301");
        // The list fills after the location report, which the stub posts to the main looper, so
        // the test waits until the second row is shown before it reads the screen.
        waitUntil("stores of the profile's region", () -> screen(pharmacy).contains("2.百草堂药店（上城店）"));
        assertTrue(screen(pharmacy), screen(pharmacy).contains("浙江省杭州市 (自动定位) | 1.康宁大药房（西湖店） | 杭州市西湖区文三路100号"));

        // The map: a marker per store; the first is shown, a tapped one shows its name, distance and address
        // (the stand-in gives no distance for a region's stores).
        click(pharmacy.findViewById(R.id.tv_next_step));
        ChosePharmacyMapActivity map = next(pharmacy, ChosePharmacyMapActivity.class);
        BaiduMap baidu = ((MapView) map.findViewById(R.id.bmapView)).getMap();
        // Two markers, one for each of the two listed stores.
        assertEquals(2, baidu.getMarkers().size());
        assertEquals("1.康宁大药房（西湖店）", ((TextView) map.findViewById(R.id.shop_name)).getText().toString());
        // clickMarker hands the marker to the listener the map screen registered, as a tap would;
        // index 1 is the second store.
        baidu.clickMarker(baidu.getMarkers().get(1));
        assertEquals("2.百草堂药店（上城店）", ((TextView) map.findViewById(R.id.shop_name)).getText().toString());
        assertEquals("米\t杭州市上城区解放路200号", ((TextView) map.findViewById(R.id.shop_address)).getText().toString());
        // After the tap the centre is at 30.25, which is neither the fix (30.27) nor the stub's
        // starting latitude (39.915).
        assertEquals(30.25, baidu.getMapStatus().target.latitude, 1e-6);
        // Closing the map returns to the pharmacy list so a row can be chosen there.
        map.finish();

        clickRow((ListView) pharmacy.findViewById(R.id.listview), "百草堂");
        click(pharmacy.findViewById(R.id.bottom_btn));
        backTo(pharmacy, order);
        // The form shows the method and the chosen store on two lines.
        assertEquals("门店自提\n百草堂药店（上城店）", ((TextView) order.findViewById(R.id.get_medicine_way)).getText().toString());

        type(order.diseaseDetailInput, "复诊取药");
        click(order.findViewById(R.id.goto_visivt_room));
        started(order, VisivtRecordListActivity.class);
        // The newest diagnosis for this number is the one just submitted.
        List<JSONObject> mine = api.diagnoses("13907000301");
        JSONObject d = mine.get(mine.size() - 1);
        assertEquals("S002", d.getString("drugstoreId"));
        // The order is stored with S002 as the store id and 0 as the way.
        assertEquals(0, d.getInt("qyWay"));
    }

    @Test
    public void storesByAreaWheel() throws Exception {
        // Each test uses its own mobile number, so api.diagnoses and lastBody only see this test's
        // requests.
        ChosePharmacyActivity pharmacy = pickup("13907000302");
        // No fix: nothing listed until an area is chosen.
        click(pharmacy.findViewById(R.id.bottom_btn));
        // With no fix and no area chosen, the confirm button only asks for a location, and the map
        // button reports that there are no stores.
        assertEquals("请选择门店地点", toast());
        click(pharmacy.findViewById(R.id.tv_next_step));
        assertEquals("暂无网点信息", toast());

        click(pharmacy.findViewById(R.id.chose_area_layout));
        ((WheelView) pharmacy.findViewById(R.id.id_province)).setCurrentItem(1);
        ((WheelView) pharmacy.findViewById(R.id.id_region)).setCurrentItem(1);
        // The popup's action button applies the wheel choices, the second province and its second
        // region, and loads the stores for that area.
        click(pharmacy.findViewById(R.id.tv_pop_action));
        waitUntil("stores of the area", () -> screen(pharmacy).contains("1.鼓楼大药房"));
        assertEquals("江苏省南京市鼓楼区", pharmacy.choseAreaTv.getText().toString());
        // The text composed from the area is also the address sent with the store request.
        assertEquals("江苏省南京市鼓楼区", api.lastBody("/common/area/storelist.json").getString("address"));

        click(pharmacy.findViewById(R.id.chose_area_layout));
        ((WheelView) pharmacy.findViewById(R.id.id_province)).setCurrentItem(2);
        // Only the province wheel is turned, to its third item, and that area lists no stores, so
        // the empty view appears.
        click(pharmacy.findViewById(R.id.tv_pop_action));
        waitUntil("no stores", () -> pharmacy.emptyView.getVisibility() == View.VISIBLE);
        // An empty list still leaves no store to confirm, so the same prompt is shown.
        click(pharmacy.findViewById(R.id.bottom_btn));
        assertEquals("请选择门店地点", toast());
    }
}
