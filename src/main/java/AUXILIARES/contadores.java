/*
 * Fills dashboard Swing components (labels, tables, progress bars and a chart panel) with counts
 * and money totals read from the clientes, pagos, tickets, ventas_manual, entradas_caja and
 * egresos tables. Each method stands alone: it gets its own connection from Conexion, runs fixed
 * queries and writes the results straight into the component it was given, so callers may invoke
 * them in any order. The only shared state is the static color constants used by the chart and
 * progress-bar methods. Month-scoped figures take the current month either in SQL through
 * CURRENT_DATE or in Java through LocalDate.now(). Most methods return early when no connection is
 * available, and SQL errors are printed, with some methods also resetting their label to a
 * default.
 */
package AUXILIARES;

import GRAFICOS.GraficaUtil;

import NUCLEO.Conexion;

import java.awt.Color;
import java.awt.Font;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.time.LocalDate;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.data.general.DefaultPieDataset;

/**
 * Instance methods only read from the database and write into the components they receive, so one
 * instance can serve any number of calls.
 */
public class contadores {

    public void contador(javax.swing.JLabel lbl) {
        Conexion objetoConexion = new Conexion();
        Connection cn = objetoConexion.getConnection();
        if (cn == null)
            return;

        // Counts every client row whatever its estado; COUNT(*) always yields one row, so the
        // label gets "0" on an empty table.
        String sql_clientes = "SELECT COUNT(*) AS total FROM clientes";

        // Only the statement is in try-with-resources; the connection stays open when this method
        // returns.
        try (PreparedStatement ps = cn.prepareStatement(sql_clientes)) {
            ResultSet resultado = ps.executeQuery();
            if (resultado.next()) {
                // The count is read as a string, so the label shows the number without formatting.
                lbl.setText(resultado.getString("total"));
            }
        } catch (SQLException ex) {
            System.out.println(ex);
        }
    }

    public void contadorInactivo(javax.swing.JLabel lbl) {
        Conexion objetoConexion = new Conexion();
        Connection cn = objetoConexion.getConnection();
        if (cn == null)
            return;

        // The match on 'Suspendido' is an exact literal, so rows stored with another spelling or
        // case are not counted.
        String sql_clientes = "SELECT COUNT(*) AS total FROM clientes WHERE estado = 'Suspendido'";

        try (PreparedStatement ps = cn.prepareStatement(sql_clientes)) {
            ResultSet resultado = ps.executeQuery();
            if (resultado.next()) {
                lbl.setText(resultado.getString("total"));
            }
        } catch (SQLException ex) {
            System.out.println(ex);
        }
    }

    public void ultimosPagos(javax.swing.JTable tablaPagos) {
        // Instanciar la clase Conexion y obtener el objeto Connection
        Conexion objetoConexion = new Conexion();
        Connection cn = objetoConexion.getConnection();
        if (cn == null)
            return;

        // The newest 15 payments come first because of ORDER BY fecha_pago DESC before LIMIT; the
        // date is already formatted in SQL as day/month/year text.
        String sql_clientes = """
                SELECT c.nombre, p.monto, p.metodo_pago,
                date_format(fecha_pago, "%d/%m/%Y") as fecha
                FROM pagos p
                JOIN clientes c ON p.id_cliente = c.id
                ORDER BY p.fecha_pago DESC
                LIMIT 15;
                """;

        try (PreparedStatement ps = cn.prepareStatement(sql_clientes)) {
            ResultSet resultado = ps.executeQuery();

            // Obtener el modelo de la tabla y limpiarlo
            DefaultTableModel modelo = (DefaultTableModel) tablaPagos.getModel();
            // Clearing the model first lets repeated calls refresh the table instead of appending
            // duplicate rows.
            modelo.setRowCount(0);

            // Crear un array para llenar cada fila
            Object[] pagos = new Object[4]; // Asegúrate de que coincida con el número de columnas de tu tabla

            // The table is expected to have exactly four columns in the order name, amount,
            // method, date.
            while (resultado.next()) {
                // Llenar el array con los datos de la consulta
                pagos[0] = resultado.getString("nombre");
                // The amount keeps the database text, so a stored 350.00 is shown as "$ 350.00"
                // without thousands grouping.
                pagos[1] = "$ " + resultado.getString("monto");
                pagos[2] = resultado.getString("metodo_pago");
                // addRow copies the array into a new row, so the same pagos array can be refilled
                // for every result without changing earlier rows.
                pagos[3] = resultado.getString("fecha");

                // Agregar la fila al modelo de la tabla
                modelo.addRow(pagos);
            }

            // Cerrar los recursos al finalizar
            ps.close();
            cn.close();

        } catch (SQLException ex) {
            System.out.println(ex);
        }
    }

