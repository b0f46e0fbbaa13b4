/*
 * Declares one callback that takes a view, an employee ID and a request code.
 */
package com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests;

import android.view.View;

public interface withDrawInterface {
    void withDrawAction(View view, String employeeID, String requestCode);
}
