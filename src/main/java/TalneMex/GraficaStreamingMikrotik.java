/*
 * Shows a live chart of one router interface's download and upload rates, read through the
 * MikroTik API, in a dark Swing panel with a top bar. The constructor builds the chart, then fills
 * the combo box with the router's interfaces. Choosing an interface closes the current connection,
 * empties both series and opens a new connection that streams monitor-traffic for that interface.
 * Each streamed sample is converted to bits per second, added to both series at the current second
 * and shown in the label. The field con holds the connection in use and is shared by the listing,
 * streaming and detener().
 */
package TalneMex;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import me.legrange.mikrotik.ApiConnection;
import me.legrange.mikrotik.MikrotikApiException;
import me.legrange.mikrotik.ResultListener;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;

public class GraficaStreamingMikrotik extends JPanel {

    /**
     * Series 0 and 1 of the dataset, in that order. The renderer colours rely on this order, and
     * the keys "Download" and "Upload" become the tooltip prefix.
     */
    private final TimeSeries rxSeries = new TimeSeries("Download");
    private final TimeSeries txSeries = new TimeSeries("Upload");

    /**
     * Set first by cargarInterfaces() and then replaced by each successful iniciarStreaming().
     * detener() closes whichever connection it holds at that moment.
     */
    private ApiConnection con;
    private ResultListener streamListener;

    /**
     * Kept so every interface change can open a fresh connection with the same login.
     */
    private final String host;
    private final String user;
    private final String pass;

    private final JLabel consumoLabel = new JLabel("↓ 0 Kbps | ↑ 0 Kbps");
    private final JComboBox<String> comboInterfaces = new JComboBox<>();

    public GraficaStreamingMikrotik(String host, String user, String pass) {

        this.host = host;
        this.user = user;
        this.pass = pass;

        setLayout(new BorderLayout());
        setBackground(new Color(30, 30, 30));

        // Limitar historial para que la gráfica se "deslice"
        rxSeries.setMaximumItemAge(60);
        // The age is counted in the series' own time periods. Samples are added as Second values,
        // so points older than 60 seconds are dropped as newer ones arrive, which matches the 60 s
        // window on the axis.
        txSeries.setMaximumItemAge(60);

        TimeSeriesCollection dataset = new TimeSeriesCollection();
        dataset.addSeries(rxSeries);
        dataset.addSeries(txSeries);

        // The arguments give no title, no legend, tooltips on and no URLs. Without a legend, the
        // series names appear only in tooltips.
        JFreeChart chart = ChartFactory.createTimeSeriesChart(
                null, "Tiempo", "Velocidad", dataset, false, true, false);

        // Ajustes visuales
        XYPlot plot = chart.getXYPlot();
        chart.setBackgroundPaint(new Color(30, 30, 30));
        plot.setBackgroundPaint(new Color(20, 20, 20));
        plot.setDomainGridlinePaint(new Color(70, 70, 70));
        plot.setRangeGridlinePaint(new Color(70, 70, 70));

        // Estilos de líneas
        XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer(true, false);
        // The renderer was built with (true, false), so it draws lines only and no point shapes.
        // Index 0 is rxSeries and index 1 is txSeries, following the order they were added to the
        // dataset.
        renderer.setSeriesPaint(0, new Color(0, 255, 100)); // Download
        renderer.setSeriesPaint(1, new Color(255, 255, 0)); // Upload
        renderer.setSeriesStroke(0, new BasicStroke(2f));
        renderer.setSeriesStroke(1, new BasicStroke(2f));

        // Tooltip: mostrar número legible
        renderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator() {
            @Override
            public String generateToolTip(XYDataset dataset, int series, int item) {
                // Reads the hovered point's value, truncates it to a long and formats it with
                // formatoLegible(). For example, a point at 2,345,678 shows as "Download: 2.35
                // Mbps", with the decimal separator of the default locale.
                Number y = dataset.getY(series, item);
                String serie = (String) dataset.getSeriesKey(series);
                return serie + ": " + formatoLegible(y.longValue());
            }
        });

        plot.setRenderer(renderer);

