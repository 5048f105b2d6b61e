/*
 * Integration tests that drive the cash desk, reprint and payment tables, payment methods, manual
 * sales, cash summaries and cash-cut PDFs against the test database. Apoyo seeds and reads rows
 * and reaches private fields, and Dialogos runs code on the event thread and records the messages
 * shown. Simuladores stands in for a router. Before all tests, user.home is pointed at a local
 * folder so that generated PDFs land under docs, and a company row is ensured. Before each test,
 * dialog capture is installed and cleared. The helpers cliente and recibo create rows, caja and
 * cobrar operate a CAJA window, and editar and enTabla find table rows by their id column.
 */
package iwisp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import AUXILIARES.botones_metodos_controlador;
import AUXILIARES.botones_pago_controlador;
import AUXILIARES.botones_reimpresion_controlador;
import DorvaTix.GeneradorReportePDF;
import DorvaTix.reportePDFCaja;
import GARLERA.ConfiguracionRecibos;
import GARLERA.ImpresoraTicket;
import GARLERA.TicketVentaManual;
import GARLERA.auxiliar_config_impresora;
import GARLERA.auxiliar_printer;
import GARLERA.auxiliar_venta_manual;
import MODELOS.controlCarrito;
import MODELOS.controlDescuento;
import MODELOS.modeloUsuarios;
import NUCLEO.ACTUALIZAR_DATOS;
import NUCLEO.CONSULTA_DATOS;
import NUCLEO.DELETE_DATOS;
import NUCLEO.INSERTAR_DATOS;
import NUCLEO.nuevoInsertacion;
import ZentaLin.controladorResumen;
import dao.CorteCajaDAO;
import iWISP_PANEL.CAJA;
import iWISP_PANEL.PANEL_iWISP;
import syveRo.vistaEditarMetodo;
import syveRo.vistaReimpresion;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.io.File;
import java.time.LocalDate;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Cash desk, receipts and reprints, payment methods, the sale, cash summary and cash-cut PDFs. */
class CajaTest {

    /**
     * The message expected when a ticket is sent to print, used by several tests as the point
     * where a sale or reprint has finished.
     */
    static final String SIN_IMPRESORA = "No se encontró impresora.";
    /**
     * Folder under the redirected home where receipts, invoices and cash-cut PDFs are looked for.
     */
    static File docs;

    @BeforeAll
    static void datos() {
        // Relative to the working directory, so each run writes its documents beside the project.
        File home = new File("home-caja").getAbsoluteFile();
        docs = new File(home, "Documents/iWISP Comprobantes");
        new File(home, "Documents").mkdirs();
        // Set before any code under test builds a document path from user.home.
        System.setProperty("user.home", home.getPath());
        // Inserting only into an empty table keeps reruns from adding more company rows.
        if (Apoyo.cuenta("SELECT COUNT(*) FROM datosEmpresa") == 0) {
            Apoyo.sql("INSERT INTO datosEmpresa (nombreWisp, cp, telefono, rfc, direccion) VALUES ('WISP Prueba', '01000', '555', 'RFC1', 'Calle 1')");
        }
    }

    @BeforeEach
    void antes() {
        Dialogos.instalar();
        Dialogos.limpiar();
    }

    /**
     * Each client gets its own package priced 300 and platform service priced 50, so its monthly
     * charge is 350; the generated client id is returned.
     */
    static long cliente(String nombre, int diaCorte, String estado) {
        long paquete = Apoyo.sql("INSERT INTO paquetes (nombre, velocidad, precio) VALUES (?, '10M', 300)", "Plan " + nombre);
        long servicio = Apoyo.sql("INSERT INTO serviciosplataforma (nombre, descripcion, precio) VALUES (?, 'x', 50)", "TV " + nombre);
        return Apoyo.sql("INSERT INTO clientes (nombre, id_paquete, id_servicio_plataforma, dia_corte, estado, ip_cliente) VALUES (?,?,?,?,?, '10.9.9.9')",
                nombre, paquete, servicio, diaCorte, estado);
    }