    public void clientesDeudas(javax.swing.JTable jTable) {
        // Instanciar la clase Conexion y obtener el objeto Connection
        Conexion objetoConexion = new Conexion();
        Connection cn = objetoConexion.getConnection();
        if (cn == null)
            return;

        // Selects every payment whose proximo_pago is already past, so a client with several
        // overdue payment rows appears once per row.
        String sql_clientes = """
                SELECT c.nombre, c.telefono, p.proximo_pago, p.monto
                FROM clientes c
                JOIN pagos p ON c.id = p.id_cliente
                WHERE p.proximo_pago < CURDATE();
                """;

        try (PreparedStatement ps = cn.prepareStatement(sql_clientes)) {
            ResultSet resultado = ps.executeQuery();

            // Obtener el modelo de la tabla y limpiarlo
            DefaultTableModel modelo = (DefaultTableModel) jTable.getModel();
            // The model is emptied before refilling so each call shows only the current overdue
            // list.
            modelo.setRowCount(0);

            // Crear un array para llenar cada fila
            Object[] pagos = new Object[4]; // Asegúrate de que coincida con el número de columnas de tu tabla

            while (resultado.next()) {
                // Llenar el array con los datos de la consulta
                pagos[0] = resultado.getString("nombre");
                pagos[1] = resultado.getString("telefono");
                // proximo_pago is read as a string, so the table shows the database date text as
                // is.
                pagos[2] = resultado.getString("proximo_pago");
                pagos[3] = resultado.getString("Monto");

                // Agregar la fila al modelo de la tabla
                modelo.addRow(pagos);
            }

            // Cerrar los recursos al finalizar
            ps.close();
            cn.close();

        } catch (SQLException ex) {
            System.out.println(ex);
        }
    }

    public void contadorNavio(javax.swing.JLabel lbl) {
        Conexion objetoConexion = new Conexion();
        Connection cn = objetoConexion.getConnection();
        if (cn == null)
            return;

        // A client counts once if either the IP or the zone is missing, and also once if both are
        // missing.
        String sql_clientes = "SELECT COUNT(*) AS total FROM clientes WHERE ip_cliente IS NULL OR id_zona IS NULL;";

        try (PreparedStatement ps = cn.prepareStatement(sql_clientes)) {
            ResultSet resultado = ps.executeQuery();
            if (resultado.next()) {
                lbl.setText(resultado.getString("total"));
            }
        } catch (SQLException ex) {
            System.out.println(ex);
        }
    }

    public void clientesSuspendidos(javax.swing.JTable jTable) {
        // Instanciar la clase Conexion y obtener el objeto Connection
        Conexion objetoConexion = new Conexion();
        Connection cn = objetoConexion.getConnection();
        if (cn == null)
            return;

        // Three columns are filled: name, phone prefixed with "Tel: " and address.
        String sql_clientes = """
                SELECT nombre, telefono, direccion FROM clientes WHERE estado = 'Suspendido';
                """;

        try (PreparedStatement ps = cn.prepareStatement(sql_clientes)) {
            ResultSet resultado = ps.executeQuery();

            // Obtener el modelo de la tabla y limpiarlo
            DefaultTableModel modelo = (DefaultTableModel) jTable.getModel();
            // Emptying the model keeps repeated refreshes from stacking rows.
            modelo.setRowCount(0);

            // Crear un array para llenar cada fila
            Object[] pagos = new Object[3]; // Asegúrate de que coincida con el número de columnas de tu tabla

            while (resultado.next()) {
                // Llenar el array con los datos de la consulta
                pagos[0] = resultado.getString("nombre");
                pagos[1] = "Tel: " + resultado.getString("telefono");
                pagos[2] = resultado.getString("direccion");

                // Agregar la fila al modelo de la tabla
                modelo.addRow(pagos);
            }

            // Cerrar los recursos al finalizar
            ps.close();
            cn.close();

        } catch (SQLException ex) {
            System.out.println(ex);
        }
    }

