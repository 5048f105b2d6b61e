/*
 * STAND-IN, not part of iWISP: Ubiquiti antennas answering the UBNT discovery probe, for trying
 * and testing the antenna search (LORROTIX.DiscoveryAntenas, LORROTIX.UbntDiscovery) without
 * antennas. It listens on UDP 127.0.0.1:10001; to each discovery packet (01 00 00 00) every
 * antenna of the data file answers from its own loopback address (127.0.0.2, 127.0.0.3, ...), so
 * each one is a device of its own. A reply is the header 01 00 + length, then the antenna's
 * fields as text separated by '|': name, model, firmware, ESSID, MAC.
 *   java stubs/UbntSimulado.java [data file, default stubs/antenas.txt]
 */
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class UbntSimulado {

    public static void main(String[] args) throws Exception {
        Path datos = Path.of(args.length > 0 ? args[0] : "stubs/antenas.txt");
        List<String[]> antenas = new ArrayList<>();
        for (String linea : Files.readAllLines(datos, StandardCharsets.UTF_8)) {
            if (!linea.isBlank() && !linea.startsWith("#")) antenas.add(linea.strip().split("\\|", 2));
        }
        try (DatagramSocket socket = new DatagramSocket(new InetSocketAddress("127.0.0.1", 10001))) {
            System.out.println("Respondedor UBNT en 127.0.0.1:10001, " + antenas.size() + " antenas (" + datos + ")");
            byte[] buf = new byte[1500];
            while (true) {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                socket.receive(p);
                if (p.getLength() != 4 || buf[0] != 1 || buf[1] != 0 || buf[2] != 0 || buf[3] != 0) continue;
                for (String[] a : antenas) {
                    // The blank after the firmware ends it, as in a real reply's text.
                    byte[] texto = a[1].replaceFirst("^([^|]*\\|[^|]*\\|[^|]*)\\|", "$1 |").getBytes(StandardCharsets.US_ASCII);
                    byte[] r = new byte[texto.length + 4];
                    r[0] = 1;
                    r[2] = (byte) (texto.length >> 8);
                    r[3] = (byte) texto.length;
                    System.arraycopy(texto, 0, r, 4, texto.length);
                    // Port 0 lets the system choose the sending port, so replies come from a
                    // random port, while a real antenna answers from 10001.
                    try (DatagramSocket desde = new DatagramSocket(new InetSocketAddress(a[0], 0))) {
                        desde.send(new DatagramPacket(r, r.length, p.getSocketAddress()));
                    }
                }
            }
        }
    }
}
