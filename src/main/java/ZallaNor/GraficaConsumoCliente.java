/*
 * Builds a Swing panel that polls one client's MikroTik simple queue and plots its download and
 * upload rates as two live time series. The constructor lays out the UI, opens the router
 * connection, then schedules actualizarDatos on its own thread. Each poll finds the client's
 * queue, and procesarDatos parses the rate and hands the samples to the event thread, which
 * updates the chart, labels and log. The connection, the conectado flag and taskHandle are shared
 * by that thread and the controls. Pause, resume and detener cancel or reschedule the same task,
 * and a failed poll makes the next tick reconnect.
 */
package ZallaNor;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.net.SocketFactory;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import me.legrange.mikrotik.ApiConnection;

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
import org.jfree.data.time.TimeSeriesDataItem;
import org.jfree.data.xy.XYDataset;
import org.jfree.ui.RectangleInsets;

/**
 * Live chart of one client's simple-queue rate read from a MikroTik router over a single
 * long-lived API connection, polled every 1.5 s on a daemon thread; polling stops and the
 * connection closes when the panel is hidden or leaves its window, and both resume when it shows.
 */
public class GraficaConsumoCliente extends JPanel {

    /**
     * Each series keeps only points younger than its maximum item age. Because samples are keyed
     * by Second, that age is counted in whole seconds. The average and peak labels are computed
     * from rxSeries alone.
     */
    private final TimeSeries rxSeries = new TimeSeries("Download");
    private final TimeSeries txSeries = new TimeSeries("Upload");
    private final JLabel consumoLabel = new JLabel("↓ 0 Kbps | ↑ 0 Kbps");
    private final JTextArea logTextArea = new JTextArea();
    private final JLabel labelPromedio = new JLabel("Promedio: 0 Kbps");
    private final JLabel labelMaximo = new JLabel("Pico: 0 Kbps");
    private final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
    private XYPlot plot;
    /**
     * Kept for the panel's whole life. Pausing and detener cancel only taskHandle, so polling can
     * be scheduled on this scheduler again.
     */
    private ScheduledExecutorService scheduler;
    private ScheduledFuture<?> taskHandle;
    /**
     * Set only after the Pausar button has cancelled polling. It keeps ancestorAdded from
     * restarting a run the user paused.
     */
    private boolean enPausa = false;
    
    // *** CONEXIÓN PERSISTENTE ***
    private ApiConnection con;
    /**
     * ipCliente is matched against each queue's target, and it also names the polling thread and
     * the suggested image file.
     */
    private final String ipCliente, host, usuario, password;
    private final int port;
    private boolean conectado = false; // Flag para saber si hay conexión viva

