/*
 * Deletes each selected row of a client table through DELETE_DATOS, using the id in column 0, then
 * reports success. With nothing selected it only shows a notice.
 */
package AUXILIARES;

import NUCLEO.DELETE_DATOS;

import javax.swing.JTable;

public class clientes_eliminar_auxiliar {
    public void eliminar_seleccionados(JTable tablaClientes) {        
        int fila[] = tablaClientes.getSelectedRows();
        
        if(fila.length == 0){
            new Mensajes().enviarInformacion("No existen elementos seleccionados, primero selecciona los elementos en la tabla");
        }else{
            for(int n = 0; n < fila.length; n++){
                // The cast requires column 0 to hold an Integer. getValueAt takes view indices,
                // which match getSelectedRows.
                int id = (int) tablaClientes.getValueAt(fila[n], 0);
                DELETE_DATOS delete = new DELETE_DATOS();
                delete.eliminarCliente(id);

            }
            new Mensajes().enviarInformacion("Registros eliminados con exito!");
        }
    }
}
