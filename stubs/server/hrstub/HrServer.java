// Stand-in of the HR web service for tests and the start: answers <url>/DB/Include/API-V2/<name>.php on 127.0.0.1.
package hrstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.melsalia.jo.kafaa.util.Encryption;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HrServer {

    /** One endpoint: its answer is sent as JSON (a String is sent as it is). */
    public interface Endpoint {
        Object answer(Call call) throws Exception;
    }

    interface EmployeeEndpoint {
        Object answer(Call call, HrData.Employee employee) throws Exception;
    }

    /** A received request: the endpoint's name, the decoded parameters and the uploaded files. */
    public static class Call {
        public final String endpoint;
        public final Map<String, String> params;
        public final List<Part> files;

        Call(String endpoint, Map<String, String> params, List<Part> files) {
            this.endpoint = endpoint;
            this.params = params;
            this.files = files;
        }

        public String get(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }

        public String language() {
            return "2".equals(params.get("language")) ? "2" : "1";
        }

        public String text(String english, String arabic) {
            return "2".equals(language()) ? arabic : english;
        }

        /** The parameters without the connection and sign-in ones: what the app submitted. */
        public Map<String, String> fields() {
            Map<String, String> out = new LinkedHashMap<>(params);
            for (String key : CONNECTION_KEYS) {
                out.remove(key);
            }
            return out;
        }
    }

    public static class Part {
        public String name;
        public String fileName;
        public byte[] data;
    }

    static final List<String> CONNECTION_KEYS = Arrays.asList("language", "companyCode", "branchCode", "sharedKey",
            "employeeCode", "password", "sourceChannel", "return");

    private static final Pattern API = Pattern.compile("(?i)/+DB/+Include/+API-V2/+(\\w+)\\.php");
    private static final String FILES = "/DB/Attachments/";

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HrData data;
    final Map<String, Endpoint> routes = new HashMap<>();
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    private HrServer(HrData data) {
        this.data = data;
        routes();
        HomeRoutes.register(this);
        ProfileRoutes.register(this);
        RequestsRoutes.register(this);
        TimeRoutes.register(this);
        PanelRoutes.register(this);
        TeamRoutes.register(this);
        TeamEntriesRoutes.register(this);
        ManagerRoutes.register(this);
    }

    /** Starts on 127.0.0.1 (port 0: a free port) with stubs/server/seed.json (or -Dhrstub.seed). */
    public static HrServer start(int port) throws IOException {
        return start(port, Paths.get(System.getProperty("hrstub.seed", "stubs/server/seed.json")));
    }

    public static HrServer start(int port, Path seed) throws IOException {
        HrServer hr = new HrServer(HrData.load(seed));
        hr.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        hr.executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "hrstub");
            thread.setDaemon(true);
            return thread;
        });
        hr.server.setExecutor(hr.executor);
        hr.server.createContext("/", hr::serve);
        hr.server.start();
        return hr;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("hrstub.port", 0);
        HrServer hr = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        HrData.Company company = hr.data.company();
        System.out.println("HR web service stand-in at " + hr.url() + "  (company " + company.companyCode
                + ", branch " + company.branchCode + ")");
        Thread.currentThread().join();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public HrData data() {
        return data;
    }

    /** Adds or replaces an endpoint; the name is matched case-insensitively. */
    public void route(String endpoint, Endpoint answer) {
        routes.put(endpoint.toLowerCase(Locale.ROOT), answer);
    }

    /** The endpoint that answers the name (matched case-insensitively), or null. */
    public Endpoint endpoint(String name) {
        return routes.get(name.toLowerCase(Locale.ROOT));
    }

    /** The decoded parameters of each request received by the endpoint, oldest first. */
    public synchronized List<Map<String, String>> received(String endpoint) {
        List<Map<String, String>> calls = received.get(endpoint.toLowerCase(Locale.ROOT));
        return calls == null ? new ArrayList<Map<String, String>>() : new ArrayList<>(calls);
    }

    public synchronized void clearReceived() {
        received.clear();
    }

    private synchronized void log(Call call) {
        received.computeIfAbsent(call.endpoint.toLowerCase(Locale.ROOT), k -> new ArrayList<>())
                .add(new LinkedHashMap<>(call.params));
    }

    private void routes() {
        route("getSharedKeyAPI", c -> map("sharedKey", data.company().sharedKey));
        route("connectionCheckAPI", company(c -> status("1")));
        route("getVersionAPI", company(c -> map("version", data.version())));
        route("getDictionaryAPI", company(c -> data.dictionary(c.language(),
                c.params.containsKey("indices") ? stringList(c.get("indices")) : null)));
        route("getPermissionssAPI", employee((c, e) -> {
            Map<String, Object> out = new LinkedHashMap<>();
            for (String id : stringList(c.get("siteObjectsArray"))) {
                boolean access = data.hasAccess(e, id);
                Map<String, String> permission = new LinkedHashMap<>();
                permission.put("access", access ? "1" : "0");
                permission.put("attachment", access ? "1" : "0");
                permission.put("trainingExpenses", "0");
                if (access) {
                    permission.putAll(data.permissionFields(id));
                }
                out.put(id, permission);
            }
            return out;
        }));
        route("establishConnectionAPI", employee((c, e) -> {
            Map<String, Object> out = data.profile(e, c.language());
            HrData.Company company = data.company();
            out.put("clientID", company.clientID);
            out.put("BasicColor", company.BasicColor);
            out.put("SecondaryColor", company.SecondaryColor);
            String picture = data.picture(e.employeeCode);
            out.put("empPicture", picture == null ? "" : Encryption.encrypt(FILES + picture));
            return out;
        }));
        route("GetReportsPermissionAPI", employee((c, e) -> e.reports));
        route("timeAttendanceAPI", employee((c, e) -> {
            if (c.params.containsKey("AttendancePunch") || c.params.containsKey("AttendanceDate")) {
                data.addRecord("punch", e.employeeCode, c.fields());
                return status("1");
            }
            return status(e.timeAttendance);
        }));
        route("AttendanceHistoryAPI", employee((c, e) -> attendance(c, e.employeeCode)));
        route("GetManagerTransAPI", employee((c, e) -> {
            String subordinate = c.get("Subordinate");
            if (!data.isManager(e) || !(subordinate.equals(e.employeeCode) || isSubordinate(e, subordinate))) {
                return error(c.text("You are not authorized", "ليس لديك صلاحية"));
            }
            return e.managerTrans;
        }));
        route("mobileUsersAPI", employee((c, e) -> {
            data.setToken(e.employeeCode, "2".equals(c.get("operation")) ? null : c.get("gcmRegID"));
            return status("1");
        }));
        route("changePasswordAPI", company(c -> {
            String code = c.get("employeeCode");
            String current = data.password(code);
            if (current == null || !current.equals(Encryption.decrypt(c.get("oldPassword")))) {
                return status(c.text("Wrong old password", "كلمة السر القديمة غير صحيحة"));
            }
            String newPassword = Encryption.decrypt(c.get("newPassword"));
            if (newPassword.isEmpty()) {
                return status(c.text("The new password is empty", "كلمة السر الجديدة فارغة"));
            }
            data.setPassword(code, newPassword);
            return status("1");
        }));
        route("SetOptionsAPI", employee((c, e) -> {
            data.putOptions(e.employeeCode, c.fields());
            return status("1");
        }));
        route("getSystemCodeTypesAPI", company(c -> data.systemCodes(c.get("systemCodeType"), c.language())));
        route("uploadFileAPI", c -> {
            String code = c.get("employeeCode");
            if (c.params.containsKey("companyCode")) {
                String error = companyError(c);
                if (error != null) {
                    return status(error);
                }
                if (!signedIn(c)) {
                    return status(wrongUser(c));
                }
            }
            String fileName = null;
            for (Part part : c.files) {
                fileName = data.storeFile(part.fileName, part.data);
                Map<String, String> record = c.fields();
                record.put("fileName", fileName);
                record.put("originalName", part.fileName);
                data.addRecord("upload", code, record);
            }
            if (fileName == null) {
                return status(c.text("No file was received", "لم يتم استلام أي ملف"));
            }
            Map<String, String> out = status("1");
            out.put("fileName", fileName);
            return out;
        });
    }

    Endpoint company(Endpoint endpoint) {
        return c -> {
            String error = companyError(c);
            return error != null ? error(error) : endpoint.answer(c);
        };
    }

    /** Company, branch and shared key, then the employee and (where sent) the password. */
    Endpoint employee(EmployeeEndpoint endpoint) {
        return c -> {
            String error = companyError(c);
            if (error != null) {
                return error(error);
            }
            if (!signedIn(c)) {
                return error(wrongUser(c));
            }
            return endpoint.answer(c, data.employee(c.get("employeeCode")));
        };
    }

    private String companyError(Call c) {
        HrData.Company company = data.company();
        if (!company.companyCode.equals(c.get("companyCode"))) {
            return c.text("Wrong company code", "رمز الشركة غير صحيح");
        }
        if (!company.branchCode.equals(c.get("branchCode"))) {
            return c.text("Wrong branch code", "رمز الفرع غير صحيح");
        }
        if (!company.sharedKey.equals(c.get("sharedKey"))) {
            return c.text("Wrong shared key", "مفتاح الربط غير صحيح");
        }
        return null;
    }

    private boolean signedIn(Call c) {
        String password = data.password(c.get("employeeCode"));
        return password != null && (!c.params.containsKey("password") || password.equals(c.get("password")));
    }

    private static String wrongUser(Call c) {
        return c.text("Wrong Username or Password", "لم يتم إدخال اسم المستخدم أو كلمة السر بشكل صحيح");
    }

    boolean isSubordinate(HrData.Employee manager, String employeeCode) {
        for (HrData.Employee employee : data.subordinates(manager.employeeCode)) {
            if (employee.employeeCode.equals(employeeCode)) {
                return true;
            }
        }
        return false;
    }

    /** The seeded attendance days and the days punched through timeAttendanceAPI, FromDate to ToDate. */
    List<Map<String, Object>> attendance(Call c, String employeeCode) {
        List<Map<String, Object>> days = new ArrayList<>();
        for (Map<String, Object> day : data.records("attendance", employeeCode)) {
            days.add(HrData.local(day, c.language()));
        }
        Map<String, List<String>> punches = new LinkedHashMap<>();
        for (Map<String, Object> punch : data.records("punch", employeeCode)) {
            punches.computeIfAbsent(String.valueOf(punch.get("AttendanceDate")), k -> new ArrayList<>())
                    .add(String.valueOf(punch.get("AttendancePunch")));
        }
        for (Map.Entry<String, List<String>> punched : punches.entrySet()) {
            List<String> times = punched.getValue();
            Date date = date(punched.getKey());
            Map<String, Object> day = new LinkedHashMap<>();
            day.put("AttendanceDate", punched.getKey());
            day.put("WeekDay", date == null ? "" : new SimpleDateFormat("EEEE",
                    new Locale("2".equals(c.language()) ? "ar" : "en")).format(date));
            day.put("Status", c.text("Present", "حاضر"));
            day.put("WorkTime", "");
            day.put("EntryTime", times.get(0));
            day.put("EndTime", "");
            day.put("ExitTime", times.size() > 1 ? times.get(times.size() - 1) : "");
            day.put("Late", "");
            day.put("Leave", "");
            day.put("OverTime", "");
            day.put("EarlyOutLeave", "");
            day.put("EarlyOvertime", "");
            days.add(day);
        }
        Date from = date(c.get("FromDate"));
        Date to = date(c.get("ToDate"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> day : days) {
            Date date = date(String.valueOf(day.get("AttendanceDate")));
            if (date == null || ((from == null || !date.before(from)) && (to == null || !date.after(to)))) {
                out.add(day);
            }
        }
        out.sort(Comparator.comparing(day -> {
            Date date = date(String.valueOf(day.get("AttendanceDate")));
            return date == null ? new Date(0) : date;
        }));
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

    List<String> stringList(String json) {
        try {
            List<String> list = gson.fromJson(json, new TypeToken<List<String>>() { }.getType());
            return list == null ? new ArrayList<String>() : list;
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }

    static Map<String, String> map(String key, String value) {
        Map<String, String> out = new LinkedHashMap<>();
        out.put(key, value);
        return out;
    }

    static Map<String, String> status(String status) {
        return map("status", status);
    }

    /** The app's screens look for a key containing "ERROR"; the ones that read "status" get the text too. */
    static Map<String, String> error(String message) {
        Map<String, String> out = map("ERROR", message);
        out.put("status", message);
        return out;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            Matcher api = API.matcher(path);
            if (api.matches()) {
                answer(exchange, api.group(1));
            } else if (path.toLowerCase(Locale.ROOT).startsWith(FILES.toLowerCase(Locale.ROOT))) {
                String name = URLDecoder.decode(path.substring(FILES.length()), StandardCharsets.UTF_8);
                byte[] content = data.file(name);
                if (content == null) {
                    send(exchange, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    String type = URLConnection.guessContentTypeFromName(name);
                    send(exchange, 200, type == null ? "application/octet-stream" : type, content);
                }
            } else {
                send(exchange, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void answer(HttpExchange exchange, String endpoint) throws Exception {
        Map<String, String> plain = new LinkedHashMap<>();
        form(exchange.getRequestURI().getRawQuery(), plain);
        List<Part> files = new ArrayList<>();
        if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
                for (Part part : multipart(body, type)) {
                    if (part.fileName == null) {
                        plain.put(part.name, new String(part.data, StandardCharsets.UTF_8));
                    } else {
                        files.add(part);
                    }
                }
            } else {
                form(new String(body, StandardCharsets.UTF_8), plain);
            }
        }
        Map<String, String> params = new LinkedHashMap<>(plain);
        String vars = params.remove("vars");
        boolean readable = true;
        if (vars != null) {
            String query = Encryption.decrypt(vars);
            readable = !query.isEmpty();
            for (String pair : query.split("&")) {
                if (!pair.isEmpty()) {
                    int equals = pair.indexOf('=');
                    params.put(phpDecode(equals < 0 ? pair : pair.substring(0, equals)),
                            equals < 0 ? "" : phpDecode(pair.substring(equals + 1)));
                }
            }
        }
        Call call = new Call(endpoint, params, files);
        log(call);
        Endpoint route = routes.get(endpoint.toLowerCase(Locale.ROOT));
        Object out;
        int code = 200;
        if (route == null) {
            code = 404;
            out = error("apidoesnotexist");
        } else if (!readable) {
            out = error(call.text("Invalid request", "طلب غير صالح"));
        } else {
            out = route.answer(call);
        }
        String text = out instanceof String ? (String) out : gson.toJson(out);
        send(exchange, code, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** A form or URL query (application/x-www-form-urlencoded). */
    private static void form(String text, Map<String, String> into) {
        if (text == null) {
            return;
        }
        // Unlike PHP's parse_str, names are kept as sent: dots and spaces in a name are not turned
        // into underscores, and bracketed names such as "a[]" are not gathered into arrays, so a
        // repeated name keeps only its last value.
        for (String pair : text.split("&")) {
            if (!pair.isEmpty()) {
                int equals = pair.indexOf('=');
                into.put(phpDecode(equals < 0 ? pair : pair.substring(0, equals)),
                        equals < 0 ? "" : phpDecode(pair.substring(equals + 1)));
            }
        }
    }

    /** URL-decodes as PHP's parse_str does: "+" is a space, a "%" not followed by two hex digits stays. */
    private static String phpDecode(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            if (b == '+') {
                out.write(' ');
            } else if (b == '%' && i + 2 < bytes.length && hex(bytes[i + 1]) >= 0 && hex(bytes[i + 2]) >= 0) {
                out.write(hex(bytes[i + 1]) * 16 + hex(bytes[i + 2]));
                i += 2;
            } else {
                out.write(b);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(byte b) {
        return Character.digit((char) b, 16);
    }

    private static List<Part> multipart(byte[] body, String contentType) {
        List<Part> parts = new ArrayList<>();
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!boundary.find()) {
            return parts;
        }
        byte[] delimiter = ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int position = indexOf(body, delimiter, 0);
        while (position >= 0) {
            int start = position + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int headersEnd = indexOf(body, blank, start);
            int next = headersEnd < 0 ? -1 : indexOf(body, delimiter, headersEnd + blank.length);
            if (next < 0) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            Part part = new Part();
            Matcher name = Pattern.compile("(?i)[;\\s]name=\"([^\"]*)\"").matcher(headers);
            part.name = name.find() ? name.group(1) : "";
            Matcher fileName = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(headers);
            part.fileName = fileName.find() ? fileName.group(1) : null;
            int contentStart = headersEnd + blank.length;
            part.data = Arrays.copyOfRange(body, contentStart, Math.max(contentStart, next - 2));
            parts.add(part);
            position = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
