// Stand-in for the company's dispatch server (protocol: shared/PROTOCOL.md); not the real server.
// Answers from stubs/data (areas.txt, riders.txt, company.txt, version.txt) and keeps orders in memory.
package stubs;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DispatchServer {
    public static final int PORT = 38001;
    static final Charset KR = Charset.forName("EUC-KR");
    private static final String VERSION_PROPERTY = "stubs.dispatch.version";
    private static final int MAX_ROWS = 20; // newest orders listed; keeps a reply under 9999 bytes
    private static final int[] PREFIX = {0, 2, 4, 6, 9, 14}; // code digits naming levels 1..5

    /** An area: level 1 sido, 2 si/gun/gu, 3 gu, 4 dong, 5 ri; its TM centre; its parent. */
    static final class Area { String code, name; int level; double x, y; Area parent; }

    static final class Order {
        String date, num, time, sName, sCode, sx, sy, eName, eCode, ex, ey, cash, riderTel = "", rx = "0", ry = "0";
        boolean dispatched;
    }

    private static final List<Area> areas = new ArrayList<>();
    private static final Map<String, Area> byCode = new HashMap<>();
    private static final List<String[]> riders = StandIns.table("/riders.txt");
    private static final Map<String, List<Order>> orders = new HashMap<>(); // by phone
    private static int lastOrderNum;
    private static boolean started;

    static {
        for (String[] r : StandIns.table("/areas.txt")) {
            Area a = new Area();
            a.code = r[0];
            a.name = r[1];
            a.x = Double.parseDouble(r[2]);
            a.y = Double.parseDouble(r[3]);
            a.level = a.code.length() > 9 ? 5 : !a.code.endsWith("000") ? 4
                    : !a.code.endsWith("00000") ? 3 : !a.code.endsWith("0000000") ? 2 : 1;
            areas.add(a);
            byCode.put(a.code, a);
        }
        for (Area a : areas) // nearest existing upper code (a dong of a si without gu hangs on the si)
            for (int k = a.level - 1; k >= 1 && a.parent == null; k--)
                a.parent = byCode.get(pad(a.code.substring(0, PREFIX[k])));
    }

    private DispatchServer() {
    }

    /** The version US reports: version.txt unless setVersion changed it (a system property, so
     *  a server started under another class loader of this JVM sees it too). */
    public static String getVersion() {
        return System.getProperty(VERSION_PROPERTY, StandIns.table("/version.txt").get(0)[0].trim());
    }

    /** Sets the version US reports; null goes back to version.txt. */
    public static void setVersion(String version) {
        if (version == null) System.clearProperty(VERSION_PROPERTY);
        else System.setProperty(VERSION_PROPERTY, version);
    }

    /** Listens on port 38001 (all local addresses); later calls do nothing. */
    public static synchronized void start() {
        if (started) return;
        started = true;
        ServerSocket server;
        try {
            server = new ServerSocket();
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(PORT));
        } catch (IOException e) { // e.g. bound by an earlier start under another class loader
            System.err.println("stubs: dispatch port " + PORT + " not bound here: " + e);
            return;
        }
        daemon(() -> {
            while (true) {
                try {
                    Socket s = server.accept();
                    daemon(() -> serve(s));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "stubs-dispatch");
        t.setDaemon(true);
        t.start();
    }

    /** One connection: request after request, one reply each. */
    private static void serve(Socket s) {
        try (s) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            while (true) {
                s.setSoTimeout(0);
                byte[] head = in.readNBytes(8);
                if (head.length < 8) return;
                String h = new String(head, KR);
                String len = h.substring(4);
                int want = len.matches("\\d{4}") ? Integer.parseInt(len) - 8 : 0;
                // Read the declared length; if that is off, up to a final '|' with nothing more waiting.
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                s.setSoTimeout(300);
                try {
                    int b, last = 0;
                    while (!(body.size() >= want && last == '|' && (body.size() == want || in.available() == 0))
                            && (b = in.read()) >= 0) {
                        body.write(b);
                        last = b;
                    }
                } catch (SocketTimeoutException e) {
                    // answer what came
                }
                String cmd = h.substring(2, 4);
                String reply = handle(cmd, new String(body.toByteArray(), KR));
                byte[] data = reply.getBytes(KR);
                s.getOutputStream().write(("10" + cmd + String.format("%04d", data.length + 8)).getBytes(KR));
                s.getOutputStream().write(data);
                s.getOutputStream().flush();
            }
        } catch (IOException e) {
            // connection gone
        }
    }

    /** The reply after its header: status char, '|', data. */
    static String handle(String cmd, String body) {
        String[] f = body.split("\\|", -1); // f[0] is what precedes the first '|'
        switch (cmd) {
            case "US":
                return "0|" + getVersion() + "|";
            case "IT":
                for (String[] c : StandIns.table("/company.txt"))
                    if (c[0].equals(arg(f, 2))) return "0|" + String.join("|", Arrays.copyOfRange(c, 1, 7)) + "|";
                return "1|등록되지 않은 회사 코드입니다.|";
            case "OD":
                return order(f);
            case "AO":
                dispatch(arg(f, 1));
                return "0|" + list(arg(f, 1), true);
            case "AL":
                return "0|" + list(arg(f, 1), true);
            case "OL":
                return "0|" + list(arg(f, 1), false);
            case "PR": {
                Area a = byCode.get(arg(f, 2)), b = byCode.get(arg(f, 3));
                return a == null || b == null ? "2|요금을 조회할 수 없는 지역입니다.|" : "0|" + fare(a, b) + "|";
            }
            case "SS":
            case "LS": {
                Area a = locate(f);
                return a == null ? "2|지역을 찾을 수 없습니다.|" : "0|" + a.code + "|" + a.name + "|";
            }
            case "AB":
                return below(arg(f, 1));
            case "DP": {
                double x = num(arg(f, 1)), y = num(arg(f, 2));
                StringBuilder sb = new StringBuilder();
                for (String[] r : riders)
                    if (Math.hypot(num(r[2]) - x, num(r[3]) - y) <= 5000)
                        sb.append(sb.length() == 0 ? "" : "'|").append(r[1]).append('|').append(r[2]).append('|').append(r[3]).append('|');
                return "0|" + sb;
            }
            default:
                return "2|알 수 없는 요청입니다.|";
        }
    }

    private static synchronized String order(String[] f) {
        if (arg(f, 3).isEmpty() || arg(f, 7).isEmpty()) return "2|출발지와 도착지를 모두 지정해 주세요.|";
        Order o = new Order();
        LocalDateTime now = LocalDateTime.now();
        o.date = now.format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        o.time = now.format(DateTimeFormatter.ofPattern("HHmm"));
        o.num = String.valueOf(++lastOrderNum);
        o.sName = arg(f, 2);
        o.sCode = arg(f, 3);
        o.sx = tm(arg(f, 4));
        o.sy = tm(arg(f, 5));
        o.eName = arg(f, 6);
        o.eCode = arg(f, 7);
        o.ex = tm(arg(f, 8));
        o.ey = tm(arg(f, 9));
        Area a = byCode.get(o.sCode), b = byCode.get(o.eCode);
        o.cash = arg(f, 10).matches("\\d+") ? arg(f, 10) : a != null && b != null ? "" + fare(a, b) : "0";
        orders.computeIfAbsent(arg(f, 1), k -> new ArrayList<>()).add(o);
        return "0|" + o.num + "|";
    }

    /** Gives each waiting order of the phone to the rider nearest its start. */
    private static synchronized void dispatch(String phone) {
        for (Order o : orders.getOrDefault(phone, List.of())) {
            if (o.dispatched) continue;
            double x = num(o.sx), y = num(o.sy);
            Area a = byCode.get(o.sCode);
            if ((x <= 0 || y <= 0) && a != null) { // start picked by area only (DongSearchActivity)
                x = a.x;
                y = a.y;
            }
            String[] best = null;
            for (String[] r : riders)
                if (best == null || Math.hypot(num(r[2]) - x, num(r[3]) - y) < Math.hypot(num(best[2]) - x, num(best[3]) - y))
                    best = r;
            if (best == null) continue;
            o.dispatched = true;
            o.riderTel = best[0];
            o.rx = best[2];
            o.ry = best[3];
        }
    }

    /** The phone's orders, newest first: AL rows or OL rows. */
    private static synchronized String list(String phone, boolean al) {
        List<Order> l = orders.getOrDefault(phone, List.of());
        int n = Math.min(l.size(), MAX_ROWS);
        StringBuilder sb = new StringBuilder(String.format("%03d", n));
        for (int i = 0; i < n; i++) {
            Order o = l.get(l.size() - 1 - i);
            sb.append(i == 0 ? "" : "'").append(al
                    ? row(o.date, o.num, o.dispatched ? "1" : "0", o.sName, o.eName, o.cash, o.riderTel, "0", o.rx, o.ry, o.time)
                    : row(o.date, o.num, o.dispatched ? "2" : "1", o.sName, o.sCode, o.sx, o.sy, o.eName, o.eCode, o.ex, o.ey, o.cash));
        }
        return sb.toString();
    }

    /** SS/LS: the deepest area named by |tmX|tmY|sido|w2|w3|, else the dong nearest the TM point. */
    private static Area locate(String[] f) {
        Area hit = null;
        for (int i = 3; i <= 5; i++) {
            Area next = null;
            for (Area a : areas)
                if (a.parent == hit && a.name.equals(arg(f, i))) next = a;
            if (next == null) break;
            hit = next;
        }
        if (hit != null && hit.level >= 2) return hit;
        double x = num(arg(f, 1)), y = num(arg(f, 2));
        if (Double.isNaN(x + y)) return null;
        Area best = null;
        for (Area a : areas)
            if (a.level == 4 && (best == null || Math.hypot(a.x - x, a.y - y) < Math.hypot(best.x - x, best.y - y)))
                best = a;
        return best;
    }

    /** AB: "level + 9-digit code above" -> count, then name/code+flag for each area below. */
    private static String below(String arg) {
        if (!arg.matches("[1-5]\\d{0,9}")) return "2|지역 코드가 올바르지 않습니다.|";
        int level = arg.charAt(0) - '0';
        String prefix = pad(arg.substring(1)).substring(0, PREFIX[level - 1]);
        StringBuilder sb = new StringBuilder();
        int n = 0;
        for (Area a : areas) {
            if (a.level != level || !a.code.startsWith(prefix)) continue;
            boolean lower = false; // at level 2: a gu level below
            for (Area c : areas)
                lower |= c.level == level + 1 && c.code.startsWith(a.code.substring(0, PREFIX[level]));
            sb.append(a.name).append('/').append(a.code, PREFIX[level - 1], PREFIX[level]).append(lower ? '1' : '0');
            n++;
        }
        return n == 0 ? "3|" : "0|" + String.format("%03d", n) + sb;
    }

    /** 10000 won plus 1000 for each started km between the centres. */
    static int fare(Area a, Area b) {
        return 10000 + 1000 * (int) Math.ceil(Math.hypot(a.x - b.x, a.y - b.y) / 1000);
    }

    private static String row(String... v) { return "|" + String.join("|", v) + "|"; }

    private static String arg(String[] f, int i) { return i < f.length ? f[i].trim() : ""; }

    private static String tm(String s) { return s.matches("-?\\d+") ? s : "0"; }

    private static String pad(String code) { return (code + "000000000").substring(0, 9); }

    static double num(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
}
