/*
 * Paints the actions column with its own reused button panel and sets only its background: blue
 * for a selected row, otherwise alternating light shades by view row.
 */
package AUXILIARES;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class AccionesRenderer implements TableCellRenderer {

    /**
     * One panel is returned for every cell. That works because Swing paints the returned component
     * immediately, and the background is reset on each call.
     */
    private final PanelBotones panel = new PanelBotones();
    private final TableCellRenderer baseRenderer;

    public AccionesRenderer(TableCellRenderer base) {
        this.baseRenderer = base;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {

        // Mantener solo el feedback de selección/filas, sin resaltar el color del status
        if (isSelected) {
            panel.setBackground(new Color(22, 96, 187)); // azul selección
        } else if (row % 2 == 0) {
            panel.setBackground(new Color(248, 250, 252));
        } else {
            panel.setBackground(new Color(235, 242, 250));
        }

        return panel;
    }
}
