// Stand-in of the HR web service for tests and the start: the endpoints of the notification panel.
package hrstub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PanelRoutes {
    private PanelRoutes() {
    }

    /** The record kinds of the requests that go through the workflow (RequestsRoutes keeps them), and the field of each one's file. */
    private static final Map<String, String> REQUESTS = new LinkedHashMap<>();

    static {
        REQUESTS.put("leave", "Support_documents");
        REQUESTS.put("vacation", "Support_documents");
        REQUESTS.put("overtime", "Attachment");
        REQUESTS.put("loan", "SupportDocuments");
        REQUESTS.put("financialClaim", "Attachment");
        REQUESTS.put("training", "image");
        REQUESTS.put("otherRequest", "Attachment");
        REQUESTS.put("businessTrip", "image");
    }

    static void register(HrServer s) {
        HrData data = s.data();
        for (Map.Entry<String, List<Map<String, Object>>> kind : data.panelRequests().entrySet()) {
            for (Map<String, Object> request : kind.getValue()) {
                data.addRecord(kind.getKey(), (String) request.get("employeeCode"), request);
            }
        }

        // The team's requests waiting for the manager's approval, or for his recommendation
        // (recommended=1), all or one member's (Subordinate); workflow serial = the request's serial.
        s.route("getWorkflowsAPI", s.employee((c, e) -> {
            boolean recommendations = "1".equals(c.get("recommended"));
            List<String[]> waiting = new ArrayList<>();
            for (String kind : REQUESTS.keySet()) {
                for (Map<String, Object> r : data.records(kind)) {
                    String code = (String) r.get("employeeCode");
                    boolean asked = !str(r.get("recommendBy")).isEmpty() && !r.containsKey("recommendation");
                    if ("1".equals(str(r.get("workflowStatus"))) && s.isSubordinate(e, code)
                            && (c.get("Subordinate").isEmpty() || c.get("Subordinate").equals(code))
                            && (recommendations ? asked && e.employeeCode.equals(r.get("recommendBy")) : !asked)) {
                        waiting.add(new String[] {kind, (String) r.get("serial")});
                    }
                }
            }
            Map<String, Object> out = new LinkedHashMap<>();
            for (String[] w : page(waiting, c)) {
                Map<String, Object> r = null;
                for (Map<String, Object> record : data.records(w[0])) {
                    if (w[1].equals(record.get("serial"))) {
                        r = record;
                    }
                }
                out.put(w[1], workflow(data, w[0], r, waiting.size(), c));
            }
            return out;
        }));

        // Approve (2; -3 for a committee) or reject (3); with "recommended" it is the
        // recommendation (1 recommended, 0 not). A withdrawal (8) goes on to the route that was there.
        HrServer.Endpoint before = s.routes.get("workflowapprovalapi");
        HrServer.Endpoint approval = s.employee((c, e) -> {
            String action = c.get("approvalAction");
            if (!action.equals("2") && !action.equals("-3") && !action.equals("3")) {
                return null;
            }
            for (String kind : REQUESTS.keySet()) {
                for (Map<String, Object> r : data.records(kind)) {
                    if (c.get("workflowSerial").equals(r.get("serial")) && s.isSubordinate(e, (String) r.get("employeeCode"))) {
                        if (!"1".equals(str(r.get("workflowStatus")))) {
                            return HrServer.status(c.text("This request is no longer waiting for you", "لم يعد هذا الطلب بانتظارك"));
                        }
                        Map<String, String> changes = new LinkedHashMap<>();
                        if (c.params.containsKey("recommended")) {
                            changes.put("recommendation", c.get("recommended"));
                            changes.put("recommendationNotes", c.get("notes"));
                        } else {
                            changes.put("workflowStatus", action.equals("3") ? "3" : "2");
                            changes.put("approvedBy", e.employeeCode);
                            changes.put("approvalNotes", c.get("notes"));
                        }
                        data.updateRecord(kind, (String) r.get("serial"), changes);
                        return HrServer.status("1");
                    }
                }
            }
            return HrServer.status(c.text("This request is no longer waiting for you", "لم يعد هذا الطلب بانتظارك"));
        });
        s.route("workflowApprovalAPI", c -> {
            Object answer = approval.answer(c);
            if (answer != null) {
                return answer;
            }
            return before == null ? HrServer.error("apidoesnotexist") : before.answer(c);
        });

        // The vacations of the employee that ended and wait for the return date.
        s.route("GetVacationResumptionAPI", s.employee((c, e) -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> due : data.records("vacationResumptionDue", e.employeeCode)) {
                if (!"1".equals(due.get("resumed"))) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("TransID", due.get("TransID"));
                    row.put("EmployeeName", name(data, e.employeeCode, c));
                    row.put("VacationType", due.get("VacationType"));
                    row.put("VacationDesc", HrData.local(due.get("VacationDesc"), c.language()));
                    row.put("VacStartDate", due.get("VacStartDate"));
                    row.put("VacEndDate", due.get("VacEndDate"));
                    out.add(row);
                }
            }
            return out;
        }));
        s.route("VacationResumptionAPI", s.employee((c, e) -> {
            Map<String, Object> due = null;
            for (Map<String, Object> vacation : data.records("vacationResumptionDue", e.employeeCode)) {
                if (vacation.get("VacStartDate").equals(c.get("VacationDate"))
                        && vacation.get("VacationType").equals(c.get("VacationType")) && !"1".equals(vacation.get("resumed"))) {
                    due = vacation;
                }
            }
            if (due == null) {
                return answer("0", c.text("There is no vacation to resume", "لا توجد إجازة للعودة منها"));
            }
            data.updateRecord("vacationResumptionDue", (String) due.get("serial"), HrServer.map("resumed", "1"));
            data.addRecord("vacationResumption", e.employeeCode, c.fields());
            return answer("1", c.text("Your return date was sent", "تم إرسال تاريخ العودة"));
        }));

        // The business trips of the employee that ended; the return goes to the manager.
        s.route("GetBusinessTripResumptionAPI", s.employee((c, e) -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> due : data.records("tripResumptionDue", e.employeeCode)) {
                if (!"1".equals(due.get("resumed"))) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("Serial", due.get("serial"));
                    row.put("EmployeeName", name(data, e.employeeCode, c));
                    row.put("TripType", HrData.local(due.get("TripType"), c.language()));
                    row.put("TripTypeCode", due.get("TripTypeCode"));
                    row.put("Destination", HrData.local(due.get("Destination"), c.language()));
                    row.put("StartDate", due.get("StartDate"));
                    row.put("EndDate", due.get("EndDate"));
                    row.put("ReumptionDate", due.get("ReumptionDate"));
                    out.add(row);
                }
            }
            return out;
        }));
        s.route("TripResumptionAPI", s.employee((c, e) -> {
            Map<String, Object> due = null;
            for (Map<String, Object> trip : data.records("tripResumptionDue", e.employeeCode)) {
                if (trip.get("StartDate").equals(c.get("StartDate")) && trip.get("EndDate").equals(c.get("EndDate"))
                        && !"1".equals(trip.get("resumed"))) {
                    due = trip;
                }
            }
            if (due == null) {
                return answer("0", c.text("There is no business trip to resume", "لا توجد مهمة عمل للعودة منها"));
            }
            data.updateRecord("tripResumptionDue", (String) due.get("serial"), HrServer.map("resumed", "1"));
            Map<String, Object> resumption = new LinkedHashMap<>(c.fields());
            resumption.put("Destination", due.get("Destination"));
            resumption.put("TripTypeName", due.get("TripType"));
            resumption.put("status", "0");
            data.addRecord("tripResumption", e.employeeCode, resumption);
            return answer("1", c.text("Your return date was sent to your manager", "تم إرسال تاريخ العودة إلى مديرك"));
        }));

        // The manager's list of the team's returns from business trips, and the approval (update=1).
        s.route("businessTripResumptionAPI", s.employee((c, e) -> {
            if ("1".equals(c.get("update"))) {
                Map<String, Object> resumption = null;
                for (Map<String, Object> r : data.records("tripResumption")) {
                    if (r.get("serial").equals(c.get("wf_serial")) && s.isSubordinate(e, (String) r.get("employeeCode"))) {
                        resumption = r;
                    }
                }
                if (resumption == null || !"0".equals(resumption.get("status"))) {
                    return HrServer.status(c.text("This return is no longer waiting for you", "لم تعد هذه العودة بانتظارك"));
                }
                Map<String, String> changes = new LinkedHashMap<>();
                changes.put("status", c.get("status"));
                changes.put("approvedBy", e.employeeCode);
                changes.put("approvalNotes", c.get("notes"));
                data.updateRecord("tripResumption", (String) resumption.get("serial"), changes);
                return HrServer.status("1");
            }
            List<Map<String, Object>> pending = new ArrayList<>();
            for (Map<String, Object> r : data.records("tripResumption")) {
                if ("0".equals(r.get("status")) && s.isSubordinate(e, (String) r.get("employeeCode"))) {
                    pending.add(r);
                }
            }
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map<String, Object> r : page(pending, c)) {
                String code = (String) r.get("employeeCode");
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("internal_serial", r.get("serial"));
                row.put("allowedActions", "0");
                row.put("employeeName", labelled(c.text("Employee", "الموظف"), name(data, code, c)));
                row.put("transactionType", labelled(c.text("Transaction", "الحركة"),
                        c.text("Return from business trip", "العودة من مهمة عمل")));
                row.put("transactionDate", labelled(c.text("Return date", "تاريخ العودة"), r.get("ResumptionDate")));
                row.put("destination", labelled(c.text("Destination", "الوجهة"), HrData.local(r.get("Destination"), c.language())));
                row.put("tripType", labelled(c.text("Trip type", "نوع المهمة"), HrData.local(r.get("TripTypeName"), c.language())));
                row.put("tripDates", labelled(c.text("Trip dates", "تاريخ المهمة"), r.get("StartDate") + " - " + r.get("EndDate")));
                row.put("Sex", sex(data, code));
                row.put("empPicture", "");
                row.put("numberOfRecords", String.valueOf(pending.size()));
                out.put((String) r.get("serial"), row);
            }
            return out;
        }));

        // The announcements, newest first: the company's and those the managers published
        // (AnnouncementMSSAPI) to the employee's site, department, section and position (-1: all), that are in
        // force on a day from FromDate to ToDate (today when the app sends no dates, as the panel does).
        s.route("GetAnnouncementAPI", s.employee((c, e) -> {
            String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
            String from = c.get("FromDate").isEmpty() ? today : c.get("FromDate");
            String to = c.get("ToDate").isEmpty() ? from : c.get("ToDate");
            Map<String, Object> out = new LinkedHashMap<>();
            List<Map<String, Object>> announcements = data.records("announcement");
            for (int i = announcements.size() - 1; i >= 0; i--) {
                Map<String, Object> a = announcements.get(i);
                if (!reaches(data, a, e.employeeCode) || ManagerRoutes.compareDates(str(a.get("FromDate")), to) > 0
                        || ManagerRoutes.compareDates(str(a.get("ToDate")), from) < 0) {
                    continue;
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("Title", HrData.local(a.get("AnnounceTitle"), c.language()));
                row.put("Description", HrData.local(a.get("AnnounceText"), c.language()));
                out.put((String) a.get("serial"), row);
            }
            return out;
        }));

        // The open polls, or the closed ones page by page (oldRec=1), and the vote.
        s.route("getVotesAPI", s.employee((c, e) -> {
            boolean old = "1".equals(c.get("oldRec"));
            List<Map<String, Object>> polls = new ArrayList<>();
            for (Map<String, Object> poll : data.records("poll")) {
                if (old == "1".equals(poll.get("closed"))) {
                    polls.add(poll);
                }
            }
            int count = polls.size();
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map<String, Object> poll : old ? page(polls, c) : polls) {
                out.put((String) poll.get("voteID"), poll(data, poll, e.employeeCode, c, count));
            }
            return out;
        }));
        s.route("voteAPI", s.employee((c, e) -> {
            Map<String, Object> poll = null;
            for (Map<String, Object> p : data.records("poll")) {
                if (p.get("voteID").equals(c.get("voteID")) && !"1".equals(p.get("closed"))) {
                    poll = p;
                }
            }
            if (poll == null) {
                return HrServer.status(c.text("This poll is closed", "هذا التصويت مغلق"));
            }
            boolean known = false;
            for (Map<String, Object> option : options(poll)) {
                known |= String.valueOf(option.get("value")).equals(c.get("vote"));
            }
            if (!known) {
                return HrServer.status(c.text("Please choose an answer", "الرجاء اختيار إجابة"));
            }
            Map<String, Object> earlier = vote(data, c.get("voteID"), e.employeeCode);
            if (earlier != null) {
                // the app sends the same vote twice (once more for its log): it is counted once
                return HrServer.status(String.valueOf(earlier.get("vote")).equals(c.get("vote")) ? "1"
                        : c.text("You have already voted", "لقد قمت بالتصويت مسبقاً"));
            }
            Map<String, String> vote = new LinkedHashMap<>();
            vote.put("voteID", c.get("voteID"));
            vote.put("vote", c.get("vote"));
            data.addRecord("vote", e.employeeCode, vote);
            return HrServer.status("1");
        }));
    }

    /** A waiting request as the approval lists read it: plain keys and {text, value} pairs that the row shows. */
    private static Map<String, Object> workflow(HrData data, String kind, Map<String, Object> r, int total, HrServer.Call c) {
        String lang = c.language();
        String code = (String) r.get("employeeCode");
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("workflowBranchCode", data.company().branchCode);
        row.put("app_serial", r.get("serial"));
        row.put("committeeType", "0");
        row.put("empPicture", "");
        row.put("Sex", sex(data, code));
        row.put("numberOfRecords", String.valueOf(total));
        row.put("workflowEmployeeName", labelled(c.text("Employee", "الموظف"), name(data, code, c)));
        String type;
        String desc;
        switch (kind) {
            case "leave":
                type = c.text("Leave", "مغادرة") + " - " + code(data, "33", r.get("transactionInternalType"), lang);
                desc = str(r.get("leaveDate"));
                row.put("leaveTime", labelled(c.text("Time", "الوقت"), time(r, "fromHour", "fromMinute", "fromAMPM")
                        + " - " + time(r, "toHour", "toMinute", "toAMPM")));
                break;
            case "vacation":
                type = c.text("Vacation", "إجازة") + " - " + code(data, "36", r.get("transactionInternalType"), lang);
                desc = str(r.get("fromDate")) + " - " + str(r.get("toDateSync"));
                row.put("resumeDate", labelled(c.text("Resume date", "تاريخ المباشرة"), str(r.get("resumeDate"))));
                break;
            case "overtime":
                type = c.text("Overtime", "عمل إضافي") + " - " + code(data, "32", r.get("trans_internal_type"), lang);
                desc = str(r.get("overtime_date"));
                row.put("overtimeTime", labelled(c.text("Time", "الوقت"), time(r, "f_hour", "f_min", "f_AmPm")
                        + " - " + time(r, "t_hour", "t_min", "t_AmPm")));
                break;
            case "loan":
                type = c.text("Loan", "سلفة") + " - " + code(data, "37", r.get("transactionInternalType"), lang);
                desc = str(r.get("loanDate"));
                row.put("loanAmount", labelled(c.text("Amount", "القيمة"), str(r.get("loanAmount"))));
                row.put("noOfPayment", labelled(c.text("Number of payments", "عدد الدفعات"), str(r.get("noOfPayment"))));
                break;
            case "financialClaim":
                type = c.text("Financial claim", "مطالبة مالية") + " - " + code(data, "238", r.get("expense_type"), lang);
                desc = str(r.get("request_date"));
                row.put("amount", labelled(c.text("Amount", "القيمة"), str(r.get("amount"))));
                break;
            case "training":
                type = c.text("Training", "تدريب");
                desc = str(r.get("requestDate"));
                break;
            case "otherRequest":
                type = c.text("Other request", "طلب آخر");
                desc = str(r.get("requestDate"));
                break;
            default:
                type = c.text("Business trip", "مهمة عمل") + " - " + code(data, "240", r.get("tripType"), lang);
                desc = str(r.get("requestDate"));
                break;
        }
        row.put("workFlowType", labelled(c.text("Request", "الطلب"), type));
        row.put("recordDesc", desc);
        row.put("notes", labelled(c.text("Notes", "ملاحظات"), str(r.get(r.containsKey("Notes") ? "Notes" : "notes"))));
        row.put("requestDate", labelled(c.text("Request date", "تاريخ الطلب"), str(r.get("requestDate"))));
        String file = str(r.get(REQUESTS.get(kind)));
        row.put("attachment", file.isEmpty() ? "" : com.melsalia.jo.kafaa.util.Encryption.encrypt("/DB/Attachments/" + file));
        return row;
    }

    private static String time(Map<String, Object> r, String hour, String minute, String amPm) {
        String h = str(r.get(hour));
        return h.isEmpty() ? "" : h + ":" + str(r.get(minute)) + " " + str(r.get(amPm));
    }

    /** The name of a system code in the language; the code itself when it is not seeded. */
    private static String code(HrData data, String type, Object code, String lang) {
        Object name = data.systemCodes(type, lang).get(str(code));
        return name == null ? str(code) : str(name);
    }

    static String str(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /** Whether an announcement is for the employee: his own, or one whose targets (Site ... Position) he is in. */
    private static boolean reaches(HrData data, Map<String, Object> announcement, String employeeCode) {
        if (employeeCode.equals(announcement.get("employeeCode"))) {
            return true;
        }
        Map<String, Object> hierarchy = map(map(map(data.team().get("members")).get(employeeCode)).get("hierarchy"));
        for (String level : new String[] {"Site", "Department", "Section", "Position"}) {
            String target = str(announcement.get(level));
            if (!target.isEmpty() && !target.equals("-1") && !target.equals(str(map(hierarchy.get(level)).get("code")))) {
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object value) {
        return value instanceof Map ? (Map<String, Object>) value : new LinkedHashMap<String, Object>();
    }

    static Map<String, String> answer(String status, String message) {
        Map<String, String> out = HrServer.status(status);
        out.put("message", message);
        return out;
    }

    static Map<String, Object> labelled(String text, Object value) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("text", text);
        out.put("value", value == null ? "" : value);
        return out;
    }

    static Object name(HrData data, String code, HrServer.Call c) {
        HrData.Employee employee = data.employee(code);
        if (employee == null) {
            return "";
        }
        return employee.profile.get("2".equals(c.language()) ? "arabicName" : "englishName");
    }

    /** "0" for a woman, as the approval rows read it (the profile's sex is 2 for a woman). */
    static String sex(HrData data, String code) {
        HrData.Employee employee = data.employee(code);
        return employee != null && "2".equals(String.valueOf(employee.profile.get("sex"))) ? "0" : "1";
    }

    /** The page asked for (pageNum, resultPerPage; page 1 and 15 rows when not sent). */
    static <T> List<T> page(List<T> all, HrServer.Call c) {
        int size = number(c.get("resultPerPage"), 15);
        int page = number(c.get("pageNum"), 1);
        int from = Math.min(all.size(), (page - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static int number(String text, int otherwise) {
        try {
            int n = Integer.parseInt(text.trim());
            return n > 0 ? n : otherwise;
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> options(Map<String, Object> poll) {
        return (List<Map<String, Object>>) poll.get("options");
    }

    private static Map<String, Object> vote(HrData data, String voteID, String employeeCode) {
        for (Map<String, Object> vote : data.records("vote", employeeCode)) {
            if (voteID.equals(vote.get("voteID"))) {
                return vote;
            }
        }
        return null;
    }

    /** A poll as getVotesAPI gives it: the options with the share of the votes (seeded and cast) in percent. */
    private static Map<String, Object> poll(HrData data, Map<String, Object> poll, String employeeCode, HrServer.Call c, int records) {
        List<Map<String, Object>> options = options(poll);
        double[] counts = new double[options.size()];
        double total = 0;
        for (int i = 0; i < options.size(); i++) {
            counts[i] = Double.parseDouble(String.valueOf(options.get(i).get("count")));
        }
        for (Map<String, Object> vote : data.records("vote")) {
            if (poll.get("voteID").equals(vote.get("voteID"))) {
                for (int i = 0; i < options.size(); i++) {
                    if (String.valueOf(options.get(i).get("value")).equals(vote.get("vote"))) {
                        counts[i]++;
                    }
                }
            }
        }
        for (double count : counts) {
            total += count;
        }
        Map<String, Object> mine = vote(data, (String) poll.get("voteID"), employeeCode);
        String selected = "0";
        Map<String, Object> questions = new LinkedHashMap<>();
        for (int i = 0; i < options.size(); i++) {
            Map<String, Object> option = new LinkedHashMap<>();
            option.put("option", HrData.local(options.get(i).get("option"), c.language()));
            option.put("value", String.valueOf(options.get(i).get("value")));
            option.put("voteResult", String.valueOf(total == 0 ? 0 : Math.round(counts[i] * 1000 / total) / 10.0));
            questions.put("option" + (i + 1), option);
            if (mine != null && option.get("value").equals(mine.get("vote"))) {
                selected = String.valueOf(i);
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("startDate", poll.get("startDate"));
        out.put("endDate", poll.get("endDate"));
        out.put("question", HrData.local(poll.get("question"), c.language()));
        out.put("voteScale", String.valueOf(options.size()));
        out.put("selectedAnswer", selected);
        out.put("voteAnswered", mine == null ? "0" : "1");
        out.put("hideVoteResult", poll.get("hideVoteResult"));
        out.put("votes", String.valueOf((long) total));
        out.put("numberOfRecords", String.valueOf(records));
        out.put("questions", questions);
        return out;
    }
}
