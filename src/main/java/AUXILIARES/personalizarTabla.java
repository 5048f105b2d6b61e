/*
 * Restyles a general table in the same way as the client table styler. It rebuilds a
 * DefaultTableModel so only "Función" and "Acciones" columns are editable and column classes come
 * from row 0, then applies header and grid colors. Text is centered, cells are striped, and every
 * column, including the editable ones, gets one shared renderer. No action editor or widths are
 * set. As with the other stylers, cambioColores must run after the data is loaded, because the
 * model is copied and the columns are recreated at that point.
 */
package AUXILIARES;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.util.List;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableRowSorter;

public class personalizarTabla {

    public void cambioColores(JTable tabla) {

        if (tabla.getModel() instanceof DefaultTableModel model) {

            // Setting a new model recreates the table's columns, so the renderers installed at the
            // end of the method must come after this step.
            tabla.setModel(new DefaultTableModel(
                    model.getDataVector(),
                    obtenerNombresColumnas(model)
            ) {
                @Override
                public boolean isCellEditable(int row, int column) {
                    String colName = getColumnName(column);
                    // The match ignores case; every other column is read-only.
                    return colName.equalsIgnoreCase("Función") ||
                            colName.equalsIgnoreCase("Acciones");
                }

                @Override
                public Class<?> getColumnClass(int columnIndex) {
                    // An empty table or a null first cell gives the column class Object; otherwise
                    // row 0's value decides the class for the whole column.
                    if (getRowCount() > 0 && getValueAt(0, columnIndex) != null)
                        return getValueAt(0, columnIndex).getClass();
                    return Object.class;
                }
            });
        }

        JTableHeader header = tabla.getTableHeader();
        header.setBackground(new Color(13, 58, 109));
        header.setForeground(Color.WHITE);
        header.setFont(new Font("Segoe UI", Font.BOLD, 13));
        header.setReorderingAllowed(false);

        DefaultTableCellRenderer headerRenderer = (DefaultTableCellRenderer) header.getDefaultRenderer();
        // The header's default renderer is shared by all header cells, so centering it and
        // dropping its border affects the whole header.
        headerRenderer.setHorizontalAlignment(SwingConstants.CENTER);
        headerRenderer.setBorder(null);

        tabla.setGridColor(new Color(210, 220, 235));
        tabla.setSelectionBackground(new Color(22, 96, 187));
        tabla.setSelectionForeground(Color.WHITE);
        tabla.setRowHeight(28);
        tabla.setFont(new Font("Segoe UI", Font.PLAIN, 13));
        tabla.setCursor(new Cursor(Cursor.HAND_CURSOR));
        tabla.setShowHorizontalLines(true);
        tabla.setShowVerticalLines(true);
        tabla.setFillsViewportHeight(true);

        DefaultTableCellRenderer cellRenderer = new DefaultTableCellRenderer() {

            @Override
            public Component getTableCellRendererComponent(
                    JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

                super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                setHorizontalAlignment(SwingConstants.CENTER);
                // noFocusBorder is the inherited border for unfocused cells; using it on every
                // cell means a focused cell shows no focus outline.
                setBorder(noFocusBorder);

                if (!isSelected) {
                    // Even view rows get the lighter shade and odd rows the darker one, so the
                    // stripes stay alternating after sorting.
                    setBackground(row % 2 == 0 ? new Color(248, 250, 252) : new Color(235, 242, 250));
                    setForeground(new Color(45, 45, 45));
                } else {
                    setBackground(new Color(22, 96, 187));
                    setForeground(Color.WHITE);
                }
                return this;
            }
        };

        // Every column, including Función and Acciones, gets this text renderer, so those columns
        // display their values as plain centered text.
        for (int i = 0; i < tabla.getColumnCount(); i++) {
            tabla.getColumnModel().getColumn(i).setCellRenderer(cellRenderer);
        }
    }

    /**
     * Returns the column names in model order, as the DefaultTableModel constructor needs them.
     */
    private Vector<String> obtenerNombresColumnas(DefaultTableModel model) {
        Vector<String> columnas = new Vector<>();
        for (int i = 0; i < model.getColumnCount(); i++) {
            columnas.add(model.getColumnName(i));
        }
        return columnas;
    }

    public void ordenar(JTable tabla, int columna, SortOrder orden) {
        if (tabla.getRowSorter() != null) {
            TableRowSorter<?> sorter = (TableRowSorter<?>) tabla.getRowSorter();
            // The existing sort keys are replaced by this one key on a model column index; without
            // a sorter the call does nothing.
            sorter.setSortKeys(List.of(new RowSorter.SortKey(columna, orden)));
            sorter.sort();
        }
    }
}