        // Eje Y con formato automático
        NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
        // Tick labels scale with the value and go one step further than formatoLegible(). For
        // example, 2,500,000 gives "2.50 Mbps" and 3,000,000,000 gives "3.00 Gbps". Below 1,000
        // the value is cut to an int, so 0.5 gives "0 bps".
        rangeAxis.setNumberFormatOverride(new NumberFormat() {
            @Override
            public StringBuffer format(double number, StringBuffer toAppendTo, FieldPosition pos) {
                if (number >= 1_000_000_000) {
                    return toAppendTo.append(String.format("%.2f Gbps", number / 1_000_000_000.0));
                } else if (number >= 1_000_000) {
                    return toAppendTo.append(String.format("%.2f Mbps", number / 1_000_000.0));
                } else if (number >= 1_000) {
                    return toAppendTo.append(String.format("%.2f Kbps", number / 1_000.0));
                } else {
                    return toAppendTo.append((int) number + " bps");
                }
            }

            @Override
            public StringBuffer format(long number, StringBuffer toAppendTo, FieldPosition pos) {
                // Whole-number ticks go through the same thresholds as fractional ones.
                return format((double) number, toAppendTo, pos);
            }

            @Override
            public Number parse(String source, ParsePosition parsePosition) {
                return null;
            }
        });

        // Eje X de 60 segundos visibles
        DateAxis domainAxis = (DateAxis) plot.getDomainAxis();
        // However much data the series hold, the visible window spans only the latest 60000 ms, so
        // the view slides forward as new seconds arrive.
        domainAxis.setFixedAutoRange(60000); // 60 segundos visibles

        ChartPanel chartPanel = new ChartPanel(chart);
        chartPanel.setMouseWheelEnabled(true);
        add(chartPanel, BorderLayout.CENTER);

