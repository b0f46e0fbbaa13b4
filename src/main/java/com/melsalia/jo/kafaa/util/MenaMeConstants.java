/*
 * Holds fixed values that other code reads by name: server endpoint paths, query-string fragments,
 * numeric codes kept as strings, storage key names, dialog and request type numbers, colors and
 * feature flags. The class has no methods or instances. Every endpoint path ends in "?" or ".php",
 * and most parameter fragments have the form "&name=", so a URL is built by plain concatenation:
 * for example, loanRequestAPI + loanAmount + "500" gives
 * "/DB/Include/API-V2/loanRequestAPI.php?&loanAmount=500". Nearly every field is static final, so
 * javac copies its value into each class that reads it. The two non-final Strings, imagePath and
 * arabicUserName_login_value, are the only mutable state shared through this class.
 */
package com.melsalia.jo.kafaa.util;

/**
 * @description: This class consist of all the common constant using in the
 *               application
 * 
 */

public class MenaMeConstants {

	// this is to keep track of enabling validations
	public static final boolean IS_VALIDATION_ENABLED = true;

	// this is the path of the image used in session
	public static String imagePath = "/data/data/com.menaitech.android.mename/mypic.png";

	/**
	 * Unlike most fields here this one is not final. It starts empty, any code can reassign it,
	 * and every reader in the process sees the latest assignment. Do not confuse it with
	 * arabicUserName_login further down, which holds a key name rather than a user value.
	 */
	public static String arabicUserName_login_value = "";

	// Version Numbering
	public static final int VERSION_MAJOR = 74;
	/**
	 * The version is split across three separate ints and nothing in this class joins them.
	 * Because they are compile-time constants, classes built against older values keep those old
	 * numbers until they are rebuilt.
	 */
	public static final int VERSION_MINOR = 1509;
	public static final int VERSION_PATCH = 3;

	// Default basic color : Change this to configure the application look in all
	// locations
	public static final String BasicColor = "#47aaa9";

	// Secondary colors
	public static final String SecondaryColor = "#A0A9B7";
	/**
	 * Colors are hex strings of the form "#RRGGBB". The compiler does not check their content, so
	 * a malformed value only shows up where the string is parsed at run time.
	 */
	public static final String SecondaryColorHeader = "#E8EAEE";

	// Enable TA Loan in the application
	public static final String TA_LOAN_ENABLED = "taLoanEnabled";

	// FLAGS REFERENCE USED TO CHANGE THE USER INTERFACE LOOK
	public static final boolean ISBasic = true;
	/**
	 * ISBasic is true and ISSecondary is false. Both are constants, so flipping either one means
	 * recompiling every class that tests it.
	 */
	public static final boolean ISSecondary = false;
	/**
	 * DEBUG is a compile-time false, so javac may leave out code guarded by if (DEBUG) altogether.
	 * Setting it true only takes effect once the callers are recompiled.
	 */
	public static final boolean DEBUG = false;

	// Online request types
	public static final int ONLINE_REQUEST_LEAVE = 19;
	/**
	 * The request type numbers are not contiguous (19, 21, 22, 23, 42). They cannot be used as
	 * array indexes or as a range, so match them by exact value.
	 */
	public static final int ONLINE_REQUEST_VACATION = 21;
	public static final int ONLINE_REQUEST_TRAINING = 22;
	public static final int ONLINE_REQUEST_BUSINESS_TRIP = 23;
	public static final int ONLINE_REQUEST_OVER_TIME = 42;

	/**
	 * From here on, numeric codes are held as Strings rather than ints, so they can be appended to
	 * a URL without conversion. Compare them with equals(), not ==, when the other side comes from
	 * parsed or user input.
	 */
	public static final String addAttachment = "52";
	public static final String agendaTypeSystemCode = "88";
	public static final String agendaconditionsSystemCode = "89";

	// MSS Trans Internal Types
	public static final String Financial_Expenses = "238";

	/**
	 * These two are bare code values with no "&" or "=" around them, unlike the parameter
	 * fragments such as travel_method and accommodation_type declared near the end.
	 */
	public static final String TravelMethod = "260";
	public static final String AccommodationType = "259";

	// Business trip system codes
	public static final String tripType = "240";
	/**
	 * fromCountry to toCity run "3", "4", "5", "6" as text. Arithmetic or numeric ordering on them
	 * needs Integer.parseInt first, because as strings "10" would sort before "3".
	 */
	public static final String routeType = "117";
	public static final String fromCountry = "3";
	public static final String toCountry = "4";
	public static final String fromCity = "5";
	public static final String toCity = "6";

