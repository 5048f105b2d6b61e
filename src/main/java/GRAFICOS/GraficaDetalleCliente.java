/*
 * Builds two 3D pie charts for one client and one year from a single query on pagos. The first has
 * one slice per payment method, sized by how many payments used it. The second compares the summed
 * payments with the summed discounts. mostrarAnalisis3D fills both datasets in one pass over the
 * grouped rows, then crearGrafica3D styles each chart or sets a no-data message when its dataset
 * is empty. A query error is reported and neither panel is updated.
 */
package GRAFICOS;

import AUXILIARES.Mensajes;

import NUCLEO.Conexion;

import java.awt.Color;
import java.awt.Font;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.util.Rotation;

public class GraficaDetalleCliente {

    public static void mostrarAnalisis3D(JPanel panelMetodos, JPanel panelFinanzas, int idCliente, int anio) {
        
        DefaultPieDataset dsMetodos = new DefaultPieDataset();
        DefaultPieDataset dsFinanzas = new DefaultPieDataset();

        try (Connection cn = Conexion.getConnection()) {
            // Rows are grouped by method, so each row brings its payment count plus that method's
            // sums of monto and descuento.
            String sql = "SELECT metodo_pago, COUNT(*) as frecuencia, SUM(monto) as total_pagado, SUM(descuento) as total_desc " +
                         "FROM pagos WHERE id_cliente = ? AND YEAR(fecha_pago) = ? GROUP BY metodo_pago";
            
            PreparedStatement ps = cn.prepareStatement(sql);
            ps.setInt(1, idCliente);
            ps.setInt(2, anio);
            ResultSet rs = ps.executeQuery();

            double totalPagado = 0;
            double totalDescuento = 0;
            boolean tieneDatos = false;

            // Sums from all method rows are added together. For example, rows of 600 paid with 50
            // discount and 300 paid with 50 discount give 900 paid and 100 discount.
            while (rs.next()) {
                tieneDatos = true;
                dsMetodos.setValue(rs.getString("metodo_pago"), rs.getInt("frecuencia"));
                totalPagado += rs.getDouble("total_pagado");
                totalDescuento += rs.getDouble("total_desc");
            }
            
            // Without rows the finance dataset stays empty, so its chart shows the no-data message
            // rather than two zero slices.
            if(tieneDatos) {
                dsFinanzas.setValue("Pagos Netos", totalPagado);
                dsFinanzas.setValue("Descuentos Aplicados", totalDescuento);
            } 

        } catch (Exception e) {
            new Mensajes().errorSintaxys(e);
            return;
        }

        JFreeChart chartMetodos = crearGrafica3D("Frecuencia de Métodos", dsMetodos);
        JFreeChart chartFinanzas = crearGrafica3D("Balance Pagos/Descuentos", dsFinanzas);

        GraficaUtil.mostrarEnPanel(panelMetodos, chartMetodos);
        GraficaUtil.mostrarEnPanel(panelFinanzas, chartFinanzas);
    }

    private static JFreeChart crearGrafica3D(String titulo, DefaultPieDataset dataset) {
        // The three flags turn the legend and tooltips on and URLs off.
        JFreeChart chart = ChartFactory.createPieChart3D(titulo, dataset, true, true, false);
        chart.setBackgroundPaint(Color.WHITE);
        
        PiePlot3D plot = (PiePlot3D) chart.getPlot();

        // Si no hay datos, mostrar mensaje gris
        if (dataset.getItemCount() == 0) {
            plot.setNoDataMessage("No hay registros de pagos para este año");
            plot.setNoDataMessageFont(new Font("Segoe UI", Font.ITALIC, 14));
            plot.setNoDataMessagePaint(Color.GRAY);
            // Returning early skips the slice styling, since there are no sections to style.
            return chart;
        }

        plot.setStartAngle(290);
        plot.setDirection(Rotation.CLOCKWISE);
        plot.setForegroundAlpha(0.7f); 
        plot.setDepthFactor(0.12);
        // Each label reads key: value (percent); for example, 3 of 5 payments shows as 3 (60%).
        plot.setLabelGenerator(new StandardPieSectionLabelGenerator("{0}: {1} ({2})"));
        plot.setBackgroundPaint(Color.WHITE);
        plot.setOutlineVisible(false);

        Color[] paleta = {
            new Color(22, 96, 187),   // Azul
            new Color(173, 49, 49),  // Rojo
            new Color(40, 167, 69),  // Verde
            new Color(255, 193, 7)   // Amarillo
        };
        // Colors follow dataset order, which is the order the rows arrived. Only the first four
        // sections get a palette color; any further sections keep the plot's default colors.
        for (int i = 0; i < dataset.getItemCount(); i++) {
            if (i < paleta.length) plot.setSectionPaint(dataset.getKey(i), paleta[i]);
        }

        return chart;
    }
}
