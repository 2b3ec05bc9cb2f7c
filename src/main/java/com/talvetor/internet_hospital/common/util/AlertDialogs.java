/*
 * Static helpers that show one- or two-button alert dialogs. Both leave out the title when it is
 * null or empty and mark the dialog as not cancelable, so back presses and outside touches do not
 * close it; only a button does.
 */
package com.talvetor.internet_hospital.common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertDialogs {

  public static void showConfirmDialog(Context context, String title, String message,
      String positiveText, DialogInterface.OnClickListener acceptListener) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    if (title != null && title.length() > 0) {
      builder.setTitle(title);
    }
    builder.setMessage(message);
    builder.setPositiveButton(positiveText, acceptListener);
    builder.setCancelable(false);
    builder.create().show();
  }
  
  public static void showTwoButtonDialog(Context context, String title, String message,
		  String positiveText, DialogInterface.OnClickListener acceptListener,String negativeText,DialogInterface.OnClickListener cancelListener) {
	    AlertDialog.Builder builder = new AlertDialog.Builder(context);
	    if (title != null && title.length() > 0) {
	      builder.setTitle(title);
	    }
	    builder.setMessage(message);
	    builder.setPositiveButton(positiveText, acceptListener);
	    // Callers such as MessageManager rely on one of the two button listeners running to reset
	    // their own state.
	    builder.setNegativeButton(negativeText, cancelListener);
	    builder.setCancelable(false);
	    builder.create().show();
	  }
}
