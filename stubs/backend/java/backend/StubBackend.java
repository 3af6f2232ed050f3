/*
 * A stand-in for the backend server of the app (pk.callerex.app), which can't be had. It was written
 * from the app's requests alone: the paths and keys its screens post and the keys they read back.
 * It listens on the loopback address (port 8090 is what Constants.BASE_URL names), answers the POSTs
 * under /api/<path> with {"Success", "Messages", "Data"} objects and serves placeholder images under
 * /images/<name>. It also stands in for the SMS gateway: each verification code is printed on the
 * console and kept in an outbox that lastCode reads.
 *
 * The catalogue (categories, stores and their menus, about-us and contact texts, the wallet of a new
 * account) is read at start from stubs/backend/data.json, relative to the working directory. All
 * other state (accounts, favourites, reviews, orders, notifications, issues) lives in memory for the
 * run and is lost when it stops.
 *
 * Run alone from the project directory: java -cp <classes>:<gson jar> backend.StubBackend
 */
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each request under /api/ is read whole into a Req (query and form parameters, the raw body for
 * JSON, the UserID header) and passed, under this instance's lock, to dispatch, which picks a
 * handler by the rest of the path; that lock makes the four pool threads take turns on the shared
 * maps, lists and id counters. A Refusal thrown while parsing or handling becomes a 200 answer
 * with Success false, a path dispatch does not know gets 404, and any other runtime exception gets
 * 500. start keeps one instance per JVM until stop clears it.
 */
public final class StubBackend {

    private static final String DIR = "stubs/backend";
    private static final String NOTIFICATION_IMAGE = "orange.png";
    private static final String PROFILE_IMAGE = "grey.png";
    private static final DateTimeFormatter TIME_TEXT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private static StubBackend running;

    private final int port;
    private final HttpServer server;
    private final ExecutorService pool;
    private final Random random = new Random();

    private final DataFile data;
    private final Map<Integer, Store> stores = new LinkedHashMap<>();
    private final Map<Integer, MenuEntry> menuItems = new HashMap<>();

    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<Issue> issues = new ArrayList<>();
    private final Map<String, String> outbox = new HashMap<>();
    private int nextUserId = 1, nextReviewId = 1, nextOrderId = 1, nextNotificationId = 1;

    // ---- the starting data, as data.json holds it ----

    static final class DataFile {
        JsonArray categories;
        List<Store> stores;
        String aboutUs;
        Map<String, String> contact;
        int newAccountWallet;
    }

    static final class Store {
        int id, minOrder, category;
        String name, description, address, phone, coords, opens, closes, logo, background;
        List<MenuEntry> menu;
        transient List<Review> reviews = new ArrayList<>();
    }

    static final class MenuEntry {
        int id, price;
        String name, description, image, type;
        transient Store store;
    }

    // ---- the state of the run ----

    static final class User {
        int id, wallet;
        String firstName, lastName, phone, password, address, notificationToken;
        boolean verified;
        Set<Integer> favourites = new LinkedHashSet<>();
        /** A number asked for through ChangeNumber, taken on when its code is verified. */
        String pendingPhone;
        /** The latest code sent for this user, and the number it went to. */
        String code, codeTo;
        List<Notification> notifications = new ArrayList<>();

        String fullName() {
            return (firstName + " " + lastName).trim();
        }
    }

    static final class Review {
        int id;
        double rating;
        String reviewedBy, reviewerName, text;
    }

    static final class Order {
        int id, amount, deliveryCost, walletUsed;
        User user;
        String dateTime, status, address, phone, instructions, paymentMethod, estimatedTime;
        List<Line> lines;
    }

    static final class Line {
        MenuEntry item;
        int price, quantity;
    }

    static final class Notification {
        int id;
        String time, title, description, image;
    }

    static final class Issue {
        int id;
        User user;
        String title, text;
    }

