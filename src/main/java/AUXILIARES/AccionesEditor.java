/*
 * Supplies the editor for a client table's actions column, so that clicking a cell shows a button
 * panel that opens the client's profile, opens the edit view, deletes the client after
 * confirmation, or opens a CAJA window for that client. The four listeners are wired once in the
 * constructor and read the edited row from the table at click time. Each listener converts that
 * row to a model index and takes the id from model column 0. Each handler ends with
 * fireEditingStopped so the table leaves edit mode, and the value handed back to the table is
 * always an empty string.
 */
package AUXILIARES;

import NUCLEO.CONSULTA_DATOS;

import iWISP_PANEL.CAJA;

import syveRo.vistaEditarCliente;
import syveRo.vistaPerfilCliente;

import java.awt.Color;
import java.awt.Component;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

class AccionesEditor extends AbstractCellEditor implements TableCellEditor {

    /**
     * A single panel is reused for every edited cell, so no listener captures a row: each one asks
     * the table which row is being edited when the button is pressed.
     */
    private final PanelBotones panel = new PanelBotones();
    private final JTable tabla;
    private String username;
    private int idUser;
    private Object vistaPadre;

    public AccionesEditor(JTable tabla, String username, int idUser, Object vistaPadre) {
        this.tabla = tabla;
        this.username = username;
        this.idUser = idUser;
        this.vistaPadre = vistaPadre;

        // Botón 1: Ver perfil del cliente
        panel.btnPerfil.addActionListener(e -> {
            // getEditingRow returns -1 when no cell is in edit mode; the action is then skipped,
            // but editing is still stopped below.
            int row = tabla.getEditingRow();
            if (row != -1) {
                // The editing row is a view index. Converting it matters once the table is sorted
                // or filtered: if view row 0 shows model row 5, reading model row 0 would act on
                // the wrong client.
                int modelRow = tabla.convertRowIndexToModel(row);
                // Column 0 must hold the client id as integer text, because parseInt accepts
                // nothing else.
                int id = Integer.parseInt(tabla.getModel().getValueAt(modelRow, 0).toString());
                String cliente = tabla.getModel().getValueAt(modelRow, 1).toString();

                // An id below 1 counts as "nothing selected" and shows an information message
                // instead of opening the view.
                if (id >= 1) {
                    vistaPerfilCliente perfil = new vistaPerfilCliente(username, id, idUser, cliente);
                    cargarDinamica cd = new cargarDinamica();
                    cd.cargarVistas(perfil);
                } else {
                    new Mensajes().enviarInformacion("Primero selecciona un elemento");
                }
            }
            detenerEdicion();
        });

        // Botón 2: Editar cliente
        panel.btnEditar.addActionListener(e -> {
            int row = tabla.getEditingRow();
            if (row != -1) {
                int modelRow = tabla.convertRowIndexToModel(row);
                int id = Integer.parseInt(tabla.getModel().getValueAt(modelRow, 0).toString());
                if (id >= 1) {
                    vistaEditarCliente cliente = new vistaEditarCliente(id, username, idUser);
                    cargarDinamica cd = new cargarDinamica();
                    cd.cargarVistas(cliente);
                } else {
                    new Mensajes().enviarInformacion("Primero selecciona un elemento de la tabla");
                }
            }
            detenerEdicion();
        });

        // Botón 3: Eliminar cliente
        panel.btnEliminar.addActionListener(e -> {
            int row = tabla.getEditingRow();
            if (row != -1) {
                int modelRow = tabla.convertRowIndexToModel(row);
                int id = Integer.parseInt(tabla.getModel().getValueAt(modelRow, 0).toString());
                if (id >= 1) {
                    Mensajes m = new Mensajes();
                    if (m.preguntarEliminacion()) {
                        // The delete helper receives the whole table rather than an id, so the
                        // edited row is selected first. The table is then reloaded with the same
                        // table reference once the helper returns.
                        tabla.setRowSelectionInterval(row, row);
                        new clientes_eliminar_auxiliar().eliminar_seleccionados(tabla);
                        new CONSULTA_DATOS().consultarClientes(tabla);
                    }
                } else {
                    new Mensajes().enviarInformacion("Primero selecciona un elemento");
                }
            }
            detenerEdicion();
        });

        // ✅ Botón 4: COBRAR (abrir CAJA con nombre del cliente)
        panel.btnCobrar.addActionListener(e -> {
            int row = tabla.getEditingRow();
            if (row != -1) {
                int modelRow = tabla.convertRowIndexToModel(row);
                int id = Integer.parseInt(tabla.getModel().getValueAt(modelRow, 0).toString());
                String nombreCliente = tabla.getModel().getValueAt(modelRow, 1).toString();

                // Unlike the other three buttons, this one has no id check, and the row is
                // selected before the window opens.
                tabla.setRowSelectionInterval(row, row);

                try {
                    // 🟢 abrimos caja enviando también el nombre del cliente
                    CAJA cajaVista = new CAJA(username, 0, nombreCliente, 0, id, idUser);
                    cajaVista.setVisible(true);
                } catch (SQLException ex) {
                    new Mensajes().errorSintaxys(ex);
                    Logger.getLogger(AccionesEditor.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            detenerEdicion();
        });
    }

    private void detenerEdicion() {
        fireEditingStopped();
    }

    @Override
    public Component getTableCellEditorComponent(JTable t, Object v, boolean isSelected, int r, int c) {
        // Uses the same colours as AccionesRenderer, so a cell looks the same while it is edited:
        // blue when selected, otherwise striped by even or odd view row.
        if (isSelected) {
            panel.setBackground(new Color(22, 96, 187));
        } else {
            if (r % 2 == 0) {
                panel.setBackground(new Color(248, 250, 252));
            } else {
                panel.setBackground(new Color(235, 242, 250));
            }
        }
        return panel;
    }

    @Override
    public Object getCellEditorValue() {
        return "";
    }
}
