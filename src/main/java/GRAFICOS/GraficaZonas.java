/*
 * Counts active clients per antenna zone by joining clientes to antenasap, keeps the ten largest,
 * and draws them as one filled radar series. Each zone becomes one spoke of the web. On a database
 * error the message is shown and the panel keeps its old content.
 */
package GRAFICOS;

import AUXILIARES.Mensajes;

import NUCLEO.Conexion;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.JPanel;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.SpiderWebPlot;
import org.jfree.data.category.DefaultCategoryDataset;

public class GraficaZonas {

    public static void mostrarDistribucionZonas(JPanel panelDestino) {

        DefaultCategoryDataset dataset = new DefaultCategoryDataset();

        try (Connection cn = Conexion.getConnection()) {

            // Las 10 zonas (antenas AP) con más clientes activos
            String sql = """
                SELECT a.nombre AS zona, COUNT(c.id) AS cantidad
                FROM clientes c
                INNER JOIN antenasap a ON c.id_antena_ap = a.idantenasAp
                WHERE c.estado = 'Activo'
                GROUP BY a.nombre
                ORDER BY cantidad DESC
                LIMIT 10
            """;

            PreparedStatement ps = cn.prepareStatement(sql);
            ResultSet rs = ps.executeQuery();

            while (rs.next()) {
                String zona = rs.getString("zona");
                int cantidad = rs.getInt("cantidad");
                // Series are the dataset's rows by default in SpiderWebPlot, so "Cobertura" is the
                // one filled shape and each zona category becomes a spoke.
                dataset.addValue(cantidad, "Cobertura", zona);
            }

        } catch (Exception e) {
            new Mensajes().errorSintaxys(e);
            return;
        }

        SpiderWebPlot plot = new SpiderWebPlot(dataset);
        // The last argument turns the legend off; with a single series it would only repeat
        // "Cobertura".
        JFreeChart chart = new JFreeChart("Top 10 Zonas (Cobertura)", new Font("Segoe UI", Font.BOLD, 16), plot, false);

        estiloRadar(chart, plot);
        GraficaUtil.mostrarEnPanel(panelDestino, chart);
    }

    private static void estiloRadar(JFreeChart chart, SpiderWebPlot plot) {
        chart.setBackgroundPaint(Color.WHITE);
        chart.setBorderVisible(false);

        plot.setBackgroundPaint(Color.WHITE);
        plot.setOutlineVisible(false);

        // Color de los datos (Azul transparente)
        plot.setSeriesPaint(0, new Color(0, 102, 204, 150));
        plot.setSeriesOutlinePaint(0, new Color(0, 51, 102)); // Borde sólido
        plot.setSeriesOutlineStroke(0, new BasicStroke(2.0f));

        // Ejes
        plot.setAxisLinePaint(Color.LIGHT_GRAY);
        plot.setWebFilled(true);
        plot.setLabelFont(new Font("Segoe UI", Font.BOLD, 11));
        plot.setLabelPaint(Color.DARK_GRAY);

        // An angle of 90 is twelve o'clock, so the spoke of the first zona, the one with the most
        // clients, points straight up.
        plot.setStartAngle(90);
    }
}
