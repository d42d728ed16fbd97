// Stand-in for the broker's back end: client accounts and what the server keeps for them. Login and password
// change (101), two-factor OTP issue and check (125, 126), the back-office session hand-over (PLRSConnect),
// device/login reports (624), the online-user check (632), push registration (601), the version check (130),
// and the per-user state other codes work on: orders, trades, positions, holdings, watchlists and alerts.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Account {
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
    static final String SMS_SENDER = "PLMobi";

    /** What the server keeps for one user (client id, or a guest id). */
    static final class State {
        final List<JsonObject> orders = new ArrayList<>();
        final List<JsonObject> trades = new ArrayList<>();
        final List<JsonObject> positions = new ArrayList<>();
        final List<JsonObject> holdings = new ArrayList<>();
        final Map<String, List<String>> watchlists = new LinkedHashMap<>();
        final List<JsonObject> alerts = new ArrayList<>();
        String defaultWatchlist = "";
        /** The ProfileId of each client watchlist (ProfileMgmt 116/117/118), by name. */
        final Map<String, Integer> watchlistIds = new LinkedHashMap<>();
        boolean holdingsLoaded;
    }

    final JsonObject user;
    final JsonObject app;
    final String publicKeyPem;
    volatile String password;
    volatile String sessionId = "";
    volatile boolean twoFaDone;
    volatile String lastLogin = "";
    volatile String otp = "";
    volatile long otpAt;
    final Map<String, State> states = new ConcurrentHashMap<>();
    final List<JsonObject> pushTokens = new ArrayList<>();
    final List<JsonObject> deviceReports = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private Backend backend;

    Account(JsonObject data) {
        user = data.getAsJsonObject("account");
        app = data.has("app") ? data.getAsJsonObject("app") : new JsonObject();
        password = user.get("password").getAsString();
        String pem = "";
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            pem = "-----BEGIN PUBLIC KEY-----\n"
                    + Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(g.generateKeyPair().getPublic().getEncoded())
                    + "\n-----END PUBLIC KEY-----";
        } catch (Exception e) {
            e.printStackTrace();
        }
        publicKeyPem = pem;
    }

    String userId() { return user.get("userId").getAsString(); }

    String field(String k) { return user.has(k) ? user.get(k).getAsString() : ""; }

    boolean isUser(String id) { return id != null && id.trim().equalsIgnoreCase(userId()); }

    /** True when the id and session match the logged-in client (the check every session code makes). */
    boolean session(String id, String session) {
        return isUser(id) && !sessionId.isEmpty() && sessionId.equals(session);
    }

    State state(String id) { return states.computeIfAbsent(id == null ? "" : id.trim().toUpperCase(Locale.ENGLISH), k -> new State()); }

    static String now(DateTimeFormatter f) { return LocalDateTime.now(Market.IST).format(f); }

    // ---------------------------------------------------------------- 101 LoginMgmt

    /** Login, password change (NewPassword set) and 2FA reset (Password = e-mail, NewPassword = PAN). */
    JsonArray login(JsonObject d) {
        String id = Backend.s(d, "UserId"), pass = Backend.s(d, "Password"), newPass = Backend.s(d, "NewPassword");
        JsonObject r = new JsonObject();
        if (!isUser(id)) {
            r.addProperty("LogonStatus", "1");
            r.addProperty("LogonMessage", "Invalid user id");
        } else if (pass.equals(password) && !newPass.isEmpty()) {
            if (newPass.equals(password) || newPass.length() < 8 || newPass.length() > 12) {
                r.addProperty("LogonStatus", "4");
                r.addProperty("LogonMessage", "New password does not meet the password policy");
            } else {
                password = newPass;
                sessionId = "";
                r.addProperty("LogonStatus", "10006");
                r.addProperty("LogonMessage", "Password changed successfully. Please login again with the new password.");
            }
        } else if (pass.equals(password)) {
            String prev = lastLogin;
            lastLogin = now(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss"));
            byte[] b = new byte[12];
            random.nextBytes(b);
            StringBuilder sb = new StringBuilder();
            for (byte x : b) sb.append(String.format("%02X", x));
            sessionId = sb.toString();
            twoFaDone = false;
            r.addProperty("LogonStatus", "0");
            r.addProperty("LogonMessage", "Login successful");
            r.addProperty("UserId", userId());
            r.addProperty("SessionId", sessionId);
            r.addProperty("GroupId", field("groupId"));
            r.addProperty("UserCode", field("userCode"));
            r.addProperty("UserName", field("name"));
            r.addProperty("AccountName", field("name"));
            r.addProperty("Alias", field("alias"));
            r.addProperty("Email", field("email"));
            r.addProperty("MobileNo", field("mobile"));
            r.addProperty("LastLoginTime", prev.isEmpty() ? lastLogin : prev);
            r.addProperty("LoginTime", lastLogin);
            r.addProperty("InteractiveIP", "127.0.0.1");
            r.addProperty("InteractivePort", backend.interactivePort());
            r.addProperty("PublicKey", publicKeyPem);
            r.addProperty("TwoFARequired", "Y");
            JsonArray ex = new JsonArray();
            for (JsonElement e : user.getAsJsonArray("exchanges")) {
                JsonObject o = new JsonObject();
                o.addProperty("EXCHANGE_ID", e.getAsString());
                ex.add(o);
            }
            r.add("Exchanges", ex);
        } else if (pass.equalsIgnoreCase(field("email")) && newPass.equalsIgnoreCase(field("pan"))) {
            twoFaDone = false;
            otp = "";
            r.addProperty("LogonStatus", "10006");
            r.addProperty("LogonMessage", "Your 2FA has been reset. Please login again to set it up.");
        } else {
            r.addProperty("LogonStatus", "2");
            r.addProperty("LogonMessage", "Invalid user id or password");
        }
        JsonArray a = new JsonArray();
        a.add(r);
        return a;
    }

    // ---------------------------------------------------------------- 125 / 126 TwoFAMgmt

    JsonObject requestOtp(JsonObject d) {
        JsonObject r = new JsonObject();
        r.addProperty("CipherDate", now(DATE));
        r.addProperty("CipherTime", now(TIME));
        r.addProperty("CipherType", "OTP");
        if (!isUser(Backend.s(d, "UserId")) || sessionId.isEmpty()) {
            r.addProperty("CipherStatus", "Failed");
            r.addProperty("Message", "Please login first");
            return r;
        }
        otp = String.format("%06d", random.nextInt(1000000));
        otpAt = System.currentTimeMillis();
        String m = field("mobile");
        r.addProperty("CipherStatus", "SuccessFull");
        r.addProperty("Message", "OTP has been sent to your registered mobile number ******" + m.substring(Math.max(0, m.length() - 4)));
        Backend.deliverSms(smsFor(otp));
        return r;
    }

    JsonObject validateOtp(JsonObject d) {
        JsonObject r = new JsonObject();
        String code = Backend.s(d, "CipherCode").trim();
        boolean ok = isUser(Backend.s(d, "UserId")) && !otp.isEmpty() && otp.equals(code)
                && System.currentTimeMillis() - otpAt < 5 * 60 * 1000;
        if (ok) {
            twoFaDone = true;
            otp = "";
        }
        r.addProperty("Response", ok ? "SuccessFull" : "Failed");
        r.addProperty("Message", ok ? "OTP validated successfully" : "Invalid or expired OTP");
        return r;
    }

    /** The SMS the OTP goes out in: {sender, body}. OTP_SMS takes body characters 3 to 8 from sender "PLMobi". */
    static String[] smsFor(String otp) {
        return new String[]{SMS_SENDER, "OTP" + otp + " is your one time password to log in. It is valid for 5 minutes. Do not share it."};
    }

    // ---------------------------------------------------------------- other start-up requests

    String rsConnect(JsonObject d) {
        return session(Backend.s(d, "USERID"), Backend.s(d, "SESSIONID")) && twoFaDone ? "Success" : "Invalid session";
    }

    String loginInfo(JsonObject d) {
        synchronized (deviceReports) { deviceReports.add(d); }
        return "Success";
    }

    JsonObject onlineUser(Backend.Req r) {
        JsonObject o = new JsonObject();
        boolean known = isUser(r.userId) && !sessionId.isEmpty();
        o.addProperty("code", known ? "0" : "1");
        o.addProperty("remarks", known ? "Welcome " + field("name") : "User is not registered for online verification");
        return o;
    }

    String registerPush(Backend.Req r, JsonObject d) {
        JsonObject t = d.deepCopy();
        t.addProperty("UserId", r.userId);
        synchronized (pushTokens) {
            pushTokens.removeIf(o -> Backend.s(o, "RegId").equals(Backend.s(d, "RegId")));
            pushTokens.add(t);
        }
        return "Success";
    }

    /** 130: the status against the latest and the lowest allowed version, as a JSON string in "Version". */
    JsonObject version(JsonObject d) {
        String v = Backend.s(d, "APP_VERSION");
        String latest = Market.str(app, "latest"), min = Market.str(app, "minimum");
        String status = cmp(v, min) < 0 ? "STVC" : cmp(v, latest) < 0 ? "STAR" : "STOK";
        JsonObject in = new JsonObject(), o = new JsonObject();
        in.addProperty("Status", status);
        in.addProperty("LatestVersion", latest);
        o.addProperty("Version", in.toString());
        return o;
    }

    static int cmp(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Market.parseInt(x[i]) : 0, q = i < y.length ? Market.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    static void register(Backend b) {
        Account a = b.account;
        a.backend = b;
        b.on("LoginMgmt", 101, r -> a.login(r.data()));
        b.on("TwoFAMgmt", 125, r -> a.requestOtp(r.data()));
        b.on("TwoFAMgmt", 126, r -> a.validateOtp(r.data()));
        b.on("PLRSConnect", null, r -> a.rsConnect(r.json));
        b.on("UserLoginInfo", null, r -> a.loginInfo(r.json));
        b.on("UserLoginInfo", 624, r -> a.loginInfo(r.json));
        b.on("Simp_OTP", 632, a::onlineUser);
        b.on("PushNReq", 601, r -> a.registerPush(r, r.data()));
        b.on("PushNReq", 130, r -> a.version(r.data()));
    }
}
