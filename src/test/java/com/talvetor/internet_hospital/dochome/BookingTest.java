/*
 * Reaches a doctor page through OrderFlow helpers and checks both booking entries on it: the
 * schedule panel behind yuyueLayou and immediate consultation behind jiuzhenLayou. Each successful
 * path ends on FillOrderActivity, whose top line and shiftCaseId extra carry the doctor, the date,
 * the time and the fee chosen. One test starts logged out, so booking routes through login and
 * then the profile form, and no schedule request is sent while the profile is unfilled. The other
 * tests cover a doctor not open for immediate consultation and a doctor with no schedule.
 */
package com.talvetor.internet_hospital.dochome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.home.HomeActivity;
import com.talvetor.internet_hospital.login.LoginActivity;
import com.talvetor.internet_hospital.my.personalinfo.PersonalInfoActivity;
import com.talvetor.internet_hospital.visvit.FillOrderActivity;
import com.talvetor.internet_hospital.visvit.OrderFlow;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Book from the schedule, or immediate consultation: from a doctor reached from home to the order form. */
@Config(qualifiers = "w360dp-h1400dp")
public class BookingTest extends OrderFlow {

    @Test
    public void bookAShiftFromTheSchedule() throws Exception {
        DocHomeAvtivity doc = doctorFor("13907000101", "王建国");
        View panel = openSchedule(doc);
        // A tab per day of the stand-in's schedule, the first day's shifts, the first free one chosen.
        LinearLayout dayTabs = (LinearLayout) panel.findViewById(R.id.schedule_day_layout);
        assertEquals(2, dayTabs.getChildCount());
        String shown = String.join(" | ", texts(panel));
        assertTrue(shown, shown.contains("08:00-11:30 | 13:30-17:00 | ￥15.00"));

        // Another shift of the first day.
        clickRow(doc.scheduleView.getShiftView(), "13:30-17:00");
        click(panel.findViewById(R.id.yuyueNowBtn));
        FillOrderActivity order = next(doc, FillOrderActivity.class);
        // Each day tab carries its ScheduleDay as its tag, and the date on that tag is what the
        // order text and the case id must use.
        ScheduleDay first = (ScheduleDay) dayTabs.getChildAt(0).getTag();
        assertEquals("您正在预约王建国医生" + first.date + "\t13:30-17:00的就诊，诊费￥15.00", top(order));
        // The case id is the doctor id, the date with its dashes removed and the start time
        // without its colon, so 13:30 becomes the suffix 1330.
        assertEquals("D001-" + first.date.replace("-", "") + "-1330", order.getIntent().getStringExtra("shiftCaseId"));
        assertEquals("去支付", ((TextView) order.findViewById(R.id.goto_visivt_room)).getText().toString());
        // Finishing the order brings the doctor page back to the front for the second round.
        order.finish();

        // The second day: its own first shift is the one booked.
        panel = openSchedule(doc);
        dayTabs = (LinearLayout) panel.findViewById(R.id.schedule_day_layout);
        click(dayTabs.getChildAt(1));
        // After the tab click the shift view shows only the second day's single shift, so the
        // joined text equals 08:00-11:30 exactly.
        waitUntil("second day", () -> String.join(" ", texts(doc.scheduleView.getShiftView())).equals("08:00-11:30"));
        click(panel.findViewById(R.id.yuyueNowBtn));
        order = next(doc, FillOrderActivity.class);
        ScheduleDay second = (ScheduleDay) dayTabs.getChildAt(1).getTag();
        assertEquals("您正在预约王建国医生" + second.date + "\t08:00-11:30的就诊，诊费￥15.00", top(order));
        assertEquals("D001-" + second.date.replace("-", "") + "-0800", order.getIntent().getStringExtra("shiftCaseId"));
    }

    private static String top(FillOrderActivity order) {
        return ((TextView) order.findViewById(R.id.visivt_top_tv)).getText().toString();
    }

    @Test
    public void bookingAsksForLoginThenForTheProfile() {
        // This user is registered without a filled profile, so after login the profile form opens
        // and is closed at once.
        api.registerUser("13907000102", "pass1234");
        HomeActivity home = startApp();
        DocHomeAvtivity doc = openDoctor(home, "王建国");
        click(doc.findViewById(R.id.yuyueLayou));
        LoginActivity login = next(doc, LoginActivity.class);
        type((TextView) login.findViewById(R.id.login_account_input), "13907000102");
        type((TextView) login.findViewById(R.id.login_pwd_input), "pass1234");
        click(login.findViewById(R.id.login_login_btn));
        waitUntil("login", login::isFinishing);
        next(login, PersonalInfoActivity.class).finish();

        // The number of schedule-list requests is taken before the clicks. An equal number after
        // settling shows that neither button fetched a schedule when it sent the user to the
        // profile form instead.
        int schedules = api.requests("/patient/doctor/doctorshiftcase/list.json").size();
        click(doc.findViewById(R.id.jiuzhenLayou));
        // While the profile is unfilled, both entries open PersonalInfoActivity with tag extra 3.
        assertEquals(3, next(doc, PersonalInfoActivity.class).getIntent().getIntExtra("tag", 0));
        click(doc.findViewById(R.id.yuyueLayou));
        assertEquals(3, next(doc, PersonalInfoActivity.class).getIntent().getIntExtra("tag", 0));
        settle(300);
        assertEquals(schedules, api.requests("/patient/doctor/doctorshiftcase/list.json").size());
    }

    @Test
    public void immediateConsultationOpensTheOrderWithTheFee() {
        registeredUser("13907000103", "pass1234");
        HomeActivity home = startApp();
        login(home, "13907000103", "pass1234");
        click(home.findViewById(R.id.tab_1));
        DocHomeAvtivity doc = openDoctor(home, "张伟");
        click(doc.findViewById(R.id.jiuzhenLayou));
        // A doctor not open for immediate consultation gets only this toast, and no order screen
        // is started.
        assertEquals("当前医生不可立刻就诊", toast());
        doc.finish();

        doc = openDoctor(home, "王建国");
        click(doc.findViewById(R.id.jiuzhenLayou));
        FillOrderActivity order = next(doc, FillOrderActivity.class);
        assertEquals("您正在向王建国医生发起立即就诊，诊费￥20.00", top(order));
        // An immediate booking has no shift, so its case id is NOW- plus the doctor id. Its fee of
        // ￥20.00 differs from the scheduled ￥15.00.
        assertEquals("NOW-D001", order.getIntent().getStringExtra("shiftCaseId"));
    }

    @Test
    public void doctorWithoutSchedule() {
        DocHomeAvtivity doc = doctorFor("13907000104", "陈明");
        click(doc.findViewById(R.id.yuyueLayou));
        waitForToast("暂无排班，不可预约");
        // With no schedule the panel stays hidden, and the toast is the only answer.
        assertTrue(!doc.scheduleView.isShowing());
    }
}
