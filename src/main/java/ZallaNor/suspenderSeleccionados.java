/*
 * Suspends the clients chosen in a table by blocking them on the MikroTik router each one is
 * assigned to. The ids come from the selected rows or, if none give valid ids, from ticked
 * checkboxes. A SwingWorker then looks up each client, logs into its router through the MikroTik
 * API, adds a block by IP or MAC, and records state 0 through ACTUALIZAR_DATOS. Messages and
 * progress appear in a modal dialog with a Cancel button, and the shared database connection is
 * closed after the dialog goes away.
 */
package ZallaNor;

import AUXILIARES.Mensajes;

import NUCLEO.ACTUALIZAR_DATOS;
import NUCLEO.Conexion;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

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
import me.legrange.mikrotik.MikrotikApiException;

public class suspenderSeleccionados {
    
/**
 * Declared void, so this is an ordinary method despite sharing the class name, and it must be
 * called on an instance.
 */
public void suspenderSeleccionados(JTable tabla) {
    
    new Conexion();
    Connection cn = Conexion.getConnection();
     // Without a database connection, shows an error and returns before any dialog opens.
     if (cn == null) { new Mensajes().errorConexion(); return; }
    
    List<Integer> seleccionados = obtenerClientesSeleccionados(tabla);
    // With nothing selected or ticked, informs the user and returns without opening the progress
    // dialog.
    if (seleccionados.isEmpty()) {
        new Mensajes().enviarInformacion("No seleccionaste ningún cliente.");
        return;
    }

    // === Ventana de progreso ===
    JDialog dialog = new JDialog((Frame) null, "Suspendiendo clientes...", true);
    dialog.setLayout(new BorderLayout());
    dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    dialog.setPreferredSize(new Dimension(520, 320));

    // The bar counts clients rather than percent: its maximum is the number of ids, and each
    // processed client moves it forward by one.
    JProgressBar progressBar = new JProgressBar(0, seleccionados.size());
    progressBar.setStringPainted(true);
    JTextArea logArea = new JTextArea();
    logArea.setEditable(false);
    JScrollPane scroll = new JScrollPane(logArea);
    JButton btnCancelar = new JButton("Cancelar");
    JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    bottomPanel.add(btnCancelar);

    dialog.add(progressBar, BorderLayout.NORTH);
    dialog.add(scroll, BorderLayout.CENTER);
    dialog.add(bottomPanel, BorderLayout.SOUTH);
    dialog.pack();
    dialog.setLocationRelativeTo(null);

    // === Tarea en segundo plano ===
    SwingWorker<Void, String> worker = new SwingWorker<>() {
        @Override
        protected Void doInBackground() {
            int total = seleccionados.size();
            int contador = 0;

            // Each client is handled on its own: errors are published and the loop moves on.
            // Cancellation is checked only between clients.
            for (int idCliente : seleccionados) {
                if (isCancelled()) break;

                try {
                    // The LEFT JOIN keeps clients with no matching router row. Their credential
                    // columns come back null, which the check below uses to skip them.
                    String sql = """
                        SELECT
                            c.nombre,
                            c.ip_cliente,
                            c.mac_address,
                            c.id_microtik,
                            m.username,
                            m.password,
                            m.ip AS host,
                            m.port AS puerto
                        FROM clientes c
                        LEFT JOIN credenciales_microtik m ON c.id_microtik = m.id
                        WHERE c.id = ?;
                    """;

                    try (PreparedStatement ps = cn.prepareStatement(sql)) {
                        ps.setInt(1, idCliente);
                        ResultSet rs = ps.executeQuery();

                        if (rs.next()) {
                            String nombre = rs.getString("nombre");
                            String ip = rs.getString("ip_cliente");
                            String mac = rs.getString("mac_address");
                            String user = rs.getString("username");
                            String pass = rs.getString("password");
                            String host = rs.getString("host");
                            // getInt yields 0 when puerto is null.
                            int port = rs.getInt("puerto");

                            // These clients are only logged, and no router connection is attempted
                            // for them.
                            if (user == null || pass == null || host == null) {
                                publish("⚠ Cliente " + nombre + " no tiene MikroTik asignado, se omite.");
                                continue;
                            }

                            ApiConnection mk = null;
                            try {
                                mk = ApiConnection.connect(SocketFactory.getDefault(), host, port, ApiConnection.DEFAULT_CONNECTION_TIMEOUT);
                                mk.login(user, pass);

                                // IP takes priority: a client with both an IP and a MAC is blocked
                                // only by adding the IP to the corte address list. The MAC is used
                                // only when the IP is blank.
                                if (ip != null && !ip.trim().isEmpty()) {
                                    // The comment value is wrapped in double quotes so a client
                                    // name with spaces stays one value in the command.
                                    String comentario = "\"Bloqueado por IP: " + nombre + "\"";
                                    String comando = "/ip/firewall/address-list/add list=corte address=" + ip + " comment=" + comentario;
                                    mk.execute(comando);
                                    publish("✅ " + nombre + " bloqueado por IP (" + ip + ")");
                                    // The database state changes only after the router command
                                    // returned without an exception.
                                    new ACTUALIZAR_DATOS().actualizarEstado(idCliente, 0);
                                } else if (mac != null && !mac.trim().isEmpty()) {
                                    String comentario = "\"Bloqueado por MAC: " + nombre + "\"";
                                    // Adds a forward-chain rule that drops traffic from this
                                    // source MAC.
                                    String comando = "/ip/firewall/filter/add chain=forward action=drop src-mac-address=\"" + mac + "\" comment=" + comentario;
                                    mk.execute(comando);
                                    publish("✅ " + nombre + " bloqueado por MAC (" + mac + ")");
                                    new ACTUALIZAR_DATOS().actualizarEstado(idCliente, 0);
                                } else {
                                    publish("⚠ Cliente " + nombre + " no tiene IP ni MAC asignado, se omite.");
                                }

                            } catch (MikrotikApiException ex) {
                                publish("❌ Error en " + nombre + ": " + ex.getMessage());
                            } finally {
                                // The API connection is closed whether or not the command
                                // succeeded, and errors while closing are ignored.
                                if (mk != null) try { mk.close(); } catch (Exception ex) { }
                            }
                        } else {
                            publish("⚠ No se encontró el cliente con ID " + idCliente);
                        }
                    }

                } catch (Exception e) {
                    // Database errors and any other exception for this client end up here as a log
                    // line.
                    publish("⚠ Error inesperado: " + e.getMessage());
                }

                contador++;
                int hechos = contador;
                // The count is copied into an effectively final local so the lambda can capture
                // it, and the bar is updated on the EDT.
                SwingUtilities.invokeLater(() -> progressBar.setValue(hechos));
            }
            return null;
        }

        @Override
        protected void process(List<String> mensajes) {
            for (String msg : mensajes) {
                logArea.append(msg + "\n");
                // Keeps the log scrolled to the newest message.
                logArea.setCaretPosition(logArea.getDocument().getLength());
            }
        }

        @Override
        protected void done() {
            // Disposing the modal dialog releases setVisible in the calling method, which then
            // closes the connection.
            dialog.dispose();
            // A cancel runs done() at once, while the loop may still be on a client.
            if (isCancelled()) {
                new Mensajes().enviarInformacion("🚫 Proceso cancelado por el usuario.");
            } else {
                new Mensajes().enviarInformacion("✅ Proceso de suspensión completado.");
            }
        }
    };

    btnCancelar.addActionListener(e -> {
        // cancel(true) also interrupts the worker thread. A worker that has already finished is
        // left alone.
        if (!worker.isDone()) worker.cancel(true);
    });

    worker.execute();
    // Blocks until done() disposes the dialog. Only then is the shared connection closed, so the
    // next Conexion.getConnection call opens a new one.
    dialog.setVisible(true);
   
    try {
         cn.close();      
         } catch (Exception e) {           
         e.printStackTrace();           
         }
  }
/**
 * Obtiene los IDs de los clientes desde las filas seleccionadas o marcadas (checkbox en columna 6).
 */
 public List<Integer> obtenerClientesSeleccionados(JTable tabla) {
    List<Integer> ids = new ArrayList<>();

    // ✅ 1. Si hay filas seleccionadas, se usan esas
    int[] filasSeleccionadas = tabla.getSelectedRows();
    // Selected rows take priority. The checkbox column is read only when the selection yields no
    // valid ids, including when every selected id fails to parse.
    if (filasSeleccionadas.length > 0) {
        for (int fila : filasSeleccionadas) {
            // getSelectedRows and getValueAt both use view row indexes, so sorting the table does
            // not mismatch rows and ids.
            Object idValor = tabla.getValueAt(fila, 0); // Columna 0 = ID
            if (idValor != null) {
                try {
                     ids.add(Integer.parseInt(idValor.toString()));
                    } catch (NumberFormatException e) {
                    // An unparseable id is logged and skipped instead of aborting the whole
                    // collection.
                    System.err.println("ID inválido en fila " + fila + ": " + idValor);
                    }
               }
          }
    }

    // ✅ 2. Si no hay filas seleccionadas, se buscan los checkboxes activos
    if (ids.isEmpty()) {
        for (int i = 0; i < tabla.getRowCount(); i++) {
            Object valor = tabla.getValueAt(i, 6); // Columna 6 = checkbox
            // Only a true Boolean counts. Null or non-Boolean values in column 6 are treated as
            // unticked.
            if (valor instanceof Boolean && (Boolean) valor) {
                Object idValor = tabla.getValueAt(i, 0);
                    if (idValor != null) {
                    try {
                        ids.add(Integer.parseInt(idValor.toString()));
                    } catch (NumberFormatException e) {
                        System.err.println("ID inválido en fila " + i + ": " + idValor);
                      }
                  }
              }
          }
      }
 return ids;
 }

}
