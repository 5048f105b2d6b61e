/*
 * Supplies an actions column for a JTable of methods whose rows are deleted through
 * eliminarMetodoPago. A shared button panel is painted in each row by the renderer. The editor
 * copies the row's id, name and description from the model when editing starts. Its buttons then
 * open vistaEditarMetodo, show the details, or delete after confirmation and reload the table
 * through CONSULTA_DATOS.
 */
package AUXILIARES;

import NUCLEO.CONSULTA_DATOS;
import NUCLEO.DELETE_DATOS;

import syveRo.vistaEditarMetodo;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;

import javax.swing.AbstractCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

public class botones_metodos_controlador {
    
    public static class PanelAcciones extends JPanel {

        public JButton btnEditar;
        public JButton btnEliminar;
        public JButton btnDetalles;

        public PanelAcciones() {
            // Buttons sit centred with 8 px horizontal and 2 px vertical gaps.
            setLayout(new FlowLayout(FlowLayout.CENTER, 8, 2));
            setOpaque(false);

            // getResource returns null for an icon missing from the classpath, and ImageIcon then
            // throws, so the panel cannot be built.
            btnEditar = new JButton(new ImageIcon(getClass().getResource("/RECURSOS/tabla/editar.png")));
            btnEliminar = new JButton(new ImageIcon(getClass().getResource("/RECURSOS/tabla/eliminar.png")));
            btnDetalles = new JButton(new ImageIcon(getClass().getResource("/RECURSOS/tabla/detalles.png")));
            
            configurarBoton(btnEditar);
            configurarBoton(btnEliminar);
            configurarBoton(btnDetalles);

            // Botón Detalles primero
            add(btnDetalles);
            add(btnEditar);
            add(btnEliminar);
        }

        private void configurarBoton(JButton btn) {
            btn.setBorderPainted(false);
            btn.setContentAreaFilled(false);
            btn.setCursor(new Cursor(Cursor.HAND_CURSOR));
        }
    }
    
    
    public static class AccionesRenderer extends DefaultTableCellRenderer {

        /**
         * One panel paints every row, since a renderer only stamps an image of the component for
         * each cell.
         */
        private final PanelAcciones panel = new PanelAcciones();

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {

            panel.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());

            return panel;
        }
    }
    
    
    public static class AccionesEditor extends AbstractCellEditor implements TableCellEditor {

        private final PanelAcciones panel = new PanelAcciones();
        private final JTable tabla;

        /**
         * Row data captured in getTableCellEditorComponent and read by the button listeners; it
         * always describes the last row opened for editing.
         */
        private int id;
        private String nombre;
        private String descripcion;

        public AccionesEditor(JTable tabla) {
            this.tabla = tabla;

            // Eventos
            panel.btnEditar.addActionListener(e -> {
                // Editing stops before acting, so the table leaves edit mode before a dialog opens
                // or the model is reloaded.
                fireEditingStopped();
                vistaEditarMetodo editarMetodo = new vistaEditarMetodo(id, nombre, descripcion);
                editarMetodo.setVisible(true);
            });

            panel.btnDetalles.addActionListener(e -> {
                fireEditingStopped();
                new Mensajes().enviarInformacion("Método: " + nombre + "\nDescripción: " + descripcion);
            });

            panel.btnEliminar.addActionListener(e -> {
                fireEditingStopped();
                if (new Mensajes().preguntarEliminacion()) {
                    new DELETE_DATOS().eliminarMetodoPago(id);
                    new CONSULTA_DATOS().consultarMetodos(tabla);
                }
            });
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            // Converting the view row to the model row keeps sorting or filtering from picking the
            // wrong record. Model columns 0, 1 and 2 must hold an Integer id, a name and a
            // description; a null name or description throws here.
            int modelRow = table.convertRowIndexToModel(row);
            id = (int) table.getModel().getValueAt(modelRow, 0);
            nombre = table.getModel().getValueAt(modelRow, 1).toString();
            descripcion = table.getModel().getValueAt(modelRow, 2).toString();

            panel.setBackground(table.getSelectionBackground());
            return panel;
        }

        @Override
        public Object getCellEditorValue() {
            return "";
        }
    }

    
}
