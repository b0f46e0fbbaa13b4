// Stand-in of the HR web service for tests and the start: the endpoints of my time management and my financial sheets.
package hrstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Registers the time-management and payroll-sheet endpoints on an HrServer as handlers that read
 * request fields from the call and read or add records of the employee in the shared HrData store.
 * Missing-punch, time-sheet and planned-vacation requests are stored with workflowStatus "1" and
 * listed newest first, one page at a time, with a status text taken from workflowStatus. Vacation
 * balances start from the seeded vacationBalance rows and subtract the days of approved vacations
 * and of manager-entered ones. Salary-slip, tax and provident-fund sheets are returned as a
 * one-page PDF that pdf builds as a string. Dates are dd/MM/yyyy text parsed strictly, and any
 * text that does not parse becomes null.
 */
final class TimeRoutes {
    private TimeRoutes() {
    }

    private static final String[] WEEK_DAYS = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

    static void register(HrServer s) {
        HrData data = s.data();

        // The shifts (and functions) of a day with the punches kept for it; "Updated" 0 while a correction is pending.
        s.route("getShiftPunchesAPI", s.employee((c, e) -> {
            String day = c.get("AttendanceDate");
            Map<String, Object> out = new LinkedHashMap<>();
            Date date = date(day);
            if (date == null || !works(data, e.employeeCode, date)) {
                return out;
            }
            String[] punched = punches(data, e.employeeCode, day);
            for (Map<String, Object> shift : data.records("shift", e.employeeCode)) {
                Map<String, Object> punch = new LinkedHashMap<>();
                punch.put("ShiftCode", number(shift.get("ShiftCode")));
                punch.put("ShiftSerial", number(shift.get("ShiftSerial")));
                punch.put("ShiftSubCode", number(shift.get("ShiftSubCode")));
                punch.put("ShiftStartTime", shift.get("ShiftStartTime"));
                punch.put("ShiftEndTime", shift.get("ShiftEndTime"));
                punch.put("FunctionType", number(shift.get("FunctionType")));
                punch.put("FunctionDesc", HrData.local(shift.get("FunctionDesc"), c.language()));
                boolean isShift = number(shift.get("FunctionType")) == -1;
                String entry = isShift ? punched[0] : "";
                String exit = isShift ? punched[1] : "";
                punch.put("OrgEntryTime", entry);
                punch.put("OrgExitTime", exit);
                punch.put("CardID", e.employeeCode);
                punch.put("Updated", "-1");
                for (Map<String, Object> request : data.records("missingPunch", e.employeeCode)) {
                    if (day.equals(request.get("AttendanceDate"))
                            && String.valueOf(shift.get("ShiftSerial")).equals(String.valueOf(request.get("ShiftSerial")))
                            && ("1".equals(request.get("workflowStatus")) || "2".equals(request.get("workflowStatus")))) {
                        entry = String.valueOf(request.get("EntryTime"));
                        exit = String.valueOf(request.get("ExitTime"));
                        punch.put("Updated", "1".equals(request.get("workflowStatus")) ? "0" : "1");
                    }
                }
                punch.put("EntryTime", entry);
                punch.put("ExitTime", exit);
                out.put(String.valueOf(out.size() + 1), punch);
            }
            return out;
        }));

        // Each corrected row of AttendancePunch ({"1": Punch, ...}) becomes a pending request.
        s.route("MissingPunchesAPI", s.employee((c, e) -> {
            JsonObject rows;
            try {
                rows = JsonParser.parseString(c.get("AttendancePunch")).getAsJsonObject();
            } catch (RuntimeException ex) {
                return answer("0", c.text("No punches were sent", "لم يتم إرسال أي بصمات"));
            }
            if (rows.size() == 0) {
                return answer("0", c.text("No punches were changed", "لم يتم تعديل أي بصمة"));
            }
            for (Map.Entry<String, JsonElement> row : rows.entrySet()) {
                JsonObject punch = row.getValue().getAsJsonObject();
                Map<String, Object> record = new LinkedHashMap<>();
                record.put("AttendanceDate", c.get("AttendanceDate"));
                record.put("transactionDate", today());
                for (String key : new String[]{"ShiftSerial", "ShiftStartTime", "ShiftEndTime", "FunctionType", "FunctionDesc", "EntryTime", "ExitTime"}) {
                    record.put(key, punch.has(key) && !punch.get(key).isJsonNull() ? punch.get(key).getAsString() : "");
                }
                record.put("workflowStatus", "1");
                data.addRecord("missingPunch", e.employeeCode, record);
            }
            return answer("1", c.text("Your missing punch request was sent", "تم إرسال طلب البصمات المفقودة"));
        }));

        // My missing-punch requests, newest first, in the shape of bean/PunchesMissing.
        s.route("GetPunshesRequestAPI", s.employee((c, e) -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> r : newestFirst(data.records("missingPunch", e.employeeCode))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("workFlowType", item("workFlowType", c.text("Request", "الطلب"), c.text("Missing punches", "البصمات المفقودة")));
                row.put("workflowStatusDescription", item("workflowStatusDescription", c.text("Status", "الحالة"), statusText(c, r)));
                row.put("transactionDate", item("transactionDate", c.text("Request date", "تاريخ الطلب"), r.get("transactionDate")));
                row.put("AttendanceDate", item("AttendanceDate", c.text("Attendance date", "تاريخ الحضور"), r.get("AttendanceDate")));
                boolean isShift = "-1".equals(r.get("FunctionType"));
                row.put("FunctionType", item("FunctionType", c.text("Function", "الوظيفة"), isShift ? "" : r.get("FunctionDesc")));
                row.put("EntryTimeUpdated", item("EntryTimeUpdated", c.text("Entry time", "وقت الدخول"), r.get("EntryTime")));
                row.put("ExitTimeUpdated", item("ExitTimeUpdated", c.text("Exit time", "وقت الخروج"), r.get("ExitTime")));
                row.put("ShiftStartTime", item("ShiftStartTime", c.text("Shift start", "بداية الوردية"), r.get("ShiftStartTime")));
                row.put("ShiftEndTime", item("ShiftEndTime", c.text("Shift end", "نهاية الوردية"), r.get("ShiftEndTime")));
                row.put("ShiftDescription", item("ShiftDescription", c.text("Shift", "الوردية"), r.get("ShiftStartTime") + " - " + r.get("ShiftEndTime")));
                row.put("workflowStatus", Integer.parseInt(String.valueOf(r.get("workflowStatus"))));
                rows.add(row);
            }
            return page(c, rows, true);
        }));

        // The activities of a project, or the job cards of a project's activity ({code: name}).
        s.route("GetDistributionScopeAPI", s.company(c -> {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map<String, Object> scope : data.records("distributionScope")) {
                if (c.get("project").equals(String.valueOf(scope.get("project")))
                        && c.get("activity").equals(String.valueOf(scope.get("activity")))) {
                    out.put(String.valueOf(scope.get("code")), HrData.local(scope.get("name"), c.language()));
                }
            }
            return out;
        }));

        // Save checks and keeps a row as a draft, Delete drops a draft, Confirm sends the sheet's rows for approval.
        s.route("TimeSheetEntryAPI", s.employee((c, e) -> {
            JsonObject rows;
            try {
                rows = JsonParser.parseString(c.get("SheetPunch")).getAsJsonObject();
            } catch (RuntimeException ex) {
                return answer("0", c.text("No time sheet rows were sent", "لم يتم إرسال أي سطر"));
            }
            String type = c.get("Type");
            if (rows.size() == 0) {
                return answer("0", c.text("The time sheet is empty", "ورقة الوقت فارغة"));
            }
            for (Map.Entry<String, JsonElement> entry : rows.entrySet()) {
                Map<String, Object> row = timeSheetRow(entry.getValue().getAsJsonObject());
                if ("Save".equals(type)) {
                    double hours;
                    try {
                        hours = Double.parseDouble(String.valueOf(row.get("WorkingHours")));
                    } catch (NumberFormatException ex) {
                        hours = -1;
                    }
                    if (hours <= 0 || hours > 24) {
                        return answer("0", c.text("The working hours must be between 0 and 24", "يجب أن تكون ساعات العمل بين 0 و 24"));
                    }
                    row.put("state", "draft");
                    data.addRecord("timeSheetDraft", e.employeeCode, row);
                } else if ("Delete".equals(type)) {
                    Map<String, Object> draft = findDraft(data, e.employeeCode, row);
                    if (draft != null) {
                        data.updateRecord("timeSheetDraft", String.valueOf(draft.get("serial")), map("state", "deleted"));
                    }
                } else if ("Confirm".equals(type)) {
                    Map<String, Object> draft = findDraft(data, e.employeeCode, row);
                    if (draft != null) {
                        data.updateRecord("timeSheetDraft", String.valueOf(draft.get("serial")), map("state", "confirmed"));
                    }
                    row.put("transactionDate", today());
                    row.put("workflowStatus", "1");
                    data.addRecord("timeSheet", e.employeeCode, row);
                } else {
                    return answer("0", c.text("Unknown operation", "عملية غير معروفة"));
                }
            }
            if ("Confirm".equals(type)) {
                return answer("1", c.text("Your time sheet was sent for approval", "تم إرسال ورقة الوقت للموافقة"));
            }
            return answer("1", "Delete".equals(type) ? c.text("The row was deleted", "تم حذف السطر")
                    : c.text("The row was saved", "تم حفظ السطر"));
        }));

        // My confirmed time-sheet rows, newest first.
        s.route("GetTimeSheetRequestsAPI", s.employee((c, e) -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> r : newestFirst(data.records("timeSheet", e.employeeCode))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("workFlowType", labelled(c.text("Request", "الطلب"), c.text("Time sheet", "ورقة الوقت")));
                row.put("TransactionDate", labelled(c.text("Date", "التاريخ"), r.get("TransactionDate")));
                row.put("Project", labelled(c.text("Project", "المشروع"), r.get("ProjectName")));
                row.put("Activity", labelled(c.text("Activity", "النشاط"), r.get("ActivityName")));
                row.put("JobCard", labelled(c.text("Job card", "بطاقة العمل"), r.get("JobCardName")));
                row.put("WorkingHours", labelled(c.text("Working hours", "ساعات العمل"), r.get("WorkingHours")));
                row.put("RequestDate", labelled(c.text("Request date", "تاريخ الطلب"), r.get("transactionDate")));
                row.put("workflowStatusDescription", labelled(c.text("Status", "الحالة"), statusText(c, r)));
                row.put("workflowStatus", r.get("workflowStatus"));
                rows.add(row);
            }
            return page(c, rows, false);
        }));

        // The annual balance and the days of the planned period.
        s.route("GetPlannedBalanceAPI", s.employee((c, e) -> {
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("balance", annualBalance(data, e.employeeCode));
            Date from = date(c.get("FromDate"));
            Date to = date(c.get("ToDate"));
            out.put("period", from == null || to == null || to.before(from) ? ""
                    : String.valueOf((to.getTime() - from.getTime()) / 86400000L + 1));
            return out;
        }));

        // A planned vacation.
        s.route("PlannedVacationAPI", s.employee((c, e) -> {
            Date from = date(c.get("FromDate"));
            Date to = date(c.get("ToDate"));
            if (from == null || to == null || to.before(from)) {
                return answer("0", c.text("The vacation dates are not valid", "تواريخ الإجازة غير صحيحة"));
            }
            Map<String, Object> record = new LinkedHashMap<>(c.fields());
            record.put("transactionDate", today());
            record.put("days", String.valueOf((to.getTime() - from.getTime()) / 86400000L + 1));
            record.put("workflowStatus", "1");
            data.addRecord("plannedVacation", e.employeeCode, record);
            return answer("1", c.text("Your planned vacation was sent", "تم إرسال الإجازة المخططة"));
        }));

        // My planned vacations, newest first.
        s.route("GetPlannedVacationRequestsAPI", s.employee((c, e) -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> r : newestFirst(data.records("plannedVacation", e.employeeCode))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("workFlowType", labelled(c.text("Request", "الطلب"), c.text("Planned vacation", "إجازة مخططة")));
                row.put("Year", labelled(c.text("Year", "السنة"), r.get("Year")));
                row.put("FromDate", labelled(c.text("From date", "من تاريخ"), r.get("FromDate")));
                row.put("ToDate", labelled(c.text("To date", "إلى تاريخ"), r.get("ToDate")));
                row.put("Days", labelled(c.text("Days", "الأيام"), r.get("days")));
                row.put("notes", labelled(c.text("Notes", "ملاحظات"), r.get("notes")));
                row.put("RequestDate", labelled(c.text("Request date", "تاريخ الطلب"), r.get("transactionDate")));
                row.put("workflowStatusDescription", labelled(c.text("Status", "الحالة"), statusText(c, r)));
                row.put("workflowStatus", r.get("workflowStatus"));
                row.put("attachment", "");
                rows.add(row);
            }
            return page(c, rows, false);
        }));

        // My roster from StartDate to ToDate, a row a day from my weekly pattern.
        s.route("EmployeeRosterAPI", s.employee((c, e) -> {
            List<Map<String, Object>> out = new ArrayList<>();
            Date from = date(c.get("StartDate"));
            Date to = date(c.get("ToDate"));
            List<Map<String, Object>> patterns = data.records("roster", e.employeeCode);
            if (from == null || to == null || patterns.isEmpty()) {
                return out;
            }
            Map<String, Object> pattern = HrData.local(patterns.get(0), c.language());
            Calendar day = Calendar.getInstance();
            day.setTime(from);
            while (!day.getTime().after(to) && out.size() < 62) {
                String weekDay = WEEK_DAYS[day.get(Calendar.DAY_OF_WEEK) - 1];
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("Date", format(day.getTime()));
                row.put("WeekDay", new SimpleDateFormat("EEEE", new Locale("2".equals(c.language()) ? "ar" : "en")).format(day.getTime()));
                row.put("ShiftDesc", pattern.containsKey(weekDay) ? pattern.get(weekDay) : "");
                row.put("OnCall", weekDay.equals(pattern.get("onCallDay")) ? pattern.get("onCall") : "");
                out.add(row);
                day.add(Calendar.DATE, 1);
            }
            return out;
        }));

        // My salary slip of a month (salaryMonth 1-12), the same slip the manager sees.
        s.route("getSalarySlipAPI", s.employee((c, e) ->
                TeamEntriesRoutes.salarySlip(data, c, e.employeeCode, c.get("salaryYear"), c.get("salaryMonth"))));

        // The slip of Month/Year as a PDF document.
        s.route("DownloadSalarySlipAPI", s.employee((c, e) -> {
            // A manager downloading a team member's slip names the member in Subordinate
            e = s.isSubordinate(e, c.get("Subordinate")) ? data.employee(c.get("Subordinate")) : e;
            List<String> lines = new ArrayList<>();
            double net = 0;
            for (Map<String, Object> item : data.records("salarySlip", e.employeeCode)) {
                if (c.get("Year").equals(item.get("salaryYear")) && c.get("Month").equals(item.get("salaryMonth"))) {
                    lines.add(HrData.local(item.get("description"), "1") + ": " + item.get("value"));
                    net += Double.parseDouble(String.valueOf(item.get("value")));
                }
            }
            if (lines.isEmpty()) {
                return answer("0", c.text("There is no salary slip for this month", "لا توجد قسيمة راتب لهذا الشهر"));
            }
            lines.add(String.format(Locale.ROOT, "Net salary: %.3f", net));
            return pdf("Salary slip " + c.get("Month") + "/" + c.get("Year"), e, lines);
        }));

        // My balances at the ToDate asked for, of the year asked for (all years for an empty year).
        s.route("VacationBalanceInquiryAPI", s.employee((c, e) -> balances(data, c, e.employeeCode)));

        // The tax sheet of FromDate-ToDate as a PDF document (the taxable income of the slips in the range).
        s.route("DownloadTaxSheetAPI", s.employee((c, e) -> {
            List<String> lines = new ArrayList<>();
            double income = 0;
            double tax = 0;
            for (Map<String, String> month : slipMonths(data, e.employeeCode, c.get("FromDate"), c.get("ToDate")).values()) {
                double gross = Double.parseDouble(month.get("income"));
                income += gross;
                tax += gross * 0.05;
                lines.add(String.format(Locale.ROOT, "%s: income %.3f, tax %.3f", month.get("month"), gross, gross * 0.05));
            }
            if (lines.isEmpty()) {
                return answer("0", c.text("There is no tax data for this period", "لا توجد بيانات ضريبية لهذه الفترة"));
            }
            lines.add(String.format(Locale.ROOT, "Total income %.3f, total tax %.3f", income, tax));
            return pdf("Tax sheet " + c.get("FromDate") + " - " + c.get("ToDate"), e, lines);
        }));

        // The provident-fund sheet of FromDate-ToDate as a PDF document (employee and company shares of the slips in the range).
        s.route("DownloadPFSheetAPI", s.employee((c, e) -> {
            List<String> lines = new ArrayList<>();
            double total = 0;
            for (Map<String, String> month : slipMonths(data, e.employeeCode, c.get("FromDate"), c.get("ToDate")).values()) {
                double share = Double.parseDouble(month.get("income")) * 0.05;
                total += share * 2;
                lines.add(String.format(Locale.ROOT, "%s: employee %.3f, company %.3f", month.get("month"), share, share));
            }
            if (lines.isEmpty()) {
                return answer("0", c.text("There is no provident fund data for this period", "لا توجد بيانات صندوق ادخار لهذه الفترة"));
            }
            lines.add(String.format(Locale.ROOT, "Fund balance of the period: %.3f", total));
            return pdf("Provident fund sheet " + c.get("FromDate") + " - " + c.get("ToDate"), e, lines);
        }));
    }

    /** The first and last punch of a day: the seeded attendance, then the punches of timeAttendanceAPI; "hh:mm AM". */
    private static String[] punches(HrData data, String employeeCode, String day) {
        String entry = "";
        String exit = "";
        for (Map<String, Object> seeded : data.records("attendance", employeeCode)) {
            if (day.equals(seeded.get("AttendanceDate"))) {
                entry = amPm(String.valueOf(seeded.get("EntryTime")));
                exit = amPm(String.valueOf(seeded.get("ExitTime")));
            }
        }
        List<String> times = new ArrayList<>();
        for (Map<String, Object> punch : data.records("punch", employeeCode)) {
            if (day.equals(punch.get("AttendanceDate"))) {
                times.add(amPm(String.valueOf(punch.get("AttendancePunch"))));
            }
        }
        if (!times.isEmpty()) {
            entry = times.get(0);
            exit = times.size() > 1 ? times.get(times.size() - 1) : "";
        }
        return new String[]{entry, exit};
    }

    /** A day of my working week (the days my roster gives a shift). */
    private static boolean works(HrData data, String employeeCode, Date date) {
        List<Map<String, Object>> patterns = data.records("roster", employeeCode);
        if (patterns.isEmpty()) {
            return true;
        }
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        String weekDay = WEEK_DAYS[day.get(Calendar.DAY_OF_WEEK) - 1];
        List<?> off = (List<?>) patterns.get(0).get("daysOff");
        return off == null || !off.contains(weekDay);
    }

    private static String amPm(String time) {
        String text = time.trim();
        if (text.isEmpty() || text.toUpperCase(Locale.ROOT).endsWith("M")) {
            return text;
        }
        try {
            return new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(new SimpleDateFormat("H:mm").parse(text));
        } catch (ParseException ex) {
            return text;
        }
    }

    private static Map<String, Object> timeSheetRow(JsonObject json) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (String key : new String[]{"TransactionDate", "Project", "ProjectName", "Activity", "ActivityName", "JobCard", "JobCardName", "WorkingHours"}) {
            row.put(key, json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "");
        }
        return row;
    }

    private static Map<String, Object> findDraft(HrData data, String employeeCode, Map<String, Object> row) {
        for (Map<String, Object> draft : data.records("timeSheetDraft", employeeCode)) {
            if (!"draft".equals(draft.get("state"))) {
                continue;
            }
            boolean same = true;
            for (Map.Entry<String, Object> field : row.entrySet()) {
                same &= String.valueOf(field.getValue()).equals(String.valueOf(draft.get(field.getKey())));
            }
            if (same) {
                return draft;
            }
        }
        return null;
    }

    /** The annual vacation's (type 1) net balance of my latest year, as of today. */
    private static String annualBalance(HrData data, String employeeCode) {
        String year = "";
        for (Map<String, Object> row : data.records("vacationBalance", employeeCode)) {
            String rowYear = String.valueOf(row.get("Year"));
            if ("1".equals(row.get("VacationType")) && rowYear.compareTo(year) > 0) {
                year = rowYear;
            }
        }
        List<Map<String, Object>> rows = balances(data, employeeCode, year, "1", new Date(), "1");
        return rows.isEmpty() ? "0" : String.valueOf(rows.get(0).get("NetBalance"));
    }

    /** The employee's balances at the call's ToDate (today when none), of its year (all years for an empty one). */
    static List<Map<String, Object>> balances(HrData data, HrServer.Call c, String employeeCode) {
        Date at = date(c.get("ToDate"));
        return balances(data, employeeCode, c.get("year"), null, at == null ? new Date() : at, c.language());
    }

    /**
     * The balance of each seeded "vacationBalance" row (a type's days carried over and days of the year) at the date,
     * or at the end of its year when the date is later; a year that starts after the date is left out. A twelfth of the
     * year's days is earned at the end of each month; the days taken are those of the approved vacations of the type
     * and of the vacations a manager entered (RemoteTransType 7) from the year's start to the date.
     */
    private static List<Map<String, Object>> balances(HrData data, String employeeCode, String year, String type, Date date, String language) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : data.records("vacationBalance", employeeCode)) {
            String rowYear = String.valueOf(row.get("Year"));
            String rowType = String.valueOf(row.get("VacationType"));
            Date start = date("01/01/" + rowYear);
            Date end = date("31/12/" + rowYear);
            if ((!year.isEmpty() && !year.equals(rowYear)) || (type != null && !type.equals(rowType))
                    || start == null || date.before(start)) {
                continue;
            }
            Date until = date.after(end) ? end : date;
            Calendar day = Calendar.getInstance();
            day.setTime(until);
            int months = day.get(Calendar.MONTH) + (day.get(Calendar.DAY_OF_MONTH) == day.getActualMaximum(Calendar.DAY_OF_MONTH) ? 1 : 0);
            double carried = Double.parseDouble(String.valueOf(row.get("PrevousYearBalance")));
            double yearly = Double.parseDouble(String.valueOf(row.get("NewYearBalance")));
            double taken = 0;
            for (Map<String, Object> vacation : data.records("vacation", employeeCode)) {
                if ("2".equals(vacation.get("workflowStatus")) && rowType.equals(vacation.get("transactionInternalType"))) {
                    taken += days(date(String.valueOf(vacation.get("fromDate"))), date(String.valueOf(vacation.get("toDateSync"))), start, until);
                }
            }
            for (Map<String, Object> entry : data.records("remoteTransaction", employeeCode)) {
                if ("7".equals(entry.get("RemoteTransType")) && rowType.equals(entry.get("TransInternalType"))) {
                    taken += days(date(String.valueOf(entry.get("FromDate"))), date(String.valueOf(entry.get("ToDate"))), start, until);
                }
            }
            Map<String, Object> balance = new LinkedHashMap<>();
            Object name = data.systemCodes("36", language).get(rowType);
            balance.put("VacationType", name == null ? rowType : name);
            balance.put("Year", rowYear);
            balance.put("PrevousYearBalance", days(carried));
            balance.put("NewYearBalance", days(yearly));
            balance.put("NetBalanceCurrent", days(carried + yearly * months / 12 - taken));
            balance.put("NetBalance", days(carried + yearly - taken));
            balance.put("PreviousRemainingBalance", days(Math.max(0, carried - taken)));
            out.add(balance);
        }
        return out;
    }

    /** The days from first to last that fall from "from" to "to". */
    private static long days(Date first, Date last, Date from, Date to) {
        if (first == null || last == null) {
            return 0;
        }
        Date start = first.before(from) ? from : first;
        Date end = last.after(to) ? to : last;
        return end.before(start) ? 0 : Math.round((end.getTime() - start.getTime()) / 86400000.0) + 1;
    }

    /** A number of days with at most two decimals ("8.83", "5"). */
    private static String days(double value) {
        double rounded = Math.round(value * 100) / 100.0;
        return rounded == Math.rint(rounded) ? String.valueOf((long) rounded) : String.valueOf(rounded);
    }

    /** The months (yyyy/MM) of my salary slips that fall in the range, with their income. */
    private static Map<String, Map<String, String>> slipMonths(HrData data, String employeeCode, String fromText, String toText) {
        Map<String, Map<String, String>> months = new TreeMap<>();
        Date from = date(fromText);
        Date to = date(toText);
        if (from == null || to == null) {
            return months;
        }
        for (Map<String, Object> item : data.records("salarySlip", employeeCode)) {
            String year = String.valueOf(item.get("salaryYear"));
            String month = String.valueOf(item.get("salaryMonth"));
            Date first = date("01/" + month + "/" + year);
            if (first == null || first.after(to)) {
                continue;
            }
            Calendar last = Calendar.getInstance();
            last.setTime(first);
            last.set(Calendar.DAY_OF_MONTH, last.getActualMaximum(Calendar.DAY_OF_MONTH));
            if (last.getTime().before(from)) {
                continue;
            }
            double value = Double.parseDouble(String.valueOf(item.get("value")));
            String key = String.format(Locale.ROOT, "%s/%02d", year, Integer.parseInt(month));
            Map<String, String> entry = months.computeIfAbsent(key, k -> {
                Map<String, String> m = new LinkedHashMap<>();
                m.put("month", k);
                m.put("income", "0");
                return m;
            });
            if (value > 0) {
                entry.put("income", String.valueOf(Double.parseDouble(entry.get("income")) + value));
            }
        }
        return months;
    }

    private static String statusText(HrServer.Call c, Map<String, Object> record) {
        switch (String.valueOf(record.get("workflowStatus"))) {
            case "2":
                return c.text("Approved", "مقبول");
            case "3":
                return c.text("Rejected", "مرفوض");
            case "4":
            case "5":
                return c.text("Withdrawn", "مسحوب");
            default:
                return c.text("Pending", "قيد الانتظار");
        }
    }

    /** A page (pageNum, resultPerPage) of the rows; every row carries the total as numberOfRecords. */
    private static List<Map<String, Object>> page(HrServer.Call c, List<Map<String, Object>> rows, boolean numeric) {
        int perPage = parse(c.get("resultPerPage"), 15);
        int pageNum = Math.max(1, parse(c.get("pageNum"), 1));
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = (pageNum - 1) * perPage; i < rows.size() && i < pageNum * perPage; i++) {
            Map<String, Object> row = rows.get(i);
            row.put("numberOfRecords", numeric ? (Object) rows.size() : String.valueOf(rows.size()));
            out.add(row);
        }
        return out;
    }

    private static int parse(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException ex) {
            return fallback;
        }
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> records) {
        List<Map<String, Object>> out = new ArrayList<>(records);
        Collections.reverse(out);
        return out;
    }

    /** A field as bean/JSONItem reads it. */
    private static Map<String, Object> item(String key, String text, Object value) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("key", key);
        out.put("text", text);
        out.put("value", value == null ? "" : String.valueOf(value));
        return out;
    }

    /** A field as JSONParser.convertComplexJSONObjectToArrayList reads it: {"text": label, "value": content}. */
    private static Map<String, Object> labelled(String text, Object value) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("text", text);
        out.put("value", value == null ? "" : String.valueOf(value));
        return out;
    }

    private static Map<String, String> answer(String status, String message) {
        Map<String, String> out = HrServer.status(status);
        out.put("message", message);
        return out;
    }

    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put(key, value);
        return out;
    }

    private static int number(Object value) {
        return (int) Double.parseDouble(String.valueOf(value));
    }

    private static Date date(String text) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
            format.setLenient(false);
            return format.parse(text.trim());
        } catch (ParseException | RuntimeException ex) {
            return null;
        }
    }

    private static String format(Date date) {
        return new SimpleDateFormat("dd/MM/yyyy").format(date);
    }

    private static String today() {
        return format(new Date());
    }

    /** A one-page PDF document (Helvetica, ASCII) with a title, the employee and the lines. */
    static String pdf(String title, HrData.Employee e, List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 16 Tf 50 790 Td (").append(pdfText(title)).append(") Tj ET\n");
        text.append("BT /F1 11 Tf 50 765 Td (").append(pdfText(e.employeeCode + " " + HrData.local(e.profile.get("englishName"), "1"))).append(") Tj ET\n");
        int y = 735;
        for (String line : lines) {
            text.append("BT /F1 11 Tf 50 ").append(y).append(" Td (").append(pdfText(line)).append(") Tj ET\n");
            y -= 18;
        }
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.toString().getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n" + text + "endstream"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(out.length());
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            out.append(String.format(Locale.ROOT, "%010d 00000 n \n", offset));
        }
        out.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString();
    }

    private static String pdfText(String text) {
        return text.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }
}
