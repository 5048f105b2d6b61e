/*
 * Counts clients whose latest next-payment date has already passed and shows that count as a
 * one-bar chart in the given panel. mostrar runs the query and fills a dataset with one value. It
 * then builds the bar chart, styles it through aplicarEstilo and hands it to GraficaUtil. On any
 * exception the error is reported and the panel is left as it was.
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

public class GraficaClientesAdeudo {

    public static void mostrar(JPanel panelDestino) {

        DefaultCategoryDataset dataset = new DefaultCategoryDataset();

        try (Connection cn = Conexion.getConnection()) {

            // Each client's latest proximo_pago sets the months owed. Null, today or a later date
            // gives 0. An earlier date gives the day gap divided by 30 and rounded up, so 45 days
            // late gives CEIL(1.5) = 2, and even 1 day late gives 1, which is counted.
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
                        SELECT id_cliente, MAX(fecha_pago) fecha_pago, MAX(proximo_pago) proximo_pago
                        FROM pagos
                        GROUP BY id_cliente
                    ) p1 ON p1.id_cliente = c.id
                ) t
                WHERE t.meses_adeudados >= 1
            """;

            PreparedStatement ps = cn.prepareStatement(sql);
            ResultSet rs = ps.executeQuery();

            // COUNT(*) always returns one row, so a count of zero still adds a bar of height 0.
            if (rs.next()) {
                dataset.addValue(
                        rs.getInt("total_con_adeudos"),
                        "Clientes",
                        "Con Adeudo"
                );
            }

        } catch (Exception e) {
            // Returning here skips building the chart, so a failed query never replaces what the
            // panel already shows.
            new Mensajes().errorSintaxys(e);
            return;
        }

        JFreeChart chart = ChartFactory.createBarChart(
                "Clientes con Adeudo",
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

        // The cast holds because createBarChart installs a BarRenderer. Series 0 is the single
        // "Clientes" series, so this sets the color of the only bar.
        BarRenderer r = (BarRenderer) plot.getRenderer();
        r.setSeriesPaint(0, EstiloIWISP.AZUL_OSCURO);
    }
}
