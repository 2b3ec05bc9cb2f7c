/*
 * Click listener that dismisses its PopupListWindow's dialog by reading the package-private dialog
 * field directly.
 */
package com.talvetor.internet_hospital.util;

import android.view.View;

class PopupDismissListener implements View.OnClickListener {
    final PopupListWindow popupWindow;

    PopupDismissListener(PopupListWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dialog.dismiss();
    }
}
