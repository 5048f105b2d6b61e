/*
 * Gates program start on a license check. verificarLimite asks the remote license database,
 * through verificarActivacionDesdeVPSConDetalle, whether the row for this machine's fingerprint is
 * activated and not blocked. If the server answers without an activation, the user is sent to the
 * activation dialog and the process exits. Only when the server cannot be reached does it fall
 * back to the local limite_prueba table, which allows a demo until a date or client-count limit.
 * The dialog can bind an unused key to the fingerprint or show the current status. Every remote
 * call opens its own connection, using settings read from ConfigManager with the given defaults.
 */
package Control;

import AUXILIARES.Mensajes;
import AUXILIARES.abirLink;

import NUCLEO.ConfigManager;

import java.awt.Desktop;
import java.net.InetAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.time.LocalDate;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ControlLimitePrueba {

    /**
     * Connection to the local database, supplied by the caller and used only by the demo-mode
     * queries in verificarLimite and contarClientes.
     */
    private final Connection conn;

    public ControlLimitePrueba(Connection conexion) {
        this.conn = conexion;
    }

/**
 * Result of the remote check. activado is true when the fingerprint row has activada set. offline
 * is true when connecting or querying threw SQLException. Both false means the server answered but
 * no activated row was found.
 */
public static class ResultadoActivacion {
    public boolean activado = false;
    public boolean offline = false;
}
    /**
     * Decides whether the program may continue. Every rejecting path calls System.exit(0), so a
     * normal return means either remote activation or a still-valid offline demo.
     */
    public void verificarLimite() {
    try {
        System.out.println("⏳ Iniciando verificación...");
        
        ResultadoActivacion resultado = verificarActivacionDesdeVPSConDetalle();

if (resultado.activado) {
    System.out.println("✅ Activación remota confirmada.");
    return;
}

        // Reached only when the server answered without an activation. If mostrarDialogoActivacion
        // returns instead of exiting, for example after the status option or with an empty key,
        // the process still exits here.
        if (!resultado.offline) {
            JOptionPane.showMessageDialog(null, "🚫 Esta copia del sistema no está activada.\nPara continuar debes ingresar una clave válida.", "Activación obligatoria", JOptionPane.ERROR_MESSAGE);
            mostrarDialogoActivacion();
            System.exit(0);
        }

        System.out.println("⚠️ Sin conexión. Verificando modo demo local...");
        Statement stmt = conn.createStatement();
        // Only the first row of limite_prueba is read; any further rows are ignored.
        ResultSet rs = stmt.executeQuery("SELECT * FROM limite_prueba");

        if (!rs.next()) {
            JOptionPane.showMessageDialog(null, "❌ Este sistema no tiene activación remota\nni registros de modo demo disponibles.", "Error de validación", JOptionPane.ERROR_MESSAGE);
            System.exit(0);
        }

        java.time.LocalDate fechaLimite = rs.getDate("fecha_limite").toLocalDate();
        int maxClientes = rs.getInt("limite_clientes");
        int cantidadClientes = contarClientes();

        // The demo ends the day after fecha_limite or once the count reaches the cap. With
        // limite_clientes 50, 49 clients pass and 50 clients stop the program. A limit date equal
        // to today still passes.
        if (LocalDate.now().isAfter(fechaLimite) || cantidadClientes >= maxClientes) {
            JOptionPane.showMessageDialog(null, "⚠️ El modo demo ha expirado y no se ha podido verificar la activación en línea.\nPor favor conecta a internet e intenta nuevamente.", "Modo demo vencido", JOptionPane.ERROR_MESSAGE);
            System.exit(0);
        }

        // This dialog is informational only; afterwards the method returns and the program keeps
        // running in demo mode.
        JOptionPane.showMessageDialog(null, "📡 Actualmente estás sin conexión a internet.\nEl sistema puede reactivarse automáticamente al reconectarse.\nTrabajando en modo demo temporal.", "Modo Offline", JOptionPane.INFORMATION_MESSAGE);

    } catch (SQLException e) {
        e.printStackTrace();
        JOptionPane.showMessageDialog(null, "Error al verificar la activación del sistema:\n" + e.getMessage(), "Error de base de datos", JOptionPane.ERROR_MESSAGE);
        System.exit(0);
    }
}

    /**
     * COUNT(*) always yields exactly one row, so the single next() positions on it without
     * checking the result.
     */
    private int contarClientes() throws SQLException {
        Statement stmt = conn.createStatement();
        ResultSet rs = stmt.executeQuery("SELECT COUNT(*) FROM clientes");
        rs.next();
        return rs.getInt(1);
    }
    
  

/**
 * Verifica si esta copia o equipo ya fue activada desde la VPS.
 * @return resultado con el estado de activación, u offline si no se pudo conectar
 */
public ResultadoActivacion verificarActivacionDesdeVPSConDetalle() {
    // Both flags start false, and that is what is returned when no row matches the fingerprint.
    ResultadoActivacion resultado = new ResultadoActivacion();
    String url = ConfigManager.getProperty("licencia.url", "jdbc:mysql://203.0.113.10:3306/adminet_test");
    String usuario = ConfigManager.getProperty("licencia.usuario", "DB_USER");
    String password = ConfigManager.getProperty("licencia.password", "DB_PASSWORD");
    String huellaEquipo = IdentidadEquipo.obtenerHuellaEquipo();

    // Any SQLException, whether from connecting or from querying, is reported as offline. That
    // sends verificarLimite into local demo mode instead of the activation dialog.
    try (Connection vpsConn = DriverManager.getConnection(url, usuario, password)) {
        PreparedStatement stmt = vpsConn.prepareStatement("SELECT activada, bloqueado FROM claves_activacion WHERE huella_equipo = ?");
        stmt.setString(1, huellaEquipo);
        ResultSet rs = stmt.executeQuery();

        // Only the first row for this fingerprint is considered.
        if (rs.next()) {
            boolean activada = rs.getBoolean("activada");
            boolean bloqueado = rs.getBoolean("bloqueado");

            // A blocked row ends the process here, before activada is used. This means a blocked
            // key that is also activated still stops the program.
            if (bloqueado) {
                JOptionPane.showMessageDialog(null,
                        "🚫 Tu licencia ha sido bloqueada remotamente por el desarrollador.\nPara continuar, contacta a soporte.",
                        "Licencia bloqueada", JOptionPane.ERROR_MESSAGE);
                System.exit(0);
            }

            resultado.activado = activada;
            return resultado;
        }

        // Si llegó hasta acá, no tiene activación
        return resultado;

    } catch (SQLException ex) {
        resultado.offline = true;
        return resultado;
    }
}
    
   /**
 * Valida una clave desde la VPS si no fue activada antes y no está bloqueada,
 * y la asocia a la huella del equipo actual.
 * @param clave Clave ingresada por el usuario.
 * @return true si la clave fue activada correctamente, false en caso contrario.
 */
public boolean validarClaveDesdeVPS(String clave) {
    String url = ConfigManager.getProperty("licencia.url", "jdbc:mysql://203.0.113.10:3306/adminet_test");
    String usuario = ConfigManager.getProperty("licencia.usuario", "DB_USER");
    String password = ConfigManager.getProperty("licencia.password", "DB_PASSWORD");
    String huellaEquipo = IdentidadEquipo.obtenerHuellaEquipo();

    try {
        try (Connection vpsConn = DriverManager.getConnection(url, usuario, password)) {
            // Only keys not yet activated match, so an already used key returns false, exactly
            // like an unknown key.
            PreparedStatement stmt = vpsConn.prepareStatement(
                "SELECT * FROM claves_activacion WHERE clave = ? AND activada = FALSE"
            );
            stmt.setString(1, clave);
            ResultSet rs = stmt.executeQuery();

            if (rs.next()) {
                if (rs.getBoolean("bloqueado")) {
                    JOptionPane.showMessageDialog(null,
                        "🚫 Esta clave ha sido bloqueada por el desarrollador.\nNo se puede activar.",
                        "Clave bloqueada",
                        JOptionPane.ERROR_MESSAGE
                    );
                    return false;
                }

                // Activar clave y asociarla a la huella actual
                PreparedStatement actualizar = vpsConn.prepareStatement(
                    "UPDATE claves_activacion SET activada = TRUE, fecha_activacion = NOW(), huella_equipo = ? WHERE id = ?"
                );
                // Marks the row found by its id as activated and stores this machine's fingerprint
                // in it. Later calls to verificarActivacionDesdeVPSConDetalle and
                // mostrarEstadoActivacion find it through huella_equipo.
                actualizar.setString(1, huellaEquipo);
                actualizar.setInt(2, rs.getInt("id"));
                actualizar.executeUpdate();

                return true;
            } else {
                return false;
            }
        }
    } catch (SQLException e) {
        // Connection and query failures show this message and return false, which
        // mostrarDialogoActivacion then handles like an invalid key.
        JOptionPane.showMessageDialog(null, "❌ Error al conectar con el servidor de licencias.");
        return false;
    }
}
    
/**
 * Muestra en un mensaje emergente el estado actual de activación del sistema,
 * incluyendo la huella del equipo, fecha de activación y estado actual.
 */
public void mostrarEstadoActivacion() {
    
    String huella = IdentidadEquipo.obtenerHuellaEquipo(); 
    String estadoActivacion = "🔒 No activado";
    String fechaActivacion = "N/A";

    String url = ConfigManager.getProperty("licencia.url", "jdbc:mysql://203.0.113.10:3306/adminet_test");
    String usuario = ConfigManager.getProperty("licencia.usuario", "DB_USER");
    String password = ConfigManager.getProperty("licencia.password", "DB_PASSWORD");

    try (Connection vpsConn = DriverManager.getConnection(url, usuario, password)) {

        PreparedStatement stmt = vpsConn.prepareStatement(
            "SELECT activada, fecha_activacion, bloqueado FROM claves_activacion WHERE huella_equipo = ?"
        );
        stmt.setString(1, huella);
        ResultSet rs = stmt.executeQuery();

        // Without a matching row the default texts remain, so the popup shows not activated and
        // N/A.
        if (rs.next()) {
            boolean activada = rs.getBoolean("activada");
            boolean bloqueado = rs.getBoolean("bloqueado");
            Timestamp fecha = rs.getTimestamp("fecha_activacion");

            // Blocked takes precedence over activated. The activation date is filled in only for
            // an unblocked, activated key that has a non-null timestamp.
            if (bloqueado) {
                estadoActivacion = "🚫 Bloqueada por el desarrollador";
            } else if (activada) {
                estadoActivacion = "✅ Activado correctamente";
                if (fecha != null) {
                    fechaActivacion = fecha.toLocalDateTime().toLocalDate().toString();
                }
            }
        }

        JOptionPane.showMessageDialog(null,
            "🖥️ Huella del equipo: " + huella + "\n" +
            "📅 Activado desde: " + fechaActivacion + "\n" +
            "🔐 Estado actual: " + estadoActivacion,
            "Información de Activación",
            JOptionPane.INFORMATION_MESSAGE
        );

    } catch (SQLException e) {
        JOptionPane.showMessageDialog(null,
            "❌ Error al consultar estado de activación:\n" + e.getMessage(),
            "Error de conexión",
            JOptionPane.ERROR_MESSAGE
        );
    }
}

public void mostrarDialogoActivacion() {
    JPanel panel = new JPanel();
    JTextField claveField = new JTextField(15);
    panel.add(new JLabel("Ingresa tu clave de activación:"));
    panel.add(claveField);

    // The indexes 0 to 3 of these options are the cases handled by the switch below.
    Object[] opciones = {"Activar", "Solicitar", "Estoy activado?", "Salir"};

    int opcion = JOptionPane.showOptionDialog(
        null,
        panel,
        "Versión de prueba expirada",
        JOptionPane.DEFAULT_OPTION,
        JOptionPane.WARNING_MESSAGE,
        null,
        opciones,
        opciones[0]
    );

    // Closing the dialog returns -1 (JOptionPane.CLOSED_OPTION), which falls to default and exits
    // like Salir.
    switch (opcion) {
        case 0: // Activar
            String claveIngresada = claveField.getText();
            // An empty field does nothing and breaks out of the switch, returning to the caller.
            if (claveIngresada != null && !claveIngresada.isEmpty()) {
                if (validarClaveDesdeVPS(claveIngresada)) {
                    new Mensajes().enviarInformacion("Software activado correctamente!");
                    // The process exits even after a successful activation, so the new state is
                    // seen on the next start through the remote check.
                    System.exit(0);
                    } else {
                    JOptionPane.showMessageDialog(null, "Clave inválida, ya activada o no pertenece a este equipo.");
                    System.exit(0);
                }
            }
            break;

        case 1: // Solicitar
            new abirLink().abrirSolicitur();
            System.exit(0);
            break;

        case 2: // Estoy activado?
            // The status option shows its popup and returns without exiting; verificarLimite then
            // exits after this method returns.
            mostrarEstadoActivacion();
            break;

        default: // Salir
            System.exit(0);
    }
}

    private void abrirWhatsApp() {
        try {
            String numero = "520000000000";
            String mensaje = "Hola, necesito la clave de activación de iWISP: ";
            String url = "https://api.whatsapp.com/send?phone=" + numero + "&text=" + URLEncoder.encode(mensaje, "UTF-8");
            Desktop.getDesktop().browse(new URI(url));
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "No se pudo abrir WhatsApp.");
        }
    }

    /**
     * Falls back to desconocido when the local host name cannot be resolved.
     */
    public static String obtenerNombreEquipo() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
            return "desconocido";
        }
    }

/**
 * Devuelve el estado de activación: 1 si está activado, 0 en caso contrario.
 */
public int obtenerEstadoDemoOLicencia() {
    // Offline and not activated both map to 0, and a blocked key exits the process inside this
    // call instead of returning.
    ResultadoActivacion r = verificarActivacionDesdeVPSConDetalle(); 
    return r.activado ? 1 : 0;
}


    
}
