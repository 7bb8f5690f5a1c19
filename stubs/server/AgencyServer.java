package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Server replacement of the agency's REST back end, which is not here. It answers every call of
 * the app's ApiInterface (a POST of a JSON object to api_base_url + method name) from the data in
 * stubs/server/data.json and the request, and serves the images under stubs/server/images/ on the
 * web host (web_base_url). Both addresses come from src/main/res/values/settings.xml; it listens
 * on 127.0.0.1 at their port. Paths are relative to the working directory, the project folder.
 * Updates (postupdate) are kept in memory.
 */
public class AgencyServer {

    static final String SETTINGS = "src/main/res/values/settings.xml";
    static final String DIR = "stubs/server/";
    /** Every stamp the app parses as a date and time, in UTC, e.g. "2024-11-05T10:20:30Z". */
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
    /** The date of an AQI point, e.g. "Nov 5, 2024 12:00:00". */
    private static final DateTimeFormatter AQI_DATE = DateTimeFormatter.ofPattern("MMM d, yyyy HH:mm:ss", Locale.ENGLISH);
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final JsonObject data;
    private final String apiPath;
    private final String webPath;

    private AgencyServer(HttpServer http, JsonObject data, String apiPath, String webPath) {
        this.http = http;
        this.data = data;
        this.apiPath = apiPath;
        this.webPath = webPath;
    }

    /** Loads the data and starts listening at the settings' address. */
    public static AgencyServer start() throws IOException {
        String settings = new String(Files.readAllBytes(new File(SETTINGS).toPath()), StandardCharsets.UTF_8);
        URI api = URI.create(setting(settings, "api_base_url"));
        URI web = URI.create(setting(settings, "web_base_url"));
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(new File(DIR + "data.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", api.getPort()), 0);
        final AgencyServer server = new AgencyServer(http, data, api.getPath(), web.getPath());
        http.createContext("/", exchange -> server.handle(exchange));
        http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        AgencyServer server = start();
        System.out.println("Agency server replacement at http://127.0.0.1:" + server.http.getAddress().getPort() + server.apiPath);
    }

