/*
 * Restyles a client table. It rebuilds its DefaultTableModel so that only columns named "Función"
 * or "Acciones" are editable and each column's class comes from its first row. It then sets header
 * and grid colors, a left-aligned striped cell renderer and column widths, and gives the action
 * column AccionesRenderer and AccionesEditor. cambioColores must run once the table already has
 * its columns and data, because the model copy and the column scan use what exists at that moment.
 * ordenar re-sorts only when a row sorter is installed.
 */
package AUXILIARES;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.util.List;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableRowSorter;

public class personalizarClientes  {

    public void cambioColores(JTable tabla, String username, int idUser, Object vista) {
        // Only a DefaultTableModel is rebuilt; any other model keeps its own editability and
        // column classes, while the styling below still applies.
        if (tabla.getModel() instanceof DefaultTableModel model) {

            // Setting a new model makes the table recreate its columns, which drops earlier
            // per-column renderers and widths, so those must be set after this step.
            tabla.setModel(new DefaultTableModel(
                    model.getDataVector(),
                    obtenerNombresColumnas(model)
            ) {
                @Override
                public boolean isCellEditable(int row, int column) {
                    // The match ignores case, so "acciones" also counts; every other column is
                    // read-only.
                    String colName = getColumnName(column);
                    return colName.equalsIgnoreCase("Función") ||
                            colName.equalsIgnoreCase("Acciones");
                }

                @Override
                public Class<?> getColumnClass(int columnIndex) {
                    // The class comes from row 0. If the first value is an Integer, the whole
                    // column is rendered and sorted as Integer. An empty table or a null first
                    // cell falls back to Object.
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
        headerRenderer.setHorizontalAlignment(SwingConstants.LEFT);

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
            // A 10-pixel left inset replaces the default cell border, so text is not flush against
            // the grid line.
            private final EmptyBorder padding = new EmptyBorder(0, 10, 0, 0);

            @Override
            public java.awt.Component getTableCellRendererComponent(
                    JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

                super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                setHorizontalAlignment(SwingConstants.LEFT);
                setBorder(padding);

                if (!isSelected) {
                    // Stripes use the view row, so they stay alternating after sorting: rows 0 and
                    // 2 get the lighter shade and row 1 the darker one.
                    setBackground(row % 2 == 0 ? new Color(248, 250, 252) : new Color(235, 242, 250));
                    setForeground(new Color(45, 45, 45));
                } else {
                    setBackground(new Color(22, 96, 187));
                    setForeground(Color.WHITE);
                }
                return this;
            }
        };

        // Keeps the index of the last column named Acciones or Función, and stays -1 if there is
        // none; if both exist, both skip the striped renderer but only the later one gets the
        // action renderer and editor.
        int colAcciones = -1;
        for (int i = 0; i < tabla.getColumnCount(); i++) {
            String colName = tabla.getColumnName(i);
            if (!colName.equalsIgnoreCase("Acciones") && !colName.equalsIgnoreCase("Función")) {
                tabla.getColumnModel().getColumn(i).setCellRenderer(cellRenderer);
            } else {
                colAcciones = i;
            }
        }

        if (tabla.getColumnCount() > 0) {
            // Column 0 is held between 90 and 180 pixels, with 150 preferred.
            tabla.getColumnModel().getColumn(0).setPreferredWidth(150);
            tabla.getColumnModel().getColumn(0).setMinWidth(90);
            tabla.getColumnModel().getColumn(0).setMaxWidth(180);
        }

        if (colAcciones != -1) {
            tabla.getColumnModel().getColumn(colAcciones)
                    .setCellRenderer(new AccionesRenderer(cellRenderer));
            tabla.getColumnModel().getColumn(colAcciones)
                    .setCellEditor(new AccionesEditor(tabla, username, idUser, vista));

            tabla.getColumnModel().getColumn(colAcciones).setPreferredWidth(185);
            // The 185-pixel minimum keeps the action column from shrinking when other columns are
            // resized.
            tabla.getColumnModel().getColumn(colAcciones).setMinWidth(185);
        }
    }

    /**
     * Collects the column names in model order, because the DefaultTableModel constructor needs
     * them next to the data vector.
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
            // Any existing sort keys are replaced by this single key. SortKey takes a model column
            // index, and the cast above requires the installed sorter to be a TableRowSorter.
            sorter.setSortKeys(List.of(new RowSorter.SortKey(columna, orden)));
            sorter.sort();
        }
    }
}
