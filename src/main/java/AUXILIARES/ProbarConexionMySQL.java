/*
 * Checks MySQL connection settings typed into Swing text fields by opening a JDBC connection and
 * closing it at once. The outcome is reported through Mensajes and returned as a boolean. Host,
 * port, database and user must be filled in.
 */
package AUXILIARES;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import javax.swing.JTextField;

public class ProbarConexionMySQL {
       public boolean probarConexion(JTextField entryHost, JTextField entryPort, JTextField entryDatabase, JTextField entryUser, JTextField entryPassword) {
        // isBlank also treats text made only of spaces as empty. The password field is never
        // checked, so an empty password goes to the driver as it is.
        if (entryHost.getText().isBlank() || entryPort.getText().isBlank() || entryDatabase.getText().isBlank() || entryUser.getText().isBlank()) {
            new Mensajes().enviarInformacion(
                "No podemos hacer una prueba con datos vacios. \nLa Password es opcional!"
            );
            return false;
        }

        // Construir URL de conexión
        String url = "jdbc:mysql://" + entryHost.getText() + ":" + entryPort.getText()
                + "/" + entryDatabase.getText()
                + "?useSSL=false&allowPublicKeyRetrieval=true&serverTimezone=UTC";

        // Try-with-resources closes the test connection right away; only whether it opens matters.
        try (Connection cn = DriverManager.getConnection(url, entryUser.getText(), entryPassword.getText())) {
            new Mensajes().enviarInformacion("Conexión exitosa a MySQL: " + url);
            return true;
        } catch (SQLException ex) {
            new Mensajes().enviarInformacion("Error al conectar: " + ex.getMessage());
            return false;
        }
    }
}
