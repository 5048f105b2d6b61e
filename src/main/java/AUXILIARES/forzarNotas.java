package AUXILIARES;

import NUCLEO.Conexion;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Clase auxiliar para gestionar actualizaciones estructurales de la base de datos.
 * Contiene métodos para verificar y agregar nuevas columnas que validan notas, métodos de pago, etc.
 * 
 * Esta clase centraliza la lógica de migración/actualización de esquema.
 */
public class forzarNotas {

    /**
     * Verifica y agrega la columna "doc_identificacion_nombre" en la tabla "clientes" si no existe.
     * Esta columna almacena el nombre del archivo de la identificación (INE/Licencia) del cliente.
     * 
     * @return void (Este método no retorna valores, pero modifica la BD)
     */
    public void verificarColumnaDocIdentificacion() {
        // ✅ 1. Crear instancia de Conexion
        Conexion objConexion = new Conexion();
        // ✅ 2. Obtener conexión
        Connection cn = objConexion.getConnection();
        // ✅ 3. Verificar si hay conexión
        if (cn == null) {
            // Si la conexión es null, salir del método sin hacer nada
            return;
        }

        // ✅ 4. Preparar el Statement para ejecutar sentencias SQL
        // El try-with-resources cerrará automáticamente el Statement (st)
        try (Statement st = cn.createStatement()) {

            // ✅ 5. Verificar si la columna "doc_identificacion_nombre" ya existe en la tabla "clientes"
            // SHOW COLUMNS FROM clientes LIKE 'doc_identificacion_nombre';
            // Devuelve información sobre columnas que coincidan con el patrón especificado
            ResultSet rs = st.executeQuery("SHOW COLUMNS FROM clientes LIKE 'doc_identificacion_nombre';");

            // ✅ 6. Evaluar si la columna NO existe
            if (!rs.next()) {
                // 🔧  Si no se encontró ninguna fila, significa que la columna no existe
                // Definir la sentencia ALTER TABLE para agregar la columna
                // ALTER TABLE clientes ADD COLUMN doc_identificacion_nombre VARCHAR(255) NULL AFTER estado;
                String alter = "ALTER TABLE clientes ADD COLUMN doc_identificacion_nombre VARCHAR(255) NULL AFTER estado;";
                // Ejecutar la sentencia para crear la columna
                st.executeUpdate(alter);
                System.out.println("✅ Columna 'doc_identificacion_nombre' creada correctamente.");

            } else {
                // ℹ️  Si rs.next() fue true, la columna ya existe
                System.out.println("ℹ️ La columna 'doc_identificacion_nombre' ya existe.");
            }

        } catch (SQLException e) {
            // ✅ 8. Capturar cualquier error SQL
            e.printStackTrace();
        }
    }
    
    // ============================================================================
    // MÉTODO: CONFIGURAR MÉTODOS DE PAGO (TABLA LOOKUP Y REFACTORIZACIÓN)
    // ============================================================================
    
