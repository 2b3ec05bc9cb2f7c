/*
 * Runs background work through RoboAsyncTask with a spinner dialog shown from onPreExecute until
 * onSuccess, onException or onInterrupted dismisses it, and toasts a message built from the
 * exception on failure. The dialog is built in the constructor, and cancelling it with the back
 * key cancels the task through TaskCancelListener. onInterrupted reports the cancellation through
 * failAsInterrupted as an OperationFailedException. Overrides of onSuccess or onException must
 * reach these versions, as SendValidateCodeTask does, or the dialog stays open.
 */
package com.talvetor.internet_hospital.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;

import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.server.exception.ExceptionMessages;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;
import com.talvetor.internet_hospital.util.ToastUtils;

import roboguice.util.RoboAsyncTask;

public abstract class DialogAsyncTask<E> extends RoboAsyncTask<E> {

    private AlertDialog progressDialog;
    private boolean showProgressDialog = true;
    private boolean showErrorToast = true;

    protected DialogAsyncTask(Context context) {
        super(context);
        initDialog();
    }

    /**
     * The flags are set after initDialog, so the dialog is created even when showProgressDialog is
     * false; it is just never shown.
     */
    public DialogAsyncTask(Context context, boolean showProgressDialog,
                           boolean showErrorToast) {
        super(context);
        initDialog();
        this.showProgressDialog = showProgressDialog;
        this.showErrorToast = showErrorToast;
    }

    private void initDialog() {
        progressDialog = new android.app.AlertDialog.Builder(context).create();
        progressDialog.setOnCancelListener(new TaskCancelListener(this));
        // Touching outside does not cancel, so only a back press cancels the dialog and, through
        // TaskCancelListener, the task.
        progressDialog.setCanceledOnTouchOutside(false); // 点击dialog周围的窗口不取消
    }

    public Dialog getDialog() {
        return progressDialog;
    }

    protected void setDialogMessage(String message) {
        progressDialog.setMessage(message);
    }

    @Override
    protected void onPreExecute() {
        if (showProgressDialog) {
            // Errors from dismiss or show are swallowed; a dialog still showing is dismissed
            // first.
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog.show();
            } catch (Exception e) {

            }
            // The spinner layout is set only after show, once the window is set up, and replaces
            // the dialog's default content.
            progressDialog.getWindow().setContentView(
                    R.layout.spinner_progress_bar_dialog);
        }
    }

    @Override
    protected void onSuccess(E d) throws PackageManager.NameNotFoundException, OperationFailedException {
        if (showProgressDialog) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onException(Exception e) {
        e.printStackTrace();
        if (showProgressDialog) {
            try {
                progressDialog.dismiss();
            } catch (Exception ex) {

            }
        }
        if (showErrorToast) {
            ToastUtils.showToast(context, ExceptionMessages.getErrorMessage(e));
        }
    }

    public Activity getActivity() {
        return (Activity) getContext();
    }

    @Override
    protected void onInterrupted(Exception e) {
        if (showProgressDialog) {
            try {
                progressDialog.dismiss();
            } catch (Exception ex) {
            }
        }
        // Clearing the flag first stops onException from dismissing the dialog a second time; the
        // error toast still follows when showErrorToast is set.
        showProgressDialog = false;
        failAsInterrupted();
    }

    /**
     * The default implementation is equivalent to onException(new
     * OperationFailedException("")).
     */
    public void failAsInterrupted() {
        onException(new OperationFailedException(""));
    }

}
