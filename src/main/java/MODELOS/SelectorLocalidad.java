/*
 * Lets the user pick a locality in a modal OK/Cancel dialog, from a combo that CONSULTA_DATOS
 * fills, and keeps that item's id for getIdLocalidad. Call mostrarSelectorLocalidades first.
 * Cancelling, closing the window or confirming with nothing selected leaves the id at its last
 * value, which is 0 at first.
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

public class SelectorLocalidad {
    private int idLocalidad;
    private int idClientes;
    cargarLogoMensajes lm = new cargarLogoMensajes();
    ImageIcon logo = lm.getLogo();

    public void mostrarSelectorLocalidades(){
        JComboBox<modeloLocalidades> comboLocalidades = new JComboBox<>();
        new CONSULTA_DATOS().consultarLocalidades(comboLocalidades);
        new personalizarCombos(comboLocalidades);

        JPanel panel = new JPanel();
        panel.add(new JLabel("Seleccione una localidad: "));
        panel.add(comboLocalidades);

        // Closing the window returns CLOSED_OPTION, which takes the cancel branch just like the
        // Cancel button.
        int opcion = JOptionPane.showConfirmDialog(null, panel, "Seleccionar Localidad", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, logo);
        if (opcion == JOptionPane.OK_OPTION) {
            modeloLocalidades localidadSeleccionada = (modeloLocalidades) comboLocalidades.getSelectedItem();
            // getSelectedItem gives null for an empty combo.
            if (localidadSeleccionada != null) {
                this.idLocalidad = localidadSeleccionada.getId();
            }
        }else{
            new Mensajes().enviarInformacion("Opcion cancelada por el usuario");
        }
    }

    public Integer getIdLocalidad(){
        return idLocalidad;
    }

}
