package iwisp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.Supplier;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jfree.chart.ChartPanel;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import syveRo.vistaDetalles;
import syveRo.vistaEditarCliente;
import syveRo.vistaPerfilCliente;
import syveRo.vistaReportes;

/** The clients list and its screens: edit, profile, details, fault tickets. */
class ClientesTest {

    static long zona, zona2, paquete, paquete2, servicio, router;

    @BeforeAll
    static void datos() {
        zona = Apoyo.sql("INSERT INTO antenasap (nombre, modelo, usuario) VALUES ('Zona A CL', 'LBE', 'admin')");
        zona2 = Apoyo.sql("INSERT INTO antenasap (nombre, modelo, usuario) VALUES ('Zona B CL', 'LBE', 'admin')");
        paquete = Apoyo.sql("INSERT INTO paquetes (nombre, velocidad, precio) VALUES ('Plan 10M CL', '10M', 300)");
        paquete2 = Apoyo.sql("INSERT INTO paquetes (nombre, velocidad, precio) VALUES ('Plan 50M CL', '50M', 600)");
        servicio = Apoyo.sql("INSERT INTO serviciosplataforma (nombre, descripcion, precio) VALUES ('Disney CL', 'x', 90)");
        router = Apoyo.sql("INSERT INTO credenciales_microtik (nombre, ip, username, password, port) VALUES ('Torre CL', '127.0.0.1', 'admin', 'admin', 8728)");
    }

    @BeforeEach
    void antes() {
        Dialogos.instalar();
        Dialogos.limpiar();
    }

    static long cliente(String nombre) {
        return Apoyo.sql("INSERT INTO clientes (nombre, telefono, direccion, id_paquete, ip_cliente, dia_corte, estado, id_antena_ap,"
                + " id_servicio_plataforma, id_microtik, tipo_conexion, doc_identificacion_nombre, mac_address) VALUES"
                + " (?, '5550001111', 'Calle 1', ?, '10.9.0.1', 5, 'Activo', ?, ?, ?, 1, 'nota', 'AA:AA:AA:AA:AA:01')",
                nombre, paquete, zona, servicio, router);
    }

    static void pago(long id, String metodo, int diasProximo) {
        Apoyo.sql("INSERT INTO pagos (id_cliente, id_usuario, nombre, monto, descuento, metodo_pago, cantidad, cambio, proximo_pago)"
                + " VALUES (?, 1, 'x', 390, 10, ?, 1, 0, DATE_ADD(CURDATE(), INTERVAL ? DAY))", id, metodo, diasProximo);
    }

    static <T> T crear(Supplier<T> s) {
        Object[] r = new Object[1];
        Dialogos.enEdt(() -> r[0] = s.get());
        @SuppressWarnings("unchecked")
        T t = (T) r[0];
        return t;
    }

    static String texto(Object vista, String campo) {
        Object c = Apoyo.campo(vista, campo);
        return c instanceof JLabel l ? l.getText() : c instanceof JTextArea a ? a.getText() : ((JTextField) c).getText();
    }

    static void elegir(JComboBox<?> combo, String nombre) {
        for (int i = 0; i < combo.getItemCount(); i++) {
            if (combo.getItemAt(i).toString().equals(nombre)) {
                combo.setSelectedIndex(i);
                return;
            }
        }
        throw new AssertionError(nombre + " is not listed");
    }

    /** The view row whose column 0 holds that id. */
    static int fila(JTable tabla, long id) {
        for (int i = 0; i < tabla.getRowCount(); i++) {
            if (((Number) tabla.getValueAt(i, 0)).longValue() == id) return i;
        }
        throw new AssertionError("id " + id + " is not in the table");
    }

