/*
 * Looks up display text for the app's screens in English or Arabic, using Word rows stored through
 * ActiveAndroid. The constructor fills a static map from app word names to dictionary keys.
 * getLocalizedString turns a name into a key through that map, or uses a numeric key as it is. It
 * then loads the key-to-Word map from the database on first need and returns the English or Arabic
 * word based on the device locale's display language. On any miss or exception it returns the
 * caller's fallback. saveLocalizedDictionary replaces the stored Word table as a whole, and
 * getKeysJsonObject exports the mapped keys as a JSON array.
 */
package com.melsalia.jo.kafaa.language;

import android.util.Log;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.melsalia.jo.kafaa.bean.Word;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

/**
 * Every field is static, so all instances share the same name map and the same loaded dictionary,
 * and creating another instance adds no state of its own.
 */
public class LanguageManager {
    private static LanguageManager ourInstance;
    /**
     * Maps names used by the UI code to the string keys under which Word rows are stored. It stays
     * null until the constructor runs, and each construction replaces it with a freshly filled
     * map.
     */
    private static HashMap<String, String> APP_WORDS_KEY;

    /**
     * Starts as null, so the null checks in getLangDictionary and getLocalizedString load it from
     * the database on first use, and again whenever setLangDictionary stores null.
     */
    private static HashMap<String, Word> langDictionary = null;


    /**
     * Returns ourInstance when it is set; otherwise it returns a new LanguageManager, whose
     * constructor rebuilds the static APP_WORDS_KEY map before the caller uses it.
     */
    public static LanguageManager getInstance() {
        if (ourInstance == null)
            return new LanguageManager();
        return ourInstance;
    }