	/**
	 * Fragments like this already carry the leading "&" and the trailing "=", so only the value
	 * should follow. A value containing "&", "=", "#" or spaces must be URL-encoded, or it would
	 * split into extra parameters or cut the query short.
	 */
	public static final String MajorText = "&MajorText=";
	public static final String DegreeText = "&DegreeText=";
	public static final String SchoolText = "&SchoolText=";
	/**
	 * majorCode is a bare code ("55"), while TAG_MajorCode is the "&majorCode=" fragment with the
	 * same stem. They are not interchangeable.
	 */
	public static final String majorCode = "55";
	public static final String TAG_MajorCode = "&majorCode=";
	public static final String schoolCode = "54";
	/**
	 * FacultyCode and AcademicDegreeCode are further bare codes, like schoolCode above. Only the
	 * "...Text" and "...Code=" forms are query fragments.
	 */
	public static final String FacultyCode = "147";
	public static final String AcademicDegreeCode = "56";
	// CODE OF CERTIFICATE TYPE
	public static final String CertificateType = "&CertificateType=";
	/**
	 * AttendanceDate and AttendancePunch, like the other "&Name=" fragments, are case-sensitive
	 * parameter names. Changing their capitals produces a different parameter.
	 */
	public static final String AttendanceDate = "&AttendanceDate=";
	public static final String AttendancePunch = "&AttendancePunch=";
	public static final String Attachment = "&Attachment=";
	/**
	 * AttachmentType differs from Attachment only by its suffix. Appending both gives two separate
	 * parameters, "&Attachment=" and "&AttachmentType=".
	 */
	public static final String AttachmentType = "&AttachmentType=";
	public static final String CertificateTypeText = "&CertificateTypeText=";
	// CODE OF CERTIFICATE NAME
	public static final String CertificateName = "&CertificateName=";
	public static final String CertificateNameText = "&CertificateNameText=";
	// CODE OF PROJECT
	public static final String Project = "&Project=";
	/**
	 * projectParams ("&project=") and Project ("&Project=") differ only in letter case, so they
	 * are two distinct parameter names. The bare code project ("45") declared later is a third,
	 * unrelated value.
	 */
	public static final String projectParams = "&project=";
	public static final String ShowMyPicture = "&ShowMyPicture=";
	public static final String AgendaType = "&AgendaType=";
	public static final String AgendaCondition = "&AgendaCondition=";
	public static final String FacultyText = "&FacultyText=";
	public static final String transactionDate = "&transactionDate=";
	/**
	 * Field names and values cross over here: SupportDocuments holds "&Support_documents=" and
	 * Support_documents holds "&SupportDocuments=". Choose the field by the string it holds, not
	 * by its name.
	 */
	public static final String SupportDocuments = "&Support_documents=";
	/**
	 * SupportDocuments1 adds a trailing "1" to the "&Support_documents" parameter name, so it
	 * sends a separate parameter from SupportDocuments.
	 */
	public static final String SupportDocuments1 = "&Support_documents1=";
	public static final String Support_documents = "&SupportDocuments=";

	/*
	 * End of project constants
	 */

	/*
	 * Mobile Users Constants Start
	 */

	public static final String gcmNotificationAPI = "/DB/Include/API-V2/mobileUsersAPI.php?";

	/**
	 * A bare code value placed among the mobile-user fragments. It has no "&" or "=", so it is not
	 * a query parameter by itself.
	 */
	public static final String changeLocationType = "248";
	public static final String gcmRegID = "&gcmRegID=";

	/**
	 * Values without "&" or "=" are plain key names, not query fragments. The "_login" suffix
	 * belongs only to the field name; the string itself is just "loginStates".
	 */
	public static final String loginStates_login = "loginStates";

	public static final String employeePassword_login = "employeePassword";

	/**
	 * sourceChannel + sourceChannelValue gives "&sourceChannel=android", with the value kept in
	 * its own constant just below.
	 */
	public static final String sourceChannel = "&sourceChannel=";

	public static final String sourceChannelValue = "android";

	/**
	 * deviceSerial and deviceType are fragments awaiting a value appended by the caller.
	 */
	public static final String deviceSerial = "&deviceSerial=";

	public static final String deviceType = "&deviceType=";

	/*
	 * Mobile Users Constants End
	 */

	// Cost contants
	public static final String Cost = "&Cost=";

	// Attachment Date
	public static final String AttachmentDate = "&AttachmentDate=";

	// PUNCHES REQUEST
	public static final String JobCard = "&JobCard=";
	/**
	 * These punch-request fragments each take one value. Free-text values such as Location or
	 * Lecturer need URL encoding before they are appended.
	 */
	public static final String CourseAttended = "&CourseAttended=";
	public static final String Location = "&Location=";
	public static final String Lecturer = "&Lecturer=";
	public static final String SheetPunch = "&SheetPunch=";

	// Location of a punch
	public static final String latitude = "&latitude=";
	/**
	 * Coordinates are appended as text. String.valueOf(double) always uses "." as the decimal
	 * point, whereas locale-aware formatting may produce "," and change the number the server
	 * reads.
	 */
	public static final String longitude = "&longitude=";
	/**
	 * A description is free text, so it needs URL encoding before it is appended.
	 */
	public static final String locationDescription = "&locationDescription=";

	/**
	 * language, like the other lowercase-starting fragments, differs from any capitalised variant,
	 * and the server sees the exact case given here.
	 */
	public static final String language = "&language=";

	/**
	 * Notes ("&Notes=") and notes ("&notes=", declared further down) differ only in case and are
	 * separate parameters.
	 */
	public static final String Notes = "&Notes=";

	/**
	 * A bare code ("2"); it reads the same as approve_approvalAction and
	 * reject_TimeSheetapprovalAction but is a different constant, so match on the field, not the
	 * digit.
	 */
	public static final String dailyDiem = "2";

	/**
	 * city_code and zip_code use snake_case names, while cityCode1 further down sends
	 * "&CityCode=". These are different parameter names, not aliases.
	 */
	public static final String cityCode = "&city_code=";
	public static final String zipCode = "&zip_code=";

	/**
	 * Another bare code value, held as a String like the other lookup codes.
	 */
	public static final String miscellaneousType = "69";

