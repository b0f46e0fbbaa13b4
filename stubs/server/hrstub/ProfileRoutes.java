// Stand-in of the HR web service for tests and the start: the endpoints of my profile, my transactions and my performance.
package hrstub;

import com.melsalia.jo.kafaa.util.Encryption2;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ProfileRoutes {
    /** Where the service keeps uploaded files (HrServer serves them under this path). */
    private static final String FILES = "/DB/Attachments/";

    private ProfileRoutes() {
    }

    static void register(HrServer s) {
        HrData data = s.data();
        storeSeededFiles(data);

        // ---- code lists of the forms
        s.route("getCountriesAPI", s.company(c -> data.profileList("countries", "all", c.language())));
        s.route("getCountryCitiesAPI", s.company(c -> data.profileList("cities", c.get("countryCode"), c.language())));
        s.route("getBanksBranchAPI", s.company(c -> data.profileList("bankBranches", c.get("Bank"), c.language())));
        s.route("GetCertificatesAPI", s.company(c -> data.profileList("certificates", c.get("CertificateType"), c.language())));
        s.route("GetCoursesAPI", s.company(c -> data.profileList("courses", c.get("CourseType"), c.language())));
        s.route("GetAttachmentPermissionAPI", s.employee((c, e) -> data.systemCodes(c.get("systemCodeType"), c.language())));

        // ---- personal data and photo
        s.route("GetAllPersonalInfoAPI", s.employee((c, e) -> {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map<String, Object> item : local(data.records("personalInfo", e.employeeCode), c)) {
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("text", item.get("text"));
                entry.put("value", item.get("value"));
                entry.put("sort", item.get("sort"));
                out.put(String.valueOf(item.get("key")), entry);
            }
            return out;
        }));
        s.route("UpdatePersonalDataAPI", s.employee((c, e) -> {
            if (c.params.containsKey("Attachment")) {
                if (data.file(c.get("Attachment")) == null) {
                    return message("0", c.text("The picture was not received", "لم يتم استلام الصورة"));
                }
                data.setPicture(e.employeeCode, c.get("Attachment"));
                return message("1", c.text("Your picture has been changed", "تم تغيير صورتك"));
            }
            // each contact detail sent changes its record, or becomes a new record listed after the others
            String[][] contacts = {{"Email", "Email", "E-mail", "البريد الإلكتروني"}, {"Mobile", "mobile", "Mobile", "الهاتف المحمول"}};
            boolean saved = false;
            for (String[] contact : contacts) {
                if (!c.params.containsKey(contact[1])) {
                    continue;
                }
                String value = c.get(contact[1]).trim();
                Map<String, Object> kept = null;
                long sort = 0;
                for (Map<String, Object> item : data.records("personalInfo", e.employeeCode)) {
                    sort = Math.max(sort, (long) Double.parseDouble(str(item.get("sort"))));
                    kept = contact[0].equals(item.get("key")) ? item : kept;
                }
                if (kept != null) {
                    data.updateRecord("personalInfo", str(kept.get("serial")), HrServer.map("value", value));
                    saved = true;
                } else if (!value.isEmpty()) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("key", contact[0]);
                    item.put("text", Arrays.asList(contact[2], contact[3]));
                    item.put("value", value);
                    item.put("sort", sort + 1);
                    data.addRecord("personalInfo", e.employeeCode, item);
                    saved = true;
                }
            }
            if (!saved) {
                return message("0", c.text("No contact details were sent", "لم يتم إرسال أي بيانات اتصال"));
            }
            return message("1", c.text("Your contact details have been updated", "تم تحديث بيانات الاتصال"));
        }));

        // ---- address
        s.route("getChangeAddressRequestAPI", s.employee((c, e) -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> r : newestFirst(data.records("profileAddress", e.employeeCode))) {
                Map<String, Object> a = new LinkedHashMap<>();
                a.put("Country", tv(c.text("Country", "الدولة"), name(data.profileList("countries", "all", c.language()), r.get("country_code"))));
                a.put("City", tv(c.text("City", "المدينة"), name(data.profileList("cities", str(r.get("country_code")), c.language()), r.get("city_code"))));
                a.put("PhoneNumber", tv(c.text("Phone number", "رقم الهاتف"), r.get("telephone")));
                a.put("ZipCode", tv(c.text("Zip code", "الرمز البريدي"), r.get("zip_code")));
                a.put("DetailAddress", tv(c.text("Address", "العنوان"), r.get("detail_address")));
                a.put("fromDate", tv(c.text("From date", "من تاريخ"), r.get("from_date")));
                a.put("notes", tv(c.text("Notes", "ملاحظات"), r.get("notes")));
                workflow(a, r, c);
                out.add(a);
            }
            return out;
        }));
        s.route("ChangeAddressAPI", s.employee((c, e) -> submit(data, "profileAddress", c, e)));

        // ---- bank
        s.route("GetChangeBankRequests", s.employee((c, e) -> {
            List<Map<String, Object>> banks = newestFirst(data.records("profileBank", e.employeeCode));
            if (banks.isEmpty()) {
                return HrServer.status(c.text("No bank data", "لا توجد بيانات بنكية"));
            }
            Map<String, Object> r = banks.get(0);
            Map<String, Object> b = new LinkedHashMap<>();
            Map<String, Object> bank = tv(c.text("Bank", "البنك"), name(data.systemCodes("13", c.language()), r.get("Bank")));
            bank.put("code", str(r.get("Bank")));
            Map<String, Object> branch = tv(c.text("Branch", "الفرع"),
                    name(data.profileList("bankBranches", str(r.get("Bank")), c.language()), r.get("BankBranch")));
            branch.put("code", str(r.get("BankBranch")));
            b.put("NewBank", bank);
            b.put("NewBankBranch", branch);
            b.put("NewAccountNumber", tv(c.text("Account number", "رقم الحساب"), r.get("AccountNumber")));
            b.put("NewIBANNumber", tv(c.text("IBAN", "رقم الآيبان"), r.get("IBAN")));
            b.put("transactionDate", tv(c.text("Date", "التاريخ"), r.get("TransactionDate")));
            b.put("notes", tv(c.text("Notes", "ملاحظات"), r.get("notes")));
            workflow(b, r, c);
            return b;
        }));
        s.route("ChangeBankAPI", s.employee((c, e) -> submit(data, "profileBank", c, e)));

        // ---- certificates
        s.route("GetCertificateRequestsAPI", s.employee((c, e) -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> r : newestFirst(data.records("profileCertificate", e.employeeCode))) {
                String type = str(r.get("CertificateType"));
                Map<String, Object> a = new LinkedHashMap<>();
                a.put("fromDate", tv(c.text("From date", "من تاريخ"), r.get("from_date")));
                a.put("ToDate", tv(c.text("To date", "إلى تاريخ"), r.get("to_date")));
                a.put("CertificateType", tv(c.text("Certificate type", "نوع الشهادة"),
                        other(r, "CertificateType", "CertificateTypeText", data.profileList("certificates", "-1", c.language()))));
                a.put("CertificateName", tv(c.text("Certificate", "الشهادة"),
                        other(r, "CertificateName", "CertificateNameText", data.profileList("certificates", type, c.language()))));
                a.put("grade", tv(c.text("Grade", "العلامة"), r.get("grade")));
                a.put("PassFail", tv(c.text("Passed", "ناجح"), "1".equals(str(r.get("pass_fail"))) ? c.text("Yes", "نعم") : c.text("No", "لا")));
                a.put("Notes", tv(c.text("Notes", "ملاحظات"), r.get("notes")));
                a.put("Attachment", tv(c.text("Attachment", "المرفق"), link("/", r.get("Attachments"))));
                workflow(a, r, c);
                out.add(a);
            }
            return out;
        }));
        s.route("CertificatesRequestAPI", s.employee((c, e) -> submit(data, "profileCertificate", c, e)));

        // ---- education
        s.route("GetEducationUpdateAPI", s.employee((c, e) -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> r : newestFirst(data.records("profileEducation", e.employeeCode))) {
                Map<String, Object> a = new LinkedHashMap<>();
                a.put("fromDate", tv(c.text("From date", "من تاريخ"), r.get("StartDate")));
                a.put("ToDate", tv(c.text("To date", "إلى تاريخ"), r.get("EndDate")));
                a.put("School", tv(c.text("University", "الجامعة"), other(r, "school", "SchoolText", data.systemCodes("54", c.language()))));
                a.put("Major", tv(c.text("Major", "التخصص"), other(r, "major", "MajorText", data.systemCodes("55", c.language()))));
                a.put("Degree", tv(c.text("Degree", "الدرجة العلمية"), other(r, "degree", "DegreeText", data.systemCodes("56", c.language()))));
                a.put("notes", tv(c.text("Notes", "ملاحظات"), r.get("notes")));
                a.put("Attachment", tv(c.text("Attachment", "المرفق"), link("/", r.get("CertificateAttach"))));
                workflow(a, r, c);
                out.add(a);
            }
            return out;
        }));
        s.route("EducationUpdateAPI", s.employee((c, e) -> submit(data, "profileEducation", c, e)));

        // ---- training
        s.route("GetTrainingUpdatesAPI", s.employee((c, e) -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> r : newestFirst(data.records("profileTraining", e.employeeCode))) {
                Map<String, Object> a = new LinkedHashMap<>();
                a.put("fromDate", tv(c.text("From date", "من تاريخ"), r.get("from_date")));
                a.put("ToDate", tv(c.text("To date", "إلى تاريخ"), r.get("to_date")));
                a.put("Coursetype", tv(c.text("Course type", "نوع الدورة"), name(data.profileList("courses", "-1", c.language()), r.get("CourseType"))));
                a.put("CourseAttened", tv(c.text("Course", "الدورة"),
                        name(data.profileList("courses", str(r.get("CourseType")), c.language()), r.get("CourseAttended"))));
                a.put("TrainingHours", tv(c.text("Hours", "الساعات"), r.get("hours")));
                a.put("Cost", tv(c.text("Cost", "التكلفة"), r.get("Cost")));
                a.put("Lecturer", tv(c.text("Lecturer", "المحاضر"), r.get("Lecturer")));
                a.put("Location", tv(c.text("Location", "المكان"), r.get("Location")));
                a.put("notes", tv(c.text("Notes", "ملاحظات"), r.get("notes")));
                workflow(a, r, c);
                out.add(a);
            }
            return out;
        }));
        s.route("UpdateTrainingAPI", s.employee((c, e) -> submit(data, "profileTraining", c, e)));

        // ---- documents in my file
        s.route("GetAttachmentRequestsAPI", s.employee((c, e) -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> r : newestFirst(data.records("profileAttachment", e.employeeCode))) {
                Map<String, Object> a = new LinkedHashMap<>();
                a.put("fromDate", tv(c.text("Date", "التاريخ"), r.get("AttachmentDate")));
                a.put("ExpiryDate", tv(c.text("Expires on", "ينتهي في"), r.get("ExpiresOn")));
                a.put("AttachmentType", tv(c.text("Document type", "نوع الوثيقة"), name(data.systemCodes("52", c.language()), r.get("AttachmentType"))));
                a.put("DocumentNumber", tv(c.text("Document number", "رقم الوثيقة"), r.get("Documentnumber")));
                a.put("Notes", tv(c.text("Description", "الوصف"), r.get("detail_address")));
                // AttachmentsAdapter puts "/" between the server address and this value
                a.put("Attachment", tv(c.text("Attachment", "المرفق"), link("", r.get("AttachedFile"))));
                workflow(a, r, c);
                out.add(a);
            }
            return out;
        }));
        s.route("AttachmentRequestAPI", s.employee((c, e) -> submit(data, "profileAttachment", c, e)));

        // ---- my transactions
        s.route("GetFinancialTransactionsAPI", s.employee((c, e) -> transactions(data, "financialTransaction", c, e)));
        s.route("GetHRTransactionsAPI", s.employee((c, e) -> transactions(data, "hrTransaction", c, e)));

        // ---- my performance
        s.route("evaluationResultsAPI", s.employee((c, e) -> {
            Date from = date(c.get("FromDate"));
            Date to = date(c.get("ToDate"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> r : local(data.records("appraisal", e.employeeCode), c)) {
                Date on = date(str(r.get("AppraisalDate")));
                if (on != null && ((from != null && on.before(from)) || (to != null && on.after(to)))) {
                    continue;
                }
                Map<String, Object> a = new LinkedHashMap<>();
                for (String key : new String[]{"AppraisalDate", "AppraisalSurvey", "AppraisalSurveyID", "Grading", "Result", "Notes"}) {
                    a.put(key, str(r.get(key)));
                }
                out.add(a);
            }
            return out;
        }));
        // the manager's statistics of a team member send Subordinate
        s.route("GetEmpAppraisalStatisticsAPI", s.employee((c, e) -> {
            String code = e.employeeCode;
            String subordinate = c.get("Subordinate");
            if (!subordinate.isEmpty() && !subordinate.equals(code)) {
                if (!s.isSubordinate(e, subordinate)) {
                    return HrServer.error(c.text("You are not authorized", "ليس لديك صلاحية"));
                }
                code = subordinate;
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> r : local(data.records("appraisal", code), c)) {
                if (!str(r.get("AppraisalSurveyID")).equals(c.get("Servey"))) {
                    continue;
                }
                Map<String, Object> statistics = new LinkedHashMap<>();
                statistics.put("FinalResult", tv(c.text("Final result", "النتيجة النهائية"), r.get("Result")));
                for (Map<String, Object> item : local(data.records("appraisalItem", code), c)) {
                    if (str(item.get("survey")).equals(c.get("Servey"))) {
                        Map<String, Object> entry = tv(str(item.get("text")), item.get("value"));
                        entry.put("sort", item.get("sort"));
                        statistics.put(str(item.get("key")), entry);
                    }
                }
                out.add(statistics);
            }
            return out;
        }));
    }

    /** A submitted request: kept as sent, pending (workflow status 1), and listed first. */
    private static Map<String, String> submit(HrData data, String kind, HrServer.Call c, HrData.Employee e) {
        Map<String, String> fields = c.fields();
        fields.put("workflowStatus", "1");
        data.addRecord(kind, e.employeeCode, fields);
        return message("1", c.text("Your request has been sent", "تم إرسال طلبك"));
    }

    private static List<Map<String, Object>> transactions(HrData data, String kind, HrServer.Call c, HrData.Employee e) {
        Date from = date(c.get("FromDate"));
        Date to = date(c.get("ToDate"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : newestFirst(local(data.records(kind, e.employeeCode), c))) {
            Date on = date(str(r.get("TransactionDate")));
            if (on == null || (from != null && on.before(from)) || (to != null && on.after(to))) {
                continue;
            }
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("TransactionType", tv(c.text("Transaction", "الحركة"), r.get("TransactionType")));
            t.put("TransactionDate", tv(c.text("Date", "التاريخ"), r.get("TransactionDate")));
            Map<String, Object> details = new LinkedHashMap<>();
            String[][] labels = {{"Amount", "Amount", "المبلغ"}, {"Position", "Position", "المسمى الوظيفي"},
                    {"Department", "Department", "الدائرة"}, {"Bank", "Bank", "البنك"}, {"PaymentMethod", "Payment method", "طريقة الدفع"}};
            for (String[] label : labels) {
                if (r.containsKey(label[0])) {
                    details.put(label[0], tv(c.text(label[1], label[2]), r.get(label[0])));
                }
            }
            t.put("Details", details);
            Object file = r.get("file");
            t.put("attachment", file == null ? "" : Encryption2.encrypt(FILES + file));
            out.add(t);
        }
        return out;
    }

    /** The files that seeded records name (seedFile) are put in the service's store; the record gets the stored name. */
    private static void storeSeededFiles(HrData data) {
        String[][] kinds = {{"profileCertificate", "Attachments"}, {"profileAttachment", "AttachedFile"},
                {"financialTransaction", "file"}, {"hrTransaction", "file"}};
        for (String[] kind : kinds) {
            for (Map<String, Object> r : data.records(kind[0])) {
                Object original = r.get("seedFile");
                if (original != null && r.get(kind[1]) == null) {
                    String content = "%PDF-1.4\n% " + original + " of employee " + r.get("employeeCode") + "\n";
                    String stored = data.storeFile(String.valueOf(original), content.getBytes(StandardCharsets.UTF_8));
                    data.updateRecord(kind[0], str(r.get("serial")), HrServer.map(kind[1], stored));
                }
            }
        }
    }

    private static Map<String, String> message(String status, String message) {
        Map<String, String> out = HrServer.status(status);
        out.put("message", message);
        return out;
    }

    private static Map<String, Object> tv(String text, Object value) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("text", text);
        out.put("value", value == null ? "" : str(value));
        return out;
    }

    /** Status 1 is pending: the lists mark such rows. */
    private static void workflow(Map<String, Object> out, Map<String, Object> record, HrServer.Call c) {
        boolean pending = "1".equals(str(record.get("workflowStatus")));
        out.put("workflowStatus", pending ? 1 : 2);
        out.put("workflowStatusDescription", tv(c.text("Status", "الحالة"), pending ? c.text("Pending", "قيد الانتظار") : c.text("Approved", "موافق عليه")));
        out.put("transactionDate", tv(c.text("Request date", "تاريخ الطلب"), record.get("TransactionDate")));
    }

    private static String link(String prefix, Object file) {
        String name = file == null ? "" : str(file);
        return name.isEmpty() ? "" : prefix + FILES.substring(1) + name;
    }

    /** The code's name in the list, or the typed text when the code is -1 ("Other..."). */
    private static String other(Map<String, Object> record, String codeKey, String textKey, Map<String, Object> names) {
        String code = str(record.get(codeKey));
        return "-1".equals(code) ? str(record.get(textKey)) : name(names, code);
    }

    private static String name(Map<String, Object> names, Object code) {
        Object name = names.get(str(code));
        return name == null ? "" : str(name);
    }

    private static String str(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof Double && (Double) value == Math.floor((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return String.valueOf(value);
    }

    private static List<Map<String, Object>> local(List<Map<String, Object>> records, HrServer.Call c) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : records) {
            out.add(HrData.local(r, c.language()));
        }
        return out;
    }

    /** Records come oldest first (by serial); the lists show the newest first. */
    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> records) {
        List<Map<String, Object>> out = new ArrayList<>(records);
        out.sort(Comparator.comparing((Map<String, Object> r) -> Integer.parseInt(str(r.get("serial")))));
        Collections.reverse(out);
        return out;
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