    public GraficaConsumoCliente(String ipCliente, String nombreCliente, String host, String usuario, String password, int port) {
        this.ipCliente = ipCliente;
        this.host = host;
        this.usuario = usuario;
        this.password = password;
        this.port = port;
        configurarUI();

        // Conectar ANTES de iniciar el monitoreo
        conectarAlRouter();

        // A single daemon thread runs every poll, so at a fixed rate of 1500 ms polls never
        // overlap, and the thread does not keep the JVM alive.
        scheduler = Executors.newScheduledThreadPool(1, new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r);
                t.setDaemon(true);
                // Nombre útil para depuración
                t.setName("Monitor-Mikrotik-" + ipCliente); 
                return t;
            }
        });

        // Iniciar programación
        taskHandle = scheduler.scheduleAtFixedRate(this::actualizarDatos, 0, 1500, TimeUnit.MILLISECONDS);

        // Listener para limpieza al cerrar panel
        this.addAncestorListener(new AncestorListener() {
            // On the first display the task the constructor scheduled is still live, so
            // reanudarMonitoreo does nothing there.
            @Override public void ancestorAdded(AncestorEvent event) {
                // Shown again (e.g. back on its tab): polling resumes unless the user paused it.
                if (!enPausa) reanudarMonitoreo();
            }
            // detener leaves conectado false, so when the panel is shown again the resumed task
            // reopens the connection on its first tick.
            @Override
            public void ancestorRemoved(AncestorEvent event) {
                System.out.println("Panel removido, cerrando recursos...");
                detener();
            }
            @Override public void ancestorMoved(AncestorEvent event) {}
        });
    }

    private void configurarUI() {
        setLayout(new BorderLayout());
        setBackground(Color.BLACK);

        // Holds 60 one-second periods, matching the default "60 segundos" combo entry and the 60
        // 000 ms axis window set below.
        rxSeries.setMaximumItemAge(60);
        txSeries.setMaximumItemAge(60);

        TimeSeriesCollection dataset = new TimeSeriesCollection();
        dataset.addSeries(rxSeries);
        dataset.addSeries(txSeries);

        // Arguments, in order: no title, the time and value axis labels, no legend, tooltips on,
        // no URLs.
        JFreeChart chart = ChartFactory.createTimeSeriesChart(
                null,
                "Tiempo",
                "Velocidad",
                dataset,
                false,
                true,
                false
        );

        chart.setBackgroundPaint(Color.BLACK);
        chart.setPadding(new RectangleInsets(0, 0, 0, 0));
        plot = chart.getXYPlot();

        // Fondo negro con cuadrícula gris
        plot.setBackgroundPaint(Color.BLACK);
        plot.setDomainGridlinePaint(Color.GRAY);
        plot.setRangeGridlinePaint(Color.GRAY);
        plot.setOutlineVisible(false);

        plot.setInsets(new RectangleInsets(0, 0, 0, 0)); // margen reducido

        // Draws lines without point shapes. Series 0 is rxSeries (cyan) and series 1 is txSeries
        // (red), following the order they were added to the dataset.
        XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer(true, false);
        renderer.setSeriesPaint(0, Color.CYAN);
        renderer.setSeriesPaint(1, Color.RED);
        renderer.setSeriesStroke(0, new BasicStroke(3f));
        renderer.setSeriesStroke(1, new BasicStroke(3f));
        plot.setRenderer(renderer);

        // Tooltip
        ChartPanel chartPanel = new ChartPanel(chart);
        chartPanel.setDisplayToolTips(true);
        chartPanel.setBackground(Color.BLACK); // fondo del panel también
        chartPanel.setBorder(null);

        // The series keys are the Strings given to the TimeSeries constructors, so the cast holds.
        // Values use the same units as the labels, e.g. 2500000 shows as Download: 2.50 Mbps.
        renderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator() {
            @Override
            public String generateToolTip(XYDataset dataset, int series, int item) {
                Number y = dataset.getY(series, item);
                String serie = (String) dataset.getSeriesKey(series);
                return serie + ": " + formatoLegible(y.longValue());
            }
        });

        NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
        // The range is fitted to the data instead of being stretched down to zero, so small
        // changes in rate stay visible.
        rangeAxis.setAutoRangeIncludesZero(false);
        rangeAxis.setTickLabelPaint(Color.WHITE);
        rangeAxis.setLabelPaint(Color.WHITE);

        // Tick labels use the same decimal thresholds as formatoLegible: 1 500 gives 1.50 Kbps, 2
        // 000 000 000 gives 2.00 Gbps, and values under 1 000 are cut to whole bps.
        rangeAxis.setNumberFormatOverride(new NumberFormat() {
            @Override
            public StringBuffer format(double number, StringBuffer toAppendTo, FieldPosition pos) {
                if (number >= 1_000_000_000) {
                    return toAppendTo.append(String.format("%.2f Gbps", number / 1_000_000_000));
                } else if (number >= 1_000_000) {
                    return toAppendTo.append(String.format("%.2f Mbps", number / 1_000_000));
                } else if (number >= 1_000) {
                    return toAppendTo.append(String.format("%.2f Kbps", number / 1_000));
                } else {
                    return toAppendTo.append((int) number + " bps");
                }
            }

            @Override
            public StringBuffer format(long number, StringBuffer toAppendTo, FieldPosition pos) {
                return format((double) number, toAppendTo, pos);
            }

            @Override
            public Number parse(String source, ParsePosition parsePosition) {
                return null;
            }
        });

        plot.getDomainAxis().setTickLabelPaint(Color.WHITE);
        plot.getDomainAxis().setLabelPaint(Color.WHITE);

        DateAxis domain = (DateAxis) plot.getDomainAxis();
        // With a fixed auto range, the time axis spans 60 000 ms ending at the newest point, so
        // older points scroll off the left edge.
        domain.setAutoRange(true);
        domain.setFixedAutoRange(60.0 * 1000);

        // Panel lateral
        JPanel panelLateral = new JPanel();
        panelLateral.setLayout(new BoxLayout(panelLateral, BoxLayout.Y_AXIS));
        panelLateral.setBackground(Color.BLACK);
        panelLateral.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        consumoLabel.setFont(new Font("Segoe UI", Font.BOLD, 16));
        consumoLabel.setForeground(Color.GREEN);
        consumoLabel.setAlignmentX(Component.CENTER_ALIGNMENT);

        labelPromedio.setForeground(Color.WHITE);
        labelMaximo.setForeground(Color.WHITE);
        labelPromedio.setAlignmentX(Component.CENTER_ALIGNMENT);
        labelMaximo.setAlignmentX(Component.CENTER_ALIGNMENT);

        String[] rangos = {"60 segundos", "2 minutos", "5 minutos"};
        JComboBox<String> comboRango = new JComboBox<>(rangos);
        comboRango.setAlignmentX(Component.CENTER_ALIGNMENT);
        // Maps the choice to seconds and applies it to both series and to the axis, so retention
        // and the visible window stay equal. For example, "2 minutos" gives an age of 120 and an
        // axis of 120 000 ms. Narrowing the range lets older points be dropped, and widening it
        // again does not bring them back.
        comboRango.addActionListener(e -> {
            int segundos = switch (comboRango.getSelectedIndex()) {
                case 0 ->
                    60;
                case 1 ->
                    120;
                case 2 ->
                    300;
                default ->
                    60;
            };
            rxSeries.setMaximumItemAge(segundos);
            txSeries.setMaximumItemAge(segundos);

            DateAxis da = (DateAxis) plot.getDomainAxis();
            da.setFixedAutoRange(segundos * 1000.0);
        });

        JButton btnGuardar = new JButton("Guardar Imagen");
        JButton btnPausar = new JButton("Pausar");

        btnGuardar.setAlignmentX(Component.CENTER_ALIGNMENT);
        btnPausar.setAlignmentX(Component.CENTER_ALIGNMENT);

        btnGuardar.addActionListener(e -> guardarImagen(chart, ipCliente));
        // Toggles on enPausa. reanudarMonitoreo clears the flag only when it actually schedules a
        // task.
        btnPausar.addActionListener(e -> {
            if (enPausa) {
                reanudarMonitoreo();
                btnPausar.setText("Pausar");
            } else {
                pausarMonitoreo();
                btnPausar.setText("Reanudar");
            }
        });

        panelLateral.add(consumoLabel);
        panelLateral.add(Box.createVerticalStrut(10));
        panelLateral.add(labelPromedio);
        panelLateral.add(Box.createVerticalStrut(5));
        panelLateral.add(labelMaximo);
        panelLateral.add(Box.createVerticalStrut(10));
        comboRango.setMaximumSize(new Dimension(150, 25));
        panelLateral.add(comboRango);
        panelLateral.add(Box.createVerticalStrut(10));
        panelLateral.add(btnGuardar);
        panelLateral.add(Box.createVerticalStrut(10));
        panelLateral.add(btnPausar);

        logTextArea.setEditable(false);
        logTextArea.setBackground(Color.BLACK);
        logTextArea.setForeground(Color.LIGHT_GRAY);
        logTextArea.setFont(new Font("Consolas", Font.PLAIN, 12));
        JScrollPane scrollLog = new JScrollPane(logTextArea);
        scrollLog.setPreferredSize(new Dimension(950, 120));
        scrollLog.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY));
        scrollLog.getViewport().setBackground(Color.BLACK);

        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(chartPanel, BorderLayout.CENTER);
        mainPanel.add(panelLateral, BorderLayout.EAST);

        add(mainPanel, BorderLayout.CENTER);
        add(scrollLog, BorderLayout.SOUTH);
    }

    // Conexión persistente
    private void conectarAlRouter() {
        // Connects with a 5000 ms timeout and sets conectado only after login succeeds. Any
        // failure leaves it false, so actualizarDatos retries on its next tick.
        try {
            // Si ya hay conexión, no reconectar
            if (con != null && con.isConnected()) return;

            // Conectar UNA SOLA VEZ
            con = ApiConnection.connect(SocketFactory.getDefault(), host, port, 5000);
            con.login(usuario, password);
            conectado = true;
            System.out.println("✅ Conexión establecida y persistente con " + host);
        } catch (Exception e) {
            System.err.println("❌ Error conectando a MikroTik: " + e.getMessage());
            conectado = false;
            // A socket opened before a failed login is closed, so the next tick connects again.
            try { if (con != null) con.close(); } catch (Exception ex) {}
        }
    }

    // Solo lee datos de la conexión ya abierta
    private void actualizarDatos() {
        // A tick that finds no connection only reconnects and returns, so after an outage data
        // returns one tick (1.5 s) later. Each failed attempt can wait up to the 5000 ms connect
        // timeout, and ticks that fall behind then run back to back.
        if (!conectado || con == null) {
            // Intentar reconectar si se cayó
            conectarAlRouter();
            return;
        }

        // Exceptions are caught here, in conectarAlRouter and in procesarDatos, because a
        // fixed-rate task that throws is never run again.
        try {
            // Fetches every simple queue on each poll. If none matches the client, the tick leaves
            // the chart unchanged.
            List<Map<String, String>> resultados = con.execute("/queue/simple/print");
            
            // Buscamos la cola que coincida con la IP del cliente
            // Only the first queue whose target lists the client IP is used; the target's addresses
            // (with or without mask, comma-separated) must equal it, so 192.168.10.2 does not match
            // 192.168.10.20/32.
            for (Map<String, String> r : resultados) {
                if (r.get("target") != null && List.of(r.get("target").split("[,/]")).contains(ipCliente)) {
                    String rate = r.get("rate");
                    procesarDatos(rate);
                    break;
                }
            }
            
        } catch (Exception e) {
            System.err.println("⚠️ Error obteniendo datos (Posible desconexión): " + e.getMessage());
            // Closing the socket and clearing the flag make the next tick open a fresh connection.
            conectado = false; // Marcar para reconectar en el próximo ciclo
            try { if (con != null) con.close(); } catch (Exception ex) {}
        }
    }

    private void procesarDatos(String rate) {
        // Expects two rates separated by a slash: the first goes to Download and the second to
        // Upload. A value such as "5/" splits into one part, so partes[1] throws and the sample is
        // only reported on stderr.
        if (rate == null || !rate.contains("/")) return;

        try {
            String[] partes = rate.split("/");
            long rx = convertirABps(partes[0].trim());
            long tx = convertirABps(partes[1].trim());

            // Samples are keyed to the whole second, so two polls landing in the same second
            // overwrite each other through addOrUpdate instead of adding a duplicate point. The
            // series are changed on the event thread, where they are painted and averaged.
            Second ahora = new Second(new Date());

            SwingUtilities.invokeLater(() -> {
                rxSeries.addOrUpdate(ahora, rx);
                txSeries.addOrUpdate(ahora, tx);
                consumoLabel.setText("↓ " + formatoLegible(rx) + " | ↑ " + formatoLegible(tx));

                // Average and peak cover only the points still held in rxSeries, so they follow
                // the selected range. For example, samples 1 000, 3 000 and 2 000 give Promedio
                // 2.00 Kbps and Pico 3.00 Kbps.
                double promedio = rxSeries.getItems().stream().mapToDouble(i -> ((TimeSeriesDataItem) i).getValue().doubleValue()).average().orElse(0);
                double maximo = rxSeries.getItems().stream().mapToDouble(i -> ((TimeSeriesDataItem) i).getValue().doubleValue()).max().orElse(0);

                labelPromedio.setText("Promedio: " + formatoLegible((long) promedio));
                labelMaximo.setText("Pico: " + formatoLegible((long) maximo));
            });

            // The log text is formatted on the polling thread; only the append runs on the event
            // thread.
            String log = sdf.format(new Date()) + "  ↓ " + formatoLegible(rx) + " | ↑ " + formatoLegible(tx) + "\n";
            SwingUtilities.invokeLater(() -> logTextArea.append(log));

        } catch (Exception e) {
            System.err.println("Error procesando rate: " + rate);
        }
    }

    /**
     * Suffixes are tested before the plain "bps" because kbps, mbps and gbps also end in bps. For
     * example, "1.5 Mbps" lowercases to "1.5 mbps" and yields 1 500 000. A bare number is read as
     * bps. Any unparsable text becomes 0, including a decimal with a plain bps suffix such as
     * "12.5bps".
     */
    private long convertirABps(String valor) {
        try {
            valor = valor.toLowerCase().trim();
            if (valor.endsWith("kbps")) {
                return (long) (Double.parseDouble(valor.replace("kbps", "").trim()) * 1000);
            } else if (valor.endsWith("mbps")) {
                return (long) (Double.parseDouble(valor.replace("mbps", "").trim()) * 1_000_000);
            } else if (valor.endsWith("gbps")) {
                return (long) (Double.parseDouble(valor.replace("gbps", "").trim()) * 1_000_000_000);
            } else if (valor.endsWith("bps")) {
                return Long.parseLong(valor.replace("bps", "").trim());
            }
            return Long.parseLong(valor);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Chooses the largest decimal unit the value reaches and shows two decimals, with the
     * separator set by the default locale. For example, 999 gives 999 bps, 1 000 gives 1.00 Kbps
     * and 1 250 000 gives 1.25 Mbps.
     */
    private String formatoLegible(long bps) {
        if (bps >= 1_000_000_000) {
            return String.format("%.2f Gbps", bps / 1_000_000_000.0);
        } else if (bps >= 1_000_000) {
            return String.format("%.2f Mbps", bps / 1_000_000.0);
        } else if (bps >= 1_000) {
            return String.format("%.2f Kbps", bps / 1_000.0);
        } else {
            return bps + " bps";
        }
    }

    private void guardarImagen(JFreeChart chart, String ipCliente) {
        try {
            String nombreArchivo = "cliente_" + ipCliente.replace(".", "-") + "_" + new SimpleDateFormat("dd-MM-yyyy_HH-mm-ss").format(new Date()) + ".png";
            JFileChooser fileChooser = new JFileChooser();
            fileChooser.setSelectedFile(new File(nombreArchivo));

            int seleccion = fileChooser.showSaveDialog(this);
            if (seleccion == JFileChooser.APPROVE_OPTION) {
                File archivo = fileChooser.getSelectedFile();
                ImageIO.write(chart.createBufferedImage(950, 600), "png", archivo);
                JOptionPane.showMessageDialog(this, "✅ Imagen guardada:\n" + archivo.getAbsolutePath());
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "❌ Error al guardar imagen: " + e.getMessage());
        }
    }

    /**
     * cancel(false) lets a poll already running finish. enPausa is set only when a live task was
     * actually cancelled.
     */
    private void pausarMonitoreo() {
        if (taskHandle != null && !taskHandle.isCancelled()) {
            taskHandle.cancel(false);
            enPausa = true;
        }
    }

    /**
     * Schedules only when no live task exists, so it never starts a second polling loop next to
     * the first. Its first run is immediate and reconnects if conectado is false.
     */
    private void reanudarMonitoreo() {
        if (scheduler != null && (taskHandle == null || taskHandle.isCancelled())) {
            taskHandle = scheduler.scheduleAtFixedRate(this::actualizarDatos, 0, 1500, TimeUnit.MILLISECONDS);
            enPausa = false;
        }
    }

    /**
     * Stops polling before closing the connection so no scheduled run uses it while it is being
     * closed. Cancelling interrupts a poll in progress; the scheduler stays, so that
     * reanudarMonitoreo() can start polling again and reconnect.
     */
    public void detener() {
        if (taskHandle != null) {
            taskHandle.cancel(true);
        }
        // Clearing the flag makes any later run reconnect instead of reading from the connection
        // closed below.
        conectado = false;
        // *** CERRAR CONEXIÓN AL FINAL ***
        try {
            if (con != null) {
                con.close();
                System.out.println("🔌 Conexión MikroTik cerrada.");
            }
        } catch (Exception e) {
            System.err.println("Error cerrando conexión: " + e.getMessage());
        }
    }
}
