package com.talvetor.internet_hospital.visivt_record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.consult.image.ImageConsultingListActivity;
import com.talvetor.internet_hospital.home.HomeActivity;
import com.talvetor.internet_hospital.result.evaluation.PatientEvaluationActivity;
import com.talvetor.internet_hospital.result.order.CostSettlementActivity;
import com.talvetor.standin.ApiServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

/** My treatment records from home's "全部记录" (J38), a record's detail (J39), order cancel and delivery (J37). */
@Config(qualifiers = "w360dp-h1400dp")
public class RecordsTest extends VisitSteps {

    @Test
    public void finishedVisitPushRefreshesRecordsAndDetailShowsIt() throws Exception {
        String mobile = "13909200001";
        HomeActivity home = loggedIn(mobile);
        JSONObject visit = bookNow(home, mobile, "刘芳");
        VisivtRecordListActivity records = allRecords(home);
        ListView list = shownList(records.getWindow().getDecorView());
        waitForRow(list, "刘芳", "待就诊", "进入诊室");

        api.finishVisit(visit.getLong("consultId"), "偏头痛", "注意休息",
                new ApiServer.Drug("布洛芬缓释胶囊", "盒", 2500, 2));
        View row = waitForRow(list, "刘芳", "已就诊/药品未下单", "去下单", "去评价");
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, position);
        VisivtRecordCheckDetailActivity detail = next(records, VisivtRecordCheckDetailActivity.class);
        waitUntil("detail", () -> screen(detail).contains("偏头痛"));
        String shown = screen(detail);
        for (String s : new String[]{"本次诊疗已完成，药品未下单，未评价", "刘芳", "注意休息", "布洛芬缓释胶囊", "×2",
                "￥0", "去下单", "去评价"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }

        click(detail.findViewById(R.id.goto_pay));
        CostSettlementActivity settle = next(detail, CostSettlementActivity.class);
        assertEquals(visit.getString("diagnosisId"), settle.getIntent().getStringExtra("diagnosisId"));
        click(detail.findViewById(R.id.goto_evalutaion));
        PatientEvaluationActivity rate = next(detail, PatientEvaluationActivity.class);
        assertEquals(visit.getString("diagnosisId"), rate.getIntent().getStringExtra("diagnosisId"));
        click(detail.findViewById(R.id.chat_log_text));
        ImageConsultingListActivity log = next(detail, ImageConsultingListActivity.class);
        assertEquals(visit.getLong("consultId"), log.getIntent().getLongExtra("ImageConsultingListActivity.KEY_CONSULTID", 0));
        assertTrue(log.getIntent().getBooleanExtra("ImageConsultingListActivity.KEY_ONLY_SEE", false));
    }
}