    /**
     * Fills APP_WORDS_KEY with one put per name. HashMap.put keeps only the last value for a
     * repeated name, and names are case-sensitive. So "InvalidUrl" and "invalidurl" are separate
     * entries that happen to share the value "13084", and several other names likewise share one
     * value.
     */
    protected LanguageManager() {

        APP_WORDS_KEY = new HashMap<>();
        APP_WORDS_KEY.put("InvalidUrl", "13084");

        APP_WORDS_KEY.put("VacationRequest", "1633");

        APP_WORDS_KEY.put("VacationsRequests", "1656");

        APP_WORDS_KEY.put("LeaveRequests", "1626");
        APP_WORDS_KEY.put("LeaveRequest", "1533");
        APP_WORDS_KEY.put("leaveButton", "849");
        APP_WORDS_KEY.put("vacationButton", "848");

        APP_WORDS_KEY.put("showMyPic", "50829");

        APP_WORDS_KEY.put("Notification_tone", "50830");
        APP_WORDS_KEY.put("Vibrate", "50831");


        APP_WORDS_KEY.put("servicesTitle_approvals", "741");
        APP_WORDS_KEY.put("servicesTitle_business_trip_approvals", "50794");
        APP_WORDS_KEY.put("servicesTitle_onlineRequests", "5888");
        APP_WORDS_KEY.put("servicesTitle_salarySlip", "1980");
        APP_WORDS_KEY.put("settingsTitle_miscellaneous_requests", "2453");
        APP_WORDS_KEY.put("empCode", "239");
        APP_WORDS_KEY.put("incomeTotal", "521");
        APP_WORDS_KEY.put("deducationsTotal", "524");
        APP_WORDS_KEY.put("netSalary", "525");
        APP_WORDS_KEY.put("leave", "849");
        APP_WORDS_KEY.put("vacation", "848");
        APP_WORDS_KEY.put("leaveType", "351");
        APP_WORDS_KEY.put("resumeDate", "1665");
        APP_WORDS_KEY.put("leaveRequestSuccessfull", "13194");
        APP_WORDS_KEY.put("vacationType", "365");
        APP_WORDS_KEY.put("VotesHistory", "2471");
        APP_WORDS_KEY.put("TrainingRequests", "1786");
        APP_WORDS_KEY.put("TrainingRequest", "1788");
        APP_WORDS_KEY.put("TrainingRequestType", "618");
        APP_WORDS_KEY.put("TrainingSite", "11070");
        APP_WORDS_KEY.put("TrainingCourse", "1260");
        APP_WORDS_KEY.put("TrainingDocument", "2502");
        APP_WORDS_KEY.put("TrainingExpenses", "2220");
        APP_WORDS_KEY.put("ExpenseType", "766");
        APP_WORDS_KEY.put("new_training", "11923");
        APP_WORDS_KEY.put("TrainingRequestReason", "3207");
        APP_WORDS_KEY.put("TrainingRequestDetails", "11798");
        APP_WORDS_KEY.put("TrainingRequestsTypes", "7540");
        APP_WORDS_KEY.put("dicBusinessTrips", "4300");
        APP_WORDS_KEY.put("BusinessTrip", "5969");
        APP_WORDS_KEY.put("BusinessTripRequest", "7145");
        APP_WORDS_KEY.put("TripType", "10901");
        APP_WORDS_KEY.put("Route", "3770");
        APP_WORDS_KEY.put("TripReason", "7163");
        APP_WORDS_KEY.put("DistanceType", "9802");
        APP_WORDS_KEY.put("Host", "7892");
        APP_WORDS_KEY.put("FromDate", "318");
        APP_WORDS_KEY.put("ToDate", "319");
        APP_WORDS_KEY.put("TicketStartDate", "7143");
        APP_WORDS_KEY.put("TicketEndDate", "7144");
        APP_WORDS_KEY.put("FromCountry", "7938");
        APP_WORDS_KEY.put("ToCountry", "7939");
        APP_WORDS_KEY.put("ToCity", "4266");
        APP_WORDS_KEY.put("FromCity", "4265");
        APP_WORDS_KEY.put("NewTrainingRequest", "11923");
        APP_WORDS_KEY.put("NewBusinessTripRequest", "11924");
        APP_WORDS_KEY.put("addDestinations", "11925");

        APP_WORDS_KEY.put("LoanRequest", "5810");
        APP_WORDS_KEY.put("LoanDate", "3457");
        APP_WORDS_KEY.put("LoanAmount", "2002");
        APP_WORDS_KEY.put("numberPayments", "384");
        APP_WORDS_KEY.put("LoanType", "381");
        APP_WORDS_KEY.put("InstallmentValue", "7084");
        APP_WORDS_KEY.put("LoanSupportingDocument", "8007");
        APP_WORDS_KEY.put("ReasonOfLoan", "5805");


        APP_WORDS_KEY.put("ChangePassword", "1330");
        APP_WORDS_KEY.put("Change Language", "4704");

        APP_WORDS_KEY.put("TimeAttendance", "6500");
        APP_WORDS_KEY.put("FillRequiredFields", "12334");
        APP_WORDS_KEY.put("ThisFieldMustBeFilled", "1012");
        APP_WORDS_KEY.put("Next", "3081");
        APP_WORDS_KEY.put("Back", "10231");
        APP_WORDS_KEY.put("UploadImage", "10394");
        APP_WORDS_KEY.put("Phone", "1138");
        APP_WORDS_KEY.put("PlaceToBe", "1664");
        APP_WORDS_KEY.put("From", "482");
        APP_WORDS_KEY.put("To", "483");

        APP_WORDS_KEY.put("Password", "2");
        APP_WORDS_KEY.put("Request", "5096");
        APP_WORDS_KEY.put("SubmitButton", "5266");
        APP_WORDS_KEY.put("Reason", "2987");
        APP_WORDS_KEY.put("FromTime", "1549");
        APP_WORDS_KEY.put("ToTime", "1600");
        APP_WORDS_KEY.put("Date", "670");
        APP_WORDS_KEY.put("AttachmentsTitle", "10183");
        APP_WORDS_KEY.put("unknownError", "9676");
        APP_WORDS_KEY.put("CompanyCode", "11230");
        APP_WORDS_KEY.put("BranchCode", "232");
        APP_WORDS_KEY.put("Url", "6903");
        APP_WORDS_KEY.put("services", "9995");
        APP_WORDS_KEY.put("WrongPasword", "4530");
        // This name is put again further down with a different value, and that later put replaces
        // this one in the map.
        APP_WORDS_KEY.put("WrongUserorPasword", "1338");
        APP_WORDS_KEY.put("Settings", "8715");
        APP_WORDS_KEY.put("Passworddidnotmatch", "1313");
        APP_WORDS_KEY.put("OldPassword", "1328");
        APP_WORDS_KEY.put("NewPassword", "1329");
        APP_WORDS_KEY.put("Save", "569");
        APP_WORDS_KEY.put("Request Attachment", "7160");
        APP_WORDS_KEY.put("Setting_otherOptions", "1409");
        APP_WORDS_KEY.put("Loan", "3647");
        APP_WORDS_KEY.put("noInternet", "13068");

        APP_WORDS_KEY.put("WrongOldPassword","1334");
        APP_WORDS_KEY.put("newrequest","1319");
        // This second put for "WrongUserorPasword" runs after the earlier one, so lookups of that
        // name resolve to "133" rather than "1338".
        APP_WORDS_KEY.put("WrongUserorPasword","133");
        APP_WORDS_KEY.put("passwordChanged","13060");
        APP_WORDS_KEY.put("dosentMatchPass","13061");
        APP_WORDS_KEY.put("confirmPassword","13062");
        APP_WORDS_KEY.put("done","12873");
        APP_WORDS_KEY.put("empty_userName","13063");
        APP_WORDS_KEY.put("rememberMsg","13064");
        APP_WORDS_KEY.put("apidoesnotexist","4619");
        APP_WORDS_KEY.put("fillAllFields","13065");
        APP_WORDS_KEY.put("wrongSharedKey","13066");
        APP_WORDS_KEY.put("saveSettingsAlert", "13067");


        APP_WORDS_KEY.put("voteSuccessfully", "13070");
        APP_WORDS_KEY.put("votedBefore", "13071");
        APP_WORDS_KEY.put("dateError", "13072");
        APP_WORDS_KEY.put("timeError", "13073");
        APP_WORDS_KEY.put("verstionNotSupported", "13074");
        APP_WORDS_KEY.put("greaterZero", "13075");
        APP_WORDS_KEY.put("vacationRequestSuccessfull", "13076");
        APP_WORDS_KEY.put("loanRequestSuccessfull", "13077");
        APP_WORDS_KEY.put("misRequestSuccessfull", "13078");
        APP_WORDS_KEY.put("version", "12637");
        APP_WORDS_KEY.put("settingsTitle_about_us", "10365");
        APP_WORDS_KEY.put("noMoreData", "13080");
        APP_WORDS_KEY.put("Emplyee_list", "9885");
        APP_WORDS_KEY.put("attendenceRequestSuccessfull", "13082");
        APP_WORDS_KEY.put("connectivity", "13083");
        APP_WORDS_KEY.put("invalidurl", "13084");
        APP_WORDS_KEY.put("priorityList", "753");
        APP_WORDS_KEY.put("temporary", "400");
        // "Reason" was already put above with the same value, so this put leaves the map
        // unchanged.
        APP_WORDS_KEY.put("Reason", "2987");
        APP_WORDS_KEY.put("noteReq", "310");
        APP_WORDS_KEY.put("TheReasonOfItemIs", "2458");
        APP_WORDS_KEY.put("RequestedItem", "2457");
        APP_WORDS_KEY.put("CancelBtn", "2518");
        APP_WORDS_KEY.put("EnglishBttn", "92");
        APP_WORDS_KEY.put("ArabicBttn", "1084");
        APP_WORDS_KEY.put("holdToAdd", "13090");
        APP_WORDS_KEY.put("newReqItemBtn", "13091");
        APP_WORDS_KEY.put("settings_month_name_arabic", "13092");
        APP_WORDS_KEY.put("settings_notification", "13093");
        APP_WORDS_KEY.put("settings_notification_sound", "13094");
        APP_WORDS_KEY.put("lastMonthButton", "13096");
        APP_WORDS_KEY.put("thisMonthButton", "13097");
        APP_WORDS_KEY.put("viewButton", "13098");
        APP_WORDS_KEY.put("CurrentResult", "13101");
        APP_WORDS_KEY.put("Votechooseanswer", "13102");
        APP_WORDS_KEY.put("logoutmsg", "13089");
        APP_WORDS_KEY.put("pleaseselectthecountry", "13155");
        APP_WORDS_KEY.put("ApprovalsubmittedSuccesful", "802");

        APP_WORDS_KEY.put("BusinessTripSuccessful", "13160");
        APP_WORDS_KEY.put("PleaseAddaDestination", "13161");
        APP_WORDS_KEY.put("Newe", "13166");
        APP_WORDS_KEY.put("SupportingDocument", "4092");
        APP_WORDS_KEY.put("Attached File", "673");
        APP_WORDS_KEY.put("NoData", "13069");


        APP_WORDS_KEY.put("Employee_services", "");
        APP_WORDS_KEY.put("MyProfile", "");
        APP_WORDS_KEY.put("MyServices", "");
        APP_WORDS_KEY.put("vacation_Resumptions", "50440");
        APP_WORDS_KEY.put("Transactions", "336");
        APP_WORDS_KEY.put("Personal_Information", "536");
        APP_WORDS_KEY.put("Financial_Information", "10912");
        APP_WORDS_KEY.put("Education", "607");
        APP_WORDS_KEY.put("Training", "1910");
        APP_WORDS_KEY.put("Certificates", "4478");
        APP_WORDS_KEY.put("Addresses", "709");
        APP_WORDS_KEY.put("over_time_request", "8107");
        APP_WORDS_KEY.put("over_time_project", "10175");
        APP_WORDS_KEY.put("Transaction_Date", "1487");
        APP_WORDS_KEY.put("Financial_Claim_Request", "10858");
        APP_WORDS_KEY.put("Missing_Punches_Request", "11283");
        APP_WORDS_KEY.put("Time_Sheet_Entry", "6575");
        APP_WORDS_KEY.put("Attendance_History_Report", "12407");
        APP_WORDS_KEY.put("Attendance_History", "7707");
        APP_WORDS_KEY.put("Planned_Vacation_Request", "1983");
        APP_WORDS_KEY.put("time_attendance", "6500");
        APP_WORDS_KEY.put("Roster_schedule", "50200");
        APP_WORDS_KEY.put("Vacation_Balances", "50277");
        APP_WORDS_KEY.put("Tax_Sheet", "4031");
        APP_WORDS_KEY.put("PF_Sheet", "1551");
        APP_WORDS_KEY.put("Financial_Transactions", "4752");
        APP_WORDS_KEY.put("HR_Transactions", "4753");
        APP_WORDS_KEY.put("Workflow_Approvals", "");
        APP_WORDS_KEY.put("Notifications", "10999");
        APP_WORDS_KEY.put("Business_Trips_Resumptions", "7840");
        APP_WORDS_KEY.put("change_personal_data", "");
        APP_WORDS_KEY.put("Mobile", "1240");
        APP_WORDS_KEY.put("Email", "50017");
        APP_WORDS_KEY.put("Bank_Information", "3452");
        APP_WORDS_KEY.put("bank_account_number", "7659");
        APP_WORDS_KEY.put("attachment_type", "669");
        APP_WORDS_KEY.put("attachment_date", "671");
        APP_WORDS_KEY.put("document_num", "699");
        APP_WORDS_KEY.put("expires_on", "672");
        APP_WORDS_KEY.put("attached_file", "673");
        APP_WORDS_KEY.put("description", "79");
        APP_WORDS_KEY.put("change_address", "1933");
        APP_WORDS_KEY.put("country", "831");
        APP_WORDS_KEY.put("city", "626");
        APP_WORDS_KEY.put("zip_code", "628");
        APP_WORDS_KEY.put("phone_num", "12182");
        APP_WORDS_KEY.put("address", "265");
        APP_WORDS_KEY.put("start_date", "638");
        APP_WORDS_KEY.put("end_date", "639");
        APP_WORDS_KEY.put("certificate_type", "4725");
        APP_WORDS_KEY.put("certificate_name", "2775");
        APP_WORDS_KEY.put("certificate_number", "3539");
        APP_WORDS_KEY.put("grade", "1133");
        APP_WORDS_KEY.put("status", "390");
        APP_WORDS_KEY.put("passed", "2776");
        APP_WORDS_KEY.put("failed", "2777");
        APP_WORDS_KEY.put("if_other", "844");
        APP_WORDS_KEY.put("course_attended", "651");
        APP_WORDS_KEY.put("course_type", "652");
        APP_WORDS_KEY.put("cost", "653");
        APP_WORDS_KEY.put("No_of_hours", "4651");
        APP_WORDS_KEY.put("lecturer", "655");
        APP_WORDS_KEY.put("training_type", "1366");
        APP_WORDS_KEY.put("agenda_type", "3556");
        APP_WORDS_KEY.put("agenda_condition", "3557");
        APP_WORDS_KEY.put("location", "649");
        APP_WORDS_KEY.put("attach_certificate_doc", "2779");
        APP_WORDS_KEY.put("school", "640");
        APP_WORDS_KEY.put("major", "641");
        APP_WORDS_KEY.put("qualification", "642");
        APP_WORDS_KEY.put("activity", "11374");
        APP_WORDS_KEY.put("job_card", "11375");
        APP_WORDS_KEY.put("general_info", "2085");
        APP_WORDS_KEY.put("contact_info", "6038");
        APP_WORDS_KEY.put("change_transactions", "1888");
        APP_WORDS_KEY.put("incident_log", "11600");
        APP_WORDS_KEY.put("previous", "1863");
        APP_WORDS_KEY.put("WeekDay", "1517");
        APP_WORDS_KEY.put("AttendanceDay", "1441");
        APP_WORDS_KEY.put("DayStatus", "10467");
        APP_WORDS_KEY.put("WorkTime", "1446");
        APP_WORDS_KEY.put("EntryTime", "1442");
        APP_WORDS_KEY.put("Late", "3616");
        APP_WORDS_KEY.put("EarlyOvertime", "11470");
        APP_WORDS_KEY.put("Leave", "849");
        APP_WORDS_KEY.put("EndTime", "1447");
        APP_WORDS_KEY.put("ExitTime", "1443");
        APP_WORDS_KEY.put("OverTime", "1448");
        APP_WORDS_KEY.put("EarlyOut", "8358");
        APP_WORDS_KEY.put("financial_transaction", "706");
        APP_WORDS_KEY.put("positive", "3909");
        APP_WORDS_KEY.put("negative", "3908");
        APP_WORDS_KEY.put("Are_you_sure", "2366");
        APP_WORDS_KEY.put("Category", "2089");
        APP_WORDS_KEY.put("Announcement", "2021");
        APP_WORDS_KEY.put("Reports", "413");
        APP_WORDS_KEY.put("Team_Performance", "50352");
        APP_WORDS_KEY.put("Full_Profile", "50091");
        APP_WORDS_KEY.put("Reports_to", "50092");
        APP_WORDS_KEY.put("My_Requests", "50093");
        APP_WORDS_KEY.put("My_Profile", "50094");
        APP_WORDS_KEY.put("Change_Bank_Information", "50119");
        APP_WORDS_KEY.put("My_Services", "50181");
        // Repeats an earlier put for "Roster_schedule" with the same value, which leaves the map
        // as it was.
        APP_WORDS_KEY.put("Roster_schedule", "50200");
        APP_WORDS_KEY.put("Time_Management", "50214");
        APP_WORDS_KEY.put("donot_select_more_7days", "50243");
        APP_WORDS_KEY.put("My_Performance", "50260");
        APP_WORDS_KEY.put("Balance_to", "50278");
        APP_WORDS_KEY.put("Post_an_Incident_Log", "50355");
        APP_WORDS_KEY.put("change_direct_manager", "50357");
        APP_WORDS_KEY.put("change_project", "50358");
        APP_WORDS_KEY.put("Apply_change_transaction", "50360");
        APP_WORDS_KEY.put("Employee_search", "50359");
        APP_WORDS_KEY.put("New_site", "50344");
        APP_WORDS_KEY.put("New_Department", "50363");
        APP_WORDS_KEY.put("New_Section", "50364");
        APP_WORDS_KEY.put("New_Division", "50365");
        APP_WORDS_KEY.put("New_Unit", "50366");
        APP_WORDS_KEY.put("new_sub_section", "50367");
        APP_WORDS_KEY.put("new_sub_division", "50368");
        APP_WORDS_KEY.put("new_sub_unit" , "50369");
        APP_WORDS_KEY.put("new_office" , "50370");
        APP_WORDS_KEY.put("new_team" , "50371");
        APP_WORDS_KEY.put("new_position" , "8264");
        APP_WORDS_KEY.put("new_direct_manager" , "50373");
        APP_WORDS_KEY.put("previous_direct_manager" , "50375");
        APP_WORDS_KEY.put("new_project" , "50376");
        APP_WORDS_KEY.put("my_team" , "50324");
        APP_WORDS_KEY.put("Appraisal" , "5375");
        APP_WORDS_KEY.put("AppraisalDate" , "3373");
        APP_WORDS_KEY.put("AppraisalSurvey" , "3375");
        APP_WORDS_KEY.put("Grading" , "3298");
        APP_WORDS_KEY.put("Result" , "2979");
        APP_WORDS_KEY.put("service_period" , "3588");
        APP_WORDS_KEY.put("NotActiveService" , "4619");
        APP_WORDS_KEY.put("employee_Name" , "425");
        APP_WORDS_KEY.put("year" , "62");
        APP_WORDS_KEY.put("VacationType" , "365");
        APP_WORDS_KEY.put("Previos_year_balance" , "1863");
        APP_WORDS_KEY.put("NetBalanceCurrent" , "1556");
        APP_WORDS_KEY.put("Net_Balance_UpToEnd" , "1469");
        APP_WORDS_KEY.put("PreviosRemaining" , "7179");
        APP_WORDS_KEY.put("change_location", "50356");
        APP_WORDS_KEY.put("change_location_type", "11957");
        APP_WORDS_KEY.put("show", "50474");
        APP_WORDS_KEY.put("trans_subtype", "12624");
        APP_WORDS_KEY.put("trans_type", "408");
        APP_WORDS_KEY.put("post_overtime", "50377");
        APP_WORDS_KEY.put("post_vacation", "50378");
        APP_WORDS_KEY.put("post_leave", "50379");
        APP_WORDS_KEY.put("apply_financial", "50362");
        APP_WORDS_KEY.put("team_selection", "50354");
        APP_WORDS_KEY.put("interview_status", "12491");
        APP_WORDS_KEY.put("appraisal_report", "50409");
        APP_WORDS_KEY.put("Announcement_Title", "1957");
        APP_WORDS_KEY.put("timeSheet", "6567");
        APP_WORDS_KEY.put("timeSheetApproval", "6576");
        APP_WORDS_KEY.put("Fixed_hours", "50410");
        APP_WORDS_KEY.put("Update", "1833");
        APP_WORDS_KEY.put("Announcement_Details", "1962");
        APP_WORDS_KEY.put("position", "248");
        APP_WORDS_KEY.put("Department", "12156");
        APP_WORDS_KEY.put("Site", "10176");
        APP_WORDS_KEY.put("Announcement2", "1957");
        APP_WORDS_KEY.put("Section", "10173");
        APP_WORDS_KEY.put("Announcement_Text", "1958");
        APP_WORDS_KEY.put("Incomplete", "4023");
        APP_WORDS_KEY.put("complete", "4022");
        APP_WORDS_KEY.put("All", "484");
        APP_WORDS_KEY.put("Pending", "1628");
        APP_WORDS_KEY.put("Accepted", "1161");
        APP_WORDS_KEY.put("Disregarded", "1066");
        APP_WORDS_KEY.put("Potential", "1932");
        APP_WORDS_KEY.put("DidNotAttend", "11888");
        APP_WORDS_KEY.put("internal", "1367");
        APP_WORDS_KEY.put("local", "1368");
        APP_WORDS_KEY.put("international", "1369");
        APP_WORDS_KEY.put("Division", "10177");
        APP_WORDS_KEY.put("Unit", "3455");
        APP_WORDS_KEY.put("subsection", "5604");
        APP_WORDS_KEY.put("Subdivision", "5605");
        APP_WORDS_KEY.put("Subunit", "5606");
        APP_WORDS_KEY.put("Office", "5607");
        APP_WORDS_KEY.put("Team", "5608");
        APP_WORDS_KEY.put("time_sheet", "6567");
        APP_WORDS_KEY.put("According_toEmployee_shift", "11699");
        APP_WORDS_KEY.put("employee", "619");
        APP_WORDS_KEY.put("calendar", "8712");
        APP_WORDS_KEY.put("Team_Reports", "50353");
        APP_WORDS_KEY.put("employee_career_path", "4154");
        APP_WORDS_KEY.put("average_cost_training", "50430");
        APP_WORDS_KEY.put("my_team_calendar_view", "50432");
        APP_WORDS_KEY.put("average_cost_business_trip", "50431");
        APP_WORDS_KEY.put("Survey", "50433");
        APP_WORDS_KEY.put("Group_Level", "2566");
        APP_WORDS_KEY.put("HOUR(s)", "12623");
        APP_WORDS_KEY.put("Approved", "12642");
        APP_WORDS_KEY.put("Hrs", "8827");
        APP_WORDS_KEY.put("ReportTo", "732");
        APP_WORDS_KEY.put("Certificate", "2503");
        APP_WORDS_KEY.put("loan_calculator", "10016");
        APP_WORDS_KEY.put("days", "705");
        APP_WORDS_KEY.put("time_total_salary", "2850");
        APP_WORDS_KEY.put("dateErrorMessage", "10988");
        APP_WORDS_KEY.put("ExitEntryQuastion", "50162");
        APP_WORDS_KEY.put("recomendations", "3928");
        APP_WORDS_KEY.put("workflowRecomendation", "51521");
    }

