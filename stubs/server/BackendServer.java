/*
 * Replacement for the app's backend, for tests and the Start command: the money ("mfs"), "auth",
 * config, verification, registration-status and tracking endpoints the app's Retrofit interfaces
 * call, plus a plain sign-in stand-in (authorize redirect, header-enrichment code). It runs
 * in-process on 127.0.0.1 (okhttp3 MockWebServer with one Dispatcher) and answers from a state
 * seeded from seed.json beside this file; start() gives every caller fresh seeded state.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class BackendServer extends Dispatcher {
    private static MockWebServer server;
    private static KeyPair keys;
    private static String baseUrl;
    private static ServerState state;
    /** Held so the quieter level of MockWebServer's per-request log stays set. */
    private static final java.util.logging.Logger LOG = java.util.logging.Logger.getLogger(MockWebServer.class.getName());

    /** Starts the server if needed, seeds fresh state and returns the base URL (with trailing slash). */
    public static synchronized String start() throws Exception {
        if (server == null) {
            LOG.setLevel(java.util.logging.Level.WARNING);
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            keys = generator.generateKeyPair();
            MockWebServer webServer = new MockWebServer();
            webServer.setDispatcher(new BackendServer());
            webServer.start(InetAddress.getByName("127.0.0.1"), 0);
            server = webServer;
            baseUrl = "http://127.0.0.1:" + webServer.getPort() + "/";
        }
        state = new ServerState(baseUrl, keys);   // fresh seeded state: codes, tokens and history made since are dropped
        return baseUrl;
    }

    public static synchronized String url() {
        return baseUrl;
    }

    public static synchronized ServerState state() {
        return state;
    }

    /** An answer with the app's error body {"error":{"message"},"developer":{"error","trace"}}. */
    static final class ApiError extends RuntimeException {
        final int status;
        final String code;

        ApiError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /** One request: route, headers, query and form fields (the body decrypted when payload encryption is on). */
    private static final class Call {
        final RecordedRequest request;
        final String method, path;
        final HttpUrl url;
        final byte[] body;
        /** The body as text, decrypted when payload encryption is on (not for multipart). */
        String text = "";
        final Map<String, String> form = new LinkedHashMap<>();
        final String trace;

        Call(RecordedRequest request, ServerState state) throws Exception {
            this.request = request;
            method = request.getMethod();
            url = HttpUrl.parse(baseUrl.substring(0, baseUrl.length() - 1) + request.getPath());
            path = url.encodedPath().substring(1);
            body = request.getBody().clone().readByteArray();
            trace = method + " /" + path;
            String type = request.getHeader("Content-Type");
            if (body.length > 0 && (type == null || !type.startsWith("multipart/"))) {
                text = new String(body, StandardCharsets.UTF_8);
                if (state.config.get("encrypt_payload").getAsBoolean()) text = decryptPayload(state, text);
                if (type != null && type.contains("json")) return;
                for (String pair : text.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }

        String header(String name) {
            String value = request.getHeader(name);
            return value == null || value.isEmpty() ? null : value;
        }

        String query(String name) {
            String value = url.queryParameter(name);
            return value == null || value.isEmpty() ? null : value;
        }

        String field(String name) {
            String value = form.get(name);
            return value == null || value.isEmpty() ? null : value;
        }

        String required(String name) {
            String value = field(name) != null ? field(name) : query(name);
            if (value == null) throw new ApiError(400, "missing_" + name, "Falta el dato " + name);
            return value;
        }

        long amount(String name) {
            try {
                return Long.parseLong(required(name));
            } catch (NumberFormatException e) {
                throw new ApiError(400, "invalid_" + name, "Dato no valido: " + name);
            }
        }
    }

    /** The body is the form text encrypted in blocks (base64, split by other characters); a plain form passes. */
    private static String decryptPayload(ServerState state, String text) throws Exception {
        String candidate = text.matches("\\w+=[^&]*") ? URLDecoder.decode(text.substring(text.indexOf('=') + 1), "UTF-8") : text;
        java.io.ByteArrayOutputStream plain = new java.io.ByteArrayOutputStream();
        for (String block : candidate.trim().split("[^A-Za-z0-9+/=_-]+")) {
            byte[] part = block.isEmpty() ? new byte[0] : state.decryptBytes(block);
            if (part == null) return text;
            plain.write(part);
        }
        return new String(plain.toByteArray(), StandardCharsets.UTF_8);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        ServerState current = state();
        if (current == null) return new MockResponse().setResponseCode(503);
        synchronized (current) {
            String trace = request.getMethod() + " " + request.getPath();
            try {
                Call call = new Call(request, current);
                trace = call.trace;
                return route(current, call);
            } catch (ApiError e) {
                return error(e.status, e.code, e.getMessage(), trace);
            } catch (Exception e) {
                return error(500, e.getClass().getSimpleName(), "Error interno", trace + ": " + e);
            }
        }
    }

    private static MockResponse route(ServerState s, Call c) throws Exception {
        if (c.method.equals("DELETE") && c.path.startsWith("mfs/transactions/authorizations/")) {
            return declinePending(s, c, authed(s, c), c.path.substring("mfs/transactions/authorizations/".length()));
        }
        switch (c.method + " " + c.path) {
            case "GET config": return json(200, config(s));
            case "GET oauth/authorize": return authorize(s, c);
            case "GET oauth/net_code": return netCode(s, c);
            case "POST mfs/auth/registrations": return registrationStatus(s, c);
            case "POST auth/verifications": return verification(s, c);
            case "POST track/screens":
            case "POST track/events": return json(200, new JsonObject());
            case "POST devices": msisdnHeader(c); c.required("device_token"); return json(200, new JsonObject());
            case "GET auth/kycs": return kyc(s, c);
            case "POST auth/tokens": return tokens(s, c);
            case "POST auth/tokens/refresh": return refresh(s, c);
            case "POST auth/logout": return logout(s, c);
            case "PUT auth/pins": return changePin(s, c);
            case "GET mfs/user": return user(authed(s, c));
            case "PATCH mfs/user": return acceptTerms(c, authed(s, c));
            case "GET mfs/balances": return json(200, balance(s, authed(s, c)));
            case "GET mfs/topups": authed(s, c); return json(200, s.topupAmounts);
            case "POST mfs/topups": return topUp(s, c, authed(s, c));
            case "POST mfs/transfers": return transfer(s, c, authed(s, c));
            case "POST mfs/requests": return requestMoney(s, c, authed(s, c));
            case "POST mfs/payments/teletons": return donate(s, c, authed(s, c));
            case "GET mfs/donations": authed(s, c); return json(200, s.donationAmounts);
            case "GET mfs/transactions": return history(s, c, authed(s, c));
            case "GET mfs/transactions/fees": authed(s, c); return feeTable(s);
            case "GET mfs/transactions/fee": authed(s, c); return feeQuote(s, c);
            case "GET mfs/stores": authed(s, c); return stores(s, c);
            case "GET mfs/transactions/authorizations": return listPending(s, authed(s, c));
            case "POST mfs/transactions/authorizations": return approvePending(s, c, authed(s, c));
            case "GET mfs/imt/providers": authed(s, c); return providers(s);
            case "GET mfs/imt/order": authed(s, c); return json(200, order(s, c.query("provider_id"), c.query("reference_id")));
            case "GET mfs/imt/kyc": return kycLevel(authed(s, c));
            case "PUT mfs/imt/kyc": return updateKyc(c, authed(s, c));
            case "POST mfs/imt/claims": return claim(s, c, authed(s, c));
            case "GET mfs/billpay/companies": authed(s, c); return companies(s);
            case "GET mfs/billpay/company/bills": authed(s, c); return bills(s, c);
            case "GET mfs/billpay/bill/fee": authed(s, c); return billFee(s, c);
            case "POST mfs/billpay/bill/payments": return payBill(s, c, authed(s, c));
            case "POST mfs/qr/read": authed(s, c); return json(200, qrRead(s, decodeQrImage(c)));
            case "POST mfs/qr/read/payload": authed(s, c); return json(200, qrRead(s, c.required("qr_payload")));
            case "POST mfs/qr/fee": return qrFee(s, c, authed(s, c));
            case "POST mfs/qr/process": return qrProcess(s, c, authed(s, c));
            case "GET mfs/qr/codes":
            case "POST mfs/qr/codes":
            case "GET mfs/qr/personal_codes":
            case "POST mfs/qr/personal_codes":
            case "GET mfs/qr/deeplink/codes":
            case "POST mfs/qr/deeplink/codes":
            case "GET mfs/qr/deeplink/personal_codes":
            case "POST mfs/qr/deeplink/personal_codes": return qrPage(s, c, authed(s, c));
            case "GET qr": return json(200, qrRead(s, c.url.toString()));
            default: throw new ApiError(404, "not_found", "Recurso no encontrado");
        }
    }

    // ---- helpers: JSON, errors, accounts, fees ----

    static JsonObject obj(Object... keyValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            String key = (String) keyValues[i];
            Object value = keyValues[i + 1];
            if (value instanceof JsonElement) object.add(key, (JsonElement) value);
            else if (value instanceof Number) object.addProperty(key, (Number) value);
            else if (value instanceof Boolean) object.addProperty(key, (Boolean) value);
            else if (value != null) object.addProperty(key, value.toString());
        }
        return object;
    }

    static MockResponse json(int status, JsonElement body) {
        return new MockResponse().setResponseCode(status)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(ServerState.GSON.toJson(body));
    }

    static MockResponse error(int status, String code, String message, String trace) {
        JsonArray traces = new JsonArray();
        traces.add(trace);
        return json(status, obj("error", obj("message", message), "developer", obj("error", code, "trace", traces)));
    }

    /** Digits only; an 8-digit local number gets the country code 504. */
    static String normalize(String msisdn) {
        if (msisdn == null) return null;
        String digits = msisdn.replaceAll("\\D", "");
        if (digits.isEmpty()) return null;
        return digits.length() == 8 ? "504" + digits : digits;
    }

    private static String msisdnHeader(Call c) {
        String msisdn = normalize(c.header("Msisdn"));
        if (msisdn == null) throw new ApiError(400, "missing_msisdn", "Falta el numero de telefono");
        return msisdn;
    }

    private static String bearer(String authorization) {
        return authorization == null || !authorization.startsWith("Bearer ") ? authorization : authorization.substring(7).trim();
    }

    /** The account of the Authorization token (optionally "Bearer "); a Msisdn header must name the same account. */
    private static ServerState.Account authed(ServerState s, Call c) {
        String token = bearer(c.header("Authorization"));
        if (token == null) throw new ApiError(401, "unauthorized", "Sesion no valida");
        ServerState.Session session = s.tokens.get(token);
        if (session == null || session.expiresAtMillis < System.currentTimeMillis()) {
            throw new ApiError(401, "unauthorized", "Sesion no valida o vencida");
        }
        String msisdn = normalize(c.header("Msisdn"));
        if (msisdn != null && !msisdn.equals(session.msisdn)) throw new ApiError(403, "forbidden", "Numero no autorizado");
        ServerState.Account account = s.accounts.get(session.msisdn);
        if (account == null) throw new ApiError(401, "unauthorized", "Cuenta no encontrada");
        return account;
    }

    private static ServerState.Account existing(ServerState s, String msisdn) {
        ServerState.Account account = s.accounts.get(normalize(msisdn));
        if (account == null) throw new ApiError(404, "account_not_found", "La cuenta " + msisdn + " no existe");
        return account;
    }

    /** A wrong verification code is refused (403) and a right one is used up; a call without one passes. */
    private static void checkCode(ServerState s, String msisdn, String code) {
        if (code == null) return;
        if (!code.equals(s.codes.get(msisdn))) throw new ApiError(403, "invalid_verification_code", "Codigo de verificacion incorrecto");
        s.codes.remove(msisdn);
    }

    private static String feeType(ServerState s, String type) {
        if (type != null && s.priceModels.has(type)) return s.priceModels.get(type).getAsString();
        return type;
    }

    private static JsonObject feeRule(ServerState s, String type) {
        for (JsonObject rule : s.feeRules) if (rule.get("type").getAsString().equals(feeType(s, type))) return rule;
        return null;
    }

    /** Fee in cents by the rule of the type (or price model): "Gs" is a fixed fee in cents, "percent" a share of the amount. */
    static long fee(ServerState s, String type, long amount) {
        JsonObject rule = feeRule(s, type);
        if (rule == null) return 0;
        BigDecimal fee = rule.get("fee").getAsBigDecimal();
        if (rule.get("unit").getAsString().equals("percent")) {
            return fee.multiply(BigDecimal.valueOf(amount)).divide(BigDecimal.valueOf(100), 0, RoundingMode.HALF_UP).longValue();
        }
        return fee.longValue();
    }

    private static JsonObject balance(ServerState s, ServerState.Account account) {
        JsonArray wallets = new JsonArray();
        wallets.add(obj("name", "Principal", "amount", account.balance));
        long total = account.balance;
        for (ServerState.Wallet wallet : account.wallets) {
            wallets.add(obj("name", wallet.name, "amount", wallet.amount));
            total += wallet.amount;
        }
        return obj("total_amount", total, "transferable_amount", account.balance,
                "type", account.balance < s.lowBalance ? "low" : "normal", "wallets", wallets);
    }

    /**
     * Moves amount + fee out of from (refused above its balance) and amount into to (null: outside
     * the wallets), adds a history row for each side, and returns the TransactionResult.
     */
    private static JsonObject move(ServerState s, ServerState.Account from, ServerState.Account to, long amount, long fee,
                                   String type, String description, String memo, JsonObject extra) {
        if (amount <= 0) throw new ApiError(400, "invalid_amount", "Monto no valido");
        if (from.balance < amount + fee) throw new ApiError(400, "insufficient_funds", "Saldo insuficiente");
        if (to == from) throw new ApiError(400, "same_account", "No puede enviarse a la misma cuenta");
        from.balance -= amount + fee;
        String id = s.nextId("T");
        String carrierId = s.nextId("CT");
        Date now = new Date();
        JsonObject row = obj("id", id, "code", carrierId, "type", type, "status", "completed", "description", description,
                "memo", memo, "sender_id", from.msisdn, "senderName", from.name, "origin_account", from.msisdn);
        if (to != null) {
            to.balance += amount;
            row.addProperty("receiver_id", to.msisdn);
            row.addProperty("receiverName", to.name);
            row.addProperty("destination_account", to.msisdn);
        }
        if (extra != null) for (Map.Entry<String, JsonElement> e : extra.entrySet()) row.add(e.getKey(), e.getValue());
        JsonObject debit = row.deepCopy();
        debit.addProperty("entry", 1);
        debit.addProperty("amount", -(amount + fee));
        debit.addProperty("fee", fee);
        s.history.add(new ServerState.HistoryRow(from.msisdn, now, debit));
        if (to != null) {
            JsonObject credit = row.deepCopy();
            credit.addProperty("entry", 2);
            credit.addProperty("amount", amount);
            credit.addProperty("fee", 0);
            s.history.add(new ServerState.HistoryRow(to.msisdn, now, credit));
        }
        return obj("id", id, "carrier_transaction_id", carrierId, "transaction_success_id", s.nextId("S"),
                "created_at", ServerState.isoTime(now));
    }

    // ---- config, sign-in stand-in, status, verification codes, tracking ----

    private static JsonObject config(ServerState s) {
        JsonObject c = s.config;
        JsonObject android = obj("encrypt_payload", c.get("encrypt_payload"), "mfs_pin_public_key", s.publicKeyBase64(),
                "minimum_app_version", c.get("minimum_app_version"), "current_app_version", c.get("current_app_version"),
                "app_url", c.get("app_url"));
        return obj("carrier_config", obj("api_key", c.get("api_key"), "auth_uri", s.base + "oauth/",
                "redirect_uri", c.get("redirect_uri"), "tigo_id_client_id", c.get("tigo_id_client_id"), "android", android));
    }

    private static void checkClient(ServerState s, String clientId) {
        if (clientId != null && !clientId.equals(s.config.get("tigo_id_client_id").getAsString())
                && !clientId.equals(s.config.get("api_key").getAsString())) {
            throw new ApiError(401, "invalid_client", "Cliente no valido");
        }
    }

    /** Sign-in stand-in: redirects to redirect_uri with a one-time code bound to the msisdn query parameter. */
    private static MockResponse authorize(ServerState s, Call c) throws Exception {
        checkClient(s, c.query("client_id"));
        String msisdn = normalize(c.query("msisdn") != null ? c.query("msisdn") : c.query("login_hint"));
        if (msisdn == null) throw new ApiError(400, "missing_msisdn", "Falta el numero de telefono");
        String code = ServerState.randomCode(16);
        s.oauthCodes.put(code, new ServerState.OauthCode(msisdn, c.query("code_challenge"), c.query("code_challenge_method")));
        String redirect = c.query("redirect_uri") != null ? c.query("redirect_uri") : s.config.get("redirect_uri").getAsString();
        String location = redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code
                + (c.query("state") != null ? "&state=" + URLEncoder.encode(c.query("state"), "UTF-8") : "");
        return new MockResponse().setResponseCode(302).setHeader("Location", location);
    }

    /** Header enrichment: a one-time code for the msisdn of the request header. */
    private static MockResponse netCode(ServerState s, Call c) {
        checkClient(s, c.query("client_id"));
        String msisdn = normalize(c.header("Msisdn"));
        if (msisdn == null) throw new ApiError(401, "not_enriched", "No se pudo identificar el numero");
        String code = ServerState.randomCode(16);
        s.oauthCodes.put(code, new ServerState.OauthCode(msisdn, null, null));
        return json(200, obj("state", c.query("state"), "code", code));
    }

    private static String statusOf(ServerState s, String msisdn) {
        ServerState.Account account = s.accounts.get(msisdn);
        return account == null ? "unregistered" : account.status;
    }

    private static MockResponse registrationStatus(ServerState s, Call c) throws Exception {
        String method = c.required("method");
        String code = c.required("code");
        String msisdn;
        JsonObject answer = new JsonObject();
        if (method.equals("juvo")) {
            msisdn = msisdnHeader(c);
            checkCode(s, msisdn, code);
        } else if (method.equals("oauth")) {
            ServerState.OauthCode oauth = s.oauthCodes.remove(code);
            if (oauth == null) throw new ApiError(400, "invalid_grant", "Codigo no valido");
            String verifier = c.field("pkce_code");
            if (oauth.challenge != null && (verifier == null || !oauth.challenge.equals(pkce(verifier, oauth.challengeMethod)))) {
                throw new ApiError(403, "invalid_pkce", "Verificador no valido");
            }
            msisdn = oauth.msisdn;
            String tigoToken = ServerState.randomCode(24);
            s.oauthTokens.put(tigoToken, msisdn);
            answer.addProperty("tigo_oauth_token", tigoToken);
            answer.addProperty("tigo_oauth_expires_at", String.valueOf(System.currentTimeMillis() / 1000 + s.tokenTtlSeconds));
        } else {
            throw new ApiError(400, "invalid_method", "Metodo no valido");
        }
        answer.addProperty("status", statusOf(s, msisdn));
        answer.addProperty("msisdn", msisdn);
        answer.addProperty("carrier_id_token", s.jwt(obj("uniqueIdentifier", "uid-" + msisdn)));
        return json(200, answer);
    }

    private static String pkce(String verifier, String method) throws Exception {
        // A request whose code_challenge_method is missing is checked here as S256, the SHA-256
        // digest in unpadded base64url. The PKCE standard instead treats a missing method as
        // plain, so a plain verifier sent without a method would match a standard server but is
        // refused here with invalid_pkce.
        if ("plain".equals(method)) return verifier;
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
        return Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
    }

    /** Issues a code (10 characters; 6 for reason=transaction), keeps it for the msisdn and returns it. */
    private static MockResponse verification(ServerState s, Call c) {
        String msisdn = msisdnHeader(c);
        return json(200, obj("code", s.issueCode(msisdn, "transaction".equals(c.query("reason")) ? 6 : 10)));
    }

    // ---- auth ----

    private static Date parseDate(String text) {
        if (text == null) return null;
        for (String pattern : new String[]{"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd", "dd/MM/yyyy", "dd-MM-yyyy", "yyyyMMdd"}) {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            format.setLenient(false);
            try {
                return format.parse(text);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        throw new ApiError(400, "invalid_date", "Fecha no valida: " + text);
    }

    private static boolean sameId(ServerState.Account account, String nationalId, String birthDate) {
        return account.national_id != null && account.national_id.replaceAll("\\W", "").equals(nationalId.replaceAll("\\W", ""))
                && account.birth_date != null && parseDate(account.birth_date).equals(parseDate(birthDate));
    }

    private static MockResponse kyc(ServerState s, Call c) {
        ServerState.Account account = s.accounts.get(msisdnHeader(c));
        if (account == null || !sameId(account, c.required("national_id"), c.required("birth_date"))) {
            throw new ApiError(404, "kyc_not_found", "Los datos no coinciden con el numero");
        }
        return json(200, obj("first_name", account.first_name, "last_name", account.last_name));
    }

    private static MockResponse tokenAnswer(ServerState s, ServerState.Account account) throws Exception {
        String refresh = ServerState.randomCode(32);
        s.refreshTokens.put(refresh, account.msisdn);
        return json(200, accessToken(s, account, refresh));
    }

    private static JsonObject accessToken(ServerState s, ServerState.Account account, String refresh) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        String token = s.jwt(obj("msisdn", account.msisdn, "iat", now, "exp", now + s.tokenTtlSeconds,
                "carrier_oauth_token", s.nextId("OT"), "carrier_oauth_refresh_token", refresh, "plan_type", account.plan_type));
        s.tokens.put(token, new ServerState.Session(account.msisdn, (now + s.tokenTtlSeconds) * 1000));
        return obj("token", token, "token_v2", token, "plan_type", account.plan_type, "refresh_token", refresh);
    }

    /** The PIN of a form or header pair: plain, else the cva decrypted with the private key. */
    private static String pinOf(ServerState s, String plain, String cva) {
        if (plain != null) return plain;
        String pin = s.decrypt(cva);
        if (cva != null && pin == null) throw new ApiError(400, "invalid_cva", "PIN cifrado no valido");
        return pin;
    }

    private static void checkNewPin(String pin) {
        if (pin == null || !pin.matches("\\d{4,6}")) throw new ApiError(400, "invalid_pin", "El PIN debe tener de 4 a 6 digitos");
    }

    private static MockResponse register(ServerState s, ServerState.Account account, String pin) throws Exception {
        account.pin = pin;
        account.status = "registered";
        account.registration_date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        return tokenAnswer(s, account);
    }

    private static MockResponse tokens(ServerState s, Call c) throws Exception {
        String msisdn = msisdnHeader(c);
        String method = c.required("method");
        ServerState.Account account = s.accounts.get(msisdn);
        if (method.equals("token")) {
            String token = c.field("token") != null ? c.field("token") : c.field("tigo_oauth_token");
            if (token == null || !msisdn.equals(s.oauthTokens.get(token))) throw new ApiError(401, "invalid_token", "Token no valido");
            if (account == null || account.pin == null) throw new ApiError(403, "not_registered", "La cuenta no esta registrada");
            return tokenAnswer(s, account);
        }
        if (method.equals("mfs")) {
            String pin = pinOf(s, c.field("pin"), c.field("cva"));
            checkNewPin(pin);
            String nationalId = c.required("national_id");
            String birthDate = c.required("birth_date");
            if (account == null) {
                account = new ServerState.Account();
                account.msisdn = msisdn;
                account.name = "";
                account.national_id = nationalId;
                account.birth_date = birthDate;
                account.plan_type = "pre";
                s.accounts.put(msisdn, account);
            } else if (account.status.equals("ineligible")) {
                throw new ApiError(403, "ineligible", "El numero no puede abrir una cuenta");
            } else if (account.pin != null) {
                throw new ApiError(409, "already_registered", "La cuenta ya esta registrada");
            } else if (!sameId(account, nationalId, birthDate)) {
                throw new ApiError(403, "kyc_mismatch", "Los datos no coinciden con el numero");
            }
            return register(s, account, pin);
        }
        if (!method.equals("pin")) throw new ApiError(400, "invalid_method", "Metodo no valido");
        String pin = pinOf(s, c.field("code") != null ? c.field("code") : c.field("pin"), c.field("cva"));
        if (pin == null) throw new ApiError(400, "missing_pin", "Falta el PIN");
        if (account == null || account.status.equals("unregistered") || account.status.equals("ineligible")) {
            throw new ApiError(403, "not_registered", "La cuenta no esta registrada");
        }
        if (account.pin == null) {
            // juvo-unregistered and adhoc accounts set their PIN here
            checkNewPin(pin);
            return register(s, account, pin);
        }
        if (!account.pin.equals(pin)) throw new ApiError(400, "invalid_pin", "PIN incorrecto");
        if (account.status.equals("temporary_pin")) throw new ApiError(426, "temporary_pin", "Debe cambiar su PIN temporal");
        return tokenAnswer(s, account);
    }

    /** A new token for a refresh token, or (the app keeps none) for the session's token, even expired, with the PIN header. */
    private static MockResponse refresh(ServerState s, Call c) throws Exception {
        String msisdn = msisdnHeader(c);
        ServerState.Account account = s.accounts.get(msisdn);
        String refresh = c.field("refresh_token");
        if (refresh == null) {
            ServerState.Session session = s.tokens.get(bearer(c.header("Authorization")));
            String pin = pinOf(s, c.header("Pin"), c.header("cva"));
            if (session == null || !session.msisdn.equals(msisdn) || pin == null || !pin.equals(account.pin)) {
                throw new ApiError(401, "invalid_session", "Sesion vencida");
            }
            refresh = ServerState.randomCode(32);
            s.refreshTokens.put(refresh, msisdn);
        }
        if (!msisdn.equals(s.refreshTokens.get(refresh))) throw new ApiError(401, "invalid_refresh_token", "Sesion vencida");
        return json(200, accessToken(s, account, refresh));
    }

    private static MockResponse logout(ServerState s, Call c) {
        String msisdn = authed(s, c).msisdn;
        s.tokens.values().removeIf(session -> session.msisdn.equals(msisdn));
        s.refreshTokens.values().removeIf(msisdn::equals);
        return json(200, obj("message", "Sesion cerrada"));
    }

    /** With a token: new PIN for the session's account. Without: Msisdn + current (temporary) PIN headers. */
    private static MockResponse changePin(ServerState s, Call c) {
        String newPin = c.required("new_pin");
        checkNewPin(newPin);
        ServerState.Account account;
        if (c.header("Authorization") != null) {
            account = authed(s, c);
        } else {
            account = s.accounts.get(msisdnHeader(c));
            if (account == null) throw new ApiError(404, "account_not_found", "La cuenta no existe");
        }
        String current = pinOf(s, c.header("Pin"), c.header("cva"));
        if (current == null && c.header("Authorization") == null) throw new ApiError(401, "missing_pin", "Falta el PIN");
        if (current != null && !current.equals(account.pin)) throw new ApiError(400, "invalid_pin", "PIN incorrecto");
        account.pin = newPin;
        if (account.status.equals("temporary_pin")) account.status = "registered";
        return new MockResponse().setResponseCode(204);
    }

    // ---- user, history, fees, stores ----

    private static MockResponse user(ServerState.Account account) {
        return json(200, obj("name", account.name, "id_number", account.id_number, "national_id", account.national_id,
                "registration_date", account.registration_date, "terms_accepted", account.terms_accepted));
    }

    private static MockResponse acceptTerms(Call c, ServerState.Account account) {
        account.terms_accepted = Boolean.parseBoolean(c.required("terms_accepted"));
        return json(200, obj("terms_accepted", account.terms_accepted));
    }

    /** Rows of the msisdn, newest first, from the start of start's day to the end of end's day. */
    static List<JsonObject> historyRows(ServerState s, String msisdn, Date start, Date end) {
        List<JsonObject> rows = new ArrayList<>();
        for (int i = s.history.size() - 1; i >= 0; i--) {
            ServerState.HistoryRow row = s.history.get(i);
            if (!row.msisdn.equals(msisdn)) continue;
            if (start != null && row.datetime.before(start)) continue;
            if (end != null && !row.datetime.before(end)) continue;
            JsonObject out = row.row.deepCopy();
            out.addProperty("datetime", ServerState.isoTime(row.datetime));
            rows.add(out);
        }
        rows.sort((a, b) -> b.get("datetime").getAsString().compareTo(a.get("datetime").getAsString()));
        return rows;
    }

    private static Date dayStart(String text, int plusDays) {
        Date date = parseDate(text);
        if (date == null) return null;
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(java.util.Calendar.HOUR_OF_DAY, 0);
        calendar.set(java.util.Calendar.MINUTE, 0);
        calendar.set(java.util.Calendar.SECOND, 0);
        calendar.set(java.util.Calendar.MILLISECOND, 0);
        calendar.add(java.util.Calendar.DAY_OF_MONTH, plusDays);
        return calendar.getTime();
    }

    private static MockResponse history(ServerState s, Call c, ServerState.Account account) {
        JsonArray rows = new JsonArray();
        for (JsonObject row : historyRows(s, account.msisdn, dayStart(c.query("start_date"), 0), dayStart(c.query("end_date"), 1))) {
            rows.add(row);
        }
        return json(200, rows);
    }

    private static MockResponse feeTable(ServerState s) {
        JsonArray rules = new JsonArray();
        for (JsonObject rule : s.feeRules) rules.add(obj("type", rule.get("type"), "fee", rule.get("fee"), "unit", rule.get("unit")));
        return json(200, rules);
    }

    /** The fee of one amount, as a fixed fee in cents. */
    private static MockResponse feeQuote(ServerState s, Call c) {
        String type = c.required("type");
        if (feeRule(s, type) == null) throw new ApiError(404, "fee_not_found", "No hay tarifa para " + type);
        return json(200, obj("type", type, "fee", fee(s, type, c.amount("amount")), "unit", "Gs"));
    }

    private static double distanceMeters(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Stores of the type (all for none or "ALL"), nearest first from the point (or the default location). */
    private static MockResponse stores(ServerState s, Call c) {
        double latitude = c.query("latitude") != null ? Double.parseDouble(c.query("latitude")) : s.defaultLocation.get("latitude").getAsDouble();
        double longitude = c.query("longitude") != null ? Double.parseDouble(c.query("longitude")) : s.defaultLocation.get("longitude").getAsDouble();
        String type = c.query("type");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject store : s.stores) {
            if (type != null && !type.equalsIgnoreCase("ALL") && !type.equalsIgnoreCase(store.get("pos_type").getAsString())) continue;
            JsonObject place = store.deepCopy();
            place.addProperty("distance", Math.round(distanceMeters(latitude, longitude,
                    store.get("latitude").getAsDouble(), store.get("longitude").getAsDouble())));
            found.add(place);
        }
        found.sort((a, b) -> Double.compare(a.get("distance").getAsDouble(), b.get("distance").getAsDouble()));
        JsonArray places = new JsonArray();
        for (JsonObject place : found) places.add(place);
        return json(200, places);
    }

    // ---- money ----

    private static MockResponse topUp(ServerState s, Call c, ServerState.Account payer) {
        String recipient = normalize(c.required("account"));
        long amount = c.amount("amount");
        checkCode(s, payer.msisdn, c.field("verification_code"));
        JsonObject result = move(s, payer, null, amount, fee(s, "topup", amount), "topup", "Recarga a " + recipient, null,
                obj("receiver_id", recipient, "destination_account", recipient));
        s.airtime.merge(recipient, amount, Long::sum);
        return json(200, result);
    }

    /**
     * Transfers (also QR payments by price_model qr_transaction); an unknown recipient gets an adhoc account.
     * A transfer that carries a QR fee this server quoted to the payer for the amount is charged that fee.
     */
    private static MockResponse transfer(ServerState s, Call c, ServerState.Account payer) {
        String recipient = normalize(c.required("account"));
        long amount = c.amount("amount");
        String priceModel = c.field("price_model");
        checkCode(s, payer.msisdn, c.field("verification_code"));
        long fee = c.field("fee") != null && s.quotedFees.remove(payer.msisdn + " " + amount, c.amount("fee"))
                ? c.amount("fee") : fee(s, priceModel, amount);
        ServerState.Account to = s.accounts.get(recipient);
        if (to == null) {
            if (amount <= 0 || payer.balance < amount + fee) {
                throw new ApiError(400, "insufficient_funds", "Saldo insuficiente");
            }
            to = new ServerState.Account();
            to.msisdn = recipient;
            to.name = "";
            to.status = "adhoc";
            to.plan_type = "pre";
            s.accounts.put(recipient, to);
        }
        boolean qr = "qr_transaction".equals(priceModel);
        JsonObject result = move(s, payer, to, amount, fee, qr ? "qr_payment" : "transfer",
                (qr ? "Pago QR a " : "Envio a ") + (to.name.isEmpty() ? to.msisdn : to.name), c.field("memo"),
                qr ? obj("transaction_type_qr", "qr") : null);
        return json(200, result);
    }

    /** A money request becomes a pending authorization of the asked account, payable to the requester. */
    private static MockResponse requestMoney(ServerState s, Call c, ServerState.Account requester) {
        ServerState.Account asked = existing(s, c.required("account"));
        long amount = c.amount("amount");
        if (amount <= 0) throw new ApiError(400, "invalid_amount", "Monto no valido");
        if (asked == requester) throw new ApiError(400, "same_account", "No puede pedirse a la misma cuenta");
        String id = s.addPending(asked.msisdn, requester.msisdn, amount, "request");
        JsonObject item = s.pending.get(s.pending.size() - 1);
        item.addProperty("memo", c.field("memo"));
        item.add("agent", obj("code", requester.msisdn, "name", requester.name));
        return json(200, obj("id", id, "carrier_transaction_id", id, "transaction_success_id", s.nextId("S"),
                "created_at", item.get("created_at").getAsString()));
    }

    private static MockResponse donate(ServerState s, Call c, ServerState.Account payer) {
        long amount = c.amount("amount");
        ServerState.Account to = s.accounts.get(s.donationAccount);
        return json(200, move(s, payer, to, amount, fee(s, "TELETON", amount), "donation", "Donacion a " + to.name, null, null));
    }

    private static MockResponse listPending(ServerState s, ServerState.Account account) {
        JsonArray items = new JsonArray();
        for (JsonObject item : s.pending) {
            if (!item.get("payer").getAsString().equals(account.msisdn)) continue;
            JsonObject out = item.deepCopy();
            out.remove("payer");
            items.add(out);
        }
        if (items.size() == 0) throw new ApiError(404, "no_pending", "No hay transacciones pendientes");
        return json(200, items);
    }

    private static JsonObject pendingOf(ServerState s, ServerState.Account account, String id) {
        for (JsonObject item : s.pending) {
            if (item.get("transaction_id").getAsString().equals(id) && item.get("payer").getAsString().equals(account.msisdn)) return item;
        }
        throw new ApiError(404, "pending_not_found", "Transaccion pendiente no encontrada");
    }

    private static MockResponse approvePending(ServerState s, Call c, ServerState.Account payer) {
        JsonObject item = pendingOf(s, payer, c.required("id"));
        checkCode(s, payer.msisdn, c.field("verification_code"));
        ServerState.Account to = existing(s, item.get("msisdn").getAsString());
        String type = item.get("type").getAsString();
        JsonObject result = move(s, payer, to, item.get("amount").getAsLong(), item.get("fee").getAsLong(), type,
                (type.equals("cash_out") ? "Retiro con " : "Pago a ") + to.name,
                item.has("memo") ? item.get("memo").getAsString() : null, null);
        s.pending.remove(item);
        return json(200, result);
    }

    private static MockResponse declinePending(ServerState s, Call c, ServerState.Account payer, String id) {
        s.pending.remove(pendingOf(s, payer, id));
        return new MockResponse().setResponseCode(204);
    }

    // ---- remittances ----

    private static JsonObject provider(ServerState s, String id) {
        for (JsonObject provider : s.providers) if (provider.get("id").getAsString().equals(id)) return provider;
        throw new ApiError(404, "provider_not_found", "Proveedor no encontrado");
    }

    private static JsonObject order(ServerState s, String providerId, String referenceId) {
        for (JsonElement order : provider(s, providerId).getAsJsonArray("orders")) {
            if (order.getAsJsonObject().get("id").getAsString().equals(referenceId)) return order.getAsJsonObject();
        }
        throw new ApiError(404, "order_not_found", "Remesa no encontrada");
    }

    private static MockResponse providers(ServerState s) {
        JsonArray list = new JsonArray();
        for (JsonObject provider : s.providers) {
            JsonObject out = provider.deepCopy();
            out.remove("orders");
            list.add(out);
        }
        return json(200, obj("providers", list));
    }

    private static MockResponse kycLevel(ServerState.Account account) {
        return json(200, obj("kyc_level", account.kyc_level));
    }

    private static MockResponse updateKyc(Call c, ServerState.Account account) {
        JsonObject profile = JsonParser.parseString(c.text).getAsJsonObject();
        account.kyc_profile = profile;
        if (profile.has("kyc_level")) account.kyc_level = profile.get("kyc_level").getAsInt();
        return new MockResponse().setResponseCode(204);
    }

    /** Pays an available order to its receiver (names must match) less the remittance fee, and marks it claimed. */
    private static MockResponse claim(ServerState s, Call c, ServerState.Account account) {
        JsonObject order = order(s, c.required("provider_id"), c.required("reference_id"));
        if (!order.get("status").getAsString().equals("available")) throw new ApiError(409, "order_claimed", "La remesa ya fue cobrada");
        JsonObject receiver = order.getAsJsonObject("receiver");
        if (!receiver.get("first_name").getAsString().equalsIgnoreCase(c.required("receiver_first_name").trim())
                || !receiver.get("last_name").getAsString().equalsIgnoreCase(c.required("receiver_last_name").trim())) {
            throw new ApiError(403, "receiver_mismatch", "El nombre no coincide con el beneficiario");
        }
        long amount = order.get("local_amount").getAsLong();
        long fee = fee(s, "REMITTANCE", amount);
        account.balance += amount - fee;
        order.addProperty("status", "claimed");
        String id = s.nextId("T");
        String carrierId = s.nextId("CT");
        Date now = new Date();
        JsonObject sender = order.getAsJsonObject("sender");
        s.history.add(new ServerState.HistoryRow(account.msisdn, now, obj("id", id, "code", carrierId, "type", "remittance",
                "status", "completed", "entry", 2, "amount", amount - fee, "fee", fee, "description", "Remesa " + order.get("id").getAsString(),
                "entity", provider(s, c.required("provider_id")).get("name"), "details", order.get("id"),
                "senderName", sender.get("first_name").getAsString() + " " + sender.get("last_name").getAsString(),
                "receiver_id", account.msisdn, "receiverName", account.name)));
        return json(200, obj("id", id, "carrier_transaction_id", carrierId, "transaction_success_id", s.nextId("S"),
                "created_at", ServerState.isoTime(now)));
    }

    // ---- bill pay ----

    private static JsonObject company(ServerState s, String code) {
        for (JsonObject company : s.companies) {
            if (company.get("company_code").getAsString().equals(code) || company.get("company_short_name").getAsString().equals(code)) {
                return company;
            }
        }
        throw new ApiError(404, "company_not_found", "Empresa no encontrada");
    }

    private static MockResponse companies(ServerState s) {
        JsonObject answer = new JsonObject();
        for (Map.Entry<String, JsonElement> group : s.billGroups.entrySet()) {
            JsonObject g = group.getValue().getAsJsonObject();
            JsonArray list = new JsonArray();
            for (JsonElement code : g.getAsJsonArray("companies")) {
                JsonObject company = company(s, code.getAsString()).deepCopy();
                company.remove("bills");
                list.add(company);
            }
            answer.add(group.getKey(), obj("title", g.get("title"), "description", g.get("description"), "companies", list));
        }
        return json(200, answer);
    }

    private static JsonArray billsOf(JsonObject company, String reference) {
        JsonObject bills = company.getAsJsonObject("bills");
        JsonArray list = bills.has(reference) ? bills.getAsJsonArray(reference) : null;
        if (list == null || list.size() == 0) throw new ApiError(404, "no_bills", "No hay facturas pendientes para " + reference);
        return list;
    }

    private static MockResponse bills(ServerState s, Call c) {
        JsonObject company = company(s, c.query("company_code") != null ? c.query("company_code") : c.required("company_short_name"));
        return json(200, obj("bills", billsOf(company, c.required("reference_number")).deepCopy()));
    }

    private static MockResponse billFee(ServerState s, Call c) {
        long amount = c.amount("amount");
        company(s, c.required("company_code"));
        JsonObject rule = feeRule(s, "BILL_PAYMENT");
        return json(200, obj("amount", amount, "fee", fee(s, "BILL_PAYMENT", amount),
                "currency", c.query("currency") != null ? c.query("currency") : s.currency,
                "description", rule == null ? null : rule.get("description"), "conditions", rule == null ? null : rule.get("conditions")));
    }

    /**
     * Pays the bill the request names (its reference_number and bill_company_code among the bills of
     * its account_number): the amount must be within the company's limits and,
     * without partial payment, equal the bill; the bill is reduced and dropped when paid.
     */
    private static MockResponse payBill(ServerState s, Call c, ServerState.Account payer) {
        JsonObject company = company(s, c.field("company_code") != null ? c.field("company_code") : c.required("company_short_name"));
        String reference = c.required("account_number");
        JsonArray bills = billsOf(company, reference);
        JsonObject bill = null;
        for (JsonElement each : bills) {
            JsonObject candidate = each.getAsJsonObject();
            if (candidate.get("reference_number").getAsString().equals(c.field("reference_number"))
                    && candidate.get("bill_company_code").getAsString().equals(c.field("bill_company_code"))) bill = candidate;
        }
        if (bill == null) throw new ApiError(404, "bill_not_found", "No hay una factura pendiente con esa referencia para " + reference);
        long amount = c.amount("amount");
        long due = bill.get("amount").getAsLong();
        if (amount < company.get("min_amount").getAsLong() || amount > company.get("max_amount").getAsLong() || amount > due
                || (!company.get("allow_partial_payment").getAsBoolean() && amount != due)) {
            throw new ApiError(400, "invalid_amount", "Monto no valido para esta factura");
        }
        checkCode(s, payer.msisdn, c.field("verification_code"));
        JsonObject result = move(s, payer, null, amount, fee(s, "BILL_PAYMENT", amount), "bill_payment",
                "Pago " + company.get("company_name").getAsString(), null,
                obj("entity", company.get("company_name"), "details", reference, "destination_account", reference));
        if (amount == due) bills.remove(bill);
        else bill.addProperty("amount", due - amount);
        return json(200, result);
    }

    // ---- QR ----

    /** The multipart part (qr_image, else the first) decoded as an image by zxing. */
    private static String decodeQrImage(Call c) throws Exception {
        String type = c.request.getHeader("Content-Type");
        if (type == null || !type.contains("boundary=")) throw new ApiError(400, "not_multipart", "Se esperaba una imagen");
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        byte[] image = null;
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.US_ASCII);
        int start = indexOf(c.body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(c.body, delimiter, headersStart);
            int headersEnd = indexOf(c.body, "\r\n\r\n".getBytes(StandardCharsets.US_ASCII), headersStart);
            if (next < 0 || headersEnd < 0 || headersEnd > next) break;
            String headers = new String(c.body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] content = new byte[next - 2 - (headersEnd + 4)];
            System.arraycopy(c.body, headersEnd + 4, content, 0, content.length);
            if (image == null || headers.contains("name=\"qr_image\"")) image = content;
            start = next;
        }
        BufferedImage picture = image == null ? null : ImageIO.read(new ByteArrayInputStream(image));
        if (picture == null) throw new ApiError(400, "invalid_image", "Imagen no valida");
        int[] pixels = picture.getRGB(0, 0, picture.getWidth(), picture.getHeight(), null, 0, picture.getWidth());
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(picture.getWidth(), picture.getHeight(), pixels)));
        Map<DecodeHintType, Object> hints = new HashMap<>();
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new QRCodeMultiReader().decodeMultiple(bitmap, hints)[0].getText();
        } catch (Exception e) {
            throw new ApiError(422, "qr_not_found", "No se encontro un codigo QR en la imagen");
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** The charge named by QR text: a URL with base64 JSON in "data", JSON, or a bare qr_id. */
    private static JsonObject chargeOf(ServerState s, String text) {
        String qrId = text.trim();
        try {
            HttpUrl url = HttpUrl.parse(qrId);
            String json = url != null && url.queryParameter("data") != null
                    ? new String(Base64.getMimeDecoder().decode(url.queryParameter("data")), StandardCharsets.UTF_8) : qrId;
            if (json.startsWith("{")) qrId = JsonParser.parseString(json).getAsJsonObject().get("qr_id").getAsString();
        } catch (RuntimeException e) {
            throw new ApiError(400, "invalid_qr", "Codigo QR no valido");
        }
        JsonObject charge = s.qrCharges.get(qrId);
        if (charge == null) throw new ApiError(404, "qr_not_found", "Codigo QR no encontrado");
        return charge;
    }

    private static boolean expired(JsonObject charge) {
        JsonElement expiration = charge.get("expiration_date");
        if (expiration == null || expiration.isJsonNull() || expiration.getAsString().isEmpty()) return false;
        return !dayStart(expiration.getAsString(), 1).after(new Date());
    }

    private static JsonObject qrPayment(JsonObject charge, long id, long amount, long fee) {
        JsonObject payment = charge.deepCopy();
        payment.remove("status");
        payment.addProperty("id", id);
        payment.addProperty("amount", amount);
        payment.addProperty("fee", fee);
        return payment;
    }

    private static JsonObject qrRead(ServerState s, String text) {
        JsonObject charge = chargeOf(s, text);
        if (charge.has("status")) throw new ApiError(409, "qr_paid", "El codigo QR ya fue pagado");
        return qrPayment(charge, 0, charge.get("amount").getAsLong(), 0);
    }

    private static long qrAmount(JsonObject charge, Call c) {
        long fixed = charge.get("amount").getAsLong();
        return fixed > 0 ? fixed : c.amount("amount");
    }

    private static MockResponse qrFee(ServerState s, Call c, ServerState.Account payer) {
        JsonObject charge = chargeOf(s, c.required("qr_id"));
        long amount = qrAmount(charge, c);
        long fee = fee(s, "qr_transaction", amount);
        s.quotedFees.put(payer.msisdn + " " + amount, fee);
        return json(200, qrPayment(charge, 0, amount, fee));
    }

    /** Pays the charge: refused when expired or paid; a charge with a fixed amount is paid once. */
    private static MockResponse qrProcess(ServerState s, Call c, ServerState.Account payer) {
        JsonObject charge = chargeOf(s, c.required("qr_id"));
        if (expired(charge)) throw new ApiError(400, "qr_expired", "El codigo QR esta vencido");
        if (charge.has("status")) throw new ApiError(409, "qr_paid", "El codigo QR ya fue pagado");
        long amount = qrAmount(charge, c);
        long fee = fee(s, "qr_transaction", amount);
        checkCode(s, payer.msisdn, c.field("verification_code"));
        JsonObject result = move(s, payer, existing(s, charge.get("account").getAsString()), amount, fee, "qr_payment",
                "Pago QR a " + charge.get("name").getAsString(), charge.has("reason") ? charge.get("reason").getAsString() : null,
                obj("transaction_type_qr", c.field("channel") != null ? c.field("channel") : "qr", "details", charge.get("qr_id")));
        if (charge.get("amount").getAsLong() > 0) charge.addProperty("status", "paid");
        return json(200, qrPayment(charge, Long.parseLong(result.get("id").getAsString().substring(1)), amount, fee));
    }

    /** The QR pages the app's web views load: a new charge (personal: open amount) shown as a QR image. */
    private static MockResponse qrPage(ServerState s, Call c, ServerState.Account account) throws Exception {
        boolean personal = c.path.endsWith("personal_codes");
        long amount = personal || c.field("amount") == null ? 0 : c.amount("amount");
        String qrId = s.addQrCharge(account.msisdn, amount, c.field("reason"), c.field("expiration_date"));
        String payload = s.qrPayload(qrId, c.path.contains("deeplink"));
        String image = Base64.getEncoder().encodeToString(ServerState.qrImagePng(payload));
        String html = "<html><body><img id=\"qr\" alt=\"" + qrId + "\" src=\"data:image/png;base64," + image + "\"/></body></html>";
        return new MockResponse().setResponseCode(200).setHeader("Content-Type", "text/html; charset=utf-8").setBody(html);
    }
}
