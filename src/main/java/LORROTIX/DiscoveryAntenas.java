/*
 * Runs a UDP discovery scan in the background and lists the antennas that answered in a Swing
 * table. buscarAntenas opens a non-modal log dialog and starts a worker thread. The worker
 * broadcasts one request and collects replies until the timeout. It parses each reply with
 * ParserUbnt.parse, cleans it with limpiarCampos and keeps the first reply per IP. Every Swing
 * change, from log lines to the table rebuild and progress bar, is posted to the Event Dispatch
 * Thread with invokeLater.
 */
package LORROTIX;

import MODELOS.Antena;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

public class DiscoveryAntenas {

    public static void buscarAntenas(JTable tablaAntenas, JLabel totales) {
        // ⚙️ Crear ventana flotante con registro de escaneo
        JTextArea txtLog = new JTextArea(10, 50);
        txtLog.setEditable(false);
        JScrollPane scroll = new JScrollPane(txtLog);
        // Non-modal, so setVisible returns at once and the scan proceeds while the dialog stays
        // open; nothing here closes it afterwards.
        JDialog dialogo = new JDialog((Frame) null, "Escaneo de antenas UBNT", false);
        dialogo.setLayout(new BorderLayout());
        dialogo.add(scroll, BorderLayout.CENTER);
        JProgressBar barra = new JProgressBar();
        barra.setIndeterminate(true);
        dialogo.add(barra, BorderLayout.SOUTH);
        dialogo.pack();
        dialogo.setLocationRelativeTo(null);
        dialogo.setVisible(true);
        // Network waits happen off the Event Dispatch Thread so the UI stays responsive;
        // mapaAntenas is filled only by this thread, before the invokeLater block reads it.
        new Thread(() -> {
            Map<String, Antena> mapaAntenas = new HashMap<>();
            try (DatagramSocket socket = new DatagramSocket()) {
                byte[] discover = {0x01, 0x00, 0x00, 0x00};
                int port = 10001;
                int timeoutMs = 6000;
                // The loop ends when the deadline passes or when one receive waits the full 6000
                // ms without a reply.
                socket.setSoTimeout(timeoutMs);
                socket.setBroadcast(true);
                agregarLog(txtLog, "Iniciando escaneo de red...");
                DatagramPacket p = new DatagramPacket(discover, discover.length,
                        InetAddress.getByName(NUCLEO.ConfigManager.getProperty("ubnt.discovery.address", "255.255.255.255")), port);
                socket.send(p);
                agregarLog(txtLog, "Paquete de descubrimiento enviado al puerto 10001.");
                byte[] buf = new byte[4096];
                DatagramPacket resp = new DatagramPacket(buf, buf.length);
                long deadline = System.currentTimeMillis() + timeoutMs;
                while (System.currentTimeMillis() < deadline) {
                    try {
                        socket.receive(resp);
                        // Copies only the received length, so bytes left in buf by a longer
                        // earlier reply never reach the parser.
                        byte[] data = Arrays.copyOf(resp.getData(), resp.getLength());
                        String from = resp.getAddress().getHostAddress();
                        Antena a = ParserUbnt.parse(data, from);
                        // 🧹 Limpieza de campos y descarte de IPs repetidas
                        limpiarCampos(a);
                        // A repeated IP keeps its first parsed entry; later replies from it are
                        // dropped without a log line.
                        if (!mapaAntenas.containsKey(a.getIp())) {
                            mapaAntenas.put(a.getIp(), a);
                            agregarLog(txtLog, "Antena detectada: " + a.getIp() + " ("
                                    + (a.getNombre() != null ? a.getNombre() : "sin nombre") + ")");
                        }
                    } catch (SocketTimeoutException e) {
                        break;
                    }
                }
            } catch (Exception e) {
                // On any failure, such as an unresolvable discovery address, the message is logged
                // and the table is still rebuilt from what was collected, possibly nothing.
                agregarLog(txtLog, "Error durante el escaneo: " + e.getMessage());
            }
            // ✅ Actualizar tabla
            SwingUtilities.invokeLater(() -> {
                DefaultTableModel modelo = (DefaultTableModel) tablaAntenas.getModel();
                // Existing rows are cleared, so each scan replaces the previous result; rows
                // follow HashMap iteration order, not reply order.
                modelo.setRowCount(0);
                for (Antena a : mapaAntenas.values()) {
                    Object[] fila = new Object[6];
                    fila[0] = a.getIp();
                    fila[1] = a.getMac();
                    fila[2] = a.getNombre() != null ? a.getNombre() : "(sin nombre)";
                    fila[3] = a.getModelo() != null ? a.getModelo() : "(sin modelo)";
                    fila[4] = a.getFirmware() != null ? a.getFirmware() : "";
                    fila[5] = a.getRed() != null ? a.getRed() : "";
                    modelo.addRow(fila);
                }
                int filas = tablaAntenas.getRowCount();
                totales.setText(String.valueOf(filas));
                agregarLog(txtLog, "Escaneo completado. " + mapaAntenas.size() + " antenas encontradas.");
                barra.setIndeterminate(false);
                barra.setValue(100);
                barra.setString("Completado");
                barra.setStringPainted(true);
            });
        }).start();
    }

    /**
     * Limpia los campos de texto de la antena, eliminando símbolos y caracteres extraños.
     */
    private static void limpiarCampos(Antena a) {
        // Keeps letters including accented ones, digits, whitespace, hyphens and dots, then
        // collapses repeated spaces: "Torre  Norte#1" becomes "Torre Norte1".
        if (a.getNombre() != null) {
            a.setNombre(a.getNombre()
                    .replaceAll("[^A-Za-zÁÉÍÓÚÑáéíóúñ0-9\\s\\-\\.]", "")
                    .replaceAll("\\s{2,}", " ")
                    .trim());
        }
        if (a.getModelo() != null) {
            // Model and network keep only ASCII letters, digits, hyphens, dots and spaces, with no
            // collapsing of repeated spaces.
            a.setModelo(a.getModelo().replaceAll("[^A-Za-z0-9\\-\\. ]", "").trim());
        }
        if (a.getRed() != null) {
            a.setRed(a.getRed().replaceAll("[^A-Za-z0-9\\-\\. ]", "").trim());
        }
    }

    private static void agregarLog(JTextArea txtLog, String mensaje) {
        // Called from the worker thread, so the append is posted to the Event Dispatch Thread;
        // moving the caret to the end keeps the newest line visible.
        SwingUtilities.invokeLater(() -> {
            txtLog.append(mensaje + "\n");
            txtLog.setCaretPosition(txtLog.getDocument().getLength());
        });
    }
}
