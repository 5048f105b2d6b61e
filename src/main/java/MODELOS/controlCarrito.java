/*
 * Copies the selected product row into a cart table and keeps a total label in step with it.
 * agregarProducto reads id, name and price from columns 0 to 2 of the product table. It then
 * either raises the quantity of the cart row with the same id or appends a new row, and finally
 * calls actualizarTotal to sum column 4. Both tables must use DefaultTableModel. The cart's
 * columns are id, name, unit price, quantity and line total.
 */
package MODELOS;

import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class controlCarrito {


    public void agregarProducto(JTable tablaProductos, JTable tablaCarrito, JLabel lblTotal) {
    int filaSeleccionada = tablaProductos.getSelectedRow();
    // With no row selected, nothing is added and the total is left as it is.
    if (filaSeleccionada == -1) return;

    DefaultTableModel modeloProductos = (DefaultTableModel) tablaProductos.getModel();
    DefaultTableModel modeloCarrito = (DefaultTableModel) tablaCarrito.getModel();

    Object objId = modeloProductos.getValueAt(filaSeleccionada, 0);
    Object objNombre = modeloProductos.getValueAt(filaSeleccionada, 1);
    Object objPrecio = modeloProductos.getValueAt(filaSeleccionada, 2);

    // A row with an empty id, name or price cell is skipped without notice.
    if (objId == null || objNombre == null || objPrecio == null) return;

    // Non-numeric id or price text throws NumberFormatException to the caller.
    int id = Integer.parseInt(objId.toString());
    String nombre = objNombre.toString();
    double precio = Double.parseDouble(objPrecio.toString());

    boolean existe = false;

    for (int i = 0; i < modeloCarrito.getRowCount(); i++) {
        Object objIdCarrito = modeloCarrito.getValueAt(i, 0);
        if (objIdCarrito == null) continue;

        int idCarrito = Integer.parseInt(objIdCarrito.toString());
        if (idCarrito == id) {
            int cantidadActual = Integer.parseInt(modeloCarrito.getValueAt(i, 3).toString());
            cantidadActual++;
            // The line total comes from the current product price. For example, price 12.50 with
            // quantity going from 2 to 3 gives 37.50.
            double total = precio * cantidadActual;

            modeloCarrito.setValueAt(cantidadActual, i, 3);
            // Stored as text with a decimal point whatever the default locale, so that the sums
            // below and the sale parse it back.
            modeloCarrito.setValueAt(String.format(Locale.US, "%.2f", total), i, 4);
            existe = true;
            break;
        }
    }

    if (!existe) {
        // A new row starts at quantity 1, so its line total equals its unit price.
        Object[] fila = {id, nombre, String.format(Locale.US, "%.2f", precio), 1, String.format(Locale.US, "%.2f", precio)};
        modeloCarrito.addRow(fila);
    }

    actualizarTotal(tablaCarrito, lblTotal);
}


public void actualizarTotal(JTable tablaCarrito, JLabel lblTotal) {
    DefaultTableModel modeloCarrito = (DefaultTableModel) tablaCarrito.getModel();
    double suma = 0;

    for (int i = 0; i < modeloCarrito.getRowCount(); i++) {
        Object objTotal = modeloCarrito.getValueAt(i, 4);
        if (objTotal != null) {
            try {
                suma += Double.parseDouble(objTotal.toString());
            } catch (NumberFormatException ignored) {
                // Ignorar valores no numéricos
            }
        }
    }

    // For example, a sum of 37.5 shows as "$ 37.50".
    lblTotal.setText(String.format(Locale.US, "$ %.2f", suma));
}

}
