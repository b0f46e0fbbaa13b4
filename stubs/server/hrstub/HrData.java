// Stand-in of the HR web service for tests and the start: its in-memory data, seeded from stubs/server/seed.json.
package hrstub;

import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * load parses the seed with Gson, turning untyped JSON numbers into Long or Double. The
 * constructor indexes employees by code, where a repeated code keeps the last one, and passes
 * every seeded record through addRecord. Seeded and submitted records therefore share one serial
 * counter, and each record's employeeCode decides its owner. Records, tokens, options and uploaded
 * files live in maps behind the synchronized methods, and records and options come back as copies
 * of each map. requests, team, panelRequests and permissionFields hand out the seed's own maps.
 * local turns any two-element list into its second item for language "2" and into its first
 * otherwise.
 */
public class HrData {

    public static class Company {
        public String companyCode;
        public String branchCode;
        public String sharedKey;
        public String clientID;
        public String BasicColor;
        public String SecondaryColor;
    }

    public static class Employee {
        public String employeeCode;
        public String password;
        public String managerCode;
        public String timeAttendance;
        public List<String> permissionGroups = new ArrayList<>();
        /** Site objects refused to this employee although a group grants them. */
        public List<String> deniedPermissions = new ArrayList<>();
        public Map<String, String> reports = new LinkedHashMap<>();
        public Map<String, String> managerTrans = new LinkedHashMap<>();
        public Map<String, Object> profile = new LinkedHashMap<>();
        String picture;
    }

    static class Seed {
        String version;
        Company company;
        Map<String, List<String>> permissionGroups = new HashMap<>();
        Map<String, Map<String, String>> permissionFields = new HashMap<>();
        List<Employee> employees = new ArrayList<>();
        Map<String, Map<String, Object>> systemCodes = new HashMap<>();
        Map<String, Object> dictionary = new LinkedHashMap<>();
        Map<String, List<Map<String, Object>>> records = new HashMap<>();
        Map<String, Object> team = new LinkedHashMap<>();
        Map<String, Map<String, Map<String, Object>>> profileLists = new HashMap<>();
        Map<String, Object> requests = new LinkedHashMap<>();
        Map<String, List<Map<String, Object>>> panelRequests = new LinkedHashMap<>();
    }

    private final Seed seed;
    private final Map<String, Employee> employees = new LinkedHashMap<>();
    private final Map<String, List<Map<String, Object>>> records = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Map<String, String>> options = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int serial;
    private int fileSerial;

    private HrData(Seed seed) {
        this.seed = seed;
        for (Employee employee : seed.employees) {
            employees.put(employee.employeeCode, employee);
        }
        for (Map.Entry<String, List<Map<String, Object>>> kind : seed.records.entrySet()) {
            for (Map<String, Object> record : kind.getValue()) {
                addRecord(kind.getKey(), (String) record.get("employeeCode"), record);
            }
        }
    }

