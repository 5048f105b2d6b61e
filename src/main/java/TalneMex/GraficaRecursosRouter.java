/*
 * Polls a RouterOS device every two seconds for CPU load, memory use and temperature and plots
 * each as a live line chart, stacked in a black panel. The constructor builds the three charts and
 * starts a single-thread scheduler. Each run of actualizarDatos opens its own API connection,
 * reads two print commands and posts the new points to the shared TimeSeries on the Swing event
 * thread. detener stops the polling and should be called when the panel is discarded.
 */
package TalneMex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import me.legrange.mikrotik.ApiConnection;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

public class GraficaRecursosRouter extends JPanel {

    /**
     * These series are written only inside invokeLater tasks and read by the charts when painting,
     * so both sides stay on the event thread.
     */
    private final TimeSeries cpuSeries = new TimeSeries("CPU (%)");
    private final TimeSeries memSeries = new TimeSeries("Memoria (%)");
    private final TimeSeries tempSeries = new TimeSeries("Temperatura (°C)");

    private int port;

    private ScheduledExecutorService scheduler;
    private ScheduledFuture<?> taskHandle;

    /**
     * Polling begins during construction, on a background thread. port is kept in a field for
     * actualizarDatos, while host, user and password travel in the task's closure.
     */
    public GraficaRecursosRouter(String ipRouter, String host, String usuario, String password, int port) {
        this.port = port;
        // Configurar el layout para 3 paneles apilados verticalmente
        setLayout(new GridLayout(3, 1));
        setBackground(Color.BLACK);
        
        // Crear paneles de gráfico para cada serie
        ChartPanel panelCPU = crearPanelGrafica(cpuSeries, "Uso de CPU (%)", Color.RED);
        ChartPanel panelMem = crearPanelGrafica(memSeries, "Uso de Memoria (%)", Color.ORANGE);
        ChartPanel panelTemp = crearPanelGrafica(tempSeries, "Temperatura (°C)", Color.CYAN);
        
        add(panelCPU);
        add(panelMem);
        add(panelTemp);

        // Iniciar hilo para actualizar datos cada 2 segundos
        scheduler = Executors.newScheduledThreadPool(1);
        // With one thread at a fixed rate, runs never overlap. A run longer than 2 s makes the
        // next one start late, not in parallel.
        taskHandle = scheduler.scheduleAtFixedRate(() -> actualizarDatos(host, usuario, password),
                0, 2, TimeUnit.SECONDS);
    }

    private ChartPanel crearPanelGrafica(TimeSeries serie, String titulo, Color color) {
        TimeSeriesCollection dataset = new TimeSeriesCollection(serie);
        // The three booleans turn off the legend, turn on tooltips and turn off URLs.
        JFreeChart chart = ChartFactory.createTimeSeriesChart(
                titulo,   // Título del gráfico
                "Tiempo", // Eje X
                titulo,   // Eje Y
                dataset,
                false, true, false
        );

        // Personalizar fondo y grilla
        XYPlot plot = chart.getXYPlot();
        plot.setBackgroundPaint(Color.BLACK);
        plot.setDomainGridlinePaint(Color.GRAY);
        plot.setRangeGridlinePaint(Color.GRAY);

        // Personalizar el renderizador de la serie
        XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer(true, false);
        renderer.setSeriesPaint(0, color);
        plot.setRenderer(renderer);

        // Personalizar eje de valor
        NumberAxis yAxis = (NumberAxis) plot.getRangeAxis();
        // Keeps zero on the value axis, so a small, steady load is not stretched to fill the chart
        // height.
        yAxis.setAutoRangeIncludesZero(true);
        yAxis.setLabelPaint(Color.WHITE);
        yAxis.setTickLabelPaint(Color.WHITE);

        // Personalizar eje de dominio (tiempo)
        DateAxis xAxis = (DateAxis) plot.getDomainAxis();
        xAxis.setAutoRange(true);
        // At one poll every 2 s, this window holds about 150 points per series.
        xAxis.setFixedAutoRange(300_000);  // Mostrar últimos 5 minutos (300 segundos)
        xAxis.setLabelPaint(Color.WHITE);
        xAxis.setTickLabelPaint(Color.WHITE);

        chart.setBackgroundPaint(Color.BLACK);
        chart.getTitle().setPaint(Color.WHITE);

        ChartPanel panel = new ChartPanel(chart);
        // The wheel zooms the chart. Each of the three stacked panels prefers 950 by 250 pixels.
        panel.setMouseWheelEnabled(true);
        panel.setPreferredSize(new Dimension(950, 250));
        return panel;
    }

    private void actualizarDatos(String host, String user, String pass) {
        ApiConnection con = null;
        try {
            // The connect timeout is 60000 ms; a hung connect stalls later polls for
            // up to a minute.
            con = ApiConnection.connect(SocketFactory.getDefault(), host, port, ApiConnection.DEFAULT_CONNECTION_TIMEOUT);
            // Each poll logs in on a fresh connection, which the finally block closes again.
            con.login(user, pass);

            // CPU y memoria
            List<Map<String, String>> recursos = con.execute("/system/resource/print");
            if (!recursos.isEmpty()) {
                Map<String, String> r = recursos.get(0);
                // A missing or non-numeric field throws here. The catch logs it and skips the rest
                // of this poll, temperature included.
                int cpu = Integer.parseInt(r.get("cpu-load"));
                long total = Long.parseLong(r.get("total-memory"));
                long free = Long.parseLong(r.get("free-memory"));
                // Integer division truncates. For example, total 1000000 and free 250000 give
                // 250000*100/1000000 = 25, so usada is 75. A total of 0 throws
                // ArithmeticException, which the catch logs.
                int usada = (int) (100 - (free * 100 / total));
                
                Second now = new Second(new Date());
                // addOrUpdate replaces a value already in the same second instead of adding a
                // duplicate point. The series are changed on the event thread, where they are painted.
                SwingUtilities.invokeLater(() -> {
                    cpuSeries.addOrUpdate(now, cpu);
                    memSeries.addOrUpdate(now, usada);
                });
            }

            // Temperatura (prueba ambas)
            List<Map<String, String>> health = con.execute("/system/health/print");
            if (!health.isEmpty()) {
                Map<String, String> h = health.get(0);
                // Prefers "temperature" and falls back to "board-temperature". When neither key is
                // present, no point is added.
                String tempStr = h.getOrDefault("temperature", h.getOrDefault("board-temperature", null));
                if (tempStr != null) {
                    double temp = Double.parseDouble(tempStr);
                    // This timestamp is taken separately, so it can land one second later than the
                    // CPU and memory point.
                    SwingUtilities.invokeLater(() -> tempSeries.addOrUpdate(new Second(new Date()), temp));
                }
            }
        } catch (Exception e) {
            // The exception stops here, so the scheduled task is not cancelled and the next poll
            // still runs.
            System.err.println("❌ Error al obtener recursos: " + e.getMessage());
        } finally {
            if (con != null) {
                try {
                    con.close();
                } catch (Exception ignored) {
                    // La conexión ya no es utilizable
                }
            }
        }
    }

    public void detener() {
        if (scheduler != null && !scheduler.isShutdown()) {
            // shutdownNow interrupts a poll in progress and cancels every later run. Without this
            // call, the pool's non-daemon thread keeps polling and keeps the JVM running.
            scheduler.shutdownNow();
        }
    }
}
