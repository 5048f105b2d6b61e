/*
 * Brings the network part of the schema up to date: it creates a table of per-client technical
 * data if it is absent, and adds an IP column to equipos when it is missing. Each step opens its
 * own connection through Conexion and returns at once if that connection is null. Results and
 * errors are printed to the console rather than thrown, and the connection is closed in finally.
 * ejecutarActualizacionCompleta runs the table step first and the column step second.
 */
package AUXILIARES;

import NUCLEO.Conexion;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class forzarActualizacionWifi {

    // 1. Crear tabla para datos técnicos (WiFi, IP, etc.)
    public void crearTablaDatosTecnicos() {
        Conexion objConexion = new Conexion();
        Connection cn = objConexion.getConnection();
        if (cn == null) {
            System.err.println("❌ No hay conexión para crear tabla datos técnicos.");
            return;
        }

        try (Statement st = cn.createStatement()) {
            // IF NOT EXISTS makes the statement repeatable, but a table that already exists is
            // left as it is, even if its definition differs. The unique id_cliente allows at most
            // one row per client, and the cascading foreign key needs clientes to exist; deleting
            // a client removes its row here.
            String sql = """
                    CREATE TABLE IF NOT EXISTS `datos_tecnicos_cliente` (
                      `id` int NOT NULL AUTO_INCREMENT,
                      `id_cliente` int NOT NULL,
                      `wifi_ssid` varchar(100) DEFAULT NULL COMMENT 'Nombre de la red WiFi',
                      `wifi_password` varchar(100) DEFAULT NULL COMMENT 'Contraseña del WiFi',
                      `ip_lan_router` varchar(50) DEFAULT NULL COMMENT 'Puerta de enlace LAN del Router',
                      `acceso_remoto` varchar(100) DEFAULT NULL COMMENT 'Puerto o URL acceso remoto',
                      `fecha_actualizacion` timestamp NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
                      PRIMARY KEY (`id`),
                      UNIQUE KEY `id_cliente_unique` (`id_cliente`),
                      CONSTRAINT `fk_datos_tecnicos_cliente` FOREIGN KEY (`id_cliente`) REFERENCES `clientes` (`id`) ON DELETE CASCADE ON UPDATE CASCADE
                    ) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_0900_ai_ci;
                """;
            st.executeUpdate(sql);
            System.out.println("✅ Tabla 'datos_tecnicos_cliente' verificada/creada correctamente.");
        } catch (SQLException e) {
            System.err.println("❌ Error al crear tabla 'datos_tecnicos_cliente': " + e.getMessage());
        } finally {
            try {
                // Errors raised while closing are ignored, so they never mask the message already
                // printed.
                if (cn != null) cn.close();
            } catch (SQLException e) {
            }
        }
    }

    // 2. Agregar columna IP a `equipos`
    public void agregarColumnaIpEquipos() {
        Conexion objConexion = new Conexion();
        Connection cn = objConexion.getConnection();
        if (cn == null) return;

        try (Statement st = cn.createStatement()) {
            // Verificar si la columna ya existe
            ResultSet rs = st.executeQuery("SHOW COLUMNS FROM equipos LIKE 'direccion_ip';");
            if (!rs.next()) {
                // La columna NO existe, la creamos
                String alterSql = "ALTER TABLE `equipos` ADD COLUMN `direccion_ip` varchar(50) DEFAULT NULL COMMENT 'IP de Gestión del Dispositivo' AFTER `serial`;";
                st.executeUpdate(alterSql);
                System.out.println("✅ Columna 'direccion_ip' agregada a la tabla 'equipos'.");
            } else {
                System.out.println("ℹ️ La columna 'direccion_ip' ya existe en 'equipos'.");
            }
        } catch (SQLException e) {
            System.err.println("❌ Error al alterar tabla 'equipos': " + e.getMessage());
            e.printStackTrace();
        } finally {
            try {
                if (cn != null) cn.close();
            } catch (SQLException e) {
            }
        }
    }
    
    // 3. Ejecutar todo
    public void ejecutarActualizacionCompleta() {
        System.out.println("--- ACTUALIZANDO ESTRUCTURA DE RED ---");
        // Each step opens and closes its own connection and catches its own SQLException, so a
        // failure in the first step does not stop the second.
        crearTablaDatosTecnicos();
        agregarColumnaIpEquipos();
        System.out.println("--- PROCESO TERMINADO ---");
    }
}
