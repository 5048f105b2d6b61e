package dao;

import NUCLEO.Conexion;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads the cash cuts (`cortes_caja`).
 */
public class CorteCajaDAO {

    /**
     * The balance of the latest cut that ended before today (yesterday's, or the last one before
     * it), or 0 when there is none.
     */
    public double obtenerBalanceAyerOVariable() throws SQLException {
        // Strictly before today, so a cut closed today is not counted; id breaks ties between
        // equal fecha_fin.
        String sql = "SELECT balance FROM cortes_caja WHERE fecha_fin < CURDATE() ORDER BY fecha_fin DESC, id DESC LIMIT 1";
        // Only the statement and result set are closed; the connection from Conexion stays open.
        try (PreparedStatement ps = Conexion.getConnection().prepareStatement(sql);
             ResultSet rs = ps.executeQuery()) {
            return rs.next() ? rs.getDouble(1) : 0.0;
        }
    }
}