	// SERVICES CODES
	// ======================================================================
	// Vacation Balance Inquery
	public static final String vacationBalanceInquiryAPI = "/DB/Include/API-V2/VacationBalanceInquiryAPI.php?";
	// Vacation Plan
	public static final String plannedVacationAPI = "/DB/Include/API-V2/PlannedVacationAPI.php?";
	// Vacation Request
	public static final String vacationRequestAPI = "/DB/Include/API-V2/vacationRequestAPI.php?";
	// Business Trip
	public static final String API_businessTripRequestAPI = "/DB/Include/API-V2/BusinessTripRequestAPI.php?";
	// Trip Update
	public static final String tripResumptionAPI = "/DB/Include/API-V2/TripResumptionAPI.php?";
	// OverTime Request
	public static final String overTimeRequestAPI = "/DB/Include/API-V2/OverTimeRequestAPI.php?";
	// Missed Punches Request
	public static final String missingPunchesAPI = "/DB/Include/API-V2/MissingPunchesAPI.php?";
	// Training Request
	public static final String API_trainingRequestAPI = "/DB/Include/API-V2/TrainingRequestAPI.php?";
	/**
	 * Retrieval counterpart of API_trainingRequestAPI above. Both paths end in "?" so fragments
	 * follow directly.
	 */
	public static final String API_getTrainingRequestsAPI = "/DB/Include/API-V2/getTrainingRequestsAPI.php?";
	// Training Update
	public static final String updateTrainingAPI = "/DB/Include/API-V2/UpdateTrainingAPI.php?";

	// Countries and cities
	public static final String API_getCountriesAPI = "/DB/Include/API-V2/getCountriesAPI.php?";
	/**
	 * API_getCountryCitiesAPI + API_PARAM_COUNTRY_CODE + a code gives
	 * ".../getCountryCitiesAPI.php?&countryCode=" followed by that code.
	 */
	public static final String API_getCountryCitiesAPI = "/DB/Include/API-V2/getCountryCitiesAPI.php?";
	/**
	 * "&countryCode=" is one of three country-code spellings here, alongside "&country_code=" and
	 * "&CountryCode="; each is a distinct parameter name.
	 */
	public static final String API_PARAM_COUNTRY_CODE = "&countryCode=";

	/**
	 * Path to the options-setting script; like the others it ends in "?".
	 */
	public static final String API_SetOptionsAPI = "/DB/Include/API-V2/SetOptionsAPI.php?";

	public static final String employeeRosterAPI = "/DB/Include/API-V2/EmployeeRosterAPI.php?";

	/**
	 * getSalarySlipAPI and getSalarySlipMSSAPI point at different scripts, so switching between
	 * them changes which server script answers.
	 */
	public static final String getSalarySlipAPI = "/DB/Include/API-V2/getSalarySlipAPI.php?";
	// Salary Slip MSS API
	public static final String getSalarySlipMSSAPI = "/DB/Include/API-V2/getSalarySlipMSSAPI.php?";

	// Time Sheet Entry
	public static final String timeSheetEntryAPI = "/DB/Include/API-V2/TimeSheetEntryAPI.php?";
	/**
	 * Two timesheet read endpoints; GetTimeSheetApprovals is a separate script from
	 * TimeSheetApproval, declared further down.
	 */
	public static final String getTimeSheetRequestsAPI = "/DB/Include/API-V2/GetTimeSheetRequestsAPI.php?";
	public static final String getTimeSheetApprovals = "/DB/Include/API-V2/GetTimeSheetApprovals.php?";

	// Time Attendance
	public static final String timeAttendanceAPI = "/DB/Include/API-V2/timeAttendanceAPI.php?";

	// Remote Transaction Entry
	public static final String RemoteTransactionEntryAPI = "/DB/Include/API-V2/RemoteTransactionEntryAPI.php?";

	// Loan Request
	public static final String loanRequestAPI = "/DB/Include/API-V2/loanRequestAPI.php?";
	// Leave Request
	public static final String leaveRequestAPI = "/DB/Include/API-V2/leaveRequestAPI.php?";
	// Address Change
	public static final String changeAddressAPI = "/DB/Include/API-V2/ChangeAddressAPI.php?";
	/**
	 * The field name says getAddress, but the path names GetChangeAddressRequestAPI.php. The
	 * string is what is requested.
	 */
	public static final String getAddressAPI = "/DB/Include/API-V2/getChangeAddressRequestAPI.php?";
	public static final String getAddressMSSAPI = "/DB/Include/API-V2/GetAddressMSSAPI.php?";

	// Bank Change
	public static final String ChangeBankAPI = "/DB/Include/API-V2/ChangeBankAPI.php?";
	/**
	 * GetBankBranchAPI targets getBanksBranchAPI.php, with "Banks" plural in the script name.
	 */
	public static final String getChangeBankRequests = "/DB/Include/API-V2/GetChangeBankRequests.php?";
	public static final String GetBankBranchAPI = "/DB/Include/API-V2/getBanksBranchAPI.php?";

	// Certificates Request
	public static final String CertificatesRequestAPI = "/DB/Include/API-V2/CertificatesRequestAPI.php?";

	// Financial claim Request
	public static final String FiniancialClaimRequestsAPI = "/DB/Include/API-V2/FinancialClaimRequestAPI.php?";

	// MSS SERVICES
	// Leave Team Balance Inquiry
	public static final String vacationBalanceInquiryMSSAPI = "/DB/Include/API-V2/VacationBalanceInquiryMSSAPI.php?";
	// Time Sheet Entry MSS
	public static final String timeSheetEntryMSSAPI = "/DB/Include/API-V2/TimeSheetEntryMSSAPI.php?";
	// Change Project MSS
	public static final String changeProjectMSSAPI = "/DB/Include/API-V2/ChangeProjectMSSAPI.php?";
	// Change Location Manager MSS
	public static final String changeLocationManagerMSSAPI = "/DB/Include/API-V2/ChangeLocationManagerMSSAPI.php?";

	// Training course request MSS
	public static final String trainingRequestMSSAPI = "/DB/Include/API-V2/TrainingRequestMSSAPI.php?";

	/**
	 * The path is spelled as shown, "InsertIncidensLogAPI", and must match the script name
	 * exactly.
	 */
	public static final String insertIncidensLogAPI = "/DB/Include/API-V2/InsertIncidensLogAPI.php?";
	public static final String employeeRosterMSSAPI = "/DB/Include/API-V2/EmployeeRosterMSSAPI.php?";