    public final static String en = "English";
    public final static String ar = "Arabic";

    /**
     * Reads every Word row and indexes it by getKey(). The result is a new map, empty when the
     * table has no rows but not null. loadLanguageDictionaryFromDB depends on that, so it never
     * sees null and reloads again.
     */
    public static HashMap<String, Word> getLocalizedDictionary() {

        // ActiveAndroid builds a SELECT of all Word columns ordered by the "key" column, and
        // execute returns the rows as Word objects.
        List<Word> words = new Select()
                .all()
                .from(Word.class)
                .orderBy("key")
                .execute();

        // Logs the entire row list at debug level, which can be long once the dictionary is
        // populated.
        Log.d("LanguageManager", words.toString());

        HashMap<String, Word> dictionary = new HashMap<>();

        // Rows that share a key are reduced to one entry: whichever row is put last replaces the
        // earlier ones.
        for (Word word : words) {
            dictionary.put(word.getKey(), word);
        }

        return dictionary;

    }

    /**
     * Makes the stored Word table match the given map by deleting every row and saving each map
     * value. It does not touch the in-memory langDictionary.
     */
    public static void saveLocalizedDictionary(HashMap<String, Word> dictionary) {

        // A null map returns before deleteWords runs, so the rows already stored are kept rather
        // than cleared.
        if (dictionary == null)
            return;



            // The delete has to come first so that words missing from the new map do not survive.
            // For an empty map, the table ends up empty.
            deleteWords();
            // The values are copied into a list before saving, so the loop walks that list rather
            // than the map's live values view.
            ArrayList<Word> values = new ArrayList<>(dictionary.values());
            for (Word w :
                    values) {
            w.save();
                 }


    }


