/*
 * Asks the user for a payment day in a modal OK/Cancel dialog and keeps the choice for a later
 * getDia call. mostrarSelectorDias must run first, and getDia returns 0 until a day is confirmed.
 */
package MODELOS;

import AUXILIARES.Mensajes;
import AUXILIARES.cargarLogoMensajes;
import AUXILIARES.diaCorte;
import AUXILIARES.personalizarCombos;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class SelectorDiasCorte {
    /**
     * Keeps its last value when the dialog is cancelled or closed.
     */
    private int diaCorte;
    cargarLogoMensajes lm = new cargarLogoMensajes();
    ImageIcon logo = lm.getLogo();

    public void mostrarSelectorDias(){
        JComboBox comboDias = new JComboBox<>();
        new diaCorte().cargarDias(comboDias);
        new personalizarCombos(comboDias);

        JPanel panel = new JPanel();
        panel.add(new JLabel("Selecciona el dia de pago: "));
        panel.add(comboDias);

        int opcion = JOptionPane.showConfirmDialog(null, panel, "Selecciona el dia de pago", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, logo);

        if (opcion == JOptionPane.OK_OPTION) {
            if (comboDias != null) {
                // The cast requires every item that cargarDias puts in the combo to be an Integer.
                this.diaCorte = (Integer) comboDias.getSelectedItem();
            }
        }else{
           new Mensajes().enviarInformacion("Opcion cancelada por el usuario");
        }
    }

    public Integer getDia(){
        return diaCorte;
    }
}
