/*
 * Fetches the offline hospital list through the activity's stub and then fills the activity's
 * hospital section. call delegates the fetch to initDialog. onSuccess casts the result and passes
 * it to showHospitals. showHospitals first lets DialogAsyncTask do its own success handling, then
 * stores the list on the activity and shows or hides hospListLayout.
 */
package com.talvetor.internet_hospital.visvit;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;

import com.talvetor.internet_hospital.base.DialogAsyncTask;
import com.talvetor.internet_hospital.entity.HospitalRecords;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;

import java.util.ArrayList;

import org.json.JSONException;

class LoadHospitalsTask2 extends DialogAsyncTask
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
        // The cast relies on call having returned the list from getOfflineDiagnosisList.
        showHospitals((ArrayList<HospitalRecords>)t);
    }

    protected LoadHospitalsTask2(FillOrderActivity activity, Activity hostActivity)
    {
        super(hostActivity);
        this.activity = activity;
    }

    public ArrayList<HospitalRecords> initDialog()
      throws OperationFailedException, JSONException
    {
        return this.activity.stub.getOfflineDiagnosisList();
    }

    protected void showHospitals(ArrayList<HospitalRecords> t) throws
            PackageManager.NameNotFoundException, OperationFailedException
    {
        super.onSuccess(t);
        this.activity.hospitalItems = t;
        // An empty result hides the section but keeps its space, and hospitalItems still becomes
        // the empty list.
        if (t.size() > 0)
        {
            this.activity.hospListLayout.setVisibility(View.VISIBLE);
            // Each successful load creates a new adapter, and the activity itself handles row
            // clicks.
            this.activity.hospitalList.setAdapter(new HospitalListAdapter2(this.activity, t));
            this.activity.hospitalList.setOnItemClickListener(activity);
        }
        else
            this.activity.hospListLayout.setVisibility(View.INVISIBLE);
    }
}