    /**
     * Deletes every Word row with no condition.
     */
    public static void deleteWords() {
          new Delete().from(Word.class).execute();
    }


    /**
     * Compares the default locale's language name, as written in that same locale. For an English
     * locale the name reads "English", lowercased to "english", which starts with "en", so the
     * result is true. An Arabic locale names itself in Arabic script, so the result is false.
     */
    public static Boolean isEnglishLanguageDisplay() {
        Boolean isEnglishUI = true;
        String lang = Locale.getDefault().getDisplayLanguage().toLowerCase();
        // An empty display name also counts as English, so a locale with no readable language name
        // falls back to the English words.
        return lang.startsWith("en") || lang.equals("");
    }

    /**
     * Loads from the database only when the map is null, as it is before the first load.
     */
    public HashMap<String, Word> getLangDictionary() {

        if (langDictionary == null)
            loadLanguageDictionaryFromDB();
        // After a load this is a non-null map, possibly empty, so repeated calls do not query the
        // database again until setLangDictionary stores null.
        return langDictionary;
    }

    /**
     * Writes the static field through this, so a map set on any instance is what every instance
     * and getLocalizedString use from then on.
     */
    public void setLangDictionary(HashMap<String, Word> langDictionary) {
        this.langDictionary = langDictionary;
    }

