/*
 * Turns one raw discovery reply into an Antena by reducing it to printable ASCII text and
 * extracting model, network, firmware, name and MAC with regular expressions. The source IP is
 * always set. Each other field is set only when its check passes, and an exception partway returns
 * the partly filled object.
 */
package LORROTIX;

import MODELOS.Antena;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParserUbnt {

    public static Antena parse(byte[] data, String sourceIp) {
        Antena a = new Antena();
        a.setIp(sourceIp);

        try {
            // 🔍 Extraer texto visible del paquete, ignorando bytes no legibles
            String texto = filtrarTextoLegible(data);

            // 🔧 Detectar modelos típicos en el texto
            if (texto.contains("Beam") || texto.contains("Nano") || texto.contains("Lite")) {
                // The pattern is greedy over letters, digits, hyphens and spaces, so "NanoStation
                // M5 XM.v6" yields "NanoStation M5 XM", stopping at the dot.
                a.setModelo(extraerFragmento(texto, "(Nano|Lite|Power|Air|Beam)[A-Za-z0-9\\- ]+"));
            }

            // 🌐 Buscar redes tipo iWISP-NET, NET-xxxx, etc.
            if (texto.contains("NET") || texto.contains("iWISP") || texto.contains("WiFi") || texto.contains("D0BL")) {
                // If the check passes without NET or iWISP in the text, the pattern finds nothing
                // and red is set to null.
                a.setRed(extraerFragmento(texto, "([A-Za-z0-9\\-\\._ ]*(NET|iWISP)[A-Za-z0-9\\-\\._ ]*)"));
            }

            // 🧩 Buscar firmware que empiece por XW., WA., XM. o AF.
            if (texto.contains("XW.") || texto.contains("WA.") || texto.contains("XM.") || texto.contains("AF.")) {
                // The lazy 10 to 40 characters must be followed by a space, so firmware at the
                // very end of the trimmed text is not captured.
                a.setFirmware(extraerFragmento(texto, "(XW\\.|WA\\.|XM\\.|AF\\.).{10,40}? "));
            }

            // 🧠 Buscar nombre probable (si no aparece como modelo)
            Pattern patronNombre = Pattern.compile("([A-ZÁÉÍÓÚ][a-záéíóú]+\\s+[A-ZÁÉÍÓÚa-záéíóú]+(?:\\s+[A-ZÁÉÍÓÚa-záéíóú]+)*)");
            Matcher m = patronNombre.matcher(texto);
            if (m.find()) {
                String nombre = m.group(1).trim();
                if (!nombre.contains("Lite") && !nombre.contains("Beam")) {
                    a.setNombre(nombre);
                }
            }

            // 🔢 Buscar MAC
            Pattern macPat = Pattern.compile("([0-9A-Fa-f]{2}(:|-)){5}[0-9A-Fa-f]{2}");
            Matcher macM = macPat.matcher(texto);
            if (macM.find()) {
                a.setMac(macM.group().replace('-', ':'));
            }

        } catch (Exception e) {
            System.err.println("Error parseando paquete: " + e.getMessage());
        }

        return a;
    }

    private static String filtrarTextoLegible(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            // Masking maps the byte to 0 to 255; only 32 to 126 are kept, and everything else
            // becomes a space, which the later collapse merges.
            int v = (b & 0xFF);
            if (v >= 32 && v <= 126) sb.append((char) v);
            else sb.append(' ');
        }
        return sb.toString().replaceAll("\\s{2,}", " ").trim();
    }

    private static String extraerFragmento(String texto, String regex) {
        Matcher m = Pattern.compile(regex).matcher(texto);
        return m.find() ? m.group(0).trim() : null;
    }
}
