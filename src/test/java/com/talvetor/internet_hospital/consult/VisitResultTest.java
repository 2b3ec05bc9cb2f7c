/*
 * Has the API finish a visit while the room is open and follows what the app shows next. The room
 * finishes, and VisivtResultActivity lists the diagnosis, the advice and any prescribed drugs.
 * With a drug on the result its button reads 下一步; without one it reads 确定 and leads to
 * PatientEvaluationActivity. The rating form refuses to submit without stars. With stars set, it
 * sends the score and the trimmed advice text to the server and moves on to the visit record list.
 */
package com.talvetor.internet_hospital.consult;

import static com.talvetor.internet_hospital.consult.ConsultRoomTest.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RatingBar;
import android.widget.TextView;

import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.result.VisivtResultActivity;
import com.talvetor.internet_hospital.result.evaluation.PatientEvaluationActivity;
import com.talvetor.internet_hospital.visivt_record.VisivtRecordListActivity;
import com.talvetor.standin.ApiServer;

import org.json.JSONObject;
import org.junit.Test;

/** The doctor ends the visit; the result, then the rating. */
public class VisitResultTest extends RoomTestBase {

    @Test
    public void finishedVisitOpensResultWithDiagnosisAdviceAndDrugs() throws Exception {
        enterRoom("13908300001");
        // The drug has quantity 2, which the result screen must show as ×2.
        api.finishVisit(consultId, "慢性胃炎", "清淡饮食，按时服药", new ApiServer.Drug("奥美拉唑肠溶胶囊", "盒", 2850, 2));
        VisivtResultActivity result = next(roomController.get(), VisivtResultActivity.class);
        assertTrue(roomController.get().isFinishing());
        waitUntil("result", () -> screen(result).contains("奥美拉唑肠溶胶囊"));
        String s = screen(result);
        assertTrue(s, s.contains("刘芳医生已完成本次就诊") && s.contains("慢性胃炎") && s.contains("清淡饮食，按时服药")
                && s.contains("×2"));
        assertEquals("下一步", ((TextView) result.findViewById(R.id.goto_pay_And_evalutaion)).getText().toString());
    }

    @Test
    public void ratingNeedsStarsThenReachesServer() throws Exception {
        enterRoom("13908310001");
        api.finishVisit(consultId, "上呼吸道感染", "多休息");
        VisivtResultActivity result = next(roomController.get(), VisivtResultActivity.class);
        TextView button = (TextView) result.findViewById(R.id.goto_pay_And_evalutaion);
        // Both the diagnosis text and the button label are awaited before clicking, since the
        // label must already read 确定 for this path.
        waitUntil("result", () -> screen(result).contains("上呼吸道感染") && "确定".equals(button.getText().toString()));
        click(button);
        PatientEvaluationActivity rate = next(result, PatientEvaluationActivity.class);

        click(rate.findViewById(R.id.actionbar_next_step));
        waitUntil("stars required", () -> "评分不能为空，请给医生评分".equals(toastText()));
        ((RatingBar) rate.findViewById(R.id.doctor_pingjia_ratingDoctorAttitude)).setRating(4);
        type((TextView) rate.findViewById(R.id.doctor_pingjia_advice_et), " 医生很耐心 ");
        click(rate.findViewById(R.id.actionbar_next_step));
        waitUntil("rated", () -> "评价成功".equals(toastText()));
        JSONObject d = api.diagnosisByConsult(consultId);
        // rateStatus 2 is the server's state after this rating. The four-star RatingBar arrives as
        // the string "4", and the advice arrives with its surrounding spaces removed.
        assertEquals(2, d.getInt("rateStatus"));
        assertEquals("4", d.getString("rateScore"));
        assertEquals("医生很耐心", d.getString("rateContent"));
        assertTrue(rate.isFinishing());
        next(rate, VisivtRecordListActivity.class);
    }
}
