/*
 * Takes the amounts of the fifteen most recent rows in pagos and charts them as a single line
 * series in date order, then draws the chart into the given panel through
 * GraficaUtil.mostrarEnPanel. A database error is reported and leaves the panel untouched.
 */
package GRAFICOS;

import AUXILIARES.Mensajes;

import NUCLEO.Conexion;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.data.category.DefaultCategoryDataset;

public class GraficaUltimosPagos {

    public static void mostrar(JPanel panelDestino) {

        DefaultCategoryDataset dataset = new DefaultCategoryDataset();

        try (Connection cn = Conexion.getConnection()) {

            // The newest fifteen, drawn oldest first so the time axis runs left to right.
            String sql = """
                SELECT id, fecha, monto FROM (
                    SELECT id, DATE(fecha_pago) fecha, fecha_pago, monto
                    FROM pagos
                    ORDER BY fecha_pago DESC
                    LIMIT 15
                ) ultimos
                ORDER BY fecha_pago, id
            """;

            PreparedStatement ps = cn.prepareStatement(sql);
            ResultSet rs = ps.executeQuery();

            while (rs.next()) {
                // The payment's id joins the date in the key, so payments of the same day keep
                // a point each.
                dataset.addValue(
                        rs.getDouble("monto"),
                        "Pagos",
                        rs.getString("fecha") + " #" + rs.getInt("id")
                );
            }

        } catch (Exception e) {
            new Mensajes().errorSintaxys(e);
            return;
        }

        JFreeChart chart = ChartFactory.createLineChart(
                "Últimos 15 Pagos",
                "Fecha",
                "Monto",
                dataset
        );

        aplicarEstilo(chart);

        GraficaUtil.mostrarEnPanel(panelDestino, chart);
    }

    private static void aplicarEstilo(JFreeChart chart) {
        chart.setBackgroundPaint(EstiloIWISP.BLANCO);

        CategoryPlot plot = chart.getCategoryPlot();
        plot.setBackgroundPaint(EstiloIWISP.BLANCO);

        // The cast holds because createLineChart builds a LineAndShapeRenderer with shapes off, so
        // they are turned on for series 0 to mark each payment.
        LineAndShapeRenderer r = (LineAndShapeRenderer) plot.getRenderer();

        r.setSeriesPaint(0, EstiloIWISP.AZUL);
        r.setSeriesShapesVisible(0, true);
    }
}
