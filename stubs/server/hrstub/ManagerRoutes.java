// Stand-in of the HR web service for tests and the start: the endpoints of the manager's time management, performance, reports, selection and announcements.
package hrstub;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Each endpoint is registered by name with a handler that receives the request c and an employee e
 * who acts as the manager, reads string parameters through c.get and answers in the request's
 * language through c.text. Endpoints that take a Subordinate act only on e's own team members and
 * answer an error or an empty result otherwise. Time sheets move from status 1, entered by
 * TimeSheetEntryMSSAPI, to 2 or 3 through TimeSheetApproval. UpdateTimeSheetAPI stores an approved
 * row and marks the seeded timesheetUpdate Done, which drops it from both lookups. Dates are
 * strict dd/MM/yyyy: an unreadable one parses to null and compares equal to anything.
 */
final class ManagerRoutes {
    private ManagerRoutes() {
    }

    @SuppressWarnings("unchecked")
    static void register(HrServer s) {
        HrData data = s.data();

        // The manager enters a time sheet for a team member. "Save" and "Delete" act on the rows the
        // screen keeps; "Confirm" sends them all, and they wait for approval (workflowStatus 1) as the
        // member's "timeSheet" rows, the ones of his own entries (TimeRoutes).
        s.route("TimeSheetEntryMSSAPI", s.employee((c, e) -> {
            String member = c.get("Subordinate");
            if (!s.isSubordinate(e, member)) {
                return message("0", c.text("You are not authorized", "ليس لديك صلاحية"));
            }
            Map<String, Map<String, Object>> rows = rows(c.get("SheetPunch"));
            if ("Save".equals(c.get("Type"))) {
                for (Map<String, Object> row : rows.values()) {
                    if (text(row.get("WorkingHours")).isEmpty() && !"2".equals(c.get("HoursType"))) {
                        return message("0", c.text("Enter the working hours", "أدخل ساعات العمل"));
                    }
                }
                return message("1", c.text("The entry was added", "تمت إضافة السجل"));
            }
            if ("Delete".equals(c.get("Type"))) {
                return message("1", c.text("The entry was deleted", "تم حذف السجل"));
            }
            if (rows.isEmpty()) {
                return message("0", c.text("There are no entries to send", "لا توجد سجلات للإرسال"));
            }
            for (Map<String, Object> row : rows.values()) {
                Map<String, Object> sheet = new LinkedHashMap<>(row);
                sheet.put("transactionDate", new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
                sheet.put("workflowStatus", "1");
                sheet.put("EnteredBy", e.employeeCode);
                data.addRecord("timeSheet", member, sheet);
            }
            return message("1", c.text("The time sheet was sent", "تم إرسال ورقة الدوام"));
        }));

        // The team's time sheets waiting for the manager, one group per member and day; a day whose
        // hours differ from the required ones (seeded "timesheetUpdate") comes without rows, to be updated.
        s.route("GetTimeSheetApprovals", s.employee((c, e) -> {
            List<Map<String, Object>> groups = new ArrayList<>();
            for (HrData.Employee member : data.subordinates(e.employeeCode)) {
                Map<String, List<Map<String, Object>>> days = new LinkedHashMap<>();
                for (Map<String, Object> row : data.records("timeSheet", member.employeeCode)) {
                    if ("1".equals(text(row.get("workflowStatus")))) {
                        days.computeIfAbsent(text(row.get("TransactionDate")), k -> new ArrayList<>()).add(row);
                    }
                }
                for (Map.Entry<String, List<Map<String, Object>>> day : days.entrySet()) {
                    List<Map<String, Object>> details = new ArrayList<>();
                    for (Map<String, Object> row : day.getValue()) {
                        Map<String, Object> detail = new LinkedHashMap<>();
                        detail.put("workFlowType", item(c.text("Type", "النوع"), c.text("Time sheet", "ورقة دوام")));
                        detail.put("workflowStatusDescription", item(c.text("Status", "الحالة"), c.text("Pending", "قيد الانتظار")));
                        detail.put("transactionDate", item(c.text("Date", "التاريخ"), day.getKey()));
                        detail.put("Project", item(c.text("Project", "المشروع"), text(row.get("ProjectName"))));
                        detail.put("Activity", item(c.text("Activity", "النشاط"), text(row.get("ActivityName"))));
                        detail.put("JobCard", item(c.text("Job card", "بطاقة العمل"), text(row.get("JobCardName"))));
                        detail.put("WorkingHours", item(c.text("Working hours", "ساعات العمل"), text(row.get("WorkingHours"))));
                        detail.put("InternalSerial", Integer.parseInt(text(row.get("serial"))));
                        detail.put("workflowStatus", 0);
                        details.add(detail);
                    }
                    groups.add(approvalGroup(c, member, day.getKey(), details));
                }
                for (Map<String, Object> update : data.records("timesheetUpdate", member.employeeCode)) {
                    if (!update.containsKey("Done")) {
                        groups.add(approvalGroup(c, member, text(update.get("TransactionDate")), new ArrayList<>()));
                    }
                }
            }
            groups.sort((a, b) -> compareDates(text(((Map<?, ?>) a.get("Date")).get("value")), text(((Map<?, ?>) b.get("Date")).get("value"))));
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map<String, Object> group : groups) {
                group.put("numberOfRecords", groups.size());
                out.put(String.valueOf(out.size() + 1), group);
            }
            return out;
        }));

        // Approve (Type=1) or reject (Type=2) a member's day, or one row of it (InternalSerial); the
        // member's time-sheet history then shows it approved (2) or rejected (3).
        s.route("TimeSheetApproval", s.employee((c, e) -> {
            String member = c.get("Subordinate");
            if (!s.isSubordinate(e, member)) {
                return message("0", c.text("You are not authorized", "ليس لديك صلاحية"));
            }
            boolean approve = "1".equals(c.get("Type"));
            int changed = 0;
            for (Map<String, Object> row : data.records("timeSheet", member)) {
                boolean picked = c.get("InternalSerial").isEmpty()
                        ? c.get("TransactionDate").equals(text(row.get("TransactionDate")))
                        : c.get("InternalSerial").equals(text(row.get("serial")));
                if (picked && "1".equals(text(row.get("workflowStatus")))) {
                    Map<String, Object> change = new LinkedHashMap<>();
                    change.put("workflowStatus", approve ? "2" : "3");
                    change.put("ApprovedBy", e.employeeCode);
                    data.updateRecord("timeSheet", text(row.get("serial")), change);
                    changed++;
                }
            }
            if (changed == 0) {
                return message("0", c.text("There is nothing to approve for this day", "لا يوجد ما يعتمد لهذا اليوم"));
            }
            return message("1", approve ? c.text("The time sheet was approved", "تم اعتماد ورقة الدوام")
                    : c.text("The time sheet was rejected", "تم رفض ورقة الدوام"));
        }));

        // What the day of a member needs: a leave (Code 1), an overtime (Code 2) or an update (-1).
        s.route("GetUpdateTimeSheetAPI", s.employee((c, e) -> {
            List<Map<String, Object>> out = new ArrayList<>();
            Map<String, Object> update = pendingUpdate(data, s, e, c.get("Subordinate"), c.get("TransactionDate"));
            if (update == null) {
                return out;
            }
            HrData.Employee member = data.employee(c.get("Subordinate"));
            Map<String, Object> day = new LinkedHashMap<>();
            Map<String, Object> suggested = new LinkedHashMap<>();
            suggested.put("Code", text(update.get("SuggestedTransaction")));
            day.put("SuggestedTransaction", suggested);
            day.put("workFlowType", item(c.text("Type", "النوع"), c.text("Time sheet", "ورقة دوام")));
            day.put("workflowStatusDescription", item(c.text("Status", "الحالة"), c.text("Pending", "قيد الانتظار")));
            day.put("EmployeeName", item(c.text("Name", "الاسم"), name(data, member, c.language())));
            day.put("EmployeeCode", item(c.text("Employee code", "رقم الموظف"), member.employeeCode));
            day.put("TransactionDate", item(c.text("Date", "التاريخ"), text(update.get("TransactionDate"))));
            day.put("Project", coded(c.text("Project", "المشروع"), "", ""));
            day.put("Activity", coded(c.text("Activity", "النشاط"), "", ""));
            day.put("JobCard", coded(c.text("Job card", "بطاقة العمل"), "", ""));
            day.put("WorkingHours", item(c.text("Working hours", "ساعات العمل"), text(update.get("WorkingHours"))));
            day.put("RequiredHours", item(c.text("Required hours", "الساعات المطلوبة"), text(update.get("RequiredHours"))));
            day.put("workflowStatus", 0);
            day.put("numberOfRecords", 1);
            day.put("DefaultLeave", coded(c.text("Leave type", "نوع المغادرة"), "", ""));
            day.put("DefaultOvertime", coded(c.text("Overtime type", "نوع العمل الإضافي"), "", ""));
            out.add(day);
            return out;
        }));

        // The manager turns the day into a leave (Type=2), an overtime (Type=1) or keeps the worked
        // hours (Type=-1); the member's time sheet then holds the day with what was decided.
        s.route("UpdateTimeSheetAPI", s.employee((c, e) -> {
            Map<String, Object> update = pendingUpdate(data, s, e, c.get("Subordinate"), c.get("TransactionDate"));
            if (update == null) {
                return message("0", c.text("There is nothing to update for this day", "لا يوجد ما يحدث لهذا اليوم"));
            }
            String type = c.get("Type");
            Map<String, Object> sheet = new LinkedHashMap<>();
            sheet.put("TransactionDate", text(update.get("TransactionDate")));
            sheet.put("WorkingHours", text(update.get("WorkingHours")));
            sheet.put("RequiredHours", text(update.get("RequiredHours")));
            sheet.put("UpdateType", type);
            sheet.put("ProjectName", "");
            sheet.put("ActivityName", "");
            sheet.put("JobCardName", "");
            sheet.put("transactionDate", new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
            sheet.put("ApprovedBy", e.employeeCode);
            sheet.put("workflowStatus", "2");
            String message;
            if ("2".equals(type)) {
                String leave = codeName(data, "33", c.get("TransInternalType"), c.language());
                if (leave == null) {
                    return message("0", c.text("Choose the leave type", "اختر نوع المغادرة"));
                }
                sheet.put("TransInternalType", c.get("TransInternalType"));
                sheet.put("Transaction", c.text("Leave", "مغادرة") + ": " + leave);
                message = c.text("The day was turned into a leave", "تم تحويل اليوم إلى مغادرة");
            } else if ("1".equals(type)) {
                String overtime = codeName(data, "32", c.get("TransInternalType"), c.language());
                String project = codeName(data, "45", c.get("Project"), c.language());
                if (overtime == null || project == null) {
                    return message("0", c.text("Choose the overtime type and the project", "اختر نوع العمل الإضافي والمشروع"));
                }
                sheet.put("TransInternalType", c.get("TransInternalType"));
                sheet.put("Project", c.get("Project"));
                sheet.put("ProjectName", project);
                sheet.put("Activity", c.get("Activity"));
                sheet.put("JobCard", c.get("JobCard"));
                sheet.put("Transaction", c.text("Overtime", "عمل إضافي") + ": " + overtime);
                message = c.text("The day was turned into an overtime", "تم تحويل اليوم إلى عمل إضافي");
            } else {
                sheet.put("Transaction", c.text("Worked hours kept", "اعتماد الساعات المعمولة"));
                message = c.text("The day was updated", "تم تحديث اليوم");
            }
            data.addRecord("timeSheet", c.get("Subordinate"), sheet);
            Map<String, Object> done = new LinkedHashMap<>();
            done.put("Done", type);
            data.updateRecord("timesheetUpdate", text(update.get("serial")), done);
            return message("1", message);
        }));

        // A member's attendance days between FromDate and ToDate.
        s.route("AttendanceHistoryMSSAPI", s.employee((c, e) -> {
            if (!s.isSubordinate(e, c.get("Subordinate"))) {
                return HrServer.error(c.text("You are not authorized", "ليس لديك صلاحية"));
            }
            return s.attendance(c, c.get("Subordinate"));
        }));

        // A member's roster between StartDate and ToDate, a row a day from his weekly "roster" pattern
        // (the one his own roster shows, TimeRoutes).
        s.route("EmployeeRosterMSSAPI", s.employee((c, e) -> {
            List<Map<String, Object>> out = new ArrayList<>();
            Date from = date(c.get("StartDate"));
            Date to = date(c.get("ToDate"));
            List<Map<String, Object>> patterns = data.records("roster", c.get("Subordinate"));
            if (!s.isSubordinate(e, c.get("Subordinate")) || from == null || to == null || patterns.isEmpty()) {
                return out;
            }
            Map<String, Object> pattern = HrData.local(patterns.get(0), c.language());
            Calendar day = Calendar.getInstance();
            day.setTime(from);
            while (!day.getTime().after(to)) {
                String weekDay = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(day.getTime());
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("Date", new SimpleDateFormat("dd/MM/yyyy").format(day.getTime()));
                row.put("WeekDay", new SimpleDateFormat("EEEE", new Locale("2".equals(c.language()) ? "ar" : "en")).format(day.getTime()));
                row.put("ShiftDesc", text(pattern.get(weekDay)));
                row.put("OnCall", weekDay.equals(pattern.get("onCallDay")) ? text(pattern.get("onCall")) : "");
                out.add(row);
                day.add(Calendar.DATE, 1);
            }
            return out;
        }));

        // A member's appraisal results (his own "appraisal" records, ProfileRoutes); their
        // statistics, is GetEmpAppraisalStatisticsAPI of ProfileRoutes, with the Subordinate.
        s.route("EvaluationResultsMSSAPI", s.employee((c, e) -> {
            List<Map<String, Object>> out = new ArrayList<>();
            if (!s.isSubordinate(e, c.get("Subordinate"))) {
                return out;
            }
            for (Map<String, Object> appraisal : data.records("appraisal", c.get("Subordinate"))) {
                if (within(text(appraisal.get("AppraisalDate")), c.get("FromDate"), c.get("ToDate"))) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    for (String key : new String[] {"AppraisalDate", "AppraisalSurvey", "AppraisalSurveyID", "Grading", "Notes", "Result"}) {
                        row.put(key, text(HrData.local(appraisal.get(key), c.language())));
                    }
                    out.add(row);
                }
            }
            return out;
        }));

        // The surveys a report can be asked for: those of the Subordinate's appraisals (of the whole
        // team's when no Subordinate is sent, as the report's pop-up asks).
        s.route("GetSurveyAPI", s.employee((c, e) -> {
            Map<String, Object> out = new LinkedHashMap<>();
            for (HrData.Employee member : data.subordinates(e.employeeCode)) {
                if (!c.get("Subordinate").isEmpty() && !c.get("Subordinate").equals(member.employeeCode)) {
                    continue;
                }
                for (Map<String, Object> appraisal : data.records("appraisal", member.employeeCode)) {
                    out.put(text(appraisal.get("AppraisalSurveyID")), text(HrData.local(appraisal.get("AppraisalSurvey"), c.language())));
                }
            }
            return out;
        }));

        // The appraisal report of a member for a survey, the appraisal dated FromDate to ToDate.
        s.route("GetAppraisalStatisticsAPI", s.employee((c, e) -> {
            Map<String, Object> appraisal = reportAppraisal(data, s, e, c, c.get("Servey"));
            return appraisal == null ? new ArrayList<>() : statistics(data, c, c.get("Subordinate"), appraisal);
        }));

        // The same report as a PDF file.
        s.route("DownloadEvaluationResultsAPI", s.employee((c, e) -> {
            Map<String, Object> appraisal = reportAppraisal(data, s, e, c, c.get("Survey"));
            if (appraisal == null) {
                return message("0", c.text("There is no appraisal for this survey", "لا يوجد تقييم لهذا الاستبيان"));
            }
            return pdf(c, name(data, data.employee(c.get("Subordinate")), "1"), appraisal);
        }));

        // The positions of a member's career path.
        s.route("GetCarrerPathPostionsAPI", s.employee((c, e) -> {
            Map<String, Object> out = new LinkedHashMap<>();
            if (!s.isSubordinate(e, c.get("Subordinate"))) {
                return out;
            }
            for (Map<String, Object> path : data.records("careerPath", c.get("Subordinate"))) {
                Map<String, Object> position = new LinkedHashMap<>();
                position.put("PositionDesc", text(HrData.local(path.get("PositionDesc"), c.language())));
                position.put("PositionSerial", text(path.get("PositionSerial")));
                position.put("CareerSerial", text(path.get("CareerSerial")));
                position.put("sort", String.valueOf(out.size() + 1));
                out.put(String.valueOf(out.size() + 1), position);
            }
            return out;
        }));

        // How far the member is from the position: readiness and the score of each criterion.
        s.route("GetCarrerPathStatisticsAPI", s.employee((c, e) -> {
            Map<String, Object> path = careerPath(data, s, e, c);
            List<Map<String, Object>> out = new ArrayList<>();
            if (path == null) {
                return out;
            }
            Map<String, Object> statistics = new LinkedHashMap<>();
            int sort = 0;
            for (Map.Entry<String, ?> summary : ((Map<String, ?>) path.get("summary")).entrySet()) {
                List<?> pair = (List<?>) summary.getValue();
                statistics.put(summary.getKey(), sorted(text(HrData.local(pair.get(0), c.language())), text(pair.get(1)), ++sort));
            }
            sort = 0;
            for (Map.Entry<String, ?> criterion : ((Map<String, ?>) path.get("criteria")).entrySet()) {
                Map<?, ?> details = (Map<?, ?>) criterion.getValue();
                statistics.put(criterion.getKey(), sorted(text(HrData.local(details.get("title"), c.language())),
                        text(details.get("PercentActual")).replace("%", ""), ++sort));
            }
            statistics.put("Position", text(HrData.local(path.get("PositionDesc"), c.language())));
            statistics.put("CareerSerial", text(path.get("CareerSerial")));
            statistics.put("PositionSerial", text(path.get("PositionSerial")));
            out.add(statistics);
            return out;
        }));

        // The details behind each criterion of the career path.
        s.route("GetCarrerPathDetailsAPI", s.employee((c, e) -> {
            Map<String, Object> path = careerPath(data, s, e, c);
            List<Map<String, Object>> out = new ArrayList<>();
            if (path == null) {
                return out;
            }
            Map<String, Object> details = new LinkedHashMap<>();
            for (Map.Entry<String, ?> criterion : ((Map<String, ?>) path.get("criteria")).entrySet()) {
                Map<String, Object> section = new LinkedHashMap<>();
                for (Map.Entry<?, ?> field : ((Map<?, ?>) criterion.getValue()).entrySet()) {
                    if (field.getKey().equals("items")) {
                        int n = 0;
                        for (Object row : (List<?>) field.getValue()) {
                            section.put(String.valueOf(++n), HrData.local((Map<String, ?>) row, c.language()));
                        }
                    } else if (!field.getKey().equals("title")) {
                        section.put((String) field.getKey(), field.getValue());
                    }
                }
                details.put(criterion.getKey(), section);
            }
            out.add(details);
            return out;
        }));

        // The average cost of training (TrainingType) or of business trips (TripType) between
        // FromDate and ToDate, per employee (GroupLeveL=1), department (2) or section (3) of the team.
        s.route("GetAverageCostOfTrainingAPI", s.employee((c, e) -> averageCost(data, e, c, "trainingCost", c.get("TrainingType"))));
        s.route("GetAverageCostOfTripsAPI", s.employee((c, e) -> averageCost(data, e, c, "tripCost", c.get("TripType"))));

        // The team's leaves, vacations and business trips on each day from FromDate to ToDate, by day: their
        // requests (pending or approved, not rejected or withdrawn) and the leaves and vacations a manager entered.
        s.route("GetCalenderTransAPI", s.employee((c, e) -> {
            Map<String, Object> out = new LinkedHashMap<>();
            Date from = date(c.get("FromDate"));
            Date to = date(c.get("ToDate"));
            if (from == null || to == null) {
                return out;
            }
            for (HrData.Employee member : data.subordinates(e.employeeCode)) {
                for (String[] span : absences(data, member.employeeCode, c)) {
                    Calendar day = Calendar.getInstance();
                    day.setTime(date(span[0]).before(from) ? from : date(span[0]));
                    Date end = date(span[1]) == null ? date(span[0]) : date(span[1]);
                    Date last = end.after(to) ? to : end;
                    for (; !day.getTime().after(last); day.add(Calendar.DATE, 1)) {
                        String key = new SimpleDateFormat("dd/MM/yyyy").format(day.getTime());
                        Map<String, Object> transaction = new LinkedHashMap<>();
                        transaction.put("Employee", item(c.text("Employee", "الموظف"), name(data, member, c.language())));
                        transaction.put("TransactionDate", item(c.text("Date", "التاريخ"), key));
                        transaction.put("TransactionType", item(c.text("Type", "النوع"), span[2]));
                        transaction.put("TransactionDesc", item(c.text("Description", "الوصف"), span[3]));
                        @SuppressWarnings("unchecked")
                        Map<String, Object> ofDay = (Map<String, Object>) out.computeIfAbsent(key, k -> new LinkedHashMap<String, Object>());
                        ofDay.put(String.valueOf(ofDay.size() + 1), transaction);
                    }
                }
            }
            return out;
        }));

        // The job candidates by interview status (Status -1: all, 0 pending, 1 accepted,
        // 2 disregarded, 3 potential, 4 did not attend).
        s.route("GetInterViewStatusAPI", s.employee((c, e) -> {
            Map<String, Object> out = new LinkedHashMap<>();
            String[][] statuses = {{"Pending", "قيد الانتظار"}, {"Accepted", "مقبول"}, {"Disregarded", "مستبعد"},
                    {"Potential", "محتمل"}, {"Did not attend", "لم يحضر"}};
            for (Map<String, Object> candidate : data.records("candidate")) {
                String status = text(candidate.get("Status"));
                if (!c.get("Status").equals("-1") && !c.get("Status").equals(status)) {
                    continue;
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("transactionDate", item(c.text("Interview date", "تاريخ المقابلة"), text(candidate.get("InterviewDate"))));
                row.put("ApplicantName", item(c.text("Applicant", "المتقدم"), text(HrData.local(candidate.get("ApplicantName"), c.language()))));
                row.put("Position", item(c.text("Position", "الوظيفة"), text(HrData.local(candidate.get("Position"), c.language()))));
                row.put("InterViewTemplate", item(c.text("Interview", "المقابلة"), text(HrData.local(candidate.get("InterViewTemplate"), c.language()))));
                row.put("workFlowType", item(c.text("Type", "النوع"), c.text("Interview", "مقابلة")));
                String[] described = statuses[Integer.parseInt(status)];
                row.put("workflowStatusDescription", item(c.text("Status", "الحالة"), c.text(described[0], described[1])));
                row.put("workflowStatus", Integer.parseInt(status));
                row.put("numberOfRecords", 0);
                out.put(text(candidate.get("serial")), row);
            }
            return out;
        }));

        // The manager publishes an announcement to a site, department, section and position
        // (-1: all); it is kept as an "announcement" record for the notification panel.
        s.route("AnnouncementMSSAPI", s.employee((c, e) -> {
            if (c.get("AnnounceTitle").trim().isEmpty() || c.get("AnnounceText").trim().isEmpty()) {
                return message("0", c.text("Enter the title and the text", "أدخل العنوان والنص"));
            }
            if (compareDates(c.get("ToDate"), c.get("FromDate")) < 0) {
                return message("0", c.text("The end date is before the start date", "تاريخ النهاية قبل تاريخ البداية"));
            }
            Map<String, Object> announcement = new LinkedHashMap<>();
            for (String key : new String[] {"Site", "Department", "Section", "Position", "FromDate", "ToDate", "AnnounceTitle", "AnnounceText"}) {
                announcement.put(key, c.get(key));
            }
            announcement.put("PublishedBy", name(data, e, c.language()));
            data.addRecord("announcement", e.employeeCode, announcement);
            return message("1", c.text("The announcement was published", "تم نشر الإعلان"));
        }));
    }

    // ---- helpers ----

    static Map<String, String> message(String status, String message) {
        Map<String, String> out = HrServer.status(status);
        out.put("message", message);
        return out;
    }

    static Map<String, Object> item(String text, String value) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("text", text);
        out.put("value", value);
        return out;
    }

