/*
 * Adds a nullable uid_rfid VARCHAR(20) column to clientes after tipo_conexion, but only when SHOW
 * COLUMNS finds none, so repeated runs just log that it exists. A dialog then reports either
 * success or the failure message.
 */
package NUCLEO;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JOptionPane;

public class ActualizacionDatosRFID {
    public void crearColumnaRFID() {
        try {
            new Conexion();
            // Closing this connection closes Conexion's single shared connection. The next
            // getConnection call sees it is closed and opens a new one.
            try (Connection conn = Conexion.getConnection()) {
            Statement stmt = conn.createStatement();
            // Verificar si la columna ya existe
            ResultSet rs = stmt.executeQuery("SHOW COLUMNS FROM clientes LIKE 'uid_rfid'");
            if (!rs.next()) {
                stmt.executeUpdate("ALTER TABLE clientes ADD COLUMN uid_rfid VARCHAR(20) DEFAULT NULL AFTER tipo_conexion");
                System.out.println("✅ Columna 'uid_rfid' agregada en la tabla clientes.");
                } else {
                System.out.println("ℹ️ La columna 'uid_rfid' ya existe en la tabla clientes.");
              }
             JOptionPane.showMessageDialog(null, "Base de datos actualizada correctamente.");
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Error al actualizar la base de datos:\n" + e.getMessage());
            e.printStackTrace();
        }
    }
}
