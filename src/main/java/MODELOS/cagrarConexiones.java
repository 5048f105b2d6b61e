/*
 * Refills a combo with three modeloConexion entries, numbered 0 for unassigned, then 1 and 2.
 */
package MODELOS;

import javax.swing.JComboBox;

public class cagrarConexiones {
    public  cagrarConexiones(JComboBox comboTipo) {
        // Clearing first stops repeated calls from stacking duplicates.
        comboTipo.removeAllItems();
        comboTipo.addItem(new modeloConexion(0, "-- SIN ASIGNAR --"));
        comboTipo.addItem(new modeloConexion(1, "Antena"));
        comboTipo.addItem(new modeloConexion(2, "Fibra óptica"));
    }

}