	/**
	 * Many endpoints come in pairs, one with an MSS suffix. Each is a separate path, so choosing
	 * one over the other changes which script answers.
	 */
	public static final String getHRTransactionsMSSAPI = "/DB/Include/API-V2/GetHRTransactionsMSSAPI.php?";
	public static final String getFinancialTransactionsMSSAPI = "/DB/Include/API-V2/GetFinancialTransactionsMSSAPI.php?";

	/**
	 * These two average-cost endpoints take their parameters as "&name=" fragments appended after
	 * the "?".
	 */
	public static final String getAverageCostOfTrainingAPI = "/DB/Include/API-V2/GetAverageCostOfTrainingAPI.php?";
	public static final String getAverageCostOfTripsAPI = "/DB/Include/API-V2/GetAverageCostOfTripsAPI.php?";

	public static final String getFinancialTransactionsAPI = "/DB/Include/API-V2/GetFinancialTransactionsAPI.php?";
	public static final String getHRTransactionsAPI = "/DB/Include/API-V2/GetHRTransactionsAPI.php?";

	public static final String getTrainingUpdatesMSSAPI = "/DB/Include/API-V2/GetTrainingUpdatesMSSAPI.php?";
	/**
	 * The field is called getPersonalDataAPI, but it requests GetAllPersonalInfoAPI.php.
	 */
	public static final String getPersonalDataAPI = "/DB/Include/API-V2/GetAllPersonalInfoAPI.php?";

	/**
	 * "&employeeCode=" is the query fragment, while employeeCode_login further down holds the bare
	 * key "employeeCode". They share a word but are used differently.
	 */
	public static final String employeeCode = "&employeeCode=";

	// Distance
	public static final String distance = "156";

	// Degree code
	public static final String degree = "&degree=";

	// GPA
	public static final String grade = "&grade=";
	/**
	 * grade and pass_fail are separate fragments, so each needs its own value appended.
	 */
	public static final String pass_fail = "&pass_fail=";

	// transactionType
	public static final String transactionType = "&transactionType=";

	// TYPE OF AGENDA
	public static final String Type = "&Type=";
	/**
	 * bank ("13") and bankBranch ("14") are bare codes, unlike Bank and BankBranch further down,
	 * which are "&Bank=" and "&BankBranch=" fragments.
	 */
	public static final String bank = "13";
	public static final String bankBranch = "14";

	public static final String changePasswordAPI = "/DB/Include/API-V2/changePasswordAPI.php?";
	/**
	 * changePasswordAPI and establishConnectionAPI both end in "?", ready for fragments.
	 */
	public static final String establishConnectionAPI = "/DB/Include/API-V2/establishConnectionAPI.php?";

	/**
	 * This path ends at ".php" with no "?", so a query added to it must supply its own "?" first.
	 */
	public static final String dictionaryAPI = "/DB/include/API-V2/getDictionaryAPI.php";

	public static final String countryCode = "&country_code=";
	/**
	 * cityCode1 sends "&CityCode=" and countryCode1 sends "&CountryCode=", with capitals that
	 * differ from cityCode and countryCode. hosts is a bare code ("99").
	 */
	public static final String cityCode1 = "&CityCode=";
	public static final String hosts = "99";
	// CountryCode
	public static final String countryCode1 = "&CountryCode=";

	// Getinterview status
	public static final String getInterViewStatusAPI = "/DB/Include/API-V2/GetInterViewStatusAPI.php?";
	/**
	 * Three timesheet paths; "Get", "Update" and "Approval" are separate scripts.
	 */
	public static final String getUpdateTimeSheetAPI = "/DB/Include/API-V2/GetUpdateTimeSheetAPI.php?";
	public static final String updateTimeSheetAPI = "/DB/Include/API-V2/UpdateTimeSheetAPI.php?";
	public static final String timeSheetApproval = "/DB/Include/API-V2/TimeSheetApproval.php?";

	// Leave Requests
	public static final String otherRequestAPI = "/DB/Include/API-V2/otherRequestAPI.php?";
	/**
	 * The field ends in MSSAPI, but the script is otherRequestAPIMSS.php, with MSS after "API".
	 */
	public static final String otherRequestMSSAPI = "/DB/Include/API-V2/otherRequestAPIMSS.php?";
	// Training type
	public static final String training_types = "57";
	/**
	 * Training lookup codes ("57", "61", "64", "142", "161") are bare Strings and are unrelated to
	 * the TrainingType fragment declared further down.
	 */
	public static final String training_course = "61";
	public static final String training_expense = "64";
	public static final String training_requests_type = "142";
	public static final String training_site = "161";

	// Setting Getting Services
	public static final String getSystemCodeTypesAPI = "/DB/Include/API-V2/getSystemCodeTypesAPI.php?";
	/**
	 * getVersionAPI sits with the workflow endpoints; each ends in "?".
	 */
	public static final String getVersionAPI = "/DB/Include/API-V2/getVersionAPI.php?";
	public static final String workflowApprovalAPI = "/DB/Include/API-V2/workflowApprovalAPI.php?";
	public static final String getWorkflowsAPI = "/DB/Include/API-V2/getWorkflowsAPI.php?";
	// getVotesAPI
	public static final String getVotesAPI = "/DB/Include/API-V2/getVotesAPI.php?";

	// Attachment requests
	public static final String getAttachmentRequestsAPI = "/DB/Include/API-V2/GetAttachmentRequestsAPI.php?";
	public static final String attachmentRequestAPI = "/DB/Include/API-V2/AttachmentRequestAPI.php?";
	/**
	 * The script name is lower-case "getRequestsapi.php", and it must match exactly as written.
	 */
	public static final String getRequestsAPI = "/DB/Include/API-V2/getRequestsapi.php?";

