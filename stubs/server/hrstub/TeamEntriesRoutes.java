// Stand-in of the HR web service for tests and the start: the endpoints of the manager's entries for a team member.
package hrstub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The manager's entries for a member of his team, kept under the member: "remoteTransaction" (listed in his
 * financial transactions by TeamRoutes), "incident", and the requests "training" and "otherRequest" kept as
 * his own requests are (RequestsRoutes lists them to him; TeamRoutes lists his miscellaneous requests in his
 * profile). His vacation balances (TimeRoutes.balances) and salary slips are worked out from the seed's "vacationBalance"
 * and "salarySlip" records.
 */
final class TeamEntriesRoutes {
    private TeamEntriesRoutes() {
    }

    static void register(HrServer s) {
        HrData data = s.data();

        // A leave (RemoteTransType 9), vacation (7) or overtime (10) entered for a member.
        s.route("RemoteTransactionEntryAPI", s.employee((c, e) -> {
            String member = c.get("Subordinate");
            if (!s.isSubordinate(e, member)) {
                return answer("0", notAuthorized(c));
            }
            data.addRecord("remoteTransaction", member, entered(c, e));
            return answer("1", c.text("The transaction was entered successfully", "تم إدخال الحركة بنجاح"));
        }));

        // The member's balances at the ToDate asked for, of the year asked for (all years for an empty year).
        s.route("VacationBalanceInquiryMSSAPI", s.employee((c, e) -> {
            String member = c.get("Subordinate");
            if (!s.isSubordinate(e, member)) {
                return new ArrayList<>();
            }
            return TimeRoutes.balances(data, c, member);
        }));

        // The member's salary slip of a month (salaryMonth 1-12).
        s.route("getSalarySlipMSSAPI", s.employee((c, e) -> {
            String member = c.get("Subordinate");
            if (!s.isSubordinate(e, member)) {
                return HrServer.status(notAuthorized(c));
            }
            return salarySlip(data, c, member, c.get("salaryYear"), c.get("salaryMonth"));
        }));

        // An incident (category 1 positive, 2 negative) about a member.
        s.route("InsertIncidensLogAPI", s.employee((c, e) -> {
            String member = c.get("Subordinate");
            if (!s.isSubordinate(e, member)) {
                return answer("0", notAuthorized(c));
            }
            data.addRecord("incident", member, entered(c, e));
            return answer("1", c.text("The incident was logged successfully", "تم تسجيل الحادثة بنجاح"));
        }));

        // A training course (with its expenses and an attached business trip) for a member.
        s.route("TrainingRequestMSSAPI", s.employee((c, e) -> {
            String member = c.get("Subordinate");
            Map<String, String> out = new LinkedHashMap<>();
            if (!s.isSubordinate(e, member)) {
                out.put("STATUS", "0");
                out.put("MSG", notAuthorized(c));
                return out;
            }
            data.addRecord("training", member, request(c, e));
            out.put("STATUS", "1");
            out.put("MSG", "");
            return out;
        }));

        // A miscellaneous request for a member.
        s.route("otherRequestAPIMSS", s.employee((c, e) -> {
            String member = c.get("Subordinate");
            if (!s.isSubordinate(e, member)) {
                return answer("0", notAuthorized(c));
            }
            data.addRecord("otherRequest", member, request(c, e));
            return answer("1", c.text("The request was sent successfully", "تم إرسال الطلب بنجاح"));
        }));
    }

    /** A request raised for the member: kept as his own requests are (RequestsRoutes), pending, dated today. */
    private static Map<String, String> request(HrServer.Call c, HrData.Employee manager) {
        Map<String, String> fields = entered(c, manager);
        fields.put("workflowStatus", "1");
        fields.put("requestDate", today());
        return fields;
    }

    /** What the manager submitted, kept under the member; "enteredBy" is the manager. */
    private static Map<String, String> entered(HrServer.Call c, HrData.Employee manager) {
        Map<String, String> fields = c.fields();
        fields.remove("Subordinate");
        fields.put("enteredBy", manager.employeeCode);
        return fields;
    }

    private static Map<String, String> answer(String status, String message) {
        Map<String, String> out = HrServer.status(status);
        out.put("message", message);
        return out;
    }

    private static String today() {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.ROOT).format(new Date());
    }

    private static String notAuthorized(HrServer.Call c) {
        return c.text("You are not authorized", "ليس لديك صلاحية");
    }

    /** The seeded items of the month in the shape SalarySlipDetailsActivity reads; a status text when there are none. */
    static Map<String, Object> salarySlip(HrData data, HrServer.Call c, String employeeCode, String year, String month) {
        Map<String, Object> items = new LinkedHashMap<>();
        double income = 0;
        double deductions = 0;
        for (Map<String, Object> item : data.records("salarySlip", employeeCode)) {
            if (year.equals(item.get("salaryYear")) && month.equals(item.get("salaryMonth"))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("description", HrData.local(item.get("description"), c.language()));
                row.put("value", item.get("value"));
                row.put("status", item.get("status"));
                items.put(String.valueOf(items.size() + 1), row);
                double value = Double.parseDouble(String.valueOf(item.get("value")));
                if (value > 0) {
                    income += value;
                } else {
                    deductions += value;
                }
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        if (items.isEmpty()) {
            out.put("status", c.text("There is no salary slip for this month", "لا توجد قسيمة راتب لهذا الشهر"));
            return out;
        }
        out.put("status", "1");
        out.put("decimalDigits", "3");
        out.put("Total_Income", String.format(Locale.ROOT, "%.3f", income));
        out.put("Total_Deductions", String.format(Locale.ROOT, "%.3f", deductions));
        out.put("salarySlipItems", items);
        return out;
    }
}
