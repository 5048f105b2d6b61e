/*
 * Creates the sales tables categorias, proveedores and productos, each only when SHOW TABLES finds
 * no table with that name. productos has foreign keys to the other two, so verificarCategorias and
 * verificarProveedores must run before verificarProductos, or its CREATE fails. Creating productos
 * also installs a trigger on ventas_manual that lowers stock for each sale inserted there, so
 * ventas_manual must already exist with codigo_barras and cantidad columns. Each method opens its
 * own connection, returns quietly if it is null, and prints SQL errors as stack traces.
 */
package AUXILIARES;

import NUCLEO.Conexion;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

// ============================================
// 📌 CLASE: forzarVentas
// Descripción:
// Esta clase existe para crear las tablas de la base de datos para ventas
// ============================================
public class forzarVentas {
    
    public void verificarCategorias() {
        Conexion objConexion = new Conexion();
        Connection cn = objConexion.getConnection();
        if (cn == null) return;
        
        try (Statement st = cn.createStatement()) {
            ResultSet rs = st.executeQuery("SHOW TABLES LIKE 'categorias';");
            // A missing table gives no row, so the CREATE below runs only once; an existing
            // categorias table is left untouched.
            if (!rs.next()) {
                // nombre has no UNIQUE constraint, so two categories may share a name.
                String alter = """
                               CREATE TABLE categorias (
                                 id INT AUTO_INCREMENT PRIMARY KEY,
                                 nombre VARCHAR(100) NOT NULL,
                                 descripcion VARCHAR(255)
                               );
                               """;
                st.executeUpdate(alter);
                System.out.println("tabla categorias creadass");
            } else {
                System.out.println("tabla categorias ya existe");
            }
        } catch (SQLException e) {
            e.printStackTrace(); 
        }
    }
    
    public void verificarProveedores() {
        Conexion objConexion = new Conexion();
        Connection cn = objConexion.getConnection();
        if (cn == null) return;
        
        try (Statement st = cn.createStatement()) {
            ResultSet rs = st.executeQuery("SHOW TABLES LIKE 'proveedores';");
            // As with categorias, the CREATE runs only when no proveedores table is found.
            if (!rs.next()) {
                String alter = """
                               CREATE TABLE proveedores (
                                 id INT AUTO_INCREMENT PRIMARY KEY,
                                 nombre VARCHAR(150) NOT NULL,
                                 contacto VARCHAR(100),
                                 telefono VARCHAR(50),
                                 email VARCHAR(100),
                                 direccion VARCHAR(255),
                                 fecha_registro DATETIME DEFAULT CURRENT_TIMESTAMP
                               );
                           """;
                st.executeUpdate(alter);
                System.out.println("tabla proveedores creadass");
            } else {
                System.out.println("tabla proveedores ya existe");
            }
        } catch (SQLException e) {
            e.printStackTrace(); 
        }
    }
    
    public void verificarProductos(){
        Conexion objConexion = new Conexion();
        Connection cn = objConexion.getConnection();
        if (cn == null) return;
        
        try (Statement st = cn.createStatement()) {
            ResultSet rs = st.executeQuery("SHOW TABLES LIKE 'productos';");
            if (!rs.next()) {
                // ON DELETE SET NULL means deleting a category or provider keeps its products,
                // with that reference set to NULL. codigo_barras is UNIQUE, and MySQL allows
                // several NULLs in a unique column.
                String alter = """
                               CREATE TABLE productos (
                                 id INT AUTO_INCREMENT PRIMARY KEY,
                                 codigo_barras VARCHAR(100) UNIQUE,
                                 nombre VARCHAR(150) NOT NULL,
                                 descripcion TEXT,
                                 id_categoria INT,
                                 id_proveedor INT,
                                 precio_compra DECIMAL(10,2) DEFAULT 0,
                                 precio_venta DECIMAL(10,2) NOT NULL,
                                 stock INT DEFAULT 0,
                                 stock_minimo INT DEFAULT 1,
                                 estado ENUM('Activo','Inactivo') DEFAULT 'Activo',
                                 fecha_registro DATETIME DEFAULT CURRENT_TIMESTAMP,
                                 FOREIGN KEY (id_categoria) REFERENCES categorias(id) ON DELETE SET NULL,
                                 FOREIGN KEY (id_proveedor) REFERENCES proveedores(id) ON DELETE SET NULL
                               );
                               
                           """;
                // The table is created before the trigger, which needs productos to exist. Because
                // the trigger is created only in this branch, a run that finds productos already
                // present does not create it.
                st.executeUpdate(alter);
                // The trigger body goes to the server as one statement through JDBC, so no
                // DELIMITER line is needed. GREATEST keeps stock at zero or above: stock 3 minus
                // cantidad 5 gives 0. A NULL or empty code skips the update, and a code matching
                // no product changes no rows.
                String trigger = """
                                 CREATE TRIGGER tr_bajar_stock
                                 AFTER INSERT ON ventas_manual
                                 FOR EACH ROW
                                 BEGIN
                                     IF NEW.codigo_barras IS NOT NULL AND NEW.codigo_barras <> '' THEN
                                         UPDATE productos
                                         SET stock = GREATEST(stock - NEW.cantidad, 0)
                                         WHERE codigo_barras = NEW.codigo_barras;
                                     END IF;
                                 END
                             """;

                st.executeUpdate(trigger);
                System.out.println("tabla productos y trigger creados correctamente");
                System.out.println("tabla productos creadass");
            } else {
                System.out.println("tabla productos ya existe");
            }
        } catch (SQLException e) {
            e.printStackTrace(); 
        }
    }

}
