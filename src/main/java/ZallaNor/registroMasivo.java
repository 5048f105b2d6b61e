/*
 * Imports clients into the clientes table from a MikroTik router, using either its DHCP leases or
 * its simple queues. Each public method builds a SwingWorker that asks for a connection type, logs
 * into the router API, opens a database connection and looks up the router's id by name. It then
 * batches one INSERT per entry, reporting progress through setProgress and status text through
 * publish. A property listener copies progress into the bar, process shows the newest status line,
 * and done shows a closing dialog. Both methods return right after starting the worker.
 */
package ZallaNor;

import NUCLEO.Conexion;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import javax.net.SocketFactory;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.SwingWorker;

import me.legrange.mikrotik.ApiConnection;

public class registroMasivo {
    
   
    /**
     * Returns as soon as the worker starts, so rows are not yet written when it returns. Leases
     * whose IP already has a client row are skipped, so a second run does not insert them again.
     */
    public void registrarClientesDesdeDHCP(String username, String password, String ip, String nombreMicrotik, JProgressBar progresoBar, JTextArea logs, int port) {
    SwingWorker<Void, String> worker = new SwingWorker<>() {
        @Override
        protected Void doInBackground() {
            // === SOLICITAR TIPO DE CONEXIÓN ===
            Object[] opciones = {"Fibra óptica", "Antena"};
            int seleccion = JOptionPane.showOptionDialog(null,
                    "Selecciona el tipo de conexión para estos clientes:",
                    "Tipo de conexión",
                    JOptionPane.DEFAULT_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null,
                    opciones,
                    opciones[0]);

            // Choosing an option yields index 0 or 1. Closing the dialog yields CLOSED_OPTION,
            // which aborts before any router or database connection is opened.
            if (seleccion == JOptionPane.CLOSED_OPTION) {
                publish("❌ Registro cancelado por el usuario.");
                return null;
            }

            // The option index maps straight to the stored value: "Fibra óptica" at index 0 stores
            // 0, and "Antena" at index 1 stores 1.
            int tipoConexion = (seleccion == 0) ? 0 : 1; // 0 = fibra, 1 = antena

            ApiConnection con = null;
            Connection cn = null;
            PreparedStatement psObtenerId = null, psInsert = null;

            try {
                publish("Conectando al Mikrotik...");
                con = ApiConnection.connect(SocketFactory.getDefault(), ip, port, ApiConnection.DEFAULT_CONNECTION_TIMEOUT);
                con.login(username, password);

                cn = new Conexion().getConnection();
                // On this early return, as on every other, finally closes the router login too.
                if (cn == null) {
                    publish("❌ No se pudo conectar a la base de datos.");
                    return null;
                }

                // Obtener ID del MikroTik
                String sqlObtenerId = "SELECT id FROM credenciales_microtik WHERE nombre = ?";
                psObtenerId = cn.prepareStatement(sqlObtenerId);
                psObtenerId.setString(1, nombreMicrotik);
                // Only the first matching row is read. When no row has this name, the import stops
                // before the insert statement is prepared.
                ResultSet rs = psObtenerId.executeQuery();
                int idMicrotik = 0;
                if (rs.next()) {
                    idMicrotik = rs.getInt("id");
                } else {
                    publish("❌ No se encontró el MikroTik: " + nombreMicrotik);
                    return null;
                }
                // rs is closed here only on the success path; on the early return it is closed
                // along with its statement in finally.
                rs.close();

                // Sentencia de inserción
                String sqlInsert = "INSERT INTO clientes (nombre, direccion, ip_cliente, estado, id_microtik, tipo_conexion) VALUES (?,?,?,?,?,?)";
                psInsert = cn.prepareStatement(sqlInsert);

                // Procesar DHCP Leases
                publish("🔍 Obteniendo registros de DHCP Leases...");
                // Each lease arrives as a map from API attribute names to string values; "address"
                // and "host-name" are the ones read below.
                List<Map<String, String>> dhcpLeases = con.execute("/ip/dhcp-server/lease/print");
                int count = 0;
                int total = dhcpLeases.size();

                for (Map<String, String> lease : dhcpLeases) {
                    String ipLease = lease.get("address");
                    // A lease without a host name gets a fixed placeholder, so the nombre column
                    // is never left empty.
                    String host = lease.getOrDefault("host-name", "").trim();
                    if (host.isEmpty()) {
                        host = "adminet-usuario_no_encontrado";
                    }

                    // Runs one SELECT per lease on the same connection, and only IPs not yet in
                    // clientes reach the batch.
                    if (yaExisteCliente(cn, ipLease)) continue;

                    // Insertar cliente
                    psInsert.setString(1, host);
                    psInsert.setString(2, "");
                    psInsert.setString(3, ipLease);
                    psInsert.setString(4, "Activo");
                    psInsert.setInt(5, idMicrotik);
                    psInsert.setInt(6, tipoConexion); // <-- conexión elegida
                    psInsert.addBatch();
                    count++;

                    // count grows only for new clients, while total counts every lease, so skipped
                    // leases keep the bar short of full. For example, 40 leases with 10 new ones
                    // end the loop at 25, and setProgress(100) below then fills it. An empty lease
                    // list never enters the loop, so the division never sees a zero total.
                    int progreso = (int) ((count * 100.0) / total);
                    setProgress(progreso);
                    publish("✅ Registrado: " + host + " [" + ipLease + "]");
                }

                // All new clients go out in this single batch, and nothing is written until the
                // loop has finished.
                psInsert.executeBatch();
                setProgress(100);
                publish("🎉 Se han registrado un total de " + count + " clientes desde DHCP.");

            } catch (Exception e) {
                // Any router or SQL failure ends the run here, with its message shown as the
                // status line; done still shows the finished dialog afterwards.
                publish("❌ Error: " + e.getMessage());
            } finally {
                // The router session is closed quietly. Database resources close in reverse order
                // of creation, and a failure there only adds a status line.
                if (con != null) try { con.close(); } catch (Exception e) { }
                try {
                    if (psInsert != null) psInsert.close();
                    if (psObtenerId != null) psObtenerId.close();
                    if (cn != null) cn.close();
                } catch (SQLException ex) {
                    publish("\u26a0\ufe0f Error al cerrar recursos: " + ex.getMessage());
                }
            }

            return null;
        }

        @Override
        protected void process(List<String> chunks) {
            // Several publish calls can arrive together in one chunk list. Only the last message
            // is kept, because setText replaces the area's contents.
            logs.setText(chunks.get(chunks.size() - 1));
        }

        @Override
        protected void done() {
            // Runs on the event thread once doInBackground returns, whether the run succeeded, was
            // cancelled or hit an error.
            JOptionPane.showMessageDialog(null, "\u2714\ufe0f Proceso de registro desde DHCP finalizado.");
        }
    };

    // SwingWorker fires "progress" changes on the event thread, so the bar can be set directly.
    // Values stay within 0 to 100 because count never exceeds total.
    worker.addPropertyChangeListener(evt -> {
        if ("progress".equals(evt.getPropertyName())) {
            int progreso = (Integer) evt.getNewValue();
            progresoBar.setValue(progreso);
        }
    });

    worker.execute();
}

