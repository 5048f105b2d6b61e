/*
 * Loads a client's name, IP, MAC and Mikrotik id by client id and hands them, with the id, to
 * llamarActivacion.llamarActivacionAuxiliar. A missing connection is reported through
 * Mensajes.errorConexion; an id with no row forwards nothing.
 */
package AUXILIARES;

import ZallaNor.llamarActivacion;

import NUCLEO.Conexion;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class auxiliar_cliente_caja {
    //Jalar informacion de cliente
    //Se necesitara el parametro de "id"
    //ip, mac, nombre, id de mikrotik

    public void jalar_informacion(int id) {
    Conexion c = new Conexion();
    Connection cn = c.getConnection();
    
    // When Conexion yields no connection, no query runs and nothing is forwarded.
    if (cn == null) {
        Mensajes mensaje = new Mensajes();
        mensaje.errorConexion();
    } else {
        String sql = "SELECT nombre, ip_cliente, mac_address, id_microtik FROM clientes WHERE id = ?";
         
        try (PreparedStatement ps = cn.prepareStatement(sql)) {
            ps.setInt(1, id);
            ResultSet resulado = ps.executeQuery();

            if (resulado.next()) {
                String nombre = resulado.getString("nombre");
                String direccion_ip = resulado.getString("ip_cliente");
                String mac = resulado.getString("mac_address");
                // getInt returns 0 when id_microtik is SQL NULL, so a client without one passes 0
                // on.
                int id_mikrotik = resulado.getInt("id_microtik");
            
                new llamarActivacion().llamarActivacionAuxiliar(id,nombre,direccion_ip,mac,id_mikrotik);
            }
        } catch (SQLException ex) {
            System.out.println(ex);
             Mensajes mensajes = new Mensajes();
             mensajes.errorSintaxys(ex);
        }
    }
    }
}