    static Map<String, Object> coded(String text, String value, String code) {
        Map<String, Object> out = item(text, value);
        out.put("code", code);
        return out;
    }

    static Map<String, Object> sorted(String text, String value, int sort) {
        Map<String, Object> out = item(text, value);
        out.put("sort", sort);
        return out;
    }

    static String text(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof Double && ((Double) value) == Math.rint((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return String.valueOf(value);
    }

    static String name(HrData data, HrData.Employee employee, String language) {
        return text(data.profile(employee, language).get("2".equals(language) ? "arabicName" : "englishName"));
    }

    /** The name of a system code of the type, in the language; null when there is no such code. */
    static String codeName(HrData data, String type, String code, String language) {
        Object name = data.systemCodes(type, language).get(code);
        return name == null ? null : text(name);
    }

    static Date date(String text) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
            format.setLenient(false);
            return format.parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    static int compareDates(String a, String b) {
        Date first = date(a);
        Date second = date(b);
        return first == null || second == null ? 0 : first.compareTo(second);
    }

    /** Whether the day falls from "from" to "to"; an empty or unreadable bound does not limit. */
    static boolean within(String day, String from, String to) {
        Date date = date(day);
        Date start = date(from);
        Date end = date(to);
        return date != null && (start == null || !date.before(start)) && (end == null || !date.after(end));
    }

    /** The rows of a SheetPunch ({"1": {TimeSheet}, ...}) in order. */
    @SuppressWarnings("unchecked")
    static Map<String, Map<String, Object>> rows(String json) {
        Map<String, Map<String, Object>> out = new LinkedHashMap<>();
        try {
            Map<String, Object> parsed = new com.google.gson.Gson().fromJson(json, Map.class);
            if (parsed != null) {
                for (Map.Entry<String, Object> row : parsed.entrySet()) {
                    Map<String, Object> fields = new LinkedHashMap<>();
                    for (Map.Entry<String, Object> field : ((Map<String, Object>) row.getValue()).entrySet()) {
                        fields.put(field.getKey(), text(field.getValue()));
                    }
                    out.put(row.getKey(), fields);
                }
            }
        } catch (RuntimeException e) {
            out.clear();
        }
        return out;
    }

    static Map<String, Object> approvalGroup(HrServer.Call c, HrData.Employee member, String day, List<Map<String, Object>> details) {
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("Date", item(c.text("Date", "التاريخ"), day));
        group.put("employeeCode", item(c.text("Employee code", "رقم الموظف"), member.employeeCode));
        group.put("workflowStatusDescription", item(c.text("Status", "الحالة"), c.text("Pending", "قيد الانتظار")));
        group.put("workflowStatus", 0);
        group.put("DayDetails", details);
        group.put("empPicture", "");
        group.put("Sex", "2".equals(text(member.profile.get("sex"))) ? "0" : "1");
        return group;
    }

    static Map<String, Object> pendingUpdate(HrData data, HrServer s, HrData.Employee manager, String member, String day) {
        if (!s.isSubordinate(manager, member)) {
            return null;
        }
        for (Map<String, Object> update : data.records("timesheetUpdate", member)) {
            if (!update.containsKey("Done") && compareDates(day, text(update.get("TransactionDate"))) == 0) {
                return update;
            }
        }
        return null;
    }

    /** [{"FinalResult": {...}, criterion: {"text", "value" (percent), "sort"}, ...}] from the "appraisalItem" records. */
    static List<Map<String, Object>> statistics(HrData data, HrServer.Call c, String member, Map<String, Object> appraisal) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("FinalResult", item(c.text("Final result", "النتيجة النهائية"), text(appraisal.get("Result"))));
        for (Map<String, Object> criterion : data.records("appraisalItem", member)) {
            if (text(appraisal.get("AppraisalSurveyID")).equals(text(criterion.get("survey")))) {
                out.put(text(criterion.get("key")), sorted(text(HrData.local(criterion.get("text"), c.language())),
                        text(criterion.get("value")), Integer.parseInt(text(criterion.get("sort")))));
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(out);
        return list;
    }

    static Map<String, Object> reportAppraisal(HrData data, HrServer s, HrData.Employee manager, HrServer.Call c, String survey) {
        if (!s.isSubordinate(manager, c.get("Subordinate"))) {
            return null;
        }
        for (Map<String, Object> appraisal : data.records("appraisal", c.get("Subordinate"))) {
            if (survey.equals(text(appraisal.get("AppraisalSurveyID")))
                    && within(text(appraisal.get("AppraisalDate")), c.get("FromDate"), c.get("ToDate"))) {
                return appraisal;
            }
        }
        return null;
    }

    static Map<String, Object> careerPath(HrData data, HrServer s, HrData.Employee manager, HrServer.Call c) {
        if (!s.isSubordinate(manager, c.get("Subordinate"))) {
            return null;
        }
        for (Map<String, Object> path : data.records("careerPath", c.get("Subordinate"))) {
            if (c.get("CareerSerial").equals(text(path.get("CareerSerial"))) && c.get("PositionSerial").equals(text(path.get("PositionSerial")))) {
                return path;
            }
        }
        return null;
    }

    /** [{"1": {"text": group, "value": average}}, ...] in the order the groups first appear. */
    static List<Map<String, Object>> averageCost(HrData data, HrData.Employee manager, HrServer.Call c, String kind, String type) {
        Map<String, double[]> sums = new LinkedHashMap<>();
        for (HrData.Employee member : data.subordinates(manager.employeeCode)) {
            Map<String, Object> profile = data.profile(member, c.language());
            for (Map<String, Object> cost : data.records(kind, member.employeeCode)) {
                if (!type.equals(text(cost.get("Type"))) || !within(text(cost.get("Date")), c.get("FromDate"), c.get("ToDate"))) {
                    continue;
                }
                String group;
                if ("2".equals(c.get("GroupLeveL"))) {
                    group = text(profile.get("department"));
                } else if ("3".equals(c.get("GroupLeveL"))) {
                    group = text(HrData.local(cost.get("Section"), c.language()));
                } else {
                    group = name(data, member, c.language());
                }
                double[] sum = sums.computeIfAbsent(group, k -> new double[2]);
                sum[0] += Double.parseDouble(text(cost.get("Cost")));
                sum[1]++;
            }
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<String, double[]> group : sums.entrySet()) {
            Map<String, Object> entry = new LinkedHashMap<>();
            double average = group.getValue()[0] / group.getValue()[1];
            entry.put(String.valueOf(out.size() + 1), item(group.getKey(), String.format(java.util.Locale.ROOT, "%.2f", average)));
            out.add(entry);
        }
        return out;
    }

    /**
     * The member's leaves, vacations and business trips as {first day, last day, type, description}: his "leave",
     * "vacation" and "businessTrip" requests that are not rejected (3) or withdrawn (4, 5), and the leaves (9) and
     * vacations (7) a manager entered for him ("remoteTransaction").
     */
    static List<String[]> absences(HrData data, String member, HrServer.Call c) {
        List<String[]> out = new ArrayList<>();
        String leave = c.text("Leave", "مغادرة");
        String vacation = c.text("Vacation", "إجازة");
        for (Map<String, Object> r : data.records("leave", member)) {
            if (!text(r.get("workflowStatus")).matches("[345]")) {
                out.add(new String[] {text(r.get("leaveDate")), text(r.get("leaveDate")), leave, text(codeName(data, "33", text(r.get("transactionInternalType")), c.language()))});
            }
        }
        for (Map<String, Object> r : data.records("vacation", member)) {
            if (!text(r.get("workflowStatus")).matches("[345]")) {
                out.add(new String[] {text(r.get("fromDate")), text(r.get("toDateSync")), vacation, text(codeName(data, "36", text(r.get("transactionInternalType")), c.language()))});
            }
        }
        for (Map<String, Object> r : data.records("businessTrip", member)) {
            if (text(r.get("workflowStatus")).matches("[345]")) {
                continue;
            }
            String first = "";
            String last = "";
            List<String> places = new ArrayList<>();
            try {
                for (Object each : new com.google.gson.Gson().fromJson(text(r.get("destination")), List.class)) {
                    Map<?, ?> leg = (Map<?, ?>) each;
                    for (Object sent : new Object[] {leg.get("from"), leg.get("to")}) {
                        String day = text(sent);
                        if (date(day) != null) {
                            first = first.isEmpty() || compareDates(day, first) < 0 ? day : first;
                            last = last.isEmpty() || compareDates(day, last) > 0 ? day : last;
                        }
                    }
                    Object city = data.profileList("cities", text(leg.get("to_country")), c.language()).get(text(leg.get("to_city")));
                    places.add(text(city != null ? city : data.profileList("countries", "all", c.language()).get(text(leg.get("to_country")))));
                }
            } catch (RuntimeException unreadable) {
                continue;
            }
            if (!first.isEmpty()) {
                out.add(new String[] {first, last, c.text("Business trip", "مهمة عمل"), String.join(", ", places)});
            }
        }
        for (Map<String, Object> r : data.records("remoteTransaction", member)) {
            String type = text(r.get("RemoteTransType"));
            if (type.equals("9")) {
                out.add(new String[] {text(r.get("TransactionDate")), text(r.get("TransactionDate")), leave, text(codeName(data, "33", text(r.get("TransInternalType")), c.language()))});
            } else if (type.equals("7")) {
                out.add(new String[] {text(r.get("FromDate")), text(r.get("ToDate")), vacation, text(codeName(data, "36", text(r.get("TransInternalType")), c.language()))});
            }
        }
        out.removeIf(span -> date(span[0]) == null);
        return out;
    }

    /** A one-page PDF listing the appraisal. */
    static String pdf(HrServer.Call c, String employee, Map<String, Object> appraisal) {
        StringBuilder lines = new StringBuilder();
        lines.append("Appraisal report: ").append(employee).append(" - ").append(text(HrData.local(appraisal.get("AppraisalSurvey"), "1")));
        lines.append(" - ").append(text(appraisal.get("AppraisalDate"))).append(" - Result ").append(text(appraisal.get("Result")));
        String content = "BT /F1 11 Tf 40 800 Td (" + lines.toString().replaceAll("[()\\\\]", "") + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString();
    }
}
