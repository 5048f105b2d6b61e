/*
 * STAND-IN, not part of iWISP: a small MikroTik RouterOS API server for trying and testing the
 * program's router features (suspend/activate, imports, live charts) without a router.
 * It listens on TCP 127.0.0.1:8728 and speaks the API words and sentences:
 * /login, print (with ?k=v queries), add, remove, set of
 * any menu, and the streaming /interface/monitor-traffic (one !re a second until /cancel or the
 * client closes). The state lives in memory; it starts from the data file, whose lines are add
 * commands in console syntax (users, interfaces, simple queues, DHCP leases, resources, health).
 *   java stubs/RouterOSSimulado.java [data file, default stubs/routeros.txt] [port, default 8728]
 */
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RouterOSSimulado {

    /** Menu path (e.g. /ip/firewall/address-list) to its rows. */
    static final Map<String, List<Map<String, String>>> menus = new TreeMap<>();
    static int siguienteId = 1;

    public static void main(String[] args) throws Exception {
        Path datos = Path.of(args.length > 0 ? args[0] : "stubs/routeros.txt");
        int puerto = args.length > 1 ? Integer.parseInt(args[1]) : 8728;
        Pattern par = Pattern.compile("([^\\s=]+)=(?:\"([^\"]*)\"|(\\S*))");
        for (String linea : Files.readAllLines(datos, StandardCharsets.UTF_8)) {
            linea = linea.strip();
            if (linea.isEmpty() || linea.startsWith("#")) continue;
            String ruta = linea.split("\\s+", 2)[0];
            Map<String, String> campos = new LinkedHashMap<>();
            Matcher m = par.matcher(linea.substring(ruta.length()));
            while (m.find()) campos.put(m.group(1), m.group(2) != null ? m.group(2) : m.group(3));
            agregar(ruta.substring(0, ruta.lastIndexOf('/')), campos);
        }
        try (ServerSocket ss = new ServerSocket(puerto, 50, InetAddress.getByName("127.0.0.1"))) {
            System.out.println("RouterOS simulado en 127.0.0.1:" + puerto + " (" + datos + ")");
            while (true) {
                Socket s = ss.accept();
                new Thread(() -> atender(s)).start();
            }
        }
    }

    static synchronized String agregar(String menu, Map<String, String> campos) {
        Map<String, String> fila = new LinkedHashMap<>();
        String id = "*" + Integer.toHexString(siguienteId++).toUpperCase();
        fila.put(".id", id);
        fila.putAll(campos);
        menus.computeIfAbsent(menu, k -> new ArrayList<>()).add(fila);
        return id;
    }

    static synchronized List<Map<String, String>> filas(String menu) {
        return menus.computeIfAbsent(menu, k -> new ArrayList<>());
    }

    /** One API connection: reads sentences until the client closes the socket. */
    static void atender(Socket s) {
        Set<String> cancelados = ConcurrentHashMap.newKeySet();
        boolean[] logueado = {false};
        try (s) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            OutputStream out = new BufferedOutputStream(s.getOutputStream());
            List<String> frase = new ArrayList<>();
            for (String w; (w = leer(in)) != null; ) {
                if (!w.isEmpty()) {
                    frase.add(w);
                } else if (!frase.isEmpty()) {
                    responder(frase, out, logueado, cancelados);
                    frase = new ArrayList<>();
                }
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    static void responder(List<String> frase, OutputStream out, boolean[] logueado, Set<String> cancelados) throws IOException {
        String cmd = frase.get(0);
        String tag = null;
        Map<String, String> attrs = new LinkedHashMap<>();
        Map<String, String> consulta = new LinkedHashMap<>();
        // Unlike RouterOS, the ?# stack operations are dropped and every other ? word is read as
        // an equality test on its literal key, so a bare ?k matches only rows whose k is the empty
        // string, and forms such as ?-k or ?<k=v never match.
        for (String w : frase.subList(1, frase.size())) {
            if (w.startsWith(".tag=")) tag = w.substring(5);
            else if (w.startsWith("=")) attrs.put(clave(w.substring(1)), valor(w.substring(1)));
            // Every ?k=v is ANDed, which is what "?a=X ?b=Y ?#&" asks for.
            else if (w.startsWith("?") && !w.startsWith("?#")) consulta.put(clave(w.substring(1)), valor(w.substring(1)));
        }
        if (cmd.equals("/login")) {
            boolean ok;
            synchronized (RouterOSSimulado.class) {
                ok = filas("/user").stream().anyMatch(u -> u.get("name").equals(attrs.get("name"))
                        && u.getOrDefault("password", "").equals(attrs.getOrDefault("password", "")));
            }
            logueado[0] = ok;
            if (ok) enviar(out, "!done", Map.of(), tag);
            else error(out, "invalid user name or password (6)", tag);
            return;
        }
        if (!logueado[0]) {
            error(out, "not logged in", tag);
            return;
        }
        // /quit closes the connection with no reply, where RouterOS first sends a !fatal sentence.
        if (cmd.equals("/quit")) throw new IOException("quit");
        if (cmd.equals("/cancel")) {
            cancelados.add(attrs.getOrDefault("tag", ""));
            enviar(out, "!done", Map.of(), tag);
            return;
        }
        String menu = cmd.substring(0, cmd.lastIndexOf('/'));
        String verbo = cmd.substring(cmd.lastIndexOf('/') + 1);
        if (cmd.equals("/interface/monitor-traffic")) {
            // =once= is ignored, so the stream runs until /cancel, and each reply repeats the
            // row's stored rates (0 when absent) instead of measured traffic.
            monitorear(out, attrs.get("interface"), tag, cancelados);
            return;
        }
        synchronized (RouterOSSimulado.class) {
            // Any path is accepted here: print on a menu RouterOS lacks gives an empty !done, and
            // add stores whatever fields arrive, with no checks except the address-list duplicate
            // below.
            List<Map<String, String>> filas = filas(menu);
            Map<String, String> porId = filas.stream().filter(f -> f.get(".id").equals(attrs.get(".id"))).findFirst().orElse(null);
            switch (verbo) {
                case "print" -> {
                    for (Map<String, String> f : filas) {
                        // Every field of each matching row is sent; =.proplist= is ignored, unlike
                        // RouterOS, which returns only the listed properties.
                        if (consulta.entrySet().stream().allMatch(c -> c.getValue().equals(f.get(c.getKey())))) enviar(out, "!re", f, tag);
                    }
                    enviar(out, "!done", Map.of(), tag);
                }
                case "add" -> {
                    // Like RouterOS, an address list holds one entry per list and address.
                    if (menu.equals("/ip/firewall/address-list") && filas.stream().anyMatch(f ->
                            f.get("list").equals(attrs.get("list")) && f.get("address").equals(attrs.get("address")))) {
                        error(out, "failure: already have such entry", tag);
                    } else {
                        enviar(out, "!done", Map.of("ret", agregar(menu, attrs)), tag);
                    }
                }
                case "remove", "set" -> {
                    if (porId == null) {
                        error(out, "no such item", tag);
                    } else {
                        if (verbo.equals("remove")) filas.remove(porId);
                        else attrs.forEach((k, v) -> { if (!k.equals(".id")) porId.put(k, v); });
                        enviar(out, "!done", Map.of(), tag);
                    }
                }
                default -> error(out, "no such command", tag);
            }
        }
    }

    /** Streams the interface's rx/tx rates (the fields of its /interface row) once a second. */
    static void monitorear(OutputStream out, String nombre, String tag, Set<String> cancelados) throws IOException {
        Map<String, String> iface;
        synchronized (RouterOSSimulado.class) {
            iface = filas("/interface").stream().filter(f -> f.get("name").equals(nombre)).findFirst().orElse(null);
        }
        if (iface == null) {
            error(out, "no such item", tag);
            return;
        }
        new Thread(() -> {
            try {
                while (!cancelados.contains(tag)) {
                    Map<String, String> m = new LinkedHashMap<>();
                    synchronized (RouterOSSimulado.class) {
                        m.put("name", nombre);
                        m.put("rx-bits-per-second", iface.getOrDefault("rx-bits-per-second", "0"));
                        m.put("tx-bits-per-second", iface.getOrDefault("tx-bits-per-second", "0"));
                    }
                    enviar(out, "!re", m, tag);
                    Thread.sleep(1000);
                }
                error(out, "interrupted", tag);
            } catch (IOException | InterruptedException e) {
                // the client closed the connection
            }
        }).start();
    }

    static String clave(String kv) {
        int i = kv.indexOf('=');
        return i < 0 ? kv : kv.substring(0, i);
    }

    static String valor(String kv) {
        int i = kv.indexOf('=');
        return i < 0 ? "" : kv.substring(i + 1);
    }

    /** A !trap is always followed by the !done that the client waits for. */
    static void error(OutputStream out, String mensaje, String tag) throws IOException {
        synchronized (out) {
            enviar(out, "!trap", Map.of("message", mensaje), tag);
            enviar(out, "!done", Map.of(), tag);
        }
    }

    static void enviar(OutputStream out, String tipo, Map<String, String> campos, String tag) throws IOException {
        synchronized (out) {
            escribir(out, tipo);
            for (Map.Entry<String, String> e : campos.entrySet()) escribir(out, "=" + e.getKey() + "=" + e.getValue());
            if (tag != null) escribir(out, ".tag=" + tag);
            out.write(0);
            out.flush();
        }
    }

    static void escribir(OutputStream out, String palabra) throws IOException {
        byte[] d = palabra.getBytes(StandardCharsets.UTF_8);
        int n = d.length;
        if (n < 0x80) {
            out.write(n);
        } else if (n < 0x4000) {
            out.write(n >> 8 | 0x80);
            out.write(n);
        } else if (n < 0x200000) {
            out.write(n >> 16 | 0xC0);
            out.write(n >> 8);
            out.write(n);
        } else {
            out.write(n >> 24 | 0xE0);
            out.write(n >> 16);
            out.write(n >> 8);
            out.write(n);
        }
        out.write(d);
    }

    /** One word, or null at the end of the stream. */
    static String leer(DataInputStream in) throws IOException {
        int b = in.read();
        if (b < 0) return null;
        int n;
        if ((b & 0x80) == 0) n = b;
        else if ((b & 0xC0) == 0x80) n = (b & 0x3F) << 8 | in.readUnsignedByte();
        else if ((b & 0xE0) == 0xC0) n = (b & 0x1F) << 16 | in.readUnsignedShort();
        else if ((b & 0xF0) == 0xE0) n = (b & 0x0F) << 24 | in.readUnsignedByte() << 16 | in.readUnsignedShort();
        else n = in.readInt();
        byte[] d = new byte[n];
        in.readFully(d);
        return new String(d, StandardCharsets.UTF_8);
    }
}