	public static final String getDistributionScopeAPI = "/DB/Include/API-V2/GetDistributionScopeAPI.php?";
	/**
	 * requestOptions already carries the value "1", while requestOptionsPost stops at "=" and
	 * leaves the value to the caller. Appending a value to the first would give
	 * "&requestOptions=1<value>".
	 */
	public static final String requestOptions = "&requestOptions=1";
	public static final String requestOptionsPost = "&requestOptions=";
	/**
	 * The path is spelled "GetPunshesRequestAPI" and must stay as written.
	 */
	public static final String getPunshesRequestAPI = "/DB/Include/API-V2/GetPunshesRequestAPI.php?";

	// Attachment Permission
	public static final String getAttachmentPermissionAPI = "/DB/Include/API-V2/GetAttachmentPermissionAPI.php?";
	// Reports Permission
	public static final String getReportsPermissionAPI = "/DB/Include/API-V2/GetReportsPermissionAPI.php?";
	// Evaluation Results Service API
	public static final String evaluationResultsAPI = "/DB/Include/API-V2/evaluationResultsAPI.php?";
	// Evaluation Results Service API MSS
	public static final String evaluationResultsMSSAPI = "/DB/Include/API-V2/EvaluationResultsMSSAPI.php?";
	// Education Update MSS
	public static final String getEducationUpdateMSSAPI = "/DB/Include/API-V2/GetEducationUpdateMSSAPI.php?";

	// Average Salary
	public static final String getEmpFinancialInfoMSSAPI = "/DB/Include/API-V2/GetEmpFinancialInfoMSSAPI.php?";

	// Education Update
	public static final String educationUpdateAPI = "/DB/Include/API-V2/EducationUpdateAPI.php?";
	/**
	 * getEducationRequestsAPI requests GetEducationUpdateAPI.php, not a script named after
	 * "Requests".
	 */
	public static final String getEducationRequestsAPI = "/DB/Include/API-V2/GetEducationUpdateAPI.php?";
	// Personal Data Update
	public static final String updatedPersonalDataAPI = "/DB/Include/API-V2/UpdatePersonalDataAPI.php?";
	// Personal Data Update MSS
	public static final String getALLPersonalInfoMSSAPI = "/DB/Include/API-V2/GetALLPersonalInfoMSSAPI.php?";
	// Certificates Service API
	public static final String getCertificateDataAPI = "/DB/Include/API-V2/GetCertificatesAPI.php?";
	// Certificates MSS Service API
	public static final String getCertificatesMSSAPI = "/DB/Include/API-V2/GetCertificatesMSSAPI.php?";

	// Appraisal Statistics for MSS
	public static final String getEmpAppraisalStatisticsAPI = "/DB/Include/API-V2/GetEmpAppraisalStatisticsAPI.php?";
	// Appraisal Statistics
	public static final String getAppraisalStatisticsAPI = "/DB/Include/API-V2/GetAppraisalStatisticsAPI.php?";
	// Attendance History
	public static final String attendanceHistoryAPI = "/DB/Include/API-V2/AttendanceHistoryAPI.php?";
	// Attendance History MSS
	public static final String attendanceHistoryMSSAPI = "/DB/Include/API-V2/AttendanceHistoryMSSAPI.php?";
	// Get Calendar Transactions
	public static final String getCalenderTransAPI = "/DB/Include/API-V2/GetCalenderTransAPI.php?";
	// Get HR Notifications
	public static final String getManagerTransAPI = "/DB/Include/API-V2/GetManagerTransAPI.php?";
	// Carrer Path Positions code
	public static final String getCarrerPathPostionsAPI = "/DB/Include/API-V2/GetCarrerPathPostionsAPI.php?";
	// Carrer Path Details
	public static final String getCarrerPathDetailsAPI = "/DB/Include/API-V2/GetCarrerPathDetailsAPI.php?";
	// Positions
	public static final String GetPositionsAPI = "/DB/Include/API-V2/GetPositionsAPI.php?";
	// vacation resumption API
	public static final String VacationResumptionAPI = "/DB/Include/API-V2/VacationResumptionAPI.php?";
	// Business resumption API
	public static final String businessTripResumptionAPI = "/DB/Include/API-V2/businessTripResumptionAPI.php?";

	// Get PF sheet
	public static final String downloadPFSheetAPI = "/DB/Include/API-V2/DownloadPFSheetAPI.php?";
	// Get pay slips
	public static final String downloadSalarySlipAPI = "/DB/Include/API-V2/DownloadSalarySlipAPI.php?";
	// Get tax sheet
	public static final String downloadTaxSheetAPI = "/DB/Include/API-V2/DownloadTaxSheetAPI.php?";
	// Get evaluation results file
	public static final String downloadEvaluationResultsAPI = "/DB/Include/API-V2/DownloadEvaluationResultsAPI.php?";
	// Connection check API
	public static final String connectionCheckAPI = "/DB/Include/API-V2/connectionCheckAPI.php?";

	// File upload
	public static final String uploadFileAPI = "/DB/Include/API-V2/uploadFileAPI.php";

	// Get Announcement
	public static final String getAnnouncementAPI = "/DB/Include/API-V2/GetAnnouncementAPI.php?";
	/**
	 * announcementMSSAPI is a separate script from GetAnnouncementAPI above.
	 */
	public static final String announcementMSSAPI = "/DB/Include/API-V2/AnnouncementMSSAPI.php?";

