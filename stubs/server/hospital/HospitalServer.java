// Stand-in for the hospital's patient API server (api/auth/*), written for the tests and the start because the real server cannot be had here.
package hospital;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class HospitalServer {
    private static final Gson GSON = new Gson();
    private static final String[] PATIENT_KEYS = {"patient_id", "user_id", "first_name", "last_name", "email", "password",
            "phone", "mobile", "blood_group", "sex", "date_of_birth", "picture", "address"};
    private static final Pattern FILE_PART = Pattern.compile("; *name=\"file\".*; *filename=\"([^\"]*)\"");

    private final Map<String, JsonObject> patients = new LinkedHashMap<>();
    private final List<JsonObject> appointments = new ArrayList<>();
    private final Map<String, JsonObject> records = new LinkedHashMap<>();
    private final JsonArray doctors;
    private final Path dir;
    private final HttpServer http;
    private int lastId = 1000;

    private HospitalServer() throws IOException {
        try (Reader in = Files.newBufferedReader(Paths.get("stubs/server/doctors.json"), UTF_8)) {
            doctors = GSON.fromJson(in, JsonArray.class);
        }
        dir = Files.createTempDirectory("hospital").toRealPath();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
    }

    public static HospitalServer start() throws IOException {
        HospitalServer server = new HospitalServer();
        server.http.start();
        return server;
    }

    public String url() {
        String host = http.getAddress().getAddress().getHostAddress();
        return "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        try (Stream<Path> files = Files.walk(dir)) {
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The stored patient row with that e-mail (a copy), or null. */
    public synchronized JsonObject patient(String email) {
        JsonObject p = byEmail(email);
        return p == null ? null : p.deepCopy();
    }

    public synchronized List<JsonObject> appointments() {
        List<JsonObject> copy = new ArrayList<>();
        appointments.forEach(a -> copy.add(a.deepCopy()));
        return copy;
    }

    public synchronized List<JsonObject> records() {
        List<JsonObject> copy = new ArrayList<>();
        records.values().forEach(r -> copy.add(r.deepCopy()));
        return copy;
    }

    /** The stored file for a path as the replies give it (e.g. "uploads/1001_a.jpg"), or null outside the server's folder. */
    public File file(String path) {
        Path p = dir.resolve(path).normalize();
        return p.startsWith(dir) && !p.equals(dir) ? p.toFile() : null;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            if (!path.startsWith("api/auth/")) {
                File f = file(path);
                if (f == null || !f.isFile()) {
                    send(ex, 404, "text/plain", "Not found".getBytes(UTF_8));
                } else {
                    String type = Files.probeContentType(f.toPath());
                    send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
                }
                return;
            }
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            byte[] body = ex.getRequestBody().readAllBytes();
            JsonObject in = type.contains("json") && body.length > 0 ? GSON.fromJson(new String(body, UTF_8), JsonObject.class) : new JsonObject();
            JsonObject reply = switch (path.substring("api/auth/".length())) {
                case "registration" -> register(in);
                case "login" -> login(q);
                case "edit_profile" -> editProfile(in);
                case "getDoctors" -> obj("response", obj("data", doctorList()));
                case "getAvailableDateTimes" -> dates(in);
                case "getAppointSerials" -> serials(in);
                case "appointment" -> book(in);
                case "getPrescriptions" -> prescriptions(in);
                case "pdf_prescription" -> pdf(q);
                case "UploadPatientFile", "UploadToServer" -> upload(type, body);
                case "patientDocument" -> saveRecord(in);
                case "getPatientDocList" -> recordList(in);
                case "deletePatientDoc" -> deleteRecord(in);
                default -> null;
            };
            if (reply == null) {
                send(ex, 404, "text/plain", "No such endpoint".getBytes(UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", e.toString().getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private JsonObject register(JsonObject in) {
        if (byEmail(str(in, "email")) != null) return status("Error", "This e-mail is already registered");
        JsonObject p = new JsonObject();
        for (String k : PATIENT_KEYS) p.addProperty(k, str(in, k));
        p.addProperty("patient_id", String.valueOf(++lastId));
        p.addProperty("user_id", String.valueOf(++lastId));
        patients.put(str(p, "patient_id"), p);
        return status("Ok", "Registration successful");
    }

    private JsonObject login(Map<String, String> q) {
        JsonObject p = byEmail(q.getOrDefault("email", ""));
        if (p == null || !str(p, "password").equals(q.get("password"))) {
            return obj("result", obj("status", "Error", "message", "Wrong e-mail or password"));
        }
        JsonObject info = p.deepCopy();
        info.remove("password");
        return obj("result", obj("status", "Ok", "patient_info", info));
    }

    private JsonObject editProfile(JsonObject in) {
        JsonObject p = patients.get(str(in, "patient_id"));
        if (p == null) return status("Error", "No such patient");
        JsonObject other = byEmail(str(in, "email"));
        if (other != null && other != p) return status("Error", "This e-mail is already registered");
        for (String k : PATIENT_KEYS) {
            if (!k.endsWith("_id") && in.get(k) instanceof JsonPrimitive) p.add(k, in.get(k));
        }
        return status("Ok", "Profile updated");
    }

    private JsonArray doctorList() {
        JsonArray list = new JsonArray();
        for (JsonElement d : doctors) {
            JsonObject copy = d.getAsJsonObject().deepCopy();
            copy.remove("schedule");
            list.add(copy);
        }
        return list;
    }

    private JsonObject dates(JsonObject in) {
        JsonArray days = new JsonArray();
        for (JsonObject day : schedule(str(in, "doctor_id"))) {
            days.add(obj("date", str(day, "date"), "schedule_id", str(day, "schedule_id"), "fulldate", str(day, "fulldate")));
        }
        String message = days.size() == 0 ? "No schedule for this doctor" : days.size() + " days available";
        return obj("response", obj("success", days.size() == 0 ? "Error" : "Ok", "message", message, "data", days));
    }

    private JsonObject serials(JsonObject in) {
        String doctorId = str(in, "doctor_id");
        JsonObject day = day(doctorId, str(in, "date"));
        JsonArray free = new JsonArray();
        for (int i = 1; day != null && i <= day.get("serials").getAsInt(); i++) {
            if (!booked(doctorId, str(day, "schedule_id"), i)) free.add(obj("serial", i, "sequence", String.valueOf(i)));
        }
        String message = day == null ? "No such day in this doctor's schedule" : free.size() == 0 ? "All serials of this day are booked" : free.size() + " serials free";
        return obj("response", obj("success", free.size() == 0 ? "Error" : "Ok", "message", message, "data", free));
    }

    private JsonObject book(JsonObject in) {
        String doctorId = str(in, "doctor_id");
        JsonObject day = day(doctorId, str(in, "date"));
        if (day == null || in.has("schedule_id") && !str(day, "schedule_id").equals(str(in, "schedule_id"))) {
            return status("Error", "That day is not in the doctor's schedule");
        }
        if (!patients.containsKey(str(in, "patient_id"))) return status("Error", "No such patient");
        int serial;
        try {
            serial = Integer.parseInt(str(in, "serial_no").trim());
        } catch (NumberFormatException e) {
            serial = 0;
        }
        if (serial < 1 || serial > day.get("serials").getAsInt() || booked(doctorId, str(day, "schedule_id"), serial)) {
            return status("Error", "Serial " + str(in, "serial_no") + " is not available");
        }
        appointments.add(obj("appointment_id", String.valueOf(++lastId), "patient_id", str(in, "patient_id"), "doctor_id", doctorId,
                "department_id", str(in, "department_id"), "schedule_id", str(day, "schedule_id"), "serial_no", String.valueOf(serial),
                "date", str(day, "fulldate"), "problem", str(in, "problem")));
        return status("Ok", "Appointment booked: serial " + serial + " on " + str(day, "date"));
    }

    private JsonObject prescriptions(JsonObject in) {
        JsonArray rows = new JsonArray();
        for (JsonObject a : appointments) {
            if (str(a, "patient_id").equals(str(in, "patient_id"))) {
                rows.add(obj("appointment_id", str(a, "appointment_id"), "patient_id", str(a, "patient_id"),
                        "doctor_name", doctorName(str(a, "doctor_id")), "date", str(a, "date")));
            }
        }
        String message = rows.size() == 0 ? "No appointments" : rows.size() + " appointments";
        return obj("response", obj("success", rows.size() == 0 ? "Error" : "Ok", "message", message, "data", rows));
    }

    private JsonObject pdf(Map<String, String> q) {
        for (JsonObject a : appointments) {
            if (str(a, "appointment_id").equals(q.get("id")) && str(a, "patient_id").equals(q.get("patient_id"))) {
                JsonObject p = patients.get(str(a, "patient_id"));
                String path = "prescriptions/" + str(a, "appointment_id") + ".pdf";
                writePdf(file(path).toPath(), "Prescription " + str(a, "appointment_id"), "Doctor: " + doctorName(str(a, "doctor_id")),
                        "Patient: " + str(p, "first_name") + " " + str(p, "last_name"), "Date: " + str(a, "date"),
                        "Serial: " + str(a, "serial_no"), "Problem: " + str(a, "problem"));
                return obj("response", obj("status", "Ok", "value", path));
            }
        }
        return obj("response", obj("status", "Error", "message", "No such prescription"));
    }

    private JsonObject upload(String contentType, byte[] body) {
        String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            Matcher m = FILE_PART.matcher(headEnd < 0 ? "" : part.substring(0, headEnd));
            if (!m.find()) continue;
            String name = new File(m.group(1)).getName().replaceAll("[^A-Za-z0-9._-]", "_");
            String path = "uploads/" + (++lastId) + "_" + name;
            write(file(path).toPath(), part.substring(headEnd + 4, part.length() - 2).getBytes(ISO_8859_1));
            return obj("response", obj("status", "Ok", "file_path", path, "file_name", path));
        }
        return obj("response", obj("status", "Error", "message", "No file part"));
    }

    private JsonObject saveRecord(JsonObject in) {
        String doctorId = str(in, "doctor_id");
        if (doctor(doctorId) == null) return status("Error", "No such doctor");
        String id = str(in, "record_id");
        String today = LocalDate.now().toString();
        JsonObject r;
        if (id.isEmpty()) {
            if (!patients.containsKey(str(in, "patient_id"))) return status("Error", "No such patient");
            id = String.valueOf(++lastId);
            r = obj("id", id, "patient_id", str(in, "patient_id"), "date", today, "file_path", "");
            records.put(id, r);
        } else {
            r = records.get(id);
            if (r == null || !str(r, "patient_id").equals(str(in, "patient_id"))) return status("Error", "No such document");
        }
        r.addProperty("doctor_id", doctorId);
        r.addProperty("doctor_name", doctorName(doctorId));
        r.addProperty("description", str(in, "description"));
        r.addProperty("update_date", today);
        if (!str(in, "hidden_attach_file").isEmpty()) r.addProperty("file_path", str(in, "hidden_attach_file"));
        return status("Ok", str(in, "record_id").isEmpty() ? "Document added" : "Document updated");
    }

    private JsonObject recordList(JsonObject in) {
        JsonArray rows = new JsonArray();
        for (JsonObject r : records.values()) {
            if (str(r, "patient_id").equals(str(in, "patient_id"))) rows.add(r);
        }
        String message = rows.size() == 0 ? "No documents" : rows.size() + " documents";
        return obj("result", obj("status", rows.size() == 0 ? "Error" : "Ok", "message", message, "records", rows));
    }

    private JsonObject deleteRecord(JsonObject in) {
        JsonObject r = records.remove(str(in, "id"));
        if (r == null) return status("Error", "No such document");
        File f = str(r, "file_path").isEmpty() ? null : file(str(r, "file_path"));
        if (f != null) f.delete();
        return status("Ok", "Document deleted");
    }

    private JsonObject byEmail(String email) {
        for (JsonObject p : patients.values()) {
            if (str(p, "email").equalsIgnoreCase(email)) return p;
        }
        return null;
    }

    private JsonObject doctor(String id) {
        for (JsonElement d : doctors) {
            if (str(d.getAsJsonObject(), "user_id").equals(id)) return d.getAsJsonObject();
        }
        return null;
    }

    private String doctorName(String id) {
        JsonObject d = doctor(id);
        return d == null ? "" : str(d, "first_name") + " " + str(d, "last_name");
    }

    private List<JsonObject> schedule(String doctorId) {
        List<JsonObject> days = new ArrayList<>();
        JsonObject d = doctor(doctorId);
        if (d != null && d.has("schedule")) d.getAsJsonArray("schedule").forEach(e -> days.add(e.getAsJsonObject()));
        return days;
    }

    /** The doctor's schedule day named by its display date or its full date. */
    private JsonObject day(String doctorId, String date) {
        for (JsonObject day : schedule(doctorId)) {
            if (!date.isEmpty() && (date.equals(str(day, "date")) || date.equals(str(day, "fulldate")))) return day;
        }
        return null;
    }

    private boolean booked(String doctorId, String scheduleId, int serial) {
        for (JsonObject a : appointments) {
            if (str(a, "doctor_id").equals(doctorId) && str(a, "schedule_id").equals(scheduleId)
                    && str(a, "serial_no").equals(String.valueOf(serial))) return true;
        }
        return false;
    }

    /** A one-page PDF with one line of text per argument, its xref offsets counted as it is built. */
    private static void writePdf(Path file, String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 18 TL 50 800 Td");
        for (String line : lines) {
            text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
        }
        text.append(" ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        write(file, pdf.toString().getBytes(ISO_8859_1));
    }

    private static void write(Path file, byte[] bytes) {
        try {
            Files.createDirectories(file.getParent());
            Files.write(file, bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(pair.substring(0, i), UTF_8), URLDecoder.decode(pair.substring(i + 1), UTF_8));
        }
        return q;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject status(String status, String message) {
        return obj("response", obj("status", status, "message", message));
    }

    /** A JSON object from key, value pairs. */
    private static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) o.add((String) keysAndValues[i], GSON.toJsonTree(keysAndValues[i + 1]));
        return o;
    }
}
