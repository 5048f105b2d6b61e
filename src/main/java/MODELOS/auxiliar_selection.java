package MODELOS;

import javax.swing.JComboBox;

public class auxiliar_selection {

    /**
     * Selects the first supplier whose name matches ignoring case; with no match the selection is
     * left unchanged.
     */
    public void seleccionarProveedorPorNombre(JComboBox modeloProveedores1, String nombre) {
        for (int i = 0; i < modeloProveedores1.getItemCount(); i++) {
            // Every item must be a modeloProveedores or this cast throws.
            modeloProveedores item = (modeloProveedores) modeloProveedores1.getItemAt(i);
            if (item.getNombre().equalsIgnoreCase(nombre)) {
                modeloProveedores1.setSelectedIndex(i);
                break;
            }
        }
    }

    /**
     * Unlike the supplier lookup, this match is case-sensitive.
     */
    public void seleccionarCategoriaNombre(JComboBox categorias, String nombre) {
        for (int i = 0; i < categorias.getItemCount(); i++) {
            modeloCategorias item = (modeloCategorias) categorias.getItemAt(i);
            if (item.getNombre().equals(nombre)) {
            categorias.setSelectedIndex(i);
            break;
            }
        }
    }

}