    @Test
    void editarCargaYGuardaCadaCampoYElWifi() {
        long id = cliente("Elena Editar CL");
        Apoyo.sql("INSERT INTO datos_tecnicos_cliente (id_cliente, wifi_ssid, wifi_password) VALUES (?, 'RedElena', 'clave1')", id);
        vistaEditarCliente v = crear(() -> new vistaEditarCliente((int) id, "admin", 1));

        assertEquals("Elena Editar CL", texto(v, "nombre"));
        assertEquals("10.9.0.1", texto(v, "direccionIP"));
        assertEquals("nota", texto(v, "notas"));
        assertEquals("RedElena", texto(v, "wifiNombre"));
        assertEquals("Plan 10M CL", ((JComboBox<?>) Apoyo.campo(v, "paquete")).getSelectedItem().toString());
        assertEquals("Zona A CL", ((JComboBox<?>) Apoyo.campo(v, "localidad")).getSelectedItem().toString());
        assertEquals(5, ((JComboBox<?>) Apoyo.campo(v, "dia")).getSelectedItem());

        Dialogos.enEdt(() -> {
            ((JTextField) Apoyo.campo(v, "nombre")).setText("Elena Editada CL");
            ((JTextField) Apoyo.campo(v, "telefono")).setText("5559998888");
            ((JTextField) Apoyo.campo(v, "direccion")).setText("Calle 2");
            ((JTextField) Apoyo.campo(v, "direccionIP")).setText("10.9.0.2");
            ((JTextField) Apoyo.campo(v, "direccionMAC")).setText("BB:BB:BB:BB:BB:02");
            ((JTextField) Apoyo.campo(v, "rfid")).setText("RF123");
            ((JTextField) Apoyo.campo(v, "wifiNombre")).setText("RedNueva");
            ((JTextField) Apoyo.campo(v, "wifiPassword")).setText("clave2");
            ((JTextArea) Apoyo.campo(v, "notas")).setText("nota nueva");
            elegir(Apoyo.campo(v, "localidad"), "Zona B CL");
            elegir(Apoyo.campo(v, "paquete"), "Plan 50M CL");
            ((JComboBox<?>) Apoyo.campo(v, "dia")).setSelectedItem(20);
            ((JComboBox<?>) Apoyo.campo(v, "conexion")).setSelectedItem("Fibra");
            ((JComboBox<?>) Apoyo.campo(v, "estado")).setSelectedItem("Suspendido");
            Apoyo.boton(v, "ACTUALIZAR").doClick();
        });
        Dialogos.esperarTexto("Cliente actualizado", 3000);

        assertEquals(1L, Apoyo.cuenta("SELECT COUNT(*) FROM clientes WHERE id = ? AND nombre = 'Elena Editada CL' AND telefono = '5559998888'"
                + " AND direccion = 'Calle 2' AND ip_cliente = '10.9.0.2' AND mac_address = 'BB:BB:BB:BB:BB:02' AND uid_rfid = 'RF123'"
                + " AND doc_identificacion_nombre = 'nota nueva' AND id_antena_ap = ? AND id_paquete = ? AND id_servicio_plataforma = ?"
                + " AND id_microtik = ? AND dia_corte = 20 AND tipo_conexion = 0 AND estado = 'Suspendido'", id, zona2, paquete2, servicio, router));
        assertEquals("RedNueva:clave2", Apoyo.valor("SELECT CONCAT(wifi_ssid, ':', wifi_password) FROM datos_tecnicos_cliente WHERE id_cliente = ?", id));
    }

    @Test
    void detallesYPerfilMuestranPagosAdeudosYGraficas() {
        long id = cliente("Pablo Perfil CL");
        pago(id, "Efectivo", -40);
        vistaDetalles d = crear(() -> new vistaDetalles("admin", (int) id, "Pablo Perfil CL", 1));
        JTable pagos = Apoyo.campo(d, "tablaPagos");
        JTable adeudos = Apoyo.campo(d, "tablaAdeudos");
        assertEquals(1, pagos.getRowCount());
        assertEquals("MP Efectivo", pagos.getValueAt(0, 3));
        assertEquals(1, adeudos.getRowCount());
        assertEquals((int) id, adeudos.getValueAt(0, 0));

        vistaPerfilCliente p = crear(() -> new vistaPerfilCliente("admin", (int) id, 1, "Pablo Perfil CL"));
        assertEquals("Pablo Perfil CL", texto(p, "lblNombre"));
        assertEquals("Plan 10M CL", texto(p, "lblPaquete"));
        assertTrue(texto(p, "lblDeudaTotal").contains("Debes 1 meses"), texto(p, "lblDeudaTotal"));
        for (String panel : new String[]{"panelMetodos", "panelFinanzas"}) {
            assertTrue(((JPanel) Apoyo.campo(p, panel)).getComponent(0) instanceof ChartPanel);
        }
    }

    @Test
    void fallaSeBuscaGuardaListaYResuelve() {
        long id = cliente("Fabiola Falla CL");
        vistaReportes r = crear(() -> new vistaReportes(0, "admin", null));
        JTable tabla = Apoyo.campo(r, "tablaFallas");
        Dialogos.enEdt(() -> {
            ((JTextField) Apoyo.campo(r, "entryNombre")).setText("fabiola falla");
            ((JTextField) Apoyo.campo(r, "entryNombre")).postActionEvent();
        });
        assertEquals(String.valueOf(id), texto(r, "entryIdCliente"));
        assertEquals("Fabiola Falla CL", texto(r, "entryNombre"));

        Dialogos.enEdt(() -> {
            elegir(Apoyo.campo(r, "comboCategoria"), "Conexión lenta");
            ((JTextArea) Apoyo.campo(r, "entryDescripcion")).setText("Lento por la tarde CL");
            Apoyo.boton(r, "GUARDAR").doClick();
        });
        Dialogos.esperarTexto("Boleto registrado", 3000);
        Number ticket = (Number) Apoyo.valor("SELECT id FROM tickets WHERE id_cliente = ? AND categoria = 'Conexión lenta'"
                + " AND descripcion = 'Lento por la tarde CL' AND estado = 'Pendiente'", id);
        assertNotNull(ticket);
        int f = fila(tabla, ticket.intValue());
        assertEquals("Fabiola Falla CL", tabla.getValueAt(f, 1));

        Dialogos.enEdt(() -> {
            tabla.setRowSelectionInterval(f, f);
            Apoyo.boton(r, "RESUELTO").doClick();
        });
        assertEquals(1L, Apoyo.cuenta("SELECT COUNT(*) FROM tickets WHERE id = ? AND estado = 'Resuelto' AND fecha_cierre IS NOT NULL", ticket));
        assertEquals("Resuelto", tabla.getValueAt(fila(tabla, ticket.intValue()), 4));
    }
}
