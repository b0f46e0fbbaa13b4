/*
 * Caches a Permission for each site object id in the app's default SharedPreferences, stored as
 * Gson JSON under the id itself. The constants are those ids: callers pass one to savePermission
 * and later to getPermission. The two methods share no state beyond the preferences file, so a
 * read sees whatever was last saved under the same key, and an id never saved reads as an
 * all-default Permission.
 */
package com.melsalia.jo.kafaa.permissions;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

public class PermissionManager {

	/**
	 * Each value is used directly as a preference key, so two constants with the same value share
	 * one stored Permission.
	 */
	public static final String SITE_OBJECT_Add_Personal_Contact              = "1071";
	public static final String SITE_OBJECT_Change_Personal_Data              = "1072";
	public static final String SITE_OBJECT_VACATION_BALANCE                  = "496";
	public static final String SITE_OBJECT_SALARY_SLIP                       = "497";
	public static final String SITE_OBJECT_TAX_SHEET                         = "498";
	public static final String SITE_OBJECT_PF_SHEET                          = "499";
	public static final String SITE_OBJECT_Change_Profile_data               = "500";
	public static final String SITE_OBJECT_Planned_Vacation                  = "501";
	public static final String SITE_OBJECT_VACATION                          = "502";
	public static final String SITE_OBJECT_LEAVE                             = "503";
	public static final String SITE_OBJECT_TRAINING                          = "505";
	public static final String SITE_OBJECT_VOTE                              = "506";
	public static final String SITE_OBJECT_MY_EVALUATION_RESULT_Appraisal    = "510";
	public static final String SITE_OBJECT_Profile                           = "511";
	public static final String SITE_OBJECT_MISCELLANEOUS_ESS                 = "514";
	public static final String SITE_OBJECT_HR_TRANSACTION                    = "517";
	public static final String SITE_OBJECT_VACATION_BALANCE_MSS              = "530";
	public static final String SITE_OBJECT_HR_TRANSACTION_INQUIRY            = "531";
	public static final String SITE_OBJECT_Attendance_History                = "834";
	public static final String SITE_OBJECT_Attendance_History_MSS            = "835";
	public static final String SITE_OBJECT_TEAM_SELECTION_MSS                = "537";
	public static final String SITE_OBJECT_TIME_ANNOUNCEMENT_MSS             = "540";
	public static final String SITE_OBJECT_EMPLOYEES_APPRAISAL_MSS           = "545";
	public static final String SITE_OBJECT_Time_Sheet                        = "741";
	public static final String SITE_OBJECT_ATTENDANCE_TRANSACTION            = "601";

	public static final String SITE_OBJECT_Employees_Appraisal               = "606";
	public static final String SITE_OBJECT_Evaluations_Results               = "584";
	public static final String SITE_OBJECT_SALARY_SLIP_MSS                   = "544";
	public static final String SITE_OBJECT_Workflow_Cycle                    = "713";
	public static final String SITE_OBJECT_LOAN                              = "711";
	public static final String SITE_OBJECT_FinancialClaim                    = "1092";
	public static final String SITE_OBJECT_OVERTIME                          = "857";
	public static final String SITE_OBJECT_BUSINESS_TRIP                     = "781";
	public static final String SITE_OBJECT_HR_Employees_DataMSS              = "737";
	public static final String SITE_OBJECT_View_Roster              = "1166";
	public static final String SITE_OBJECT_Missing_Punches              = "1157";
	/**
	 * MISCELLANEOUS_MSS and MISCELLANEOUS_REQUEST both equal "1145", so saving through either
	 * replaces what the other reads.
	 */
	public static final String SITE_OBJECT_MISCELLANEOUS_MSS                 = "1145";
	public static final String SITE_OBJECT_MISCELLANEOUS_REQUEST                 = "1145";
	public static final String SITE_OBJECT_FINANCIAL_TRANSACTION             = "485";
	public static final String SITE_OBJECT_CHANGE_LOCATION_MANAGER = "1135";
	public static final String SITE_OBJECT_CHANGE_PROJECT = "1136";
	public static final String SITE_OBJECT_Change_Address = "1070";
	public static final String SITE_OBJECT_Add_Education= "1075";
	public static final String SITE_OBJECT_Add_Certificates= "1076";
	public static final String SITE_OBJECT_Add_Training ="1081";
	public static final String SITE_OBJECT_Add_Attachments = "1082";
	/**
	 * Bank_data and SupportDoumentBanFile both equal "1264" and likewise address the same stored
	 * entry.
	 */
	public static final String SITE_OBJECT_Bank_data = "1264";
	public static final String SITE_OBJECT_ROSTER_SCHEDULE_MSS = "926";
	public static final String SITE_OBJECT_TIME_SHEET_MSS = "744";
	public static final String SITE_OBJECT_TIME_SHEET_APPROVAL_MSS = "745";
	public static final String SITE_OBJECT_Business_Trip_Resumption = "1232";
	public static final String SITE_OBJECT_INCIDENT_LOG = "1196";
	public static final String SITE_OBJECT_SupportDoumentBanFile = "1264";

	public static final String SITE_OBJECT_ADD_TRAINING_ForEmp = "777";

	/**
	 * Overwrites any earlier entry for siteObjectId; a later save under the same id fully replaces
	 * the JSON rather than merging fields.
	 */
	public static void savePermission(Context ctx, String siteObjectId,
			Permission permission) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = pref.edit();
		Gson gson = new Gson();
		// Gson serializes Permission's fields by their names, so the JSON mirrors the field set at
		// the time of saving.
		String json = gson.toJson(permission);
		editor.putString(siteObjectId, json);
		// commit writes synchronously before returning, so a getPermission call right after this
		// one sees the new value.
		editor.commit();

	}

	/**
	 * Returns the stored Permission for siteObjectId, or a fresh one with every flag false and
	 * every number 0 when the id was never saved.
	 */
	public static Permission getPermission(Context ctx, String siteObjectId) {
		Permission permission = new Permission();

		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		// A null default marks a missing key, which keeps the fresh instance built above.
		String permissionStr = pref.getString(siteObjectId, null);

		if(permissionStr != null){
			// Fields present in the JSON replace the defaults, and fields missing from it, such as
			// ones added to Permission after the entry was saved, keep their default values.
			permission = new Gson().fromJson(permissionStr, Permission.class);
		}
		return permission;
	}
}
