/*
 * Runs one parameterised update on a new connection from Conexion. It returns true on success. It
 * returns false either when there is no connection or after showing a dialog for a SQLException.
 */
package AUXILIARES;

import NUCLEO.Conexion;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

public class DBHelper {

    public static boolean ejecutarActualizacion(String sql, List<Object> parametros) {

        Connection cn = Conexion.getConnection();

        if (cn == null) {
            new Mensajes().errorConexion();
            return false;
        }

        // Parameters are bound 1-based in list order, so list index 0 fills the first "?". If the
        // counts differ, the driver raises a SQLException and the method returns false.
        try (PreparedStatement ps = cn.prepareStatement(sql)) {

            // Permitir ? en el SQL
            for (int i = 0; i < parametros.size(); i++) {
                ps.setObject(i + 1, parametros.get(i));
            }

            ps.executeUpdate();
            return true;

        } catch (SQLException e) {
            new Mensajes().errorSintaxys(e);
            return false;

        } finally {
            try {
                // Closing in finally runs on every path once a connection was obtained, and any
                // error while closing is ignored.
                cn.close();
            } catch (SQLException ignored) {}
        }
    }
}
