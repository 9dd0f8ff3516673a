/*
 * Holds the backend's data. The constructor reads seed.json with {base} replaced by the server
 * address, keys accounts by msisdn, and dates seeded history and pending items relative to now.
 * Package members serve BackendServer: ids from one counter, random codes stored per msisdn and
 * queued as SMS text, HS256 tokens signed with a per-instance random secret, and RSA decryption
 * trying PKCS#1 before OAEP. Public members let tests read and change accounts, codes, SMS,
 * pending items and QR charges; those taking an msisdn normalize it first.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * State of the replacement backend (see BackendServer), seeded from seed.json beside this file.
 * Tests read and alter it through the public members (under BackendServer.state()).
 */
public final class ServerState {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String CODE_CHARS = "abcdefghijkmnpqrstuvwxyz23456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** One account of the seed; fields keep the seed's JSON names. */
    public static final class Account {
        public String msisdn, name, first_name, last_name, id_number, national_id, birth_date, pin, status;
        public String registration_date, plan_type;
        public boolean terms_accepted;
        public int kyc_level;
        public long balance;
        public List<Wallet> wallets = new ArrayList<>();
        public JsonElement kyc_profile;
    }

    public static final class Wallet {
        public String name;
        public long amount;
    }

    static final class Session {
        final String msisdn;
        final long expiresAtMillis;

        Session(String msisdn, long expiresAtMillis) {
            this.msisdn = msisdn;
            this.expiresAtMillis = expiresAtMillis;
        }
    }

    static final class OauthCode {
        final String msisdn, challenge, challengeMethod;

        OauthCode(String msisdn, String challenge, String challengeMethod) {
            this.msisdn = msisdn;
            this.challenge = challenge;
            this.challengeMethod = challengeMethod;
        }
    }

    static final class HistoryRow {
        final String msisdn;
        final Date datetime;
        final JsonObject row;

        HistoryRow(String msisdn, Date datetime, JsonObject row) {
            this.msisdn = msisdn;
            this.datetime = datetime;
            this.row = row;
        }
    }

    final String base;
    final KeyPair keys;
    final byte[] jwtSecret = new byte[32];
    final String currency;
    final long tokenTtlSeconds, lowBalance;
    public final JsonObject config;
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final List<HistoryRow> history = new ArrayList<>();
    final List<JsonObject> pending = new ArrayList<>();
    final List<JsonObject> feeRules = new ArrayList<>();
    final JsonObject priceModels, billGroups, defaultLocation;
    final JsonArray topupAmounts, donationAmounts;
    final String donationAccount;
    final List<JsonObject> companies = new ArrayList<>();
    final List<JsonObject> providers = new ArrayList<>();
    final List<JsonObject> stores = new ArrayList<>();
    final Map<String, JsonObject> qrCharges = new LinkedHashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, List<String>> outbox = new HashMap<>();
    final Map<String, Session> tokens = new HashMap<>();
    final Map<String, String> refreshTokens = new HashMap<>();
    final Map<String, OauthCode> oauthCodes = new HashMap<>();
    final Map<String, String> oauthTokens = new HashMap<>();
    final Map<String, Long> airtime = new HashMap<>();
    /** QR fees quoted to a payer, by "msisdn amount"; a transfer carrying one is charged it once. */
    final Map<String, Long> quotedFees = new HashMap<>();
    private int counter = 1000;

