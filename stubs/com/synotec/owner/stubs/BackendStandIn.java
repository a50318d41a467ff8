// Stand-in for the app's own backend (com.synotec.owner.data.network.APIServices) and for Google's geocoding
// web service (ApiGoogle): an HTTP server on this machine (the JDK's HttpServer) that keeps accounts, sessions,
// profiles, cars, cards, favourites, valet jobs, subscriptions and promotions in memory and answers every
// endpoint in the JSON that the app's parsers read (the envelope result, code, message and an extra block).
// Its fixed reference data (sign-in configuration, coverage areas, drivers, car makes, garages, promotions,
// unsubscribe reasons, New York addresses) is BackendStandIn.json beside it. The valet side of a job is not
// simulated: a job moves to its next state when a test or the start calls advanceJob.
package com.synotec.owner.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.synotec.owner.core.activities.backend.utils.BackendUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.stream.Collectors;

import app.di.NetworkModule;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class BackendStandIn {

    /** The settings that point the app at a backend and at a geocoding service (start() sets both). */
    public static final String BACKEND_URL = BackendUtils.URL_PROPERTY;
    public static final String GEOCODING_URL = NetworkModule.GEOCODING_URL_PROPERTY;

    private static final Gson GSON = new Gson();
    private static final JsonObject DATA = JsonParser.parseReader(new InputStreamReader(
            BackendStandIn.class.getResourceAsStream("BackendStandIn.json"), UTF_8)).getAsJsonObject();
    private static final ZoneId NEW_YORK = ZoneId.of("America/New_York");
    private static final List<String> FINISHED = List.of("COMPLETED", "CANCELLED_COMPLETED", "CANCELLED_BY_ADMIN");
    private static final Map<String, List<String>> FLOW = Map.of(
            "PICK_UP", List.of("ASSIGNED", "ARRIVED", "IN_PROGRESS", "IN_RETURN", "DROPOFF_ARRIVED", "COMPLETED"),
            "PARK", List.of("ASSIGNED", "ARRIVED", "IN_PROGRESS", "DROPOFF_ARRIVED", "COMPLETED"),
            "RETURN", List.of("ASSIGNED", "IN_PROGRESS", "DROPOFF_ARRIVED", "COMPLETED"));
    private static final List<String> FAVORITE_TYPES = List.of("HOME", "WORK", "OTHER", "GARAGE");

    private static HttpServer server;
    private static String url;
    private static volatile boolean reachable = true;
    private static BackendStandIn state;

    // ---------------------------------------------------------------------------------------------
    // The API for tests and the start
    // ---------------------------------------------------------------------------------------------

    /**
     * Starts the server on a free port of this machine, or keeps the running one, with fresh state; points
     * both settings at it and returns its base URL ("http://127.0.0.1:PORT/").
     */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.createContext("/", BackendStandIn::exchange);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }
        state = new BackendStandIn();
        reachable = true;
        System.setProperty(BACKEND_URL, url);
        System.setProperty(GEOCODING_URL, url);
        return url;
    }

    /** Stops the server and clears both settings. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            state = null;
            System.clearProperty(BACKEND_URL);
            System.clearProperty(GEOCODING_URL);
        }
    }

    /**
     * Creates an account as sign-up would (confirmed or not). A complete one also has its name and phone, a
     * car (Toyota Camry) and a default card, as after the app's settings flow. Returns the user id.
     */
    public static synchronized long createAccount(String email, String password, boolean confirmed, boolean complete) {
        Account a = state.newAccount(email, password, confirmed);
        if (complete) {
            a.firstName = "Test";
            a.lastName = "Owner";
            a.phone = "2125550199";
            JsonObject car = obj("makeId", 1, "modelId", 101, "year", "2020", "color", "Black", "plate", "TST1234",
                    "transmission", "AUTOMATIC");
            state.saveCar(a, car, true);
            state.addCard(a, "tok_visa_4242_12_" + (ZonedDateTime.now(NEW_YORK).getYear() + 3));
        }
        return a.id;
    }

    /** Confirms an account, as the link of its activation mail does. */
    public static synchronized void confirmAccount(String email) {
        state.account(email).confirmed = true;
    }

    /**
     * The mails sent to an account, oldest first: "Activation code: NNNNNN" on sign-up and on each resend,
     * "Temporary password: XXXXXXXX" on each password reset.
     */
    public static synchronized List<String> mails(String email) {
        return new ArrayList<>(state.account(email).mails);
    }

    /** The account's answer to the app's rate-the-app question ("YES", "NO"), or null before it answers. */
    public static synchronized String rateAnswer(String email) {
        return state.account(email).rateAnswer;
    }

    /** The unsubscription reasons the account last sent, as the app sent them (JSON), or null. */
    public static synchronized String unsubscriptionReasons(String email) {
        JsonObject body = state.account(email).unsubscription;
        return body == null ? null : body.toString();
    }

    /** Whether the account asked the team to reach out with a better rate. */
    public static synchronized boolean reachOutAsked(String email) {
        return state.account(email).reviewAsked;
    }

    /**
     * The valet side: moves the account's active job to its next state and returns that state, or null when
     * the account has no active job.
     */
    public static synchronized String advanceJob(String email) {
        Job j = state.activeJob(state.account(email));
        if (j == null) {
            return null;
        }
        String now = j.state();
        List<String> flow = FLOW.get(j.subtype);
        if (now.equals("IN_PROGRESS") && j.subtype.equals("PICK_UP") && !j.json.has("toPosition")) {
            j.json.add("toPosition", j.json.get("fromPosition").deepCopy()); // not asked for elsewhere: back where it was taken
        }
        state.move(j, now.equals("IN_RETURN_BY_CANCEL") ? "CANCELLED_COMPLETED" : flow.get(flow.indexOf(now) + 1));
        return j.state();
    }

    /** The push token that the app last uploaded for an account (updatePlatform), or null. */
    public static synchronized String pushToken(String email) {
        return state.account(email).pushToken;
    }

    /** Makes every open session expire, so that the app's next call is answered SESSION_EXPIRED. */
    public static synchronized void expireSessions() {
        for (Session s : state.sessions.values()) {
            if (s.refusal == null) {
                s.refusal = "SESSION_EXPIRED";
            }
        }
    }

    /** Sets the oldest app version still served and the latest one (older ones are told APP_VERSION_LOW). */
    public static synchronized void setAppVersions(String minimum, String latest) {
        state.minimumVersion = minimum;
        state.latestVersion = latest;
    }

    /** Cuts this machine's link to the server, or restores it: while cut, every connection closes unanswered. */
    public static void setReachable(boolean reachable) {
        BackendStandIn.reachable = reachable;
    }

    /** Opens or closes the service (closed: drivers and checkout answer HOURS_OF_OPERATION_CLOSED). */
    public static synchronized void setOpen(boolean open) {
        state.open = open;
    }

    // ---------------------------------------------------------------------------------------------
    // State
    // ---------------------------------------------------------------------------------------------

    private static final class Account {
        long id;
        String email, password, firstName, lastName, phone, comments, refCode, pushToken, rateAnswer;
        boolean confirmed, forgotPassword, reviewAsked;
        Account referrer;
        JsonObject reserve, offer, unsubscription;
        final List<JsonObject> cars = new ArrayList<>(), profiles = new ArrayList<>(), favorites = new ArrayList<>(),
                cards = new ArrayList<>(), subscriptions = new ArrayList<>();
        final List<Credit> credits = new ArrayList<>();
        final Set<String> promos = new HashSet<>();
        final List<String> mails = new ArrayList<>();
    }

    private static final class Session {
        final Account account;
        final String device, appVersion;
        String refusal; // null while the session is open, else the code its token is refused with

        Session(Account account, String device, String appVersion) {
            this.account = account;
            this.device = device;
            this.appVersion = appVersion;
        }
    }

    private static final class Job {
        final long id;
        final Account owner;
        final JsonObject driver, json;
        final String subtype;

        Job(long id, Account owner, JsonObject driver, JsonObject json) {
            this.id = id;
            this.owner = owner;
            this.driver = driver;
            this.json = json;
            this.subtype = json.get("subtype").getAsString();
        }

        String state() {
            return json.get("state").getAsString();
        }
    }

    private static final class Credit {
        final JsonObject promotion;
        final Account reference;
        double remaining, used;

        Credit(JsonObject promotion, Account reference, double amount) {
            this.promotion = promotion;
            this.reference = reference;
            this.remaining = amount;
        }
    }

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final List<Job> jobs = new ArrayList<>();
    private final List<JsonObject> drivers = new ArrayList<>();
    private final Map<String, Integer> promoUses = new HashMap<>();
    private final Random random = new Random();
    private final List<Route> routes = new ArrayList<>();
    private String minimumVersion = DATA.getAsJsonObject("appVersions").get("minimum").getAsString();
    private String latestVersion = DATA.getAsJsonObject("appVersions").get("latest").getAsString();
    private boolean open = true;
    private long nextId = 1000;

    private BackendStandIn() {
        DATA.getAsJsonArray("drivers").forEach(d -> drivers.add(d.getAsJsonObject().deepCopy()));
        routes();
    }

    /** The account under this e-mail, in any case, or null. */
    private Account find(String email) {
        return accounts.get(Objects.toString(email, "").toLowerCase(Locale.US));
    }

    private Account account(String email) {
        Account a = find(email);
        if (a == null) {
            throw new IllegalArgumentException("No account " + email);
        }
        return a;
    }

    private void sendActivationCode(Account a) {
        a.mails.add("Activation code: " + random("0123456789", 6));
    }

    private Account newAccount(String email, String password, boolean confirmed) {
        Account a = new Account();
        a.id = nextId++;
        a.email = email;
        a.password = password;
        a.confirmed = confirmed;
        a.refCode = "SYN" + a.id + "RF";
        accounts.put(email.toLowerCase(Locale.US), a);
        if (!confirmed) {
            sendActivationCode(a);
        }
        return a;
    }

    // ---------------------------------------------------------------------------------------------
    // Routes: "METHOD /path/{param}", whether a session token is needed, the handler
    // ---------------------------------------------------------------------------------------------

    private static final class Route {
        final String method;
        final List<String> parts;
        final boolean session;
        final Function<Call, JsonObject> handler;

        Route(String pattern, boolean session, Function<Call, JsonObject> handler) {
            this.method = pattern.substring(0, pattern.indexOf(' '));
            this.parts = segments(pattern.substring(pattern.indexOf(' ') + 1));
            this.session = session;
            this.handler = handler;
        }

        List<String> match(String method, List<String> path) {
            if (!this.method.equals(method) || parts.size() != path.size()) {
                return null;
            }
            List<String> params = new ArrayList<>();
            for (int i = 0; i < parts.size(); i++) {
                if (parts.get(i).startsWith("{")) {
                    params.add(path.get(i));
                } else if (!parts.get(i).equals(path.get(i))) {
                    return null;
                }
            }
            return params;
        }
    }

    private static final class Call {
        final JsonObject body;
        final List<String> params;
        final Map<String, String> query;
        Session session;
        Account user;

        Call(JsonObject body, List<String> params, Map<String, String> query) {
            this.body = body;
            this.params = params;
            this.query = query;
        }

        String s(String key) {
            return str(body, key);
        }

        Long l(String key) {
            return lng(body, key);
        }

        long param(int i) {
            try {
                return Long.parseLong(params.get(i));
            } catch (NumberFormatException e) {
                throw refuse("UNKNOWN");
            }
        }

        String code() {
            return params.size() > 1 ? params.get(1) : null;
        }
    }

    private void on(String pattern, boolean session, Function<Call, JsonObject> handler) {
        routes.add(new Route(pattern, session, handler));
    }

    private void routes() {
        // accounts and sessions
        on("POST /api/CarOwner/users/signUp", false, this::signUp);
        on("POST /api/security/signIn", false, this::signIn);
        on("POST /api/security/google/auth", false, this::googleAuth);
        on("POST /api/security/signOut", true, c -> {
            c.session.refusal = "INVALID_TOKEN";
            return obj();
        });
        on("POST /api/CarOwner/users/isConfirmed", true, c -> {
            refuseIf(!c.user.confirmed, "ACCOUNT_NOT_CONFIRMED");
            return obj();
        });
        on("POST /api/CarOwner/users/resendActivationCode", true, c -> {
            if (!c.user.confirmed) {
                sendActivationCode(c.user);
            }
            return obj();
        });
        on("POST /api/CarOwner/users/resetPassword", false, this::resetPassword);
        on("POST /api/CarOwner/users/changePassword", true, this::changePassword);
        on("POST /api/CarOwner/users/updatePlatform", true, c -> {
            c.user.pushToken = c.s("token");
            return obj();
        });
        // profiles
        on("POST /api/CarOwner/users/completeData", true, this::completeData);
        on("POST /api/CarOwner/users/addProfile", true, this::addProfile);
        on("POST /api/CarOwner/users/deleteProfile", true, c -> {
            JsonObject p = byId(c.user.profiles, c.l("id"));
            refuseIf(p == null, "USER_NOT_FOUND");
            c.user.profiles.remove(p);
            return extra("profiles", c.user.profiles);
        });
        on("POST /api/CarOwner/users/getProfile", true, c -> extra("profiles", c.user.profiles));
        // cars
        on("POST /api/CarOwner/users/addCar", true, c -> saveCar(c.user, c.body, true));
        on("POST /api/CarOwner/users/updateCar", true, c -> saveCar(c.user, c.body, false));
        on("GET /api/CarOwner/users/car/search/{make}", true, c -> makes(c.params.get(0)));
        on("GET /api/CarOwner/users/car/search/{model}/{makeId}", true, c -> models(c.params.get(0), c.param(1)));
        // payment methods
        on("GET /api/user/payment/method/", true, c -> cards(c.user));
        on("POST /api/user/payment/method/", true, c -> {
            addCard(c.user, c.s("ccToken"));
            return cards(c.user);
        });
        on("PUT /api/user/payment/method/", true, this::updateCard);
        on("POST /api/user/payment/method/default", true, c -> {
            JsonObject card = card(c.user, c.s("ccToken"));
            c.user.cards.forEach(k -> k.addProperty("defaultSource", k == card));
            return cards(c.user);
        });
        on("DELETE /api/user/payment/method/{id}", true, c -> {
            JsonObject card = card(c.user, c.params.get(0));
            c.user.cards.remove(card);
            if (card.get("defaultSource").getAsBoolean() && !c.user.cards.isEmpty()) {
                c.user.cards.get(0).addProperty("defaultSource", true);
            }
            return cards(c.user);
        });
        // favourite locations
        on("POST /api/CarOwner/users/addFavoriteLocation", true, this::addFavorite);
        on("POST /api/CarOwner/users/removeFavoriteLocation", true, c -> {
            JsonObject f = byId(c.user.favorites, c.l("id"));
            refuseIf(f == null, "UNKNOWN");
            c.user.favorites.remove(f);
            return extra("favorite", f);
        });
        // coverage areas and on-demand jobs
        Function<Call, JsonObject> areas = c -> extra("areas", DATA.get("coverageAreas"));
        on("POST /api/common/getCoverageAreas", true, areas);
        on("POST /api/CarOwner/requests/getMap", true, areas);
        // APIServices names "/api/onDemand/drivers " (a trailing space): OkHttp drops it, segments() trims it
        on("GET /api/onDemand/drivers", true, c -> {
            closed();
            return extra("drivers", drivers.stream().filter(d -> !busy(d)).collect(Collectors.toList()));
        });
        on("POST /api/onDemand/checkout", true, this::checkout);
        on("POST /api/onDemand/confirm", true, this::confirm);
        on("POST /api/onDemand/decline", true, c -> {
            c.user.offer = null;
            return obj();
        });
        on("POST /api/onDemand/cancel", true, this::cancel);
        on("POST /api/CarOwner/requests/askForReturn", true, this::askForReturn);
        on("POST /api/CarOwner/requests/returnEta", true, c -> {
            Job j = job(c.user, c.l("requestId"));
            return extra("eta", obj("minutes", minutes(j.driver.getAsJsonObject("position"), c.body)));
        });
        on("GET /api/CarOwner/requests/job", true, c -> {
            Job j = activeJob(c.user);
            return extra("requests", j == null ? List.of() : List.of(j.json));
        });
        on("POST /api/CarOwner/requests/checkStatusRequest", true, c -> extra("request", job(c.user, c.l("requestId")).json));
        on("POST /api/CarOwner/requests/v2/getHistory", true, this::history);
        on("POST /api/CarOwner/requests/rate", true, this::rate);
        on("POST /api/RateAppHistory/saveRateAppAnswer", true, c -> {
            c.user.rateAnswer = Objects.toString(c.s("promptAnswer"), "");
            return extra("showPrompt", false);
        });
        // promotions
        on("POST /api/promotions/getByUser", true, this::promotions);
        on("POST /api/promotions/addPromotion", true, c -> {
            JsonObject p = promo(c.user, c.s("code"), false);
            use(c.user, p);
            c.user.credits.add(new Credit(obj("active", true, "periodEnd", p.get("periodEnd"), "title", p.get("title"),
                    "type", p.get("type")), null, dbl(p, "amount")));
            return obj("code", str(p, "type").contains("VALET") ? "CODE_IS_VALET_PROMO" : "OK");
        });
        on("POST /api/promotions/addReferral", true, c -> {
            Account referrer = referrer(c.user, c.s("code"));
            refuseIf(c.user.referrer != null, "REFERRAL_ALREADY_ADDED");
            refer(c.user, referrer);
            return obj();
        });
        // self-parking
        on("GET /api/self-parking/garages", true, c -> extra("garages", DATA.get("garages")));
        on("GET /api/self-parking/", true, this::subscriptionStatus);
        on("GET /api/self-parking/start", true, c -> extra("asap", now(), "nextMonth", nextMonth()));
        on("GET /api/self-parking/invoiceHistory", true, c -> {
            List<JsonObject> history = new ArrayList<>(c.user.subscriptions);
            java.util.Collections.reverse(history);
            return extra("subscriptions", history);
        });
        Function<Call, JsonObject> preOrder = c -> extra("orders", List.of(quote(c.user, garage(c.param(0)), promo(c), false)));
        on("POST /api/self-parking/pre-order/{garageId}", true, preOrder);
        on("POST /api/self-parking/pre-order/{garageId}/{code}", true, preOrder);
        on("POST /api/self-parking/order/{garageId}", true, this::order);
        on("POST /api/self-parking/order/{garageId}/{code}", true, this::order);
        Function<Call, JsonObject> preReserve = c -> extra("reserve", quote(c.user, garage(c.param(0)), promo(c), true));
        on("POST /api/self-parking/pre-reserve/{garageId}", true, preReserve);
        on("POST /api/self-parking/pre-reserve/{garageId}/{code}", true, preReserve);
        on("POST /api/self-parking/reserve/cancel", true, c -> {
            refuseIf(c.user.reserve == null, "NOT_CANCELLABLE");
            c.user.reserve = null;
            return extra();
        });
        on("POST /api/self-parking/reserve/{garageId}", true, this::reserve);
        on("POST /api/self-parking/reserve/{garageId}/{code}", true, this::reserve);
        on("POST /api/self-parking/unsubscribe", true, c -> {
            JsonObject sub = current(c.user);
            refuseIf(sub == null, "USER_NOT_SUSCRIBED");
            if (!sub.get("cancelled").getAsBoolean()) {
                sub.addProperty("cancelled", true);
                sub.addProperty("cancellationDate", now());
            }
            return extra("reasons", DATA.get("unsubscribeReasons"));
        });
        on("POST /api/self-parking/unsubscriptionReasons", true, c -> {
            c.user.unsubscription = c.body;
            return obj();
        });
        on("POST /api/self-parking/reactivate", true, c -> {
            JsonObject sub = current(c.user);
            refuseIf(sub == null, "USER_NOT_SUSCRIBED");
            refuseIf(!sub.get("cancelled").getAsBoolean(), "USER_HAS_SUBSCRIPTION_ACTIVE");
            sub.addProperty("cancelled", false);
            sub.remove("cancellationDate");
            return extra();
        });
        on("POST /api/self-parking/rateReview", true, c -> {
            c.user.reviewAsked = true;
            return obj();
        });
        // Google's reverse geocoding
        on("GET /maps/api/geocode/json", false, this::geocode);
    }

    // ---------------------------------------------------------------------------------------------
    // Accounts and sessions
    // ---------------------------------------------------------------------------------------------

    private JsonObject signUp(Call c) {
        supported(c.s("appVersion"));
        String email = c.s("email"), password = c.s("password"), refCode = c.s("refCode");
        refuseIf(email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"), "INVALID_EMAIL");
        refuseIf(find(email) != null, "MAIL_ALREADY_REGISTERED");
        refuseIf(password == null || password.isEmpty(), "INVALID_PASSWORD");
        Account referrer = refCode == null || refCode.isBlank() ? null : referrer(null, refCode);
        Account a = newAccount(email, password, false);
        if (referrer != null) {
            refer(a, referrer);
        }
        return obj("code", "ACCOUNT_CREATED");
    }

    private JsonObject signIn(Call c) {
        Account a = find(c.s("email"));
        refuseIf(a == null, "ACCOUNT_NOT_FOUND");
        refuseIf(a.password == null || !a.password.equals(c.s("password")), "BAD_LOGIN");
        return openSession(a, c.body, "OK");
    }

    /** The Google sign-in stand-in's id token is "stub-google:" + the account's e-mail. */
    private JsonObject googleAuth(Call c) {
        String token = Objects.toString(c.s("token"), "");
        String email = token.startsWith("stub-google:") ? token.substring("stub-google:".length()) : "";
        refuseIf(email.isEmpty(), "BAD_LOGIN");
        supported(c.s("appVersion"));
        Account a = find(email);
        boolean created = a == null;
        if (created) {
            a = newAccount(email, null, true);
        }
        a.confirmed = true;
        return openSession(a, c.body, created ? "ACCOUNT_CREATED" : "OK");
    }

    /**
     * One open session per account: a new sign-in removes the one on another device (SESSION_REMOVED) and
     * expires an earlier one on the same device (SESSION_EXPIRED, which the app answers by signing in again).
     */
    private JsonObject openSession(Account a, JsonObject body, String code) {
        String version = str(body, "appVersion"), device = str(body, "deviceId");
        supported(version);
        for (Session s : sessions.values()) {
            if (s.account == a && s.refusal == null) {
                s.refusal = Objects.equals(device, s.device) ? "SESSION_EXPIRED" : "SESSION_REMOVED";
            }
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, new Session(a, device, version));
        return obj("code", code, "extra", obj("token", token,
                "version", older(version, latestVersion) ? "APP_VERSION_LOW" : "APP_VERSION_OK",
                "onlyGoogleLoginEnabled", a.password == null,
                "configuration", DATA.get("configuration"), "user", user(a)));
    }

    private Account authenticate(Call c, String token) {
        Session s = token == null ? null : sessions.get(token);
        refuseIf(s == null, "INVALID_TOKEN");
        refuseIf(s.refusal != null, s.refusal);
        supported(s.appVersion);
        c.session = s;
        return s.account;
    }

    private void supported(String version) {
        refuseIf(older(version, minimumVersion), "APP_VERSION_NOT_SUPPORTED");
    }

    /** Dotted numeric versions; an absent or unreadable one is never older. */
    private static boolean older(String version, String than) {
        int[] v = version(version), t = version(than);
        if (v == null || t == null) {
            return false;
        }
        for (int i = 0; i < Math.max(v.length, t.length); i++) {
            int a = i < v.length ? v[i] : 0, b = i < t.length ? t[i] : 0;
            if (a != b) {
                return a < b;
            }
        }
        return false;
    }

    private static int[] version(String version) {
        try {
            return Arrays.stream(version.split("\\.")).mapToInt(Integer::parseInt).toArray();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private JsonObject resetPassword(Call c) {
        Account a = find(c.s("email"));
        refuseIf(a == null, "ACCOUNT_NOT_FOUND");
        refuseIf(a.password == null, "RESET_PASSWORD_DISABLED_ACCOUNT");
        a.password = random("abcdefghijkmnpqrstuvwxyz23456789", 8);
        a.forgotPassword = true;
        a.mails.add("Temporary password: " + a.password);
        return obj();
    }

    private JsonObject changePassword(Call c) {
        Account a = c.user;
        refuseIf(c.s("email") != null && !c.s("email").equalsIgnoreCase(a.email), "USER_NOT_FOUND");
        refuseIf(a.password == null || !a.password.equals(c.s("oldPassword")), "BAD_PASSWORD");
        refuseIf(c.s("newPassword") == null || c.s("newPassword").isEmpty(), "INVALID_PASSWORD");
        a.password = c.s("newPassword");
        a.forgotPassword = false;
        return obj();
    }

    private JsonObject user(Account a) {
        JsonObject card = a.cards.stream().filter(k -> k.get("defaultSource").getAsBoolean()).findFirst().orElse(null);
        return obj("id", a.id, "email", a.email, "firstName", a.firstName, "lastName", a.lastName, "phone", a.phone,
                "userComments", a.comments, "refCode", a.refCode, "confirmed", a.confirmed,
                "forgotPassword", a.forgotPassword, "paymentToken", card == null ? null : card.get("id"),
                "cars", a.cars, "profiles", a.profiles, "favoriteLocations", a.favorites);
    }

    // ---------------------------------------------------------------------------------------------
    // Profiles, cars, cards, favourites
    // ---------------------------------------------------------------------------------------------

    private JsonObject completeData(Call c) {
        Account a = c.user;
        refuseIf(blank(c.s("firstName")) || blank(c.s("lastName")) || blank(c.s("phone")), "INCOMPLETE_PERSONAL_DATA");
        a.firstName = c.s("firstName");
        a.lastName = c.s("lastName");
        a.phone = c.s("phone");
        a.comments = c.s("userComments");
        return obj("code", "ACCOUNT_UPDATED", "extra", obj("carOwner", obj("refCode", a.refCode),
                "profile", obj("id", a.id, "ownerId", a.id, "firstName", a.firstName, "lastName", a.lastName,
                        "phone", a.phone, "active", true)));
    }

    /** Adds a profile of another person, or edits it when the body carries the id of one. */
    private JsonObject addProfile(Call c) {
        refuseIf(blank(c.s("firstName")), "INCOMPLETE_PERSONAL_DATA");
        JsonObject p = byId(c.user.profiles, c.l("id"));
        if (p == null) {
            p = obj("id", nextId++, "ownerId", c.user.id, "active", false);
            c.user.profiles.add(p);
        }
        for (String key : List.of("firstName", "lastName", "phone")) {
            p.addProperty(key, c.s(key));
        }
        JsonObject answer = p.deepCopy();
        answer.add("extra", obj("profile", p, "profiles", c.user.profiles));
        return answer;
    }

    private JsonObject saveCar(Account a, JsonObject body, boolean add) {
        JsonObject car = add ? obj("id", nextId++, "userId", a.id) : byId(a.cars, lng(body, "carId"));
        refuseIf(car == null, "CAR_NOT_FOUND");
        JsonObject make = byId(list(DATA.getAsJsonArray("makes")), lng(body, "makeId"));
        JsonObject model = make == null ? null : byId(list(make.getAsJsonArray("models")), lng(body, "modelId"));
        String other = str(body, "otherModel");
        refuseIf(make == null || (model == null && blank(other)), "INCOMPLETE_CAR_DATA");
        JsonObject makeRef = obj("id", make.get("id"), "name", make.get("name"));
        JsonObject carModel = model != null
                ? obj("id", model.get("id"), "name", model.get("name"), "type", model.get("type"), "toReview", false, "make", makeRef)
                : obj("id", nextId++, "name", other, "type", "OTHER", "toReview", true, "make", makeRef);
        car.add("make", make.get("name"));
        car.add("model", carModel.get("name"));
        car.add("carModel", carModel);
        for (String key : List.of("year", "color", "plate", "transmission")) {
            car.addProperty(key, str(body, key));
        }
        if (add) {
            a.cars.add(car);
        }
        return obj("code", add ? "CAR_ADDED" : "CAR_UPDATE", "extra", obj("car", car));
    }

    private JsonObject makes(String text) {
        List<JsonObject> results = new ArrayList<>();
        for (JsonObject make : list(DATA.getAsJsonArray("makes"))) {
            if (contains(str(make, "name"), text)) {
                results.add(obj("id", make.get("id"), "name", make.get("name")));
            }
        }
        return obj("results", results);
    }

    private JsonObject models(String text, long makeId) {
        JsonObject make = byId(list(DATA.getAsJsonArray("makes")), makeId);
        List<JsonObject> results = new ArrayList<>();
        for (JsonObject model : make == null ? List.<JsonObject>of() : list(make.getAsJsonArray("models"))) {
            if (contains(str(model, "name"), text)) {
                results.add(obj("id", model.get("id"), "name", model.get("name"), "Type", model.get("type"),
                        "toReview", false, "make", obj("id", make.get("id"), "name", make.get("name"))));
            }
        }
        return obj("results", results);
    }

    private static JsonObject cards(Account a) {
        return extra("cardAmount", a.cards.size(), "cards", a.cards);
    }

    private JsonObject card(Account a, String id) {
        for (JsonObject card : a.cards) {
            if (card.get("id").getAsString().equals(id)) {
                return card;
            }
        }
        throw refuse("INVALID_CC");
    }

    /**
     * A card from a token of the card tokenizer stand-in: "tok_BRAND_LAST4_MM_YYYY" (the parts after the
     * brand may be left out). A token of an expired card is refused.
     */
    private JsonObject newCard(String token) {
        refuseIf(token == null || !token.startsWith("tok_"), "INVALID_CC");
        String[] p = token.split("_");
        ZonedDateTime today = ZonedDateTime.now(NEW_YORK);
        try {
            int month = p.length > 3 ? Integer.parseInt(p[3]) : 12, year = p.length > 4 ? Integer.parseInt(p[4]) : today.getYear() + 3;
            refuseIf(month < 1 || month > 12 || year * 12 + month < today.getYear() * 12 + today.getMonthValue(), "INVALID_CC");
            return obj("id", "card_" + nextId++, "brand", p.length > 1 ? p[1] : "unknown",
                    "last4", p.length > 2 && p[2].matches("\\d{4}") ? p[2] : "0000",
                    "expireMonth", month, "expireYear", year, "defaultSource", false);
        } catch (NumberFormatException e) {
            throw refuse("INVALID_CC");
        }
    }

    private void addCard(Account a, String token) {
        JsonObject card = newCard(token);
        card.addProperty("defaultSource", a.cards.isEmpty());
        a.cards.add(card);
    }

    /** Edits the default card: the new token's card takes its place. */
    private JsonObject updateCard(Call c) {
        JsonObject card = newCard(c.s("ccToken"));
        int i = 0;
        while (i < c.user.cards.size() && !c.user.cards.get(i).get("defaultSource").getAsBoolean()) {
            i++;
        }
        card.addProperty("defaultSource", true);
        if (i < c.user.cards.size()) {
            c.user.cards.set(i, card);
        } else {
            c.user.cards.add(card);
        }
        return cards(c.user);
    }

    private JsonObject addFavorite(Call c) {
        JsonObject position = position(c.body.get("position"));
        String type = c.s("type");
        refuseIf(!FAVORITE_TYPES.contains(type), "UNKNOWN");
        long id = nextId++;
        position.addProperty("id", id);
        JsonObject favorite = obj("id", id, "alias", c.s("alias"), "position", position,
                "type", obj("id", FAVORITE_TYPES.indexOf(type) + 1, "name", type));
        c.user.favorites.add(favorite);
        return extra("favorite", favorite);
    }

    // ---------------------------------------------------------------------------------------------
    // On-demand jobs
    // ---------------------------------------------------------------------------------------------

    private void closed() {
        refuseIf(!open, "HOURS_OF_OPERATION_CLOSED");
    }

    private Job activeJob(Account a) {
        return jobs.stream().filter(j -> j.owner == a && !FINISHED.contains(j.state())).findFirst().orElse(null);
    }

    /** A driver on a job that isn't finished. */
    private boolean busy(JsonObject driver) {
        return jobs.stream().anyMatch(j -> j.driver == driver && !FINISHED.contains(j.state()));
    }

    private Job job(Account a, Long id) {
        return jobs.stream().filter(j -> j.owner == a && Objects.equals(j.id, id)).findFirst()
                .orElseThrow(() -> refuse("REQUEST_NOT_FOUND"));
    }

    /**
     * The offer for a job: the nearest free driver, the ETA in minutes (as text) and the seconds it stays
     * open. Park and return jobs need an active subscription, whose garage is where the car goes or is.
     */
    private JsonObject checkout(Call c) {
        Account a = c.user;
        closed();
        refuseIf(activeJob(a) != null, "CAR_OWNER_HAS_ACTIVE_JOB");
        String subtype = c.s("type");
        refuseIf(!FLOW.containsKey(subtype), "UNKNOWN");
        refuseIf(a.firstName == null || a.phone == null, "INCOMPLETE_PERSONAL_DATA");
        refuseIf(a.cards.isEmpty(), "INCOMPLETE_PAYMENT_DATA");
        refuseIf(a.cars.isEmpty(), "INCOMPLETE_CAR_DATA");
        JsonObject car = c.l("carId") == null ? a.cars.get(0) : byId(a.cars, c.l("carId"));
        refuseIf(car == null, "CAR_NOT_FOUND");
        JsonObject at = position(c.body.get("position"));
        JsonObject area = area(dbl(at, "lat"), dbl(at, "lon"));
        JsonObject subscription = current(a);
        refuseIf(!subtype.equals("PICK_UP") && subscription == null, "USER_NOT_SUBSCRIBED");
        JsonObject garage = subscription == null ? null : subscription.getAsJsonObject("garage").getAsJsonObject("position");
        JsonObject from = subtype.equals("RETURN") ? garage : at, to = subtype.equals("PICK_UP") ? null : subtype.equals("PARK") ? garage : at;
        JsonObject driver = drivers.stream().filter(d -> !busy(d))
                .min(Comparator.comparingDouble(d -> km(d.getAsJsonObject("position"), from))).orElse(null);
        refuseIf(driver == null, "NO_DRIVER_AVAILABLE");
        JsonObject profile = byId(a.profiles, c.l("profileId"));
        JsonObject prices = new JsonObject();
        for (JsonElement price : DATA.getAsJsonObject("configuration").getAsJsonArray("prices")) {
            prices.add(str(price.getAsJsonObject(), "type"), obj("price", price.getAsJsonObject().get("price")));
        }
        long minutes = eta(subtype, "ASSIGNED", driver.getAsJsonObject("position"), from, to);
        JsonObject json = obj("type", subtype.equals("PICK_UP") ? "SHORT_TERM" : "LONG_TERM", "subtype", subtype,
                "namedType", subtype.equals("PICK_UP") ? "Chauffeur" : subtype.equals("PARK") ? "Park" : "Return",
                "car", car, "coverageArea", obj("id", area.get("id"), "name", area.get("name")),
                "fromPosition", from, "toPosition", to,
                "userPreferences", c.s("preferences"), "tip", 0, "schedule", 0, "elapsedTime", 0,
                "profile", profile == null ? null : obj("ownerId", a.id, "active", true, "firstName", profile.get("firstName"),
                        "lastName", profile.get("lastName"), "phone", profile.get("phone")),
                "chargeDetails", obj("base", prices.get("BASE_CHARGE"), "increment", prices.get("TIME_INCREMENT"),
                        "chargeRateUnits", DATA.get("chargeRateUnits"), "driverMinutes", 0,
                        "incrementRatio", Integer.parseInt(parameter("CHARGE_INCREMENT_RATIO"))),
                "eta", obj("minutes", minutes), "extraServices", List.of());
        long seconds = DATA.get("offerSeconds").getAsLong();
        a.offer = obj("driver", driver.get("id"), "expires", now() + seconds * 1000, "job", json);
        return extra("countdown", seconds, "driver", driver, "eta", Long.toString(minutes));
    }

    private JsonObject confirm(Call c) {
        Account a = c.user;
        JsonObject offer = a.offer;
        refuseIf(offer == null, "OFFER_INVALID");
        a.offer = null;
        refuseIf(now() > offer.get("expires").getAsLong(), "OFFER_EXPIRED");
        refuseIf(activeJob(a) != null, "CAR_OWNER_HAS_ACTIVE_JOB");
        JsonObject driver = byId(drivers, lng(offer, "driver"));
        refuseIf(busy(driver), "DRIVER_NOT_AVAILABLE");
        JsonObject json = offer.getAsJsonObject("job");
        Job j = new Job(nextId++, a, driver, json);
        json.addProperty("id", j.id);
        json.addProperty("created", now());
        json.add("details", obj("id", j.id, "handShake", random("0123456789", 4)));
        jobs.add(j);
        move(j, "ASSIGNED");
        return extra("countdown", 0, "driver", driver, "eta", Long.toString(json.getAsJsonObject("eta").get("minutes").getAsLong()),
                "request", json);
    }

    private JsonObject cancel(Call c) {
        Job j = job(c.user, c.l("requestId"));
        String now = j.state();
        if (now.equals("ASSIGNED") || now.equals("ARRIVED")) {
            move(j, "CANCELLED_COMPLETED");
        } else if (now.equals("IN_PROGRESS") && !j.subtype.equals("PICK_UP")) {
            move(j, "IN_RETURN_BY_CANCEL");
        } else {
            throw refuse("NOT_CANCELLABLE");
        }
        return obj();
    }

    /** The owner of a chauffeur job asks the waiting valet to bring the car to a place. */
    private JsonObject askForReturn(Call c) {
        Job j = job(c.user, c.l("requestId"));
        refuseIf(!j.subtype.equals("PICK_UP") || !j.state().equals("IN_PROGRESS"), "INVALID_REQUEST_STATE");
        JsonObject to = position(c.body.get("position"));
        area(dbl(to, "lat"), dbl(to, "lon"));
        j.json.add("toPosition", to);
        move(j, "IN_RETURN");
        return obj();
    }

    /** Puts a job in a state: where its valet is, its ETA, its claim check and, once completed, its invoice. */
    private void move(Job j, String state) {
        JsonObject json = j.json, from = json.getAsJsonObject("fromPosition");
        JsonObject to = json.has("toPosition") && json.get("toPosition").isJsonObject() ? json.getAsJsonObject("toPosition") : from;
        long now = now();
        json.addProperty("state", state);
        json.addProperty("lastUpdate", now);
        json.addProperty("elapsedTime", (int) ((now - json.get("created").getAsLong()) / 60_000));
        JsonObject valet = j.driver.getAsJsonObject("position");
        if (state.equals("ARRIVED")) {
            place(valet, from);
        } else if (state.equals("DROPOFF_ARRIVED") || state.equals("COMPLETED")) {
            place(valet, to);
        } else if (state.equals("CANCELLED_COMPLETED") && json.has("serviceStart")) {
            place(valet, from);
        } else if (state.equals("IN_PROGRESS")) {
            json.addProperty("serviceStart", now);
            if (j.subtype.equals("PICK_UP")) {
                json.getAsJsonObject("details").addProperty("garageTicket", url + "tickets/" + j.id + ".png");
            }
        }
        json.add("eta", obj("minutes", eta(j.subtype, state, valet, from, to)));
        if (FINISHED.contains(state)) {
            charge(j, state.equals("COMPLETED"));
        }
        JsonObject shown = j.driver.deepCopy();
        shown.add("picture", obj("path", url + "pictures/valet" + j.driver.get("id") + ".png"));
        json.add("valet", shown);
    }

    private static void place(JsonObject valet, JsonObject at) {
        valet.add("lat", at.get("lat"));
        valet.add("lon", at.get("lon"));
    }

    /**
     * The invoice: the base charge covers chargeRateUnits minutes, each further started block adds the time
     * increment; credits pay what they can. A cancelled job costs nothing.
     */
    private void charge(Job j, boolean done) {
        JsonObject details = j.json.getAsJsonObject("chargeDetails");
        long minutes = j.json.has("serviceStart") ? (now() - j.json.get("serviceStart").getAsLong()) / 60_000 : 0;
        long units = details.get("chargeRateUnits").getAsLong();
        long blocks = minutes <= units ? 0 : (minutes - 1) / units;
        double base = dbl(details.getAsJsonObject("base"), "price"), increment = dbl(details.getAsJsonObject("increment"), "price");
        double amount = done ? base + blocks * increment : 0, tax = round(amount * DATA.get("taxRate").getAsDouble());
        double credit = consume(j.owner, amount + tax);
        details.addProperty("driverMinutes", minutes);
        List<JsonObject> items = new ArrayList<>(List.of(obj("description", done ? "Base charge" : "Cancelled", "amount", done ? base : 0)));
        if (done && blocks > 0) {
            items.add(obj("description", "Time increments (" + blocks + ")", "amount", blocks * increment));
        }
        items.add(obj("description", "Tax", "amount", tax));
        if (credit > 0) {
            items.add(obj("description", "SynoTec Credits", "amount", -credit));
        }
        j.json.add("invoice", obj("id", "in_" + j.id, "calculatedTax", tax, "items", items,
                "lastUpdate", Long.toString(now()), "total", money(amount + tax - credit)));
    }

    private JsonObject history(Call c) {
        List<JsonObject> finished = new ArrayList<>();
        for (int i = jobs.size() - 1; i >= 0; i--) {
            if (jobs.get(i).owner == c.user && FINISHED.contains(jobs.get(i).state())) {
                finished.add(jobs.get(i).json);
            }
        }
        int count = c.l("count") == null ? 15 : c.l("count").intValue(), page = c.l("page") == null ? 0 : c.l("page").intValue();
        int from = Math.min(finished.size(), page * count);
        return extra("requests", finished.subList(from, Math.min(finished.size(), from + count)));
    }

    private JsonObject rate(Call c) {
        Job j = job(c.user, c.l("requestId"));
        refuseIf(!j.state().equals("COMPLETED"), "REQUEST_NOT_FINISHED");
        refuseIf(j.json.has("rate"), "REQUEST_ALREADY_RATED");
        Long rate = c.l("rate");
        refuseIf(rate == null || rate < 1 || rate > 5, "UNKNOWN");
        j.json.add("rate", obj("rate", rate, "comments", c.s("comments")));
        return extra("showPrompt", c.user.rateAnswer == null);
    }

    // ---------------------------------------------------------------------------------------------
    // Promotions and credits
    // ---------------------------------------------------------------------------------------------

    private JsonObject promotions(Call c) {
        List<JsonObject> credits = new ArrayList<>();
        double remaining = 0, used = 0;
        for (Credit credit : c.user.credits) {
            Account r = credit.reference;
            credits.add(obj("promotion", credit.promotion, "remaining", credit.remaining, "used", credit.used,
                    "reference", r == null ? null : obj("id", r.id, "firstName", r.firstName, "lastName", r.lastName)));
            remaining += credit.remaining;
            used += credit.used;
        }
        return extra("credits", credits, "remaining", round(remaining), "used", round(used));
    }

    /** The order's promotion code, checked: null when the call names none. */
    private JsonObject promo(Call c) {
        return c.code() == null ? null : promo(c.user, c.code(), true);
    }

    /** A promotion code this account may use; an order takes subscription promotions only. */
    private JsonObject promo(Account a, String code, boolean order) {
        String key = Objects.toString(code, "").trim().toUpperCase(Locale.US);
        JsonObject promo = null;
        for (JsonObject p : list(DATA.getAsJsonArray("promotions"))) {
            if (str(p, "code").equals(key)) {
                promo = p;
            }
        }
        refuseIf(promo == null, order ? "INVALID_PROMO_CODE" : "CODE_NOT_FOUND");
        refuseIf(!promo.get("active").getAsBoolean(), "CODE_NOT_ACTIVE");
        refuseIf(lng(promo, "periodEnd") != null && lng(promo, "periodEnd") < now(), "EXPIRED_CODE");
        refuseIf(a.promos.contains(key), "CODE_ALREADY_USED");
        refuseIf(promoUses.getOrDefault(key, 0) >= promo.get("maxUses").getAsInt(), "PROMO_MAX_USES_REACHED");
        refuseIf(order && str(promo, "type").contains("VALET"), "CODE_IS_VALET_PROMO");
        return promo;
    }

    private void use(Account a, JsonObject promo) {
        a.promos.add(str(promo, "code"));
        promoUses.merge(str(promo, "code"), 1, Integer::sum);
    }

    private Account referrer(Account a, String refCode) {
        for (Account r : accounts.values()) {
            if (r != a && r.refCode.equalsIgnoreCase(refCode.trim())) {
                return r;
            }
        }
        throw refuse("REFERRER_NOT_FOUND");
    }

    /** The referred account gets the referral's amount, its referrer amountReferred. */
    private void refer(Account a, Account referrer) {
        JsonObject referral = DATA.getAsJsonObject("configuration").getAsJsonObject("referral");
        refuseIf(!referral.get("active").getAsBoolean(), "CODE_NOT_ACTIVE");
        a.referrer = referrer;
        JsonObject promotion = obj("active", true, "title", referral.get("title"), "type", "REFERRAL");
        a.credits.add(new Credit(promotion, referrer, dbl(referral, "amount")));
        referrer.credits.add(new Credit(promotion, a, dbl(referral, "amountReferred")));
    }

    private static double available(Account a) {
        return a.credits.stream().mapToDouble(k -> k.remaining).sum();
    }

    /** Spends credits, oldest first, on up to amount; returns what they paid. */
    private static double consume(Account a, double amount) {
        double paid = 0;
        for (Credit credit : a.credits) {
            double part = Math.min(credit.remaining, round(amount - paid));
            credit.remaining = round(credit.remaining - part);
            credit.used = round(credit.used + part);
            paid = round(paid + part);
        }
        return paid;
    }

    // ---------------------------------------------------------------------------------------------
    // Self-parking
    // ---------------------------------------------------------------------------------------------

    private static JsonObject garage(long id) {
        JsonObject garage = byId(list(DATA.getAsJsonArray("garages")), id);
        refuseIf(garage == null, "UNKNOWN");
        return garage;
    }

    /** The subscription whose period holds the present. */
    private static JsonObject current(Account a) {
        long now = now();
        for (JsonObject sub : a.subscriptions) {
            if (sub.get("periodStart").getAsLong() <= now && now < sub.get("periodEnd").getAsLong()) {
                return sub;
            }
        }
        return null;
    }

    private JsonObject subscriptionStatus(Call c) {
        JsonObject sub = current(c.user);
        return extra("subscription", sub == null ? List.of() : List.of(sub), "reserve", c.user.reserve);
    }

    private static void complete(Account a) {
        refuseIf(a.firstName == null || a.phone == null, "INCOMPLETE_PERSONAL_DATA");
        refuseIf(a.cars.isEmpty(), "INCOMPLETE_CAR_DATA");
        refuseIf(a.cards.isEmpty(), "INCOMPLETE_PAYMENT_DATA");
    }

    /**
     * What an order (from now to the renewal on the first of next month, prorated) or a reservation (the
     * month from the first of next month, plus the reserve fee) costs, less a promotion code and credits.
     */
    private JsonObject quote(Account a, JsonObject garage, JsonObject promo, boolean reserve) {
        double discount = promo == null ? 0 : dbl(promo, "amount");
        long now = now(), next = nextMonth();
        long monthStart = ZonedDateTime.now(NEW_YORK).withDayOfMonth(1).truncatedTo(ChronoUnit.DAYS).toInstant().toEpochMilli();
        double price = round(dbl(garage, "price") * (reserve ? 1 : (double) (next - now) / (next - monthStart)));
        double rate = DATA.get("taxRate").getAsDouble(), tax = round(price * rate);
        double fee = reserve ? DATA.get("reserveFee").getAsDouble() : 0;
        double credit = round(Math.min(price + tax + fee, discount + available(a)));
        JsonObject quote = obj("price", price, "tax", rate * 100, "calculatedTax", tax, "credit", credit,
                "total", round(price + tax + fee - credit));
        if (reserve) {
            quote.addProperty("startingOn", next);
            quote.addProperty("created", now);
            quote.addProperty("fee", fee);
        } else {
            quote.addProperty("start", now);
            quote.addProperty("end", next);
            quote.addProperty("month", ZonedDateTime.now(NEW_YORK).getMonth().getDisplayName(TextStyle.FULL, Locale.US));
        }
        return quote;
    }

    private JsonObject order(Call c) {
        Account a = c.user;
        JsonObject garage = garage(c.param(0));
        refuseIf(current(a) != null, "USER_HAS_SUBSCRIPTION_ACTIVE");
        complete(a);
        JsonObject promo = promo(c), q = quote(a, garage, promo, false);
        if (promo != null) {
            use(a, promo);
        }
        consume(a, dbl(q, "credit") - (promo == null ? 0 : Math.min(dbl(promo, "amount"), dbl(q, "credit"))));
        List<JsonObject> items = new ArrayList<>(List.of(obj("description", "Monthly parking, " + str(garage, "name"),
                "amount", q.get("price")), obj("description", "Tax", "amount", q.get("calculatedTax"))));
        if (dbl(q, "credit") > 0) {
            items.add(obj("description", "Credits and promotions", "amount", -dbl(q, "credit")));
        }
        JsonObject sub = obj("id", nextId++, "garage", garage, "cancelled", false, "active", true, "status", "SUCCESS",
                "creationDate", now(), "paymentDate", now(), "periodStart", now(), "periodEnd", nextMonth(),
                "invoice", obj("items", items, "total", money(dbl(q, "total")), "calculatedTax", q.get("calculatedTax")));
        a.subscriptions.add(sub);
        return extra("subscription", sub);
    }

    /** Books a garage from the first of next month: a first booking, or a swap while subscribed elsewhere. */
    private JsonObject reserve(Call c) {
        Account a = c.user;
        JsonObject garage = garage(c.param(0)), sub = current(a);
        refuseIf(sub != null && !sub.get("cancelled").getAsBoolean() && sub.getAsJsonObject("garage").equals(garage), "USER_HAS_SUBSCRIPTION_ACTIVE");
        complete(a);
        JsonObject promo = promo(c);
        if (promo != null) {
            use(a, promo);
        }
        a.reserve = obj("garage", garage, "startingOn", nextMonth(), "created", now());
        return extra("reserve", a.reserve);
    }

    // ---------------------------------------------------------------------------------------------
    // Places: coverage areas, distances, Google's reverse geocoding
    // ---------------------------------------------------------------------------------------------

    private static JsonObject position(JsonElement e) {
        refuseIf(e == null || !e.isJsonObject() || lng(e.getAsJsonObject(), "lat") == null || lng(e.getAsJsonObject(), "lon") == null, "INVALID_LOCATION");
        return e.getAsJsonObject().deepCopy();
    }

    /** The active coverage area that holds a point (ray casting over its corners). */
    private static JsonObject area(double lat, double lon) {
        for (JsonObject area : list(DATA.getAsJsonArray("coverageAreas"))) {
            List<JsonObject> p = list(area.getAsJsonArray("points"));
            boolean inside = false;
            for (int i = 0, k = p.size() - 1; i < p.size(); k = i++) {
                double ai = dbl(p.get(i), "lat"), oi = dbl(p.get(i), "lon"), ak = dbl(p.get(k), "lat"), ok = dbl(p.get(k), "lon");
                if ((oi > lon) != (ok > lon) && lat < (ak - ai) * (lon - oi) / (ok - oi) + ai) {
                    inside = !inside;
                }
            }
            if (inside && area.get("active").getAsBoolean()) {
                return area;
            }
        }
        throw refuse("INVALID_LOCATION");
    }

    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 12_742 * Math.asin(Math.sqrt(h));
    }

    private static double km(JsonObject a, JsonObject b) {
        return km(dbl(a, "lat"), dbl(a, "lon"), dbl(b, "lat"), dbl(b, "lon"));
    }

    private static long minutes(JsonObject from, JsonObject to) {
        return Math.max(1, Math.round(km(from, to) / DATA.get("speedKmh").getAsDouble() * 60));
    }

    /** Minutes until the valet is where the job needs them next (for a return job: until the car is back). */
    private static long eta(String subtype, String state, JsonObject valet, JsonObject from, JsonObject to) {
        switch (state) {
            case "ASSIGNED":
                return minutes(valet, from) + (subtype.equals("RETURN") ? minutes(from, to) : 0);
            case "IN_RETURN_BY_CANCEL":
                return minutes(valet, from);
            case "IN_RETURN":
                return minutes(valet, to);
            case "IN_PROGRESS":
                return subtype.equals("PICK_UP") ? 0 : minutes(valet, to);
            default:
                return 0;
        }
    }

    /** Google's answer for latlng: the nearest listed address within 3 km. */
    private JsonObject geocode(Call c) {
        // Any non-blank key passes; Google answers REQUEST_DENIED for a key it does not accept as
        // well as for none.
        if (blank(c.query.get("key"))) {
            return obj("status", "REQUEST_DENIED", "results", List.of());
        }
        double lat, lng;
        try {
            String[] latlng = c.query.get("latlng").split(",");
            lat = Double.parseDouble(latlng[0].trim());
            lng = Double.parseDouble(latlng[1].trim());
        } catch (RuntimeException e) {
            return obj("status", "INVALID_REQUEST", "results", List.of());
        }
        JsonObject best = null;
        // Only listed addresses within 3 km can answer, and at most one; Google's reverse
        // geocoding gives several results for most points, from street address up to country.
        double nearest = 3;
        for (JsonObject a : list(DATA.getAsJsonArray("addresses"))) {
            double km = km(lat, lng, dbl(a, "lat"), dbl(a, "lng"));
            if (km < nearest) {
                nearest = km;
                best = a;
            }
        }
        if (best == null) {
            return obj("status", "ZERO_RESULTS", "results", List.of());
        }
        List<JsonObject> components = new ArrayList<>();
        String[][] parts = {{"number", "street_number"}, {"street", "route"}, {"city", "locality"}, {"postalCode", "postal_code"}};
        for (String[] part : parts) {
            // Each component has one type and there are these four only; Google's also include
            // state and country and tag localities as political too.
            components.add(obj("long_name", best.get(part[0]), "short_name", best.get(part[0]), "types", List.of(part[1])));
        }
        String formatted = str(best, "number") + " " + str(best, "street") + ", " + str(best, "city") + ", NY "
                + str(best, "postalCode") + ", USA";
        // Google's results also carry place_id, types and, in geometry, location_type and
        // viewport, none of which appear here.
        return obj("status", "OK", "results", List.of(obj("formatted_address", formatted, "address_components", components,
                "geometry", obj("location", obj("lat", best.get("lat"), "lng", best.get("lng"))))));
    }

    // ---------------------------------------------------------------------------------------------
    // HTTP
    // ---------------------------------------------------------------------------------------------

    private static void exchange(HttpExchange ex) throws IOException {
        try {
            if (!reachable) {
                return;
            }
            String path = ex.getRequestURI().getRawPath();
            byte[] out;
            int status = 200;
            if (path.startsWith("/tickets/") || path.startsWith("/pictures/")) {
                out = ticket();
                ex.getResponseHeaders().set("Content-Type", "image/png");
            } else {
                String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
                JsonObject answer;
                synchronized (BackendStandIn.class) {
                    answer = state == null ? null : state.answer(ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(),
                            ex.getRequestHeaders().getFirst("token"), body);
                }
                if (answer == null) {
                    status = 404;
                    answer = obj("result", "ERROR", "code", "UNKNOWN", "message", "No such endpoint");
                }
                out = GSON.toJson(answer).getBytes(UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
            ex.sendResponseHeaders(status, out.length);
            ex.getResponseBody().write(out);
        } finally {
            ex.close();
        }
    }

    private JsonObject answer(String method, String rawPath, String rawQuery, String token, String body) {
        List<String> path = segments(rawPath);
        for (Route route : routes) {
            List<String> params = route.match(method, path);
            if (params == null) {
                continue;
            }
            JsonElement json = body.isBlank() ? null : JsonParser.parseString(body);
            Call c = new Call(json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject(), params, query(rawQuery));
            try {
                if (route.session) {
                    c.user = authenticate(c, token);
                }
                JsonObject answer = route.handler.apply(c);
                if (!answer.has("code")) {
                    answer.addProperty("code", "OK");
                }
                answer.addProperty("result", "OK");
                return answer;
            } catch (Refusal e) {
                return obj("result", "ERROR", "code", e.getMessage(), "message", e.getMessage());
            } catch (RuntimeException e) {
                return obj("result", "ERROR", "code", "UNKNOWN", "message", e.toString());
            }
        }
        return null;
    }

    private static byte[] ticket;

    /** A claim check ticket or a valet's photo: a plain ticket-shaped picture, drawn once. */
    private static byte[] ticket() throws IOException {
        if (ticket != null) {
            return ticket;
        }
        BufferedImage image = new BufferedImage(240, 360, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xFFF4C2));
        g.fillRect(0, 0, 240, 360);
        g.setColor(new Color(0x37474F));
        g.fillRect(0, 0, 240, 60);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return ticket = out.toByteArray();
    }

    private static List<String> segments(String path) {
        List<String> segments = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) {
                segments.add(URLDecoder.decode(s.replace("+", "%2B"), UTF_8).trim());
            }
        }
        return segments;
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                query.put(URLDecoder.decode(pair.substring(0, i), UTF_8), URLDecoder.decode(pair.substring(i + 1), UTF_8));
            }
        }
        return query;
    }

    // ---------------------------------------------------------------------------------------------
    // JSON helpers
    // ---------------------------------------------------------------------------------------------

    private static final class Refusal extends RuntimeException {
        Refusal(String code) {
            super(code, null, false, false);
        }
    }

    private static Refusal refuse(String code) {
        return new Refusal(code);
    }

    private static void refuseIf(boolean condition, String code) {
        if (condition) {
            throw new Refusal(code);
        }
    }

    /** An object from key, value pairs; a null value leaves its key out. */
    private static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            if (v instanceof Collection) {
                JsonArray array = new JsonArray();
                ((Collection<?>) v).forEach(e -> array.add(e instanceof JsonElement ? (JsonElement) e : GSON.toJsonTree(e)));
                o.add((String) pairs[i], array);
            } else if (v != null) {
                o.add((String) pairs[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
            }
        }
        return o;
    }

    private static JsonObject extra(Object... pairs) {
        return obj("extra", obj(pairs));
    }

    private static List<JsonObject> list(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        array.forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    private static JsonObject byId(List<JsonObject> list, Long id) {
        return id == null ? null : list.stream().filter(o -> id.equals(lng(o, "id"))).findFirst().orElse(null);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static Long lng(JsonObject o, String key) {
        try {
            JsonElement e = o.get(key);
            return e == null || e.isJsonNull() ? null : e.getAsNumber().longValue();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static double dbl(JsonObject o, String key) {
        return o.get(key).getAsDouble();
    }

    private static String parameter(String name) {
        for (JsonObject p : list(DATA.getAsJsonObject("configuration").getAsJsonArray("parameters"))) {
            if (str(p, "name").equals(name)) {
                return str(p, "value");
            }
        }
        return null;
    }

    private static boolean blank(String s) {
        return s == null || s.isBlank();
    }

    private static boolean contains(String name, String text) {
        return name.toLowerCase(Locale.US).contains(text.trim().toLowerCase(Locale.US));
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private String random(String alphabet, int length) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < length; i++) {
            s.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return s.toString();
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private static long nextMonth() {
        return ZonedDateTime.now(NEW_YORK).withDayOfMonth(1).truncatedTo(ChronoUnit.DAYS).plusMonths(1).toInstant().toEpochMilli();
    }
}
