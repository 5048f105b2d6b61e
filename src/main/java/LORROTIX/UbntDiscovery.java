/*
 * Console version of the discovery scan. main broadcasts one request, reads replies for up to 5
 * seconds and parses each with ParserUbnt.parse. It prints each accepted antenna as it arrives and
 * then again in a final list.
 */
package LORROTIX;

import MODELOS.Antena;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UbntDiscovery {

    public static void main(String[] args) throws Exception {
        List<Antena> antenasEncontradas = new ArrayList<>();
        byte[] discover = {0x01, 0x00, 0x00, 0x00};
        int port = 10001;
        int timeoutMs = 5000; // 5 segundos

        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(timeoutMs);
            socket.setBroadcast(true);

            DatagramPacket p = new DatagramPacket(discover, discover.length,
                    InetAddress.getByName(NUCLEO.ConfigManager.getProperty("ubnt.discovery.address", "255.255.255.255")), port);
            socket.send(p);

            System.out.println("🔍 Buscando antenas UBNT en la red...");

            byte[] buf = new byte[4096];
            DatagramPacket resp = new DatagramPacket(buf, buf.length);
            long deadline = System.currentTimeMillis() + timeoutMs;

            // The loop stops at the deadline or when a receive waits 5 seconds with no reply; send
            // or socket errors propagate out of main, which declares throws Exception.
            while (System.currentTimeMillis() < deadline) {
                try {
                    socket.receive(resp);
                    byte[] data = Arrays.copyOf(resp.getData(), resp.getLength());
                    String from = resp.getAddress().getHostAddress();

                    Antena a = ParserUbnt.parse(data, from);

                    // Validación: debe tener nombre y modelo
                    if (a.getNombre() != null && a.getModelo() != null) {
                        antenasEncontradas.add(a);
                        // A missing network prints as null.
                        System.out.printf("✅ %s [%s] %s - %s%n",
                            a.getNombre(), a.getIp(), a.getModelo(), a.getRed());
                    }

                } catch (SocketTimeoutException e) {
                    break;
                }
            }
        }

        System.out.println("\n📡 Antenas detectadas:");
        for (Antena a : antenasEncontradas) {
            System.out.println(a);
        }
    }
}