    public static HrData load(Path seedFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            Seed seed = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
                    .fromJson(reader, Seed.class);
            return new HrData(seed);
        }
    }

    /** A seeded value given as [English, Arabic] becomes the word of the language ("1" or "2"). */
    static Object local(Object value, String language) {
        if (value instanceof List && ((List<?>) value).size() == 2) {
            return ((List<?>) value).get("2".equals(language) ? 1 : 0);
        }
        return value;
    }

    static Map<String, Object> local(Map<String, ?> map, String language) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            out.put(entry.getKey(), local(entry.getValue(), language));
        }
        return out;
    }

    /** The seed's "requests" key: what the request forms look up (RequestsRoutes). */
    public Map<String, Object> requests() {
        return seed.requests;
    }

    /** The seed's "panelRequests" key: requests waiting in the managers' approval lists, by record kind (PanelRoutes). */
    public Map<String, List<Map<String, Object>>> panelRequests() {
        return seed.panelRequests;
    }

    /** The seed's "team" key: what the manager sees of each team member (TeamRoutes). */
    public Map<String, Object> team() {
        return seed.team;
    }

    public Company company() {
        return seed.company;
    }

    public String version() {
        return seed.version;
    }

    public synchronized Employee employee(String employeeCode) {
        return employees.get(employeeCode);
    }

    public synchronized List<String> employeeCodes() {
        return new ArrayList<>(employees.keySet());
    }

    public synchronized List<Employee> subordinates(String managerCode) {
        List<Employee> out = new ArrayList<>();
        for (Employee employee : employees.values()) {
            if (managerCode.equals(employee.managerCode)) {
                out.add(employee);
            }
        }
        return out;
    }

    public boolean isManager(Employee employee) {
        Object flag = employee.profile.get("ISManager");
        return flag != null && "1".equals(String.valueOf(flag));
    }

    public boolean hasAccess(Employee employee, String siteObject) {
        if (employee.deniedPermissions.contains(siteObject)) {
            return false;
        }
        for (String group : employee.permissionGroups) {
            List<String> ids = seed.permissionGroups.get(group);
            if (ids != null && ids.contains(siteObject)) {
                return true;
            }
        }
        return false;
    }

    public Map<String, String> permissionFields(String siteObject) {
        Map<String, String> fields = seed.permissionFields.get(siteObject);
        return fields == null ? new LinkedHashMap<String, String>() : fields;
    }

    public synchronized Map<String, Object> profile(Employee employee, String language) {
        return local(employee.profile, language);
    }

    public synchronized String password(String employeeCode) {
        Employee employee = employees.get(employeeCode);
        return employee == null ? null : employee.password;
    }

    public synchronized void setPassword(String employeeCode, String password) {
        employees.get(employeeCode).password = password;
    }

    public synchronized String picture(String employeeCode) {
        return employees.get(employeeCode).picture;
    }

    public synchronized void setPicture(String employeeCode, String fileName) {
        employees.get(employeeCode).picture = fileName;
    }

    /** The words of the dictionary ids asked for (all of them for null), in the language asked. */
    public Map<String, Object> dictionary(String language, Collection<String> ids) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : seed.dictionary.entrySet()) {
            if (ids == null || ids.contains(entry.getKey())) {
                out.put(entry.getKey(), local(entry.getValue(), language));
            }
        }
        return out;
    }

    public Map<String, Object> systemCodes(String type, String language) {
        Map<String, Object> codes = seed.systemCodes.get(type);
        return codes == null ? new LinkedHashMap<String, Object>() : local(codes, language);
    }

    /** A code list of the profile screens ({code: name}): countries, cities of a country, banks' branches, ... */
    public Map<String, Object> profileList(String list, String key, String language) {
        Map<String, Map<String, Object>> lists = seed.profileLists.get(list);
        Map<String, Object> codes = lists == null ? null : lists.get(key);
        return codes == null ? new LinkedHashMap<String, Object>() : local(codes, language);
    }

    /** Stores what the app submitted; the record gets a "serial" and the employee's code. */
    public synchronized Map<String, Object> addRecord(String kind, String employeeCode, Map<String, ?> fields) {
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("serial", String.valueOf(++serial));
        record.put("employeeCode", employeeCode);
        for (Map.Entry<String, ?> entry : fields.entrySet()) {
            if (!entry.getKey().equals("serial") && !entry.getKey().equals("employeeCode")) {
                record.put(entry.getKey(), entry.getValue());
            }
        }
        records.computeIfAbsent(kind, k -> new ArrayList<>()).add(record);
        return new LinkedHashMap<>(record);
    }

    public synchronized List<Map<String, Object>> records(String kind) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> record : records.getOrDefault(kind, new ArrayList<Map<String, Object>>())) {
            out.add(new LinkedHashMap<>(record));
        }
        return out;
    }

    public synchronized List<Map<String, Object>> records(String kind, String employeeCode) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> record : records(kind)) {
            if (employeeCode.equals(record.get("employeeCode"))) {
                out.add(record);
            }
        }
        return out;
    }

    /** Changes fields of a stored record (an approval, a withdrawal); null when there is none. */
    public synchronized Map<String, Object> updateRecord(String kind, String serial, Map<String, ?> changes) {
        for (Map<String, Object> record : records.getOrDefault(kind, new ArrayList<Map<String, Object>>())) {
            if (serial.equals(record.get("serial"))) {
                record.putAll(changes);
                return new LinkedHashMap<>(record);
            }
        }
        return null;
    }

    public synchronized void setToken(String employeeCode, String token) {
        if (token == null) {
            tokens.remove(employeeCode);
        } else {
            tokens.put(employeeCode, token);
        }
    }

    public synchronized String registeredToken(String employeeCode) {
        return tokens.get(employeeCode);
    }

    public synchronized void putOptions(String employeeCode, Map<String, String> values) {
        options.computeIfAbsent(employeeCode, k -> new LinkedHashMap<>()).putAll(values);
    }

    public synchronized Map<String, String> options(String employeeCode) {
        return new LinkedHashMap<>(options.getOrDefault(employeeCode, new LinkedHashMap<String, String>()));
    }

    /** Keeps an uploaded file; its name is a 10-character serial prefix and the original name (the forms show fileName.substring(10)). */
    public synchronized String storeFile(String originalName, byte[] content) {
        String name = originalName == null ? "file" : originalName.replaceAll(".*[/\\\\]", "");
        String fileName = String.format("%09d_", ++fileSerial) + name;
        files.put(fileName, content);
        return fileName;
    }

    public synchronized byte[] file(String fileName) {
        return files.get(fileName);
    }
}
