/*
 * Stand-in for the Gameboss servers (they can't be had here): a small HTTP server on loopback
 * that does their work for real, in memory. It knows one registered game (its code and secret),
 * gives app and user tokens with an expiry, keeps email accounts (unique emails, checked
 * passwords), guest accounts per device id and accounts linked to Facebook ids, binds guests,
 * changes and resets passwords (the reset mail is recorded and printed, not sent), answers the
 * profile behind "me", records the player's server id, serves the notice and fans URLs it was
 * started with, keeps Google Play orders and verifies their purchases, and stores the players'
 * customer-service questions. Answers are JSON with the SDK's codes (0 success, 2 failure,
 * -2 bad token); the customer-service calls answer code "1000" on success.
 *
 * Start: java gameboss.backend.StubBackend PORT GAME_CODE SECRET [EMAIL PASSWORD]..., or in-process by the example
 * launcher and the tests; the SDK is pointed at it with -Dgameboss.host=http://127.0.0.1:PORT.
 */
package gameboss.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Every request passes through the synchronized handle, and the setters and lookups used by tests
 * are synchronized as well, so the account list, the token maps, the orders and the mails are only
 * read or changed under this object's lock, one request at a time.
 */
public class StubBackend {
    /**
     * Values of the "code" field that answer() writes; TOKEN_ERROR is returned wherever a user
     * token is unknown or older than the token lifetime.
     */
    static final int SUCCESS = 0;
    static final int FAIL = 2;
    static final int TOKEN_ERROR = -2;

    /**
     * One player, however the account was made. email stays null for guests and for Facebook
     * accounts whose fb_name was missing or already taken; guestDevice is cleared when a guest
     * binds an email; questions holds the newest first.
     */
    private static class Account {
        final String id;
        String email;
        String password;
        String guestDevice;
        String fbId;
        String serverId;
        final List<JSONObject> questions = new ArrayList<>();

        Account(String id) {
            this.id = id;
        }

        /**
         * With no email the name is built from the id, e.g. id 100003 gives "guest_100003"; this
         * also happens for Facebook accounts without an email. It is sent as user_name at login
         * and as AccID and AccName by me().
         */
        String name() {
            return email != null ? email : "guest_" + id;
        }
    }

    /**
     * Created unpaid by newOrder; verify sets paid once, and after that verify refuses the order.
     */
    private static class Order {
        final String id;
        final Account account;
        final String sku;
        /**
         * Kept as the string that was sent; newOrder parses it to an int only for its answer.
         */
        final String amount;
        boolean paid;

        Order(String id, Account account, String sku, String amount) {
            this.id = id;
            this.account = account;
            this.sku = sku;
            this.amount = amount;
        }
    }

    private final String gameCode;
    private final String secret;
    private String fansUrl;
    private boolean noticeOpen;
    private String noticeUrl;
    /**
     * Two hours, i.e. 7,200,000 ms. It applies to app and user tokens alike and is compared at use
     * time against each token's issue time.
     */
    private long tokenLifetimeMillis = 2 * 60 * 60 * 1000L;

    /** token → when it was given */
    private final Map<String, Long> appTokens = new HashMap<>();
    /** user token → account and when it was given */
    private final Map<String, Object[]> userTokens = new HashMap<>();
    /**
     * Accounts are never removed, so an account's index equals its id minus 100000 (see
     * newAccount).
     */
    private final List<Account> accounts = new ArrayList<>();
    /**
     * Keyed by order id ("GB1000", "GB1001", ...).
     */
    private final Map<String, Order> orders = new HashMap<>();
    /**
     * Purchase tokens that have already paid an order, across all orders and users, so one token
     * can pay only once.
     */
    private final List<String> usedPurchaseTokens = new ArrayList<>();
    /**
     * Only the latest reset mail per address is kept; a new reset overwrites it.
     */
    private final Map<String, String> mails = new HashMap<>();
    private HttpServer server;

    /**
     * The notice starts closed (noticeOpen defaults to false) until configure opens it.
     */
    public StubBackend(String gameCode, String secret) {
        this.gameCode = gameCode;
        this.secret = secret;
        this.fansUrl = "https://www.facebook.com/" + gameCode;
        this.noticeUrl = "https://notice.gameboss.example/" + gameCode;
    }

