package iwisp;

import java.io.File;
import java.net.BindException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import me.legrange.mikrotik.ApiConnection;

/**
 * Test helper: starts the stand-ins of stubs/ for the test run (the RouterOS API on TCP 8728 and
 * the UBNT responder on UDP 10001, with their data files), or reuses one already listening there,
 * and reads the router stand-in's state. Its user is admin/admin.
 */
public final class Simuladores {

    /**
     * Defaults to two levels above the working directory; the stubs/ paths and their data files
     * are resolved from it.
     */
    private static final Path RAIZ = Path.of(System.getProperty("raiz", "../.."));

    private Simuladores() {
    }

    public static synchronized void iniciar() {
        if (!escuchaTcp()) lanzar("RouterOSSimulado.java");
        // The UDP responder is detected by failing to bind its port, since nothing answers a plain
        // probe there.
        if (udpLibre()) lanzar("UbntSimulado.java");
        // Waits up to 30 s for both ports before failing the run.
        if (!Dialogos.esperar(() -> escuchaTcp() && !udpLibre(), 30000)) throw new AssertionError("the stand-ins did not start");
    }

    /** Runs one command on the router stand-in, e.g. "/ip/firewall/address-list/print where list=corte". */
    public static List<Map<String, String>> router(String comando) {
        try (ApiConnection con = ApiConnection.connect("127.0.0.1")) {
            con.login("admin", "admin");
            return con.execute(comando);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void lanzar(String archivo) {
        try {
            // Runs the single-file source with the same JDK; the log is written in the JVM's
            // working directory, not in RAIZ.
            Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "stubs/" + archivo)
                    .directory(RAIZ.toFile()).redirectErrorStream(true).redirectOutput(new File("simulador-" + archivo + ".log")).start();
            // Kills the child process when the tests end so it does not outlive the run.
            Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static boolean escuchaTcp() {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", 8728), 500);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean udpLibre() {
        try (DatagramSocket s = new DatagramSocket(new InetSocketAddress("127.0.0.1", 10001))) {
            return true;
        } catch (BindException e) {
            return false;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
