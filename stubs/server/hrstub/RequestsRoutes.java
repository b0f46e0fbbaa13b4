// Stand-in of the HR web service for tests and the start: the endpoints of my requests.
package hrstub;

import com.melsalia.jo.kafaa.util.Encryption2;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The employee's own requests. Each form's submission is kept as a record of its kind, pending
 * (workflowStatus 1); the history dialogs list the records of their kind, newest first, in the
 * rows that MiscellaneousRequestsAdapter and OnlineRequestsAdapter read; a withdrawal
 * (workflowApprovalAPI, approvalAction 8) marks the record withdrawn (4).
 */
final class RequestsRoutes {
    /** Where the service keeps uploaded files (HrServer serves them under this path). */
    private static final String FILES = "/DB/Attachments/";

    /** The record kinds of the requests, and the field that names each one's attached file. */
    private static final Map<String, String> ATTACHMENT_FIELD = new LinkedHashMap<>();

    static {
        ATTACHMENT_FIELD.put("leave", "Support_documents");
        ATTACHMENT_FIELD.put("vacation", "Support_documents");
        ATTACHMENT_FIELD.put("overtime", "Attachment");
        ATTACHMENT_FIELD.put("loan", "SupportDocuments");
        ATTACHMENT_FIELD.put("financialClaim", "Attachment");
        ATTACHMENT_FIELD.put("training", "image");
        ATTACHMENT_FIELD.put("otherRequest", "Attachment");
        ATTACHMENT_FIELD.put("businessTrip", "image");
    }

    private RequestsRoutes() {
    }

    static void register(HrServer s) {
        HrData data = s.data();
        storeSeededFiles(data);

        // ---- the trip's lists (the profile's routes answer them when they are there; GetDistributionScopeAPI is the time management's)
        if (!s.routes.containsKey("getcountriesapi")) {
            s.route("getCountriesAPI", s.company(c -> data.profileList("countries", "all", c.language())));
        }
        if (!s.routes.containsKey("getcountrycitiesapi")) {
            s.route("getCountryCitiesAPI", s.company(c -> data.profileList("cities", c.get("countryCode"), c.language())));
        }

        // ---- the forms
        s.route("leaveRequestAPI", s.employee((c, e) -> {
            keep(data, "leave", c, e, c.get("transactionDate"));
            return HrServer.status("1");
        }));
        s.route("vacationRequestAPI", s.employee((c, e) -> {
            keep(data, "vacation", c, e, c.get("transactionDate"));
            return HrServer.status("1");
        }));
        s.route("OverTimeRequestAPI", s.employee((c, e) -> {
            keep(data, "overtime", c, e, c.get("transaction_date"));
            return message("1", c.text("Your overtime request was sent", "تم إرسال طلب العمل الإضافي"));
        }));
        s.route("loanRequestAPI", s.employee((c, e) -> loan(data, c, e)));
        s.route("FinancialClaimRequestAPI", s.employee((c, e) -> {
            keep(data, "financialClaim", c, e, c.get("transaction_date"));
            return message("1", c.text("Your financial claim was sent", "تم إرسال المطالبة المالية"));
        }));
        s.route("TrainingRequestAPI", s.employee((c, e) -> {
            keep(data, "training", c, e, today());
            Map<String, String> out = new LinkedHashMap<>();
            out.put("STATUS", "1");
            out.put("MSG", "");
            return out;
        }));
        s.route("BusinessTripRequestAPI", s.employee((c, e) -> {
            keep(data, "businessTrip", c, e, today());
            return HrServer.status("1");
        }));
        s.route("otherRequestAPI", s.employee((c, e) -> {
            keep(data, "otherRequest", c, e, today());
            return message("1", c.text("Your request was sent", "تم إرسال طلبك"));
        }));

        // ---- the history dialogs
        s.route("getRequestsapi", s.employee((c, e) -> {
            String kind = kindOf(c.get("transFilter"));
            return kind == null ? new ArrayList<>() : rows(data, kind, c, e);
        }));
        s.route("getFiniancialClaimRequestsAPI", s.employee((c, e) -> rows(data, "financialClaim", c, e)));
        s.route("getTrainingRequestsAPI", s.employee((c, e) -> rows(data, "training", c, e)));
        s.route("getOtherRequestsAPI", s.employee((c, e) -> rows(data, "otherRequest", c, e)));
        // the withdrawal of one of the caller's requests; the approvals (PanelRoutes) pass it on to here
        s.route("workflowApprovalAPI", new Withdrawals(s, s.routes.get("workflowapprovalapi")));
    }

