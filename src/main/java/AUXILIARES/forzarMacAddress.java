/*
 * Adds a nullable mac_address column to clientes, placed after estado, only when SHOW COLUMNS
 * finds no matching column; otherwise it just prints a notice. SQL errors are printed as stack
 * traces, not thrown, and a null connection makes it return without doing anything.
 */
package AUXILIARES;

import NUCLEO.Conexion;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class forzarMacAddress {

    public void verificarMacAddress() {
        Conexion objConexion = new Conexion();
        Connection cn = objConexion.getConnection();
        if (cn == null) return;

        try (Statement st = cn.createStatement()) {
            // ✅ Verificar si la columna "mac_address" existe en la tabla clientes
            ResultSet rs = st.executeQuery("SHOW COLUMNS FROM clientes LIKE 'mac_address';");
            // No row means no column matched the pattern, and only then does the ALTER run, so
            // calling this again leaves an existing column alone.
            if (!rs.next()) {
                // 🔧 Si no existe, la creamos
                String alter = """
                        ALTER TABLE clientes
                        ADD COLUMN mac_address VARCHAR(255) NULL AFTER estado;
                        """;
                st.executeUpdate(alter);
                System.out.println("✅ Columna 'mac-address' creada correctamente.");
            } else {
                System.out.println("ℹ️ La columna 'mac-address' ya existe.");
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    
}