    /** The fans page and the notice (open or closed) that the backend serves. */
    public StubBackend configure(String fansUrl, boolean noticeOpen, String noticeUrl) {
        this.fansUrl = fansUrl;
        this.noticeOpen = noticeOpen;
        this.noticeUrl = noticeUrl;
        return this;
    }

    /** An email account the backend starts with. */
    public synchronized StubBackend addAccount(String email, String password) {
        Account account = newAccount();
        account.email = email;
        account.password = password;
        return this;
    }

    /** How long tokens, those already given too, stay valid. */
    public synchronized void setTokenLifetimeMillis(long millis) {
        // Because unexpired() adds the current lifetime to each stored issue time, shortening it,
        // e.g. to 0, expires every token already given, and lengthening it revives old ones.
        tokenLifetimeMillis = millis;
    }

    /** The last reset mail sent to this address, or null. */
    public synchronized String mailTo(String email) {
        return mails.get(email);
    }

    /** The server id the player of this account last entered. */
    public synchronized String serverIdOf(String email) {
        // The email lookup ignores case, as in byEmail.
        Account account = byEmail(email);
        return account == null ? null : account.serverId;
    }

    /**
     * Binds to the loopback address only. Port 0 lets the system pick a free port, which
     * getBaseUrl reads back. The single context "/" sends every path to handle, which routes by
     * path itself.
     */
    public StubBackend start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    /**
     * Needs start() first; before it, server is null.
     */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * A delay of 0 stops at once without waiting for exchanges still running.
     */
    public void stop() {
        server.stop(0);
    }

    /**
     * Arguments: port, game code, secret, then email/password pairs from index 3. A trailing email
     * without a password is skipped, e.g. with 6 arguments only args[3] and args[4] form an
     * account. Accounts are added before the server starts taking requests.
     */
    public static void main(String[] args) throws IOException {
        StubBackend backend = new StubBackend(args[1], args[2]);
        for (int i = 3; i + 1 < args.length; i += 2) {
            backend.addAccount(args[i], args[i + 1]);
        }
        backend.start(Integer.parseInt(args[0]));
        System.out.println("Gameboss stub backend at " + backend.getBaseUrl());
    }

