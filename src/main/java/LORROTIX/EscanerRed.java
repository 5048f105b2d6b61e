package LORROTIX;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

public class EscanerRed {

    /**
     * Realiza un análisis de la subred configurada (scan.subnet, por defecto 192.168.10.0/24) y llena la tabla con los dispositivos detectados.
     * @param tabla la tabla donde se mostrarán los resultados
     * @param lblTotal la etiqueta que muestra el total de dispositivos encontrados
     */
    public void analisisRed(JTable tabla, JLabel lblTotal) {
        // Replaces the table's model on every call, discarding earlier columns and rows.
        DefaultTableModel model = new DefaultTableModel(new Object[]{"#", "IP", "MAC", "Hostname"}, 0);
        tabla.setModel(model);
        // Subred de config.properties
        String redBase = NUCLEO.ConfigManager.getProperty("scan.subnet", "192.168.10");
        int timeout = 800; // milisegundos por host
        // 60 threads probe the 254 hosts, .1 to .254, so with an 800 ms timeout the whole range
        // takes roughly five timeout rounds at most.
        ExecutorService executor = Executors.newFixedThreadPool(60);
        List<Future<?>> futures = new ArrayList<>();
        // One-element array so the lambdas can increment it; reads and writes are guarded by the
        // model lock. The model and the label themselves are changed on the Event Dispatch Thread.
        int[] contador = {0};
        for (int i = 1; i < 255; i++) {
            final int host = i;
            futures.add(executor.submit(() -> {
                String ip = redBase + "." + host;
                try {
                    InetAddress address = InetAddress.getByName(ip);
                    if (address.isReachable(timeout)) {
                        String hostname = address.getCanonicalHostName();
                        String mac = obtenerMAC(ip);
                        synchronized (model) {
                            int n = ++contador[0];
                            SwingUtilities.invokeLater(() -> {
                                model.addRow(new Object[]{n, ip, mac, hostname});
                                lblTotal.setText("Dispositivos encontrados: " + n);
                            });
                        }
                    }
                } catch (Exception ignored) {}
            }));
        }
        // Esperar a que todos terminen
        new Thread(() -> {
            try {
                // Waits on every future from a separate thread so the caller is not blocked;
                // failures in probes were already swallowed inside each task.
                for (Future<?> f : futures) f.get();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                executor.shutdown();
                SwingUtilities.invokeLater(() -> lblTotal.setText("Escaneo completado. Total: " + contador[0]));
            }
        }).start();
    }

    /**
     * Obtiene la dirección MAC de una IP si la interfaz la tiene disponible.
     */
    private String obtenerMAC(String ip) {
        try {
            InetAddress address = InetAddress.getByName(ip);
            NetworkInterface ni = NetworkInterface.getByInetAddress(address);
            if (ni == null) return "Desconocida";
            byte[] mac = ni.getHardwareAddress();
            if (mac == null) return "Desconocida";
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < mac.length; i++) {
                // Formats each byte as two uppercase hex digits, dash-separated, for example
                // 00-1A-2B-3C-4D-5E.
                sb.append(String.format("%02X%s", mac[i], (i < mac.length - 1) ? "-" : ""));
            }
            return sb.toString();
        } catch (Exception e) {
            return "Desconocida";
        }
    }
}
