package activacion;

import NUCLEO.ConfigManager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Connection to the licence server, whose address, user and password are the licencia.* settings
 * that ControlLimitePrueba reads too.
 */
public class ConexionServidor {

    /**
     * A new connection, or null when the server cannot be reached.
     */
    public Connection getConnection() {
        try {
            // Each call opens a new connection that the caller must close; the second arguments
            // apply only when a key is absent from config.properties.
            return DriverManager.getConnection(
                    ConfigManager.getProperty("licencia.url", "jdbc:mysql://203.0.113.10:3306/adminet_test"),
                    ConfigManager.getProperty("licencia.usuario", "DB_USER"),
                    ConfigManager.getProperty("licencia.password", "DB_PASSWORD"));
        } catch (SQLException e) {
            System.err.println("Servidor de licencias no disponible: " + e.getMessage());
            // Callers must check for null before using the result.
            return null;
        }
    }
}
