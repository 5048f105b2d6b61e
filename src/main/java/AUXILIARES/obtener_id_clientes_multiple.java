/*
 * Assigns one value (a locality, a package or a cut-off day) to every client row selected in a
 * JTable. Each method reads the client id from column 0 of each selected row and makes one
 * ACTUALIZAR_DATOS call per row. A single confirmation message follows the loop. With no
 * selection, each method shows a prompt and returns before any update.
 */
package AUXILIARES;

import NUCLEO.ACTUALIZAR_DATOS;

import javax.swing.JTable;

public class obtener_id_clientes_multiple {

    public void cargarLocalidadesMultiple(JTable tablaClentes, Integer idLocalidad){

        // getSelectedRows gives view indexes, and getValueAt also takes view indexes, so the ids
        // stay correct even when the table is sorted or filtered.
        int[] filasSeleccionadas = tablaClentes.getSelectedRows();

        if(filasSeleccionadas.length == 0 ){
            new Mensajes().enviarInformacion("Primero selecciona los elementos");
            return;
        }

        for(int fila : filasSeleccionadas){

            // The unboxing cast needs an Integer in column 0: any other type throws
            // ClassCastException, and a null cell throws NullPointerException.
            int id = (int) tablaClentes.getValueAt(fila, 0);

            // A fresh ACTUALIZAR_DATOS is made for each row, so three selected rows mean three
            // separate calls, each with the same idLocalidad.
            new ACTUALIZAR_DATOS().asignacion_localidades(id, idLocalidad);

        }

        new Mensajes().enviarInformacion("Localidades asiganadas");


    }

    public void cargarPaquetesMultiples(JTable tablaClentes, Integer idPaquete ){

        int[] filasSeleccionadas = tablaClentes.getSelectedRows();

        if(filasSeleccionadas.length == 0 ){
            new Mensajes().enviarInformacion("Primero selecciona los elementos");
            return;
        }

        for(int fila : filasSeleccionadas){
            int id = (int) tablaClentes.getValueAt(fila, 0);

            new ACTUALIZAR_DATOS().asignacion_paquetes(id, idPaquete);
        }
        new Mensajes().enviarInformacion("Paquetes asiganadas");

    }

    public void cargarDiasMultiples(JTable tablaClientes, Integer diaCorte){

        int[] filasSeleccionadas = tablaClientes.getSelectedRows();

        if(filasSeleccionadas.length == 0 ){
            new Mensajes().enviarInformacion("Primero selecciona los elementos");
            return;
        }



        for(int fila : filasSeleccionadas){
            int id = (int) tablaClientes.getValueAt(fila, 0);


            new ACTUALIZAR_DATOS().asigar_dias(id, diaCorte);
        }
        new Mensajes().enviarInformacion("Dias asignados!");


    }

}
