/*
 * Selects the JComboBox entry whose model object carries a given id, for combos filled with
 * localities, packages, services or Mikrotik records. Items are scanned in order and the first
 * match wins. Items of other types are skipped, and if nothing matches the current selection stays
 * as it was.
 */
package AUXILIARES;

import MODELOS.modeloLocalidades;
import MODELOS.modeloMikrotik;
import MODELOS.modeloPaquete;
import MODELOS.modeloServicios;

import javax.swing.JComboBox;

public class auxiliarSeleccionItem {
     public static void seleccionarItemPorId(JComboBox combo, int idBuscado) {
        // Example: items with ids 4, 7 and 9 and idBuscado 7 select index 1 and return.
        for (int i = 0; i < combo.getItemCount(); i++) {
            Object item = combo.getItemAt(i);

            if (item instanceof modeloLocalidades) {
                if (((modeloLocalidades) item).getId() == idBuscado) {
                    combo.setSelectedIndex(i);
                    return;
                }
            } else if (item instanceof modeloPaquete) {
                if (((modeloPaquete) item).getId() == idBuscado) {
                    combo.setSelectedIndex(i);
                    return;
                }
            } else if (item instanceof modeloServicios) {
                if (((modeloServicios) item).getId() == idBuscado) {
                    combo.setSelectedIndex(i);
                    return;
                }
            } else if (item instanceof modeloMikrotik) {
                if (((modeloMikrotik) item).getId() == idBuscado) {
                    combo.setSelectedIndex(i);
                    return;
                }
            }
        }
    }
}
