/*
 * Lets a user reopen the main panel under the fixed name RECUPERACION by proving that an
 * activation key they type matches this machine's fingerprint on the remote server.
 * Recuperacion(int) stores the user id, prompts for the key, reads the fingerprint from
 * IdentidadEquipo and then calls validacionRemota. validacionRemota queries claves_activacion with
 * both values, then opens PANEL_iWISP for a match or shows a warning otherwise.
 */
package AUXILIARES;

import Control.IdentidadEquipo;

import activacion.ConexionServidor;

import iWISP_PANEL.PANEL_iWISP;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.JOptionPane;

public class Recuperacion {
    //Clave ingresada por el cliente
    private String clave; 
    
    //Huella obtenida en su PC
    private String huella;
    
    private int idUser;

    /**
     * Declared with a return type, so this is an ordinary method that callers must invoke after
     * construction; it fills clave, huella and idUser, which validacionRemota reads.
     */
    public void Recuperacion(int idUser){
        this.idUser = idUser;
        // If the dialog is cancelled, clave is null, and a NULL parameter never equals a column
        // value in SQL, so no row matches and the warning is shown.
        this.clave = JOptionPane.showInputDialog(null,
                "Ingresa la clave de activacion que se te brindo al momento de solicitar tu demo y/o compra de la licencia","iWISP",JOptionPane.QUESTION_MESSAGE);
        this.huella = IdentidadEquipo.obtenerHuellaEquipo();
        validacionRemota();      
    }
    
    public void validacionRemota(){
        
        ConexionServidor conexionServidor = new ConexionServidor();
        Connection cn = conexionServidor.getConnection();
        
        // A null connection from ConexionServidor means the server could not be reached, so no
        // query is attempted.
        if (cn!=null) {
           
           try {
               
                String sql = "SELECT clave, huella_equipo FROM claves_activacion WHERE clave = ? AND huella_equipo = ?";
               
                PreparedStatement ps = cn.prepareStatement(sql);
           
                ps.setString(1, clave);
                ps.setString(2, huella);
               
               ResultSet resultado = ps.executeQuery();
               
               boolean validacion = false;
               //Nombre definido para apertura
               String usuario = "RECUPERACION";
               
               // A row matches only when key and fingerprint are in the same record. Each matching
               // row opens a panel built with the fixed name, 0 and the stored idUser.
               while (resultado.next()) { 
                    validacion = true;                   
                    PANEL_iWISP panelIWISP = new PANEL_iWISP(usuario,0,idUser);
                    panelIWISP.setVisible(true);
               }
               if (!validacion) {
                   JOptionPane.showMessageDialog(
                    null,
                    "La clave ingresada: "+ clave +" no coincide con la huella única del equipo.\n\n"
                    + "Esto significa que no corresponde a nuestros registros en el servidor de Grupo Norvale.\n\n"
                    + "Por favor, verifique que la clave sea la misma con la que activó el software o con la que solicitó su versión demo.\n\n"
                    + "Si usted adquirió una licencia, contacte con Soporte Técnico. "
                    + "Tenga a la mano su comprobante de pago y la clave asignada para agilizar la validación.",
                    "iWISP - Validación de licencia",
                    JOptionPane.WARNING_MESSAGE
                    );
               }
               
                ps.close();
                cn.close();
                
                
           } catch (Exception e) {
                System.out.println(e);
                JOptionPane.showMessageDialog(null, "Error de DB: "+e);
           }
        } else {
            JOptionPane.showMessageDialog(null, "Error de conexion remota en servidor");
        }
        
    }
}