	// Get Annual Leave Statistics
	public static final String getPlannedBalanceAPI = "/DB/Include/API-V2/GetPlannedBalanceAPI.php?";
	// View Planned Vacation Requests
	public static final String getPlannedVacationRequestsAPI = "/DB/Include/API-V2/GetPlannedVacationRequestsAPI.php?";

	// View Vacation Requests
	public static final String getVacationResumptionAPI = "/DB/Include/API-V2/GetVacationResumptionAPI.php?";
	// View Business Requests
	public static final String getBusinessTripResumptionAPI = "/DB/Include/API-V2/GetBusinessTripResumptionAPI.php?";
	// View Leave Requests
	public static final String getOtherRequestsAPI = "/DB/Include/API-V2/getOtherRequestsAPI.php?";
	// View Leave Requests MSS
	public static final String getOtherRequestsMSSAPI = "/DB/Include/API-V2/getOtherRequestsMSSAPI.php?";
	// Financial claim Requests
	public static final String getFiniancialClaimRequestsAPI = "/DB/Include/API-V2/getFiniancialClaimRequestsAPI.php?";

	// View Certificates Requests
	public static final String getCertificateRequestsAPI = "/DB/Include/API-V2/GetCertificateRequestsAPI.php?";
	// Get Permission Services
	public static final String getPermissionssAPI = "/DB/Include/API-V2/getPermissionssAPI.php";
	/**
	 * Two hierarchy and manager lookups; both end in "?".
	 */
	public static final String getEmployeesManagerAPI = "/DB/Include/API-V2/GetEmployeesManagerAPI.php?";
	public static final String getHierarchyPermissionAPI = "/DB/Include/API-V2/GetHierarchyPermissionAPI.php?";

	/**
	 * Team-code and team endpoints differ: GetManagerTeamCodeAPI and GetManagerTeamAPI are
	 * separate scripts.
	 */
	public static final String getManagerTeamCodeAPI = "/DB/Include/API-V2/GetManagerTeamCodeAPI.php?";
	// Get Team Members
	public static final String getManagerTeamAPI = "/DB/Include/API-V2/GetManagerTeamAPI.php?";
	public static final String getHierarchyAPI = "/DB/Include/API-V2/GetHierarchyAPI.php?";
	public static final String GetEmpHierarchyAPI = "/DB/Include/API-V2/GetEmpHierarchyAPI.php?";
	// Get Courses
	public static final String getCoursesAPI = "/DB/Include/API-V2/GetCoursesAPI.php?";
	// Get Surverys
	public static final String getSurveyAPI = "/DB/Include/API-V2/GetSurveyAPI.php?";
	public static final String getTrainingUpdatesAPI = "/DB/Include/API-V2/GetTrainingUpdatesAPI.php?";
	public static final String getShiftPunchesAPI = "/DB/Include/API-V2/getShiftPunchesAPI.php?";
	/**
	 * getSharedKeyAPI is a path. sharedKey_settings ("sharedKey") is a bare key and sharedKey
	 * ("&sharedKey=") is a query fragment: three forms of one word.
	 */
	public static final String getSharedKeyAPI = "/DB/Include/API-V2/getSharedKeyAPI.php?";
	public static final String getCarrerPathStatisticsAPI = "/DB/Include/API-V2/GetCarrerPathStatisticsAPI.php?";

	/**
	 * A bare string with no "&" or "=", like the storage key names that follow.
	 */
	public static final String menaMe = "mename";

	/**
	 * Bare key names. String keys are case-sensitive, so "SettingsValues" with a capital S is a
	 * different key from "settingsValues".
	 */
	public static final String loginValues = "loginValues";
	public static final String employeeValues = "employeeValues";
	public static final String SettingsValues = "SettingsValues";

	/**
	 * Two distinct int markers (521 and 513). Compare them with ==, since they are primitives.
	 */
	public static final int TAG_NOT_SET = 521;
	public static final int TAG_VALUE_CHANGED = 513;

	// Settings TAGS
	public static final String url_settings = "urlSettings";
	/**
	 * companyCode_settings holds the bare key "companyCode", while companyCode further down holds
	 * the fragment "&companyCode="; use each in its own context.
	 */
	public static final String companyCode_settings = "companyCode";
	public static final String branchCode_settings = "branchCode";
	public static final String sharedKey_settings = "sharedKey";

	public static final String option = "option";

	/**
	 * vote and systemCodeType are fragments; voteID and voteAPI, declared later, are separate
	 * constants.
	 */
	public static final String vote = "&vote=";

	public static final String systemCodeType = "&systemCodeType=";

	/**
	 * The dialog kinds are numbered 1 to 15 with no gaps or repeats, so they can label switch
	 * cases. A new kind needs a number not already used, such as 16.
	 */
	public static final int dialog_with_two_buttons = 1;
	public static final int dialog_error = 2;
	public static final int dialog_success_with_finish = 3;
	public static final int dialog_success_with_show_fragment = 4;
	public static final int dialog_no_internet = 5;
	public static final int dialog_logout = 6;
	public static final int dialog_month_datePicker = 7;
	public static final int dialog_year_datePicker = 8;
	/**
	 * The "_with_finish" and "_with_show_fragment" variants of error and success have their own
	 * numbers, so each combination is a separate case.
	 */
	public static final int dialog_error_with_finish = 9;
	public static final int dialog_error_with_show_fragment = 10;
	public static final int dialog_success_with_show_loginpage = 11;
	public static final int dialog_success = 12;
	public static final int dialog_noterror = 13;
	public static final int dialog_success_with_end_fragment = 14;
	public static final int dialog_change_icon = 15;

	// keys for sync

