/*
 * Restyles a JTable: when its model is a DefaultTableModel, it first swaps in a replacement model
 * built from the same data and column names. Only columns headed "Función" or "ACCIONES" are
 * editable in that model, and each column reports the class of its row-0 value. It then sets the
 * header, grid, selection and font, and installs one shared centered renderer with alternating row
 * shades on every column. ordenar works on its own, applying a single-column sort through whatever
 * TableRowSorter the table already has.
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

public class estilosClientesTabla {

    public void cambioColores(JTable tabla) {
        // ===================== MODELO DE TABLA =====================
        if (tabla.getModel() instanceof DefaultTableModel model) {
            tabla.setModel(new DefaultTableModel(model.getDataVector(), obtenerNombresColumnas(model)) {

                @Override
                public boolean isCellEditable(int row, int column) {
                    // Editability is decided by header text, not position, so renaming a header
                    // changes which cells can be edited; the comparison ignores case, so
                    // "acciones" also matches.
                    String colName = getColumnName(column);
                    return colName.equalsIgnoreCase("Función")
                            || colName.equalsIgnoreCase("ACCIONES");
                }

                @Override
                public Class<?> getColumnClass(int columnIndex) {
                    // The column class comes from the value in row 0; on an empty model or a null
                    // in row 0 it falls back to Object. For example, an Integer in row 0 makes the
                    // column report Integer.class.
                    if (getRowCount() > 0 && getValueAt(0, columnIndex) != null) {
                        return getValueAt(0, columnIndex).getClass();
                    }
                    return Object.class;
                }
            });
        }

        // ===================== ENCABEZADO =====================
        JTableHeader header = tabla.getTableHeader();
        header.setBackground(new Color(13, 58, 109));
        header.setForeground(Color.WHITE);
        header.setFont(new Font("Segoe UI", Font.BOLD, 13));
        // With reordering disabled, the visible column order always matches the model order, so
        // the column index a caller passes to ordenar is the one the user sees.
        header.setReorderingAllowed(false);

        DefaultTableCellRenderer headerRenderer
                = (DefaultTableCellRenderer) header.getDefaultRenderer();
        headerRenderer.setHorizontalAlignment(SwingConstants.CENTER);
        headerRenderer.setBorder(null);

        // ===================== CONFIGURACIÓN GENERAL =====================
        tabla.setGridColor(new Color(210, 220, 235));
        // This is the same color the renderer sets for selected cells, so selected rows look alike
        // with or without the custom renderer.
        tabla.setSelectionBackground(new Color(22, 96, 187));
        tabla.setSelectionForeground(Color.WHITE);
        tabla.setRowHeight(28);
        tabla.setFont(new Font("Segoe UI", Font.PLAIN, 13));
        tabla.setCursor(new Cursor(Cursor.HAND_CURSOR));
        tabla.setShowHorizontalLines(true);
        tabla.setShowVerticalLines(true);
        tabla.setFillsViewportHeight(true);

        // ===================== RENDERER DE CELDAS =====================
        DefaultTableCellRenderer cellRenderer = new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                    boolean hasFocus, int row, int column) {

                // The super call fills in the cell text; the following lines then override
                // alignment, border and colors, so every cell is centered and never shows a focus
                // border.
                super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                setHorizontalAlignment(SwingConstants.CENTER);
                setBorder(noFocusBorder);

                if (!isSelected) {
                    // row is the view index, so the stripes follow the displayed order after
                    // sorting: view rows 0, 2, 4 get the first shade and rows 1, 3, 5 the second.
                    if (row % 2 == 0) {
                        setBackground(new Color(248, 250, 252)); // Blanco suave
                    } else {
                        setBackground(new Color(235, 242, 250)); // Azul tenue
                    }
                    setForeground(new Color(45, 45, 45));
                } else {
                    setBackground(new Color(22, 96, 187));
                    setForeground(Color.WHITE);
                }

                // One renderer instance paints every cell, which is why both branches set
                // background and foreground on each call; otherwise one cell's colors would carry
                // over to the next.
                return this;
            }
        };

        // ===================== APLICAR RENDERER A TODAS LAS COLUMNAS =====================
        for (int i = 0; i < tabla.getColumnCount(); i++) {
            tabla.getColumnModel().getColumn(i).setCellRenderer(cellRenderer);
        }
    }

    // ===================== MÉTODO AUXILIAR =====================
    private Vector<String> obtenerNombresColumnas(DefaultTableModel model) {
        // Header names are collected in model order, so the replacement model keeps the same
        // column names, and with them the editable-column rule.
        Vector<String> columnas = new Vector<>();
        for (int i = 0; i < model.getColumnCount(); i++) {
            columnas.add(model.getColumnName(i));
        }
        return columnas;
    }

    // ===================== MÉTODO PARA ORDENAR TABLA ===================== 
    public void ordenar(JTable tabla, int columna, SortOrder orden) {
        // Nothing happens when the table has no row sorter; when it has one, the cast expects a
        // TableRowSorter.
        if (tabla.getRowSorter() != null) {
            TableRowSorter<?> sorter = (TableRowSorter<?>) tabla.getRowSorter();
            // Any earlier sort keys are replaced by this single key on a model column index; for
            // example, ordenar(t, 2, SortOrder.ASCENDING) sorts by the third column, ascending.
            sorter.setSortKeys(List.of(new RowSorter.SortKey(columna, orden)));
            sorter.sort();
        }
    }
}
