/*
 * Reactivates a batch of clients on their routers while a modal dialog shows progress and a log,
 * with the work done by a SwingWorker. Client ids are read from the table, and each id is looked
 * up in the database together with its router credentials. A client is unblocked by removing its
 * IP from the router's "corte" address list, or, when it has no IP, by removing the forward filter
 * rule that matches its MAC. After a successful removal, the client's stored state is set to 1
 * through ACTUALIZAR_DATOS. Results and errors are published as log lines, and one failing client
 * does not stop the rest.
 */
package ZallaNor;

import AUXILIARES.Mensajes;

import NUCLEO.ACTUALIZAR_DATOS;
import NUCLEO.Conexion;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.net.SocketFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import me.legrange.mikrotik.ApiConnection;
import me.legrange.mikrotik.ApiConnectionException;
import me.legrange.mikrotik.MikrotikApiException;

public class ActivarClientesSeleccionados {

    /**
     * Applied only in desbloquearPorIP after connecting; the MAC path keeps the connection's
     * default.
     */
    private static final int COMMAND_TIMEOUT = 8000; // ms
    private final Mensajes mensajes = new Mensajes();

    /**
     * Blocks the caller until the dialog closes, because the dialog is modal and is disposed only
     * in done().
     */
    public void activarSeleccionados(JTable tablaClientes) {
        List<Integer> clientesSeleccionados = obtenerClientesSeleccionados(tablaClientes);
        // An empty id list returns before any dialog opens or any database work starts.
        if (clientesSeleccionados.isEmpty()) {
            mensajes.enviarInformacion("⚠️ No hay clientes seleccionados para activar.");
            return;
        }

        // --- Dialog y UI ---
        JDialog dialog = new JDialog((Frame) null, "Reactivando clientes...", true);
        dialog.setLayout(new BorderLayout());
        // The window's close box does nothing, so the dialog ends only when the worker finishes or
        // is cancelled.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setPreferredSize(new Dimension(520, 320));

        // The maximum is the client count, so the bar fills after the last client whatever that
        // client's outcome.
        JProgressBar progressBar = new JProgressBar(0, clientesSeleccionados.size());
        progressBar.setStringPainted(true);

        JTextArea logArea = new JTextArea();
        logArea.setEditable(false);
        JScrollPane scroll = new JScrollPane(logArea);

        JButton btnCancelar = new JButton("Cancelar");
        JPanel bottom = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        bottom.add(btnCancelar);

        dialog.add(progressBar, BorderLayout.NORTH);
        dialog.add(scroll, BorderLayout.CENTER);
        dialog.add(bottom, BorderLayout.SOUTH);
        dialog.pack();
        dialog.setLocationRelativeTo(null);

        SwingWorker<Void, String> worker = new SwingWorker<>() {
            @Override
            protected Void doInBackground() {
                // One database connection serves the whole batch and is closed when the loop ends
                // or breaks. Each client still gets its own router connection.
                try (Connection cn = Conexion.getConnection()) {
                    int total = clientesSeleccionados.size();
                    int procesados = 0;

                    for (int idCliente : clientesSeleccionados) {
                        // Cancellation is checked at the start of each client.
                        if (isCancelled()) break;

                        // The LEFT JOIN keeps a client whose id_microtik matches no credentials
                        // row. Its username, password and host then come back null, and the client
                        // is reported as having no credentials.
                        String sql = """
                                    SELECT
                                        c.nombre, c.ip_cliente, c.mac_address,
                                        c.id_microtik,
                                        m.username, m.password, m.ip AS host, m.port AS puerto
                                    FROM clientes c
                                    LEFT JOIN credenciales_microtik m ON c.id_microtik = m.id
                                    WHERE c.id = ?;
                                """;

                        try (PreparedStatement ps = cn.prepareStatement(sql)) {
                            ps.setInt(1, idCliente);
                            ResultSet rs = ps.executeQuery();
                            if (!rs.next()) {
                                publish("⚠ No se encontró el cliente id=" + idCliente);
                            } else {
                                String nombre = rs.getString("nombre");
                                String ip     = rs.getString("ip_cliente");
                                String mac    = rs.getString("mac_address");
                                String user   = rs.getString("username");
                                String pass   = rs.getString("password");
                                String host   = rs.getString("host");
                                // getInt returns 0 when puerto is SQL NULL.
                                int    port   = rs.getInt("puerto");

                                if (host == null || user == null || pass == null) {
                                    publish("⚠ " + nombre + ": sin credenciales MikroTik.");
                                } else if (ip != null && !ip.isBlank()) {
                                    desbloquearPorIP(user, pass, host, ip, port, idCliente, nombre, this::publish);
                                } else if (mac != null && !mac.isBlank()) {
                                    desbloquearPorMAC(user, pass, host, mac, port, idCliente, nombre, this::publish);
                                } else {
                                    publish("⚠ " + nombre + ": sin IP ni MAC registrada.");
                                }
                            }
                        } catch (Exception e) {
                            // Errors for one client, including those thrown out of the unblock
                            // helpers, are logged, and the loop moves on to the next id.
                            publish("❌ Error cliente id=" + idCliente + ": " + e.getMessage());
                        }

                        // Counted for every id, found or not, so progress tracks ids processed
                        // rather than clients reactivated.
                        procesados++;
                        // Copied to an effectively final local so the lambda can capture it; the
                        // bar itself is updated on the event thread.
                        int hechos = procesados;
                        SwingUtilities.invokeLater(() -> {
                            progressBar.setValue(hechos);
                            progressBar.setString("Procesando " + hechos + " / " + total);
                        });
                    }
                } catch (SQLException ex) {
                    // Reached only when opening or closing the database connection fails, because
                    // per-client errors are caught inside the loop.
                    publish("❌ Error SQL global: " + ex.getMessage());
                }

                return null;
            }

            @Override
            protected void process(List<String> mensajes) {
                for (String msg : mensajes) {
                    logArea.append(msg + "\n");
                    logArea.setCaretPosition(logArea.getDocument().getLength());
                }
            }

            @Override
            protected void done() {
                // After cancel(true) this runs at once, so the dialog can close while the
                // background loop is still finishing its current client.
                dialog.dispose();
                if (isCancelled()) {
                    mensajes.enviarInformacion("🚫 Activación cancelada por el usuario.");
                } else {
                    mensajes.enviarInformacion("✅ Activación completada.");
                }
            }
        };

        btnCancelar.addActionListener((ActionEvent e) -> {
            // cancel(true) also interrupts the worker thread, and the loop itself stops at its
            // next isCancelled() check.
            if (!worker.isDone()) worker.cancel(true);
        });

        // Started before setVisible, because setVisible on a modal dialog blocks until the dialog
        // is disposed.
        worker.execute();
        dialog.setVisible(true);
    }