    /**
     * Reads the table through getLocalizedDictionary and stores the result as the shared
     * dictionary. The getLangDictionary call then returns that same map, because it is not null.
     */
    public HashMap<String, Word> loadLanguageDictionaryFromDB() {

        setLangDictionary(getLocalizedDictionary());
        return getLangDictionary();

    }

    /**
     * Only writes to the database. The in-memory langDictionary keeps its old contents until
     * setLangDictionary or loadLanguageDictionaryFromDB replaces it, so newly saved words are not
     * returned by getLocalizedString before then.
     */
    public void saveLanguageDictionary(HashMap<String, Word> dictionary) {
        saveLocalizedDictionary(dictionary);
    }

    /**
     * Resolves key to text and returns value whenever no text is found. For example, "Save" is not
     * numeric, so it maps to "569". If the dictionary holds a Word under "569", its English or
     * Arabic word is returned based on isEnglishLanguageDisplay. A name with no map entry is
     * looked up in the dictionary as it stands, and if that also misses, value comes back
     * unchanged.
     */
    public String getLocalizedString(String key, String value) {
        // A null or empty key returns value before any map or database access.
        if (key == null)
            return value;
        else if (key.equals(""))
            return value;

        String tempKey = null;
        try {
            // non-numeric keys are app word names mapped to dictionary ids
            if (!MenaMeUtill.isNumeric(key))
                tempKey = getKeyForString(key);
            else tempKey = key;
            if (tempKey == null)
                return value;

            // The dictionary is loaded here on first use. loadLanguageDictionaryFromDB has already
            // stored the same map in the static field, so this assignment sets the same map again.
            if (langDictionary == null) {
                langDictionary = getInstance().loadLanguageDictionaryFromDB();
            }
            Log.e("langDictionary", "value for key {" + tempKey + "}");
            // A hit returns the Word's text directly, with no fallback to value, so the Word's
            // English or Arabic text is what the caller receives.
            if (langDictionary.containsKey(tempKey)) {

                if (LanguageManager.isEnglishLanguageDisplay()) {
                    Log.e("langDictionary", "value for key {" + langDictionary.get(tempKey).getEnWord() + "}");
                    return langDictionary.get(tempKey).getEnWord();
                } else {
                    Log.e("langDictionary", "value for key {" + langDictionary.get(tempKey).getArWord() + "}");
                    return langDictionary.get(tempKey).getArWord();
                }
            } else {

                // A key absent from the dictionary (for example, an empty table) yields the
                // caller's fallback text.
                Log.e("langDictionary", "value for key {" + value + "}");

                return value;
            }
        } catch (Exception e) {
            // Any exception, whether thrown during loading or lookup, is printed and logged, and
            // value is returned, so a failing database read falls back to the caller's text
            // instead of propagating.
            e.printStackTrace();

            Log.e("langDictionary", "null value for key {" + tempKey + "}");

            return value;
        }
    }

    /**
     * Translates an app word name into its dictionary key through APP_WORDS_KEY. For example,
     * "Change Language" gives "4704".
     */
    private String getKeyForString(String word) {
        if (APP_WORDS_KEY != null)
            if (APP_WORDS_KEY.containsKey(word)) {
                return APP_WORDS_KEY.get(word);
            }
        // A name that is not in the map, or any name while the map is still null, comes back
        // unchanged, so getLocalizedString then uses the name itself as the dictionary key.
        return word;

    }

    /**
     * Builds a JSON array of every dictionary key referenced by APP_WORDS_KEY. It returns null
     * when the map has not been built yet.
     */
    public JSONArray getKeysJsonObject() {
        ArrayList<String> tempDic;
        JSONArray jsonObject;
        try {
            // values() holds one entry per name, so a key shared by several names appears that
            // many times. The order follows HashMap iteration, not the order of the puts.
            tempDic = new ArrayList<String>(APP_WORDS_KEY.values());
            jsonObject = new JSONArray(tempDic);
        } catch (NullPointerException e) {
            return null;
        }

        return jsonObject;
    }
}
