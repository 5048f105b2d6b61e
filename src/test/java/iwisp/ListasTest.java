/*
 * Tests CONSULTA_DATOS's list queries, DBHelper updates and the contadores dashboard figures
 * against the database. Each test inserts its own rows through Apoyo.sql and then reads back what
 * the methods wrote into Swing tables, labels, progress bars and a pie chart. Rows left by other
 * tests may exist, so checks find rows by id or name with CatalogosTest.fila, or compare each
 * figure before and after the inserts. Message dialogs are captured by Dialogos, so errors and
 * notices are checked by their text.
 */
package iwisp;

import static iwisp.CatalogosTest.fila;
import static iwisp.CatalogosTest.lista;
import static iwisp.CatalogosTest.tabla;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import AUXILIARES.DBHelper;
import AUXILIARES.contadores;
import NUCLEO.CONSULTA_DATOS;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.PieDataset;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** The lists (logs, upcoming payments, payments by month, debtors, filters), DBHelper and the dashboard figures. */
@ExtendWith(CatalogosTest.EnEdt.class)
class ListasTest {

    /**
     * Matches the day/month/year text the lists show, so expected cells can be built from
     * LocalDate values.
     */
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    @BeforeEach
    void antes() {
        // Installing and then clearing means messages from an earlier test cannot satisfy this
        // test's vio or esperarTexto checks.
        Dialogos.instalar();
        Dialogos.limpiar();
    }

    /**
     * Gives each client its own package (350) and platform service (50), named after the client,
     * and returns the generated client id as an int.
     */
    static int cliente(String nombre, String estado) {
        long paquete = Apoyo.sql("INSERT INTO paquetes (nombre, precio) VALUES (?, 350)", "Plan " + nombre);
        long servicio = Apoyo.sql("INSERT INTO serviciosplataforma (nombre, precio) VALUES (?, 50)", "Extra " + nombre);
        return (int) Apoyo.sql("INSERT INTO clientes (nombre, telefono, direccion, estado, id_paquete, id_servicio_plataforma)"
                + " VALUES (?, '555-9', 'Calle 9', ?, ?, ?)", nombre, estado, paquete, servicio);
    }

