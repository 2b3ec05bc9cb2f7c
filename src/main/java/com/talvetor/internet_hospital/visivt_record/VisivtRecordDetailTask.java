/*
 * Loads one diagnosis order for VisivtRecordCheckDetailActivity and applies it to that activity.
 * call() fetches the order through the activity's mStub with the activity's diagnosisId and 0L.
 * onSuccess passes the result to applyDetail, which runs the base onSuccess first. Then, only for
 * a non-null order, it stores the order as the activity's detail and calls showEvaluation before
 * showDetail.
 */
package com.talvetor.internet_hospital.visivt_record;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.talvetor.internet_hospital.base.DialogAsyncTask;
import com.talvetor.internet_hospital.entity.DiagnosisOrder;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;

import org.json.JSONException;

class VisivtRecordDetailTask extends DialogAsyncTask
{
  final VisivtRecordCheckDetailActivity activity;
  
  @Override
  public Object call()
    throws OperationFailedException, JSONException
  {
    return loadDetail();
  }
  
  @Override
  protected void onSuccess(Object result)
    throws PackageManager.NameNotFoundException, OperationFailedException
  {
    applyDetail((DiagnosisOrder)result);
  }

  protected VisivtRecordDetailTask(VisivtRecordCheckDetailActivity detailActivity, Activity context) {
    super(context);
    activity = detailActivity;
  }

  public DiagnosisOrder loadDetail()
    throws OperationFailedException, JSONException
  {
    return this.activity.mStub.getDiagnosisDetail(this.activity.diagnosisId, 0L);
  }
	
  protected void applyDetail(DiagnosisOrder order) throws PackageManager.NameNotFoundException, OperationFailedException
  {
    super.onSuccess(order);
    // A null order leaves the activity's previous detail and views unchanged.
    if (order != null) {
      this.activity.detail = order;
      this.activity.showEvaluation();
      this.activity.showDetail();
    }
  }
}