    /**
     * Crea la tabla de catálogo 'metodos_pago' e inserta los valores base.
     * También modifica las columnas 'metodo_pago' en otras tablas para que
     * dejen de ser ENUM y acepten VARCHAR (esto permite agregar nuevos métodos en el futuro).
     * @return void
     */
    public void configurarMetodosPago() {
        // Instanciamos la conexión
        Conexion objConexion = new Conexion();
        // One connection and one Statement serve all three steps, and each
        // executeQuery/executeUpdate reuses that Statement.
        Connection cn = objConexion.getConnection();
        
        if (cn == null) {
            System.err.println("❌ No se pudo conectar a la base de datos.");
            return;
        }

        try (Statement st = cn.createStatement()) {
            
            // 1. CREAR TABLA DE CATÁLOGO (LOOKUP TABLE)
            // Esta tabla contendrá la lista de métodos disponibles (Efectivo, Transferencia, etc.)
            String crearTabla = """
                CREATE TABLE IF NOT EXISTS metodos_pago (
                    id INT AUTO_INCREMENT PRIMARY KEY,
                    nombre VARCHAR(100) NOT NULL UNIQUE,
                    descripcion VARCHAR(255) NULL
                ) ENGINE=InnoDB;
                """;
            st.executeUpdate(crearTabla);
            System.out.println("✅ Tabla 'metodos_pago' verificada/creada.");

            // 2. REFACTORIZAR O "DESACTIVAR" LOS ENUM EXISTENTES
            // Tablas afectadas en tu esquema
            String[] tablasAProcesar = {
                "pagos",
                "entradas_caja",
                "egresos",
                "ventas_manual"
            };

            for (String tabla : tablasAProcesar) {
                // The per-table try lets one failing table (missing, or data too long for
                // VARCHAR(50)) not stop the rest.
                try {
                    // Cambiamos el tipo de ENUM a VARCHAR(50)
                    // Esto hace que el campo sea flexible y acepte cualquier string
                    // sin necesidad de modificar la estructura de la BD manualmente.
                    String sqlAlter = "ALTER TABLE " + tabla + " MODIFY COLUMN metodo_pago VARCHAR(50) NOT NULL;";
                    st.executeUpdate(sqlAlter);
                    System.out.println("✅ Tabla '" + tabla + "': Columna 'metodo_pago' actualizada a VARCHAR.");
                } catch (SQLException e) {
                    // Si falla (ej: ya es varchar o no existe la tabla), avisamos pero seguimos
                    System.out.println("⚠️ Nota en tabla '" + tabla + "': " + e.getMessage());
                }
            }

            // 3. INSERTAR DATOS BASE (SOLO SI LA TABLA ESTÁ VACÍA)
            ResultSet rsCount = st.executeQuery("SELECT COUNT(*) FROM metodos_pago");
            // Seeding runs only on an empty table, so reruns add no duplicates; the UNIQUE name
            // would reject them anyway.
            if (rsCount.next() && rsCount.getInt(1) == 0) {
                String insertarBase = """
                    INSERT INTO metodos_pago (nombre, descripcion) VALUES
                    ('Efectivo', 'Cobro físico en caja'),
                    ('Transferencia', 'Pago vía SPEI o banco'),
                    ('Tarjeta', 'Cobro con terminal física');
                    """;
                st.executeUpdate(insertarBase);
                System.out.println("✅ Métodos base insertados en 'metodos_pago'.");
            }

        } catch (SQLException e) {
            System.err.println("❌ Error durante la configuración: " + e.getMessage());
        } finally {
            // A failure while closing is ignored so it cannot hide the earlier result.
            try { if (cn != null) cn.close(); } catch (SQLException e) { } // Cierre silencioso
        }
    }
    
    // ============================================================================
    // MÉTODO: VERIFICAR O CREAR COLUMNA 'metodo' EN RECIBOS
    // ============================================================================
    
    /**
     * Verifica si la tabla 'recibos' cuenta con la columna 'metodo'. 
     * Si no existe, la crea como VARCHAR permitiendo nulos (compatible con datos existentes).
     */
    public void verificarColumnaMetodoEnRecibos() {
        // 1. Conexión
        Conexion objConexion = new Conexion();
        Connection cn = objConexion.getConnection();
        if (cn == null) {
            return;
        }

        try (Statement st = cn.createStatement()) {
            
            // 2. Verificar si la columna 'metodo' ya existe
            ResultSet rs = st.executeQuery("SHOW COLUMNS FROM recibos LIKE 'metodo';");

            if (!rs.next()) {
                // 3. No existe -> La creamos
                // Usamos VARCHAR(50) para que sea flexible y NULL para no romper datos viejos
                String alter = "ALTER TABLE recibos ADD COLUMN metodo VARCHAR(50) NULL;";
                st.executeUpdate(alter);
                System.out.println("✅ Columna 'metodo' agregada a 'recibos'.");
            } else {
                System.out.println("ℹ️ La columna 'metodo' ya existe en 'recibos'.");
            }

        } catch (SQLException e) {
            System.err.println("❌ Error en recibos: " + e.getMessage());
        } finally {
            try { if (cn != null) cn.close(); } catch (SQLException e) { }
        }
    }
}
