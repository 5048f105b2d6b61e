/*
 * Records a manual sale from a Swing cart table and then offers a printed ticket, a PDF invoice,
 * or both. procesarVenta runs every step on one connection: it reads the company row, turns each
 * cart row into a map of name, unit price, quantity and barcode, and computes the discounted total
 * and change from the form fields. It then hands the maps to registrarVentaEnBD, which batches one
 * ventas_manual row per product under a shared folio. That folio feeds the PDF export and the same
 * maps feed the ticket, after which the cart and fields are reset.
 */
package GARLERA;

import AUXILIARES.Mensajes;

import NUCLEO.Conexion;

import DorvaTix.ExportadorPDF;

import java.awt.Image;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

public class auxiliar_venta_manual {
    /**
     * Expects cart columns 0 to 3 to hold product id, name, unit price and quantity. Any
     * exception, from parsing, SQL or the UI, lands in the final catch with a generic message, so
     * the cart is left as it was.
     */
    public void procesarVenta(
        JTable tablaCarrito,
        JTextField txtDescuento,
        JTextField txtIngreso,
        JComboBox<String> comboMetodo,
        JLabel lblTotalVenta,
        int idUser
) {
    // The connection stays open through printing and export and is closed when the block exits,
    // whether normally or by exception.
    try (Connection cn = new Conexion().getConnection()) {

        if (cn == null) {
            new Mensajes().errorConexion();
            return;
        }

        // 1. Obtener datos de la empresa
        Empresa empresa = obtenerDatosEmpresa(cn);
        // obtenerDatosEmpresa has already told the user why, so this only stops the sale.
        if (empresa == null) return;

        // 2. Obtener productos del carrito
        DefaultTableModel modelo = (DefaultTableModel) tablaCarrito.getModel();
        if (modelo.getRowCount() == 0) {
            new Mensajes().enviarInformacion("No hay productos en el carrito");
            return;
        }

        // 3. Construir lista de productos
        List<Map<String, Object>> listaProductos = new ArrayList<>();
        for (int i = 0; i < modelo.getRowCount(); i++) {
            Map<String, Object> p = new HashMap<>();
            p.put("nombre", modelo.getValueAt(i, 1));
            // Going through toString lets cells hold either numbers or text; a non-numeric cell
            // throws NumberFormatException, which the outer catch handles.
            p.put("precio_unitario", Double.parseDouble(modelo.getValueAt(i, 2).toString()));
            p.put("cantidad", Integer.parseInt(modelo.getValueAt(i, 3).toString()));
            // Column 0 holds the product id; the sale row stores its barcode, which lowers its stock.
            String codigo = obtenerCodigoBarras(cn, modelo.getValueAt(i, 0));
            if (codigo != null) p.put("codigo_barras", codigo);
            listaProductos.add(p);
        }

        // 4. Calcular total, descuento, recibido, cambio
        String textoTotal = lblTotalVenta.getText().replace("$", "").replace(",", "").trim();
        double total = Double.parseDouble(textoTotal);

        double descuento = 0;
        if (!txtDescuento.getText().isBlank()) {
            descuento = Double.parseDouble(txtDescuento.getText());
        }

        double recibido = 0;
        if (!txtIngreso.getText().isBlank()) {
            recibido = Double.parseDouble(txtIngreso.getText());
        }

        // With total 1250.50, discount 50 and 1300 received, the charge is 1200.50 and the change
        // is 99.50. If only 1000 were received, the change would be -200.50, which is clamped to
        // 0.
        double totalConDescuento = total - descuento;
        double cambio = recibido - totalConDescuento;
        if (cambio < 0) cambio = 0;

        String metodoPago = comboMetodo.getSelectedItem().toString();

        // 5. Registrar venta en BD
        String folioVenta = registrarVentaEnBD(
            cn,
            listaProductos,
            totalConDescuento,
            recibido,
            cambio,
            metodoPago,
            idUser
        );

        // 6. Cargar logo opcional
        Image logo = null;
        // A missing or unreadable logo.png is not fatal; the ticket is printed with a null logo.
        try {
            File logoFile = new File("logo.png");
            if (logoFile.exists()) logo = ImageIO.read(logoFile);
        } catch (Exception e) {
            System.err.println("No se pudo cargar el logo: " + e.getMessage());
        }

        // 7. Preguntar si se desea imprimir/exportar PDF
        Mensajes m = new Mensajes();
        // Only "impresion", "factura" and "ambos" produce output. Any other answer skips both
        // outputs, but the confirmation and cleanup below still run.
        String opcion = m.preguntarImpresionCad();
        if(opcion.equals("impresion")){
            TicketVentaManual.imprimirTicket(
            listaProductos,
            empresa.nombre,
            empresa.direccion,
            empresa.telefono,
            empresa.rfc,
            totalConDescuento,
            descuento,
            recibido,
            cambio,
            metodoPago,
            logo
           ,java.time.LocalDate.now()
            
            );
        }
        else if(opcion.equals("factura")){
            // The export receives only the folio, which works because registrarVentaEnBD has
            // already written the rows before this point.
            ExportadorPDF.exportarFacturaVentaManual(folioVenta);
        }else if(opcion.equals("ambos")){
            TicketVentaManual.imprimirTicket(
            listaProductos,
            empresa.nombre,
            empresa.direccion,
            empresa.telefono,
            empresa.rfc,
            totalConDescuento,
            descuento,
            recibido,
            cambio,
            metodoPago,
            logo
           ,java.time.LocalDate.now()
            
            );
            
            ExportadorPDF.exportarFacturaVentaManual(folioVenta);
        }
        new Mensajes().confirmacionesGenericas("Venta registrada e impresa con exito");
        // 9. Limpiar carrito y campos
        modelo.setRowCount(0);
        lblTotalVenta.setText(" 0.00");
        txtDescuento.setText("0");
        txtIngreso.setText("");

    } catch (Exception e) {
        e.printStackTrace();
        new Mensajes().enviarInformacion("Error al procesar la peticion");
    }
}

/**
 * Only the first row of datosEmpresa is used. Constructor arguments follow the Empresa field
 * order, with cp second.
 */
private Empresa obtenerDatosEmpresa(Connection cn) throws SQLException {
    String sql = "SELECT nombreWisp, cp, telefono, rfc, direccion FROM datosEmpresa";
    try (PreparedStatement ps = cn.prepareStatement(sql);
         ResultSet rs = ps.executeQuery()) {

        if (rs.next()) {
            return new Empresa(
                rs.getString("nombreWisp"),
                rs.getString("cp"),
                rs.getString("telefono"),
                rs.getString("rfc"),
                rs.getString("direccion")
            );
        } else {
            new Mensajes().enviarInformacion("No se han cargado datos de la empresa");
            return null;
        }
    }
}

/** The barcode of the product with that id, or null when there is no such product. */
private String obtenerCodigoBarras(Connection cn, Object idProducto) throws SQLException {
    try (PreparedStatement ps = cn.prepareStatement("SELECT codigo_barras FROM productos WHERE id = ?")) {
        // setObject passes the table cell value unchanged, so its Java type decides how the driver
        // binds it.
        ps.setObject(1, idProducto);
        try (ResultSet rs = ps.executeQuery()) {
            return rs.next() ? rs.getString("codigo_barras") : null;
        }
    }
}

private String registrarVentaEnBD(
        Connection cn,
        List<Map<String, Object>> productos,
        double total,
        double recibido,
        double cambio,
        String metodoPago,
        int idUser) throws SQLException {

    String sqlInsert = """
        INSERT INTO ventas_manual
        (folio_venta, nombre, descripcion, precio_unitario, cantidad, total,
         id_usuario, recibido, cambio, metodo_pago, codigo_barras)
        VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
    """;

    // Each inserted row lowers its product's stock through the schema's trigger tr_bajar_stock,
    // which matches the row's codigo_barras. Its GREATEST keeps stock from going negative: with
    // stock 2 and a sale of 5 units the product ends at 0, not -3, and no error is raised.

    String folioVenta = "VM" + System.currentTimeMillis();

    // All rows of one sale share the folio built from "VM" plus the current milliseconds, which is
    // how the export groups them.
    try (PreparedStatement psInsert = cn.prepareStatement(sqlInsert)) {

        for (Map<String, Object> p : productos) {

            // The values are read back through toString and parsed, so the maps may carry either
            // numbers or their text form.
            String nombre = p.get("nombre").toString();
            double precio = Double.parseDouble(p.get("precio_unitario").toString());
            int cantidad = Integer.parseInt(p.get("cantidad").toString());
            // The line total excludes the discount; for example, a price of 25.5 with quantity 3
            // stores 76.5.
            double totalProd = precio * cantidad;

            // Rows built in procesarVenta carry the product's "codigo_barras"; a product no longer
            // found falls back to the constant code, which lowers no stock.
            String codigo = p.containsKey("codigo_barras") ?
                    p.get("codigo_barras").toString() :
                    "0000000000000";

            psInsert.setString(1, folioVenta);
            psInsert.setString(2, nombre);
            psInsert.setString(3, "Venta manual");
            psInsert.setDouble(4, precio);
            psInsert.setInt(5, cantidad);
            psInsert.setDouble(6, totalProd);
            psInsert.setInt(7, idUser);
            // Received amount and change belong to the whole sale but are repeated on every
            // product row.
            psInsert.setDouble(8, recibido);
            psInsert.setDouble(9, cambio);
            psInsert.setString(10, metodoPago);
            psInsert.setString(11, codigo);

            psInsert.addBatch();
        }

        // Every product row is sent in a single batch, in cart order, after all parameters have
        // been set.
        psInsert.executeBatch();
    }

    return folioVenta;
}



    /**
     * An immutable holder for the company row; its fields are public final and are set once in the
     * constructor.
     */
    public static class Empresa {

        public final String nombre;
        public final String cp;
        public final String telefono;
        public final String rfc;
        public final String direccion;

        public Empresa(String nombre, String cp, String telefono, String rfc, String direccion) {
            this.nombre = nombre;
            this.cp = cp;
            this.telefono = telefono;
            this.rfc = rfc;
            this.direccion = direccion;
        }
    }

}
