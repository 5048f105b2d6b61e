/*
 * Styles a debts table's header, grid, row height and font, and installs a checkbox renderer for
 * Boolean cells. It leaves the model untouched, so the checkbox appears only in columns whose
 * model reports Boolean as the column class. ordenar applies a single sort key when a row sorter
 * exists.
 */
package AUXILIARES;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableRowSorter;

public class personalizarTablaAdeudos {

    public void cambioColores(JTable tabla){
        JTableHeader header = tabla.getTableHeader();
        header.setBackground(new Color(13, 58, 109));
        header.setForeground(Color.WHITE);
        header.setFont(new Font("Segoe UI", Font.BOLD, 13));
        ((DefaultTableCellRenderer)header.getDefaultRenderer()).setBorder(null);

        tabla.setGridColor(new Color(51, 153, 255));
        tabla.setSelectionBackground(new Color(22, 96, 187));

        tabla.setShowGrid(true);
        tabla.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        tabla.setRowHeight(25);
        tabla.setFont(new Font("Segoe UI", Font.PLAIN, 13));

        // A renderer set by class is used only for Boolean columns that have no renderer of their
        // own on the column.
        tabla.setDefaultRenderer(Boolean.class, new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value,
                                                           boolean isSelected, boolean hasFocus, int row, int column) {
                // A new JCheckBox is built for every painted cell. Boolean.TRUE.equals makes a
                // null or non-Boolean value show as unchecked.
                JCheckBox check = new JCheckBox();
                check.setSelected(Boolean.TRUE.equals(value));
                check.setHorizontalAlignment(SwingConstants.CENTER);
                check.setOpaque(true);

                // Only the background follows the selection; the checkbox keeps its default
                // foreground.
                if (isSelected) {
                    check.setBackground(new Color(22, 96, 187));
                } else {
                    check.setBackground(Color.WHITE);
                }
                return check;
            }
        });

    }

    public void ordenar(JTable tabla, int columna, SortOrder orden) {
        if (tabla.getRowSorter() != null) {
            TableRowSorter<?> sorter = (TableRowSorter<?>) tabla.getRowSorter();
            // The existing sort keys are replaced by a single key on a model column index.
            sorter.setSortKeys(List.of(new RowSorter.SortKey(columna, orden)));
            sorter.sort();
        }
    }

}
