/*
 * Exercises the clients list window vitaClientes and the screens it opens. Fixture rows are
 * created with raw SQL, then its buttons, menu items and row cells are pressed as a user would.
 * Shared zones, packages, a service and a router row are inserted once in datos; cliente and pago
 * add clients and payments that point to them. Clicks and field edits go through Dialogos.enEdt,
 * private components are reached by field name with Apoyo.campo, and the view shown is read from
 * PANEL_iWISP.panelDinamico. A window listener installed once selects the item named in eleccion
 * in a dialog's combo as the dialog opens.
 */
package iwisp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import AUXILIARES.PanelBotones;

import NUCLEO.Conexion;

import iWISP_PANEL.CAJA;
import iWISP_PANEL.PANEL_iWISP;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.sql.Connection;
import java.time.LocalDate;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Supplier;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.jfree.chart.ChartPanel;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import syveRo.nuevoCliente;
import syveRo.vistaDetalles;
import syveRo.vistaEditarCliente;
import syveRo.vistaPerfilCliente;
import syveRo.vistaReportes;
import syveRo.vitaClientes;

/** The clients list, home of the main window, and its screens: edit, profile, details, fault tickets, PDFs, cash desk. */
class ClientesTest {

    /** Part of every IP used here, so runs sharing the router stand-in do not meet. */
    static final int U = ThreadLocalRandom.current().nextInt(1, 250);
    static long zona, zona2, paquete, paquete2, servicio, router;
    /** The item to pick in the combo of the next picker dialog (before Dialogos answers OK). */
    static volatile String eleccion;

