/*
 * Supplies an actions column for a payments JTable with an invoice button and a delete button. The
 * renderer paints one shared panel in each row. The editor's listeners read the payment id from
 * model column 8 of the row being edited. They export an invoice through GeneradorFactura after
 * confirmation, or delete the payment and reload the table when tipo_usuario is 0.
 */
package AUXILIARES;

import GARLERA.GeneradorFactura;

import NUCLEO.CONSULTA_DATOS;
import NUCLEO.DELETE_DATOS;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.AbstractCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

public class botones_pago_controlador {
    
    public static class PanelAcciones extends JPanel {

        public JButton btnFactura;
        public JButton btnEliminar;

        public PanelAcciones() {
            // Buttons sit centred with a 5 px horizontal gap and no vertical gap.
            setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
            setOpaque(false);

            btnFactura = new JButton(new ImageIcon(getClass().getResource("/RECURSOS/tabla/factura.png")));
            btnEliminar = new JButton(new ImageIcon(getClass().getResource("/RECURSOS/tabla/eliminar.png")));

            btnFactura.setBorderPainted(false);
            btnFactura.setContentAreaFilled(false);

            btnEliminar.setBorderPainted(false);
            btnEliminar.setContentAreaFilled(false);

            // Botón Facturar primero
            add(btnFactura);
            add(btnEliminar);
        }
    }
    
    public static class AccionesRenderer extends DefaultTableCellRenderer {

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

        public AccionesEditor(JTable tabla,int tipo_usuario) {
            this.tabla = tabla;

            // Acción Facturar
            panel.btnFactura.addActionListener(e -> {
                // getEditingRow is read while the editor is still active, and converting to the
                // model row keeps the id right under sorting. Column 8 must hold an Integer or the
                // cast fails.
                int fila = tabla.convertRowIndexToModel(tabla.getEditingRow());
                int id = (int) tabla.getModel().getValueAt(fila, 8);
                
                Mensajes m = new Mensajes();
                if(m.notificarFactura()){
                     GeneradorFactura.exportarFacturaPagoProfesional(id);
                }
                
                // Editing stops only after the invoice step, so the cell stays in edit mode while
                // confirmation and export run.
                fireEditingStopped();
            });

            // Acción Eliminar
            panel.btnEliminar.addActionListener(e -> {
                int fila = tabla.convertRowIndexToModel(tabla.getEditingRow());
                int id = (int) tabla.getModel().getValueAt(fila, 8);
                // Row and id are read before editing stops, because getEditingRow returns -1 once
                // editing has ended.
                fireEditingStopped();

                Mensajes m = new Mensajes();
                
                // Only tipo_usuario 0 may delete; any other value gets a permission message and
                // the row stays.
                if(tipo_usuario == 0){
                   if (m.preguntarEliminacion()) {
                    new DELETE_DATOS().eliminarPago(id);
                    new CONSULTA_DATOS().consultarPagos(tabla);
                }
                }else{
                    new Mensajes().enviarInformacion("No tienes permisos para eliminar el registro");
                }
            });
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value,
                boolean isSelected, int row, int column) {

            // The editor always paints with the selection colour, whatever isSelected says.
            panel.setBackground(table.getSelectionBackground());
            return panel;
        }

        @Override
        public Object getCellEditorValue() {
            return "";
        }
    }
    
}