    /** approvalAction 8 on a pending request of the caller withdraws it; anything else goes on to the route that was there. */
    private static final class Withdrawals implements HrServer.Endpoint {
        private final HrServer.Endpoint mine;
        private final HrServer.Endpoint other;

        Withdrawals(HrServer s, HrServer.Endpoint other) {
            this.other = other;
            this.mine = s.employee((c, e) -> {
                for (String kind : ATTACHMENT_FIELD.keySet()) {
                    for (Map<String, Object> r : s.data().records(kind, e.employeeCode)) {
                        if (c.get("workflowSerial").equals(r.get("serial"))) {
                            if (!"1".equals(str(r.get("workflowStatus")))) {
                                return HrServer.status(c.text("This request can no longer be withdrawn",
                                        "لم يعد بالإمكان سحب هذا الطلب"));
                            }
                            s.data().updateRecord(kind, str(r.get("serial")), HrServer.map("workflowStatus", "4"));
                            return HrServer.status("1");
                        }
                    }
                }
                return null;
            });
        }

        @Override
        public Object answer(HrServer.Call c) throws Exception {
            if ("8".equals(c.get("approvalAction"))) {
                Object answer = mine.answer(c);
                if (answer != null) {
                    return answer;
                }
            }
            return other == null ? HrServer.error("apidoesnotexist") : other.answer(c);
        }
    }

    /** Keeps a submission: what the app sent, pending, with the date it was made. */
    private static void keep(HrData data, String kind, HrServer.Call c, HrData.Employee e, String date) {
        Map<String, Object> fields = new LinkedHashMap<>(c.fields());
        fields.put("workflowStatus", "1");
        fields.put("requestDate", date.isEmpty() ? today() : date);
        data.addRecord(kind, e.employeeCode, fields);
    }

    /**
     * loanRequestAPI: loanCalculationMethod 4 gives the type's defaults, 3 the installment of an
     * amount, 1 and 2 (LoanCalculatorActivity) the amount that a number of days or of hours of pay
     * make; without a method it is the request itself.
     */
    private static Object loan(HrData data, HrServer.Call c, HrData.Employee e) {
        String method = c.get("loanCalculationMethod");
        Map<String, String> out = new LinkedHashMap<>();
        if (method.equals("4")) {
            Map<String, Object> defaults = map(map(data.requests().get("loanTypes")).get(c.get("transactionInternalType")));
            if (defaults.isEmpty()) {
                out.put("status", "1");
                out.put("value", "0");
                return out;
            }
            double amount = number(str(defaults.get("amount")));
            double payments = number(str(defaults.get("payments")));
            out.put("status", "1");
            out.put("value", money(amount));
            out.put("noOfPayment", String.valueOf((long) payments));
            out.put("installmentAmount", money(payments == 0 ? 0 : amount / payments));
            return out;
        }
        if (method.equals("3")) {
            double payments = number(c.get("noOfPayment"));
            out.put("status", "1");
            out.put("installmentAmount", money(payments == 0 ? 0 : number(c.get("loanAmount")) / payments));
            return out;
        }
        if (method.equals("1") || method.equals("2")) {
            Map<String, Object> pay = map(map(data.requests().get("pay")).get(e.employeeCode));
            double rate = number(str(pay.get(method.equals("1") ? "daily" : "hourly")));
            out.put("status", "1");
            out.put("value", money(number(c.get("loanAmount")) * rate));
            return out;
        }
        if (number(c.get("loanAmount")) <= 0 || number(c.get("noOfPayment")) <= 0) {
            return HrServer.status(c.text("The loan amount and the number of payments must be more than zero",
                    "يجب أن تكون قيمة السلفة وعدد الدفعات أكبر من صفر"));
        }
        keep(data, "loan", c, e, c.get("transactionDate"));
        return HrServer.status("1");
    }

