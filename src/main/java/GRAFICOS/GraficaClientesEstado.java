/*
 * Groups clients by their estado column and draws one bar per distinct value in the given panel.
 * mostrar queries and fills the dataset, then builds the chart, styles it through aplicarEstilo
 * and hands it to GraficaUtil. A failed query reports the error and leaves the panel unchanged.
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

public class GraficaClientesEstado {

    public static void mostrar(JPanel panelDestino) {

        DefaultCategoryDataset dataset = new DefaultCategoryDataset();

        try (Connection cn = Conexion.getConnection()) {

            String sql = """
                SELECT estado, COUNT(*) total
                FROM clientes
                GROUP BY estado
            """;

            PreparedStatement ps = cn.prepareStatement(sql);
            ResultSet rs = ps.executeQuery();

            // Each row becomes a category under the single "Clientes" series, so every bar shares
            // one color. Bars appear in the order the rows come back.
            while (rs.next()) {
                dataset.addValue(
                        rs.getInt("total"),
                        "Clientes",
                        rs.getString("estado")
                );
            }

        } catch (Exception e) {
            // The early return means no chart, not even an empty one, is drawn when the query
            // fails.
            new Mensajes().errorSintaxys(e);
            return;
        }

        JFreeChart chart = ChartFactory.createBarChart(
                "Clientes por Estado",
                "Estado",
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
        // Only the range gridlines are set to the soft gray; the domain axis keeps the library
        // default.
        plot.setRangeGridlinePaint(EstiloIWISP.GRIS_SUAVE);

        BarRenderer renderer = (BarRenderer) plot.getRenderer();
        // There is only one series, so this single call colors every bar.
        renderer.setSeriesPaint(0, EstiloIWISP.AZUL);

        plot.getDomainAxis().setTickLabelFont(EstiloIWISP.EJES);
        plot.getRangeAxis().setTickLabelFont(EstiloIWISP.EJES);
    }
}