        // ===============================
        // BARRA SUPERIOR (ComboBox + Label)
        // ===============================
        JPanel topPanel = new JPanel();
        topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.X_AXIS));
        topPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        topPanel.setBackground(new Color(30, 30, 30));

        JLabel interfazLabel = new JLabel("Interfaz:");
        interfazLabel.setForeground(Color.WHITE);
        interfazLabel.setFont(new Font("Segoe UI", Font.PLAIN, 14));

        comboInterfaces.setFont(new Font("Segoe UI", Font.PLAIN, 14));
        comboInterfaces.setBackground(new Color(45, 45, 45));
        comboInterfaces.setForeground(Color.WHITE);
        comboInterfaces.setFocusable(false);

        consumoLabel.setForeground(new Color(173, 255, 47));
        consumoLabel.setFont(new Font("Consolas", Font.BOLD, 16));
        consumoLabel.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));

        topPanel.add(interfazLabel);
        topPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        topPanel.add(comboInterfaces);
        topPanel.add(Box.createHorizontalGlue());
        topPanel.add(consumoLabel);

        add(topPanel, BorderLayout.NORTH);

        // ===============================
        // EVENTOS
        // ===============================
        comboInterfaces.addActionListener(e -> {
            // Runs whenever the combo fires an action, including the selection made in
            // cargarInterfaces(). The old connection is closed and both series are emptied before
            // the new stream starts, so points from two interfaces never share the chart.
            detener();
            rxSeries.clear();
            txSeries.clear();
            String selectedInterface = (String) comboInterfaces.getSelectedItem();
            // A null or empty item leaves the panel with no stream running.
            if (selectedInterface != null && !selectedInterface.isEmpty()) {
                iniciarStreaming(selectedInterface);
            }
        });

        // The constructor blocks while the router is contacted. On failure an error dialog appears
        // and the combo stays empty, so no stream starts.
        cargarInterfaces();
    }

    // ======================================================
    // OBTENER LISTA DE INTERFACES
    // ======================================================
    private void cargarInterfaces() {
        try {
            // This connection is used only to list interfaces. It stays in con until the first
            // selection, whose listener closes it through detener().
            con = ApiConnection.connect(host);
            con.login(user, pass);

            List<Map<String, String>> interfaces = con.execute("/interface/print");

            for (Map<String, String> iface : interfaces) {
                String name = iface.get("name");
                // Skips null names and any name that contains "lo" anywhere in it, not only as a
                // prefix.
                if (name != null && !name.contains("lo")) {
                    comboInterfaces.addItem(name);
                }
            }

            // Selecting the first entry goes through the combo's action listener, which starts
            // streaming on that interface.
            if (comboInterfaces.getItemCount() > 0) {
                comboInterfaces.setSelectedIndex(0);
            }

        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Error al obtener interfaces: " + e.getMessage());
        }
    }

    // ======================================================
    // INICIAR STREAMING DE UNA INTERFAZ
    // ======================================================
    private void iniciarStreaming(String interfaz) {
        // Declared outside the try so the catch can close it.
        ApiConnection nuevaCon = null;
        try {
            // The new connection is opened and its stream started before con is replaced. If any
            // step throws, con keeps its previous value and the new connection is closed.
            nuevaCon = ApiConnection.connect(host);
            nuevaCon.login(user, pass);

            System.out.println("📡 Iniciando stream en: " + interfaz);
            String comando = "/interface/monitor-traffic interface=" + interfaz;

            streamListener = new ResultListener() {
                @Override
                public void receive(Map<String, String> result) {
                    try {
                        // Missing or unparsable fields become 0 through convertirABps(). A bad
                        // field therefore still adds a point, with the value zero, instead of
                        // skipping the sample.
                        long rx = convertirABps(result.get("rx-bits-per-second"));
                        long tx = convertirABps(result.get("tx-bits-per-second"));

                        // Samples are keyed to the current second, so two samples in the same
                        // second overwrite each other through addOrUpdate. The chart and label are
                        // changed on the event thread, where they are painted.
                        Second ahora = new Second(new Date());
                        SwingUtilities.invokeLater(() -> {
                            rxSeries.addOrUpdate(ahora, rx);
                            txSeries.addOrUpdate(ahora, tx);

                            consumoLabel.setText("↓ " + formatoLegible(rx) + " | ↑ " + formatoLegible(tx));
                        });

                    } catch (Exception e) {
                        System.err.println("❌ Error procesando datos: " + e.getMessage());
                    }
                }

                @Override
                public void error(MikrotikApiException ex) {
                    System.err.println("❌ Error stream: " + ex.getMessage());
                }

                @Override
                public void completed() {
                    System.out.println("✅ Stream cerrado.");
                }
            };

            // Passing a listener makes the command stream: receive() is called for each result the
            // router sends, and completed() or error() runs when the stream ends.
            nuevaCon.execute(comando, streamListener);

            // If detener() already closed the previous connection, isConnected() is false and no
            // second close is attempted.
            if (con != null && con.isConnected()) {
                con.close();
            }

            con = nuevaCon;

        } catch (Exception ex) {
            System.err.println("❌ Error al iniciar streaming: " + ex.getMessage());
            // Close failures are ignored here because the setup error has already been logged.
            if (nuevaCon != null) try { nuevaCon.close(); } catch (Exception e) { }
        }
    }

    // ======================================================
    // CONVERTIR VALORES A BPS
    // ======================================================
    private long convertirABps(String valor) {
        try {
            // A null value throws at this point and is caught, which gives 0.
            valor = valor.toLowerCase().trim();
            // The three unit suffixes are tested before the bare "bps" check because each of them
            // also ends in "bps". Examples: "12.5kbps" gives 12500, "3Mbps" gives 3000000 (after
            // lowercasing), and "1.2gbps" gives 1200000000.
            if (valor.endsWith("kbps")) {
                return (long)(Double.parseDouble(valor.replace("kbps", "").trim()) * 1000);
            }
            if (valor.endsWith("mbps")) {
                return (long)(Double.parseDouble(valor.replace("mbps", "").trim()) * 1_000_000);
            }
            if (valor.endsWith("gbps")) {
                return (long)(Double.parseDouble(valor.replace("gbps", "").trim()) * 1_000_000_000);
            }
            if (valor.endsWith("bps")) {
                // A plain bps value must be a whole number. For example, "1.5bps" fails parseLong
                // and becomes 0 through the catch.
                return Long.parseLong(valor.replace("bps", "").trim());
            }
            // A value with no unit, such as "84000", is read directly as bits per second.
            return Long.parseLong(valor);
        } catch (Exception e) {
            return 0;
        }
    }

    // ======================================================
    // FORMATO LEGIBLE (BPS / KBPS / MBPS)
    // ======================================================
    private String formatoLegible(long bps) {
        // The largest unit is Mbps, unlike the axis formatter. Examples: 1,500,000 gives "1.50
        // Mbps", 2,000,000,000 gives "2000.00 Mbps", 12,340 gives "12.34 Kbps" and 999 gives "999
        // bps". The decimal separator follows the default locale.
        if (bps >= 1_000_000) {
            return String.format("%.2f Mbps", bps / 1_000_000.0);
        } else if (bps >= 1_000) {
            return String.format("%.2f Kbps", bps / 1_000.0);
        } else {
            return bps + " bps";
        }
    }

    // ======================================================
    // CANCELAR STREAMING
    // ======================================================
    public void detener() {
        // Public so code outside the panel can stop the stream and close the connection. The combo
        // listener also calls it before every new stream. Close errors are only logged.
        try {
            // The isConnected() check lets detener() be called repeatedly; a connection that is
            // closed or was never opened is left alone.
            if (con != null && con.isConnected()) {
                System.out.println("🛑 Cerrando conexión y stream...");
                con.close();
            }
        } catch (Exception e) {
            System.err.println("⚠️ Error al cerrar conexión: " + e.getMessage());
        }
    }
}
