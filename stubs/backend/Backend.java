// Stand-in for the app's backend, the server behind the string LinkAppAndroid. One plain Java file
// with no dependencies: java stubs/backend/Backend.java [data file]. It listens on this machine at
// the port LinkAppAndroid names, reads its accounts and settings from backend.txt beside it (or the
// data file given), and keeps its state in memory while it runs.
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class Backend {
    static final int PORT = 18573;
    static final int[] PRIZES = {10000, 20000};

    static class Account {
        String id, password, phone, email, cmnd, session;
        int soDuKhaDung, soDuDongBang, androidBonus, rateOpenChest, amountTotal;
    }

    static final Map<String, String> settings = new HashMap<>();
    static final Map<String, Account> accounts = new HashMap<>();
    static final Map<String, String> orders = new HashMap<>();
    static final Set<String> credited = new HashSet<>();
    static final Random random = new SecureRandom();

    public static void main(String[] args) throws Exception {
        for (String line : Files.readAllLines(Paths.get(args.length > 0 ? args[0] : "stubs/backend/backend.txt"))) {
            int eq = line.indexOf('=');
            if (line.startsWith("#") || eq < 0) {
                continue;
            }
            String key = line.substring(0, eq).trim(), value = line.substring(eq + 1).trim();
            if (!key.equals("Account")) {
                settings.put(key, value);
                continue;
            }
            String[] f = value.split("\\|");
            Account account = new Account();
            account.id = f[0];
            account.password = f[1];
            account.phone = f[2];
            account.email = f[3];
            account.cmnd = f[4];
            account.soDuKhaDung = Integer.parseInt(f[5]);
            account.soDuDongBang = Integer.parseInt(f[6]);
            account.androidBonus = Integer.parseInt(f[7]);
            account.rateOpenChest = Integer.parseInt(f[8]);
            account.amountTotal = Integer.parseInt(f[9]);
            accounts.put(account.id, account);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", exchange -> {
            String body = "ExampleWallet";
            String type = "text/plain; charset=utf-8";
            if (exchange.getRequestMethod().equals("POST")) {
                Map<String, String> form = new HashMap<>();
                for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                                URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                    }
                }
                synchronized (Backend.class) {
                    try {
                        body = answer(form);
                    } catch (RuntimeException e) {
                        body = json("Message", "Dữ liệu gửi lên không hợp lệ!");
                    }
                }
                type = "application/json";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.out.println("Backend stand-in listening on http://localhost:" + PORT + "/");
    }

    /** The reply to one request. */
    static String answer(Map<String, String> form) {
        String type = form.getOrDefault("Type", "");
        Account account = accounts.get(form.getOrDefault("AccountID", ""));
        switch (type) {
            case "Login":
                if (account == null || !account.password.equals(form.get("Password"))) {
                    return json("Message", "Sai tên tài khoản hoặc mật khẩu!");
                }
                account.session = form.get("PasswordOneTime");
                return json("Message", "Đăng nhập thành công!", "AccountID", account.id, "PasswordOneTime", account.session);
            case "ChangePassword":
                if (account == null || !account.password.equals(form.get("Password"))) {
                    return json("Message", "Mật khẩu hiện tại không đúng!");
                }
                return setPassword(account, form, "Đổi mật khẩu thành công!");
            case "QuenMatKhau":
                if (account == null || !account.phone.equals(form.get("Phone"))
                        || !account.email.equals(form.get("Email")) || !account.cmnd.equals(form.get("CMND"))) {
                    return json("Message", "Thông tin bảo mật không đúng!");
                }
                return setPassword(account, form, "Đặt lại mật khẩu thành công!");
        }
        // Every other request needs the account's session.
        if (account == null || account.session == null || !account.session.equals(form.get("PasswordOneTime"))) {
            return "";
        }
        switch (type) {
            case "GetInfo":
                return json("SoDuKhaDung", account.soDuKhaDung, "SoDuDongBang", account.soDuDongBang,
                        "AndroidBonus", account.androidBonus, "RateOpenChest", account.rateOpenChest,
                        "MessageAdmin", settings.getOrDefault("MessageAdmin", ""),
                        "AmountMax", Integer.parseInt(settings.getOrDefault("AmountMax", "0")), "AmountTotal", account.amountTotal);
            case "AndroidBonus":
                int reward = Integer.parseInt(form.get("RewardAmount"));
                account.androidBonus += reward;
                return json("Message", "Bạn nhận được " + reward + " AndroidBonus!");
            case "UpdateInfoAccount":
                account.phone = form.get("Phone");
                account.email = form.get("Email");
                account.cmnd = form.get("CMND");
                return json("Message", "Cập nhật thông tin thành công!");
            case "OpenChest":
                int price = Integer.parseInt(settings.getOrDefault("ChestPrice", "0"));
                if (account.androidBonus < price) {
                    return "";
                }
                account.androidBonus -= price;
                if (random.nextInt(100) < account.rateOpenChest) {
                    account.rateOpenChest = 0;
                    return json("Status", 1, "SkinChest", 1 + random.nextInt(2), "Amount", PRIZES[random.nextInt(PRIZES.length)]);
                }
                account.rateOpenChest = Math.min(100, account.rateOpenChest + 1);
                return json("Status", 0);
            case "RutTien":
                int rate = Integer.parseInt(form.get("Rate"));
                if (rate != 40 && rate != 35) {
                    return json("Message", "Mức chiết khấu không hợp lệ!");
                }
                if (account.soDuKhaDung <= 0) {
                    return json("Message", "Bạn không có số dư khả dụng để rút!");
                }
                int amount = account.soDuKhaDung;
                account.soDuKhaDung = 0;
                account.soDuDongBang += amount;
                return json("Message", "Yêu cầu rút " + amount + " đang chờ duyệt: " + amount * (100 - rate) / 100
                        + " sẽ được chuyển về ví " + form.get("TypeBank") + " " + form.get("IDBank") + ".");
            case "Payments_CHPLAY":
                String token = form.get("PurchaseToken");
                if (form.containsKey("OrderID")) {
                    orders.put(token, form.get("OrderID"));
                    return json("Message", "Đã ghi nhận đơn hàng " + form.get("OrderID") + ".");
                }
                int credit = Integer.parseInt(form.get("Sku"));
                if (!credited.add(token)) {
                    return json("Message", "Đơn hàng này đã được nạp trước đó!");
                }
                account.soDuKhaDung += credit;
                account.amountTotal += credit;
                return json("Message", "Nạp thành công " + credit + "!");
        }
        return json("Message", "Yêu cầu không hợp lệ!");
    }

    static String setPassword(Account account, Map<String, String> form, String done) {
        String password = form.getOrDefault("NewPassword", "");
        if (password.isEmpty() || !password.equals(form.get("ConfirmNewPassword"))) {
            return json("Message", "Mật khẩu mới và xác nhận không khớp!");
        }
        account.password = password;
        return json("Message", done);
    }

    /** A JSON object of names and values; text outside ASCII is escaped, so any reader's charset reads it. */
    static String json(Object... pairs) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            sb.append(i == 0 ? "\"" : ",\"").append(pairs[i]).append("\":");
            if (pairs[i + 1] instanceof Integer) {
                sb.append(pairs[i + 1]);
                continue;
            }
            sb.append('"');
            for (char ch : pairs[i + 1].toString().toCharArray()) {
                if (ch == '"' || ch == '\\') {
                    sb.append('\\').append(ch);
                } else if (ch < 0x20 || ch > 0x7e) {
                    sb.append(String.format("\\u%04x", (int) ch));
                } else {
                    sb.append(ch);
                }
            }
            sb.append('"');
        }
        return sb.append('}').toString();
    }
}