    @Test
    void listasDePagosDeudoresLogsYFiltros() {
        // One client's next payment is 45 days overdue and the other's falls 3 days ahead, so each
        // list below should hold one of them and not the other.
        int deudor = cliente("Deudor LT", "Activo"), proximo = cliente("Proximo LT", "Activo");
        LocalDate hoy = LocalDate.now();
        // Amount 400 paid with 500 and 100 change, on a fixed day in month 3 of 2001, with the
        // next payment 45 days ago; the id is kept to pick this row out of the monthly list.
        int pago = (int) Apoyo.sql("INSERT INTO pagos (id_cliente, monto, fecha_pago, metodo_pago, cantidad, cambio, proximo_pago)"
                + " VALUES (?, 400, '2001-03-10 12:00:00', 'Efectivo', 500, 100, ?)", deudor, hoy.minusDays(45).toString());
        // fecha_pago is left to the column default, which the upcoming-payments row below expects
        // to show as today.
        Apoyo.sql("INSERT INTO pagos (id_cliente, monto, metodo_pago, proximo_pago) VALUES (?, 400, 'Efectivo', ?)", proximo, hoy.plusDays(3).toString());
        int log = (int) Apoyo.sql("INSERT INTO logs_acciones_red (id_cliente, ip_mikrotik, accion, resultado, mensaje)"
                + " VALUES (?, '127.0.0.1', 'BLOQUEO', 'OK', 'corte LT')", deudor);

        // Nine columns are needed because the monthly row carries name, amount, discount, date,
        // method, amount received, change, next date and payment id, with the id in column 8.
        JTable porMes = tabla(9);
        new CONSULTA_DATOS().consultarPagosFecha(porMes, 3, 2001);
        assertEquals(lista("Deudor LT", 400.0, 0.0, "10/03/2001", "Efectivo", 500.0, 100.0, hoy.minusDays(45).format(DMY), pago), fila(porMes, 8, pago));
        // A month with no payments and a month outside 1 to 12 each end in a message dialog rather
        // than rows.
        new CONSULTA_DATOS().consultarPagosFecha(porMes, 2, 2001);
        Dialogos.esperarTexto("No se encontraron registros para 2/2001", 2000);
        new CONSULTA_DATOS().consultarPagosFecha(porMes, 13, 2001);
        Dialogos.esperarTexto("Mes incorrecto", 2000);

        JTable deudores = tabla(6);
        // 45 days overdue shows as "X 2" and "$ 800", which is 2 times the 400 charged.
        new CONSULTA_DATOS().buscarAdeudos(deudores, "Deudor LT");
        assertEquals(1, deudores.getRowCount());
        assertEquals(lista(deudor, "Deudor LT", "Activo", hoy.minusDays(45).format(DMY), "X 2", "$ 800"), fila(deudores, 0, deudor));
        // Searching the client who is not yet due empties the table, so each search replaces the
        // earlier rows rather than adding to them.
        new CONSULTA_DATOS().buscarAdeudos(deudores, "Proximo LT");
        assertEquals(0, deudores.getRowCount());

        JTable proximos = tabla(7);
        JComboBox<Integer> dias = new JComboBox<>(new Integer[] {3, 7, 15});
        // With a 7-day window the client due in 3 days is listed with "3 día(s)" and the amount to
        // two decimals, while the overdue client is left out.
        dias.setSelectedItem(7);
        new CONSULTA_DATOS().consultar_proximos_pagos(proximos, dias);
        assertEquals(lista(String.valueOf(proximo), "Proximo LT", "Activo", hoy.format(DMY), "=> " + hoy.plusDays(3).format(DMY), "3 día(s)", "$ 400.00"),
                fila(proximos, 0, proximo));
        assertNull(fila(proximos, 0, deudor));

        JTable logs = tabla(8);
        new CONSULTA_DATOS().consultar_logs(logs);
        List<Object> f = fila(logs, 0, log);
        // Only the first seven columns are compared; the third is null for this log row.
        assertEquals(lista(String.valueOf(log), "Deudor LT", null, "127.0.0.1", "BLOQUEO", "OK", "corte LT"), f.subList(0, 7));

        // The table filters: spaces and case do not count; filtrarTabla looks in every column given.
        JTable t = new JTable(new DefaultTableModel(new Object[][] {{"Ana Pérez", "555 10"}, {"Beto Ruiz", "777"}}, new Object[] {"n", "t"}));
        // The filters act on the table's view, so getRowCount counts only the rows that pass, and
        // each call replaces the previous filter.
        CONSULTA_DATOS c = new CONSULTA_DATOS();
        // "anapé" matches "Ana Pérez" once the space is dropped and case is ignored, and "7 7"
        // becomes "77", which only "777" in column 1 contains.
        c.filtrarTabla(t, "anapé", 0, 1);
        assertEquals(1, t.getRowCount());
        assertEquals("Ana Pérez", t.getValueAt(0, 0));
        c.filtrarTabla(t, "7 7", 0, 1);
        assertEquals("Beto Ruiz", t.getValueAt(0, 0));
        // buscarEnTabla looks only in the columns it is given: "777" sits in column 1, so
        // searching column 0 finds nothing, and a blank search shows both rows again.
        c.buscarEnTabla(t, "RUIZ", 0);
        assertEquals(1, t.getRowCount());
        c.buscarEnTabla(t, "777", 0);
        assertEquals(0, t.getRowCount());
        c.buscarEnTabla(t, " ", 0);
        assertEquals(2, t.getRowCount());

        // A valid update returns true without any "Error de" dialog, while an unknown column
        // returns false and shows a dialog containing "Error de sintaxis".
        assertTrue(DBHelper.ejecutarActualizacion("UPDATE clientes SET telefono = ? WHERE id = ?", List.of("555-0101", deudor)));
        assertEquals("555-0101", Apoyo.valor("SELECT telefono FROM clientes WHERE id = ?", deudor));
        assertFalse(Dialogos.vio("Error de"), Dialogos.todo());
        assertFalse(DBHelper.ejecutarActualizacion("UPDATE clientes SET no_existe = ? WHERE id = ?", List.of(1, deudor)));
        Dialogos.esperarTexto("Error de sintaxis", 2000);
    }

    static String texto(JLabel l) {
        return l.getText();
    }

    /**
     * Keeps only digits and dots, so "$ 1,120.00" reads as 1120.0 and "- $ 30" as 30.0; the minus
     * sign is lost, which is why the expense label's sign is checked separately.
     */
    static double numero(String s) {
        return Double.parseDouble(s.replaceAll("[^0-9.]", ""));
    }