    ServerState(String base, KeyPair keys) throws Exception {
        this.base = base;
        this.keys = keys;
        RANDOM.nextBytes(jwtSecret);
        String text = new String(Files.readAllBytes(seedFile()), StandardCharsets.UTF_8).replace("{base}", base);
        JsonObject seed = JsonParser.parseString(text).getAsJsonObject();
        currency = seed.get("currency").getAsString();
        tokenTtlSeconds = seed.get("token_ttl_seconds").getAsLong();
        lowBalance = seed.get("low_balance").getAsLong();
        config = seed.getAsJsonObject("config");
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            Account account = GSON.fromJson(e, Account.class);
            accounts.put(account.msisdn, account);
        }
        long now = System.currentTimeMillis();
        for (JsonElement e : seed.getAsJsonArray("history")) {
            JsonObject row = e.getAsJsonObject();
            String msisdn = row.remove("msisdn").getAsString();
            long daysAgo = row.remove("days_ago").getAsLong();
            row.addProperty("id", nextId("T"));
            row.addProperty("code", nextId("CT"));
            history.add(new HistoryRow(msisdn, new Date(now - daysAgo * 86400000L), row));
        }
        for (JsonElement e : seed.getAsJsonArray("pending")) {
            JsonObject item = e.getAsJsonObject();
            item.addProperty("created_at", isoTime(new Date(now - item.remove("days_ago").getAsLong() * 86400000L)));
            item.addProperty("currency", currency);
            pending.add(item);
        }
        for (JsonElement e : seed.getAsJsonArray("fee_rules")) feeRules.add(e.getAsJsonObject());
        priceModels = seed.getAsJsonObject("price_models");
        billGroups = seed.getAsJsonObject("bill_groups");
        defaultLocation = seed.getAsJsonObject("default_location");
        topupAmounts = seed.getAsJsonArray("topup_amounts");
        donationAmounts = seed.getAsJsonArray("donation_amounts");
        donationAccount = seed.get("donation_account").getAsString();
        for (JsonElement e : seed.getAsJsonArray("companies")) companies.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("imt_providers")) providers.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("stores")) stores.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("qr_charges")) {
            JsonObject charge = e.getAsJsonObject();
            qrCharges.put(charge.get("qr_id").getAsString(), charge);
        }
    }

    /** seed.json is read from stubs/server under the working directory, else beside target/test-classes. */
    private static Path seedFile() throws Exception {
        Path path = Paths.get("stubs", "server", "seed.json");
        if (Files.exists(path)) return path;
        Path classes = Paths.get(ServerState.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        return classes.getParent().getParent().resolve("stubs/server/seed.json");
    }

    String nextId(String prefix) {
        return prefix + (++counter);
    }

    static String isoTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(date);
    }

    static String randomCode(int length) {
        StringBuilder code = new StringBuilder(length);
        for (int i = 0; i < length; i++) code.append(CODE_CHARS.charAt(RANDOM.nextInt(CODE_CHARS.length())));
        return code.toString();
    }

    /** Keeps the code for the msisdn and puts the text a device SMS would carry in its outbox. */
    String issueCode(String msisdn, int length) {
        String code = randomCode(length);
        codes.put(msisdn, code);
        outbox.computeIfAbsent(msisdn, k -> new ArrayList<>()).add(code + " es su codigo de verificacion");
        return code;
    }

    String jwt(JsonObject payload) throws Exception {
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        String head = encoder.encodeToString("{\"typ\":\"JWT\",\"alg\":\"HS256\"}".getBytes(StandardCharsets.UTF_8))
                + "." + encoder.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(jwtSecret, "HmacSHA256"));
        return head + "." + encoder.encodeToString(mac.doFinal(head.getBytes(StandardCharsets.UTF_8)));
    }

    /** Decrypts base64 RSA text made with the public key (PKCS#1 v1.5, else OAEP); null if it is not such text. */
    String decrypt(String text) {
        byte[] plain = decryptBytes(text);
        return plain == null ? null : new String(plain, StandardCharsets.UTF_8);
    }

    byte[] decryptBytes(String text) {
        if (text == null) return null;
        byte[] data;
        try {
            data = Base64.getMimeDecoder().decode(text.trim().replace('-', '+').replace('_', '/'));
        } catch (IllegalArgumentException e) {
            return null;
        }
        for (String transformation : new String[]{"RSA/ECB/PKCS1Padding", "RSA/ECB/OAEPWithSHA-1AndMGF1Padding"}) {
            try {
                Cipher cipher = Cipher.getInstance(transformation);
                cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
                return cipher.doFinal(data);
            } catch (Exception e) {
                // try the next padding
            }
        }
        return null;
    }

    // ---- for tests ----

    /** The PIN public key as the config serves it: base64 of the X.509 (SubjectPublicKeyInfo) DER. */
    public String publicKeyBase64() {
        return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
    }

    public synchronized Account account(String msisdn) {
        return accounts.get(BackendServer.normalize(msisdn));
    }

    public synchronized long balance(String msisdn) {
        return account(msisdn).balance;
    }

    public synchronized void setBalance(String msisdn, long cents) {
        account(msisdn).balance = cents;
    }

    /** History rows of the msisdn as GET mfs/transactions serves them, newest first. */
    public synchronized List<JsonObject> history(String msisdn) {
        return BackendServer.historyRows(this, BackendServer.normalize(msisdn), null, null);
    }

    /** The last verification code issued for the msisdn and not yet used, or null. */
    public synchronized String lastCode(String msisdn) {
        return codes.get(BackendServer.normalize(msisdn));
    }

    /** Texts a device SMS would have carried to the msisdn, oldest first. */
    public synchronized List<String> sms(String msisdn) {
        List<String> texts = outbox.get(BackendServer.normalize(msisdn));
        return texts == null ? new ArrayList<>() : new ArrayList<>(texts);
    }

    public synchronized long airtime(String msisdn) {
        Long cents = airtime.get(BackendServer.normalize(msisdn));
        return cents == null ? 0 : cents;
    }

    /** Adds a pending authorization: payer approves it, payee receives the amount. Returns its id. */
    public synchronized String addPending(String payer, String payee, long amount, String type) {
        Account to = account(payee);
        JsonObject item = new JsonObject();
        item.addProperty("payer", BackendServer.normalize(payer));
        item.addProperty("transaction_id", nextId("PA-"));
        item.addProperty("amount", amount);
        item.addProperty("fee", BackendServer.fee(this, type, amount));
        item.addProperty("created_at", isoTime(new Date()));
        item.addProperty("type", type);
        item.addProperty("currency", currency);
        item.addProperty("msisdn", to.msisdn);
        JsonObject agent = new JsonObject();
        agent.addProperty("code", to.id_number);
        agent.addProperty("name", to.name);
        item.add("agent", agent);
        pending.add(item);
        return item.get("transaction_id").getAsString();
    }

    /** Pending authorizations the msisdn can approve or decline ("payer" names it). */
    public synchronized List<JsonObject> pending(String payer) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject item : pending) if (item.get("payer").getAsString().equals(BackendServer.normalize(payer))) items.add(item);
        return items;
    }

    /** Adds a QR charge payable to the account (amount 0: the payer chooses). Returns its qr_id. */
    public synchronized String addQrCharge(String account, long amount, String reason, String expirationDate) {
        Account to = account(account);
        JsonObject charge = new JsonObject();
        String qrId = nextId("QR-");
        charge.addProperty("qr_id", qrId);
        charge.addProperty("account", to.msisdn);
        charge.addProperty("name", to.name);
        charge.addProperty("amount", amount);
        charge.addProperty("currency", currency);
        charge.addProperty("reason", reason);
        charge.addProperty("bank", "MFS");
        charge.addProperty("origin", "app");
        charge.addProperty("expiration_date", expirationDate);
        qrCharges.put(qrId, charge);
        return qrId;
    }

    public synchronized JsonObject qrCharge(String qrId) {
        return qrCharges.get(qrId);
    }

    /** The text a QR of the charge carries: a URL with base64 JSON in "data" (deeplink), or the JSON itself. */
    public synchronized String qrPayload(String qrId, boolean deeplink) throws Exception {
        String json = qrCharges.get(qrId).toString();
        if (!deeplink) return json;
        String data = Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
        return base + "qr?data=" + URLEncoder.encode(data, "UTF-8");
    }

    /** A PNG image of a QR code carrying the text (zxing). */
    public static byte[] qrImagePng(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