    /**
     * Desbloquea por IP quitando la dirección de la lista de corte.
     */
    private void desbloquearPorIP(String user, String pass, String host, String ip, int port,
                                  int idCliente, String nombre, Consumer<String> publish) throws ApiConnectionException {
        // Declared outside the try so finally can close it even when login or a command fails.
        ApiConnection mk = null;
        try {
            publish.accept("Conectando a " + host + " (" + nombre + ")puerto: " + port);
            // The connect timeout is 60000 ms. After login, commands use the shorter
            // COMMAND_TIMEOUT.
            mk = ApiConnection.connect(SocketFactory.getDefault(), host, port, ApiConnection.DEFAULT_CONNECTION_TIMEOUT);
            mk.setTimeout(COMMAND_TIMEOUT);
            mk.login(user, pass);

            publish.accept("Buscando IP " + ip + " en lista corte...");
            // The address is inserted unquoted into the query. Only entries in the list named
            // corte match, which is the list BloquearClienteTask adds to.
            List<Map<String, String>> res = mk.execute("/ip/firewall/address-list/print where "
                    + "address=" + ip + " and list=corte");

            if (res.isEmpty()) {
                publish.accept("⚠ " + nombre + ": IP no encontrada en lista de corte.");
                return;
            }

            // Only the first matching entry's .id is removed; any other entries for the same IP in
            // corte stay.
            String ruleId = res.get(0).get(".id");
            mk.execute("/ip/firewall/address-list/remove .id=" + ruleId);

            // The database is updated only after the router removal returns without an exception,
            // so a failed removal leaves the stored state unchanged.
            new ACTUALIZAR_DATOS().actualizarEstado(idCliente, 1);
            publish.accept("✅ " + nombre + ": reactivado por IP (" + ip + ")");
        } catch (MikrotikApiException e) {
            publish.accept("❌ " + nombre + ": error API " + e.getMessage());
        } catch (Exception e) {
            publish.accept("❌ " + nombre + ": error " + e.getMessage());
        } finally {
            // Only close() in this finally can let a checked exception out of the method, which is
            // why ApiConnectionException is declared. The caller's catch logs it.
            if (mk != null) mk.close();
        }
    }

