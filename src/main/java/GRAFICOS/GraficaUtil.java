/*
 * Replaces whatever a panel holds with one chart panel filling its centre and zoomable with the
 * mouse wheel; revalidate and repaint make the change show right away.
 */
package GRAFICOS;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;

public class GraficaUtil {

    public static void mostrarEnPanel(JPanel destino, JFreeChart chart) {

        destino.removeAll();
        destino.setLayout(new BorderLayout());

        ChartPanel chartPanel = new ChartPanel(chart);

        chartPanel.setMouseWheelEnabled(true); // zoom con scroll

        destino.add(chartPanel, BorderLayout.CENTER);

        destino.revalidate();
        destino.repaint();
    }
}
