// Stand-in for the LK servers (the game's account, customer-service and MOL payment servers, not
// rebuilt): one in-memory HTTP server that answers by path, whatever the host. Runs and tests
// reach it as the JVM's HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT, PORT being
// where it listens). It keeps accounts, the verification codes it mails (its mail goes to its log
// and to mailTo) and questions, and checks requests from what it holds. Passwords and keys come
// encrypted with the server's RSA public key; this stand-in has no private key, so it encrypts
// what it holds in the same way and compares. MOL, a billing service, declines a player it holds
// no account for and an amount not above 0, and every payment unless a test's own call to
// setMolPaid(true) says paid.
package lkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LKServer {
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCHOjIs2536Hq15DJ+Rijp5aZrSxBVbgRqgW+z6"
            + "Bu/hZ3izKLRBIw8mLR79NgCi0zPNzVv8ppSVN25PIqbKmY09uI/gHXeyNDqq5nCrpZJ53IOLylZf"
            + "JHSS+RGAhA8+B54AMZQyaDyIdkdpG+dQUqqmY1yKPEX6TObt6rtjmG9mqwIDAQAB";
    private static final long CODE_LIFETIME = 10 * 60 * 1000L;
    private static LKServer running;
    private boolean molPaid;
    private int molOrders;

    private final SecureRandom random = new SecureRandom();
    private final RSAPublicKey publicKey;
    /** account name to [type, encrypted password] */
    private final Map<String, Object[]> accounts = new HashMap<String, Object[]>();
    /** account name and send type to [code, expiry time] */
    private final Map<String, Object[]> codes = new HashMap<String, Object[]>();
    private final Map<String, String> mailbox = new HashMap<String, String>();
    private final Map<String, JSONArray> questions = new HashMap<String, JSONArray>();

    private LKServer() throws Exception {
        publicKey = (RSAPublicKey) KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(PUBLIC_KEY)));
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1",
                Integer.parseInt(System.getProperty("http.proxyPort"))), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on the proxy port once; every call gives it back empty. */
    public static synchronized LKServer start() throws Exception {
        if (running == null) {
            running = new LKServer();
        }
        synchronized (running) {
            running.accounts.clear();
            running.codes.clear();
            running.mailbox.clear();
            running.questions.clear();
            running.molPaid = false;
        }
        return running;
    }

    public synchronized void setMolPaid(boolean paid) {
        molPaid = paid;
    }

    /** The last verification code mailed to the account, or null. */
    public synchronized String mailTo(String account) {
        return mailbox.get(account);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = params(exchange);
        String path = exchange.getRequestURI().getPath();
        Object answer;
        try {
            answer = answer(path.substring(path.lastIndexOf('/') + 1), p);
        } catch (Exception e) {
            answer = e;
        }
        byte[] body = String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
        int status = answer instanceof JSONObject ? 200 : answer == null ? 404 : 500;
        System.out.println("[LK server] " + exchange.getRequestMethod() + " " + path + " " + p + " -> " + status + " " + answer);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(String name, Map<String, String> p) throws Exception {
        String account = p.get("passportName");
        switch (name) {
            case "registerUser.do":
                return register(p);
            case "login.do":
                if (!keyOf(account, p)) return result(-101);
                if (!accounts.containsKey(account)) return result(-1201);
                if (!Arrays.equals((byte[]) accounts.get(account)[1], decode(p.get("password")))) return result(-1402);
                return result(1).put("data", UUID.randomUUID().toString());
            case "sendVerificationCode.do":
                return sendCode(account, p);
            case "validateVerificationCode.do":
                return keyOf(account, p) ? result(checkCode(account, p.get("sendType"), p.get("verificationCode"))) : result(-101);
            case "resetPasswordByVerificationCode.do":
                return resetPassword(account, p);
            case "bindPassportName.do":
                return bind(p);
            case "insertQuestionFromClient.php":
                return insertQuestion(p);
            case "listQueryGameQuestions.php":
                return listQuestions(p);
            case "molPay.do":
                return molPay(p);
            default:
                return null;
        }
    }

    private JSONObject register(Map<String, String> p) throws Exception {
        String type = p.get("type");
        String account = p.get("passportName");
        JSONObject info = new JSONObject();
        if ("2".equals(type)) {
            if (empty(p.get("gameId"))) return result(-100);
            if (!Arrays.equals(decode(p.get("key")), encrypt(p.get("gameId")))) return result(-101);
            do {
                account = "guest" + (10000000 + random.nextInt(90000000));
            } while (accounts.containsKey(account));
            String password = Long.toString(Math.abs(random.nextLong()), 36);
            accounts.put(account, new Object[] {type, encrypt(password)});
            info.put("password", Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8)));
        } else if ("7".equals(type)) {
            if (!isEmail(account)) return result(-102);
            if (!keyOf(account, p)) return result(-101);
            if (accounts.containsKey(account)) return result(-1407);
            accounts.put(account, new Object[] {type, decode(p.get("password"))});
        } else if ("3".equals(type) || "4".equals(type)) {
            // a Facebook (3) or Google (4) user: the first entry registers, later ones log in
            if (empty(account) || empty(p.get("token"))) return result(-9527);
            if (!keyOf(account, p)) return result(-101);
            account = ("3".equals(type) ? "fb_" : "gg_") + account;
            if (!accounts.containsKey(account)) accounts.put(account, new Object[] {type, new byte[0]});
        } else {
            return result(-100);
        }
        info.put("passportName", account);
        return result(1).put("data", new JSONObject().put("info", info).put("token", UUID.randomUUID().toString()));
    }

    private JSONObject molPay(Map<String, String> p) throws Exception {
        double amount;
        try {
            amount = Double.parseDouble(p.get("amount"));
        } catch (RuntimeException e) {
            amount = 0;
        }
        if (!accounts.containsKey(p.get("channelUserId"))) return result(0).put("reason", "no such player");
        if (amount <= 0) return result(0).put("reason", "the amount must be above 0");
        return molPaid ? result(1).put("orderId", "MOL" + (++molOrders)) : result(0).put("reason", "MOL declined the payment");
    }

    private JSONObject sendCode(String account, Map<String, String> p) {
        String sendType = p.get("sendType");
        if (!isEmail(account)) return result(-102);
        if (!keyOf(account, p)) return result(-101);
        if ("1".equals(sendType) && !accounts.containsKey(account)) return result(-1201);
        if ("2".equals(sendType) && accounts.containsKey(account)) return result(-1407);
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(account + "/" + sendType, new Object[] {code, System.currentTimeMillis() + CODE_LIFETIME});
        mailbox.put(account, code);
        System.out.println("[LK server] mail to " + account + ": your verification code is " + code);
        return result(1);
    }

    private int checkCode(String account, String sendType, String code) {
        Object[] sent = codes.get(account + "/" + sendType);
        if (sent == null) return -107;
        if ((Long) sent[1] < System.currentTimeMillis()) return -108;
        return sent[0].equals(code) ? 1 : -109;
    }

    private JSONObject resetPassword(String account, Map<String, String> p) throws Exception {
        if (!keyOf(account, p)) return result(-101);
        if (!accounts.containsKey(account)) return result(-1201);
        int checked = checkCode(account, "1", p.get("verificationCode"));
        if (checked != 1) return result(checked);
        codes.remove(account + "/1");
        accounts.get(account)[1] = decode(p.get("newPassword"));
        return result(1);
    }

    private JSONObject bind(Map<String, String> p) throws Exception {
        String guest = p.get("oldPassport");
        String account = p.get("newPassport");
        if (!Arrays.equals(decode(p.get("key")), encrypt(guest))) return result(-101);
        if (!isEmail(account)) return result(-102);
        if (!accounts.containsKey(guest) || !"2".equals(accounts.get(guest)[0])) return result(-1402);
        if (accounts.containsKey(account)) return result(-1407);
        int checked = checkCode(account, "2", p.get("verificationCode"));
        if (checked != 1) return result(checked);
        codes.remove(account + "/2");
        accounts.remove(guest);
        accounts.put(account, new Object[] {"7", decode(p.get("password"))});
        return result(1);
    }

    private JSONObject insertQuestion(Map<String, String> p) throws Exception {
        String account = p.get("playerAccount");
        if (!md5(account + "taldatec").equals(p.get("MD5String"))) return result(-1);
        if (empty(p.get("questionText"))) return result(0);
        if (!questions.containsKey(account)) questions.put(account, new JSONArray());
        questions.get(account).put(new JSONObject()
                .put("askTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                .put("questionText", p.get("questionText"))
                .put("answerTime", "")
                .put("answerText", "")
                .put("answerNpc", "Your question has been received; customer service will answer it soon."));
        return result(1);
    }

    private JSONObject listQuestions(Map<String, String> p) throws Exception {
        String account = p.get("playerAccount");
        if (!md5(account + "taldatec").equals(p.get("MD5String"))) return result(-1);
        JSONArray list = questions.get(account);
        return result(list == null ? 0 : 1).put("data", list == null ? new JSONArray() : list);
    }

    private static JSONObject result(int code) {
        try {
            return new JSONObject().put("result", code);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private boolean keyOf(String account, Map<String, String> p) {
        try {
            return account != null && Arrays.equals(decode(p.get("key")), encrypt(account));
        } catch (Exception e) {
            return false;
        }
    }

    /** RSA with the public key, in blocks as the SDK makes them. */
    private byte[] encrypt(String text) throws Exception {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        int block = publicKey.getModulus().bitLength() / 8 - 1;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < data.length; offset += block) {
            out.write(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
        }
        return out.toByteArray();
    }

    private static byte[] decode(String base64) {
        return base64 == null ? new byte[0] : Base64.getMimeDecoder().decode(base64);
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static boolean isEmail(String text) {
        return text != null && text.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private static boolean empty(String text) {
        return text == null || text.isEmpty();
    }

    /** The query's parameters, then a form body's. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        String query = exchange.getRequestURI().getRawQuery();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(body);
        }
        for (String part : ((query == null ? "" : query) + "&" + body.toString("UTF-8")).split("&")) {
            if (!part.isEmpty()) {
                String[] pair = part.split("=", 2);
                params.put(URLDecoder.decode(pair[0], "UTF-8"), pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "");
            }
        }
        return params;
    }
}