    /**
     * Inserts a fixed receipt with total 350 for the client and returns its generated key, which
     * the reprint test treats as id_ticket.
     */
    static long recibo(long idCliente) {
        return Apoyo.sql("INSERT INTO recibos (id_cliente, nombre_cliente, plan, mes_anio, mensualidad, streaming, meses_pagados, efectivo,"
                + " subtotal, total, fecha_pago, usuario_cajero, metodo) VALUES (?, 'x', 'Plan R', '03/2025', 300, 50, 1, 400, 350, 350, CURDATE(), 'admin', 'Efectivo')", idCliente);
    }

    /** Opens the cash desk for the client with that amount received. */
    static CAJA caja(long id, String recibido) {
        // A one-slot array lets the event-thread lambda hand the new window back. Checked
        // exceptions from the constructor are rethrown unchecked.
        CAJA[] c = new CAJA[1];
        Dialogos.enEdt(() -> {
            try {
                c[0] = new CAJA("admin", 0, "Cliente " + id, 0, (int) id, 1);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            ((JTextField) Apoyo.campo(c[0], "entryRecibido")).setText(recibido);
        });
        return c[0];
    }

    static void cobrar(CAJA c) {
        // Finds the button by its text under the content pane and clicks it on the event thread.
        Dialogos.enEdt(() -> Apoyo.boton(c.getContentPane(), "COBRAR").doClick());
    }

    /** Starts editing the cell and returns the editor's component (the row's action buttons). */
    static <T> T editar(JTable tabla, int col, Object id, int colId) {
        // Cells are compared as strings, so a long id matches an Integer cell. editCellAt on the
        // action column makes the editor build the row's button panel, which is returned. A
        // missing row fails the test with AssertionError.
        for (int f = 0; f < tabla.getRowCount(); f++) {
            if (String.valueOf(tabla.getValueAt(f, colId)).equals(String.valueOf(id))) {
                tabla.editCellAt(f, col);
                @SuppressWarnings("unchecked") T t = (T) tabla.getEditorComponent();
                return t;
            }
        }
        throw new AssertionError("row " + id + " is not in the table");
    }

    /**
     * Same string match as editar, without starting an edit.
     */
    static boolean enTabla(JTable tabla, Object id, int colId) {
        for (int f = 0; f < tabla.getRowCount(); f++) if (String.valueOf(tabla.getValueAt(f, colId)).equals(String.valueOf(id))) return true;
        return false;
    }

    @Test
    void cobrarGuardaPagoConCorte30EnFebreroYReciboEImprime() {
        // Cut-off day 30, with a prior payment whose next due date is 2025-02-28.
        long id = cliente("Carla Caja", 30, "Activo");
        Apoyo.sql("INSERT INTO pagos (id_cliente, id_usuario, nombre, monto, metodo_pago, proximo_pago) VALUES (?, 1, 'Carla Caja', 350, 'Efectivo', '2025-02-28')", id);
        CAJA c = caja(id, "700");
        Dialogos.enEdt(() -> {
            ((JComboBox<?>) Apoyo.campo(c, "comboMeses")).setSelectedItem(2);
            ((JTextField) Apoyo.campo(c, "entryDescuento")).setText("20");
            ((JComboBox<?>) Apoyo.campo(c, "comboMetodo")).setSelectedItem("Transferencia");
        });
        // Two months of 350 make 700; minus the 20 discount gives 680.
        assertEquals("$ 680.00", ((JLabel) Apoyo.campo(c, "lblTotal")).getText());
        // 700 received minus the 680 total leaves 20 change.
        assertEquals("$ 20.00", ((JLabel) Apoyo.campo(c, "lblCambio")).getText());
        cobrar(c);
        Dialogos.esperarTexto(SIN_IMPRESORA, 5000);
        // Paying two months from the February due date lands on day 30 of April.
        assertTrue(Dialogos.vio("Próximo pago: 30/04/2025"), Dialogos.todo());
        // The stored payment keeps the 700 gross amount, the 20 discount, the 700 received, the 20
        // change and the chosen method.
        assertEquals(1L, Apoyo.cuenta("SELECT COUNT(*) FROM pagos WHERE id_cliente = ? AND monto = 700 AND descuento = 20 AND cantidad = 700"
                + " AND cambio = 20 AND metodo_pago = 'Transferencia' AND proximo_pago = '2025-04-30'", id));
        // The receipt is linked to the payment by barcode and carries the 680 total, 2 months, 700
        // received and the 02/2025 period taken from the previous due date.
        assertEquals(1L, Apoyo.cuenta("SELECT COUNT(*) FROM recibos r JOIN pagos p ON p.codigo_barras = r.codigo_verificacion"
                + " WHERE r.id_cliente = ? AND r.total = 680 AND r.meses_pagados = 2 AND r.efectivo = 700 AND r.mes_anio = '02/2025'", id));

        // Too little money: nothing is stored.
        Dialogos.limpiar();
        // 100 received is below the 350 charge at the default month count.
        CAJA poco = caja(id, "100");
        cobrar(poco);
        poco.dispose();
        assertTrue(Dialogos.vio("no cubre el total"), Dialogos.todo());
        // Only the seeded payment and the first charge exist, so the short payment added nothing.
        assertEquals(2L, Apoyo.cuenta("SELECT COUNT(*) FROM pagos WHERE id_cliente = ?", id));

        // Cut-off day 30 reached in February: the month's last day.
        new INSERTAR_DATOS().insertarPago((int) id, "Carla Caja", 350, 0, "Efectivo", 350, 0, "FEB-CJ", 30, 1, LocalDate.of(2025, 1, 30), 1);
        // January 30 plus one month with cut-off day 30 has no February 30, so 2025-02-28 is
        // stored.
        assertEquals(1L, Apoyo.cuenta("SELECT COUNT(*) FROM pagos WHERE codigo_barras = 'FEB-CJ' AND proximo_pago = '2025-02-28'"));
    }

    @Test
    void cobrarAUnSuspendidoLoReactivaEnSuRouter() {
        Simuladores.iniciar();
        // A random last octet from 1 to 249 keeps this address apart from ones left by earlier
        // runs.
        String ip = "10.5.1." + ThreadLocalRandom.current().nextInt(1, 250);
        // The router row points at the local host on port 8728, where the simulator is queried.
        long router = Apoyo.sql("INSERT INTO credenciales_microtik (nombre, ip, username, password, port) VALUES ('Torre CJ', '127.0.0.1', 'admin', 'admin', 8728)");
        long id = cliente("Susana Suspendida", 8, "Suspendido");
        Apoyo.sql("UPDATE clientes SET ip_cliente = ?, id_microtik = ? WHERE id = ?", ip, router, id);
        // Starts the client in the corte address list, as a suspended client would be.
        Simuladores.router("/ip/firewall/address-list/add list=corte address=" + ip);
        cobrar(caja(id, "350"));
        Dialogos.esperarTexto("desbloqueado correctamente por IP", 20000);
        assertEquals("Activo", Apoyo.valor("SELECT estado FROM clientes WHERE id = ?", id));
        // After the charge the client is Activo and the address is no longer in the corte list.
        assertTrue(Simuladores.router("/ip/firewall/address-list/print where address=" + ip + " and list=corte").isEmpty());
    }

    @Test
    void reimpresionListaTicketPdfYBorradoSoloTipo0() {
        long r = recibo(cliente("Rita Reimpresion", 5, "Activo"));
        vistaReimpresion[] v = new vistaReimpresion[2];
        Dialogos.enEdt(() -> {
            // Opened directly with argument 1, the delete action is refused with a permissions
            // message and the receipt stays in the database.
            v[1] = new vistaReimpresion(1);
            JTable t = (JTable) Apoyo.campo(v[1], "tablaReimpresion");
            assertTrue(enTabla(t, r, 0));
            ((botones_reimpresion_controlador.PanelAcciones) editar(t, 8, r, 0)).btnEliminar.doClick();
        });
        assertTrue(Dialogos.vio("No tienes permisos"), Dialogos.todo());
        assertEquals(1L, Apoyo.cuenta("SELECT COUNT(*) FROM recibos WHERE id_ticket = ?", r));

        Dialogos.enEdt(() -> {
            // Opening the view through the admin panel's menu item gives a view whose delete
            // action does remove the receipt.
            InicioTest.item(new PANEL_iWISP("admin", 0, 1), "Reimpresión de recibos").doClick();
            v[0] = Dialogos.buscar(PANEL_iWISP.panelDinamico, vistaReimpresion.class);
            JTable t = (JTable) Apoyo.campo(v[0], "tablaReimpresion");
            ((botones_reimpresion_controlador.PanelAcciones) editar(t, 8, r, 0)).btnTicket.doClick();
            ((botones_reimpresion_controlador.PanelAcciones) editar(t, 8, r, 0)).btnPDF.doClick();
        });
        Dialogos.esperarTexto(SIN_IMPRESORA, 5000);
        // The PDF action writes Recibo_<id>.pdf under docs; a non-empty file is enough.
        assertTrue(new File(docs, "Recibo_" + r + ".pdf").length() > 0);
        Dialogos.enEdt(() -> {
            JTable t = (JTable) Apoyo.campo(v[0], "tablaReimpresion");
            ((botones_reimpresion_controlador.PanelAcciones) editar(t, 8, r, 0)).btnEliminar.doClick();
            assertFalse(enTabla(t, r, 0));
        });
        assertEquals(0L, Apoyo.cuenta("SELECT COUNT(*) FROM recibos WHERE id_ticket = ?", r));
    }

    @Test
    void tablaDePagosFacturaPdfYBorrado() {
        long c = cliente("Paco Pagos", 10, "Activo");
        // The oldest payment: deleting the table's last row must leave it out of edit mode.
        long p = Apoyo.sql("INSERT INTO pagos (id_cliente, id_usuario, nombre, monto, descuento, metodo_pago, cantidad, cambio, fecha_pago) VALUES (?, 1, 'Paco Pagos', 350, 0, 'Efectivo', 400, 50, '2000-01-01')", c);
        // Column 8 holds the payment id and column 9 the action buttons.
        JTable t = new JTable(new DefaultTableModel(null, new Object[]{"Cliente", "Monto", "Desc", "Fecha", "Metodo", "Cant", "Cambio", "Prox", "Id", "Acciones"}));
        Dialogos.enEdt(() -> {
            new CONSULTA_DATOS().consultarPagos(t);
            t.getColumnModel().getColumn(9).setCellEditor(new botones_pago_controlador.AccionesEditor(t, 0));
            ((botones_pago_controlador.PanelAcciones) editar(t, 9, p, 8)).btnFactura.doClick();
        });
        // The invoice file name carries the payment id and today's date.
        assertTrue(new File(docs, "Factura_Pago_" + p + "_" + LocalDate.now() + ".pdf").length() > 0);
        Dialogos.enEdt(() -> {
            ((botones_pago_controlador.PanelAcciones) editar(t, 9, p, 8)).btnEliminar.doClick();
            assertFalse(enTabla(t, p, 8));
            // Deleting the last row must also end the edit on it.
            assertFalse(t.isEditing());
        });
        assertEquals(0L, Apoyo.cuenta("SELECT COUNT(*) FROM pagos WHERE id = ?", p));
    }

    @Test
    void metodosDePagoDetallesEditarYBorrar() {
        long m = Apoyo.sql("INSERT INTO metodos_pago (nombre, descripcion) VALUES ('Vales MT', 'papel')");
        JTable t = new JTable(new DefaultTableModel(null, new Object[]{"Id", "Nombre", "Descripcion", "Acciones"}));
        Dialogos.enEdt(() -> {
            new CONSULTA_DATOS().consultarMetodos(t);
            t.getColumnModel().getColumn(3).setCellEditor(new botones_metodos_controlador.AccionesEditor(t));
            ((botones_metodos_controlador.PanelAcciones) editar(t, 3, m, 0)).btnDetalles.doClick();
            ((botones_metodos_controlador.PanelAcciones) editar(t, 3, m, 0)).btnEditar.doClick();
            // The edit window is found among the showing windows by its class.
            vistaEditarMetodo v = Apoyo.ventana(vistaEditarMetodo.class);
            ((JTextField) Apoyo.campo(v, "entryNombre")).setText("Vales MT2");
            Apoyo.boton(v.getContentPane(), "GUARDAR").doClick();
            new CONSULTA_DATOS().consultarMetodos(t);
        });
        // The details action reports the method's name and description in a single message.
        assertTrue(Dialogos.vio("Método: Vales MT\nDescripción: papel"), Dialogos.todo());
        assertTrue(Dialogos.vio("Método actualizado con éxito."), Dialogos.todo());
        // The saved name is read back after reloading the table.
        assertEquals("Vales MT2", t.getValueAt(t.convertRowIndexToView(indice(t, m)), 1));
        Dialogos.enEdt(() -> ((botones_metodos_controlador.PanelAcciones) editar(t, 3, m, 0)).btnEliminar.doClick());
        assertEquals(0L, Apoyo.cuenta("SELECT COUNT(*) FROM metodos_pago WHERE id = ?", m));
    }

    static int indice(JTable t, Object id) {
        for (int f = 0; f < t.getRowCount(); f++) if (String.valueOf(t.getValueAt(f, 0)).equals(String.valueOf(id))) return f;
        return -1;
    }

    @Test
    void ventaConFolioTicketYFactura() {
        // Products at 12.50 and 400; the loop below adds the first one twice and the second once.
        JTable productos = new JTable(new DefaultTableModel(new Object[][]{{901, "Cable VT", "12.50"}, {902, "Router VT", "400"}}, new Object[]{"id", "n", "p"}));
        JTable carrito = new JTable(new DefaultTableModel(null, new Object[]{"id", "n", "p", "c", "t"}));
        JLabel total = new JLabel(), conDescuento = new JLabel();
        JTextField descuento = new JTextField("10"), ingreso = new JTextField("500");
        JComboBox<String> metodo = new JComboBox<>(new String[]{"Efectivo"});
        controlCarrito carro = new controlCarrito();
        for (int f : new int[]{0, 0, 1}) {
            productos.setRowSelectionInterval(f, f);
            carro.agregarProducto(productos, carrito, total);
        }
        // 2 × 12.50 + 400 = 425.
        assertEquals(String.format("$ %.2f", 425.0), total.getText());
        new controlDescuento().aplicarDescuentoEnter(descuento, total, conDescuento);
        // The Enter key is sent straight to the listener installed just above, since no real key
        // event reaches the field.
        descuento.getKeyListeners()[0].keyPressed(new KeyEvent(descuento, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        // 425 minus the 10 discount leaves 415.
        assertEquals(String.format("$ %.2f", 415.0), conDescuento.getText());

        // Option 2 picks both the ticket and the invoice.
        Dialogos.responder(2); // "Ambos": the ticket and the invoice
        new auxiliar_venta_manual().procesarVenta(carrito, descuento, ingreso, metodo, total, 1);
        Dialogos.esperarTexto(SIN_IMPRESORA, 5000);
        String folio = (String) Apoyo.valor("SELECT folio_venta FROM ventas_manual WHERE nombre = 'Router VT' ORDER BY id DESC LIMIT 1");
        // One row per product shares the folio, each with 500 received and 85 change (500 − 415).
        assertEquals(2L, Apoyo.cuenta("SELECT COUNT(*) FROM ventas_manual WHERE folio_venta = ? AND recibido = 500 AND cambio = 85", folio));
        // The cable line stores its own total of 2 × 12.50.
        assertEquals(25.0, ((Number) Apoyo.valor("SELECT total FROM ventas_manual WHERE folio_venta = ? AND nombre = 'Cable VT'", folio)).doubleValue());
        assertTrue(new File(docs, "Factura_Venta_" + folio + ".pdf").length() > 0);
        // A finished sale leaves the cart empty.
        assertEquals(0, carrito.getRowCount());
    }

    @Test
    void ventaConComaDecimalSumaYBajaElStockUnaVezPorCodigo() {
        long a = Apoyo.sql("INSERT INTO productos (codigo_barras, nombre, precio_venta, stock) VALUES ('VC-A', 'Cable VC', 12.50, 10)");
        long b = Apoyo.sql("INSERT INTO productos (codigo_barras, nombre, precio_venta, stock) VALUES ('VC-B', 'Router VC', 400, 5)");
        JTable productos = new JTable(new DefaultTableModel(new Object[][]{{(int) a, "Cable VC", "12.50"}, {(int) b, "Router VC", "400"}}, new Object[]{"id", "n", "p"}));
        JTable carrito = new JTable(new DefaultTableModel(null, new Object[]{"id", "n", "p", "c", "t"}));
        JLabel total = new JLabel();
        Locale previo = Locale.getDefault();
        // Under es_ES the decimal separator is a comma; the cart total must still come out as
        // 425.00.
        Locale.setDefault(new Locale("es", "ES"));
        try {
            for (int f : new int[]{0, 0, 1}) {
                productos.setRowSelectionInterval(f, f);
                new controlCarrito().agregarProducto(productos, carrito, total);
            }
            assertEquals("$ 425.00", total.getText());
            Dialogos.responder(3); // Cancelar: neither ticket nor invoice
            new auxiliar_venta_manual().procesarVenta(carrito, new JTextField("0"), new JTextField("500"), new JComboBox<>(new String[]{"Efectivo"}), total, 1);
        } finally {
            // The previous locale is restored even if an assertion or the sale throws.
            Locale.setDefault(previo);
        }
        // Stock drops once for each unit sold: 10 − 2 = 8 and 5 − 1 = 4.
        assertEquals(List.of(8, 4), List.of(Apoyo.valor("SELECT stock FROM productos WHERE id = ?", a), Apoyo.valor("SELECT stock FROM productos WHERE id = ?", b)));
        // One sale row per product code, not one per click.
        assertEquals(2L, Apoyo.cuenta("SELECT COUNT(*) FROM ventas_manual WHERE codigo_barras IN ('VC-A', 'VC-B')"));
    }

    @Test
    void elTicketNoPasaDelAnchoImprimible() throws Exception {
        new ConfiguracionRecibos().guardarConfiguracion(new JTextField("MXN"), new JComboBox<>(new String[]{"true"}), new JTextArea("Gracias"));
        ImpresoraTicket.PrinterConfig cfg = new ImpresoraTicket.PrinterConfig();
        // 165 points wide, matching the paper set up below.
        cfg.widthPoints = 165;
        TicketVentaManual ticket = new TicketVentaManual(cfg, List.of(Map.of("nombre", "Router", "cantidad", 2, "precio_unitario", 617.25)),
                "E", "D", "T", "R", 1234.5, 10, 1500, 275.5, "Efectivo", null, LocalDate.now());
        new File("recibos_config.properties").delete();
        // The page as imprimirTicket sets it up: imageable area from x = 1 to x = 164.
        Paper papel = new Paper();
        // Paper 165 wide with an imageable area from x = 1 to x = 164.
        papel.setSize(165, 3000);
        papel.setImageableArea(1, 1, 163, 2998);
        PageFormat pf = new PageFormat();
        pf.setPaper(papel);
        BufferedImage img = new BufferedImage(200, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 200, 300);
        g.setColor(Color.BLACK);
        ticket.print(g, pf, 0);
        int derecha = 0;
        // Any pixel with a blue channel below 128 counts as ink; the rightmost such x is kept.
        for (int y = 0; y < 300; y++) for (int x = 0; x < 200; x++) if ((img.getRGB(x, y) & 0xff) < 128) derecha = Math.max(derecha, x);
        // Right-aligned text is laid out to end at x = 164; a glyph's ink may pass its advance by a
        // pixel (DejaVu Sans Mono does), while without the margin subtracted the ink reaches x = 168 or more.
        assertTrue(derecha <= 165, "ink reaches x = " + derecha);
    }

    @Test
    void entradasSalidasResumenYCortesDeCaja() throws Exception {
        // Role 0 cashier whose movements make up the summary.
        long u = Apoyo.sql("INSERT INTO usuarios (nombre, usuario, password, rol) VALUES ('Cajero ES', 'cajero_es', 'x', 0)");
        long c = cliente("Eva Resumen", 3, "Activo");
        Apoyo.sql("INSERT INTO pagos (id_cliente, id_usuario, nombre, monto, descuento, metodo_pago) VALUES (?, ?, 'Eva Resumen', 300, 20, 'Efectivo')", c, u);
        JComboBox<String> metodo = new JComboBox<>(new String[]{"Efectivo", "Tarjeta"});
        nuevoInsertacion ins = new nuevoInsertacion();
        // Income 150, then expenses of 40 and 5.
        ins.nuevoIngreso(new JTextArea("Fondo ES"), new JTextField("150"), metodo, "cajero_es", (int) u);
        ins.nuevoGasto(new JTextArea("Luz ES"), new JTextField("40"), metodo, "cajero_es", (int) u);
        ins.nuevoGasto(new JTextArea("Agua ES"), new JTextField("5"), metodo, "cajero_es", (int) u);
        long entrada = ((Number) Apoyo.valor("SELECT id FROM entradas_caja WHERE descripcion = 'Fondo ES'")).longValue();
        long salida = ((Number) Apoyo.valor("SELECT id FROM egresos WHERE descripcion = 'Agua ES'")).longValue();

        JTable entradas = new JTable(new DefaultTableModel(null, new Object[]{"id", "d", "m", "f", "mp", "r"}));
        JTable salidas = new JTable(new DefaultTableModel(null, new Object[]{"id", "d", "m", "f", "mp", "u"}));
        new CONSULTA_DATOS().consultarEntradas(entradas);
        new CONSULTA_DATOS().consultarSalidas(salidas);
        assertTrue(enTabla(entradas, entrada, 0) && enTabla(salidas, salida, 0));
        metodo.setSelectedItem("Tarjeta");
        // The income is edited to 160 and its method to Tarjeta.
        new ACTUALIZAR_DATOS().actualizarEntrada((int) entrada, new JTextArea("Fondo ES"), new JTextField("160"), metodo, entradas);
        assertEquals(160.0, ((Number) Apoyo.valor("SELECT monto FROM entradas_caja WHERE id = ? AND metodo_pago = 'Tarjeta'", entrada)).doubleValue());
        new DELETE_DATOS().eliminarSalida((int) salida, salidas);
        assertEquals(0L, Apoyo.cuenta("SELECT COUNT(*) FROM egresos WHERE id = ?", salida));

        JTable tabla = new JTable();
        JLabel[] l = {new JLabel(), new JLabel(), new JLabel(), new JLabel(), new JLabel(), new JLabel()};
        JComboBox<Object> usuario = new JComboBox<>(new Object[]{new modeloUsuarios((int) u, "cajero_es")});
        Date hoy = new Date();
        controladorResumen resumen = new controladorResumen();
        // Today's summary for this user shows three rows: the payment, the income and the
        // remaining expense.
        resumen.lanzarConsulta(hoy, hoy, new JComboBox<>(new String[]{"Todos"}), tabla, usuario, l[0], l[1], l[2], l[3], l[4], l[5]);
        assertEquals(3, tabla.getRowCount());
        // The payment gives 300 − 20 = 280, the income 160 and the expense 40; the deleted 5 no
        // longer counts.
        assertEquals(List.of("$ 0.00", "$ 280.00", "$ 160.00", "- $ 40.00"), List.of(l[1].getText(), l[2].getText(), l[3].getText(), l[4].getText()));
        // The balance is 280 + 160 − 40 = 400.
        assertTrue(l[5].getText().contains("400.00"), l[5].getText());
        // With the start date left empty nothing is queried: the table keeps the summary.
        resumen.lanzarConsulta(null, hoy, new JComboBox<>(new String[]{"Egresos"}), tabla, usuario, l[0], l[1], l[2], l[3], l[4], l[5]);
        assertTrue(Dialogos.vio("Debes selecciona un rango de fechas"), Dialogos.todo());
        // The warning leaves the earlier three rows untouched.
        assertEquals(3, tabla.getRowCount());

        File corte = new File("corte-es.pdf").getAbsoluteFile();
        // The file returned here serves as the save location for the report.
        Dialogos.responder(corte);
        new GeneradorReportePDF().generarReporteProfesional(LocalDate.now().toString(), LocalDate.now().toString(), "cajero_es",
                tabla, l[1], l[2], l[3], l[4], l[5]);
        assertTrue(corte.length() > 0);

        String dia = LocalDate.now().toString();
        new reportePDFCaja().corteCajaMensualUsuario(hoy, hoy, "cajero_es", usuario);
        // The cash-cut file name spans the whole day, from 00-00-00 to 23-59-59.
        assertTrue(new File(docs, "Corte_Caja_" + dia + "_00-00-00_a_" + dia + "_23-59-59.pdf").length() > 0, Dialogos.todo());

        // Balances of 7 three days ago, 1234.5 yesterday and 9 today; the DAO must pick
        // yesterday's.
        Apoyo.sql("INSERT INTO cortes_caja (fecha_fin, balance) VALUES (CURDATE() - INTERVAL 3 DAY, 7), (CURDATE() - INTERVAL 1 DAY, 1234.5), (CURDATE(), 9)");
        assertEquals(1234.5, new CorteCajaDAO().obtenerBalanceAyerOVariable());
    }

    @Test
    void ajustesDeReciboEImpresoraSeGuardanYElTicketLosUsa() {
        ConfiguracionRecibos rc = new ConfiguracionRecibos();
        JComboBox<String> mostrar = new JComboBox<>(new String[]{"true", "false"});
        mostrar.setSelectedItem("false");
        // The currency is saved with surrounding spaces, and mostrar is saved as false.
        rc.guardarConfiguracion(new JTextField(" USD "), mostrar, new JTextArea("Vuelva pronto AJ"));
        JTextField moneda = new JTextField();
        JTextArea pie = new JTextArea();
        mostrar.setSelectedItem("true");
        rc.cargarConfiguracion(moneda, mostrar, pie);
        // Loading trims the currency and puts back false, although true was selected before
        // loading.
        assertEquals(List.of("USD", "false", "Vuelva pronto AJ"), List.of(moneda.getText(), mostrar.getSelectedItem(), pie.getText()));

        new auxiliar_printer().guardarConfiguracion(new JComboBox<>(new String[]{"Termica AJ"}), new JComboBox<>(new String[]{"80 mm"}));
        ImpresoraTicket.PrinterConfig cfg = ImpresoraTicket.readOrCreatePrinterConfig();
        assertEquals("Termica AJ", cfg.printerName);
        // Choosing 80 mm gives a width of 226 points.
        assertEquals(226, cfg.widthPoints);

        auxiliar_config_impresora avanzada = new auxiliar_config_impresora();
        JComboBox<String> copia = new JComboBox<>(new String[]{"No", "Si"}), espera = new JComboBox<>(new String[]{"800", "1500"});
        copia.setSelectedItem("Si");
        espera.setSelectedItem("1500");
        avanzada.guardarConfiguracion(copia, espera);
        copia.setSelectedItem("No");
        espera.setSelectedItem("800");
        avanzada.cargarConfiguracion(copia, espera);
        // The copy and wait choices come back as saved after being changed in between.
        assertEquals(List.of("Si", "1500"), List.of(copia.getSelectedItem(), espera.getSelectedItem()));

        TicketVentaManual ticket = new TicketVentaManual(cfg, List.of(), "E", "D", "T", "R", 1, 0, 0, 0, "Efectivo", null, LocalDate.now());
        // The ticket holds the saved currency followed by one space.
        assertEquals("USD ", Apoyo.campo(ticket, "moneda"));
        assertEquals("Vuelva pronto AJ", Apoyo.campo(ticket, "piePagina"));
        // Removes the settings files written by this test from the working directory.
        new File("recibos_config.properties").delete();
        new File("impresora.properties").delete();
    }
}
