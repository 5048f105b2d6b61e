package AUXILIARES;

import NUCLEO.Conexion;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class forzarVentaColumna {

    /**
     * Verifica si la columna "folio_venta" existe en la tabla "ventas_manual".
     * Si no existe, la crea automáticamente.
     */
    public static void forzarColumna() {
        // The connection is closed by try-with-resources; an SQL error from lookup or ALTER is
        // only printed.
        try {
            Conexion cx = new Conexion();
            try (Connection cn = cx.getConnection()) {

                if (cn == null) {
                    System.err.println("❌ No hay conexión a la base de datos.");
                    return;
                }

                // ====================================================
                // 1️⃣ Verifica si la columna 'folio_venta' existe
                // ====================================================
                boolean existeColumna = false;
                // Lookup uses JDBC metadata rather than SHOW COLUMNS; table and column names are
                // matched as patterns in the current catalog.
                DatabaseMetaData meta = cn.getMetaData();
                // Obtiene el nombre de la base de datos (catálogo actual)
                String catalogo = cn.getCatalog();
                // Buscar la columna dentro de la tabla
                try (ResultSet rs = meta.getColumns(catalogo, null, "ventas_manual", "folio_venta")) {
                    if (rs.next()) {
                        existeColumna = true;
                    }
                }

                // ====================================================
                // 2️⃣ Si no existe, la crea
                // ====================================================
                if (!existeColumna) {
                    System.out.println("⚙️ Agregando columna folio_venta...");
                    String alterSQL
                            = "ALTER TABLE ventas_manual "
                            + "ADD COLUMN folio_venta VARCHAR(20) AFTER id";
                    try (PreparedStatement ps = cn.prepareStatement(alterSQL)) {
                        ps.executeUpdate();
                    }
                    System.out.println("✅ Columna folio_venta creada correctamente.");
                } else {
                    System.out.println("✔️ La columna folio_venta ya existe.");
                }
            }

        } catch (SQLException e) {
            System.err.println("⚠️ Error al verificar o crear columna: " + e.getMessage());
        }
    }
}
