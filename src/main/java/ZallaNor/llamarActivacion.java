package ZallaNor;

import AUXILIARES.Mensajes;

import MODELOS.modeloCredenciales;

import NUCLEO.CONSULTA_DATOS;

/**
 * Reactivates one client on its own MikroTik, the mirror of llamarSuspencion: by IP the address
 * leaves the list "corte", with only a MAC its drop rule is removed.
 */
public class llamarActivacion {

    public void llamarActivacionAuxiliar(int id, String nombre, String ip, String mac, int idMikrotik) {
        // Null credentials stop here, before any dialog opens.
        modeloCredenciales cred = new CONSULTA_DATOS().consultarCredenciales(idMikrotik);
        if (cred == null) {
            new Mensajes().enviarInformacion("No se pudieron obtener las credenciales del MikroTik.");
            return;
        }
        // A blank IP counts as none; whenever an IP is present the IP path is taken, even if a MAC
        // is also set.
        boolean sinIp = ip == null || ip.isBlank();
        if (sinIp && (mac == null || mac.isBlank())) {
            new Mensajes().enviarInformacion("No podemos activar al cliente " + nombre + " porque no tiene IP ni MAC address.");
        } else if (sinIp) {
            new supenderMacAddress().desbloquearMacAddress(cred.getUsername(), cred.getPassword(), cred.getHost(), mac, id, cred.getPort());
        } else {
            new auxiliarSuspenderActivar().desbloquearCliente(cred.getUsername(), cred.getPassword(), cred.getHost(), ip, id, cred.getPort());
        }
    }
}
