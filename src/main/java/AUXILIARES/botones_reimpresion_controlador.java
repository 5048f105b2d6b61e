/*
 * Puts three icon buttons into a cell of the reprint table: reprint the ticket, recreate the PDF,
 * and delete the record. The renderer only paints a panel of buttons. The editor supplies a second
 * panel that takes the clicks. When editing starts, the editor stores the row's id from model
 * column 0 in idCapturado, and each button listener reads that field. Delete works only for user
 * type 0, and after deleting it reloads the table through CONSULTA_DATOS.
 */
package AUXILIARES;

import GARLERA.ReimpresionTicket;

import NUCLEO.CONSULTA_DATOS;
import NUCLEO.DELETE_DATOS;

import syveRo.vistaReimpresion;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

public class botones_reimpresion_controlador {

    // CARGAR LOS BOTONES A LA TABLA DE REIMPRESION
    // --- PANEL CON LOS BOTONES DE ACCION ---
    public static class PanelAcciones extends JPanel {

        /**
         * Each PanelAcciones instance loads its own copies of the three classpath icons when it is
         * constructed.
         */
        public JButton btnTicket = new JButton(new ImageIcon(getClass().getResource("/RECURSOS/tabla/impresora.png")));
        public JButton btnPDF = new JButton(new ImageIcon(getClass().getResource("/RECURSOS/tabla/pdf.png")));
        public JButton btnEliminar = new JButton(new ImageIcon(getClass().getResource("/RECURSOS/tabla/eliminar.png")));

        public PanelAcciones() {
            // Centres the buttons with an 8-pixel horizontal gap and a 2-pixel vertical gap.
            setLayout(new FlowLayout(FlowLayout.CENTER, 8, 2)); // Espaciado entre botones
            setOpaque(false); // Transparente para ver el fondo

            // Configurar estilo de cada botón
            configurarBoton(btnTicket, "Reimprimir Ticket Físico");
            configurarBoton(btnPDF, "Recrear archivo PDF");
            configurarBoton(btnEliminar, "Eliminar Registro");

            add(btnTicket);
            add(btnPDF);
            add(btnEliminar);
        }

        /**
         * With no border and no filled content area only the icon shows, and the hand cursor marks
         * it as clickable.
         */
        private void configurarBoton(JButton btn, String tooltip) {
            btn.setBorderPainted(false);
            btn.setContentAreaFilled(false);
            btn.setCursor(new Cursor(Cursor.HAND_CURSOR));
            btn.setToolTipText(tooltip);
        }
    }

    // --- RENDERIZADOR ---
    public static class AccionesRenderer extends DefaultTableCellRenderer {

        /**
         * One panel is reused to paint every cell in the column. A renderer only paints, so these
         * buttons never get clicks; clicks go to the editor's own panel.
         */
        private final PanelAcciones panel = new PanelAcciones();

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            // Follows the row's selection colour so the cell blends with the highlighted row.
            panel.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
            return panel;
        }
    }

    // --- EDITOR ---
    public static class AccionesEditor extends AbstractCellEditor implements TableCellEditor {

        /**
         * This panel is separate from the renderer's, so listeners attached here fire only while a
         * cell is being edited.
         */
        private final PanelAcciones panel = new PanelAcciones();
        private final JTable tabla;
        /**
         * Written by getTableCellEditorComponent before any button can be clicked; every listener
         * reads the id from here.
         */
        private int idCapturado;

        public AccionesEditor(JTable tabla, int tipo_usuario) {
            this.tabla = tabla;

            // 1. Acción: Reimprimir Ticket Físico
            panel.btnTicket.addActionListener(e -> {
                // The id is read before editing stops so the action uses the row that was being
                // edited.
                int idAction = this.idCapturado; // Usamos una copia local
                fireEditingStopped(); // Cerrar edición

                // Ids below 1 include the 0 set when the id cell could not be parsed.
                if (idAction >= 1) { // ID debe ser > 0 para ser válido
                    Mensajes msg = new Mensajes();
                    if (msg.confirmacionesGenericas("¿Seguro que desea mandar a reimprimir el ticket?")) {
                        ReimpresionTicket reimpresor = new ReimpresionTicket();
                        reimpresor.reimprimirTicket(idAction);
                    }
                } else {
                    new Mensajes().enviarInformacion("Error: ID no válido (" + idAction + ")");
                }
            });

            // 2. Acción: Recrear PDF
            panel.btnPDF.addActionListener(e -> {
                int idAction = this.idCapturado; // Tomamos el ID asignado
                Mensajes m = new Mensajes();

                if (m.confirmacionesGenericas("Seguro que deseas re-crear el recibo PDF?")) {

                    try {
                        ReimpresionTicket recreador = new ReimpresionTicket();
                        recreador.recrearPDF(idAction);

                    } catch (IOException ex) {
                        Logger.getLogger(vistaReimpresion.class.getName()).log(Level.SEVERE, null, ex);
                        m.enviarInformacion("Error al recrear el PDF: " + ex.getMessage());
                    }
                }
            });

            // 3. Acción: Eliminar Registro (PROTEGIDO)
            panel.btnEliminar.addActionListener(e -> {
                int idAction = this.idCapturado;
                fireEditingStopped();

                // Solo el tipo de usuario 0 puede eliminar
                if (tipo_usuario == 0) {

                    if (idAction >= 1) {

                        if (new Mensajes().preguntarEliminacion()) {
                            DELETE_DATOS eliminacion = new DELETE_DATOS();
                            eliminacion.eliminarReimpresion(idAction);

                            // Reloads the table from the data source so the deleted row no longer
                            // appears.
                            CONSULTA_DATOS consulta_du = new CONSULTA_DATOS();
                            consulta_du.consultar_reimpresion(tabla);
                        }
                    } else {
                        new Mensajes().enviarInformacion("Primero selecciona un elemento de la tabla");
                    }
                } else {
                    new Mensajes().enviarInformacion("No tienes permisos para eliminar el registro");
                }
            });
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            // Converts from view to model index so the right id is found after sorting or
            // filtering. For example, view row 0 may be model row 5 when the table is sorted.
            int modelRow = table.convertRowIndexToModel(row);
            Object idObj = table.getModel().getValueAt(modelRow, 0);
            try {
                // A cell value of "42" gives 42. A null cell or text such as "abc" throws, and the
                // catch sets 0, which the listeners reject as invalid.
                this.idCapturado = Integer.parseInt(idObj.toString());
            } catch (Exception e) {
                this.idCapturado = 0;
            }
            // The cell being edited is always painted with the selection colour, whatever
            // isSelected is.
            panel.setBackground(table.getSelectionBackground());
            return panel;
        }

        @Override
        public Object getCellEditorValue() {
            // The column holds no data of its own; the work is done in the button listeners, so an
            // empty string is handed back.
            return "";
        }
    }

}