    public void contadorReportes(javax.swing.JLabel lblReportes) {

        Conexion objetoConexion = new Conexion();
        Connection cn = objetoConexion.getConnection();
        if (cn == null)
            return;
        // Counts tickets, not clients, whose estado is 'Pendiente'.
        String sql = "SELECT COUNT(*) AS total FROM tickets WHERE estado = 'Pendiente'";
        try (PreparedStatement ps = cn.prepareStatement(sql)) {
            ResultSet resultado = ps.executeQuery();
            if (resultado.next()) {
                lblReportes.setText(resultado.getString("total"));
            }

        } catch (SQLException e) {
            System.out.println(e);
        }
    }

    public void contadorSuspendidos(javax.swing.JLabel lblContarAdeudos) {

        Conexion objetoConexion = new Conexion();
        Connection cn = objetoConexion.getConnection();
        if (cn == null) {
            lblContarAdeudos.setText("0xx0");
            return;
        }
        // For each client the subquery takes the latest proximo_pago; months owed are the days
        // past it divided by 30, rounded up. Example: due 45 days ago gives CEIL(1.5) = 2 and the
        // client counts; due today or later, or with no payments at all, gives 0 and it does not.
        String sql = """
                SELECT COUNT(*) AS total_con_adeudos
                FROM (
                    SELECT
                        c.id,
                        CASE
                            WHEN p1.proximo_pago IS NULL OR p1.proximo_pago >= CURDATE()
                                THEN 0
                            ELSE CEIL(DATEDIFF(CURDATE(), p1.proximo_pago) / 30)
                        END AS meses_adeudados
                    FROM clientes c
                    LEFT JOIN (
                        SELECT id_cliente, MAX(fecha_pago) AS fecha_pago, MAX(proximo_pago) AS proximo_pago
                        FROM pagos
                        GROUP BY id_cliente
                    ) p1 ON p1.id_cliente = c.id
                ) t
                WHERE t.meses_adeudados >= 1;
                """;
        try (PreparedStatement ps = cn.prepareStatement(sql)) {
            ResultSet resultado = ps.executeQuery();
            if (resultado.next()) {
                // The single aggregate row always exists, so the label receives "0" when nobody is
                // behind.
                lblContarAdeudos.setText(resultado.getString("total_con_adeudos"));
            }

        } catch (SQLException ex) {
            System.out.println(ex);
        }

    }

    public void calcularIngresosMes(javax.swing.JLabel lbl) {
        Conexion objetoConexion = new Conexion();
        Connection cn = objetoConexion.getConnection();
        if (cn == null)
            return;

        // RESTAMOS EL DESCUENTO PARA CALCULAR EL INGRESO REAL
        String sql = "SELECT (COALESCE(SUM(monto), 0) - COALESCE(SUM(descuento), 0)) AS ingresos_netos FROM pagos WHERE MONTH(fecha_pago) = MONTH(CURRENT_DATE()) AND YEAR(fecha_pago) = YEAR(CURRENT_DATE())";

        try (PreparedStatement ps = cn.prepareStatement(sql)) {
            ResultSet resultado = ps.executeQuery();
            if (resultado.next()) {
                double ingresos = resultado.getDouble("ingresos_netos");
                // The pattern groups thousands and keeps two decimals, for example 12345.6 becomes
                // "$ 12,345.60".
                DecimalFormat formatoMoneda = new DecimalFormat("$ #,##0.00");
                lbl.setText(formatoMoneda.format(ingresos));
            }
        } catch (SQLException ex) {
            System.err.println("Error al calcular ingresos: " + ex);
            // On a query error the label is reset so it never keeps a figure from an earlier
            // refresh.
            lbl.setText("$ 0.00");
        }
    }

