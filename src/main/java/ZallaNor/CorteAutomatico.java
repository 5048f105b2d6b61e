/*
 * Suspends overdue clients on their MikroTik routers once a day, at a day of month and minute read
 * from suspensiones.properties. verificarYCortarAutomaticamente loads the file through
 * cargarConfiguracion, which creates a default one when absent, then checks in order the activo
 * flag, the ultima_ejecucion date, the day list and the hour. When all pass, ejecutarCorte runs
 * the overdue query on a SwingWorker thread and hands each row to procesarCliente, which blocks
 * the client by IP or MAC, logs through registrarLog and updates the client state. The date saved
 * into ultima_ejecucion is what stops a second run the same day.
 */
package ZallaNor;

import AUXILIARES.Mensajes;

import NUCLEO.ACTUALIZAR_DATOS;
import NUCLEO.Conexion;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Properties;

import javax.net.SocketFactory;
import javax.swing.SwingWorker;

import me.legrange.mikrotik.ApiConnection;
import me.legrange.mikrotik.MikrotikApiException;

public class CorteAutomatico {
    /**
     * A relative name, so the file is created, read and rewritten in the process working
     * directory, and the same name is used both for loading and for the store in ejecutarCorte.
     */
    private static final String CONFIG_FILE = "suspensiones.properties";

    public void verificarYCortarAutomaticamente() {
        Properties props = cargarConfiguracion();
        if (props == null) return;

        // Any value other than true (ignoring case), including a missing key, keeps the feature
        // off.
        boolean activo = Boolean.parseBoolean(props.getProperty("activo", "false"));
        if (!activo) {
            System.out.println("⚙ Suspensiones automáticas desactivadas.");
            return;
        }

        LocalDate hoy = LocalDate.now();
        LocalTime ahora = LocalTime.now();
        
        // 1. Validar si ya se ejecutó hoy
        String ultimaEjecucionStr = props.getProperty("ultima_ejecucion", "");
        if (!ultimaEjecucionStr.isEmpty()) {
            // Expects the ISO yyyy-MM-dd form that hoy.toString() writes in ejecutarCorte; any
            // other form throws DateTimeParseException out of this method.
            LocalDate ultima = LocalDate.parse(ultimaEjecucionStr);
            if (ultima.equals(hoy)) {
                System.out.println("🔒 Corte automático ya ejecutado hoy.");
                return;
            }
        }
        
        // 2. Validar día configurado
        String diasConfig = props.getProperty("dias", "");
        int diaHoy = hoy.getDayOfMonth();
        // Entries are compared as text against the unpadded day number: with dias=15,30 on the
        // 15th the entry 15 matches, but an entry 05 never matches the 5th, and a month shorter
        // than a listed day never reaches it.
        boolean diaPermitido = Arrays.stream(diasConfig.split(","))
                .map(String::trim)
                .anyMatch(d -> d.equals(String.valueOf(diaHoy)));

        if (!diaPermitido) {
            System.out.println("📅 Hoy no es día de corte.");
            return;
        }

        // 3. Ejecutar solo en el minuto exacto de la hora configurada
        String horaConfig = props.getProperty("hora", "00:00");
        // hora must be HH:mm or HH:mm:ss; a malformed value throws DateTimeParseException to the
        // caller.
        LocalTime horaObjetivo = LocalTime.parse(horaConfig);
        // The check passes only while the clock is inside the configured minute: the current time
        // is cut to its minute first, so with hora=23:40 any time from 23:40:00 to 23:40:59 gives
        // 0, while 23:39:20 gives 1, as 23:41:00 does, so the caller must run this at least once
        // a minute or the day is missed.
        long diferencia = Math.abs(Duration.between(horaObjetivo, ahora.truncatedTo(ChronoUnit.MINUTES)).toMinutes());
        if (diferencia != 0) {
            System.out.println("⏳ Aún no es la hora exacta de corte.");
            return;
        }

        System.out.println("⏰ Ejecutando corte automático...");
        // Returns as soon as the work is handed to a background thread, so ultima_ejecucion is
        // written later, after the query has run.
        ejecutarCorte(props, hoy);
    }

