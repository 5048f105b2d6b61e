/*
 * Counts clients whose estado equals 'Suspendido' and shows the total as a single red bar in the
 * given panel. mostrar runs the query, builds the chart, styles it through aplicarEstilo and
 * passes it to GraficaUtil. An exception reports the error and stops before any chart is drawn.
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
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.data.category.DefaultCategoryDataset;

public class GraficaClientesSuspendidos {

    public static void mostrar(JPanel panelDestino) {

        DefaultCategoryDataset dataset = new DefaultCategoryDataset();

        try (Connection cn = Conexion.getConnection()) {

            // Only rows whose estado matches this literal are counted. With no such rows, COUNT
            // still returns one row holding 0.
            String sql = """
                SELECT COUNT(*) total
                FROM clientes
                WHERE estado = 'Suspendido'
            """;

            PreparedStatement ps = cn.prepareStatement(sql);
            ResultSet rs = ps.executeQuery();

            // The aggregate always returns exactly one row, so this branch always runs when the
            // query succeeds.
            if (rs.next()) {
                dataset.addValue(
                        rs.getInt("total"),
                        "Clientes",
                        "Suspendidos"
                );
            }

        } catch (Exception e) {
            new Mensajes().errorSintaxys(e);
            return;
        }

        JFreeChart chart = ChartFactory.createBarChart(
                "Clientes Suspendidos",
                "",
                "Cantidad",
                dataset
        );

        aplicarEstilo(chart);
        GraficaUtil.mostrarEnPanel(panelDestino, chart);
    }

    private static void aplicarEstilo(JFreeChart chart) {

        chart.setBackgroundPaint(EstiloIWISP.BLANCO);
        chart.getTitle().setFont(EstiloIWISP.TITULO);

        CategoryPlot plot = chart.getCategoryPlot();
        plot.setBackgroundPaint(EstiloIWISP.BLANCO);

        BarRenderer r = (BarRenderer) plot.getRenderer();
        // Series 0 is the single "Clientes" series, so this colors the one bar.
        r.setSeriesPaint(0, EstiloIWISP.ROJO);
    }
}