    /**
     * Query parameters are parsed first and the POST body is merged over them, so a body value
     * wins over a query value with the same name.
     */
    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> p = parse(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            p.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        JSONObject answer;
        try {
            answer = route(exchange.getRequestMethod(), path, p);
        } catch (JSONException e) {
            // A JSONException and a path that route() does not know both end as status 404 with
            // the body "{}".
            answer = null;
        }
        byte[] body = (answer == null ? "{}" : answer.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Order of checks matters: /access_token uses the method to tell app-token requests (POST)
     * from user-token checks; fans, notice, me and the question list answer any method; past that
     * only POST is served. Login paths need a valid app token, except bind and password change,
     * which instead fall through to the user-token check below like every other path.
     */
    private JSONObject route(String method, String path, Map<String, String> p) throws JSONException {
        boolean post = "POST".equals(method);
        String questions = "/o/customer/products/" + gameCode + "/questions";
        if (path.equals("/access_token")) {
            return post ? appToken(p) : checkUserToken(p);
        } else if (path.startsWith("/mobile/game/showGameUrl/")) {
            // The path must end with the game code, e.g. "/mobile/game/showGameUrl/abc" for the
            // game code "abc".
            return path.endsWith("/" + gameCode) ? ok().put("url", fansUrl) : fail("unknown game");
        } else if (path.equals("/mobile/game/checkActivityIsOpen")) {
            return gameCode.equals(p.get("game_code")) ? ok().put("is_open", noticeOpen).put("url", noticeUrl) : fail("unknown game");
        } else if (path.equals("/o/user/me")) {
            return me(p);
        } else if (path.equals(questions)) {
            return listQuestions(p);
        } else if (!post) {
            return null;
        } else if (path.equals(questions + "/1/comments")) {
            return addQuestion(p);
        }
        // The bind path also starts with "/o/mobile/login/", so without these exclusions it would
        // be checked against app tokens instead of user tokens.
        if (path.startsWith("/o/mobile/login/") && !path.endsWith("/bindAccount") && !path.endsWith("/changePwd")
                && !validAppToken(p.get("access_token"))) {
            return fail("invalid app token");
        }
        switch (path) {
            case "/o/mobile/login/standard":
                return emailLogin(p);
            case "/o/mobile/login/registeAccount":
                return register(p);
            case "/o/mobile/login/ExpUser":
                return guestLogin(p);
            case "/o/mobile/login/FaceBook":
                return facebookLogin(p);
            case "/o/mobile/login/forgotPwd":
                return forgotPassword(p);
            default:
                break;
        }
        // Any POST path not matched above, known or not, needs a valid user token first, so an
        // unknown path with a bad token answers TOKEN_ERROR rather than 404.
        Account account = userOf(p.get("access_token"));
        if (account == null) {
            return answer(TOKEN_ERROR, "invalid or expired token");
        }
        switch (path) {
            case "/o/mobile/login/ExpUser/bindAccount":
                return bind(account, p);
            case "/o/mobile/login/changePwd":
                return changePassword(account, p);
            case "/o/mobile/game/serverId":
                // Overwrites the last value; if server_id is absent, null is stored.
                account.serverId = p.get("server_id");
                return ok();
            case "/o/mobile/pay/googlePurchase":
                return newOrder(account, p);
            case "/o/mobile/pay/googlePurchase/verify":
                return verify(account, p);
            default:
                return null;
        }
    }

    private static JSONObject answer(int code, String message) throws JSONException {
        return new JSONObject().put("code", code).put("message", message);
    }

    private static JSONObject ok() throws JSONException {
        return answer(SUCCESS, "success");
    }

    private static JSONObject fail(String message) throws JSONException {
        return answer(FAIL, message);
    }

    /**
     * The consumer key must equal the game code. expires is the expiry as epoch seconds and
     * expires_in the lifetime in seconds, e.g. 7200 for two hours. Each call gives a new token;
     * earlier ones stay valid until they expire.
     */
    private JSONObject appToken(Map<String, String> p) throws JSONException {
        if (!gameCode.equals(p.get("consumer_key")) || !secret.equals(p.get("consumer_secret"))) {
            return fail("invalid consumer key or secret");
        }
        String token = UUID.randomUUID().toString();
        long now = System.currentTimeMillis();
        appTokens.put(token, now);
        return ok().put("access_token", token).put("token_type", "bearer")
                .put("expires", (int) ((now + tokenLifetimeMillis) / 1000)).put("expires_in", (int) (tokenLifetimeMillis / 1000));
    }

    /**
     * A missing issue time counts as expired; a token stays valid while issue time plus lifetime
     * is strictly after now.
     */
    private boolean unexpired(Long issued) {
        return issued != null && issued + tokenLifetimeMillis > System.currentTimeMillis();
    }

    private boolean validAppToken(String token) {
        return unexpired(appTokens.get(token));
    }

    /**
     * An unknown or null token gives no entry and therefore null, as does an expired one.
     */
    private Account userOf(String token) {
        Object[] entry = userTokens.get(token);
        return entry != null && unexpired((Long) entry[1]) ? (Account) entry[0] : null;
    }

    private JSONObject checkUserToken(Map<String, String> p) throws JSONException {
        Account account = userOf(p.get("access_token"));
        return account == null ? answer(TOKEN_ERROR, "invalid or expired token") : ok().put("user_id", account.id);
    }

    /**
     * Each login adds a fresh token; the account's earlier tokens stay valid until they expire.
     */
    private JSONObject login(Account account) throws JSONException {
        String token = UUID.randomUUID().toString();
        userTokens.put(token, new Object[]{account, System.currentTimeMillis()});
        return ok().put("user_id", account.id).put("user_name", account.name()).put("access_token", token);
    }

    /**
     * Ids count up from 100000: the first account gets "100000", the next "100001".
     */
    private Account newAccount() {
        Account account = new Account(String.valueOf(100000 + accounts.size()));
        accounts.add(account);
        return account;
    }

    /**
     * Case-insensitive, first match wins; a null email finds nothing.
     */
    private Account byEmail(String email) {
        for (Account account : accounts) {
            if (email != null && email.equalsIgnoreCase(account.email)) {
                return account;
            }
        }
        return null;
    }

    /**
     * The email is sent as "account". Accounts without a password (guests, Facebook accounts) can
     * never pass here.
     */
    private JSONObject emailLogin(Map<String, String> p) throws JSONException {
        Account account = byEmail(p.get("account"));
        if (account == null || account.password == null || !account.password.equals(p.get("password"))) {
            return fail("wrong account or password");
        }
        return login(account);
    }

    /**
     * The email needs an "@" and must not match an existing one ignoring case; the password must
     * be non-empty. A successful registration logs the account in at once.
     */
    private JSONObject register(Map<String, String> p) throws JSONException {
        String email = p.get("email");
        if (email == null || !email.contains("@") || p.get("password") == null || p.get("password").isEmpty()) {
            return fail("email and password needed");
        }
        if (byEmail(email) != null) {
            return fail("email already registered");
        }
        Account account = newAccount();
        account.email = email;
        account.password = p.get("password");
        return login(account);
    }

    /**
     * first_login is true only when this device id creates a new account. A guest that has bound
     * an email no longer has a device, so the same device later gets a new guest account.
     */
    private JSONObject guestLogin(Map<String, String> p) throws JSONException {
        String device = p.get("device_id");
        if (device == null || device.isEmpty()) {
            return fail("device id needed");
        }
        for (Account account : accounts) {
            if (device.equals(account.guestDevice)) {
                return login(account).put("first_login", false);
            }
        }
        Account account = newAccount();
        account.guestDevice = device;
        return login(account).put("first_login", true);
    }

    /**
     * fb_name becomes the account's email only if no account has that email yet; otherwise, or
     * when fb_name is absent, the account has no email and its name falls back to "guest_" plus
     * its id.
     */
    private JSONObject facebookLogin(Map<String, String> p) throws JSONException {
        String fbId = p.get("fb_id");
        if (fbId == null || fbId.isEmpty()) {
            return fail("facebook id needed");
        }
        for (Account account : accounts) {
            if (fbId.equals(account.fbId)) {
                return login(account);
            }
        }
        Account account = newAccount();
        account.fbId = fbId;
        account.email = byEmail(p.get("fb_name")) == null ? p.get("fb_name") : null;
        return login(account);
    }

    /**
     * Only guest accounts can bind. The password is stored as sent; if it is absent the account
     * has no password and emailLogin refuses it. Clearing guestDevice turns the guest into an
     * email account.
     */
    private JSONObject bind(Account account, Map<String, String> p) throws JSONException {
        if (account.guestDevice == null) {
            return fail("not a guest account");
        }
        if (p.get("email") == null || !p.get("email").contains("@") || byEmail(p.get("email")) != null) {
            return fail("email missing or already registered");
        }
        account.email = p.get("email");
        account.password = p.get("password");
        account.guestDevice = null;
        return ok().put("user_name", account.email);
    }

    /**
     * Reached only with a valid app token. The new password is the first 10 characters of a
     * dash-free random UUID, which replaces the old one at once; the mail is stored for mailTo and
     * printed.
     */
    private JSONObject forgotPassword(Map<String, String> p) throws JSONException {
        Account account = byEmail(p.get("email"));
        if (account == null) {
            return fail("unknown email");
        }
        account.password = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
        String mail = "To: " + account.email + "\nYour new Gameboss password: " + account.password;
        mails.put(account.email, mail);
        System.out.println("[stub backend] mail\n" + mail);
        return ok();
    }

    /**
     * The old password must match exactly, so accounts without a password always fail here.
     */
    private JSONObject changePassword(Account account, Map<String, String> p) throws JSONException {
        if (account.password == null || !account.password.equals(p.get("old_password"))) {
            return fail("old password does not match");
        }
        if (p.get("new_password") == null || p.get("new_password").isEmpty()) {
            return fail("new password needed");
        }
        account.password = p.get("new_password");
        return ok();
    }

    /**
     * Fields the backend has no data for are sent as empty strings; AccEmail is "" when the
     * account has no email.
     */
    private JSONObject me(Map<String, String> p) throws JSONException {
        Account account = userOf(p.get("access_token"));
        if (account == null) {
            return answer(TOKEN_ERROR, "invalid or expired token");
        }
        return ok().put("Uid", account.id).put("AccID", account.name()).put("AccName", account.name())
                .put("AccBirthday", "").put("AccEmail", account.email == null ? "" : account.email)
                .put("AccIDNo", "").put("AccPhone", "");
    }

    /**
     * Order ids count up from "GB1000" with the number of orders made so far.
     */
    private JSONObject newOrder(Account account, Map<String, String> p) throws JSONException {
        if (p.get("sku") == null || p.get("amount") == null) {
            return fail("sku and amount needed");
        }
        Order order = new Order("GB" + (1000 + orders.size()), account, p.get("sku"), p.get("amount"));
        orders.put(order.id, order);
        return ok().put("order_id", order.id).put("amount", Integer.parseInt(order.amount));
    }

    /**
     * purchase_data is a purchase JSON whose developerPayload is itself a JSON string carrying
     * orderId; an absent or empty value becomes "{}", which finds no order. The order must belong
     * to the caller and be unpaid, productId must equal its sku, and purchaseToken must be
     * non-empty and unused. The token is recorded and the order marked paid only after all checks
     * pass, so a refused call changes nothing.
     */
    private JSONObject verify(Account account, Map<String, String> p) throws JSONException {
        JSONObject purchase = new JSONObject(p.getOrDefault("purchase_data", "{}").isEmpty() ? "{}" : p.get("purchase_data"));
        JSONObject payload = new JSONObject(purchase.optString("developerPayload", "{}").isEmpty() ? "{}" : purchase.optString("developerPayload"));
        Order order = orders.get(payload.optString("orderId"));
        String token = purchase.optString("purchaseToken");
        if (order == null || order.paid || order.account != account) {
            return fail("no pending order of this user");
        }
        if (!order.sku.equals(purchase.optString("productId"))) {
            return fail("product does not match the order");
        }
        if (token.isEmpty() || usedPurchaseTokens.contains(token)) {
            return fail("purchase token already used");
        }
        usedPurchaseTokens.add(token);
        order.paid = true;
        return ok().put("order_id", order.id);
    }

    /**
     * Unlike the other calls, codes here are strings ("4001" for a bad token, "1000" for success).
     * The new question goes to index 0 so the list stays newest first; its content array starts
     * with one entry holding the text, the account id as nid and Flag 0.
     */
    private JSONObject addQuestion(Map<String, String> p) throws JSONException {
        Account account = userOf(p.get("access_token"));
        if (account == null) {
            return new JSONObject().put("code", "4001").put("message", "invalid token");
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JSONObject first = new JSONObject().put("Content", p.get("Content")).put("nid", account.id)
                .put("CreateDate", now).put("Flag", 0);
        account.questions.add(0, new JSONObject().put("GameName", gameCode)
                .put("EventGroupID", p.get("EventGroupID")).put("Subject", p.get("Subject"))
                .put("CreateDate", now).put("content", new JSONArray().put(first)));
        return new JSONObject().put("code", "1000").put("message", "success");
    }

    private JSONObject listQuestions(Map<String, String> p) throws JSONException {
        Account account = userOf(p.get("access_token"));
        if (account == null) {
            return new JSONObject().put("code", "4001").put("message", "invalid token");
        }
        // The newest questions come first, at most limit of them (default 10); a limit of 0 or
        // less gives an empty list.
        int limit = Integer.parseInt(p.getOrDefault("limit", "10"));
        JSONArray data = new JSONArray();
        for (int i = 0; i < account.questions.size() && i < limit; i++) {
            data.put(account.questions.get(i));
        }
        return new JSONObject().put("code", "1000").put("page", new JSONObject().put("data", data));
    }

    /**
     * Splits on "&" and decodes name and value as UTF-8, so "+" becomes a space. Pairs without "="
     * or with an empty name are skipped, and a later pair with the same name overwrites an earlier
     * one.
     */
    private static Map<String, String> parse(String form) {
        Map<String, String> map = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }
}