    private Properties cargarConfiguracion() {
        Properties props = new Properties();
        File file = new File(CONFIG_FILE);
        
        // --- AUTO-CREACIÓN DEL ARCHIVO SI NO EXISTE ---
        if (!file.exists()) {
            try (PrintWriter writer = new PrintWriter(file)) {
                writer.println("# Configuración de suspensiones automáticas");
                writer.println("activo=false");
                writer.println("dias=15,30");
                writer.println("hora=23:40");
                System.out.println("⚙ Archivo de configuración creado por defecto: " + CONFIG_FILE);
            } catch (IOException e) {
                new Mensajes().enviarInformacion("Error al crear " + CONFIG_FILE + ": " + e.getMessage());
                // Null makes the caller return without doing anything further.
                return null;
            }
        }

        try (FileInputStream fis = new FileInputStream(file)) {
            props.load(fis);
            return props;
        } catch (IOException e) {
            new Mensajes().enviarInformacion("⚠ No se pudo leer " + CONFIG_FILE);
            return null;
        }
    }

    private void ejecutarCorte(Properties props, LocalDate hoy) {
        // Usamos SwingWorker para no congelar la interfaz gráfica mientras corre el proceso
        SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
            @Override
            protected Void doInBackground() {
                // Set for every returned row whatever procesarCliente achieves, since it catches
                // its own errors; the date is therefore saved whenever at least one client was
                // overdue, even if every cut failed.
                boolean huboSuspensiones = false;
                
                try {
                    // 1. Conexión a la BD
                    new Conexion();
                    try (Connection cn = Conexion.getConnection()) {
                        // With no connection nothing is queried and ultima_ejecucion stays
                        // unchanged.
                        if (cn == null) return null;

                        // 2. Clientes activos con al menos un mes de atraso
                        String sql = "SELECT\n" +
                        "    c.id,\n" +
                        "    c.nombre,\n" +
                        "    c.ip_cliente,\n" +
                        "    c.mac_address,\n" +
                        "    c.estado,\n" +
                        "    c.id_microtik,\n" +
                        "    m.username,\n" +
                        "    m.password,\n" +
                        "    m.ip AS host,\n" +
                        "    m.port AS puerto,\n" +
                        "    CASE\n" +
                        "        WHEN p1.proximo_pago IS NULL OR p1.proximo_pago >= CURDATE() THEN 0\n" +
                        "        ELSE CEIL(DATEDIFF(CURDATE(), p1.proximo_pago) / 30)\n" +
                        "    END AS meses_adeudados\n" +
                        "FROM clientes c\n" +
                        "LEFT JOIN credenciales_microtik m ON c.id_microtik = m.id\n" +
                        "LEFT JOIN (\n" +
                        "    SELECT id_cliente, MAX(proximo_pago) AS proximo_pago\n" +
                        "    FROM pagos\n" +
                        "    GROUP BY id_cliente\n" +
                        ") p1 ON p1.id_cliente = c.id\n" +
                        "WHERE c.estado = 'Activo'\n" +
                        "  AND (\n" +
                        "      CASE\n" +
                        "          WHEN p1.proximo_pago IS NULL OR p1.proximo_pago >= CURDATE() THEN 0\n" +
                        "          ELSE CEIL(DATEDIFF(CURDATE(), p1.proximo_pago) / 30)\n" +
                        "      END\n" +
                        "  ) >= 1;\n";

                        try (PreparedStatement ps = cn.prepareStatement(sql);
                             ResultSet rs = ps.executeQuery()) {
                            
                            while (rs.next()) {
                                // procesarCliente only reads the current row and must not move the
                                // cursor, since its error handler reads id and host from rs again.
                                procesarCliente(cn, rs);
                                huboSuspensiones = true;
                            }
                        }

                        if (huboSuspensiones) {
                            // store rewrites the whole file from the loaded keys, so the original
                            // header comment is replaced by this comment and a timestamp line.
                            props.setProperty("ultima_ejecucion", hoy.toString());
                            try (FileOutputStream fos = new FileOutputStream(CONFIG_FILE)) {
                                props.store(fos, "Actualizado automáticamente");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        };
        worker.execute();
    }

    /**
     * Missing router credentials, or a client with neither IP nor MAC, are logged as FALLÓ without
     * touching the router; otherwise it logs in, adds the block, logs OK and only then calls
     * actualizarEstado(idCliente, 0).
     */
    private void procesarCliente(Connection cn, ResultSet rs) {
        ApiConnection mk = null;
        try {
            int idCliente = rs.getInt("id");
            String nombre = rs.getString("nombre");
            String ip = rs.getString("ip_cliente");
            String mac = rs.getString("mac_address");
            String user = rs.getString("username");
            String pass = rs.getString("password");
            String host = rs.getString("host");
            // getInt returns 0 when puerto is NULL.
            int port = rs.getInt("puerto");

            // These come from the LEFT JOIN, so all are null when the client has no matching
            // credentials row; the log entry then carries a null host.
            if (host == null || user == null || pass == null) {
                registrarLog(cn, idCliente, null, "SUSPENSIÓN", "FALLÓ", "Sin credenciales MikroTik.");
                return;
            }

            // Conexión MikroTik
            mk = ApiConnection.connect(SocketFactory.getDefault(), host, port, ApiConnection.DEFAULT_CONNECTION_TIMEOUT);
            mk.login(user, pass);
            boolean corteAplicado = false; // Asegura que el comando se ejecutó

            if (ip != null && !ip.trim().isEmpty()) {
                // IP takes precedence, so a client with both an IP and a MAC is blocked through
                // the address list only.
                mk.execute("/ip/firewall/address-list/add list=corte address=\"" + valorComando(ip.trim()) + "\" comment=\"Corte automático: " + valorComando(nombre) + "\"");
                registrarLog(cn, idCliente, host, "SUSPENSIÓN", "OK", "Bloqueado por IP: " + ip);
                corteAplicado = true; // Éxito
            } else if (mac != null && !mac.trim().isEmpty()) {
                mk.execute("/ip/firewall/filter/add chain=forward action=drop src-mac-address=\"" + valorComando(mac.trim()) + "\" comment=\"Corte automático: " + valorComando(nombre) + "\"");
                registrarLog(cn, idCliente, host, "SUSPENSIÓN", "OK", "Bloqueado por MAC: " + mac);
                corteAplicado = true; // Éxito
            } else {
                registrarLog(cn, idCliente, host, "SUSPENSIÓN", "FALLÓ", "Cliente sin IP ni MAC.");
            }

            // Actualizamos BD local SOLO SI EL CORTE FUE EXITOSO en el router
            if (corteAplicado) {
                new ACTUALIZAR_DATOS().actualizarEstado(idCliente, 0);
                System.out.println("✅ Corte aplicado a " + nombre);
            }

        } catch (MikrotikApiException ex) {
            // Also reached when login fails; id and host are read again from the still-current
            // row, and an error while reading them is ignored.
            try { registrarLog(cn, rs.getInt("id"), rs.getString("host"), "SUSPENSIÓN", "FALLÓ", "Error MikroTik: " + ex.getMessage()); } catch(SQLException e){}
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // mk is still null when the method returned before connecting, so only an opened
            // connection is closed.
            if (mk != null) try { mk.close(); } catch (Exception e) {}
        }
    }

    /**
     * Strips double quotes, backslashes and control characters so each value stays inside its
     * quoted command argument; for example Ana "B" becomes Ana B, and a null name becomes the text
     * null.
     */
    private static String valorComando(String valor) {
        return String.valueOf(valor).replaceAll("[\"\\\\\\p{Cntrl}]", "");
    }

    /**
     * Uses the caller's connection with one statement per entry; an insert failure is only
     * printed, so a logging problem never stops the remaining clients.
     */
    private void registrarLog(Connection cn, int idCliente, String host, String accion, String resultado, String mensaje) {
        String sqlLog = "INSERT INTO logs_acciones_red (id_cliente, ip_mikrotik, accion, resultado, mensaje) VALUES (?, ?, ?, ?, ?)";
        try (PreparedStatement ps = cn.prepareStatement(sqlLog)) {
            ps.setInt(1, idCliente);
            ps.setString(2, host);
            ps.setString(3, accion);
            ps.setString(4, resultado);
            ps.setString(5, mensaje);
            ps.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace(); // Si falla el log, al menos saldrá en consola
        }
    }
}