    public void contarClientesNuevosMes(javax.swing.JLabel lbl) {
        Conexion objetoConexion = new Conexion();
        Connection cn = objetoConexion.getConnection();
        // Without a connection the label is set to "0" so the dashboard still shows a number.
        if (cn == null) {
            lbl.setText("0");
            return;
        }

        // Both month and year are matched, so registrations from the same month of earlier years
        // are excluded.
        String sql = """
                    SELECT COUNT(*) AS clientes_nuevos
                    FROM clientes
                    WHERE MONTH(fecha_registro) = MONTH(CURRENT_DATE())
                      AND YEAR(fecha_registro) = YEAR(CURRENT_DATE())
                """;

        try (PreparedStatement ps = cn.prepareStatement(sql)) {
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                // getInt keeps the count as a plain integer before it is written to the label.
                int total = rs.getInt("clientes_nuevos");
                lbl.setText(String.valueOf(total));
            }
        } catch (SQLException e) {
            System.err.println("Error al contar clientes nuevos: " + e);
            lbl.setText("0");
        }
    }

    /**
     * Sums the current month's sales, internet payments, cash entries and expenses in one UNION
     * query and shows each total plus the overall balance in color.
     */
    public void informeHomeConsolidado(JLabel lblPagos, JLabel lblIngresos, JLabel lblVentas, JLabel lblSalidas,
            JLabel lblTotalGeneral) {
        java.time.LocalDate ahora = java.time.LocalDate.now();
        // The first and last day of the current month become ISO yyyy-MM-dd strings that the
        // inclusive BETWEEN in each subquery compares against DATE(...).
        String inicio = ahora.withDayOfMonth(1).toString();
        String fin = ahora.withDayOfMonth(ahora.lengthOfMonth()).toString();

        Conexion objetoConexion = new Conexion();

        double sumVentas = 0, sumPagos = 0, sumIngresos = 0, sumEgresos = 0;

        // Every branch returns the same three columns so UNION ALL can stack them; categoria tags
        // each row for the switch below, and branches without discounts supply 0.
        String sql = """
                (SELECT 'Venta' AS categoria, v.total AS monto, 0 AS descuento
                  FROM ventas_manual v
                  WHERE DATE(v.fecha_venta) BETWEEN ? AND ?)
                 UNION ALL
                 (SELECT 'Pago Internet' AS categoria, p.monto, p.descuento
                  FROM pagos p
                  WHERE DATE(p.fecha_pago) BETWEEN ? AND ?)
                 UNION ALL
                 (SELECT 'Ingreso Caja' AS categoria, e.monto, 0 AS descuento
                  FROM entradas_caja e
                  WHERE DATE(e.fecha_entrada) BETWEEN ? AND ?)
                 UNION ALL
                 (SELECT 'Egreso' AS categoria, eg.monto, 0 AS descuento
                  FROM egresos eg
                  WHERE DATE(eg.fecha_egreso) BETWEEN ? AND ?)
                """;

        // Both connection and statement are in try-with-resources here, so they close when the
        // block ends.
        try (Connection cn = objetoConexion.getConnection();
                PreparedStatement ps = cn.prepareStatement(sql)) {

            // Eight placeholders are bound in pairs, start then end, in the same order as the four
            // subqueries.
            int p = 1;
            for (int i = 0; i < 4; i++) {
                ps.setString(p++, inicio);
                ps.setString(p++, fin);
            }

            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                String cat = rs.getString("categoria");
                double monto = rs.getDouble("monto");
                double desc = rs.getDouble("descuento");
                // Net is the amount minus its discount; only pagos rows carry a nonzero descuento.
                double neto = monto - desc;

                // A categoria not listed here matches no case and is ignored, so the literals must
                // stay identical to those in the SQL.
                switch (cat) {
                    case "Venta" -> sumVentas += neto;
                    case "Pago Internet" -> sumPagos += neto;
                    case "Ingreso Caja" -> sumIngresos += neto;
                    // Expenses add the raw amount, which equals neto since their discount column
                    // is always 0.
                    case "Egreso" -> sumEgresos += monto;
                }
            }

            // Formatos de moneda
            java.text.DecimalFormat df = new java.text.DecimalFormat("$ #,##0.00");
            // Negative figures are formatted from their absolute value with a literal "- $ "
            // prefix.
            java.text.DecimalFormat dfNegativo = new java.text.DecimalFormat("- $ #,##0.00");

            // Definición de colores
            Color azulElectrico = new Color(0, 158, 255); // Para todo lo que sea positivo
            Color rojoProfesional = new Color(220, 53, 69); // Para salidas y pérdidas

            // ACTUALIZACIÓN DE LABELS CON COLORES CONDICIONALES
            // Todo lo que suma dinero (Ventas, Pagos, Ingresos) va en AZUL
            lblVentas.setText(df.format(sumVentas));
            lblVentas.setForeground(azulElectrico);

            lblPagos.setText(df.format(sumPagos));
            lblPagos.setForeground(azulElectrico);

            lblIngresos.setText(df.format(sumIngresos));
            lblIngresos.setForeground(azulElectrico);

            // Egresos siempre en ROJO
            lblSalidas.setText(dfNegativo.format(sumEgresos));
            lblSalidas.setForeground(rojoProfesional);

            // LÓGICA DEL TOTAL: ¿En qué color ponemos el resultado final?
            double balanceFinal = (sumVentas + sumPagos + sumIngresos) - sumEgresos;

            // Example: sales 1000, payments 500, cash entries 200 and expenses 2000 give a balance
            // of -300, shown as "- $ 300.00" in red; a balance of exactly 0 is shown in blue as "$
            // 0.00".
            if (balanceFinal < 0) {
                lblTotalGeneral.setText(dfNegativo.format(Math.abs(balanceFinal)));
                lblTotalGeneral.setForeground(rojoProfesional); // Si hay pérdida -> Rojo
            } else {
                lblTotalGeneral.setText(df.format(balanceFinal));
                lblTotalGeneral.setForeground(azulElectrico); // Si hay ganancia -> Azul
            }

        } catch (SQLException e) {
            System.err.println("Error en informeHomeConsolidado General: " + e.getMessage());
        }
    }

    // Constantes de colores
    private static final Color COL_AZUL = new Color(0, 102, 204);
    /**
     * Green marks a portfolio health of at least 90% and the reached income goal.
     */
    private static final Color COL_VERDE = new Color(40, 167, 69);
    /**
     * Orange marks portfolio health from 70% up to 89%.
     */
    private static final Color COL_NARANJA = new Color(255, 153, 0);
    /**
     * Red is used for expense slices and for low health or low goal progress.
     */
    private static final Color COL_ROJO = new Color(220, 53, 69);
    private static final Color COL_MORADO = new Color(102, 51, 153); // Color para Entradas de caja
    /**
     * Background of the whole chart, behind the white plot area.
     */
    private static final Color COL_FONDO = new Color(226, 238, 244);

    /**
     * Builds a 3D pie of the current month's payments net of discount, sales, cash entries and
     * expenses, each read by its own query on one connection.
     */
    public static void mostrarResumenMensual3D(JPanel panelDestino) {
        DefaultPieDataset dataset = new DefaultPieDataset();

        // Year and month are taken once in Java and bound as integers, so all four queries use the
        // same month.
        LocalDate hoy = LocalDate.now();
        int anio = hoy.getYear();
        int mes = hoy.getMonthValue();

        double pagos = 0.0;
        double ventas = 0.0;
        double ingresos = 0.0;
        double egresos = 0.0;

        // Any failure, including a missing connection, lands in the catch below; totals read
        // before it keep their values and the chart is still drawn.
        try (Connection cn = Conexion.getConnection()) {
            // 1. Consulta Pagos (Incluye descuento)
            String sqlPagos = "SELECT SUM(monto - IFNULL(descuento,0)) FROM pagos WHERE YEAR(fecha_pago)=? AND MONTH(fecha_pago)=?";
            try (PreparedStatement ps = cn.prepareStatement(sqlPagos)) {
                ps.setInt(1, anio);
                ps.setInt(2, mes);
                ResultSet rs = ps.executeQuery();
                // SUM over no rows gives SQL NULL, which getDouble returns as 0.
                if (rs.next())
                    pagos = rs.getDouble(1);
            }

            // 2. Consulta Ventas
            String sqlVentas = "SELECT SUM(total) FROM ventas_manual WHERE YEAR(fecha_venta)=? AND MONTH(fecha_venta)=?";
            try (PreparedStatement ps = cn.prepareStatement(sqlVentas)) {
                ps.setInt(1, anio);
                ps.setInt(2, mes);
                ResultSet rs = ps.executeQuery();
                if (rs.next())
                    ventas = rs.getDouble(1);
            }

            // 3. Consulta Ingresos/Entradas de Caja
            String sqlIngresos = "SELECT SUM(monto) FROM entradas_caja WHERE YEAR(fecha_entrada)=? AND MONTH(fecha_entrada)=?";
            try (PreparedStatement ps = cn.prepareStatement(sqlIngresos)) {
                ps.setInt(1, anio);
                ps.setInt(2, mes);
                ResultSet rs = ps.executeQuery();
                if (rs.next())
                    ingresos = rs.getDouble(1);
            }

            // 4. Consulta Egresos/Salidas
            String sqlEgresos = "SELECT SUM(monto) FROM egresos WHERE YEAR(fecha_egreso)=? AND MONTH(fecha_egreso)=?";
            try (PreparedStatement ps = cn.prepareStatement(sqlEgresos)) {
                ps.setInt(1, anio);
                ps.setInt(2, mes);
                ResultSet rs = ps.executeQuery();
                if (rs.next())
                    egresos = rs.getDouble(1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Llenado del Dataset con validación (Solo graficamos lo que sea > 0)
        if (pagos > 0)
            dataset.setValue("Pagos Internet", pagos);
        // Zero or negative totals get no slice, since a pie can only show positive shares.
        if (ventas > 0)
            dataset.setValue("Ventas", ventas);
        if (ingresos > 0)
            dataset.setValue("Ingresos Caja", ingresos);
        if (egresos > 0)
            dataset.setValue("Salidas", egresos);

        // With no positive total, a single gray placeholder slice keeps the chart from being
        // empty.
        if (dataset.getItemCount() == 0) {
            dataset.setValue("Sin movimientos", 1.0);
        }

        // The flags turn on the legend and tooltips and leave URLs off.
        JFreeChart chart = ChartFactory.createPieChart3D(
                "Distribución Financiera Mensual",
                dataset,
                true, true, false);

        // Estética inicial
        chart.setBackgroundPaint(COL_FONDO);
        chart.getTitle().setFont(new Font("Segoe UI", Font.BOLD, 16));
        chart.getTitle().setPaint(new Color(50, 50, 50));

        PiePlot3D plot = (PiePlot3D) chart.getPlot();
        plot.setBackgroundPaint(Color.WHITE);
        plot.setOutlineVisible(false);
        // A small depth factor keeps the 3D pie fairly flat; transparency and a start angle of 290
        // degrees set its look.
        plot.setDepthFactor(0.12);
        plot.setForegroundAlpha(0.70f);
        plot.setStartAngle(290);

        // Asignación de Colores por cada categoría
        plot.setSectionPaint("Pagos Internet", COL_AZUL);
        plot.setSectionPaint("Ventas", COL_VERDE);
        plot.setSectionPaint("Ingresos Caja", COL_MORADO);
        plot.setSectionPaint("Salidas", COL_ROJO);
        plot.setSectionPaint("Sin movimientos", Color.LIGHT_GRAY);

        // --- Formateo de etiquetas ---
        plot.setLabelGenerator(new org.jfree.chart.labels.StandardPieSectionLabelGenerator(
                "{0}: ${1} ({2})"));
        // The label pattern shows the category name, its amount after a literal "$" and its
        // percentage share.
        plot.setLabelFont(new Font("Segoe UI", Font.BOLD, 11));
        plot.setLabelBackgroundPaint(new Color(255, 255, 255, 200));
        plot.setLabelPaint(Color.BLACK);
        plot.setLabelGap(0.02);

        // Rendering into the target panel is left to GraficaUtil.
        GraficaUtil.mostrarEnPanel(panelDestino, chart);
    }

    /**
     * Shows the share of clients not marked 'Suspendido' as a progress value from 0 to 100.
     */
    public static void barraSaludCartera(JProgressBar barra, JLabel lblPorcentaje) {
        try (Connection cn = Conexion.getConnection()) {
            if (cn == null)
                return;

            // Esta consulta cuenta TODO
            String sql = """
                        SELECT
                          COUNT(*) as total,
                          SUM(CASE WHEN estado = 'Suspendido' THEN 1 ELSE 0 END) as suspendidos
                        FROM clientes
                        """;

            try (PreparedStatement ps = cn.prepareStatement(sql);
                    ResultSet rs = ps.executeQuery()) {

                if (rs.next()) {
                    int total = rs.getInt("total");
                    int suspendidos = rs.getInt("suspendidos");

                    // An empty client table would make the percentage divide by zero, so the bar
                    // is set to 0 and the method returns.
                    if (total == 0) {
                        barra.setValue(0);
                        if (lblPorcentaje != null)
                            lblPorcentaje.setText("0%");
                        return;
                    }

                    // Cálculo: (Activos * 100) / Total
                    // Ejemplo: Si hay 70 clientes: (70-2)*100/70 = 6800/70 = 97%
                    int activos = total - suspendidos;
                    // Integer division rounds down, for example 50 clients with 12 suspended gives
                    // 38 * 100 / 50 = 76, which falls in the orange band.
                    int porcentaje = (activos * 100) / total;

                    // Actualizar Barra
                    barra.setValue(porcentaje);
                    barra.setStringPainted(true);
                    barra.setFont(new Font("Segoe UI", Font.BOLD, 12));

                    if (lblPorcentaje != null) {
                        lblPorcentaje.setText(porcentaje + "% Activos");
                    }

                    // Color de la barra según salud
                    if (porcentaje >= 90) {
                        // Bands: 90 and above green, 70 to 89 orange, below 70 red.
                        barra.setForeground(COL_VERDE); // Excelente
                    } else if (porcentaje >= 70) {
                        barra.setForeground(COL_NARANJA); // Regular
                    } else {
                        barra.setForeground(COL_ROJO); // Preocupante
                    }
                }
            }
        } catch (SQLException ex) {
            System.out.println("Error en barraSalud: " + ex);
        }
    }

    /**
     * Compares this month's payments net of discount against metaMensual and shows the progress on
     * the bar and as text.
     */
    public static void barraMetaIngresos(JProgressBar barra, JLabel lblTexto, double metaMensual) {
        try (Connection cn = Conexion.getConnection()) {
            if (cn == null)
                return;

            // COALESCE makes a month without payments read as 0 instead of NULL.
            String sql = """
                        SELECT (COALESCE(SUM(monto), 0) - COALESCE(SUM(descuento), 0)) AS ingresos_reales
                        FROM pagos
                        WHERE MONTH(fecha_pago) = MONTH(CURRENT_DATE())
                        AND YEAR(fecha_pago) = YEAR(CURRENT_DATE())
                    """;

            // Usamos try-with-resources para que ps y rs se cierren solos
            try (PreparedStatement ps = cn.prepareStatement(sql);
                    ResultSet rs = ps.executeQuery()) {

                if (rs.next()) {
                    double ingresosActuales = rs.getDouble("ingresos_reales");

                    // Cálculo del porcentaje
                    int porcentaje = (int) ((ingresosActuales * 100) / metaMensual);
                    // The bar is capped at 100 while the percentage in its text can go higher; for
                    // example 12000 against a goal of 10000 gives 120, the bar shows full and the
                    // text reads "¡META SUPERADA! (120%)".
                    int barraVal = Math.min(porcentaje, 100);

                    // A goal of 0 makes the division yield Infinity, which the int cast turns into
                    // Integer.MAX_VALUE, or NaN when income is also 0, which becomes 0.
                    barra.setValue(barraVal);
                    barra.setStringPainted(true);
                    barra.setFont(new Font("Segoe UI", Font.BOLD, 12));

                    // Formato: $ 5,200 / $ 10,000
                    java.text.DecimalFormat df = new java.text.DecimalFormat("$ #,##0");
                    if (lblTexto != null) {
                        lblTexto.setText(df.format(ingresosActuales) + " / " + df.format(metaMensual));
                    }

                    // Semáforo visual
                    if (porcentaje >= 100) {
                        // At 100% or more the bar is green, from 50% it is blue, and below that
                        // red; for example 5200 of 10000 gives 52 and "52% Completado".
                        barra.setForeground(COL_VERDE);
                        barra.setString("¡META SUPERADA! (" + porcentaje + "%)");
                    } else if (porcentaje >= 50) {
                        barra.setForeground(COL_AZUL);
                        barra.setString(porcentaje + "% Completado");
                    } else {
                        barra.setForeground(COL_ROJO);
                        barra.setString(porcentaje + "% - Avanzando");
                    }
                }
            }
        } catch (SQLException ex) {
            // Aquí imprimimos con contexto para saber exactamente qué falló
            System.out.println("Error meta ingresos: " + ex);
        }
    }

}