	public static final String employeeCode_login = "employeeCode";
	/**
	 * Keys used for sync are bare names. The field suffix "_login" does not appear in the stored
	 * string.
	 */
	public static final String englishUserName_login = "englishUserName";
	public static final String arabicUserName_login = "arabicUserName";
	public static final String clientID_login = "clientID";
	public static final String imageUrl_login = "imageUrl";
	/**
	 * branchCode and companyCode here are fragments with "&" and "=", unlike branchCode_settings
	 * and companyCode_settings above.
	 */
	public static final String branchCode = "&branchCode=";
	public static final String companyCode = "&companyCode=";

	// Sync record Count
	public static final String numberOfRecords = "numberOfRecords";

	// key
	public static final String selectedAnswer = "selectedAnswer";

	/**
	 * question and questions differ by one letter and are separate keys.
	 */
	public static final String question = "question";
	public static final String questions = "questions";

	// Icons Sync
	public static final String servicesIconIdValues = "servicesIconIdValues";
	/**
	 * iconId and value are bare keys listed under icon sync. value is also a common word, so
	 * search for it by its full name.
	 */
	public static final String iconId = "iconId";
	public static final String value = "value";

	public static final String hideVoteResult = "hideVoteResult";
	public static final String voteResult = "voteResult";
	public static final String voteScale = "voteScale";
	/**
	 * voteAPI is a path ending in "?", placed among bare vote key names.
	 */
	public static final String voteAPI = "/DB/Include/API-V2/voteAPI.php?";
	public static final String voteAnswered = "voteAnswered";
	public static final String votes = "votes";

	/**
	 * startDate and endDate are bare keys. StartDate and EndDate further down are "&StartDate="
	 * and "&EndDate=" fragments.
	 */
	public static final String startDate = "startDate";

	public static final String endDate = "endDate";

	/**
	 * These keys hold "salary_year" and "salary_month", which are not the same strings as the
	 * salaryYear and salaryMonth fragments.
	 */
	public static final String salary_yearDetails = "salary_year";

	public static final String salary_monthDetails = "salary_month";
	// check if lite version

	public static final String lite = "lite";

	// Strings constants
	public static final String leaveType = "33";
	/**
	 * leaveType, vacationType and loan_types are bare codes ("33", "36", "37").
	 */
	public static final String vacationType = "36";
	public static final String loan_types = "37";
	public static final String overtimeCostCenter = "&overtime_cost_center=";
	public static final String requestDate = "&request_date=";
	/**
	 * overtime ("32") is a bare code, while overtimeCostCenter is a fragment.
	 */
	public static final String overtime = "32";
	public static final String loanCalculationMethod = "&loanCalculationMethod=";
	public static final String salaryYear = "&salaryYear=";
	/**
	 * salaryYearPDF holds "&Year=", the same string as Year further down, so either gives the same
	 * parameter.
	 */
	public static final String salaryYearPDF = "&Year=";
	public static final String salaryMonthPDF = "&Month=";
	public static final String salaryMonth = "&salaryMonth=";
	/**
	 * Date fragments come in several spellings: "&fromDate=", "&from_date=", "&FromDate=",
	 * "&StartDate=". Each is a different parameter name.
	 */
	public static final String fromDate = "&fromDate=";
	public static final String fromDate2 = "&from_date=";
	public static final String toDate = "&toDate=";
	/**
	 * toDateSync is its own parameter, "&toDateSync=", not a variant of "&toDate=".
	 */
	public static final String toDateSync = "&toDateSync=";
	public static final String toDate2 = "&to_date=";
	public static final String FromDate = "&FromDate=";
	public static final String ToDate = "&ToDate=";
	public static final String StartDate = "&StartDate=";
	public static final String EndDate = "&EndDate=";
	public static final String resumeDate = "&resumeDate=";
	public static final String loanDate = "&loanDate=";
	public static final String loanAmount = "&loanAmount=";
	public static final String noOfPayment = "&noOfPayment=";
	public static final String leaveDate = "&leaveDate=";
	/**
	 * The hour, minute and AM/PM parts are sent as separate parameters, so a time such as 9:05 PM
	 * needs three appends.
	 */
	public static final String fromHour = "&fromHour=";
	public static final String fromMinute = "&fromMinute=";
	public static final String fromAMPM = "&fromAMPM=";
	public static final String toHour = "&toHour=";
	public static final String toMinute = "&toMinute=";
	public static final String toAMPM = "&toAMPM=";
	/**
	 * returnType carries the fixed value "2" inside the fragment, so nothing should be appended
	 * after it.
	 */
	public static final String returnType = "&return=2";
	public static final String voteID = "&voteID=";
	/**
	 * The page sizes are fixed in the strings: 5 for votes, 15 by default and 100 for workflow
	 * employees. Changing a size means editing the string.
	 */
	public static final String resultPerPageVotes = "&resultPerPage=5";
	public static final String resultPerPage = "&resultPerPage=15";
	public static final String resultPerPageWFemployee = "&resultPerPage=100";
	/**
	 * oldVotes carries the fixed value "1" in the fragment.
	 */
	public static final String oldVotes = "&oldRec=1";

	/**
	 * Approval codes differ by flow. In the general flow, "2" approves and "3" rejects. In the
	 * timesheet flow, "1" approves and "2" rejects. So "2" means opposite actions in the two
	 * flows.
	 */
	public static final String approve_approvalAction = "2";
	public static final String reject_approvalAction = "3";
	public static final String approve_TimeSheetapprovalAction = "1";
	public static final String reject_TimeSheetapprovalAction = "2";

	/**
	 * year ("&year=") and Year ("&Year=") differ only in case and are separate parameters.
	 */
	public static final String year = "&year=";
	public static final String Year = "&Year=";