    /** A request that can't be served: answered with Success false and this message. */
    static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Refusal(String message) {
            super(message);
        }
    }

    /** One API request: its form parameters or JSON body, the UserID header, the base of image URLs. */
    static final class Req {
        final Map<String, String> params = new HashMap<>();
        final String body;
        final String headerUser;
        final String base;

        Req(HttpExchange ex, String body, int port) throws UnsupportedEncodingException {
            this.body = body;
            String h = ex.getRequestHeaders().getFirst("UserID");
            headerUser = h == null ? "" : h.trim();
            String host = ex.getRequestHeaders().getFirst("Host");
            base = "http://" + (host == null || host.isEmpty() ? "localhost:" + port : host);
            parseForm(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type == null || !type.toLowerCase(Locale.ROOT).contains("json")) {
                parseForm(body);
            }
        }

        private void parseForm(String form) throws UnsupportedEncodingException {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (IllegalArgumentException e) {
                    throw new Refusal("The form parameters are not well encoded.");
                }
            }
        }

        String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        int getInt(String key, int absent) {
            try {
                return get(key).isEmpty() ? absent : Integer.parseInt(get(key));
            } catch (NumberFormatException e) {
                throw new Refusal(key + " must be a whole number.");
            }
        }

        JsonObject json() {
            try {
                JsonElement e = JsonParser.parseString(body);
                if (e.isJsonObject()) {
                    return e.getAsJsonObject();
                }
            } catch (JsonParseException e) {
                // answered below
            }
            throw new Refusal("The request body is not a JSON object.");
        }

        String image(String name) {
            return base + "/images/" + name;
        }
    }

    // ---- starting and stopping ----

    private StubBackend(int port) throws IOException {
        this.port = port;
        String text = new String(Files.readAllBytes(Paths.get(DIR, "data.json")), StandardCharsets.UTF_8);
        data = GSON.fromJson(text, DataFile.class);
        for (Store s : data.stores) {
            stores.put(s.id, s);
            for (MenuEntry m : s.menu) {
                m.store = s;
                if (menuItems.put(m.id, m) != null) {
                    throw new IllegalStateException("data.json: menu item id " + m.id + " is used twice");
                }
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(4);
        server.setExecutor(pool);
        server.createContext("/api/", this::handleApi);
        server.createContext("/images/", this::handleImage);
        server.start();
    }

    /** Starts the server on the port, or returns the one already started in this JVM. */
    public static synchronized StubBackend start(int port) {
        if (running == null) {
            try {
                running = new StubBackend(port);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot start the stub backend on port " + port, e);
            }
            System.out.println("Stub backend listening on http://localhost:" + port + "/api/");
        }
        return running;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
        synchronized (StubBackend.class) {
            if (running == this) {
                running = null;
            }
        }
    }

    public static void main(String[] args) {
        start(8090);
    }

    /** The last verification code "sent" to this phone, or null when none was. */
    public synchronized String lastCode(String phone) {
        return outbox.get(phone);
    }

    // ---- HTTP ----

    private void handleApi(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/api/".length());
            Scanner in = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
            String body = in.hasNext() ? in.next() : "";
            JsonObject answer;
            try {
                Req r = new Req(ex, body, port);
                synchronized (this) {
                    answer = dispatch(path, r);
                }
            } catch (Refusal e) {
                answer = answer(false, e.getMessage(), null);
            }
            if (answer == null) {
                sendJson(ex, 404, answer(false, "Unknown request: " + path, null));
            } else {
                sendJson(ex, 200, answer);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, 500, answer(false, "Server error: " + e, null));
        } finally {
            ex.close();
        }
    }

    private void handleImage(HttpExchange ex) throws IOException {
        try {
            String name = ex.getRequestURI().getPath().substring("/images/".length());
            Path file = Paths.get(DIR, "images", name);
            if (!name.matches("[A-Za-z0-9_.-]+") || !Files.isRegularFile(file)) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            send(ex, 200, "image/png", Files.readAllBytes(file));
        } finally {
            ex.close();
        }
    }

    private static void sendJson(HttpExchange ex, int status, JsonObject answer) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject answer(boolean success, String message, JsonElement data) {
        JsonArray messages = new JsonArray();
        messages.add(message);
        return obj("Success", success, "Messages", messages, "Data", data);
    }

    private static JsonObject ok(String message, JsonElement data) {
        return answer(true, message, data);
    }

    /** A JSON object from key, value pairs; a value is a JsonElement, a text, a number, a boolean or null. */
    private static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            o.add((String) keysAndValues[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    private JsonObject dispatch(String path, Req r) {
        switch (path) {
            case "SignUp": return signUp(r);
            case "ResendCode": return resendCode(r);
            case "VerifyMobile": return verifyMobile(r);
            case "IsPhoneNumberVerified": return isPhoneNumberVerified(r);
            case "IsUserApproved": return isUserApproved(r);
            case "Login": return login(r);
            case "RegisterForNotifications": return registerForNotifications(r);
            case "RequestResetPassword": return requestResetPassword(r);
            case "ResetPassword": return resetPassword(r);
            case "UpdateProfileFullName": return updateProfileFullName(r);
            case "ChangeNumber": return changeNumber(r);
            case "GetCategories": return ok("Categories: " + data.categories.size(), data.categories);
            case "GetItems": return getItems(r);
            case "SetFavouriteItem": return setFavouriteItem(r);
            case "GetFavouriteItems": return getFavouriteItems(r);
            case "GetMenu": return getMenu(r);
            case "GetItemDetail": return getItemDetail(r);
            case "AddReview": return addReview(r);
            case "GetDeliveryCharges": return getDeliveryCharges(r);
            case "PlaceOrder": return placeOrder(r);
            case "SendNotification": return sendNotification(r);
            case "GetOrdersHistory": return getOrdersHistory(r);
            case "GetOrderDetail": return getOrderDetail(r);
            case "GetAllNotifications": return getAllNotifications(r);
            case "AboutUs": return ok("About us", obj("Item", GSON.toJsonTree(new String[] {data.aboutUs})));
            case "ContactUs": return ok("Contact details", GSON.toJsonTree(data.contact));
            case "AddIssue": return addIssue(r);
            default: return null;
        }
    }

    /** The entry of the map under the whole number the text holds, or a refusal naming what it is. */
    private static <T> T lookUp(Map<Integer, T> map, String id, String what) {
        T found = null;
        try {
            found = map.get(Integer.parseInt(id.trim()));
        } catch (NumberFormatException e) {
            // refused below
        }
        if (found == null) {
            throw new Refusal(id.trim().isEmpty() ? "Please give the " + what + "." : "Unknown " + what + " " + id + ".");
        }
        return found;
    }

    // ---- accounts ----

    /** The user named by the UserID parameter, or else by the UserID header. */
    private User user(Req r) {
        String id = r.get("UserID").isEmpty() ? r.headerUser : r.get("UserID");
        if (id.isEmpty()) {
            throw new Refusal("Please log in first.");
        }
        return lookUp(users, id, "user");
    }

    /** The user with this phone number, or also with it as the number waiting for verification; or null. */
    private User userByPhone(String phone, boolean orPending) {
        for (User u : users.values()) {
            if (u.phone.equals(phone) || orPending && phone.equals(u.pendingPhone)) {
                return u;
            }
        }
        return null;
    }

    private static String required(Req r, String key, String what) {
        if (r.get(key).isEmpty()) {
            throw new Refusal("Please enter " + what + ".");
        }
        return r.get(key);
    }

    private void sendCode(User u, String to) {
        u.code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        u.codeTo = to;
        outbox.put(to, u.code);
        System.out.println("SMS to " + to + ": your code is " + u.code);
    }

    private JsonObject signUp(Req r) {
        String phone = required(r, "PhoneNumber", "your phone number");
        String password = required(r, "Password", "a password");
        if (userByPhone(phone, true) != null) {
            throw new Refusal("The phone number " + phone + " is already registered.");
        }
        User u = new User();
        u.id = nextUserId++;
        u.firstName = r.get("FirstName");
        u.lastName = r.get("LastName");
        u.phone = phone;
        u.password = password;
        u.address = r.get("Address");
        u.wallet = data.newAccountWallet;
        users.put(u.id, u);
        sendCode(u, phone);
        return ok("Account created. A verification code has been sent to " + phone + ".", obj("UserID", u.id));
    }

    private JsonObject resendCode(Req r) {
        String phone = required(r, "PhoneNumber", "your phone number");
        User u = userByPhone(phone, true);
        if (u == null) {
            throw new Refusal("No account has the phone number " + phone + ".");
        }
        // A number waiting for verification gets the code, also when asked for by the old one.
        String to = u.pendingPhone != null ? u.pendingPhone : u.phone;
        sendCode(u, to);
        return ok("A new code has been sent to " + to + ".", null);
    }

    private JsonObject verifyMobile(Req r) {
        User u = user(r);
        if (u.code == null || !u.code.equals(r.get("Code"))) {
            throw new Refusal("You have entered an invalid code.");
        }
        if (u.codeTo.equals(u.pendingPhone)) {
            u.phone = u.pendingPhone;
            u.pendingPhone = null;
        }
        u.verified = true;
        u.code = null;
        return ok("Phone number " + u.phone + " verified.", null);
    }

    private JsonObject isPhoneNumberVerified(Req r) {
        boolean verified = user(r).verified;
        return answer(verified, "Phone Number Verified: " + (verified ? "True" : "False"), null);
    }

    private JsonObject isUserApproved(Req r) {
        User u = userByPhone(r.get("PhoneNumber"), false);
        JsonObject a;
        if (u == null || !u.password.equals(r.get("Password"))) {
            a = answer(false, u == null ? "No account has this phone number." : "Wrong password.", null);
            a.addProperty("Code", 0);
        } else if (u.verified) {
            a = ok("Your account is approved.", obj("PhoneNumber", u.phone));
            a.addProperty("Code", 1);
        } else {
            a = answer(false, "Your phone number is not verified.", obj("Id", u.id, "PhoneNumber", u.phone));
            a.addProperty("Code", 2);
        }
        return a;
    }

    private JsonObject login(Req r) {
        User u = userByPhone(r.get("PhoneNumber"), false);
        if (u == null) {
            throw new Refusal("No account has this phone number.");
        }
        if (!u.password.equals(r.get("Password"))) {
            throw new Refusal("Wrong password.");
        }
        return ok("Welcome, " + u.fullName() + ".", obj("Id", u.id, "FirstName", u.firstName, "LastName", u.lastName,
                "uPhoneNumber", u.phone, "ProfileImage_Url", r.image(PROFILE_IMAGE)));
    }

    private JsonObject registerForNotifications(Req r) {
        User u = user(r);
        if (r.get("FCM_TOKEN").isEmpty()) {
            return ok("No notification token given; nothing changed.", null);
        }
        u.notificationToken = r.get("FCM_TOKEN");
        return ok("Registered for notifications.", null);
    }

    private JsonObject requestResetPassword(Req r) {
        String phone = required(r, "PhoneNumber", "your phone number");
        User u = userByPhone(phone, false);
        if (u == null) {
            throw new Refusal("No account has the phone number " + phone + ".");
        }
        sendCode(u, u.phone);
        return ok("A code to reset your password has been sent to " + phone + ".", obj("UserID", u.id));
    }

    private JsonObject resetPassword(Req r) {
        User u = user(r);
        String password = required(r, "Password", "a new password");
        if (u.code == null || !u.code.equals(r.get("Code")) || !u.phone.equals(u.codeTo)) {
            throw new Refusal("You have entered an invalid code.");
        }
        u.password = password;
        u.code = null;
        return ok("Your password has been changed.", null);
    }

    private JsonObject updateProfileFullName(Req r) {
        User u = user(r);
        u.firstName = required(r, "FirstName", "your first name");
        u.lastName = r.get("LastName");
        return ok("Profile updated.", null);
    }

    private JsonObject changeNumber(Req r) {
        User u = user(r);
        String phone = required(r, "NewPhoneNumber", "the new phone number");
        if (userByPhone(phone, true) != null) {
            throw new Refusal("The phone number " + phone + " is already in use.");
        }
        u.pendingPhone = phone;
        sendCode(u, phone);
        return ok("A verification code has been sent to " + phone + ".", null);
    }

    // ---- catalogue ----

    /** The number the text holds, or NaN. */
    private static double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** A place given as "lat_lng" (or "lat,lng"). */
    private static double[] parseCords(String text, String key) {
        String[] parts = text.split("[_,]");
        double[] at = parts.length == 2 ? new double[] {number(parts[0]), number(parts[1])} : null;
        if (at == null || Double.isNaN(at[0]) || Double.isNaN(at[1])) {
            throw new Refusal(key + " must be a place given as \"lat_lng\".");
        }
        return at;
    }

    /** Great-circle (haversine) distance in km from the store to the place. */
    private static double distanceKm(Store s, double[] to) {
        double[] from = parseCords(s.coords, "Store coordinates");
        double dLat = Math.toRadians(to[0] - from[0]);
        double dLng = Math.toRadians(to[1] - from[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(from[0])) * Math.cos(Math.toRadians(to[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static double rating(Store s) {
        double sum = 0;
        for (Review v : s.reviews) {
            sum += v.rating;
        }
        return s.reviews.isEmpty() ? 0 : Math.round(sum / s.reviews.size() * 10) / 10.0;
    }

    private static boolean isOpen(Store s) {
        LocalTime now = LocalTime.now();
        LocalTime opens = LocalTime.parse(s.opens);
        LocalTime closes = LocalTime.parse(s.closes);
        if (opens.isBefore(closes)) {
            return !now.isBefore(opens) && now.isBefore(closes);
        }
        return !now.isBefore(opens) || now.isBefore(closes); // closes after midnight
    }

    /** One page of the list, from Item_CurrentPage (1-based) and Item_itemsPerPage. */
    private static <T> List<T> page(List<T> all, Req r, int perPageAbsent) {
        int page = Math.max(1, r.getInt("Item_CurrentPage", 1));
        int perPage = r.getInt("Item_itemsPerPage", perPageAbsent);
        perPage = perPage < 1 ? perPageAbsent : perPage;
        long from = (long) (page - 1) * perPage;
        if (from >= all.size()) {
            return Collections.emptyList();
        }
        return all.subList((int) from, (int) Math.min(all.size(), from + perPage));
    }

    private static JsonArray reviewsJson(Store s) {
        JsonArray a = new JsonArray();
        for (Review v : s.reviews) {
            a.add(obj("Item_Reviews_ID", v.id, "Item_Rev_Rating", v.rating, "Item_Rev_ReviewedBy", v.reviewedBy,
                    "Item_Rev_ReviewByName", v.reviewerName, "Item_Rev_Text", v.text, "Item_Status", true));
        }
        return a;
    }

    private static JsonObject storeJson(Store s, double km, Req r) {
        return obj("Item_id", s.id, "Item_Name", s.name, "Item_Rating", rating(s), "Item_Desc", s.description,
                "Item_Address", s.address, "Min_Order", String.valueOf(s.minOrder), "Item_Logo", r.image(s.logo),
                "Item_BgImage", r.image(s.background), "Item_BgImage_New", r.image(s.background),
                "Item_Phone", s.phone, "Item_Type", s.category, "Item_Distance", String.format(Locale.ROOT, "%.1f", km),
                "Item_Cords", s.coords, "Item_Opens", s.opens, "Item_Closes", s.closes, "Item_Reviews", reviewsJson(s));
    }

    /** The stores nearest first to Item_Cords, one page of them, as Data {"Item": [...]}. */
    private JsonObject storeList(List<Store> found, Req r, String message) {
        double[] from = parseCords(r.get("Item_Cords"), "Item_Cords");
        Map<Store, Double> km = new HashMap<>();
        for (Store s : found) {
            km.put(s, distanceKm(s, from));
        }
        List<Store> sorted = new ArrayList<>(found);
        sorted.sort(Comparator.comparing((Store s) -> km.get(s)).thenComparingInt(s -> s.id));
        JsonArray items = new JsonArray();
        for (Store s : page(sorted, r, 20)) {
            items.add(storeJson(s, km.get(s), r));
        }
        return ok(items.size() == 0 ? "No stores on this page." : message, obj("Item", items));
    }

    private JsonObject getItems(Req r) {
        String term = r.get("Item_SearchTerm").toLowerCase(Locale.ROOT);
        int type = term.isEmpty() ? r.getInt("Item_Type", 0) : 0;
        List<Store> found = new ArrayList<>();
        for (Store s : stores.values()) {
            if (term.isEmpty() ? s.category == type : s.name.toLowerCase(Locale.ROOT).contains(term)
                    || s.description.toLowerCase(Locale.ROOT).contains(term)) {
                found.add(s);
            }
        }
        return storeList(found, r, "Stores found: " + found.size());
    }

    private JsonObject setFavouriteItem(Req r) {
        User u = user(r);
        Store s = lookUp(stores, r.get("ITEM_ID"), "store");
        if ("true".equalsIgnoreCase(r.get("IsFavourite"))) {
            u.favourites.add(s.id);
            return ok("Added to favourites", null);
        }
        u.favourites.remove(s.id);
        return ok("Removed from favourites", null);
    }

    private JsonObject getFavouriteItems(Req r) {
        List<Store> found = new ArrayList<>();
        for (int id : user(r).favourites) {
            found.add(stores.get(id));
        }
        return storeList(found, r, "Favourite stores: " + found.size());
    }

    private JsonObject getMenu(Req r) {
        Store s = lookUp(stores, r.get("Menu_itemId"), "store");
        JsonArray a = new JsonArray();
        for (MenuEntry m : page(s.menu, r, 500)) {
            a.add(obj("Menu_ID", m.id, "Menu_Name", m.name, "Menu_Image", r.image(m.image), "Menu_Price", m.price,
                    "Item_Desc", m.description, "Type", m.type));
        }
        JsonObject answer = ok("Menu of " + s.name, a);
        answer.add("Restaurent_Info", obj("IsOpen", isOpen(s)));
        return answer;
    }

    private JsonObject getItemDetail(Req r) {
        MenuEntry m = lookUp(menuItems, r.get("Place_ItemID"), "item");
        return ok(m.name, obj("Menu_ID", m.id, "Menu_Name", m.name, "Menu_Image", r.image(m.image),
                "Menu_Price", m.price, "Item_Desc", m.description, "Status", true, "Item_Status", true,
                "Item_Reviews", reviewsJson(m.store)));
    }

    private JsonObject addReview(Req r) {
        Store s = lookUp(stores, r.get("RatedToITem"), "store");
        User u = lookUp(users, r.get("Item_Rev_ReviewedBy"), "user");
        double value = number(r.get("Item_Rev_Rating"));
        if (!(value > 0 && value <= 5)) {
            throw new Refusal("Please rate from 1 to 5 stars.");
        }
        Review v = new Review();
        v.id = nextReviewId++;
        v.reviewedBy = String.valueOf(u.id);
        v.reviewerName = u.fullName();
        v.rating = value;
        v.text = r.get("Item_Rev_Text");
        s.reviews.add(v);
        return ok("Review added.", obj("Item_Reviews_ID", v.id, "Item_Rating", rating(s)));
    }

    // ---- orders ----

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString().trim();
    }

    /** The order lines of a JSON body, priced from the menu; an unknown item or a bad quantity refused. */
    private List<Line> lines(JsonObject body) {
        JsonElement items = body.get("Items");
        if (items == null || !items.isJsonArray()) {
            throw new Refusal("The order has no Items.");
        }
        List<Line> lines = new ArrayList<>();
        for (JsonElement e : items.getAsJsonArray()) {
            if (!e.isJsonObject()) {
                throw new Refusal("An order line is not an object.");
            }
            Line line = new Line();
            line.item = lookUp(menuItems, text(e.getAsJsonObject(), "Place_ItemID"), "item");
            double quantity = number(text(e.getAsJsonObject(), "Place_Quantity"));
            if (!(quantity >= 1 && quantity == Math.floor(quantity))) {
                throw new Refusal("The quantity of " + line.item.name + " must be a whole number from 1.");
            }
            line.quantity = (int) quantity;
            line.price = line.item.price;
            lines.add(line);
        }
        return lines;
    }

    /** The distinct stores of the lines (found from the item ids), with their distances to Cords. */
    private static Map<Store, Double> storeDistances(List<Line> lines, JsonObject body) {
        double[] to = parseCords(text(body, "Cords"), "Cords");
        Map<Store, Double> km = new LinkedHashMap<>();
        for (Line l : lines) {
            if (!km.containsKey(l.item.store)) {
                km.put(l.item.store, distanceKm(l.item.store, to));
            }
        }
        return km;
    }

    /** 50 for each store of the order and 10 more for each started km from it. */
    private static int deliveryCharge(Map<Store, Double> km) {
        int sum = 0;
        for (double d : km.values()) {
            sum += 50 + 10 * (int) Math.ceil(d);
        }
        return sum;
    }

    private JsonObject getDeliveryCharges(Req r) {
        User u = user(r);
        JsonObject body = r.json();
        int charge = deliveryCharge(storeDistances(lines(body), body));
        return ok("Delivery charges", obj("DeliveryAmount", charge, "WalletAmount", u.wallet));
    }

    private JsonObject placeOrder(Req r) {
        User u = user(r);
        JsonObject body = r.json();
        List<Line> lines = lines(body);
        if (lines.isEmpty()) {
            throw new Refusal("Order cannot be empty.");
        }
        Map<Store, Double> km = storeDistances(lines, body);
        Order o = new Order();
        o.id = nextOrderId++;
        o.user = u;
        o.dateTime = LocalDateTime.now().format(TIME_TEXT);
        o.status = "Pending";
        o.address = text(body, "Address");
        o.phone = text(body, "Phone");
        o.instructions = text(body, "Instructions");
        o.paymentMethod = text(body, "PaymentMethod");
        o.lines = lines;
        for (Line l : lines) {
            o.amount += l.price * l.quantity;
        }
        o.deliveryCost = deliveryCharge(km);
        o.walletUsed = Math.min(u.wallet, o.amount + o.deliveryCost);
        u.wallet -= o.walletUsed;
        o.estimatedTime = (30 + 5 * (int) Math.ceil(Collections.max(km.values()))) + " minutes";
        orders.add(o);
        return ok("Order #" + o.id + " placed.", GSON.toJsonTree(o.estimatedTime));
    }

    /** The user's orders, newest first. */
    private List<Order> ordersOf(User u) {
        List<Order> found = new ArrayList<>();
        for (Order o : orders) {
            if (o.user == u) {
                found.add(0, o);
            }
        }
        return found;
    }

    private JsonObject sendNotification(Req r) {
        User u = user(r);
        if (!"3".equals(r.get("Notification_Action"))) {
            throw new Refusal("Unknown notification action " + r.get("Notification_Action") + ".");
        }
        List<Order> mine = ordersOf(u);
        if (mine.isEmpty()) {
            throw new Refusal("You have no order to notify about.");
        }
        Order o = mine.get(0);
        Notification n = new Notification();
        n.id = nextNotificationId++;
        n.time = LocalDateTime.now().format(TIME_TEXT);
        n.title = "Order placed";
        n.description = "Your order #" + o.id + " of Rs. " + (o.amount + o.deliveryCost)
                + " has been placed and will arrive in about " + o.estimatedTime + ".";
        n.image = NOTIFICATION_IMAGE;
        u.notifications.add(0, n);
        return ok("Notification sent.", null);
    }

    private JsonObject getOrdersHistory(Req r) {
        User u = user(r);
        JsonArray a = new JsonArray();
        for (Order o : ordersOf(u)) {
            Set<String> storeNames = new LinkedHashSet<>();
            for (Line l : o.lines) {
                storeNames.add(l.item.store.name);
            }
            a.add(obj("Id", String.valueOf(o.id), "DateTime", o.dateTime, "Status", o.status, "Address", o.address,
                    "Amount", o.amount, "Estimated_Time", o.estimatedTime, "Instructions", o.instructions,
                    "PaymentMethod", o.paymentMethod,
                    "Order_By_Name", u.fullName(), "Rest_Name", String.join(", ", storeNames),
                    "Delivery_Cost", o.deliveryCost));
        }
        return ok("Orders: " + a.size(), obj("Customer_Name", u.fullName(), "Orders", a));
    }

    private JsonObject getOrderDetail(Req r) {
        Map<Integer, Order> byId = new HashMap<>();
        for (Order o : orders) {
            byId.put(o.id, o);
        }
        Order o = lookUp(byId, r.get("Order_Id"), "order");
        JsonArray a = new JsonArray();
        for (Line l : o.lines) {
            a.add(obj("StoreName", l.item.store.name, "Id", l.item.id, "Order_Item_Name", l.item.name,
                    "Menu_Price", l.price, "Place_Quantity", l.quantity));
        }
        return ok("Order #" + o.id, obj("Order_Details", a, "Delivery_Cost", o.deliveryCost, "Amount", o.amount,
                "Item_Rev_Text", o.instructions));
    }

    private JsonObject getAllNotifications(Req r) {
        JsonArray a = new JsonArray();
        for (Notification n : page(user(r).notifications, r, 10)) {
            a.add(obj("Id", n.id, "Time", n.time, "Title", n.title, "Description", n.description,
                    "ImageURL", r.image(n.image)));
        }
        return ok("Notifications: " + a.size(), obj("Notifications", a));
    }

    // ---- info ----

    private JsonObject addIssue(Req r) {
        Issue i = new Issue();
        i.user = user(r);
        i.title = r.get("Title");
        i.text = required(r, "Query_Text", "your feedback");
        i.id = issues.size() + 1;
        issues.add(i);
        String text = "Your feedback #" + i.id + " has been received.";
        return ok(text, GSON.toJsonTree(text));
    }
}
