/*
 * Submits a new appointment from the activity's form, then routes the user by price and visit
 * type. initDialog gathers the selected record ids, pickup type, pharmacy and visit type into
 * createAppointment's arguments, call runs it, and onSuccess passes the OrderResult to
 * handleSubmitResult. A free order (price 0) opens the image consult list for visit type 10002, or
 * the visit record list otherwise, and closes the activity. A priced order goes on to
 * activity.submitOrder with the order number.
 */
package com.talvetor.internet_hospital.visvit;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.talvetor.internet_hospital.base.DialogAsyncTask;
import com.talvetor.internet_hospital.consult.image.ImageConsultingListActivity;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;
import com.talvetor.internet_hospital.visivt_record.VisivtRecordListActivity;

import org.json.JSONException;

class SubmitOrderTask extends DialogAsyncTask
{
    final FillOrderActivity activity;

    @Override
    public Object call()
      throws OperationFailedException, JSONException
    {

        return initDialog();
    }

    @Override
    protected void onSuccess(Object t)
      throws PackageManager.NameNotFoundException, OperationFailedException
    {

        handleSubmitResult((OrderResult)t);
    }

    protected SubmitOrderTask(FillOrderActivity activity, Activity hostActivity)
    {
        super(hostActivity);
        this.activity = activity;
    }

    public OrderResult initDialog()
      throws OperationFailedException, JSONException
    {
        StringBuffer sb = new StringBuffer();
        int buyType = 0;
        String pharmacyId = "";
        int diagnosisType = 0;


        // The ids are joined with a trailing comma: ids 5 and 9 give "5,9,", and trim does not
        // remove that comma. With no selection an empty string is sent.
        if (this.activity.selectedRecordIds.size() > 0)
        {
            for (int i = 0; i < this.activity.selectedRecordIds.size(); i++)
            {
                sb.append(this.activity.selectedRecordIds.get(i));
                sb.append(",");
            }
        }

        // Any pickup type other than 1 sends buyType 1. Type 1 sends 0.
        if (this.activity.pickupType != 1)
            buyType = 1;
        // With no shop chosen, the pharmacy id stays the empty string.
        if (this.activity.selectedShop != null)
            pharmacyId = this.activity.selectedShop.storeId;
        // visit type 10002 is sent as 1, every other type as 2
        if (this.activity.visitType == 10002)
            diagnosisType = 1;
        else
            diagnosisType = 2;
        // The description is trimmed before sending. uploadedUrl and shiftCaseId are passed
        // exactly as stored on the activity.
        return this.activity.stub.createAppointment(this.activity.diseaseDetailInput.getText().toString().trim(), this.activity.uploadedUrl, this.activity.shiftCaseId, buyType, pharmacyId, diagnosisType, sb.toString().trim());
    }

    protected void handleSubmitResult(OrderResult t)
      throws PackageManager.NameNotFoundException, OperationFailedException
    {
        super.onSuccess(t);
        // recordId is stored before either branch runs.
        this.activity.recordId = t.diagnosisId;
        if (this.activity.price == 0)
        {
            if (this.activity.visitType == 10002) {
                this.activity.startActivity(ImageConsultingListActivity.createIntent(this.activity, t.consultId));
            }else
                this.activity.startActivity(VisivtRecordListActivity.createIntent(this.activity));

            // finish runs after startActivity, so the form leaves the back stack once a free order
            // is placed.
            this.activity.finish();
    	}else
        	this.activity.submitOrder(t.orderNo);
    }

    @Override
    protected void onException(Exception e)
    {
        super.onException(e);
    }
}
