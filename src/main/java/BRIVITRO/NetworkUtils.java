package BRIVITRO;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Utilidades para obtener la IP "saliente" (la que usa el host para salir a internet),
 * nombre de la interfaz (ej. "eth0" en Linux, "Wi-Fi 3" en Windows)
 * y una comprobación básica de firewall / escucha local (no definitiva).
 *
 * Uso (ejemplo):
 *  - NetworkUtils.getOutboundInetAddress()
 *  - NetworkUtils.getInterfaceNameForAddress(addr)
 *  - NetworkUtils.isLocalPortListening(3306, 1000)
 *  - NetworkUtils.checkWindowsFirewallForPort(3306)
 *  - NetworkUtils.printNetworkSummary()
 */
public final class NetworkUtils {

    /**
     * Only static helpers live here, so the constructor is private to prevent instances.
     */
    private NetworkUtils() {}

    /**
     * Devuelve la InetAddress que el sistema usaría para salir a internet
     * (método estándar: UDP "connect" sin enviar paquetes).
     *
     * @return InetAddress o null si no se pudo obtener.
     */
    public static InetAddress getOutboundInetAddress() {
        // Connecting a UDP socket sends no packet; the OS only picks a route and binds a local
        // address. Any exception, including an unresolvable probe.address, falls through to the
        // interface scan.
        try (DatagramSocket socket = new DatagramSocket()) {
            // No envía datos - solo permite que el kernel rellene la dirección local.
            socket.connect(InetAddress.getByName(NUCLEO.ConfigManager.getProperty("probe.address", "8.8.8.8")), 53);
            // Only the IPv6 wildcard is redirected to the scan; every other address, IPv4 wildcard
            // included, is returned as is.
            InetAddress local = socket.getLocalAddress();
            // Filtrar direcciones any-local IPv6 (::) que no son útiles:
            if (local instanceof Inet6Address && local.isAnyLocalAddress()) {
                // fallback a buscar una IPv4 no-loopback
                return getFirstNonLoopbackAddress();
            }
            return local;
        } catch (Exception e) {
            // fallback
            return getFirstNonLoopbackAddress();
        }
    }

    /**
     * Returns the first IPv4 address on an interface that is up, not loopback and not virtual, in
     * OS enumeration order. Otherwise it returns getLocalHost, which may be a loopback address,
     * and null only when that lookup fails.
     */
    private static InetAddress getFirstNonLoopbackAddress() {
        try {
            Enumeration<NetworkInterface> nets = NetworkInterface.getNetworkInterfaces();
            while (nets.hasMoreElements()) {
                NetworkInterface netIf = nets.nextElement();
                // isVirtual is true for sub-interfaces such as eth0:1, so their aliases are
                // skipped in favour of the parent interface.
                if (!netIf.isUp() || netIf.isLoopback() || netIf.isVirtual()) continue;
                for (InterfaceAddress ia : netIf.getInterfaceAddresses()) {
                    InetAddress addr = ia.getAddress();
                    // IPv6 addresses are never returned here, so an IPv6-only host always ends in
                    // the getLocalHost fallback.
                    if (addr instanceof Inet4Address && !addr.isLoopbackAddress()) {
                        return addr;
                    }
                }
            }
        } catch (SocketException ignored) {}
        try {
            return InetAddress.getLocalHost();
        } catch (UnknownHostException e) {
            return null;
        }
    }

    /**
     * Busca la interfaz que contiene la dirección InetAddress dada.
     *
     * @param address la dirección a buscar.
     * @return nombre de la interfaz (ej. "en0", "wlan0", "Wi-Fi 3"), o null si no se encontró.
     */
    public static String getInterfaceNameForAddress(InetAddress address) {
        // A null address returns null instead of throwing, so a failed getOutboundInetAddress
        // result can be passed straight in.
        if (address == null) return null;
        try {
            // 1) Intento directo más simple:
            NetworkInterface ni = NetworkInterface.getByInetAddress(address);
            // The display name is returned, not getName: on Windows that is the label such as
            // "Wi-Fi 3".
            if (ni != null) return ni.getDisplayName();

            // 2) Si no lo encuentra, buscar comparando direcciones asignadas
            Enumeration<NetworkInterface> nets = NetworkInterface.getNetworkInterfaces();
            // The fallback walks every interface, including down and loopback ones, and needs
            // exact address equality.
            while (nets.hasMoreElements()) {
                NetworkInterface netIf = nets.nextElement();
                List<InetAddress> addrs = netIf.getInetAddresses() == null ? List.of() : Collections.list(netIf.getInetAddresses());
                for (InetAddress a : addrs) {
                    if (a.equals(address)) {
                        return netIf.getDisplayName();
                    }
                }
            }
        } catch (SocketException e) {
            // devolver null
        }
        return null;
    }

