/*
 * Builds UBNT discovery replies by hand and checks the Antena that ParserUbnt.parse reads from
 * them. The address comes from the second argument, while the other fields come from the
 * '|'-separated text of the reply, and fields the text lacks are expected to stay null.
 */
package iwisp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import LORROTIX.ParserUbnt;

import MODELOS.Antena;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** An antenna read from a UBNT discovery reply. */
class ParserUbntTest {

    /**
     * The reply is one byte set to 1, three zero bytes, then the ASCII text from offset 4;
     * "router" thus becomes 10 bytes.
     */
    private static byte[] respuesta(String texto) {
        byte[] cuerpo = texto.getBytes(StandardCharsets.US_ASCII);
        byte[] datos = new byte[cuerpo.length + 4];
        datos[0] = 1;
        System.arraycopy(cuerpo, 0, datos, 4, cuerpo.length);
        return datos;
    }

    @Test
    void leeCadaCampoDeLaRespuesta() {
        // The fields come in order name, model, firmware, network, MAC; the trailing space after
        // the firmware is dropped and the MAC's hyphens become colons.
        Antena a = ParserUbnt.parse(respuesta("Juan Perez|NanoBeam M5|XW.ar934x.v6.3.6 |iWISP-NET|AA-BB-CC-DD-EE-FF"), "127.0.0.2");
        assertEquals("127.0.0.2", a.getIp());
        assertEquals("Juan Perez", a.getNombre());
        assertEquals("NanoBeam M5", a.getModelo());
        assertEquals("XW.ar934x.v6.3.6", a.getFirmware());
        assertEquals("iWISP-NET", a.getRed());
        assertEquals("AA:BB:CC:DD:EE:FF", a.getMac());

        // Fields the reply lacks stay null.
        Antena vacia = ParserUbnt.parse(respuesta("router"), "127.0.0.3");
        assertNull(vacia.getModelo());
        assertNull(vacia.getNombre());
        assertNull(vacia.getMac());
    }
}
