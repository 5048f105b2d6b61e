/*
 * Looks up one client by RFID UID, name or phone and writes the name and id found back into the
 * caller's text fields. dispararBusquedaUID trims the search field and passes it to
 * buscarClienteFlexible, which runs a single-row query against clientes.
 */
package AUXILIARES;

import NUCLEO.Conexion;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class auxiliar_busquedas {
     
   //busqueda por UID RFID
     public void dispararBusquedaUID(JTextField nombreBuscar, String username, JTextField idCliente) {
        final String texto = nombreBuscar.getText().trim();
        if (texto.isEmpty()) return;

        // Ejecuta búsqueda inmediatamente
        buscarClienteFlexible(texto, username, nombreBuscar, idCliente);
        // Selecting the text lets the next scan or keystroke replace it; after a hit the field
        // holds the client's name instead of the scanned value.
        nombreBuscar.selectAll();
    }
     
     public void buscarClienteFlexible(String texto, String username, JTextField nombreBuscar, JTextField idCliente) {
    if (texto == null || texto.trim().isEmpty()) {
        JOptionPane.showMessageDialog(null, "El campo de búsqueda está vacío.");
        return;
    }

    // Uppercasing the input, together with UPPER() in the SQL, makes UID and name matches ignore
    // case; telefono is compared as stored.
    final String input = texto.trim().toUpperCase();

    // LIMIT 1 with no ORDER BY keeps whichever matching row the server returns first. A short
    // input such as "A" can therefore pick any client whose name contains it.
    final String sql = """
    SELECT
        c.id,
        c.nombre
    FROM clientes c
    WHERE
        UPPER(c.uid_rfid) = ? OR
        UPPER(c.nombre) LIKE ? OR
        c.telefono LIKE ?
    LIMIT 1
""";

    try (Connection cn = new Conexion().getConnection();
         PreparedStatement ps = cn.prepareStatement(sql)) {

        ps.setString(1, input);                 // UID exacto
        ps.setString(2, "%" + input + "%");     // nombre parcial
        ps.setString(3, "%" + input + "%");     // teléfono parcial

        try (ResultSet rs = ps.executeQuery()) {
            if (rs.next()) {
                nombreBuscar.setText(rs.getString("nombre"));
                idCliente.setText(String.valueOf(rs.getInt("id")));
            } else {
                new Mensajes().enviarInformacion("No se encontró ningún cliente.");
            }
        }

    } catch (Exception e) {
        e.printStackTrace();
        new Mensajes().errorSintaxys(e);
    }
}
    
     
}
