/*
 * Moves a combo box's selection to the first item whose name matches, for provider and category
 * models.
 */
package MODELOS;

import javax.swing.JComboBox;

public class auxiliar_selection {

    public void seleccionarProveedorPorNombre(JComboBox comboProveedores, String nombre) {
        for (int i = 0; i < comboProveedores.getItemCount(); i++) {
            // Every item must be a modeloProveedores or the cast throws. The match ignores case
            // and stops at the first hit.
            modeloProveedores item = (modeloProveedores) comboProveedores.getItemAt(i);
            if (item.getNombre().equalsIgnoreCase(nombre)) {
                comboProveedores.setSelectedIndex(i);
                break;
            }
        }
    }

    public void seleccionarCategoriaNombre(JComboBox categorias, String nombre) {
        for (int i = 0; i < categorias.getItemCount(); i++) {
            modeloCategorias item = (modeloCategorias) categorias.getItemAt(i);
            // This match is case-sensitive, and with no match the selection is left unchanged.
            if (item.getNombre().equals(nombre)) {
            categorias.setSelectedIndex(i);
            break;
            }
        }
    }

}