    /**
     * Same flow as desbloquearPorIP, except that it finds the forward-chain filter rule whose
     * src-mac-address matches and removes that rule.
     */
    private void desbloquearPorMAC(String user, String pass, String host, String mac, int port,
                                   int idCliente, String nombre, Consumer<String> publish) throws ApiConnectionException {
        ApiConnection mk = null;
        try {
            publish.accept("Conectando a " + host + " (" + nombre + ")puerto: " + port);
            mk = ApiConnection.connect(SocketFactory.getDefault(), host, port, ApiConnection.DEFAULT_CONNECTION_TIMEOUT);
            mk.login(user, pass);

            publish.accept("Buscando MAC " + mac + " en filtros...");
            // Unlike the IP in the address-list query, the MAC is quoted here.
            List<Map<String, String>> res = mk.execute("/ip/firewall/filter/print where "
                    + "chain=forward and src-mac-address=\"" + mac + "\"");

            if (res.isEmpty()) {
                publish.accept("⚠ " + nombre + ": no se encontró regla con esa MAC.");
                return;
            }

            String ruleId = res.get(0).get(".id");
            mk.execute("/ip/firewall/filter/remove .id=" + ruleId);

            new ACTUALIZAR_DATOS().actualizarEstado(idCliente, 1);
            publish.accept("✅ " + nombre + ": reactivado por MAC (" + mac + ")");
        } catch (MikrotikApiException e) {
            publish.accept("❌ " + nombre + ": error API " + e.getMessage());
        } catch (Exception e) {
            publish.accept("❌ " + nombre + ": error " + e.getMessage());
        } finally {
            if (mk != null) mk.close();
        }
    }

    /**
     * Explicitly selected rows win: if any row is selected, the checkbox column is ignored. With
     * no selection, rows whose column 6 holds Boolean true are taken. Column 0 must hold text that
     * parses as an int, or a NumberFormatException ends activarSeleccionados before any dialog
     * opens.
     */
    private List<Integer> obtenerClientesSeleccionados(JTable tabla) {
        List<Integer> ids = new ArrayList<>();
        int[] filasSel = tabla.getSelectedRows();

        if (filasSel.length > 0) {
            for (int fila : filasSel) {
                Object val = tabla.getValueAt(fila, 0);
                if (val != null) ids.add(Integer.parseInt(val.toString()));
            }
        } else {
            for (int i = 0; i < tabla.getRowCount(); i++) {
                Object check = tabla.getValueAt(i, 6);
                if (check instanceof Boolean && (Boolean) check) {
                    Object val = tabla.getValueAt(i, 0);
                    if (val != null) ids.add(Integer.parseInt(val.toString()));
                }
            }
        }
        return ids;
    }
}