    private static String kindOf(String transFilter) {
        switch (transFilter) {
            case "leaves":
                return "leave";
            case "vacations":
                return "vacation";
            case "overtime":
                return "overtime";
            case "loans":
                return "loan";
            case "businessTrips":
                return "businessTrip";
            default:
                return null;
        }
    }

    /** A page (pageNum, resultPerPage) of the employee's requests of the kind, newest first. */
    private static List<Map<String, Object>> rows(HrData data, String kind, HrServer.Call c, HrData.Employee e) {
        List<Map<String, Object>> records = data.records(kind, e.employeeCode);
        Collections.reverse(records);
        int perPage = (int) Math.max(1, number(c.get("resultPerPage")));
        int page = (int) Math.max(1, number(c.get("pageNum")));
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = (page - 1) * perPage; i < Math.min(records.size(), page * perPage); i++) {
            out.add(row(data, kind, records.get(i), records.size(), c));
        }
        return out;
    }

    /** One row: plain values the lists look up by key, and {text, value} pairs that they show. */
    private static Map<String, Object> row(HrData data, String kind, Map<String, Object> r, int total, HrServer.Call c) {
        String lang = c.language();
        Map<String, Object> row = new LinkedHashMap<>();
        switch (kind) {
            case "leave":
                row.put("transactionDescription", tv(c.text("Request", "الطلب"),
                        c.text("Leave", "مغادرة") + " - " + code(data, "33", r.get("transactionInternalType"), lang)));
                row.put("transactionType", "19");
                row.put("leaveDate", tv(c.text("Date", "التاريخ"), str(r.get("leaveDate"))));
                row.put("fromTime", tv(c.text("From", "من"), time(r, "fromHour", "fromMinute", "fromAMPM")));
                row.put("toTime", tv(c.text("To", "إلى"), time(r, "toHour", "toMinute", "toAMPM")));
                break;
            case "vacation":
                row.put("transactionDescription", tv(c.text("Request", "الطلب"),
                        c.text("Vacation", "إجازة") + " - " + code(data, "36", r.get("transactionInternalType"), lang)));
                row.put("transactionType", "21");
                row.put("fromDate", tv(c.text("From", "من"), str(r.get("fromDate"))));
                row.put("toDate", tv(c.text("To", "إلى"), str(r.get("toDateSync"))));
                row.put("resumeDate", tv(c.text("Resume date", "تاريخ المباشرة"), str(r.get("resumeDate"))));
                row.put("place", tv(c.text("Place", "المكان"), str(r.get("place"))));
                row.put("phone", tv(c.text("Phone", "الهاتف"), str(r.get("phone"))));
                break;
            case "overtime":
                row.put("transactionDescription", tv(c.text("Request", "الطلب"),
                        c.text("Overtime", "عمل إضافي") + " - " + code(data, "32", r.get("trans_internal_type"), lang)));
                row.put("transactionType", "42");
                row.put("overtimeDate", tv(c.text("Date", "التاريخ"), str(r.get("overtime_date"))));
                row.put("fromTime", tv(c.text("From", "من"), time(r, "f_hour", "f_min", "f_AmPm")));
                row.put("toTime", tv(c.text("To", "إلى"), time(r, "t_hour", "t_min", "t_AmPm")));
                row.put("project", tv(c.text("Project", "المشروع"), code(data, "45", r.get("project"), lang)));
                row.put("activity", tv(c.text("Activity", "النشاط"), activity(data, r, lang)));
                break;
            case "loan":
                row.put("transactionDescription", tv(c.text("Request", "الطلب"),
                        c.text("Loan", "سلفة") + " - " + code(data, "37", r.get("transactionInternalType"), lang)));
                row.put("transactionType", "20");
                row.put("loanDate", tv(c.text("Loan date", "تاريخ السلفة"), str(r.get("loanDate"))));
                row.put("loanAmount", tv(c.text("Amount", "القيمة"), str(r.get("loanAmount"))));
                row.put("noOfPayment", tv(c.text("Number of payments", "عدد الدفعات"), str(r.get("noOfPayment"))));
                break;
            case "financialClaim":
                row.put("transactionDescription", tv(c.text("Request", "الطلب"),
                        c.text("Financial claim", "مطالبة مالية") + " - " + code(data, "238", r.get("expense_type"), lang)));
                row.put("transactionType", "22");
                row.put("claimDate", tv(c.text("Date", "التاريخ"), str(r.get("request_date"))));
                row.put("amount", tv(c.text("Amount", "القيمة"), str(r.get("amount"))));
                row.put("description", tv(c.text("Description", "الوصف"), str(r.get("transactionDescripttion"))));
                break;
            case "training":
                row.put("trainingRequestType", tv(c.text("Request", "الطلب"), c.text("Training", "تدريب") + " - "
                        + code(data, "61", r.get("trainingCourse"), lang)));
                row.put("transactionType", "24");
                row.put("trainingTypes", tv(c.text("Training type", "نوع التدريب"), code(data, "57", r.get("trainingTypes"), lang)));
                row.put("trainingSite", tv(c.text("Site", "المكان"), code(data, "161", r.get("trainingSite"), lang)));
                row.put("requestType", tv(c.text("Request type", "نوع الطلب"), code(data, "142", r.get("trainingRequestType"), lang)));
                row.put("details", tv(c.text("Details", "التفاصيل"), str(r.get("details"))));
                row.put("expenses", tv(c.text("Expenses", "المصاريف"), expenses(data, str(r.get("expenses")), lang)));
                row.put("businessTrip", tv(c.text("Business trip", "مهمة العمل"), attachedTrip(data, str(r.get("BusinessTripDetails")), c)));
                break;
            case "otherRequest":
                row.put("transactionDescription", tv(c.text("Requested Item", "الطلب"), code(data, "69", r.get("requestedItem"), lang)));
                row.put("transactionType", "25");
                row.put("reason", tv(c.text("Reason", "السبب"), str(r.get("reason"))));
                break;
            default:
                row.put("transactionDescription", tv(c.text("Request", "الطلب"),
                        c.text("Business trip", "مهمة عمل") + " - " + code(data, "240", r.get("tripType"), lang)));
                row.put("transactionType", "23");
                row.put("route", tv(c.text("Route", "المسار"), code(data, "117", r.get("route"), lang)));
                row.put("reason", tv(c.text("Reason", "السبب"), str(r.get("reason"))));
                row.put("destinations", tv(c.text("Destinations", "الوجهات"), destinations(data, str(r.get("destination")), c)));
                break;
        }
        // after the request's own items: MiscellaneousRequestsAdapter finds the "Requested Item" by its place among them
        String status = str(r.get("workflowStatus"));
        row.put("workflowStatusDescription", tv(c.text("Status", "الحالة"), statusText(status, c)));
        row.put("numberOfRecords", String.valueOf(total));
        row.put("WF_serial", str(r.get("serial")));
        row.put("workflowBranchCode", data.company().branchCode);
        row.put("workflowStatus", status);
        row.put("notes", tv(c.text("Notes", "ملاحظات"), str(r.get(r.containsKey("Notes") ? "Notes" : "notes"))));
        row.put("transactionDate", tv(c.text("Request date", "تاريخ الطلب"), str(r.get("requestDate"))));
        String file = str(r.get(ATTACHMENT_FIELD.get(kind)));
        row.put("attachment", file.isEmpty() ? "" : Encryption2.encrypt(FILES + file));
        return row;
    }

    /** The expense lines of a training: "type amount" each. */
    private static String expenses(HrData data, String json, String lang) {
        List<String> lines = new ArrayList<>();
        for (JsonElement line : array(json)) {
            JsonObject expense = line.getAsJsonObject();
            lines.add(code(data, "64", text(expense.get("type")), lang) + " " + text(expense.get("amount")));
        }
        return String.join(", ", lines);
    }

    /** The business trip attached to a training: its type, reason and destinations. */
    private static String attachedTrip(HrData data, String json, HrServer.Call c) {
        if (json.isEmpty()) {
            return "";
        }
        JsonObject trip = JsonParser.parseString(json).getAsJsonObject();
        String reason = text(trip.get("reason"));
        try {
            reason = new String(Base64.getMimeDecoder().decode(reason), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException notBase64) {
            // kept as sent
        }
        return code(data, "240", text(trip.get("tripType")), c.language()) + " - " + reason + ": "
                + destinations(data, text(trip.get("destination")), c);
    }

    /** Each leg of a trip: "from country (city) - to country (city), from - to"; legs joined by "; ". */
    private static String destinations(HrData data, String json, HrServer.Call c) {
        String lang = c.language();
        List<String> legs = new ArrayList<>();
        for (JsonElement element : array(json)) {
            JsonObject leg = element.getAsJsonObject();
            legs.add(place(data, text(leg.get("from_country")), text(leg.get("from_city")), lang) + " - "
                    + place(data, text(leg.get("to_country")), text(leg.get("to_city")), lang) + ", "
                    + text(leg.get("from")) + " - " + text(leg.get("to")));
        }
        return String.join("; ", legs);
    }

    private static String place(HrData data, String country, String city, String lang) {
        String name = str(data.profileList("countries", "all", lang).getOrDefault(country, country));
        Object cityName = data.profileList("cities", country, lang).get(city);
        return cityName == null ? name : name + " (" + cityName + ")";
    }

    private static JsonArray array(String json) {
        try {
            JsonElement element = JsonParser.parseString(json);
            return element.isJsonArray() ? element.getAsJsonArray() : new JsonArray();
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }

    private static String text(JsonElement element) {
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    private static String statusText(String status, HrServer.Call c) {
        switch (status) {
            case "2":
                return c.text("Approved", "تمت الموافقة");
            case "3":
                return c.text("Rejected", "مرفوض");
            case "4":
                return c.text("Withdrawn", "مسحوب");
            default:
                return c.text("Pending", "قيد الانتظار");
        }
    }

    private static String time(Map<String, Object> r, String hour, String minute, String amPm) {
        String h = str(r.get(hour));
        if (h.isEmpty()) {
            return "";
        }
        String m = str(r.get(minute));
        return h + ":" + (m.length() < 2 ? "0" + m : m) + " " + str(r.get(amPm));
    }

    /** The name of a system code in the language; the code itself when it is not seeded. */
    private static String code(HrData data, String type, Object code, String lang) {
        Object name = data.systemCodes(type, lang).get(str(code).trim());
        return name == null ? str(code) : str(name);
    }

    /** The name of the overtime's activity among the seeded distribution scope (GetDistributionScopeAPI's list). */
    private static String activity(HrData data, Map<String, Object> r, String lang) {
        for (Map<String, Object> scope : data.records("distributionScope")) {
            if (str(r.get("project")).equals(str(scope.get("project"))) && str(scope.get("activity")).isEmpty()
                    && str(r.get("activity")).equals(str(scope.get("code")))) {
                return str(HrData.local(scope.get("name"), lang));
            }
        }
        return "";
    }

    /** The files that seeded requests name (seedFile) are put in the service's store; the record gets the stored name. */
    private static void storeSeededFiles(HrData data) {
        for (Map.Entry<String, String> kind : ATTACHMENT_FIELD.entrySet()) {
            for (Map<String, Object> r : data.records(kind.getKey())) {
                Object original = r.get("seedFile");
                if (original != null && r.get(kind.getValue()) == null) {
                    String content = "%PDF-1.4\n% " + original + " of employee " + r.get("employeeCode") + "\n";
                    String stored = data.storeFile(str(original), content.getBytes(StandardCharsets.UTF_8));
                    data.updateRecord(kind.getKey(), str(r.get("serial")), HrServer.map(kind.getValue(), stored));
                }
            }
        }
    }

    private static Map<String, Object> tv(String text, String value) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("text", text);
        out.put("value", value);
        return out;
    }

    private static Map<String, String> message(String status, String message) {
        Map<String, String> out = HrServer.status(status);
        out.put("message", message);
        return out;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object value) {
        return value instanceof Map ? (Map<String, Object>) value : new LinkedHashMap<String, Object>();
    }

    private static String str(Object value) {
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return value == null ? "" : String.valueOf(value);
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.3f", value);
    }

    private static String today() {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date());
    }
}
