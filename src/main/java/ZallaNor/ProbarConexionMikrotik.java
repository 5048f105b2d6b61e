/*
 * Tries once to connect and log in to a MikroTik router, shows the result in a message, and
 * returns whether it worked, closing the connection in every case.
 */
package ZallaNor;

import AUXILIARES.Mensajes;

import me.legrange.mikrotik.ApiConnection;

public class ProbarConexionMikrotik {

    public boolean probarConexion(String host, String user, String password) {
        ApiConnection con = null;
        try {
            // Only the host is given, so the library's default API port is used.
            con = ApiConnection.connect(host); // Se conecta al host
            con.login(user, password); // Se loguea
            new Mensajes().enviarInformacion("Conectado exitosamente a MikroTik " + host);
            return true;
        } catch (Exception e) {
            new Mensajes().enviarInformacion("Error al conectar a MikroTik: " + e.getMessage());
            return false;
        } finally {
            // con stays null when connect fails, so close is skipped.
            if (con != null) {
                try {
                    con.close(); // Cierra la conexion
                } catch (Exception ignored) {
                }
            }
        }
    }
}
