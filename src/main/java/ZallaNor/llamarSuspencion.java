/*
 * Suspends one client on the MikroTik chosen in a combo box. It loads that router's stored
 * credentials, reads the client's name, IP and MAC from text fields, and hands them to either a
 * MAC-based or an IP-based blocker. A missing selection, missing credentials or a client with
 * neither IP nor MAC ends with an informational message and no router call.
 */
package ZallaNor;

import AUXILIARES.Mensajes;

import MODELOS.modeloCredenciales;
import MODELOS.modeloMikrotik;

import NUCLEO.CONSULTA_DATOS;

import javax.swing.JComboBox;
import javax.swing.JTextField;

public class llamarSuspencion {
    
    
    /**
     * Declared void, so this is an ordinary method even though it shares the class name. The id is
     * passed unchanged to whichever blocker runs.
     */
    public void llamarSuspencion(JComboBox comboMikrotik, JTextField direccionIP, JTextField nombre, JTextField mac_address, int id){
         modeloMikrotik seleccionado = (modeloMikrotik) comboMikrotik.getSelectedItem();
        if(seleccionado == null){
            new Mensajes().enviarInformacion("Debe seleccionar un MikroTik antes de continuar.");
            return;
        }
        
        Integer idMikrotik = seleccionado.getId();
        // Obtener credenciales del MikroTik seleccionado
        modeloCredenciales cred = new CONSULTA_DATOS().consultarCredenciales(idMikrotik);
        if (cred == null) {
            new Mensajes().enviarInformacion("No se pudieron obtener las credenciales del MikroTik.");
            return;
        }
        String host = cred.getHost();
        String user = cred.getUsername();
        String password = cred.getPassword();
        String cliente = nombre.getText();
        String address = direccionIP.getText();
        String mac = mac_address.getText();
        int port = cred.getPort();
        Mensajes m = new Mensajes();
       
        // When both fields are blank, the run ends here with only the message. When an IP is
        // present it wins, even if a MAC is also filled in.
        if(address.isBlank() && mac.isBlank()){
            m.enviarInformacion("No podemos suspender un cliente que no tiene IP ni MAC address.\nDebe tener al menos uno de los dos.");
        }else{
            // Only exceptions thrown directly by the chosen blocker reach the catch below. The MAC
            // blocker reports its own router errors inside its progress dialog.
            try {
                  // Sin IP se bloquea por MAC; con IP se bloquea por dirección
                  if(address.isBlank()){
                        supenderMacAddress supenderMacAddress = new supenderMacAddress();
                        supenderMacAddress.bloquearMacAddress(user,password,host,mac,cliente,id,port);
                  }else{
                        auxiliarSuspenderActivar auxiliarSuspenderActivar = new auxiliarSuspenderActivar();
                        auxiliarSuspenderActivar.bloquearCliente(user, password, host, address, cliente,id,port);
                  }
            } catch (Exception e) {
                m.enviarInformacion("⚠️ Error al intentar suspender: " + e.getMessage());
            }
        }
        
       
    }
    
}
