/*
 * Counts clients per package and shows the result as a bar chart in the given panel. mostrar joins
 * clients to packages and fills one series keyed by package name. It then builds the chart, styles
 * it through aplicarEstilo and passes it to GraficaUtil. Errors are reported and the panel is left
 * untouched.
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

public class GraficaClientesPaquete {

    public static void mostrar(JPanel panelDestino) {

        DefaultCategoryDataset dataset = new DefaultCategoryDataset();

        try (Connection cn = Conexion.getConnection()) {

            // The inner join drops clients whose id_paquete matches no package. Grouping by nombre
            // merges packages that share a name into one bar. A package with no clients gets no
            // bar at all.
            String sql = """
                SELECT p.nombre, COUNT(c.id) total
                FROM clientes c
                JOIN paquetes p ON c.id_paquete = p.id
                GROUP BY p.nombre
            """;

            PreparedStatement ps = cn.prepareStatement(sql);
            ResultSet rs = ps.executeQuery();

            // Each row adds one bar, with its height from COUNT(c.id) and its label from the
            // package name.
            while (rs.next()) {
                dataset.addValue(
                        rs.getInt("total"),
                        "Clientes",
                        rs.getString("nombre")
                );
            }

        } catch (Exception e) {
            new Mensajes().errorSintaxys(e);
            // Returning before createBarChart keeps a failed query from clearing the panel.
            return;
        }

        JFreeChart chart = ChartFactory.createBarChart(
                "Clientes por Paquete",
                "Paquete",
                "Cantidad",
                dataset
        );

        aplicarEstilo(chart);
        GraficaUtil.mostrarEnPanel(panelDestino, chart);
    }

    private static void aplicarEstilo(JFreeChart chart) {

        chart.setBackgroundPaint(EstiloIWISP.BLANCO);
        chart.getTitle().setPaint(EstiloIWISP.AZUL_OSCURO);
        chart.getTitle().setFont(EstiloIWISP.TITULO);

        CategoryPlot plot = chart.getCategoryPlot();
        plot.setBackgroundPaint(EstiloIWISP.BLANCO);
        plot.setRangeGridlinePaint(EstiloIWISP.GRIS_SUAVE);

        BarRenderer renderer = (BarRenderer) plot.getRenderer();
        // Series 0 is the only series, so all package bars get the same color.
        renderer.setSeriesPaint(0, EstiloIWISP.AZUL);

        plot.getDomainAxis().setTickLabelFont(EstiloIWISP.EJES);
        plot.getRangeAxis().setTickLabelFont(EstiloIWISP.EJES);
    }
}
