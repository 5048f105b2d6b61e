/*
 * Adds a user reference to four tables: for each one, verificarColumnas ensures a nullable
 * id_usuario column exists and then a foreign key to usuarios(id) with ON DELETE SET NULL. Each
 * helper opens its own connection, checks first and alters only what is missing. Both helpers
 * print errors to the console instead of throwing, so later tables are still processed. The column
 * step has to run before the foreign-key step for each table, because the constraint needs the
 * column.
 */
package AUXILIARES;

import NUCLEO.Conexion;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class ForzarColumnasUsuario {

    public void verificarColumnas() {

        // Pagos
        agregarColumnaIdUsuario("pagos", "id_usuario", "INT NULL", 
                "ADD COLUMN id_usuario INT NULL AFTER id_cliente");
        agregarFK("pagos", "id_usuario", "fk_pagos_usuario");

        // Ventas Manuales
        agregarColumnaIdUsuario("ventas_manual", "id_usuario", "INT NULL", 
                "ADD COLUMN id_usuario INT NULL AFTER total");
        agregarFK("ventas_manual", "id_usuario", "fk_ventas_usuario");

        // Egresos
        agregarColumnaIdUsuario("egresos", "id_usuario", "INT NULL", 
                "ADD COLUMN id_usuario INT NULL AFTER monto");
        agregarFK("egresos", "id_usuario", "fk_egresos_usuario");

        // Entradas Caja
        agregarColumnaIdUsuario("entradas_caja", "id_usuario", "INT NULL", 
                "ADD COLUMN id_usuario INT NULL AFTER monto");
        agregarFK("entradas_caja", "id_usuario", "fk_entradas_usuario");
    }

    // ───────────────────────────────────────────────
    // MÉTODO para agregar una columna si NO existe
    // ───────────────────────────────────────────────
    private void agregarColumnaIdUsuario(String tabla, String columna, String tipo, String alterCompleto) {

        Connection cn = Conexion.getConnection();
        if (cn == null) {
            System.err.println("❌ Sin conexión a la BD.");
            return;
        }

        try (Statement st = cn.createStatement()) {

            // SHOW COLUMNS ... LIKE is MySQL syntax, and in a LIKE pattern an underscore matches
            // any single character. The table and column names are concatenated straight into the
            // SQL.
            String sqlCheck = "SHOW COLUMNS FROM " + tabla + " LIKE '" + columna + "';";
            ResultSet rs = st.executeQuery(sqlCheck);

            // An empty result means the column is absent. Only then is the given ALTER clause run,
            // which makes repeated calls harmless.
            if (!rs.next()) {
                String sqlAlter = "ALTER TABLE " + tabla + " " + alterCompleto + ";";
                st.executeUpdate(sqlAlter);
                System.out.println("✅ Columna '" + columna + "' agregada a la tabla '" + tabla + "'");
            } else {
                System.out.println("ℹ️ La columna '" + columna + "' ya existe en '" + tabla + "'");
            }

        } catch (SQLException e) {
            System.err.println("❌ Error alterando tabla " + tabla + ": " + e.getMessage());
        }
    }

    // ───────────────────────────────────────────────
    // MÉTODO para agregar FOREIGN KEY si no existe
    // ───────────────────────────────────────────────
    private void agregarFK(String tabla, String columna, String nombreFK) {

        Connection cn = Conexion.getConnection();
        if (cn == null) return;

        try (Statement st = cn.createStatement()) {

            // Any key constraint on that column in the current schema counts as present, whatever
            // its name or kind, so the given FK name is never compared.
            String sqlCheckFK = """
                        SELECT CONSTRAINT_NAME FROM information_schema.KEY_COLUMN_USAGE
                        WHERE TABLE_NAME = '%s'
                          AND COLUMN_NAME = '%s'
                          AND CONSTRAINT_SCHEMA = DATABASE();
                    """.formatted(tabla, columna);

            ResultSet rs = st.executeQuery(sqlCheckFK);

            // A new constraint makes deleting a user set id_usuario to NULL in that table's rows
            // instead of blocking the delete.
            if (!rs.next()) {

                String sqlAlter = "ALTER TABLE " + tabla +
                        " ADD CONSTRAINT " + nombreFK +
                        " FOREIGN KEY (" + columna + ") " +
                        " REFERENCES usuarios(id) ON DELETE SET NULL;";

                st.executeUpdate(sqlAlter);
                System.out.println("🔗 FOREIGN KEY '" + nombreFK + "' agregada a '" + tabla + "'");

            } else {
                System.out.println("ℹ️ FK '" + nombreFK + "' ya existe en '" + tabla + "'");
            }

        } catch (SQLException e) {
            System.err.println("❌ Error agregando FK en " + tabla + ": " + e.getMessage());
        }
    }
}
