package Control;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;

/**
 * Fingerprint of this machine, the key the licence server ties an activation to.
 */
public class IdentidadEquipo {

    /**
     * SHA-256 of the host name, the operating system and the hardware addresses of the network
     * cards, so it stays the same across runs on one machine. Never throws.
     */
    public static String obtenerHuellaEquipo() {
        StringBuilder datos = new StringBuilder();
        try {
            // If the host name lookup fails, a fixed placeholder keeps the rest of the fingerprint
            // input usable.
            datos.append(InetAddress.getLocalHost().getHostName());
        } catch (Exception e) {
            datos.append("desconocido");
        }
        datos.append('|').append(System.getProperty("os.name")).append('|').append(System.getProperty("os.arch"));
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                // Loopback interfaces and interfaces without a hardware address add nothing.
                // Adding or removing a network card changes the input and therefore the
                // fingerprint.
                if (mac != null && !ni.isLoopback()) {
                    for (byte b : mac) datos.append(String.format("%02X", b));
                }
            }
            StringBuilder huella = new StringBuilder();
            // The digest is 32 bytes, written as 64 lowercase hex characters.
            for (byte b : MessageDigest.getInstance("SHA-256").digest(datos.toString().getBytes(StandardCharsets.UTF_8))) {
                huella.append(String.format("%02x", b));
            }
            return huella.toString();
        } catch (Exception e) {
            // The fallback is the hex of String.hashCode, at most 8 characters, so its format
            // differs from the normal 64-character result.
            return Integer.toHexString(datos.toString().hashCode());
        }
    }
}
