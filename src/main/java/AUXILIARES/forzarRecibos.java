/*
 * Creates the recibos table once: a SHOW TABLES LIKE check finds out whether it exists, and CREATE
 * TABLE runs only when no row comes back. A null connection makes it return at once, and SQL
 * errors are printed as stack traces.
 */
package AUXILIARES;

import NUCLEO.Conexion;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

// ============================================
// 📌 CLASE: forzarRecibos
// Descripción:
// Esta clase existe para crear las tablas de la base de datos,
// de momento solo sirve para crear la tabla 'recibos'
// ============================================
public class forzarRecibos {
    // Este método verifica si la tabla recibos existe
    // y si no existe, la crea
    public void forzarRecibosAdd() {
        Conexion objConexion = new Conexion();
        Connection cn = objConexion.getConnection();
        if (cn == null) return;

        try (Statement st = cn.createStatement()) {
            ResultSet rs = st.executeQuery("SHOW TABLES LIKE 'recibos';");
            // An empty result means no table matched the name, so the CREATE runs only on the
            // first call against a given database; later calls just print a notice.
            if (!rs.next()) {
                // Each receipt row keeps its own copy of client, plan, amounts, cashier and
                // company details, not references to other tables. copia defaults to CLIENTE,
                // estado to ACTIVO, and fecha_registro is filled in by the server when the row is
                // inserted.
                String alter = """
                        CREATE TABLE recibos (
                            id_ticket INT AUTO_INCREMENT PRIMARY KEY,
                            id_cliente INT,
                            nombre_cliente VARCHAR(120),
                            concepto VARCHAR(120),
                            mes_anio VARCHAR(20),
                            plan VARCHAR(80),
                            mensualidad DECIMAL(10,2),
                            streaming DECIMAL(10,2),
                            descuento DECIMAL(5,2),
                            meses_pagados INT,
                            efectivo DECIMAL(10,2),
                            subtotal DECIMAL(10,2),
                            total DECIMAL(10,2),
                            codigo_verificacion VARCHAR(50),
                            dia_corte VARCHAR(10),
                            fecha_base DATE,
                            fecha_pago DATE,
                            hora_pago TIME,
                            usuario_cajero VARCHAR(60),
                            reconexion DECIMAL(10,2),
                            nombre_empresa VARCHAR(120),
                            direccion VARCHAR(255),
                            telefono VARCHAR(30),
                            rfc VARCHAR(30),
                            cp VARCHAR(10),
                            copia ENUM('CLIENTE','CAJERO','AMBOS') DEFAULT 'CLIENTE',
                            estado ENUM('ACTIVO','ANULADO') DEFAULT 'ACTIVO',
                            fecha_registro TIMESTAMP DEFAULT CURRENT_TIMESTAMP
                        );
                """;
                st.executeUpdate(alter);
                System.out.println("tabla 'recibos' creada correctamente.");
            } else {
                System.out.println("La columna 'recibos' ya existe.");
            }
        } catch (SQLException e) {
            // The error is printed, not rethrown, so the caller carries on whether or not the
            // table was created.
            e.printStackTrace();
        }
    }
}
