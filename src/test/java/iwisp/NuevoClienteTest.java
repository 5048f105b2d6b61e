/*
 * Tests the new-client window and the locality, package and cut-day pickers against rows inserted
 * once before all tests. The window is built and driven on the event thread through
 * Dialogos.enEdt, with Apoyo.campo reading its private fields by name and Apoyo.boton finding its
 * buttons. The combos are expected to list the inserted rows, and saving is expected to store the
 * ids of the items chosen.
 */
package iwisp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MODELOS.SelectorDiasCorte;
import MODELOS.SelectorLocalidad;
import MODELOS.SelectorPaquetes;

import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import syveRo.nuevoCliente;

/** The new-client window and the pickers, filled from the database. */
class NuevoClienteTest {

    /**
     * Generated ids of the zone, package, platform service and router rows, set once in datos and
     * shared by both tests.
     */
    static long zona, paquete, servicio, router;

    @BeforeAll
    static void datos() {
        zona = Apoyo.sql("INSERT INTO antenasap (nombre, modelo, usuario) VALUES ('Zona Norte NC', 'LBE', 'admin')");
        paquete = Apoyo.sql("INSERT INTO paquetes (nombre, velocidad, precio) VALUES ('Plan 20M NC', '20M', 350)");
        servicio = Apoyo.sql("INSERT INTO serviciosplataforma (nombre, descripcion, precio) VALUES ('Netflix NC', 'streaming', 99)");
        router = Apoyo.sql("INSERT INTO credenciales_microtik (nombre, ip, username, password, port) VALUES ('Torre NC', '127.0.0.1', 'admin', 'x', 8728)");
    }

    @BeforeEach
    void antes() {
        Dialogos.instalar();
        Dialogos.limpiar();
    }

    @Test
    void guardarInsertaElClienteConLosIdsElegidos() throws Exception {
        nuevoCliente[] ventana = new nuevoCliente[1];
        // The one-element array carries the window out of the lambda, which cannot assign a local
        // variable.
        Dialogos.enEdt(() -> ventana[0] = new nuevoCliente(1));
        nuevoCliente v = ventana[0];
        JComboBox<?> dias = Apoyo.campo(v, "dia");
        // The cut-day combo holds days 1 to 30 as Integer items, the first being 1.
        assertEquals(30, dias.getItemCount());
        assertEquals(1, dias.getItemAt(0));

        Map<String, String> elegir = Map.of("localidad", "Zona Norte NC", "paquete", "Plan 20M NC",
                "servicios", "Netflix NC", "mikrotik", "Torre NC");
        Dialogos.enEdt(() -> {
            // Map.of has no fixed iteration order, which does not matter here since each combo is
            // set on its own.
            elegir.forEach((combo, nombre) -> elegirPorNombre(Apoyo.campo(v, combo), nombre));
            ((JComboBox<?>) Apoyo.campo(v, "dia")).setSelectedItem(15);
            ((JTextField) Apoyo.campo(v, "nombre")).setText("Ana Antena NC");
            ((JTextField) Apoyo.campo(v, "direccionIP")).setText("10.0.0.7");
            // The first save keeps the default connection type, which is stored as 1; the second
            // switches to "Fibra" and a new name, keeping every other choice, and is stored as 0.
            Apoyo.boton(v.getContentPane(), "GUARDAR").doClick();
            ((JComboBox<?>) Apoyo.campo(v, "conexion")).setSelectedItem("Fibra");
            ((JTextField) Apoyo.campo(v, "nombre")).setText("Fabio Fibra NC");
            Apoyo.boton(v.getContentPane(), "GUARDAR").doClick();
        });
        v.dispose();
        // The window is disposed before the success dialog is awaited.
        Dialogos.esperarTexto("Cliente registrados!", 2000);

        // Exactly one row must match the name with every chosen id, cut day 15, the typed IP,
        // connection type 1 and estado 'Activo'.
        assertEquals(1L, Apoyo.cuenta("SELECT COUNT(*) FROM clientes WHERE nombre = 'Ana Antena NC' AND id_antena_ap = ? AND id_paquete = ?"
                + " AND id_servicio_plataforma = ? AND id_microtik = ? AND dia_corte = 15 AND ip_cliente = '10.0.0.7'"
                + " AND tipo_conexion = 1 AND estado = 'Activo'", zona, paquete, servicio, router));
        assertEquals(0, ((Number) Apoyo.valor("SELECT tipo_conexion FROM clientes WHERE nombre = 'Fabio Fibra NC'")).intValue());
    }

    /**
     * Selects the first item whose toString equals the name, and fails the test when no item
     * matches.
     */
    private static void elegirPorNombre(JComboBox<?> combo, String nombre) {
        for (int i = 0; i < combo.getItemCount(); i++) {
            if (combo.getItemAt(i).toString().equals(nombre)) {
                combo.setSelectedIndex(i);
                return;
            }
        }
        throw new AssertionError(nombre + " is not listed in the combo");
    }

    @Test
    void losSelectoresListanLoDeLaBaseYGuardanLaEleccion() {
        // Every picker dialog is answered with option 0: the locality list must show the inserted
        // zone and leave id 0, and the day list shows 1, 2, 3 in order and leaves day 1.
        Dialogos.responder(0);
        SelectorLocalidad localidad = new SelectorLocalidad();
        localidad.mostrarSelectorLocalidades();
        assertTrue(Dialogos.vio("Zona Norte NC"), Dialogos.todo());
        assertEquals(0, localidad.getIdLocalidad());

        Dialogos.limpiar();
        SelectorPaquetes paquetes = new SelectorPaquetes();
        paquetes.mostrarSelectorPaquetes();
        assertTrue(Dialogos.vio("Plan 20M NC"), Dialogos.todo());

        Dialogos.limpiar();
        SelectorDiasCorte dias = new SelectorDiasCorte();
        dias.mostrarSelectorDias();
        assertTrue(Dialogos.vio("1|2|3|"), Dialogos.todo());
        assertEquals(1, dias.getDia());
    }
}