    @BeforeAll
    static void datos() {
        // Each name ends in " CL", like every row this class creates.
        zona = Apoyo.sql("INSERT INTO antenasap (nombre, modelo, usuario) VALUES ('Zona A CL', 'LBE', 'admin')");
        zona2 = Apoyo.sql("INSERT INTO antenasap (nombre, modelo, usuario) VALUES ('Zona B CL', 'LBE', 'admin')");
        paquete = Apoyo.sql("INSERT INTO paquetes (nombre, velocidad, precio) VALUES ('Plan 10M CL', '10M', 300)");
        paquete2 = Apoyo.sql("INSERT INTO paquetes (nombre, velocidad, precio) VALUES ('Plan 50M CL', '50M', 600)");
        servicio = Apoyo.sql("INSERT INTO serviciosplataforma (nombre, descripcion, precio) VALUES ('Disney CL', 'x', 90)");
        router = Apoyo.sql("INSERT INTO credenciales_microtik (nombre, ip, username, password, port) VALUES ('Torre CL', '127.0.0.1', 'admin', 'admin', 8728)");
        // A bare JPanel replaces the main window's content panel, so the views the tests open land
        // there and vista() can read them without the main window.
        PANEL_iWISP.panelDinamico = new JPanel();
        // Acts only on WINDOW_OPENED of a Dialog while eleccion is set. combo != null lets dialogs
        // without a combo pass. The loop has no break, so if names were duplicated the last match
        // would be selected.
        Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
            if (e.getID() == WindowEvent.WINDOW_OPENED && e.getSource() instanceof Dialog d && eleccion != null) {
                JComboBox<?> combo = Dialogos.buscar(d, JComboBox.class);
                for (int i = 0; combo != null && i < combo.getItemCount(); i++) {
                    if (combo.getItemAt(i).toString().equals(eleccion)) combo.setSelectedIndex(i);
                }
            }
        }, AWTEvent.WINDOW_EVENT_MASK);
    }

    @BeforeEach
    void antes() {
        Dialogos.instalar();
        Dialogos.limpiar();
    }

    static long cliente(String nombre) {
        // Returns the new client's id. Every client has cut day 5, tipo_conexion 1 and the text
        // 'nota', which the edit screen shows as notes.
        return Apoyo.sql("INSERT INTO clientes (nombre, telefono, direccion, id_paquete, ip_cliente, dia_corte, estado, id_antena_ap,"
                + " id_servicio_plataforma, id_microtik, tipo_conexion, doc_identificacion_nombre, mac_address) VALUES"
                + " (?, '5550001111', 'Calle 1', ?, ?, 5, 'Activo', ?, ?, ?, 1, 'nota', '')",
                nombre, paquete, "10.6." + ThreadLocalRandom.current().nextInt(1, 250) + "." + U, zona, servicio, router);
    }

    /**
     * One payment of 390 with a discount of 10, whose proximo_pago is today shifted by diasProximo
     * days. 0 makes it due today; -40 makes it overdue, which the list shows as "1 mes".
     */
    static void pago(long id, String metodo, int diasProximo) {
        Apoyo.sql("INSERT INTO pagos (id_cliente, id_usuario, nombre, monto, descuento, metodo_pago, cantidad, cambio, proximo_pago)"
                + " VALUES (?, 1, 'x', 390, 10, ?, 1, 0, DATE_ADD(CURDATE(), INTERVAL ? DAY))", id, metodo, diasProximo);
    }

    /**
     * Builds the component on the event thread and hands it back. The one-slot array carries the
     * result out of the lambda, and the unchecked cast holds because r[0] comes from a Supplier of
     * T.
     */
    static <T> T crear(Supplier<T> s) {
        Object[] r = new Object[1];
        Dialogos.enEdt(() -> r[0] = s.get());
        @SuppressWarnings("unchecked")
        T t = (T) r[0];
        return t;
    }

    /**
     * Opened as user "admin" with id 1; the 1 is read back as idUser at 874.
     */
    static vitaClientes lista() {
        return crear(() -> new vitaClientes("admin", 1));
    }

    /** Searches the list for that text with BUSCAR and clicks the first row found. */
    static JTable buscar(vitaClientes v, String texto) {
        // The table is taken before the search so that the same instance is clicked afterwards.
        JTable t = Apoyo.campo(v, "tablaClientes");
        Dialogos.enEdt(() -> {
            ((JTextField) Apoyo.campo(v, "entryNombreBuscar")).setText(texto);
            Apoyo.boton(v, "BUSCAR").doClick();
        });
        // A single click on the first row found, so later actions that act on the clicked client
        // see this result.
        clic(t, 0, 1);
        return t;
    }

    /** A mouse click (clicks = 2: the second click of a double click) on the row's name cell. */
    static void clic(JTable t, int fila, int clicks) {
        // Column 1 holds the name; the point 5 px inside the cell rectangle lands within that
        // cell.
        Rectangle r = t.getCellRect(fila, 1, true);
        Dialogos.enEdt(() -> {
            // Pressed, released and clicked are sent in the order a real click produces them, each
            // with the same click count.
            for (int id : new int[]{MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
                t.dispatchEvent(new MouseEvent(t, id, 0, InputEvent.BUTTON1_DOWN_MASK, r.x + 5, r.y + 5, clicks, false, MouseEvent.BUTTON1));
            }
        });
    }

    /** Clicks one of the four buttons of the row's "Acciones" cell. */
    static void botonFila(JTable t, int fila, int boton) {
        Dialogos.enEdt(() -> {
            // Starting an edit on column 8 makes the table install its editor, a PanelBotones,
            // whose buttons can then be clicked. Button 1 is profile, 2 edit, 3 delete, and any
            // other value cobrar.
            t.editCellAt(fila, 8);
            PanelBotones p = (PanelBotones) t.getEditorComponent();
            (boton == 1 ? p.btnPerfil : boton == 2 ? p.btnEditar : boton == 3 ? p.btnEliminar : p.btnCobrar).doClick();
        });
    }

    /**
     * item is the JMenuItem's field name, such as "editar" or "caja".
     */
    static void menu(vitaClientes v, String item) {
        Dialogos.enEdt(() -> ((JMenuItem) Apoyo.campo(v, item)).doClick());
    }

    static void pulsar(Component c, String boton) {
        Dialogos.enEdt(() -> Apoyo.boton(c, boton).doClick());
    }

    /** The view the main window shows now. */
    static Component vista() {
        // Index 0 is read, so after removeAll the next view shown is the one returned. On an empty
        // panel this throws.
        return PANEL_iWISP.panelDinamico.getComponent(0);
    }

    static String texto(Object vista, String campo) {
        Object c = Apoyo.campo(vista, campo);
        // Any other component type ends in a ClassCastException.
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

    /** The view row whose column 0 holds that id, or -1. */
    static int fila(JTable tabla, long id) {
        for (int i = 0; i < tabla.getRowCount(); i++) {
            // Cells may hold Integer or Long; comparing longValue lets them match the long ids
            // returned by Apoyo.sql.
            if (((Number) tabla.getValueAt(i, 0)).longValue() == id) return i;
        }
        return -1;
    }

    static long id(JTable t, int fila) {
        return ((Number) t.getValueAt(fila, 0)).longValue();
    }

    @Test
    void listaPaginaBuscaYFiltra() {
        long zonaL = Apoyo.sql("INSERT INTO antenasap (nombre, modelo, usuario) VALUES ('Zona L CL', 'LBE', 'admin')");
        // 55 clients with phones 5557770010 to 5557770064. The first three get zone L, so page one
        // is full and at least five spill onto page two.
        for (int i = 0; i < 55; i++) {
            Apoyo.sql("INSERT INTO clientes (nombre, telefono, id_paquete, dia_corte, tipo_conexion, estado, id_antena_ap) VALUES (?, ?, ?, 7, 0, 'Activo', ?)",
                    "Lista " + i + " CL", "55577700" + (10 + i), paquete, i < 3 ? zonaL : zona);
        }
        vitaClientes v = lista();
        JTable t = Apoyo.campo(v, "tablaClientes");
        // The list shows 50 rows per page.
        assertEquals(50, t.getRowCount());
        long primero = Apoyo.cuenta("SELECT MIN(id) FROM clientes");
        assertEquals(primero, id(t, 0));
        pulsar(v, "SIGUIENTE");
        // The next page starts at the 51st client by id, which is what OFFSET 50 selects.
        assertEquals(Apoyo.cuenta("SELECT id FROM clientes ORDER BY id LIMIT 1 OFFSET 50"), id(t, 0));
        pulsar(v, "ATRAS");
        assertEquals(primero, id(t, 0));

        // "5557770012" is the phone of i = 2, so the one row found is "Lista 2 CL".
        buscar(v, "5557770012");
        assertEquals(1, t.getRowCount());
        // Columns 1 to 7 are name, state, package, connection, cut day, status and debt.
        // tipo_conexion 0 is shown as "Fibra", and no payments give "$ 0.00".
        assertEquals("Lista 2 CL|Activo|Plan 10M CL|Fibra|7|Al corriente|$ 0.00",
                String.join("|", java.util.stream.IntStream.range(1, 8).mapToObj(c -> String.valueOf(t.getValueAt(0, c))).toList()));
        JTextField campo = Apoyo.campo(v, "entryNombreBuscar");
        // Enter on a field holding only spaces leaves "Lista 2 CL" in the first row.
        Dialogos.enEdt(() -> {
            campo.setText("  ");
            campo.postActionEvent();
        });
        assertEquals("Lista 2 CL", t.getValueAt(0, 1));
        Dialogos.enEdt(() -> {
            // The search ignores case and runs on Enter. It returns one row even though "Lista 40
            // CL" to "Lista 49 CL" also begin with "lista 4".
            campo.setText("lista 4 cl");
            campo.postActionEvent();
        });
        assertEquals(1, t.getRowCount());
        assertEquals("Lista 4 CL", t.getValueAt(0, 1));

        Dialogos.enEdt(() -> {
            // The zone filter returns exactly the three clients of zone L, in id order.
            elegir(Apoyo.campo(v, "comboLocalidades"), "Zona L CL");
            Apoyo.boton(v, "FILTRAR").doClick();
        });
        assertEquals(3, t.getRowCount());
        for (int i = 0; i < 3; i++) assertEquals("Lista " + i + " CL", t.getValueAt(i, 1));
    }

    @Test
    void extraMuestraVencimientosDeHoyYAdeudos() {
        long hoy = cliente("Hoy Vence CL"), deudor = cliente("Deudor Extra CL");
        // Due today for one client, and 40 days past due for the other.
        pago(hoy, "Efectivo", 0);
        pago(deudor, "Efectivo", -40);
        vitaClientes v = lista();
        // jTable2 lists only today's due dates and tablaAdeudos only overdue clients, so each
        // client appears in exactly one of them.
        JTable vencen = Apoyo.campo(v, "jTable2"), adeudos = Apoyo.campo(v, "tablaAdeudos");
        assertTrue(fila(vencen, hoy) >= 0);
        assertEquals(-1, fila(vencen, deudor));
        assertTrue(fila(adeudos, deudor) >= 0);
        assertEquals(-1, fila(adeudos, hoy));

        JTable t = buscar(v, "Deudor Extra CL");
        // The status column of a client 40 days overdue starts with "1 mes", and the debt column
        // is no longer zero.
        assertTrue(t.getValueAt(0, 6).toString().startsWith("1 mes"), t.getValueAt(0, 6).toString());
        assertFalse("$ 0.00".equals(t.getValueAt(0, 7)));
    }

    @Test
    void nuevoYEditarAbrenSusPantallasYEditarGuarda() {
        vitaClientes v = lista();
        pulsar(v, "NUEVO");
        // NUEVO opens a separate nuevoCliente window, which is disposed at once so it does not
        // stay open.
        nuevoCliente nuevo = Apoyo.ventana(nuevoCliente.class);
        assertNotNull(nuevo);
        nuevo.dispose();

        long id = cliente("Elena Editar CL");
        Apoyo.sql("INSERT INTO datos_tecnicos_cliente (id_cliente, wifi_ssid, wifi_password) VALUES (?, 'RedElena', 'clave1')", id);
        JTable t = buscar(v, "Elena Editar CL");
        // EDITAR acts on the client clicked by buscar, and the view it shows carries that client's
        // id.
        pulsar(v, "EDITAR");
        assertEquals((int) id, (int) Apoyo.campo(vista(), "id"));
        // The panel is cleared so the next view lands at index 0 and the instanceof check sees the
        // view the menu opened.
        Dialogos.enEdt(PANEL_iWISP.panelDinamico::removeAll);
        menu(v, "editar");
        assertTrue(vista() instanceof vistaEditarCliente);
        Dialogos.enEdt(PANEL_iWISP.panelDinamico::removeAll);
        botonFila(t, 0, 2);
        vistaEditarCliente e = (vistaEditarCliente) vista();
        assertEquals("Elena Editar CL", texto(e, "nombre"));
        assertEquals("nota", texto(e, "notas"));
        assertEquals("RedElena", texto(e, "wifiNombre"));
        assertEquals("Plan 10M CL", ((JComboBox<?>) Apoyo.campo(e, "paquete")).getSelectedItem().toString());
        assertEquals("Zona A CL", ((JComboBox<?>) Apoyo.campo(e, "localidad")).getSelectedItem().toString());
        // The day combo holds Integer items, so the check compares with 5 and not "5".
        assertEquals(5, ((JComboBox<?>) Apoyo.campo(e, "dia")).getSelectedItem());

        Dialogos.enEdt(() -> {
            ((JTextField) Apoyo.campo(e, "nombre")).setText("Elena Editada CL");
            ((JTextField) Apoyo.campo(e, "telefono")).setText("5559998888");
            ((JTextField) Apoyo.campo(e, "direccion")).setText("Calle 2");
            ((JTextField) Apoyo.campo(e, "direccionIP")).setText("10.9.0.2");
            ((JTextField) Apoyo.campo(e, "direccionMAC")).setText("BB:BB:BB:BB:BB:02");
            ((JTextField) Apoyo.campo(e, "rfid")).setText("RF123");
            ((JTextField) Apoyo.campo(e, "wifiNombre")).setText("RedNueva");
            ((JTextField) Apoyo.campo(e, "wifiPassword")).setText("clave2");
            ((JTextArea) Apoyo.campo(e, "notas")).setText("nota nueva");
            // Zone and package are changed; service and router are not, and keep their original
            // ids at 703.
            elegir(Apoyo.campo(e, "localidad"), "Zona B CL");
            elegir(Apoyo.campo(e, "paquete"), "Plan 50M CL");
            ((JComboBox<?>) Apoyo.campo(e, "dia")).setSelectedItem(20);
            ((JComboBox<?>) Apoyo.campo(e, "conexion")).setSelectedItem("Fibra");
            ((JComboBox<?>) Apoyo.campo(e, "estado")).setSelectedItem("Suspendido");
            Apoyo.boton(e, "ACTUALIZAR").doClick();
        });
        Dialogos.esperarTexto("Cliente actualizado", 3000);
        // "Fibra" is stored as tipo_conexion 0, replacing the 1 the client was created with.
        assertEquals(1L, Apoyo.cuenta("SELECT COUNT(*) FROM clientes WHERE id = ? AND nombre = 'Elena Editada CL' AND telefono = '5559998888'"
                + " AND direccion = 'Calle 2' AND ip_cliente = '10.9.0.2' AND mac_address = 'BB:BB:BB:BB:BB:02' AND uid_rfid = 'RF123'"
                + " AND doc_identificacion_nombre = 'nota nueva' AND id_antena_ap = ? AND id_paquete = ? AND id_servicio_plataforma = ?"
                + " AND id_microtik = ? AND dia_corte = 20 AND tipo_conexion = 0 AND estado = 'Suspendido'", id, zona2, paquete2, servicio, router));
        // Name and password of the WiFi are joined into one value so a single query checks both.
        assertEquals("RedNueva:clave2", Apoyo.valor("SELECT CONCAT(wifi_ssid, ':', wifi_password) FROM datos_tecnicos_cliente WHERE id_cliente = ?", id));

        // REGRESAR brings the list back as the shown view.
        pulsar(e, "REGRESAR");
        assertTrue(vista() instanceof vitaClientes);
    }

    /**
     * Sends an address-list print for the client's IP on list corte through Simuladores.router; a
     * non-empty answer means the IP is blocked.
     */
    static boolean enCorte(long id) {
        String ip = (String) Apoyo.valor("SELECT ip_cliente FROM clientes WHERE id = ?", id);
        return !Simuladores.router("/ip/firewall/address-list/print where address=" + ip + " and list=corte").isEmpty();
    }

    static String estado(long id) {
        return (String) Apoyo.valor("SELECT estado FROM clientes WHERE id = ?", id);
    }

    @Test
    void suspenderDesdeEditarYSuspenderActivarDesdeElMenu() {
        // Called before any router command in this test.
        Simuladores.iniciar();
        // suspenderSeleccionados closes the shared connection as soon as its dialog (closed at
        // once by Dialogos) returns, while its worker still uses it; keep it open.
        Connection real = Conexion.getConnection();
        // Apoyo.fijar puts in Conexion's conexion field a proxy that ignores close and forwards
        // every other Connection call to the real one. InvocationTargetException is unwrapped, so
        // callers get the exception the real connection threw.
        Apoyo.fijar(Conexion.class, "conexion", Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Connection.class}, (p, m, a) -> {
            if (m.getName().equals("close")) return null;
            try {
                return m.invoke(real, a);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }));
        long uno = cliente("Sara Suspender CL"), dos = cliente("Susana Menu CL");
        vistaEditarCliente e = crear(() -> new vistaEditarCliente((int) uno, "admin", 1));
        // The progress dialog stays open until the router took the block, as a user sees it.
        AWTEventListener espera = ev -> {
            if (ev.getID() == WindowEvent.WINDOW_OPENED && ev.getSource() instanceof Dialog d && d.getTitle().startsWith("Bloqueando")) {
                // The listener runs as the dialog opens, so the wait keeps it open until the state
                // reads Suspendido or 20000 ms pass.
                Dialogos.esperar(() -> "Suspendido".equals(estado(uno)), 20000);
            }
        };
        Toolkit.getDefaultToolkit().addAWTEventListener(espera, AWTEvent.WINDOW_EVENT_MASK);
        pulsar(e, "SUSPENDER");
        // Removed right away so the later "Bloqueando" dialogs from the menu are not held.
        Toolkit.getDefaultToolkit().removeAWTEventListener(espera);
        Dialogos.esperarTexto("Cliente bloqueado por IP correctamente", 20000);
        assertTrue(enCorte(uno));
        // ACTUALIZAR afterwards keeps the suspension, and stores no WiFi for a client that has none.
        assertEquals("Suspendido", ((JComboBox<?>) Apoyo.campo(e, "estado")).getSelectedItem());
        pulsar(e, "ACTUALIZAR");
        Dialogos.esperarTexto("Cliente actualizado", 3000);
        assertEquals("Suspendido", estado(uno));
        // A client that never had WiFi data still has no row after ACTUALIZAR.
        assertEquals(0L, Apoyo.cuenta("SELECT COUNT(*) FROM datos_tecnicos_cliente WHERE id_cliente = ?", uno));

        vitaClientes v = lista();
        buscar(v, "Susana Menu CL");
        // desactivar acts on the client found by buscar.
        menu(v, "desactivar");
        Dialogos.esperarTexto("Proceso de suspensión completado", 20000);
        assertEquals("Suspendido", estado(dos));
        assertTrue(enCorte(dos));
        // activar undoes the suspension: the state returns to Activo and the IP leaves the corte
        // list.
        menu(v, "activar");
        Dialogos.esperarTexto("Activación completada", 20000);
        assertEquals("Activo", estado(dos));
        assertFalse(enCorte(dos));
    }

    @Test
    void eliminarBorraLosSeleccionadosSoloTrasConfirmar() {
        long uno = cliente("Uno Borrar CL"), dos = cliente("Dos Borrar CL");
        vitaClientes v = lista();
        // "Borrar CL" matches both clients, which are then both selected.
        JTable t = buscar(v, "Borrar CL");
        Dialogos.enEdt(() -> t.setRowSelectionInterval(0, 1));
        // The first press, answered with option 1, deletes nothing. The second deletes both, so
        // the answer set here covered only the first confirmation.
        Dialogos.responder(1);
        pulsar(v, "ELIMINAR");
        assertEquals(2L, Apoyo.cuenta("SELECT COUNT(*) FROM clientes WHERE id IN (?, ?)", uno, dos));
        pulsar(v, "ELIMINAR");
        assertEquals(0L, Apoyo.cuenta("SELECT COUNT(*) FROM clientes WHERE id IN (?, ?)", uno, dos));
        assertTrue(Dialogos.vio("Registros eliminados con exito!"));
    }

    @Test
    void exportarTablaYReporteEscribenSusPdf() throws Exception {
        long id = cliente("Rita Reporte CL");
        pago(id, "Transferencia", -5);
        String home = System.getProperty("user.home");
        File tmp = Files.createTempDirectory("home").toFile();
        // user.home points at a temporary directory so the PDFs land under tmp/Documentos. The
        // finally block restores it even when an assertion fails.
        System.setProperty("user.home", tmp.getPath());
        try {
            vitaClientes v = lista();
            buscar(v, "Rita Reporte CL");
            pulsar(v, "EXPORTAR TABLA");
            pulsar(v, "REPORTE");
            File carpeta = new File(tmp, "Documentos/iWISP Comprobantes");
            // File names end in LocalDate.now(), the ISO form yyyy-MM-dd.
            assertTrue(pdf(new File(carpeta, "Reporte_clientes_" + LocalDate.now() + ".pdf")).contains("Rita Reporte CL"));
            String reporte = pdf(new File(carpeta, "Reporte_cliente_" + id + "_" + LocalDate.now() + ".pdf"));
            assertTrue(reporte.contains("Rita Reporte CL") && reporte.contains("Plan 10M CL") && reporte.contains("Transferencia"), reporte);
            // The total paid is the single payment's amount of 390.
            assertTrue(reporte.contains("Total pagado: $ 390"), reporte);
        } finally {
            System.setProperty("user.home", home);
        }
    }

    /**
     * Only page 1's text is read. The reader is closed in finally, whether or not extraction
     * succeeds.
     */
    static String pdf(File f) throws Exception {
        PdfReader r = new PdfReader(f.getPath());
        try {
            return new PdfTextExtractor(r).getTextFromPage(1);
        } finally {
            r.close();
        }
    }

    @Test
    void detallesYPerfilSeAbrenConPagosAdeudosYGraficas() {
        long id = cliente("Pablo Perfil CL");
        // 40 days overdue gives exactly one debt row for this client.
        pago(id, "Efectivo", -40);
        vitaClientes v = lista();
        JTable t = buscar(v, "Pablo Perfil CL");
        pulsar(v, "DETALLES");
        vistaDetalles d = (vistaDetalles) vista();
        JTable pagos = Apoyo.campo(d, "tablaPagos"), adeudos = Apoyo.campo(d, "tablaAdeudos");
        assertEquals(1, pagos.getRowCount());
        assertEquals("MP Efectivo", pagos.getValueAt(0, 3));
        assertEquals(1, adeudos.getRowCount());
        // The debt table's first column holds the client id as an Integer.
        assertEquals((int) id, adeudos.getValueAt(0, 0));

        // The menu's detalles opens a view that shows the client's name in lblNombre.
        menu(v, "detalles");
        assertEquals("Pablo Perfil CL", texto(vista(), "lblNombre"));
        Dialogos.enEdt(PANEL_iWISP.panelDinamico::removeAll);
        botonFila(t, 0, 1);
        vistaPerfilCliente p = (vistaPerfilCliente) vista();
        assertEquals("Plan 10M CL", texto(p, "lblPaquete"));
        // Built from the same overdue payment that gives one month of debt.
        assertTrue(texto(p, "lblDeudaTotal").contains("Debes 1 meses"), texto(p, "lblDeudaTotal"));
        for (String panel : new String[]{"panelMetodos", "panelFinanzas"}) {
            // Both chart panels must hold a ChartPanel as their first component.
            assertTrue(((JPanel) Apoyo.campo(p, panel)).getComponent(0) instanceof ChartPanel);
        }
    }

    @Test
    void fallaSeBuscaGuardaListaYResuelve() {
        long id = cliente("Fabiola Falla CL");
        vitaClientes v = lista();
        buscar(v, "Fabiola Falla CL");
        // ERROR FLL opens the fault screen with the selected client's name filled in.
        pulsar(v, "ERROR FLL");
        vistaReportes r = (vistaReportes) vista();
        assertEquals("Fabiola Falla CL", texto(r, "entryNombre"));
        JTable tabla = Apoyo.campo(r, "tablaFallas");
        // Enter on a lowercase, partial name looks the client up and fills in both the id and the
        // full name.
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
        // The ticket is saved as Pendiente with the chosen category and text.
        Number ticket = (Number) Apoyo.valor("SELECT id FROM tickets WHERE id_cliente = ? AND categoria = 'Conexión lenta'"
                + " AND descripcion = 'Lento por la tarde CL' AND estado = 'Pendiente'", id);
        assertNotNull(ticket);
        int f = fila(tabla, ticket.longValue());
        assertEquals("Fabiola Falla CL", tabla.getValueAt(f, 1));

        Dialogos.enEdt(() -> {
            // RESUELTO acts on the selected row. It sets the state and a closing date in the
            // database and refreshes column 4 of the table.
            tabla.setRowSelectionInterval(f, f);
            Apoyo.boton(r, "RESUELTO").doClick();
        });
        assertEquals(1L, Apoyo.cuenta("SELECT COUNT(*) FROM tickets WHERE id = ? AND estado = 'Resuelto' AND fecha_cierre IS NOT NULL", ticket));
        assertEquals("Resuelto", tabla.getValueAt(fila(tabla, ticket.longValue()), 4));
        pulsar(r, "REGRESAR");
        // REGRESAR shows a view carrying idUser 1, the user the list was opened with.
        assertEquals(1, (int) Apoyo.campo(vista(), "idUser"));
    }

    @Test
    void elMenuAsignaZonaPaqueteYDiaALosSeleccionados() {
        long uno = cliente("Uno Asigna CL"), dos = cliente("Dos Asigna CL");
        vitaClientes v = lista();
        // Each step holds a menu item's field name and the value the window listener selects. "20"
        // is matched through toString, so it works whatever item type the day combo holds.
        String[][] pasos = {{"localidades", "Zona B CL"}, {"paquete", "Plan 50M CL"}, {"dias", "20"}};
        try {
            for (String[] paso : pasos) {
                // each step reloads the whole list, so the two clients are searched again
                JTable t = buscar(v, "Asigna CL");
                Dialogos.enEdt(() -> t.setRowSelectionInterval(0, 1));
                eleccion = paso[1];
                menu(v, paso[0]);
            }
        } finally {
            // Reset in finally so the listener leaves the dialogs of later tests alone.
            eleccion = null;
        }
        // All three changes must be stored for both clients.
        assertEquals(2L, Apoyo.cuenta("SELECT COUNT(*) FROM clientes WHERE id IN (?, ?) AND id_antena_ap = ? AND id_paquete = ? AND dia_corte = 20",
                uno, dos, zona2, paquete2));
    }

    @Test
    void cobrarAbreLaCajaDelClienteElegido() {
        long id = cliente("Carla Cobro CL");
        vitaClientes v = lista();
        menu(v, "caja");
        // caja with no client chosen only shows the prompt.
        assertTrue(Dialogos.vio("Primero selecciona un elemento"));

        JTable t = buscar(v, "Carla Cobro CL");
        // A double click on the row opens the cash desk for that client.
        clic(t, 0, 2);
        cerrarCaja(id);
        menu(v, "caja");
        cerrarCaja(id);
        // Button 4 of the row's Acciones cell is cobrar.
        botonFila(t, 0, 4);
        cerrarCaja(id);
    }

    /** Checks that a CAJA is showing for that client, and closes it. */
    static void cerrarCaja(long id) {
        // Apoyo.ventana finds the open CAJA window, and its idCliente must match the client. It is
        // disposed on the event thread so the next check finds a new window.
        CAJA c = Apoyo.ventana(CAJA.class);
        assertNotNull(c);
        assertEquals((int) id, (int) Apoyo.campo(c, "idCliente"));
        Dialogos.enEdt(c::dispose);
    }
}