    /**
     * Intenta comprobar si un puerto local está "escuchando".
     * - Hace un intento de connect a 127.0.0.1:port.
     * - Si conecta, asume que hay servicio escuchando y acepta conexiones.
     *
     * @param port el puerto a comprobar (ej. 3306)
     * @param timeoutMs timeout de la conexión en ms (ej. 800)
     * @return true si se detectó un servicio escuchando/aceptando conexiones
     */
    public static boolean isLocalPortListening(int port, int timeoutMs) {
        try (Socket s = new Socket()) {
            // Only IPv4 loopback is probed, so a service bound only to ::1 reports false. A
            // timeout of 0 waits indefinitely. A negative timeout or a port outside 0..65535
            // throws IllegalArgumentException, which is not caught here.
            s.connect(new InetSocketAddress("127.0.0.1", port), timeoutMs);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Solo para Windows: ejecuta `netsh advfirewall firewall show rule name=all` y
     * devuelve su salida.
     *
     * Nota: no determina la presencia exacta de reglas.
     *
     * @param port puerto a buscar (ej. 3306)
     * @return la salida completa de netsh, un mensaje de error si no se pudo ejecutar, o null si no es Windows.
     */
    public static String checkWindowsFirewallForPort(int port) {
        String os = System.getProperty("os.name").toLowerCase();
        if (!os.contains("win")) return null;
        // The port is not part of the command; netsh lists every rule.
        ProcessBuilder pb = new ProcessBuilder("cmd.exe", "/c", "netsh advfirewall firewall show rule name=all");
        // stderr is merged into stdout so one reader drains both streams and netsh cannot stall on
        // a full error pipe.
        pb.redirectErrorStream(true);
        try {
            Process p = pb.start();
            try (BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                // This blocks until netsh closes its output; there is no timeout.
                String output = br.lines().collect(Collectors.joining(System.lineSeparator()));
                if (output.contains(String.valueOf(port))) {
                    return output; // posiblemente hay reglas relacionadas con ese puerto
                } else {
                    return output; // devolvemos todo para inspección manual
                }
            } finally {
                // The exit code is never read, so netsh's own error text comes back as ordinary
                // output.
                p.destroy();
            }
        } catch (IOException e) {
            // A launch failure returns text, not null, so callers handle it like netsh output.
            return "Error ejecutando netsh: " + e.getMessage();
        }
    }

    /**
     * Imprime un resumen completo en stdout: IP saliente, interfaz, si el puerto está escuchando
     * localmente y la salida simplificada de netsh (si está en Windows).
     */
    public static void printNetworkSummary() {
        InetAddress outbound = getOutboundInetAddress();
        System.out.println("=== Network summary ===");
        if (outbound != null) {
            System.out.println("IP saliente detectada: " + outbound.getHostAddress());
            String ifaceName = getInterfaceNameForAddress(outbound);
            System.out.println("Interfaz asociada: " + (ifaceName != null ? ifaceName : "(no detectada)"));
        } else {
            System.out.println("No se pudo detectar IP saliente.");
        }

        // The summary always probes 3306 with a 1 s timeout.
        int port = 3306;
        boolean localListening = isLocalPortListening(port, 1000);
        System.out.println("¿Hay servicio escuchando en localhost:" + port + "? " + (localListening ? "Sí" : "No"));

        String fwOutput = checkWindowsFirewallForPort(port);
        // null only means non-Windows; launch errors arrive as text and take the else branch.
        if (fwOutput == null) {
            System.out.println("Comprobación de firewall: no es Windows o no se pudo ejecutar la comprobación.");
        } else {
            // This is a plain substring match, so "33060" or any longer number containing 3306
            // also counts.
            boolean mentionsPort = fwOutput.contains(String.valueOf(port));
            System.out.println("Salida 'netsh advfirewall ...' obtenida. ¿Menciona el puerto " + port + "? " + (mentionsPort ? "Sí" : "No"));
            System.out.println("--- Inicio de la salida (primeras 20 líneas) ---");
            // \R splits on \r\n, \n or \r, so netsh's CRLF output leaves no trailing \r.
            String[] lines = fwOutput.split("\\R");
            for (int i = 0; i < Math.min(lines.length, 20); i++) {
                System.out.println(lines[i]);
            }
            // With exactly 20 lines everything prints and no truncation note appears.
            if (lines.length > 20) System.out.println("... (salida truncada)");
        }
        System.out.println("=======================");
    }
    
    /**
     * This builds the same content as printNetworkSummary, using platform line separators; change
     * both together.
     */
    public static String getNetworkSummaryAsString() {
    StringBuilder sb = new StringBuilder();
    String nl = System.lineSeparator();

    InetAddress outbound = getOutboundInetAddress();
    sb.append("=== Network summary ===").append(nl);
    if (outbound != null) {
        sb.append("IP saliente detectada: ").append(outbound.getHostAddress()).append(nl);
        String ifaceName = getInterfaceNameForAddress(outbound);
        sb.append("Interfaz asociada: ").append(ifaceName != null ? ifaceName : "(no detectada)").append(nl);
    } else {
        sb.append("No se pudo detectar IP saliente.").append(nl);
    }

    int port = 3306;
    boolean localListening = isLocalPortListening(port, 1000);
    sb.append("¿Hay servicio escuchando en localhost:").append(port).append("? ")
      .append(localListening ? "Sí" : "No").append(nl);

    String fwOutput = checkWindowsFirewallForPort(port);
    if (fwOutput == null) {
        sb.append("Comprobación de firewall: no es Windows o no se pudo ejecutar la comprobación.").append(nl);
    } else {
        boolean mentionsPort = fwOutput.contains(String.valueOf(port));
        sb.append("Salida 'netsh advfirewall ...' obtenida. ¿Menciona el puerto ").append(port).append("? ")
          .append(mentionsPort ? "Sí" : "No").append(nl);
        sb.append("--- Inicio de la salida (primeras 20 líneas) ---").append(nl);
        String[] lines = fwOutput.split("\\R");
        for (int i = 0; i < Math.min(lines.length, 20); i++) {
            sb.append(lines[i]).append(nl);
        }
        if (lines.length > 20) sb.append("... (salida truncada)").append(nl);
    }
    sb.append("=======================").append(nl);
    return sb.toString();
}

    // --- Método main de ejemplo para probar rápido ---
    public static void main(String[] args) {
        printNetworkSummary();
    }
}
