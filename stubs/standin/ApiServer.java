/*
 * Stand-in for the booking API server: a small replacement written for this project, because the
 * real server can't be had. It runs on the JDK's HttpServer, reads its data (users, translations,
 * regions, excursion variants, prices, payment methods) from stubs/standin/api-data.json and
 * computes every answer from it: it checks credentials and sessions, prices orders the way the
 * ticket form does, numbers tickets, and keeps orders, payments, receipt data and refunds in
 * memory. Run alone with main (port, data file) or in-process with start(port).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ApiServer {
    private static final DateTimeFormatter DATE_TITLE = DateTimeFormatter.ofPattern("EEE dd.MM.yyyy", Locale.ENGLISH);
    private static final DateTimeFormatter DATE_LONG = DateTimeFormatter.ofPattern("EEEE, d MMMM yyyy", Locale.ENGLISH);
    private static final DateTimeFormatter DATE_SHORT = DateTimeFormatter.ofPattern("dd.MM.yyyy");
    private static final String[] REFUND_REASONS = {"operator error", "return or complaint", "reduction of the tax base"};

    private final HttpServer server;
    private final JsonObject data;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<Long, Order> orders = new HashMap<>();
    // booked tickets (type 1) and refunds (type 2), oldest first
    private final List<Ticket> tickets = new ArrayList<>();
    private long nextOrderId = 1;
    private long nextTicketId = 1;
    private long nextNumber;

    private ApiServer(int port, String dataFile) throws IOException {
        data = gson.fromJson(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8), JsonObject.class);
        nextNumber = data.get("first_ticket_number").getAsLong();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ApiServer start(int port) {
        return start(port, "stubs/standin/api-data.json");
    }

    public static ApiServer start(int port, String dataFile) {
        try {
            return new ApiServer(port, dataFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    /** Test hook: every session from now on answers as expired (code 10401). */
    public synchronized void expireSessions() {
        sessions.clear();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port, args.length > 1 ? args[1] : "stubs/standin/api-data.json");
        System.out.println("API stand-in listening on http://127.0.0.1:" + port);
    }

    // ---- plumbing ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JsonObject answer;
        try {
            answer = route(ex);
        } catch (ApiError e) {
            status = e.status;
            answer = error(e.code, e.getMessage());
        } catch (JsonParseException | IllegalStateException | ClassCastException | NumberFormatException
                | UnsupportedOperationException e) {
            status = 400;
            answer = error(10422, "Malformed request: " + e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            answer = error(10500, "Server error: " + e);
        }
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private JsonObject route(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath().replaceAll("/+$", "");
        String[] p = path.split("/");
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        boolean get = method.equals("GET");
        boolean post = method.equals("POST");
        if (p.length >= 4 && p[1].equals("api") && p[2].equals("v1")) {
            String res = p[3];
            if (get && res.equals("translations") && p.length == 5) {
                return translations(p[4]);
            }
            if (post && res.equals("login") && p.length == 4) {
                return login(body(ex).getAsJsonObject());
            }
            Session s = session(ex);
            if (get && res.equals("login") && p.length == 4) {
                return loginAnswer(s);
            }
            if (get && res.equals("regions")) {
                if (p.length == 4) {
                    return answer(idNames(data.getAsJsonArray("regions")));
                }
                if (p.length == 6 && p[5].equals("excursion_variants")) {
                    return answer(idNames(region(p[4]).getAsJsonArray("variants")));
                }
                if (p.length == 8 && p[5].equals("excursion_variants") && p[7].equals("availability")) {
                    return availability(region(p[4]), p[6]);
                }
            }
            if (post && res.equals("ticket_orders") && p.length == 4) {
                return ticketOrders(s, body(ex).getAsJsonArray());
            }
            if (get && res.equals("payment_methods") && p.length == 4) {
                return answer(data.getAsJsonArray("payment_methods"));
            }
            if (post && res.equals("refund_available_articles") && p.length == 4) {
                return refundArticles(body(ex).getAsJsonObject());
            }
            if (post && res.equals("refunds") && p.length == 4) {
                return refunds(s, body(ex).getAsJsonObject());
            }
            if (get && res.equals("tickets") && p.length == 4) {
                return search(s, query.getOrDefault("search", "").trim());
            }
            if (get && res.equals("turnover") && p.length == 4) {
                return turnover(s, query);
            }
        }
        throw new ApiError(404, 10404, "Unknown request " + method + " " + path);
    }

    private JsonElement body(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonElement e = gson.fromJson(text, JsonElement.class);
        if (e == null || e.isJsonNull()) {
            throw new ApiError(400, 10422, "The request has no body");
        }
        return e;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                String key = i < 0 ? pair : pair.substring(0, i);
                String value = i < 0 ? "" : pair.substring(i + 1);
                map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private JsonObject answer(JsonElement payload) {
        JsonObject o = new JsonObject();
        o.add("data", payload);
        return o;
    }

    private JsonObject success(JsonObject o, String message) {
        JsonObject s = new JsonObject();
        s.addProperty("code", 200);
        s.addProperty("message", message);
        JsonArray list = new JsonArray();
        list.add(s);
        o.add("success", list);
        return o;
    }

    private static JsonObject error(int code, String message) {
        JsonObject e = new JsonObject();
        e.addProperty("code", code);
        e.addProperty("message", message);
        JsonArray list = new JsonArray();
        list.add(e);
        JsonObject o = new JsonObject();
        o.add("error", list);
        return o;
    }

    private static ApiError invalid(String message) {
        return new ApiError(422, 10422, message);
    }

    private static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return "";
        }
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static long number(String value, String what) {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw invalid(what + " is missing or not a number");
        }
    }

    private static JsonObject byId(JsonArray list, long id) {
        if (list != null) {
            for (JsonElement e : list) {
                if (e.getAsJsonObject().get("id").getAsLong() == id) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static JsonArray idNames(JsonArray list) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            JsonObject o = new JsonObject();
            o.add("id", e.getAsJsonObject().get("id"));
            o.add("name", e.getAsJsonObject().get("name"));
            out.add(o);
        }
        return out;
    }

    private static String money(JsonObject currency, BigDecimal value) {
        String left = str(currency, "sign_left");
        String right = str(currency, "sign_right");
        return (left.isEmpty() ? "" : left + " ") + value.setScale(2, RoundingMode.HALF_UP).toPlainString()
                + (right.isEmpty() ? "" : " " + right);
    }

    private static String paxText(int adults, int children, int infants) {
        List<String> parts = new ArrayList<>();
        if (adults > 0) {
            parts.add(adults + (adults == 1 ? " adult" : " adults"));
        }
        if (children > 0) {
            parts.add(children + (children == 1 ? " child" : " children"));
        }
        if (infants > 0) {
            parts.add(infants + (infants == 1 ? " infant" : " infants"));
        }
        return parts.isEmpty() ? "no pax" : String.join(", ", parts);
    }

    // ---- translations, login, sessions ----

    private JsonObject translations(String language) {
        JsonObject t = data.getAsJsonObject("translations").getAsJsonObject(language.toLowerCase());
        if (t == null) {
            throw new ApiError(404, 10404, "No translation for language " + language);
        }
        return success(answer(t), "OK");
    }

    private JsonObject login(JsonObject b) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (str(user, "username").equals(str(b, "username").trim()) && str(user, "password").equals(str(b, "password"))) {
                Session s = new Session();
                s.id = new BigInteger(160, random).toString(36);
                s.user = user;
                s.lastUsed = System.currentTimeMillis();
                sessions.put(s.id, s);
                return loginAnswer(s);
            }
        }
        throw new ApiError(403, 10403, "Wrong username or password");
    }

    private JsonObject loginAnswer(Session s) {
        JsonObject d = new JsonObject();
        d.addProperty("session_id", s.id);
        d.add("name", s.user.get("name"));
        d.add("touroperator", s.user.get("touroperator"));
        d.add("code", s.user.get("code"));
        d.add("config", s.user.get("config"));
        return success(answer(d), "Logged in as " + str(s.user, "name"));
    }

    private Session session(HttpExchange ex) {
        String id = ex.getRequestHeaders().getFirst("Session-Id");
        if (id == null || id.trim().isEmpty()) {
            throw new ApiError(401, 10400, "Please log in");
        }
        Session s = sessions.get(id.trim());
        long now = System.currentTimeMillis();
        if (s != null && now - s.lastUsed > data.get("session_ttl_minutes").getAsLong() * 60000L) {
            sessions.remove(s.id);
            s = null;
        }
        if (s == null) {
            throw new ApiError(401, 10401, "Your session has expired, please log in again");
        }
        s.lastUsed = now;
        return s;
    }

    // ---- regions, variants, availability ----

    private JsonObject region(String id) {
        JsonObject r = byId(data.getAsJsonArray("regions"), number(id, "Region"));
        if (r == null) {
            throw new ApiError(404, 10404, "Unknown region " + id);
        }
        return r;
    }

    private List<LocalDate> dates(JsonObject excursion) {
        List<LocalDate> list = new ArrayList<>();
        JsonArray weekdays = excursion.getAsJsonArray("weekdays");
        LocalDate today = LocalDate.now();
        for (int i = 0; i < data.get("days_ahead").getAsInt(); i++) {
            LocalDate d = today.plusDays(i);
            for (JsonElement w : weekdays) {
                if (w.getAsInt() == d.getDayOfWeek().getValue()) {
                    list.add(d);
                }
            }
        }
        return list;
    }

    private static JsonArray options(JsonObject excursion, LocalDate date) {
        JsonArray out = new JsonArray();
        for (JsonElement e : excursion.getAsJsonArray("options")) {
            JsonObject option = e.getAsJsonObject();
            boolean offered = !option.has("weekdays");
            if (!offered) {
                for (JsonElement w : option.getAsJsonArray("weekdays")) {
                    offered |= w.getAsInt() == date.getDayOfWeek().getValue();
                }
            }
            if (offered) {
                JsonObject o = new JsonObject();
                o.add("id", option.get("id"));
                o.add("name", option.get("name"));
                o.add("price", option.get("price"));
                out.add(o);
            }
        }
        return out;
    }

    private static JsonObject price(JsonArray prices, long currencyId) {
        for (JsonElement e : prices) {
            if (e.getAsJsonObject().get("currency_id").getAsLong() == currencyId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The currencies that every excursion of the variant has a price in. */
    private JsonArray currencies(JsonObject variant) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("currencies")) {
            JsonObject c = e.getAsJsonObject();
            boolean priced = true;
            for (JsonElement x : variant.getAsJsonArray("excursions")) {
                priced &= price(x.getAsJsonObject().getAsJsonArray("price"), c.get("id").getAsLong()) != null;
            }
            if (priced) {
                JsonObject o = new JsonObject();
                for (String key : new String[]{"id", "name", "sign_left", "sign_right"}) {
                    o.add(key, c.get(key));
                }
                out.add(o);
            }
        }
        return out;
    }

    private JsonObject availability(JsonObject region, String variantId) {
        JsonObject variant = byId(region.getAsJsonArray("variants"), number(variantId, "Excursion variant"));
        if (variant == null) {
            throw new ApiError(404, 10404, "Unknown excursion variant " + variantId);
        }
        JsonArray variantExcursions = variant.getAsJsonArray("excursions");
        JsonArray excursions = new JsonArray();
        for (JsonElement e : variantExcursions) {
            JsonObject x = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.add("id", x.get("id"));
            o.addProperty("title", variantExcursions.size() > 1 ? str(x, "name") : "");
            JsonArray stations = new JsonArray();
            for (JsonElement st : x.getAsJsonArray("stations")) {
                JsonObject station = byId(region.getAsJsonArray("stations"), st.getAsJsonObject().get("id").getAsLong());
                JsonObject so = new JsonObject();
                so.add("id", station.get("id"));
                so.add("name", station.get("name"));
                stations.add(so);
            }
            o.add("stations", stations);
            JsonArray dates = new JsonArray();
            for (LocalDate d : dates(x)) {
                JsonObject date = new JsonObject();
                date.addProperty("date", d.toString());
                date.addProperty("title", DATE_TITLE.format(d));
                date.add("price", x.get("price"));
                date.add("options", options(x, d));
                dates.add(date);
            }
            o.add("dates", dates);
            excursions.add(o);
        }
        JsonObject d = new JsonObject();
        d.add("title", variant.get("name"));
        d.addProperty("type", 1);
        d.add("form_struct", variant.get("form_struct"));
        d.add("excursions", excursions);
        d.add("currencies", currencies(variant));
        d.add("spoken_languages", data.get("spoken_languages"));
        d.add("hotels", region.get("hotels"));
        return answer(d);
    }

    // ---- ticket orders: priced preview, booking, payment, receipt numbers ----

    private JsonObject ticketOrders(Session s, JsonArray body) {
        if (body.size() == 0) {
            throw invalid("The request holds no order");
        }
        JsonArray out = new JsonArray();
        if (body.get(0).getAsJsonObject().has("payment_method_id")) {
            for (JsonElement e : body) {
                out.add(gson.toJsonTree(pay(s, e.getAsJsonObject())));
            }
            return answer(out);
        }
        List<Order> built = new ArrayList<>();
        for (JsonElement e : body) {
            built.add(priceOrder(s, e.getAsJsonObject()));
        }
        for (int i = 0; i < built.size(); i++) {
            if (body.get(i).getAsJsonObject().has("confirm") && body.get(i).getAsJsonObject().get("confirm").getAsBoolean()) {
                book(s, built.get(i));
            }
            out.add(gson.toJsonTree(built.get(i)));
        }
        return answer(out);
    }

    private static boolean shown(JsonObject fields, String key) {
        return fields == null || !fields.has(key) || fields.getAsJsonObject(key).get("show").getAsBoolean();
    }

    private static int pax(JsonObject b, String key, int limit) {
        String v = str(b, key).trim();
        int n = v.isEmpty() ? 0 : (int) number(v, key);
        if (n < 0 || n > limit) {
            throw invalid("The number of " + key + " must be between 0 and " + limit);
        }
        return n;
    }

    private static BigDecimal amount(JsonObject b, String key, JsonObject fields, String label) {
        String v = str(b, key).trim();
        if (v.isEmpty()) {
            return BigDecimal.ZERO;
        }
        if (!shown(fields, key)) {
            throw invalid(label + " is not allowed for this excursion");
        }
        try {
            return new BigDecimal(v);
        } catch (NumberFormatException e) {
            throw invalid(label + " is not a number");
        }
    }

    // the same sum as the ticket form: each float price taken exactly, times the pax counts
    private static BigDecimal paxAmount(JsonObject price, int adults, int children, int infants) {
        return new BigDecimal(price.get("price_adult").getAsFloat()).multiply(new BigDecimal(adults))
                .add(new BigDecimal(price.get("price_child").getAsFloat()).multiply(new BigDecimal(children)))
                .add(new BigDecimal(price.get("price_infant").getAsFloat()).multiply(new BigDecimal(infants)));
    }

    private Order priceOrder(Session s, JsonObject b) {
        long variantId = number(str(b, "variant_id"), "Excursion variant");
        JsonObject region = null;
        JsonObject variant = null;
        for (JsonElement r : data.getAsJsonArray("regions")) {
            JsonObject v = byId(r.getAsJsonObject().getAsJsonArray("variants"), variantId);
            if (v != null) {
                region = r.getAsJsonObject();
                variant = v;
            }
        }
        if (variant == null) {
            throw new ApiError(404, 10404, "Unknown excursion variant " + variantId);
        }
        JsonObject fields = variant.getAsJsonObject("form_struct").getAsJsonObject("fields");
        JsonObject currency = byId(currencies(variant), number(str(b, "currency_id"), "Currency"));
        if (currency == null) {
            throw invalid("This excursion is not sold in the chosen currency");
        }
        JsonObject hotel = null;
        if (!str(b, "hotel_id").isEmpty()) {
            hotel = byId(region.getAsJsonArray("hotels"), number(str(b, "hotel_id"), "Hotel"));
            if (hotel == null) {
                throw invalid("The hotel is not in " + str(region, "name"));
            }
        } else if (shown(fields, "hotel_id")) {
            throw invalid("Choose a hotel");
        }
        JsonObject language = null;
        if (!str(b, "spoken_language_id").isEmpty()) {
            language = byId(data.getAsJsonArray("spoken_languages"), number(str(b, "spoken_language_id"), "Language"));
            if (language == null) {
                throw invalid("Unknown guide language");
            }
        }
        String customer = str(b, "customer_name").trim();
        if (customer.isEmpty() && shown(fields, "customer_name")) {
            throw invalid("Enter the customer name");
        }
        int limit = Integer.parseInt(str(s.user.getAsJsonObject("config"), "ticket_form_pax_limit").trim());
        int adults = pax(b, "adults", limit);
        int children = pax(b, "children", limit);
        int infants = pax(b, "infants", limit);
        if (adults + children == 0) {
            throw invalid("Choose at least one adult or child");
        }
        BigDecimal discount = amount(b, "discount", fields, "Discount");
        BigDecimal custom = amount(b, "custom_price", fields, "Custom price");

        JsonArray sent = b.getAsJsonArray("excursions");
        JsonArray excursions = variant.getAsJsonArray("excursions");
        if (sent == null || sent.size() != excursions.size()) {
            throw invalid("Choose a date and a pick-up point for each of the " + excursions.size() + " excursions");
        }
        Order order = new Order();
        order.title = str(variant, "name");
        BigDecimal exactTotal = custom.subtract(discount);
        for (int i = 0; i < sent.size(); i++) {
            JsonObject e = sent.get(i).getAsJsonObject();
            JsonObject x = byId(excursions, number(str(e, "id"), "Excursion"));
            if (x == null) {
                throw invalid("The excursion is not part of " + order.title);
            }
            LocalDate date;
            try {
                date = LocalDate.parse(str(e, "date"));
            } catch (DateTimeParseException ex) {
                throw invalid("Choose a date for " + str(x, "name"));
            }
            if (!dates(x).contains(date)) {
                throw invalid(str(x, "name") + " is not offered on " + DATE_SHORT.format(date));
            }
            JsonObject stop = byId(x.getAsJsonArray("stations"), number(str(e, "station_id"), "Pick-up point"));
            if (stop == null) {
                throw invalid("The pick-up point is not served by " + str(x, "name"));
            }
            JsonObject price = price(x.getAsJsonArray("price"), currency.get("id").getAsLong());
            BigDecimal amount = paxAmount(price, adults, children, infants);
            List<String> optionNames = new ArrayList<>();
            JsonArray offered = options(x, date);
            if (e.has("options")) {
                for (JsonElement o : e.getAsJsonArray("options")) {
                    JsonObject option = byId(offered, o.getAsLong());
                    if (option == null) {
                        throw invalid("The option is not offered with " + str(x, "name") + " on " + DATE_SHORT.format(date));
                    }
                    JsonObject optionPrice = price(option.getAsJsonArray("price"), currency.get("id").getAsLong());
                    if (optionPrice != null) {
                        amount = amount.add(paxAmount(optionPrice, adults, children, infants));
                    }
                    optionNames.add(str(option, "name"));
                }
            }
            exactTotal = exactTotal.add(amount);

            Ticket t = new Ticket();
            t.excursion_id = x.get("id").getAsLong();
            t.excursion_name = str(x, "name");
            t.date = date.toString();
            t.date_formatted = DATE_LONG.format(date);
            t.date_short = DATE_SHORT.format(date);
            t.station_id = stop.get("id").getAsLong();
            t.station_name = str(byId(region.getAsJsonArray("stations"), t.station_id), "name");
            t.station_time = str(stop, "time");
            t.hotel_id = hotel == null ? null : hotel.get("id").getAsLong();
            t.hotel_name = hotel == null ? null : str(hotel, "name");
            t.room = str(b, "room");
            t.customer_name = customer;
            t.voucher = str(b, "voucher");
            t.comment = str(e, "comment");
            t.spoken_language_id = language == null ? null : language.get("id").getAsLong();
            t.languageName = language == null ? "" : str(language, "name");
            t.currency_id = currency.get("id").getAsLong();
            t.currency = byId(data.getAsJsonArray("currencies"), t.currency_id);
            t.adults = adults;
            t.children = children;
            t.infants = infants;
            t.pax = adults + "/" + children + "/" + infants;
            t.pax_formatted = paxText(adults, children, infants);
            t.options_formatted = String.join(", ", optionNames);
            t.taxGroup = str(x, "tax_group");
            t.taxDepartment = x.get("tax_department").getAsInt();
            t.amount = amount.setScale(2, RoundingMode.HALF_UP);
            order.tickets.add(t);
        }
        // the total is the ticket form's total; discount, custom price and rounding go to the
        // tickets in order, so that the ticket prices add up to it and none turns negative
        BigDecimal total = exactTotal.setScale(2, RoundingMode.HALF_UP);
        if (total.signum() < 0) {
            throw invalid("The discount is larger than the price");
        }
        BigDecimal rest = total;
        for (Ticket t : order.tickets) {
            rest = rest.subtract(t.amount);
        }
        for (Ticket t : order.tickets) {
            BigDecimal take = rest.signum() >= 0 ? rest : rest.max(t.amount.negate());
            t.amount = t.amount.add(take);
            rest = rest.subtract(take);
        }
        for (Ticket t : order.tickets) {
            t.price = t.amount.floatValue();
            t.price_formatted = money(currency, t.amount);
            t.ticket = ticketText(t);
        }
        if (discount.signum() != 0) {
            order.tickets.get(0).discount = discount.floatValue();
        }
        return order;
    }

    private void book(Session s, Order order) {
        order.id = nextOrderId++;
        order.username = str(s.user, "username");
        orders.put(order.id, order);
        for (Ticket t : order.tickets) {
            t.id = nextTicketId++;
            t.number = String.valueOf(nextNumber++);
            t.ticket_order_id = order.id;
            t.username = order.username;
            t.error_message = "Not paid";
            t.ticket = ticketText(t);
            tickets.add(t);
        }
    }

    private static String ticketText(Ticket t) {
        StringBuilder sb = new StringBuilder(t.number.isEmpty() ? "Ticket (not booked yet)" : "Ticket No. " + t.number);
        sb.append("\n").append(t.excursion_name);
        sb.append("\nDate: ").append(t.date_formatted);
        sb.append("\nPick-up: ").append(t.station_name).append(" at ").append(t.station_time);
        if (t.hotel_name != null) {
            sb.append("\nHotel: ").append(t.hotel_name).append(t.room.isEmpty() ? "" : ", room " + t.room);
        }
        if (!t.customer_name.isEmpty()) {
            sb.append("\nCustomer: ").append(t.customer_name);
        }
        sb.append("\nPax: ").append(t.pax_formatted);
        if (!t.options_formatted.isEmpty()) {
            sb.append("\nOptions: ").append(t.options_formatted);
        }
        if (!t.languageName.isEmpty()) {
            sb.append("\nGuide language: ").append(t.languageName);
        }
        if (!t.voucher.isEmpty()) {
            sb.append("\nVoucher: ").append(t.voucher);
        }
        if (!t.comment.isEmpty()) {
            sb.append("\nComment: ").append(t.comment);
        }
        sb.append("\nPrice: ").append(t.price_formatted);
        return sb.toString();
    }

    private JsonObject fiscalCurrency() {
        return byId(data.getAsJsonArray("currencies"), data.get("fiscal_currency_id").getAsLong());
    }

    private Order pay(Session s, JsonObject b) {
        Order order = orders.get(number(str(b, "id"), "Ticket order"));
        if (order == null || !order.username.equals(str(s.user, "username"))) {
            throw new ApiError(404, 10404, "Unknown ticket order " + str(b, "id"));
        }
        JsonObject method = byId(data.getAsJsonArray("payment_methods"), number(str(b, "payment_method_id"), "Payment method"));
        if (method == null) {
            throw invalid("Unknown payment method");
        }
        long methodId = method.get("id").getAsLong();
        if (order.paymentMethodId == 0) {
            JsonObject fiscal = fiscalCurrency();
            for (Ticket t : order.tickets) {
                t.payment_method_id = methodId;
                t.print_receipt = method.get("print_receipt").getAsBoolean();
                t.receipt_payment_type = method.get("receipt_payment_type").getAsInt();
                t.paidOn = LocalDate.now();
                t.error_message = t.print_receipt ? "Receipt not printed" : null;
                // the receipt is in the fiscal currency, converted at the data's rate
                t.fiscalAmount = t.amount.multiply(t.currency.get("rate").getAsBigDecimal()).setScale(2, RoundingMode.HALF_UP);
                if (t.print_receipt) {
                    Item item = new Item();
                    item.name = t.excursion_name.length() > 30 ? t.excursion_name.substring(0, 30) : t.excursion_name;
                    item.price = t.fiscalAmount.floatValue();
                    item.tax_group = t.taxGroup;
                    item.tax_department = t.taxDepartment;
                    t.receipt = new Receipt();
                    t.receipt.description = "Ticket No. " + t.number + "\n" + t.date_short + " " + t.station_time + "\n" + t.pax_formatted
                            + (t.currency_id == fiscal.get("id").getAsLong() ? "" : "\nPrice: " + t.price_formatted);
                    t.receipt.receipt_payment_type = t.receipt_payment_type;
                    t.receipt.items.add(item);
                }
            }
            order.paymentMethodId = methodId;
        } else if (order.paymentMethodId != methodId) {
            throw new ApiError(409, 10409, "The order is already paid with another payment method");
        }
        if (b.has("tickets")) {
            for (JsonElement e : b.getAsJsonArray("tickets")) {
                JsonObject sent = e.getAsJsonObject();
                Ticket t = null;
                for (Ticket candidate : order.tickets) {
                    if (candidate.id == number(str(sent, "id"), "Ticket")) {
                        t = candidate;
                    }
                }
                if (t == null) {
                    throw invalid("Ticket " + str(sent, "id") + " is not part of order " + order.id);
                }
                if (!str(sent, "receipt_number").isEmpty()) {
                    if (!t.print_receipt) {
                        throw invalid("The payment method of ticket " + t.number + " prints no receipt");
                    }
                    t.receipt_number = str(sent, "receipt_number");
                    t.receiptTime = str(sent, "fiscal_receipt_time");
                    t.urn = str(sent, "unique_receipt_number");
                    t.fiscalMemory = str(sent, "fiscal_memory");
                    t.deviceNumber = str(sent, "fiscal_device_number");
                    t.error_message = null;
                }
            }
        }
        return order;
    }

    // ---- refunds ----

    private static boolean sameNumber(String a, String b) {
        try {
            return Long.parseLong(a.trim()) == Long.parseLong(b.trim());
        } catch (NumberFormatException e) {
            return a.trim().equals(b.trim());
        }
    }

    private Ticket receiptTicket(JsonObject b) {
        for (Ticket t : tickets) {
            if (t.type == 1 && !t.receipt_number.isEmpty() && sameNumber(t.receipt_number, str(b, "to_receipt_number"))
                    && t.fiscalMemory.equals(str(b, "to_fiscal_memory").trim())
                    && t.urn.equalsIgnoreCase(str(b, "to_unique_receipt_number").trim())) {
                return t;
            }
        }
        throw new ApiError(404, 10404, "No paid ticket has this receipt");
    }

    private JsonArray refundMethods() {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("payment_methods")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("print_receipt").getAsBoolean()) {
                JsonObject o = new JsonObject();
                o.add("id", m.get("id"));
                o.add("name", m.get("name"));
                o.add("receipt_payment_type", m.get("receipt_payment_type"));
                out.add(o);
            }
        }
        return out;
    }

    private JsonObject refundArticles(JsonObject b) {
        Ticket t = receiptTicket(b);
        if (t.fiscalAmount.compareTo(t.refunded) <= 0) {
            throw new ApiError(409, 10409, "This receipt is already fully refunded");
        }
        JsonObject d = new JsonObject();
        d.add("articles", data.get("refund_articles"));
        d.add("available_payment_methods", refundMethods());
        d.addProperty("available_adults", t.adults - t.refundedAdults);
        d.addProperty("available_children", t.children - t.refundedChildren);
        d.addProperty("available_infants", t.infants - t.refundedInfants);
        return answer(d);
    }

    private JsonObject refunds(Session s, JsonObject b) {
        Ticket t = receiptTicket(b);
        boolean confirm = b.has("confirm") && b.get("confirm").getAsBoolean();
        String urn = str(b, "unique_receipt_number").trim();
        if (confirm) {
            for (Ticket r : tickets) {
                if (r.type == 2 && !urn.isEmpty() && r.urn.equalsIgnoreCase(urn) && r.fiscalMemory.equals(str(b, "fiscal_memory").trim())
                        && String.valueOf(r.to_ticket_number).equals(t.number)) {
                    return answer(gson.toJsonTree(r)); // sent again from the outbox
                }
            }
        }
        BigDecimal value;
        try {
            String quantity = str(b, "quantity").trim();
            value = new BigDecimal(str(b, "amount").trim()).multiply(new BigDecimal(quantity.isEmpty() ? "1" : quantity))
                    .setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            throw invalid("The refund amount is not a number");
        }
        JsonObject fiscal = fiscalCurrency();
        BigDecimal left = t.fiscalAmount.subtract(t.refunded);
        if (value.signum() <= 0) {
            throw invalid("The refund amount must be above zero");
        }
        if (value.compareTo(left) > 0) {
            throw invalid("At most " + money(fiscal, left) + " can be refunded on this receipt");
        }
        int adults = (int) number(str(b, "reduce_adults").isEmpty() ? "0" : str(b, "reduce_adults"), "Adults");
        int children = (int) number(str(b, "reduce_children").isEmpty() ? "0" : str(b, "reduce_children"), "Children");
        int infants = (int) number(str(b, "reduce_infants").isEmpty() ? "0" : str(b, "reduce_infants"), "Infants");
        if (adults < 0 || children < 0 || infants < 0 || adults > t.adults - t.refundedAdults
                || children > t.children - t.refundedChildren || infants > t.infants - t.refundedInfants) {
            throw invalid("More pax than the ticket still has");
        }
        JsonObject method = byId(refundMethods(), number(str(b, "payment_method_id"), "Payment method"));
        if (method == null) {
            throw invalid("Choose a payment method for the refund");
        }
        JsonObject article = byId(data.getAsJsonArray("refund_articles"), number(str(b.getAsJsonObject("article"), "id"), "Article"));
        if (article == null) {
            throw invalid("Choose an article for the refund");
        }
        if (!confirm) {
            return success(new JsonObject(), "The refund of " + money(fiscal, value) + " can be made");
        }
        if (str(b, "receipt_number").trim().isEmpty() || urn.isEmpty()) {
            throw invalid("The data of the refund receipt is missing");
        }
        int reason = (int) number(str(b, "refund_reason").isEmpty() ? "0" : str(b, "refund_reason"), "Refund reason");
        Ticket r = new Ticket();
        r.type = 2;
        r.id = nextTicketId++;
        r.number = String.valueOf(nextNumber++);
        r.username = str(s.user, "username");
        r.ticket_order_id = t.ticket_order_id;
        r.excursion_id = t.excursion_id;
        r.excursion_name = t.excursion_name;
        r.date = t.date;
        r.date_formatted = t.date_formatted;
        r.date_short = t.date_short;
        r.hotel_id = t.hotel_id;
        r.hotel_name = t.hotel_name;
        r.room = t.room;
        r.customer_name = t.customer_name;
        r.station_id = t.station_id;
        r.station_name = t.station_name;
        r.station_time = t.station_time;
        r.adults = adults;
        r.children = children;
        r.infants = infants;
        r.pax = adults + "/" + children + "/" + infants;
        r.pax_formatted = paxText(adults, children, infants);
        r.currency_id = fiscal.get("id").getAsLong();
        r.currency = fiscal;
        r.amount = value.negate();
        r.price = r.amount.floatValue();
        r.price_formatted = money(fiscal, r.amount);
        r.payment_method_id = method.get("id").getAsLong();
        r.print_receipt = true;
        r.receipt_payment_type = method.get("receipt_payment_type").getAsInt();
        r.receipt_number = str(b, "receipt_number").trim();
        r.urn = urn;
        r.fiscalMemory = str(b, "fiscal_memory").trim();
        r.deviceNumber = str(b, "fiscal_device_number");
        r.receiptTime = str(b, "fiscal_receipt_time");
        r.to_ticket_number = Integer.parseInt(t.number);
        r.to_receipt_number = (int) number(t.receipt_number, "Receipt number");
        r.comment = str(b, "comment");
        r.paidOn = LocalDate.now();
        r.ticket = "Refund No. " + r.number + "\nTo ticket No. " + t.number + " (receipt " + t.receipt_number + ")\n"
                + t.excursion_name + ", " + t.date_short + "\nArticle: " + str(article, "name")
                + "\nReason: " + REFUND_REASONS[Math.max(0, Math.min(2, reason))] + "\nPax: " + r.pax_formatted
                + "\nAmount: " + r.price_formatted + (r.comment.isEmpty() ? "" : "\nComment: " + r.comment);
        t.refundedAdults += adults;
        t.refundedChildren += children;
        t.refundedInfants += infants;
        t.refunded = t.refunded.add(value);
        tickets.add(r);
        return answer(gson.toJsonTree(r));
    }

    // ---- search and turnover ----

    private JsonObject search(Session s, String text) {
        JsonArray out = new JsonArray();
        String user = str(s.user, "username");
        for (int i = tickets.size() - 1; i >= 0; i--) {
            Ticket t = tickets.get(i);
            if (t.username.equals(user) && (text.isEmpty() || text.equals(t.number)
                    || (!t.receipt_number.isEmpty() && text.equals(t.receipt_number))
                    || t.customer_name.toLowerCase().contains(text.toLowerCase()))) {
                out.add(gson.toJsonTree(t));
            }
        }
        return answer(out);
    }

    private static LocalDate day(Map<String, String> query, String key) {
        try {
            return LocalDate.parse(query.getOrDefault(key, ""));
        } catch (DateTimeParseException e) {
            throw invalid(key + " must be a date like 2026-06-30");
        }
    }

    private JsonObject turnover(Session s, Map<String, String> query) {
        LocalDate from = day(query, "date_from");
        LocalDate to = day(query, "date_to");
        if (to.isBefore(from)) {
            throw invalid("date_to is before date_from");
        }
        // group title -> currency id -> sum, and group title -> count; payment methods first
        Map<String, Map<Long, BigDecimal>> sums = new LinkedHashMap<>();
        Map<String, Integer> counts = new HashMap<>();
        for (JsonElement e : data.getAsJsonArray("payment_methods")) {
            sums.put(str(e.getAsJsonObject(), "name"), new HashMap<>());
        }
        sums.put("Refunds", new HashMap<>());
        sums.put("Total", new HashMap<>());
        for (Ticket t : tickets) {
            if (t.username.equals(str(s.user, "username")) && t.paidOn != null && !t.paidOn.isBefore(from) && !t.paidOn.isAfter(to)) {
                String group = t.type == 2 ? "Refunds" : str(byId(data.getAsJsonArray("payment_methods"), t.payment_method_id), "name");
                for (String g : new String[]{group, "Total"}) {
                    sums.get(g).merge(t.currency_id, t.amount, BigDecimal::add);
                    counts.merge(g, 1, Integer::sum);
                }
            }
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, Map<Long, BigDecimal>> group : sums.entrySet()) {
            if (counts.containsKey(group.getKey())) {
                JsonArray currencies = new JsonArray();
                for (JsonElement c : data.getAsJsonArray("currencies")) {
                    BigDecimal sum = group.getValue().get(c.getAsJsonObject().get("id").getAsLong());
                    if (sum != null) {
                        JsonObject o = new JsonObject();
                        o.addProperty("total_formatted", money(c.getAsJsonObject(), sum));
                        currencies.add(o);
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("title", group.getKey() + " (" + counts.get(group.getKey()) + ")");
                o.add("currencies", currencies);
                out.add(o);
            }
        }
        return answer(out);
    }

    // ---- state ----

    private static class ApiError extends RuntimeException {
        final int status;
        final int code;

        ApiError(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private static class Session {
        String id;
        JsonObject user;
        long lastUsed;
    }

    /** Serialized as the app's TicketCreateDataResponseModel: id, title, tickets. */
    private static class Order {
        Long id;
        String title;
        List<Ticket> tickets = new ArrayList<>();
        transient String username;
        transient long paymentMethodId;
    }

    /** Serialized as the app's CreateTicketBodyTicketsModel; transient fields stay on the server. */
    private static class Ticket {
        Long id;
        String number = "";
        String pax;
        String date;
        String date_formatted;
        String date_short;
        int adults;
        int children;
        int infants;
        String customer_name = "";
        String room = "";
        String station_time;
        Float discount;
        Float price;
        String price_formatted;
        String pax_formatted;
        String voucher = "";
        String comment = "";
        String excursion_name;
        String hotel_name;
        String station_name;
        String options_formatted = "";
        String ticket;
        String receipt_number = "";
        Receipt receipt;
        Long excursion_id;
        Long hotel_id;
        Long station_id;
        Long spoken_language_id;
        Long currency_id;
        long payment_method_id;
        int active = 1;
        int type = 1;
        String error_message;
        int receipt_payment_type;
        long ticket_order_id;
        int to_ticket_number;
        int to_receipt_number;
        boolean print_receipt;
        transient String username;
        transient String languageName = "";
        transient JsonObject currency;
        transient BigDecimal amount;
        transient BigDecimal fiscalAmount;
        transient String taxGroup;
        transient int taxDepartment;
        transient LocalDate paidOn;
        transient String receiptTime = "";
        transient String urn = "";
        transient String fiscalMemory = "";
        transient String deviceNumber = "";
        transient int refundedAdults;
        transient int refundedChildren;
        transient int refundedInfants;
        transient BigDecimal refunded = BigDecimal.ZERO;
    }

    private static class Receipt {
        String description;
        int receipt_payment_type;
        List<Item> items = new ArrayList<>();
    }

    private static class Item {
        String name;
        float price;
        String tax_group;
        int tax_department;
    }
}
