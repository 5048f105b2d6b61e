/*
 * Runs schema maintenance through Conexion. It adds and drops five named foreign keys on clientes,
 * adds a servicios column to recibos, and checks for these changes. eliminarConstraintsFK first
 * ensures the recibos column through agregarColumnaServiciosRecibos, which relies on existeColumna
 * querying information_schema. parcheAplicado probes a single constraint name. Each ALTER runs on
 * its own, so one failure does not stop the rest.
 */
package AUXILIARES;

import NUCLEO.Conexion;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class auxiliar_parque_sql {
    
      public static void aplicarParcheFK() {

        // Each key sets the client's reference to NULL when the referenced row is deleted, so
        // deleting a package, zone or router leaves the clients in place. Three of them also
        // cascade id updates.
        String[] sql = {
            "ALTER TABLE clientes ADD CONSTRAINT clientes_credenciales FOREIGN KEY (id_microtik) REFERENCES credenciales_microtik(id) ON DELETE SET NULL ON UPDATE CASCADE",
            "ALTER TABLE clientes ADD CONSTRAINT clientes_ibfk_2 FOREIGN KEY (id_antena_ap) REFERENCES antenasap(idantenasAp) ON DELETE SET NULL",
            "ALTER TABLE clientes ADD CONSTRAINT clientes_ibfk_3 FOREIGN KEY (id_servicio_plataforma) REFERENCES serviciosplataforma(idPlataformas) ON DELETE SET NULL",
            "ALTER TABLE clientes ADD CONSTRAINT clientes_paquetes FOREIGN KEY (id_paquete) REFERENCES paquetes(id) ON DELETE SET NULL ON UPDATE CASCADE",
            "ALTER TABLE clientes ADD CONSTRAINT clientes_zonas FOREIGN KEY (id_zona) REFERENCES zonas(id) ON DELETE SET NULL ON UPDATE CASCADE"
        };

        try {
            Connection con = new Conexion().getConnection();
            Statement st = con.createStatement();
            int contador = 0;

            for (String query : sql) {
                // A separate try for each statement: a failing ALTER, for example one whose
                // constraint name already exists, is logged and skipped. contador counts only the
                // successes, such as 3 of 5.
                try {
                    st.executeUpdate(query);
                    contador++;
                } catch (Exception e) {
                    System.out.println("Aviso: " + e.getMessage());
                }
            }
            st.close();

           // Shown whenever the statement was created, so contador, from 0 to 5, is what tells how
           // many constraints were added.
           new Mensajes().enviarInformacion("Parche aplicado correctamente.\nConstraints agregados: " + contador);

        } catch (Exception ex) {
            new Mensajes().enviarInformacion("Error aplicando el parche SQL:\n" + ex.getMessage());
        }
    }
      
      public static void eliminarConstraintsFK() {
        
        // Runs before the drops, so the recibos column is ensured even if every DROP fails.
        agregarColumnaServiciosRecibos();
        // Each DROP is independent of the others. The last entry changes recibos.descuento to
        // DECIMAL(10,2) with default 0.00 and uses the same per-statement error handling.
        String[] sql = {
            "ALTER TABLE clientes DROP FOREIGN KEY clientes_credenciales",
            "ALTER TABLE clientes DROP FOREIGN KEY clientes_ibfk_2",
            "ALTER TABLE clientes DROP FOREIGN KEY clientes_ibfk_3",
            "ALTER TABLE clientes DROP FOREIGN KEY clientes_paquetes",
            "ALTER TABLE clientes DROP FOREIGN KEY clientes_zonas",
            "ALTER TABLE recibos MODIFY COLUMN descuento DECIMAL(10,2) DEFAULT 0.00"
        };

        try {
            Connection con = new Conexion().getConnection();
            Statement st = con.createStatement();

            for (String query : sql) {
                try {
                    st.executeUpdate(query);
                } catch (Exception e) {
                    System.out.println("Aviso DROP: " + e.getMessage());
                }
            }

            new Mensajes().enviarInformacion("Constraints antiguos eliminados correctamente.");

        } catch (Exception ex) {
           new Mensajes().enviarInformacion("Error eliminando constraints:\n" + ex.getMessage());
        }
    }
      
      public static boolean parcheAplicado() {
        try {
            Connection con = new Conexion().getConnection();
            // Only clientes_credenciales is checked, so the other four keys are assumed to match
            // it. Any error reads as not applied.
            String sql = "SELECT CONSTRAINT_NAME FROM information_schema.KEY_COLUMN_USAGE WHERE TABLE_NAME = 'clientes' AND CONSTRAINT_NAME = 'clientes_credenciales'";
            PreparedStatement ps = con.prepareStatement(sql);
            ResultSet rs = ps.executeQuery();

            return rs.next();

        } catch (Exception ex) {
            return false;
        }
    }
      
      
      public static boolean existeColumna(String tabla, String columna) {
    try {
        Conexion conf = new Conexion();
        Connection con = conf.getConnection();

        String schema = con.getCatalog();

        // Si el driver devolvió null, consultamos DATABASE()
        if (schema == null || schema.isBlank()) {
                ResultSet rsDb = con.createStatement().executeQuery("SELECT DATABASE()");
                if (rsDb.next()) {
                    schema = rsDb.getString(1);
                }
            }

        // Si sigue siendo null, entonces realmente no hay BD seleccionada
        if (schema == null || schema.isBlank()) {
            System.out.println("Aviso: No hay base de datos seleccionada (schema null).");
            return false;
        }

        // Filtering by schema keeps a table of the same name in another database from giving a
        // false positive.
        String sql = """
            SELECT 1
            FROM information_schema.COLUMNS
            WHERE TABLE_SCHEMA = ?
              AND TABLE_NAME = ?
              AND COLUMN_NAME = ?
            LIMIT 1
        """;

        PreparedStatement ps = con.prepareStatement(sql);
        ps.setString(1, schema);
        ps.setString(2, tabla);
        ps.setString(3, columna);

        ResultSet rs = ps.executeQuery();
        return rs.next();

    } catch (Exception e) {
        System.out.println("Error existeColumna: " + e.getMessage());
        return false;
    }
}

      
      
      public static void agregarColumnaServiciosRecibos() {
    // Makes the ALTER run only once: later calls see the column and return. If existeColumna fails
    // it returns false, the ALTER is attempted anyway, and its error is reported.
    if (existeColumna("recibos", "servicios")) {
        System.out.println("OK: La columna 'servicios' ya existe en recibos.");
        return;
    }

    String sql = "ALTER TABLE recibos ADD COLUMN servicios TEXT NULL";

    try {
        Connection con = new Conexion().getConnection();
        Statement st = con.createStatement();
        st.executeUpdate(sql);

        new Mensajes().enviarInformacion("OK: Columna 'servicios' agregada correctamente a la tabla recibos.");

    } catch (Exception e) {
        new Mensajes().enviarInformacion("Error agregando columna servicios (recibos):\n" + e.getMessage());
    }
}

      
      
}