    private static String setting(String xml, String name) {
        Matcher m = Pattern.compile("name=\"" + name + "\"[^>]*>([^<]+)<").matcher(xml);
        if (!m.find()) throw new IllegalStateException(name + " missing from " + SETTINGS);
        return m.group(1).trim();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith(apiPath) && exchange.getRequestMethod().equals("POST")) {
                JsonObject answer = call(path.substring(apiPath.length()), request(exchange.getRequestBody()));
                send(exchange, answer == null ? 404 : 200, "application/json; charset=utf-8",
                        GSON.toJson(answer == null ? failed("Unknown method") : answer).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith(webPath) && exchange.getRequestMethod().equals("GET")) {
                File images = new File(DIR, "images").getCanonicalFile();
                File file = new File(DIR, path.substring(webPath.length())).getCanonicalFile();
                if (file.isFile() && file.getPath().startsWith(images.getPath() + File.separator)) {
                    send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                }
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private static JsonObject request(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        try {
            JsonElement json = new JsonParser().parse(body.toString("UTF-8"));
            return json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The answer to an API method, or null for an unknown one. */
    private JsonObject call(String method, JsonObject req) {
        switch (method) {
            case "getperformer": return performer();
            case "login": return login(text(req, "user_name"), text(req, "password"));
            case "getcomplaints": return complaints(text(req, "agency_id"));
            case "getcomplaintsdetails": return complaintDetails(text(req, "complaint_id"));
            case "getactions": return actions(text(req, "agency_id"));
            case "getActiondetails": return actionDetails(text(req, "action_id"));
            case "postupdate": return postUpdate(text(req, "action_id"), text(req, "comment"), text(req, "status"));
            case "getcitylist": return cityList();
            case "getaqitrends": return aqiTrends(text(req, "site_id"), text(req, "parameter_name"));
            case "getconctrends": return concentrationTrends(text(req, "site_id"), text(req, "parameter_name"));
            case "getcomparision": return compare(text(req, "first_site_id"), text(req, "first_parameter_name"),
                    text(req, "second_site_id"), text(req, "second_parameter_name"));
            case "getevents": return events(text(req, "site_id"), text(req, "year"));
            default: return null;
        }
    }

    // ---- agencies and users ----

    private JsonObject performer() {
        JsonObject best = null;
        for (JsonElement e : data.getAsJsonArray("agencies")) {
            JsonObject agency = e.getAsJsonObject();
            if (best == null || Double.parseDouble(text(agency, "rating")) > Double.parseDouble(text(best, "rating"))) {
                best = agency;
            }
        }
        if (best == null) return failed("No agency found");
        JsonObject details = new JsonObject();
        details.addProperty("agency_name", text(best, "agency_name"));
        details.addProperty("performance_rating", text(best, "rating"));
        details.addProperty("agency_logo", text(best, "logo"));
        JsonObject answer = success();
        answer.add("agency_details", details);
        return answer;
    }

    /** The password arrives Base64-encoded (with a trailing newline). */
    private JsonObject login(String userName, String encodedPassword) {
        String password;
        try {
            password = new String(Base64.getMimeDecoder().decode(encodedPassword), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            password = null;
        }
        JsonObject user = find("users", "user_name", userName);
        if (user == null || !text(user, "password").equals(password)) {
            return failed("Invalid user name or password");
        }
        JsonObject agency = find("agencies", "agency_id", text(user, "agency_id"));
        JsonObject userDetails = new JsonObject();
        userDetails.addProperty("user_id", text(user, "user_id"));
        userDetails.addProperty("user_name", userName);
        JsonObject performance = new JsonObject();
        performance.addProperty("agency_id", text(agency, "agency_id"));
        performance.addProperty("agency_name", text(agency, "agency_name"));
        performance.addProperty("rating", text(agency, "rating"));
        JsonObject answer = success();
        answer.addProperty("message", "Login successful");
        answer.add("user_details", userDetails);
        answer.add("performance", performance);
        answer.addProperty("img_url", text(agency, "logo"));
        return answer;
    }

    // ---- complaints ----

    /**
     * A complaint's status is that of its latest history entry, its logging time that of the first,
     * and the action taken is told by the latest entry.
     */
    private JsonObject complaints(String agencyId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("complaints")) {
            JsonObject complaint = e.getAsJsonObject();
            if (!text(complaint, "agency_id").equals(agencyId)) continue;
            JsonArray history = complaint.getAsJsonArray("history");
            JsonObject first = history.get(0).getAsJsonObject();
            JsonObject last = history.get(history.size() - 1).getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("complaint_id", text(complaint, "complaint_id"));
            item.addProperty("description", text(complaint, "description"));
            item.addProperty("logged_on", text(first, "time"));
            item.addProperty("status", text(last, "status"));
            item.addProperty("is_tarnsferred", String.valueOf(complaint.get("transferred").getAsBoolean()));
            item.addProperty("category", text(complaint, "category"));
            item.addProperty("source", text(complaint, "source"));
            item.addProperty("season", season(text(first, "time")));
            item.addProperty("action_taken_on", text(last, "time"));
            item.addProperty("action_taken", actionTaken(history));
            list.add(item);
        }
        JsonObject answer = success();
        answer.add("complaint_list", list);
        return answer;
    }

    private static String actionTaken(JsonArray history) {
        JsonObject last = history.get(history.size() - 1).getAsJsonObject();
        if (!text(last, "comment").isEmpty()) return text(last, "comment");
        if (!text(last, "assigned_to").isEmpty()) {
            return "Assigned to " + text(last, "assigned_to") + ", " + text(last, "assigned_to_agency");
        }
        return "Status changed to " + text(last, "status");
    }

    private JsonObject complaintDetails(String complaintId) {
        JsonArray list = new JsonArray();
        JsonObject complaint = find("complaints", "complaint_id", complaintId);
        if (complaint != null) {
            JsonArray history = complaint.getAsJsonArray("history");
            JsonObject address = complaint.getAsJsonObject("address");
            String where = text(address, "latitude") + "," + text(address, "longitude");
            JsonObject item = new JsonObject();
            item.addProperty("complaint_id", complaintId);
            item.addProperty("category", text(complaint, "category"));
            item.addProperty("sub_category", text(complaint, "sub_category"));
            item.addProperty("description", text(complaint, "description"));
            item.addProperty("status", text(history.get(history.size() - 1).getAsJsonObject(), "status"));
            item.addProperty("timeStamp", text(history.get(0).getAsJsonObject(), "time"));
            JsonObject sla = new JsonObject();
            sla.addProperty("SLA_duration", text(complaint, "sla"));
            item.add("SLA", sla);
            item.add("submitter", complaint.get("submitter"));
            item.add("address", address);
            item.add("assignment", history);
            JsonObject map = new JsonObject();
            map.addProperty("src", "http://127.0.0.1:" + http.getAddress().getPort() + webPath + "images/map.png");
            map.addProperty("url", "https://www.google.com/maps/search/?api=1&query=" + where);
            item.add("map", map);
            item.addProperty("predicted_address", text(complaint, "predicted_address"));
            list.add(item);
        }
        JsonObject answer = complaint == null ? failed("No complaint with id " + complaintId) : success();
        answer.add("complaint_list", list);
        return answer;
    }

    // ---- graded response actions ----

    private JsonObject actions(String agencyId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("actions")) {
            JsonObject action = e.getAsJsonObject();
            if (!text(action, "agency_id").equals(agencyId)) continue;
            JsonObject item = new JsonObject();
            for (String key : new String[]{"action_id", "description", "created_by", "created_date", "assigned_to",
                    "implemented_on", "status"}) {
                item.addProperty(key, text(action, key));
            }
            item.addProperty("season", season(text(action, "created_date")));
            list.add(item);
        }
        JsonObject answer = success();
        answer.add("action_list", list);
        return answer;
    }

    private JsonObject actionDetails(String actionId) {
        JsonObject action = find("actions", "action_id", actionId);
        if (action == null) return failed("No action with id " + actionId);
        JsonObject details = new JsonObject();
        for (String key : new String[]{"implemented_on", "implemented_by", "order_no", "phone_no", "email_id",
                "description", "status"}) {
            details.addProperty(key, text(action, key));
        }
        details.add("action_taken", action.get("action_taken"));
        JsonObject answer = success();
        answer.add("details", details);
        return answer;
    }

    /** Sets the status when one is given; a comment becomes the latest action taken, stamped now. */
    private JsonObject postUpdate(String actionId, String comment, String status) {
        JsonObject action = find("actions", "action_id", actionId);
        if (action == null) return failed("No action with id " + actionId);
        String newStatus = null;
        if (!status.isEmpty()) {
            for (String known : new String[]{"Yet to Start", "Inprogress", "Completed"}) {
                if (plain(known).equals(plain(status))) newStatus = known;
            }
            if (newStatus == null) return failed("Unknown status " + status);
        }
        if (newStatus == null && comment.trim().isEmpty()) {
            return failed("Please select a status or add a comment");
        }
        List<String> done = new ArrayList<>();
        if (newStatus != null && !newStatus.equals(text(action, "status"))) {
            action.addProperty("status", newStatus);
            done.add("Status changed to " + newStatus);
        }
        if (!comment.trim().isEmpty()) {
            JsonObject taken = new JsonObject();
            taken.addProperty("action_taken", comment.trim());
            taken.addProperty("action_taken_on", ZonedDateTime.now(ZoneOffset.UTC).format(STAMP));
            action.add("action_taken", taken);
            done.add(done.isEmpty() ? "Comment added" : "comment added");
        }
        JsonObject answer = success();
        answer.addProperty("message", done.isEmpty() ? "Status is already " + newStatus : String.join(" and ", done));
        return answer;
    }

    private static String plain(String status) {
        return status.replace(" ", "").toLowerCase(Locale.ROOT);
    }

    // ---- monitoring stations ----

    private JsonObject cityList() {
        JsonArray body = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("stations")) {
            JsonObject station = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            for (String key : new String[]{"state", "city", "station_name", "site_id"}) {
                item.addProperty(key, text(station, key));
            }
            item.add("parameters", station.get("parameters"));
            TreeSet<Integer> years = new TreeSet<>();
            for (Map<LocalDate, Double> series : readings(station, "").values()) {
                for (LocalDate day : series.keySet()) {
                    years.add(day.getYear());
                }
            }
            JsonArray yearList = new JsonArray();
            for (int year : years) {
                yearList.add(String.valueOf(year));
            }
            item.add("years", yearList);
            body.add(item);
        }
        JsonObject answer = success();
        answer.add("body", body);
        return answer;
    }

    /**
     * A station's daily readings per parameter, in date order, days without a reading left out.
     * An empty parameter means every parameter of the station; an unknown station or parameter
     * gives none.
     */
    private Map<String, Map<LocalDate, Double>> readings(JsonObject station, String parameter) {
        Map<String, Map<LocalDate, Double>> result = new LinkedHashMap<>();
        if (station == null) return result;
        JsonObject readings = station.getAsJsonObject("readings");
        LocalDate from = LocalDate.parse(text(readings, "from"));
        for (JsonElement p : station.getAsJsonArray("parameters")) {
            String name = p.getAsString();
            if (!parameter.isEmpty() && !parameter.equals(name) || !readings.has(name)) continue;
            Map<LocalDate, Double> series = new LinkedHashMap<>();
            JsonArray values = readings.getAsJsonArray(name);
            for (int i = 0; i < values.size(); i++) {
                if (!values.get(i).isJsonNull()) series.put(from.plusDays(i), values.get(i).getAsDouble());
            }
            if (!series.isEmpty()) result.put(name, series);
        }
        return result;
    }

    /** Readings are daily averages; each is stamped at noon UTC, so its day is the same in any zone. */
    private static long noonUtc(LocalDate day) {
        return day.atTime(12, 0).toEpochSecond(ZoneOffset.UTC);
    }

    /** One metric per parameter: each day's AQI sub-index with its category colour. */
    private JsonArray aqiMetrics(String siteId, String parameter) {
        JsonArray metrics = new JsonArray();
        for (Map.Entry<String, Map<LocalDate, Double>> series : readings(find("stations", "site_id", siteId), parameter).entrySet()) {
            if (!NationalAqi.known(series.getKey())) continue;
            JsonArray points = new JsonArray();
            for (Map.Entry<LocalDate, Double> reading : series.getValue().entrySet()) {
                int aqi = NationalAqi.subIndex(series.getKey(), reading.getValue());
                JsonObject point = new JsonObject();
                point.addProperty("date", reading.getKey().atTime(12, 0).format(AQI_DATE));
                point.addProperty("value", String.valueOf(aqi));
                point.addProperty("color", NationalAqi.color(aqi));
                points.add(point);
            }
            JsonObject metric = new JsonObject();
            metric.addProperty("name", series.getKey());
            metric.add("data", points);
            metrics.add(metric);
        }
        return metrics;
    }

    private JsonObject aqiTrends(String siteId, String parameter) {
        JsonObject body = new JsonObject();
        body.add("metrics", aqiMetrics(siteId, parameter));
        JsonObject answer = success();
        answer.add("body", body);
        return answer;
    }

    private JsonObject concentrationTrends(String siteId, String parameter) {
        JsonArray body = new JsonArray();
        for (Map.Entry<String, Map<LocalDate, Double>> series : readings(find("stations", "site_id", siteId), parameter).entrySet()) {
            JsonArray dps = new JsonArray();
            for (Map.Entry<LocalDate, Double> reading : series.getValue().entrySet()) {
                JsonObject dp = new JsonObject();
                dp.addProperty("date", String.valueOf(noonUtc(reading.getKey())));
                dp.addProperty("value", String.valueOf(reading.getValue()));
                dps.add(dp);
            }
            JsonObject item = new JsonObject();
            item.addProperty("parameter_name", series.getKey());
            item.add("dps", dps);
            body.add(item);
        }
        JsonObject answer = success();
        answer.add("body", body);
        return answer;
    }

    /** Both stations' AQI metrics over the days both have, so the bars pair up day by day. */
    private JsonObject compare(String firstSite, String firstParameter, String secondSite, String secondParameter) {
        JsonArray first = aqiMetrics(firstSite, firstParameter);
        JsonArray second = aqiMetrics(secondSite, secondParameter);
        TreeSet<String> common = dates(first);
        common.retainAll(dates(second));
        if (common.isEmpty()) return failed("No data for both stations on the same days");
        JsonObject answer = success();
        answer.add("first_station", station(first, common));
        answer.add("second_station", station(second, common));
        return answer;
    }

    private static TreeSet<String> dates(JsonArray metrics) {
        TreeSet<String> dates = new TreeSet<>();
        for (JsonElement metric : metrics) {
            for (JsonElement point : metric.getAsJsonObject().getAsJsonArray("data")) {
                dates.add(text(point.getAsJsonObject(), "date"));
            }
        }
        return dates;
    }

    private static JsonObject station(JsonArray metrics, TreeSet<String> days) {
        JsonArray kept = new JsonArray();
        for (JsonElement m : metrics) {
            JsonArray points = new JsonArray();
            for (JsonElement point : m.getAsJsonObject().getAsJsonArray("data")) {
                if (days.contains(text(point.getAsJsonObject(), "date"))) points.add(point);
            }
            if (points.size() == 0) continue;
            JsonObject metric = new JsonObject();
            metric.addProperty("name", text(m.getAsJsonObject(), "name"));
            metric.add("data", points);
            kept.add(metric);
        }
        JsonObject station = new JsonObject();
        station.add("metrics", kept);
        return station;
    }

    /**
     * Every day of the year, when the station has readings in it: the day's AQI, the highest
     * sub-index of its daily averages, needs at least three parameters, PM10 or PM2.5 among them;
     * otherwise "NA".
     */
    private JsonObject events(String siteId, String year) {
        JsonArray body = new JsonArray();
        Map<String, Map<LocalDate, Double>> readings = readings(find("stations", "site_id", siteId), "");
        int y = year.matches("\\d{4}") ? Integer.parseInt(year) : 0;
        boolean any = false;
        for (Map<LocalDate, Double> series : readings.values()) {
            for (LocalDate day : series.keySet()) {
                any |= day.getYear() == y;
            }
        }
        if (any) {
            for (LocalDate day = LocalDate.of(y, 1, 1); day.getYear() == y; day = day.plusDays(1)) {
                body.add(dayEvent(readings, day));
            }
        }
        JsonObject answer = success();
        answer.add("body", body);
        return answer;
    }

    private static JsonObject dayEvent(Map<String, Map<LocalDate, Double>> readings, LocalDate day) {
        int aqi = -1, count = 0;
        boolean pm = false;
        String prominent = "";
        for (Map.Entry<String, Map<LocalDate, Double>> series : readings.entrySet()) {
            Double value = series.getValue().get(day);
            if (value == null || !NationalAqi.known(series.getKey())) continue;
            count++;
            pm |= series.getKey().startsWith("PM");
            int sub = NationalAqi.subIndex(series.getKey(), value);
            if (sub > aqi) {
                aqi = sub;
                prominent = series.getKey();
            }
        }
        boolean valid = count >= 3 && pm;
        JsonObject item = new JsonObject();
        item.addProperty("date", String.valueOf(noonUtc(day) * 1000));
        item.addProperty("avg", valid ? String.valueOf(aqi) : "NA");
        item.addProperty("color", valid ? NationalAqi.color(aqi) : "");
        item.addProperty("parameter", valid ? prominent : "");
        return item;
    }

    // ---- helpers ----

    /** Dec-Feb Winter, Mar-May Summer, Jun-Sep Monsoon, Oct-Nov Post-Monsoon. */
    private static String season(String stamp) {
        int month = Integer.parseInt(stamp.substring(5, 7));
        return month == 12 || month <= 2 ? "Winter" : month <= 5 ? "Summer" : month <= 9 ? "Monsoon" : "Post-Monsoon";
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (text(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    /** A member as text; "" when absent or null. */
    private static String text(JsonObject object, String key) {
        JsonElement e = object.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject success() {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "success");
        return answer;
    }

    private static JsonObject failed(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "failed");
        answer.addProperty("message", message);
        return answer;
    }
}
