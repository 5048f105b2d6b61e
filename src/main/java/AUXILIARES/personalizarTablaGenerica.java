/*
 * Restyles a table in general use. It rebuilds a DefaultTableModel so that only "Función" and
 * "Acciones" columns are editable and column classes come from row 0. It then applies header
 * colors, a left-aligned striped renderer with padding, and a narrow first column. The action
 * column gets AccionesRenderer and AccionesEditor, which receive the username, user id and view
 * passed in. Colors and fonts are local values that the anonymous renderer captures. cambioColores
 * must run after the data is loaded, because the model copy and the column scan use what exists
 * then.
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

public class personalizarTablaGenerica {

    public void cambioColores(JTable tabla, String username, int idUser, Object vista) {


        Color colorEncabezado = new Color(13, 58, 109);
        Color colorEncabezadoTexto = Color.WHITE;
        Color colorSeleccion = new Color(22, 96, 187);
        Color colorFilaPar = new Color(248, 250, 252);
        Color colorFilaImpar = new Color(235, 242, 250);
        Color colorTexto = new Color(45, 45, 45);

        Font fuenteEncabezado = new Font("Segoe UI", Font.BOLD, 13);
        Font fuenteCelda = new Font("Segoe UI", Font.PLAIN, 13);

        // Filled only by the column scan below. It stays -1 when no column is named Acciones or
        // Función.
        int colAcciones = -1;
        if (tabla.getModel() instanceof DefaultTableModel model) {

            // Setting a new model recreates the table's columns, which drops earlier per-column
            // renderers and widths, so all column setup must follow this step.
            tabla.setModel(new DefaultTableModel(model.getDataVector(), obtenerNombresColumnas(model)) {

                @Override
                public boolean isCellEditable(int row, int column) {
                    String colName = getColumnName(column);
                    // The match ignores case; every other column is read-only.
                    return colName.equalsIgnoreCase("Función") ||
                            colName.equalsIgnoreCase("Acciones");
                }

                @Override
                public Class<?> getColumnClass(int columnIndex) {
                    // Row 0 decides each column's class. For example, a Double in the first row
                    // makes the column sort numerically. An empty table or a null first cell gives
                    // Object.
                    if (getRowCount() > 0 && getValueAt(0, columnIndex) != null)
                        return getValueAt(0, columnIndex).getClass();
                    return Object.class;
                }
            });
        }

        JTableHeader header = tabla.getTableHeader();
        header.setBackground(colorEncabezado);
        header.setForeground(colorEncabezadoTexto);
        header.setFont(fuenteEncabezado);
        header.setReorderingAllowed(false);

        DefaultTableCellRenderer headerRenderer = (DefaultTableCellRenderer) header.getDefaultRenderer();
        headerRenderer.setHorizontalAlignment(SwingConstants.LEFT);

        tabla.setGridColor(new Color(210, 220, 235));
        tabla.setSelectionBackground(colorSeleccion);
        tabla.setSelectionForeground(Color.WHITE);
        tabla.setRowHeight(28);
        tabla.setFont(fuenteCelda);
        tabla.setCursor(new Cursor(Cursor.HAND_CURSOR));
        tabla.setShowHorizontalLines(true);
        tabla.setShowVerticalLines(true);
        tabla.setFillsViewportHeight(true);

        DefaultTableCellRenderer cellRenderer = new DefaultTableCellRenderer() {
            // A 10-pixel left inset replaces the default cell border, including the focus outline.
            private final EmptyBorder padding = new EmptyBorder(0, 10, 0, 0);

            @Override
            public java.awt.Component getTableCellRendererComponent(
                    JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

                super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                setHorizontalAlignment(SwingConstants.LEFT);
                setBorder(padding);

                if (!isSelected) {
                    // Stripes use the view row, so they stay alternating after sorting: even rows
                    // get colorFilaPar and odd rows get colorFilaImpar.
                    setBackground(row % 2 == 0 ? colorFilaPar : colorFilaImpar);
                    setForeground(colorTexto);
                } else {
                    setBackground(colorSeleccion);
                    setForeground(Color.WHITE);
                }
                return this;
            }
        };

        for (int i = 0; i < tabla.getColumnCount(); i++) {
            String colName = tabla.getColumnName(i);

            // If both Acciones and Función exist, both skip the striped renderer, but colAcciones
            // keeps only the later index.
            if (colName.equalsIgnoreCase("Acciones") || colName.equalsIgnoreCase("Función")) {
                colAcciones = i;
            } else {
                tabla.getColumnModel().getColumn(i).setCellRenderer(cellRenderer);
            }
        }

        if (tabla.getColumnCount() > 0) {
            // Column 0 is held between 50 and 80 pixels, with 60 preferred; the client table
            // styler gives the same column 90 to 180 pixels.
            tabla.getColumnModel().getColumn(0).setPreferredWidth(60);
            tabla.getColumnModel().getColumn(0).setMinWidth(50);
            tabla.getColumnModel().getColumn(0).setMaxWidth(80);
        }


        if (colAcciones != -1) {
            // The action column's renderer receives the striped renderer, and its editor receives
            // the table and the user and view values passed into this method.
            tabla.getColumnModel().getColumn(colAcciones).setCellRenderer(new AccionesRenderer(cellRenderer));
            tabla.getColumnModel().getColumn(colAcciones).setCellEditor(new AccionesEditor(tabla, username, idUser, vista));

            tabla.getColumnModel().getColumn(colAcciones).setPreferredWidth(185);
            // The 185-pixel minimum keeps the action column from being squeezed when other columns
            // are resized.
            tabla.getColumnModel().getColumn(colAcciones).setMinWidth(185);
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
            // The existing sort keys are replaced by one key on a model column index; the cast
            // requires a TableRowSorter.
            sorter.setSortKeys(List.of(new RowSorter.SortKey(columna, orden)));
            sorter.sort();
        }
    }
}