	/**
	 * transactionSubType, transactionInternalType and TransInternalType are three different names;
	 * the spelling "Descripttion" must be kept as written.
	 */
	public static final String transactionSubType = "&transactionSubType=";
	public static final String transactionInternalType = "&transactionInternalType=";
	public static final String transactionDescripttion = "&transactionDescripttion=";
	public static final String TransactionDate = "&TransactionDate=";
	public static final String TransactionPeriod = "&TransactionPeriod=";
	public static final String TransInternalType = "&TransInternalType=";
	public static final String activity = "&activity=";

	/**
	 * Password values need URL encoding before appending, or characters such as "&" or "+" would
	 * change what the server receives.
	 */
	public static final String oldPassword = "&oldPassword=";
	public static final String newPassword = "&newPassword=";
	public static final String password = "&password=";
	// Activity
	public static final String Activity = "&Activity=";
	public static final String notes = "&notes=";
	public static final String pageNum = "&pageNum=";
	/**
	 * The field is lowercase accountNumber, but the parameter is "&AccountNumber=".
	 */
	public static final String accountNumber = "&AccountNumber=";
	public static final String sharedKey = "&sharedKey=";
	public static final String Bank = "&Bank=";
	public static final String BankBranch = "&BankBranch=";
	public static final String IBAN = "&IBAN=";
	/**
	 * vars has no leading "&", so placed directly after a "?" it gives "?vars=".
	 */
	public static final String vars = "vars=";
	public static final String major = "&major=";
	public static final String faculty = "&faculty=";
	public static final String school = "&school=";
	public static final String reason = "&reason=";
	public static final String update = "&update=";
	/**
	 * project is a bare code ("45"), unrelated to the "&Project=" and "&project=" fragments.
	 */
	public static final String project = "45";
	public static final String soundEnabled = "&soundEnabled=";
	public static final String place = "&place=";
	/**
	 * The field is Operation, but the parameter is lowercase "&operation=".
	 */
	public static final String Operation = "&operation=";
	public static final String Subordinate = "&Subordinate=";
	public static final String TrainingType = "&TrainingType=";
	/**
	 * app_serial and internal_serial are separate parameters, each needing a value.
	 */
	public static final String app_serial = "&app_serial=";
	public static final String internal_serial = "&internal_serial=";

	/**
	 * transactionDateFinicalClaim and transaction_date hold the same string, "&transaction_date=".
	 */
	public static final String transactionDateFinicalClaim = "&transaction_date=";
	public static final String priority = "&priority=";
	public static final String Email = "&Email=";
	/**
	 * The field is Mobile, but the parameter is "&mobile="; phone and telephone are two further
	 * distinct names.
	 */
	public static final String Mobile = "&mobile=";
	public static final String phone = "&phone=";
	public static final String telephone = "&telephone=";

	/**
	 * The document and certificate fragments each take one value appended after "=".
	 */
	public static final String Documentnumber = "&Documentnumber=";
	public static final String CertificateAttach = "&CertificateAttach=";
	public static final String CertificateNumber = "&CertificateNumber=";

	/**
	 * Attachments ("&Attachments=") differs from Attachment and AttachedFile, so each is a
	 * distinct parameter.
	 */
	public static final String ExpiresOn = "&ExpiresOn=";
	public static final String Attachments = "&Attachments=";
	public static final String detailAddress = "&detail_address=";
	public static final String accommodation_type = "&accommodation_type=";
	public static final String expense_type = "&expense_type=";
	public static final String travel_method = "&travel_method=";
	public static final String category = "&category=";
	/**
	 * jobCard holds "&job_card=", while JobCard above holds "&JobCard=", so they are different
	 * parameters.
	 */
	public static final String jobCard = "&job_card=";

	public static final String transaction_date = "&transaction_date=";
	public static final String hours = "&hours=";
	public static final String overtimeDate = "&overtime_date=";
	/**
	 * Overtime times use short names (f_hour, t_min and so on), distinct from the fromHour and
	 * toMinute fragments above.
	 */
	public static final String f_hour = "&f_hour=";
	public static final String f_min = "&f_min=";
	public static final String f_AmPm = "&f_AmPm=";
	public static final String t_hour = "&t_hour=";
	public static final String t_min = "&t_min=";
	public static final String t_AmPm = "&t_AmPm=";
	/**
	 * transactionAmount sends the parameter as "&amount=".
	 */
	public static final String transactionAmount = "&amount=";
	/**
	 * transInternalType holds "&trans_internal_type=", differing from both TransInternalType and
	 * transactionInternalType.
	 */
	public static final String transInternalType = "&trans_internal_type=";
	/**
	 * The three per-diem parameters are sent separately; "remianing" is spelled as shown and must
	 * stay so.
	 */
	public static final String remianing_per_diem = "&remianing_per_diem=";
	public static final String in_advance_per_diem = "&in_advance_per_diem=";
	public static final String total_per_diem = "&total_per_diem=";
	public static final String workflowBranchCode = "&workflowBranchCode=";
	/**
	 * workflowSerial ("&workflowSerial=") and workflowSerial2 ("&wf_serial=") are different
	 * parameter names for similar data.
	 */
	public static final String workflowSerial = "&workflowSerial=";
	public static final String workflowSerial2 = "&wf_serial=";
	public static final String approvalAction = "&approvalAction=";
	/**
	 * approvalStatus sends "&status=", while approvalAction carries an action code such as
	 * approve_approvalAction.
	 */
	public static final String approvalStatus = "&status=";

	/**
	 * courseType1 holds "&CourseType=", separate from TrainingType and the bare training codes.
	 */
	public static final String courseType1 = "&CourseType=";

	/**
	 * AttachedFile is a further attachment parameter, distinct from Attachment, Attachments and
	 * AttachmentType.
	 */
	public static final String AttachedFile = "&AttachedFile=";

}