    /** Each dashboard figure before and after this test's rows: the difference is what they hold. */
    @Test
    void contadoresDelTablero() {
        // The loop fills both label arrays with the same twelve calls; rows are inserted only
        // before the second pass, so each difference is what this test added.
        contadores k = new contadores();
        JLabel[] antes = new JLabel[12], despues = new JLabel[12];
        for (JLabel[] ls : new JLabel[][] {antes, despues}) {
            for (int i = 0; i < ls.length; i++) ls[i] = new JLabel("?");
            if (ls == despues) {
                // A suspended client is used so that one client adds to the client, inactive and
                // suspended counts, and the ticket adds one report.
                int susp = cliente("Suspendido CO", "Suspendido");
                Apoyo.sql("INSERT INTO pagos (id_cliente, monto, descuento, metodo_pago, proximo_pago) VALUES (?, 1000, 100, 'Efectivo', ?)",
                        susp, LocalDate.now().minusDays(10).toString());
                Apoyo.sql("INSERT INTO tickets (id_cliente, categoria, estado) VALUES (?, 'Sin señal', 'Pendiente')", susp);
                Apoyo.sql("INSERT INTO ventas_manual (nombre, total, metodo_pago) VALUES ('Venta CO', 200, 'Efectivo')");
                Apoyo.sql("INSERT INTO entradas_caja (descripcion, monto, metodo_pago) VALUES ('Entrada CO', 50, 'Efectivo')");
                Apoyo.sql("INSERT INTO egresos (descripcion, monto, metodo_pago) VALUES ('Egreso CO', 30, 'Efectivo')");
            }
            k.contador(ls[0]);
            k.contadorInactivo(ls[1]);
            k.contadorNavio(ls[2]);
            k.contadorReportes(ls[3]);
            k.contadorSuspendidos(ls[4]);
            k.calcularIngresosMes(ls[5]);
            k.contarClientesNuevosMes(ls[6]);
            k.informeHomeConsolidado(ls[7], ls[8], ls[9], ls[10], ls[11]);
        }
        // Income is 1000 minus the 100 discount, that is 900, for figures 5 and 7; figures 8 to 10
        // gain the cash entry, sale and expense; the last gains 900 + 200 + 50 − 30 = 1120.
        double[] esperado = {1, 1, 1, 1, 1, 900, 1, 900, 50, 200, 30, 1120};
        for (int i = 0; i < esperado.length; i++) {
            assertEquals(esperado[i], numero(texto(despues[i])) - numero(texto(antes[i])), 0.001, "figure " + i + ": " + texto(antes[i]) + " -> " + texto(despues[i]));
        }
        // The expense label carries its own "- $ " prefix, which numero strips before the
        // difference is taken.
        assertTrue(texto(despues[10]).startsWith("- $ "), texto(despues[10]));

        JTable pagos = tabla(4), deudas = tabla(4), suspendidos = tabla(3);
        k.ultimosPagos(pagos);
        k.clientesDeudas(deudas);
        k.clientesSuspendidos(suspendidos);
        // The last-payments list shows the full 1000 before the discount and today's date, while
        // the debts list shows the next payment date in ISO form and the suspended list prefixes
        // the phone with "Tel: ".
        assertEquals(lista("Suspendido CO", "$ 1000.00", "Efectivo", LocalDate.now().format(DMY)), fila(pagos, 0, "Suspendido CO"));
        assertEquals(lista("Suspendido CO", "555-9", LocalDate.now().minusDays(10).toString(), "1000.00"), fila(deudas, 0, "Suspendido CO"));
        assertEquals(lista("Suspendido CO", "Tel: 555-9", "Calle 9"), fila(suspendidos, 0, "Suspendido CO"));

        JProgressBar barra = new JProgressBar();
        JLabel etiqueta = new JLabel();
        contadores.barraSaludCartera(barra, etiqueta);
        long total = Apoyo.cuenta("SELECT COUNT(*) FROM clientes"), susp = Apoyo.cuenta("SELECT COUNT(*) FROM clientes WHERE estado = 'Suspendido'");
        // The health bar is the share of clients that are not suspended, with integer division: 10
        // clients with 1 suspended give 90, and the label reads "90% Activos".
        assertEquals((total - susp) * 100 / total, barra.getValue());
        assertEquals(barra.getValue() + "% Activos", etiqueta.getText());

        double ingresos = numero(texto(despues[5]));
        // Against a goal of twice this month's income the bar shows 50%; against half of it the
        // string reports 200% while the bar value is capped at 100.
        contadores.barraMetaIngresos(barra, etiqueta, ingresos * 2);
        assertEquals("50% Completado", barra.getString());
        assertEquals(50, barra.getValue());
        contadores.barraMetaIngresos(barra, etiqueta, ingresos / 2);
        assertEquals("¡META SUPERADA! (200%)", barra.getString());
        assertEquals(100, barra.getValue());

        JPanel panel = new JPanel();
        contadores.mostrarResumenMensual3D(panel);
        // The chart is expected as the panel's first child; its pie slices must equal this month's
        // totals (income, sales label, expense label), not the differences above.
        PieDataset datos = ((PiePlot) ((ChartPanel) panel.getComponent(0)).getChart().getPlot()).getDataset();
        assertEquals(ingresos, datos.getValue("Pagos Internet").doubleValue(), 0.001);
        assertEquals(numero(texto(despues[9])), datos.getValue("Ventas").doubleValue(), 0.001);
        assertEquals(numero(texto(despues[10])), datos.getValue("Salidas").doubleValue(), 0.001);
    }
}
