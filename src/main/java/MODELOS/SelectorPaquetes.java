/*
 * Shows a modal OK/Cancel dialog listing the packages that CONSULTA_DATOS loads, and stores the id
 * of the confirmed one for getId. mostrarSelectorPaquetes must run first, and getId returns 0
 * until a package is confirmed.
 */
package MODELOS;

import AUXILIARES.Mensajes;
import AUXILIARES.cargarLogoMensajes;
import AUXILIARES.personalizarCombos;

import NUCLEO.CONSULTA_DATOS;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class SelectorPaquetes {
    private int idPaquete;
    cargarLogoMensajes lm = new cargarLogoMensajes();
    ImageIcon logo = lm.getLogo();
    public void mostrarSelectorPaquetes(){
        JComboBox <modeloPaquete> comboPaquetes = new JComboBox<>();
        new CONSULTA_DATOS().consultarPaquetes(comboPaquetes);
        new personalizarCombos(comboPaquetes);

        JPanel panel = new JPanel();
        panel.add(new JLabel("Selecciona el paquete: "));
        panel.add(comboPaquetes);

        int opcion = JOptionPane.showConfirmDialog(null, panel, "Selecciona el paquete", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, logo);
        if (opcion == JOptionPane.OK_OPTION) {
            modeloPaquete paqueteSelection = (modeloPaquete) comboPaquetes.getSelectedItem();
            // The cancel message below appears only when OK is pressed with no package selected.
            // Pressing Cancel or closing the dialog returns without any message.
            if (paqueteSelection != null) {
                this.idPaquete = paqueteSelection.getId();
            }else{
                new Mensajes().enviarInformacion("Opcion cancelada por el usuario");
            }
    }
}
    public Integer getId(){
        return idPaquete;
    }

}