   /**
    * Follows the same flow as the DHCP import, but takes its data from the simple queues. Each
    * queue's name becomes the client name, and its target, without the mask, becomes the IP. No
    * existing-client check is made here, and inserts are flushed every ten rows.
    */
   public void registrarClientesSimpleQueue(String username, String password, String ip, String nombreMicrotik, JProgressBar progresoBar, JTextArea logs, int port) {
    SwingWorker<Void, String> worker = new SwingWorker<>() {
        @Override
        protected Void doInBackground() {
            // === SOLICITAR TIPO DE CONEXIÓN ===
            Object[] opciones = {"Fibra óptica", "Antena"};
            int seleccion = JOptionPane.showOptionDialog(null,
                    "Selecciona el tipo de conexión para estos clientes:",
                    "Tipo de conexión",
                    JOptionPane.DEFAULT_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null,
                    opciones,
                    opciones[0]);

            if (seleccion == JOptionPane.CLOSED_OPTION) {
                publish("❌ Registro cancelado por el usuario.");
                return null;
            }

            int tipoConexion = (seleccion == 0) ? 0 : 1; // 0 = fibra, 1 = antena

            ApiConnection con = null;
            Connection cn = null;
            PreparedStatement psObtenerId = null, psInsert = null;

            try {
                publish("Conectando al Mikrotik...");
                con = ApiConnection.connect(SocketFactory.getDefault(), ip, port, ApiConnection.DEFAULT_CONNECTION_TIMEOUT);
                con.login(username, password);

                publish("Autenticado. Obteniendo datos de la Simple Queue...");
                List<Map<String, String>> results = con.execute("/queue/simple/print");
                // An empty queue list ends the run before the database is touched.
                if (results.isEmpty()) {
                    publish("No se encontraron registros en Simple Queue.");
                    return null;
                }

                cn = new Conexion().getConnection();
                if (cn == null) {
                    publish("No se pudo conectar a la base de datos.");
                    return null;
                }

                // Obtener ID del MikroTik
                String sqlObtenerId = "SELECT id FROM credenciales_microtik WHERE nombre = ?";
                psObtenerId = cn.prepareStatement(sqlObtenerId);
                psObtenerId.setString(1, nombreMicrotik);
                ResultSet rs = psObtenerId.executeQuery();
                int idMicrotik = 0;
                if (rs.next()) {
                    idMicrotik = rs.getInt("id");
                } else {
                    publish("No se encontró el microtik: " + nombreMicrotik);
                    return null;
                }
                rs.close();

                // Sentencia de inserción
                String sqlInsert = "INSERT INTO clientes (nombre, direccion, ip_cliente, estado, id_microtik, tipo_conexion) VALUES (?,?,?,?,?,?)";
                psInsert = cn.prepareStatement(sqlInsert);

                // With 23 queues, the batch executes after rows 10 and 20, and the final
                // executeBatch below sends the remaining 3.
                int batchSize = 10;
                int count = 0;
                int total = results.size();
                publish("Insertando registros en la base de datos...");

                for (Map<String, String> result : results) {
                    String name = result.get("name");
                    String target = removeSubnetMask(result.get("target"));

                    psInsert.setString(1, name);
                    psInsert.setString(2, "");
                    psInsert.setString(3, target);
                    psInsert.setString(4, "Activo");
                    psInsert.setInt(5, idMicrotik);
                    psInsert.setInt(6, tipoConexion); // <-- conexión elegida
                    psInsert.addBatch();
                    count++;

                    // Every queue is inserted, so count reaches total and the last iteration
                    // already reports 100. For example, 7 of 23 reports 30.
                    int progreso = (int) ((count * 100.0) / total);
                    setProgress(progreso);
                    publish("Registrados " + count + " de " + total + " registros...");

                    if (count % batchSize == 0) {
                        psInsert.executeBatch();
                    }
                }

                // Sends whatever is left after the last multiple of ten; when total is a multiple
                // of ten, this batch is empty.
                psInsert.executeBatch();
                setProgress(100);
                publish("Se han registrado un total de " + count + " clientes.");

            } catch (Exception e) {
                publish("Error: " + e.getMessage());
            } finally {
                if (con != null) try { con.close(); } catch (Exception e) { }
                try {
                    if (psInsert != null) psInsert.close();
                    if (psObtenerId != null) psObtenerId.close();
                    if (cn != null) cn.close();
                } catch (SQLException ex) {
                    publish("Error al cerrar recursos: " + ex.getMessage());
                }
            }

            return null;
        }

        @Override
        protected void process(List<String> chunks) {
            // Shows only the newest message of the chunk, replacing the previous text.
            String ultimoMensaje = chunks.get(chunks.size() - 1);
            logs.setText(ultimoMensaje);
        }

        @Override
        protected void done() {
            JOptionPane.showMessageDialog(null, "Proceso de registro finalizado.");
        }
    };

    worker.addPropertyChangeListener(evt -> {
        if ("progress".equals(evt.getPropertyName())) {
            int progreso = (Integer) evt.getNewValue();
            progresoBar.setValue(progreso);
        }
    });

    worker.execute();
}


    /**
     * Uses the caller's connection. The try-with-resources closes the statement, and with it the
     * result set, after the count is read.
     */
    private boolean yaExisteCliente(Connection cn, String ip) throws SQLException {
        String sql = "SELECT COUNT(*) FROM clientes WHERE ip_cliente = ?";
        try (PreparedStatement ps = cn.prepareStatement(sql)) {
            ps.setString(1, ip);
            ResultSet rs = ps.executeQuery();
            // COUNT(*) returns one row, so the result is true exactly when at least one client
            // already uses this IP.
            return rs.next() && rs.getInt(1) > 0;
        }
    }

    private String removeSubnetMask(String target) {
        if (target == null) return "";
        return target.split("/")[0];
    }
}
