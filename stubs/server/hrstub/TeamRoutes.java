// Stand-in of the HR web service for tests and the start: the endpoints of the manager's services for a team member.
package hrstub;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * My team: the team list and its codes, a member's card and full profile (seed key "team"), the
 * photo change, the HR and financial transactions, and the transfers (location / org unit / position,
 * project, direct manager). A transfer is kept as a "teamChange" record of the member and comes back
 * in his HR transactions.
 */
final class TeamRoutes {
    private TeamRoutes() {
    }

    static void register(HrServer s) {
        HrData data = s.data();

        s.route("GetManagerTeamAPI", s.employee((c, e) -> {
            List<Object> team = new ArrayList<>();
            for (HrData.Employee member : data.subordinates(e.employeeCode)) {
                team.add(card(data, member, c.language()));
            }
            int perPage = number(c.get("resultPerPage"), 15);
            int page = Math.max(1, number(c.get("pageNum"), 1));
            int from = Math.min(team.size(), (page - 1) * perPage);
            return team.subList(from, Math.min(team.size(), from + perPage));
        }));

        // {code: card}: the manager's team; Type=ALL (with the Subordinate) everyone who can become his manager
        s.route("GetManagerTeamCodeAPI", s.employee((c, e) -> {
            Map<String, Object> out = new LinkedHashMap<>();
            if ("ALL".equals(c.get("Type"))) {
                for (String code : data.employeeCodes()) {
                    if (!code.equals(c.get("Subordinate"))) {
                        out.put(code, card(data, data.employee(code), c.language()));
                    }
                }
            } else {
                for (HrData.Employee member : data.subordinates(e.employeeCode)) {
                    out.put(member.employeeCode, card(data, member, c.language()));
                }
            }
            return out;
        }));

        // for a member of the manager's team: what the manager may see and enter for him (PermissionAdmin)
        HrServer.Endpoint managerTrans = s.routes.get("getmanagertransapi");
        s.route("GetManagerTransAPI", c -> {
            HrData.Employee manager = data.employee(c.get("employeeCode"));
            if (manager == null || !s.isSubordinate(manager, c.get("Subordinate"))) {
                return managerTrans.answer(c);
            }
            return member(s, (c2, e, m) -> team(data).get("authority")).answer(c);
        });

        s.route("GetEmployeesManagerAPI", member(s, (c, e, m) -> {
            HrData.Employee boss = data.employee(m.managerCode);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("EmployeeID", boss == null ? "" : boss.employeeCode);
            out.put("EmployeeName", boss == null ? "" : name(data, boss, c.language()));
            return out;
        }));

        // the member's profile as his own screens show it (the routes of MyProfile, answered as the member)
        s.route("GetALLPersonalInfoMSSAPI", member(s, (c, e, m) -> asMember(s, "GetAllPersonalInfoAPI", c, m, new LinkedHashMap<>())));
        s.route("GetAddressMSSAPI", member(s, (c, e, m) -> asMember(s, "getChangeAddressRequestAPI", c, m, new ArrayList<>())));
        s.route("GetCertificatesMSSAPI", member(s, (c, e, m) -> asMember(s, "GetCertificateRequestsAPI", c, m, new ArrayList<>())));
        s.route("GetEducationUpdateMSSAPI", member(s, (c, e, m) -> asMember(s, "GetEducationUpdateAPI", c, m, new ArrayList<>())));
        s.route("GetTrainingUpdatesMSSAPI", member(s, (c, e, m) -> asMember(s, "GetTrainingUpdatesAPI", c, m, new ArrayList<>())));
        // his bank data as his own profile keeps it (the newest approved "profileBank" record), and his allowances
        s.route("GetEmpFinancialInfoMSSAPI", member(s, (c, e, m) -> {
            Map<String, Object> out = new LinkedHashMap<>();
            Map<String, Object> bank = null;
            for (Map<String, Object> r : data.records("profileBank", m.employeeCode)) {
                bank = "2".equals(text(r.get("workflowStatus"))) ? r : bank;
            }
            if (bank != null) {
                String code = text(bank.get("Bank"));
                out.put("Bank", labelled(c.text("Bank", "البنك"), text(data.systemCodes("13", c.language()).get(code))));
                out.put("BankBranch", labelled(c.text("Branch", "الفرع"),
                        text(data.profileList("bankBranches", code, c.language()).get(text(bank.get("BankBranch"))))));
                out.put("AccountNumber", labelled(c.text("Account number", "رقم الحساب"), text(bank.get("AccountNumber"))));
                out.put("IBAN", labelled(c.text("IBAN", "رقم الآيبان"), text(bank.get("IBAN"))));
            }
            Object allowances = section(data, m, "allowances", null, c);
            if (allowances != null) {
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("text", c.text("Allowances", "العلاوات"));
                entry.put("value", allowances);
                out.put("allowances", entry);
            }
            return out;
        }));
        // the seeded requests and the ones entered for him (otherRequestAPI / otherRequestAPIMSS: "otherRequest" records)
        s.route("getOtherRequestsMSSAPI", member(s, (c, e, m) -> {
            List<Object> rows = new ArrayList<>(list(section(data, m, "otherRequests", null, c)));
            for (Map<String, Object> request : data.records("otherRequest", m.employeeCode)) {
                rows.add(requestRow(data, request, c));
            }
            for (Object row : rows) {
                cast(row).put("numberOfRecords", String.valueOf(rows.size()));
            }
            int perPage = number(c.get("resultPerPage"), 15);
            int from = Math.min(rows.size(), (Math.max(1, number(c.get("pageNum"), 1)) - 1) * perPage);
            return rows.subList(from, Math.min(rows.size(), from + perPage));
        }));

        // the member's new photo: uploaded through uploadFileAPI, then named here with the Subordinate
        HrServer.Endpoint ownPersonalData = s.routes.get("updatepersonaldataapi");
        s.route("UpdatePersonalDataAPI", c -> {
            if (c.get("Subordinate").isEmpty()) {
                return ownPersonalData == null ? HrServer.error("apidoesnotexist") : ownPersonalData.answer(c);
            }
            return member(s, (c2, e, m) -> {
                String fileName = c2.get("Attachment");
                if (fileName.isEmpty() || data.file(fileName) == null) {
                    return message("0", c2.text("No picture was received", "لم يتم استلام أي صورة"));
                }
                data.setPicture(m.employeeCode, fileName);
                return message("1", c2.text("The photo was changed", "تم تغيير الصورة"));
            }).answer(c);
        });

        // his transactions as he sees them, and the transfers entered for him
        s.route("GetHRTransactionsMSSAPI", member(s, (c, e, m) -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Object row : list(asMember(s, "GetHRTransactionsAPI", c, m, new ArrayList<>()))) {
                rows.add(cast(row));
            }
            for (Map<String, Object> change : data.records("teamChange", m.employeeCode)) {
                rows.add(changeRow(data, change, c));
            }
            return inRange(rows, c);
        }));
        // his financial transactions as he sees them, and the leaves, vacations and overtime entered for him
        s.route("GetFinancialTransactionsMSSAPI", member(s, (c, e, m) -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Object row : list(asMember(s, "GetFinancialTransactionsAPI", c, m, new ArrayList<>()))) {
                rows.add(cast(row));
            }
            for (Map<String, Object> entry : data.records("remoteTransaction", m.employeeCode)) {
                rows.add(entryRow(data, entry, c));
            }
            return inRange(rows, c);
        }));

        // ChangeLocation: which fields are mandatory, the member's current place, the lists of each level
        s.route("GetHierarchyPermissionAPI", s.employee((c, e) -> team(data).get("hierarchyPermission")));
        s.route("GetEmpHierarchyAPI", s.company(c -> {
            HrData.Employee m = data.employee(c.get("employeeCode"));
            HrData.Employee boss = m == null ? null : data.employee(m.managerCode);
            String password = c.get("password");
            if (m == null || !(password.equals(m.password) || (boss != null && password.equals(boss.password)))) {
                return HrServer.error(c.text("Wrong Username or Password",
                        "لم يتم إدخال اسم المستخدم أو كلمة السر بشكل صحيح"));
            }
            Object hierarchy = memberData(data, m).get("hierarchy");
            return hierarchy == null ? new LinkedHashMap<>() : local(hierarchy, c.language());
        }));
        s.route("GetHierarchyAPI", s.company(c -> {
            List<String> levels = strings(team(data).get("levels"));
            String parent = "";
            for (String level : levels) {
                String code = c.get(level);
                if (code.isEmpty() || code.equals("-1")) {
                    if (level.equals(levels.get(0))) {
                        return data.systemCodes("70", c.language());
                    }
                    Map<String, Object> byParent = cast(cast(team(data).get("hierarchy")).get(level));
                    Object children = byParent == null ? null : byParent.get(parent);
                    return children == null ? new LinkedHashMap<>() : local(children, c.language());
                }
                parent = code;
            }
            return new LinkedHashMap<>();
        }));
        s.route("GetPositionsAPI", s.company(c -> {
            Map<String, Object> positions = cast(team(data).get("positions"));
            Object list = positions.get(c.get("Department"));
            if (list == null) {
                Map<String, Object> all = new LinkedHashMap<>();
                for (Object each : positions.values()) {
                    all.putAll(cast(each));
                }
                list = all;
            }
            return local(list, c.language());
        }));

        // a transfer (ChangeLocation) or, with NewManager, a new direct manager (ChangeDirectManager)
        s.route("ChangeLocationManagerMSSAPI", member(s, (c, e, m) -> {
            boolean managerChange = c.params.containsKey("NewManager");
            if (managerChange ? data.employee(c.get("NewManager")) == null : c.get("ChangeType").equals("-1")) {
                return message("0", c.text("Please fill in the mandatory fields", "الرجاء تعبئة الحقول الإجبارية"));
            }
            Map<String, String> fields = c.fields();
            fields.put("kind", managerChange ? "manager" : "location");
            fields.put("by", e.employeeCode);
            data.addRecord("teamChange", m.employeeCode, fields);
            return message("1", c.text("The transaction was saved", "تم حفظ الحركة"));
        }));
        s.route("ChangeProjectMSSAPI", member(s, (c, e, m) -> {
            if (!data.systemCodes("45", "1").containsKey(c.get("Project"))) {
                return message("0", c.text("Please choose a project", "الرجاء اختيار المشروع"));
            }
            Map<String, String> fields = c.fields();
            fields.put("kind", "project");
            fields.put("by", e.employeeCode);
            data.addRecord("teamChange", m.employeeCode, fields);
            return message("1", c.text("The transaction was saved", "تم حفظ الحركة"));
        }));
    }

    interface MemberEndpoint {
        Object answer(HrServer.Call call, HrData.Employee manager, HrData.Employee member) throws Exception;
    }

    /** Signed in as a manager and asking about one of his team (the Subordinate). */
    static HrServer.Endpoint member(HrServer s, MemberEndpoint endpoint) {
        return s.employee((c, e) -> {
            HrData.Employee m = s.data().employee(c.get("Subordinate"));
            if (m == null || !s.isSubordinate(e, m.employeeCode)) {
                return HrServer.error(c.text("You are not authorized", "ليس لديك صلاحية"));
            }
            return endpoint.answer(c, e, m);
        });
    }

    /** The answer of the member's own endpoint (as if he had asked it), or the given empty answer. */
    static Object asMember(HrServer s, String endpoint, HrServer.Call c, HrData.Employee m, Object empty) throws Exception {
        HrServer.Endpoint own = s.routes.get(endpoint.toLowerCase(java.util.Locale.ROOT));
        if (own == null) {
            return empty;
        }
        Map<String, String> params = new LinkedHashMap<>(c.params);
        params.remove("Subordinate");
        params.put("employeeCode", m.employeeCode);
        params.put("password", m.password);
        return own.answer(new HrServer.Call(endpoint, params, c.files));
    }

    /** A request entered through the miscellaneous request form, as MiscellaneousRequestsAdapter reads it. */
    private static Map<String, Object> requestRow(HrData data, Map<String, Object> request, HrServer.Call c) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("transactionDescription", labelled(c.text("Requested Item", "الطلب"),
                text(data.systemCodes("69", c.language()).get(text(request.get("requestedItem"))))));
        row.put("reason", labelled(c.text("Reason", "السبب"), text(request.get("reason"))));
        row.put("notes", labelled(c.text("Notes", "ملاحظات"), text(request.get("Notes"))));
        row.put("workflowStatusDescription", labelled(c.text("Status", "الحالة"), c.text("Pending", "قيد الانتظار")));
        row.put("workflowStatus", "1");
        String file = text(request.get("Attachment"));
        row.put("attachment", file.isEmpty() ? "" : com.melsalia.jo.kafaa.util.Encryption2.encrypt("/DB/Attachments/" + file));
        return row;
    }

    /** The card of a team member as EmployeeTeam reads it; Image is a path under the server's address. */
    static Map<String, Object> card(HrData data, HrData.Employee m, String language) {
        Map<String, Object> profile = data.profile(m, language);
        Map<String, Object> contact = new LinkedHashMap<>();
        for (Map<String, Object> item : data.records("personalInfo", m.employeeCode)) {
            if ("Email".equals(item.get("key")) || "Mobile".equals(item.get("key"))) {
                contact.put(text(item.get("key")), local(item.get("value"), language));
            }
        }
        HrData.Employee boss = data.employee(m.managerCode);
        String picture = data.picture(m.employeeCode);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("EmployeeID", m.employeeCode);
        out.put("EmployeeName", name(data, m, language));
        out.put("Email", text(contact.get("Email")));
        out.put("Mobile", text(contact.get("Mobile")));
        out.put("Position", text(profile.get("Position")));
        out.put("Department", text(profile.get("department")));
        out.put("Office", text(profile.get("office")));
        out.put("ReportTo", boss == null ? "" : name(data, boss, language));
        out.put("ServicePeriod", text(profile.get("ServicePeriod")));
        out.put("Appraisal", text(profile.get("Appraisal")));
        out.put("Image", picture == null ? "" : "/DB/Attachments/" + picture);
        out.put("Sex", text(profile.get("sex")).replaceAll("\\.0$", ""));
        out.put("Picture", picture == null ? "" : picture);
        return out;
    }

    static String name(HrData data, HrData.Employee m, String language) {
        Map<String, Object> profile = data.profile(m, language);
        return text(profile.get("2".equals(language) ? "arabicName" : "englishName"));
    }

    /** A row of the HR transactions for a transfer that was entered. */
    private static Map<String, Object> changeRow(HrData data, Map<String, Object> change, HrServer.Call c) {
        String kind = text(change.get("kind"));
        Map<String, Object> details = new LinkedHashMap<>();
        String type;
        if (kind.equals("manager")) {
            type = c.text("Direct manager change", "تغيير المدير المباشر");
            HrData.Employee boss = data.employee(text(change.get("NewManager")));
            details.put("NewManager", labelled(c.text("New direct manager", "المدير المباشر الجديد"),
                    boss == null ? "" : name(data, boss, c.language())));
        } else if (kind.equals("project")) {
            type = c.text("Project change", "تغيير المشروع");
            details.put("Project", labelled(c.text("Project", "المشروع"),
                    text(data.systemCodes("45", c.language()).get(text(change.get("Project"))))));
        } else {
            type = text(data.systemCodes("248", c.language()).get(text(change.get("ChangeType"))));
            details.put("Site", labelled(c.text("Site", "الموقع"),
                    text(data.systemCodes("70", c.language()).get(text(change.get("Site"))))));
            Map<String, Object> hierarchy = cast(team(data).get("hierarchy"));
            Map<String, Object> labels = cast(memberData(data, data.employee(text(change.get("employeeCode")))).get("hierarchy"));
            for (String level : strings(team(data).get("levels"))) {
                Map<String, Object> byParent = cast(hierarchy.get(level));
                String code = text(change.get(level));
                if (byParent != null && !code.equals("-1")) {
                    for (Object children : byParent.values()) {
                        Object name = cast(children).get(code);
                        if (name != null) {
                            Object label = labels == null || cast(labels.get(level)) == null ? level : cast(labels.get(level)).get("text");
                            details.put(level, labelled(text(local(label, c.language())), text(local(name, c.language()))));
                        }
                    }
                }
            }
            for (Object positions : cast(team(data).get("positions")).values()) {
                Object name = cast(positions).get(text(change.get("Position")));
                if (name != null) {
                    details.put("Position", labelled(c.text("Position", "الوظيفة"), text(local(name, c.language()))));
                }
            }
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("TransactionDate", labelled(c.text("Date", "التاريخ"), text(change.get("TransactionDate"))));
        row.put("TransactionType", labelled(c.text("Transaction", "الحركة"), type));
        row.put("Notes", labelled(c.text("Notes", "ملاحظات"), text(change.get("Notes"))));
        row.put("Details", details);
        row.put("attachment", "");
        return row;
    }

    /** A row of the financial transactions for a leave (9), vacation (7) or overtime (10) entered by the manager. */
    private static Map<String, Object> entryRow(HrData data, Map<String, Object> entry, HrServer.Call c) {
        String kind = text(entry.get("RemoteTransType"));
        String codes = kind.equals("7") ? "36" : kind.equals("9") ? "33" : "32";
        String date = text(entry.get(entry.containsKey("TransactionDate") ? "TransactionDate" : "transactionDate"));
        Map<String, Object> details = new LinkedHashMap<>();
        if (entry.containsKey("FromDate")) {
            details.put("FromDate", labelled(c.text("From", "من"), text(entry.get("FromDate"))));
            details.put("ToDate", labelled(c.text("To", "إلى"), text(entry.get("ToDate"))));
        }
        if (entry.containsKey("TransactionPeriod")) {
            details.put("TransactionPeriod", labelled(c.text("Period", "المدة"), text(entry.get("TransactionPeriod"))));
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("TransactionDate", labelled(c.text("Date", "التاريخ"), date));
        row.put("TransactionType", labelled(c.text("Transaction", "الحركة"),
                text(data.systemCodes(codes, c.language()).get(text(entry.get("TransInternalType"))))));
        row.put("Notes", labelled(c.text("Notes", "ملاحظات"), text(entry.get("Notes"))));
        row.put("Details", details);
        row.put("attachment", "");
        return row;
    }

    /** The rows whose TransactionDate is from FromDate to ToDate (dd/MM/yyyy), newest first. */
    private static List<Map<String, Object>> inRange(List<Map<String, Object>> rows, HrServer.Call c) {
        Date from = date(c.get("FromDate"));
        Date to = date(c.get("ToDate"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            Date date = date(text(cast(row.get("TransactionDate")).get("value")));
            if (date != null && (from == null || !date.before(from)) && (to == null || !date.after(to))) {
                out.add(row);
            }
        }
        out.sort((a, b) -> date(text(cast(b.get("TransactionDate")).get("value")))
                .compareTo(date(text(cast(a.get("TransactionDate")).get("value")))));
        return out;
    }

    private static Object section(HrData data, HrData.Employee m, String key, Object empty, HrServer.Call c) {
        Object value = memberData(data, m).get(key);
        return value == null ? empty : local(value, c.language());
    }

    static Map<String, Object> team(HrData data) {
        return data.team();
    }

    static Map<String, Object> memberData(HrData data, HrData.Employee m) {
        Map<String, Object> members = cast(team(data).get("members"));
        Map<String, Object> member = members == null ? null : cast(members.get(m.employeeCode));
        return member == null ? new LinkedHashMap<String, Object>() : member;
    }

    /** Every [English, Arabic] pair of strings, at any depth, becomes the word of the language. */
    static Object local(Object value, String language) {
        if (value instanceof List) {
            List<?> list = (List<?>) value;
            if (list.size() == 2 && list.get(0) instanceof String && list.get(1) instanceof String) {
                return list.get("2".equals(language) ? 1 : 0);
            }
            List<Object> out = new ArrayList<>();
            for (Object each : list) {
                out.add(local(each, language));
            }
            return out;
        }
        if (value instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                out.put(String.valueOf(entry.getKey()), local(entry.getValue(), language));
            }
            return out;
        }
        if (value instanceof Long) {
            return String.valueOf(value);
        }
        return value;
    }

    static Map<String, String> message(String status, String message) {
        Map<String, String> out = HrServer.status(status);
        out.put("message", message);
        return out;
    }

    private static Map<String, String> labelled(String text, String value) {
        Map<String, String> out = new LinkedHashMap<>();
        out.put("text", text);
        out.put("value", value);
        return out;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> cast(Object value) {
        return value instanceof Map ? (Map<String, Object>) value : null;
    }

    private static List<Object> list(Object value) {
        return value instanceof List ? new ArrayList<>((List<?>) value) : new ArrayList<>();
    }

    private static List<String> strings(Object value) {
        List<String> out = new ArrayList<>();
        for (Object each : list(value)) {
            out.add(String.valueOf(each));
        }
        return out;
    }

    static String text(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof Number && ((Number) value).doubleValue() == Math.rint(((Number) value).doubleValue())) {
            return String.valueOf(((Number) value).longValue());
        }
        return String.valueOf(value);
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static Date date(String text) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
            format.setLenient(false);
            return format.parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
