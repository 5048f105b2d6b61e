/*
 * Builds two A4 PDF reports from the shared database connection: an invoice for a manual sale,
 * made from every `ventas_manual` row that shares a folio, and a client report with the client's
 * data and payment history. Each export reads everything it needs first and binds the document to
 * a file only after the data is found, so an unknown folio or id writes nothing. It then adds the
 * company header from the first `datosEmpresa` row, closes the document and asks the desktop to
 * open the file. rutaComprobante decides where every file goes and is also called by
 * ReimpresionTicket. Errors are reported to the user as Swing dialogs and are never rethrown.
 */
package DorvaTix;

import NUCLEO.Conexion;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.awt.Desktop;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * PDF documents written under the user's documents folder ("iWISP Comprobantes") and then opened,
 * as ExportadorClientesPDF does.
 */
public class ExportadorPDF {

    /**
     * The blue used for table header backgrounds and for the invoice title font, shared by both
     * exports.
     */
    private static final Color COLOR_HEADER = new Color(22, 96, 187);

    /**
     * Path of a PDF in the "iWISP Comprobantes" folder of the user's Documents (or Documentos
     * whenever Documents does not exist), creating the folder, as ExportadorClientesPDF places its files.
     */
    public static String rutaComprobante(String archivo) {
        // For example, with user.home "/home/u" and no Documents folder, the file "Recibo_7.pdf"
        // is placed in "/home/u/Documentos/<folder>/Recibo_7.pdf".
        String userHome = System.getProperty("user.home");
        String documentsPath = Paths.get(userHome, "Documents").toString();
        // Only Documents is tested; Documentos is chosen even if it does not exist either, and
        // mkdirs below then creates the whole chain of folders.
        if (!new File(documentsPath).exists()) {
            documentsPath = Paths.get(userHome, "Documentos").toString();
        }
        String carpeta = Paths.get(documentsPath, "iWISP Comprobantes").toString();
        // The result of mkdirs is not checked; if the folder cannot be created, the later
        // FileOutputStream throws and the caller's error dialog is shown.
        new File(carpeta).mkdirs();
        return Paths.get(carpeta, archivo).toString();
    }

    /** The invoice of a manual sale: every `ventas_manual` row of that folio. */
    public static void exportarFacturaVentaManual(String folio) {
        // The file name comes from the folio alone, so exporting the same folio again overwrites
        // the earlier invoice.
        String rutaPdf = rutaComprobante("Factura_Venta_" + folio + ".pdf");

        // A4 page with 40-point margins on every side; no writer is attached yet, so nothing
        // reaches the disk at this point.
        Document doc = new Document(PageSize.A4, 40, 40, 40, 40);
        try {
            Connection cn = Conexion.getConnection();
            Font fTitulo = FontFactory.getFont(FontFactory.HELVETICA, 14, Font.BOLD, COLOR_HEADER);
            Font fTexto = FontFactory.getFont(FontFactory.HELVETICA, 9, Font.NORMAL, Color.DARK_GRAY);
            Font fCabecera = FontFactory.getFont(FontFactory.HELVETICA, 9, Font.BOLD, Color.WHITE);

            // The relative widths 10:50:20:20 give the description half of the table width.
            PdfPTable tabla = new PdfPTable(4);
            tabla.setWidthPercentage(100);
            tabla.setWidths(new float[]{10, 50, 20, 20});
            tabla.setSpacingBefore(15);
            for (String h : new String[]{"CANT", "DESCRIPCIÓN", "PRECIO", "IMPORTE"}) {
                PdfPCell c = new PdfPCell(new Phrase(h, fCabecera));
                c.setBackgroundColor(COLOR_HEADER);
                c.setHorizontalAlignment(Element.ALIGN_CENTER);
                c.setPadding(5);
                tabla.addCell(c);
            }

            // The payment fields belong to the whole sale but are stored on every row; the loop
            // keeps the values of the last row it reads.
            double total = 0, recibido = 0, cambio = 0;
            String metodo = "", fecha = "";
            int filas = 0;
            // Rows are ordered by id so the lines appear in the order they were stored;
            // DATE_FORMAT returns the date as day/month/year hours:minutes text.
            try (PreparedStatement ps = cn.prepareStatement("SELECT nombre, precio_unitario, cantidad, total, recibido, cambio, metodo_pago,"
                    + " DATE_FORMAT(fecha_venta, '%d/%m/%Y %H:%i') AS fecha FROM ventas_manual WHERE folio_venta = ? ORDER BY id")) {
                ps.setString(1, folio);
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        filas++;
                        tabla.addCell(celda(String.valueOf(rs.getInt("cantidad")), fTexto, Element.ALIGN_CENTER, Rectangle.BOX));
                        tabla.addCell(celda(rs.getString("nombre"), fTexto, Element.ALIGN_LEFT, Rectangle.BOX));
                        tabla.addCell(celda(String.format("$%.2f", rs.getDouble("precio_unitario")), fTexto, Element.ALIGN_RIGHT, Rectangle.BOX));
                        tabla.addCell(celda(String.format("$%.2f", rs.getDouble("total")), fTexto, Element.ALIGN_RIGHT, Rectangle.BOX));
                        // The total sums each row's amount: rows of 2 x $10.00 and 1 x $5.50 give
                        // $25.50.
                        total += rs.getDouble("total");
                        recibido = rs.getDouble("recibido");
                        cambio = rs.getDouble("cambio");
                        metodo = rs.getString("metodo_pago");
                        fecha = rs.getString("fecha");
                    }
                }
            }
            // With no rows, a message is shown and the method returns before PdfWriter is created,
            // so no empty file is written.
            if (filas == 0) {
                JOptionPane.showMessageDialog(null, "No se encontró la venta con folio: " + folio);
                return;
            }

            // This creates or truncates the file; doc.open must run before the first add.
            PdfWriter.getInstance(doc, new FileOutputStream(rutaPdf));
            doc.open();
            try (PreparedStatement ps = cn.prepareStatement("SELECT * FROM datosEmpresa LIMIT 1");
                 ResultSet rs = ps.executeQuery()) {
                // Without a company row, the invoice starts directly with the folio title.
                if (rs.next()) {
                    doc.add(new Paragraph(rs.getString("nombreWisp"), fTitulo));
                    doc.add(new Paragraph(rs.getString("direccion") + "\nRFC: " + rs.getString("rfc")
                            + "  Tel: " + rs.getString("telefono"), fTexto));
                }
            }
            doc.add(new Paragraph("FACTURA DE VENTA  Folio: " + folio + "   Fecha: " + fecha, fTitulo));
            doc.add(tabla);

            // The rows store each line without the sale's discount, so the total is their sum.
            PdfPTable totales = new PdfPTable(2);
            totales.setWidthPercentage(40);
            totales.setHorizontalAlignment(Element.ALIGN_RIGHT);
            totales.setSpacingBefore(10);
            // Each pair becomes one row of the two-column table, with the label on the left and
            // the value on the right.
            String[][] resumen = {{"Total:", String.format("$%.2f", total)}, {"Recibido:", String.format("$%.2f", recibido)},
                {"Cambio:", String.format("$%.2f", cambio)}, {"Método de pago:", metodo}};
            for (String[] r : resumen) {
                totales.addCell(celda(r[0], fTexto, Element.ALIGN_RIGHT, Rectangle.NO_BORDER));
                totales.addCell(celda(r[1], fTexto, Element.ALIGN_RIGHT, Rectangle.NO_BORDER));
            }
            doc.add(totales);
            // Closing finishes and flushes the PDF, so the file is complete before the viewer is
            // asked to open it.
            doc.close();

            try {
                // Fails when the platform has no desktop support or no application for PDF files;
                // the file is kept and only its path is shown.
                Desktop.getDesktop().open(new File(rutaPdf));
            } catch (Exception e) {
                JOptionPane.showMessageDialog(null, "PDF generado en:\n" + rutaPdf);
            }
        } catch (Exception e) {
            // Any connection, SQL or PDF error ends up here, and the dialog shows the exception's
            // message.
            JOptionPane.showMessageDialog(null, "Error al generar PDF:\n" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Shared cell builder with 4-point padding; borde takes a Rectangle constant such as BOX for
     * the item rows or NO_BORDER for the totals.
     */
    private static PdfPCell celda(String texto, Font f, int alineacion, int borde) {
        PdfPCell c = new PdfPCell(new Phrase(texto, f));
        c.setHorizontalAlignment(alineacion);
        c.setBorder(borde);
        c.setPadding(4);
        return c;
    }

    /**
     * PDF of one client's data and payments, written under the documents folder as
     * ExportadorClientesPDF does, then opened (or its path shown).
     */
    public static void exportarReporteCliente(int id) {
        // LocalDate.now() adds the ISO date to the name, so the same client exported twice on one
        // day overwrites the same file.
        String rutaPdf = rutaComprobante("Reporte_cliente_" + id + "_" + LocalDate.now() + ".pdf");

        // The order of the labels must match the SELECT's column order, because datos[i] reads
        // column i + 1; there are 14 labels for 14 columns.
        String[] etiquetas = {"Numero Cliente", "Nombre", "Teléfono", "Dirección", "Zona", "Paquete", "Servicio extra",
            "Dirección IP", "MAC Address", "Día de corte", "Tipo de conexión", "Estado", "Notas", "Fecha de registro"};
        String[] datos = new String[etiquetas.length];
        List<String[]> pagos = new ArrayList<>();
        double totalPagado = 0;
        // These defaults are printed when `datosEmpresa` has no row.
        String nombreWisp = "iWISP", direccionWisp = "", telefonoWisp = "", rfcWisp = "";

        // La conexion es la compartida del programa: se cierran solo las sentencias.
        Connection cn = Conexion.getConnection();
        try {
            // The LEFT JOINs keep a client who has no antenna, package or platform; those columns
            // come back null. A tipo_conexion of 1 shows Antena, and any other value, null
            // included, shows Fibra.
            String sql = """
                    SELECT c.id, c.nombre, c.telefono, c.direccion, a.nombre AS zona, p.nombre AS paquete,
                           sp.nombre AS servicio, c.ip_cliente, c.mac_address, c.dia_corte,
                           IF(c.tipo_conexion = 1, 'Antena', 'Fibra') AS conexion, c.estado,
                           c.doc_identificacion_nombre AS notas, DATE_FORMAT(c.fecha_registro, '%d/%m/%Y') AS registro
                    FROM clientes c
                    LEFT JOIN antenasap a ON c.id_antena_ap = a.idantenasAp
                    LEFT JOIN paquetes p ON c.id_paquete = p.id
                    LEFT JOIN serviciosplataforma sp ON c.id_servicio_plataforma = sp.idPlataformas
                    WHERE c.id = ?
                    """;
            try (PreparedStatement ps = cn.prepareStatement(sql)) {
                ps.setInt(1, id);
                ResultSet rs = ps.executeQuery();
                // An unknown id shows a message and returns before any file is created.
                if (!rs.next()) {
                    JOptionPane.showMessageDialog(null, "No se encontró el cliente con ID: " + id);
                    return;
                }
                for (int i = 0; i < datos.length; i++) {
                    // Null columns become empty strings so the cells print blank instead of the
                    // text "null".
                    datos[i] = rs.getString(i + 1) != null ? rs.getString(i + 1) : "";
                }
            }

            String sqlPagos = """
                    SELECT DATE_FORMAT(fecha_pago, '%d/%m/%Y') AS fecha, monto, descuento, metodo_pago,
                           DATE_FORMAT(proximo_pago, '%d/%m/%Y') AS proximo
                    FROM pagos WHERE id_cliente = ? ORDER BY fecha_pago DESC
                    """;
            // Payments are listed from newest to oldest.
            try (PreparedStatement ps = cn.prepareStatement(sqlPagos)) {
                ps.setInt(1, id);
                ResultSet rs = ps.executeQuery();
                while (rs.next()) {
                    // Only monto is added to the total; the discount is printed in its own column
                    // but never subtracted.
                    totalPagado += rs.getDouble("monto");
                    // Each payment becomes five strings, in the same order as the table headers
                    // below.
                    pagos.add(new String[]{rs.getString("fecha"), String.format("$ %.2f", rs.getDouble("monto")),
                        String.format("$ %.2f", rs.getDouble("descuento")), rs.getString("metodo_pago"), rs.getString("proximo")});
                }
            }

            try (PreparedStatement ps = cn.prepareStatement("SELECT * FROM datosEmpresa LIMIT 1");
                 ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    nombreWisp = rs.getString("nombreWisp");
                    direccionWisp = rs.getString("direccion");
                    telefonoWisp = rs.getString("telefono");
                    rfcWisp = rs.getString("rfc");
                }
            }
        } catch (Exception e) {
            // A database error stops the export before any file is written.
            JOptionPane.showMessageDialog(null, "Error de Base de Datos: " + e.getMessage());
            return;
        }

        Font fTitulo = FontFactory.getFont(FontFactory.HELVETICA, 14, Font.BOLD, COLOR_HEADER);
        Font fEtiqueta = FontFactory.getFont(FontFactory.HELVETICA, 10, Font.BOLD, Color.DARK_GRAY);
        Font fTexto = FontFactory.getFont(FontFactory.HELVETICA, 10, Font.NORMAL, Color.BLACK);
        Font fHeader = FontFactory.getFont(FontFactory.HELVETICA, 10, Font.BOLD, Color.WHITE);

        Document document = new Document(PageSize.A4, 40, 40, 40, 40);
        try {
            PdfWriter.getInstance(document, new FileOutputStream(rutaPdf));
            document.open();

            document.add(new Paragraph(nombreWisp, FontFactory.getFont(FontFactory.HELVETICA, 14, Font.BOLD, new Color(50, 50, 50))));
            document.add(new Paragraph(direccionWisp + "\nRFC: " + rfcWisp + " | Tel: " + telefonoWisp,
                    FontFactory.getFont(FontFactory.HELVETICA, 9, Font.NORMAL, Color.GRAY)));

            Paragraph titulo = new Paragraph("REPORTE DEL CLIENTE", fTitulo);
            titulo.setAlignment(Element.ALIGN_CENTER);
            titulo.setSpacingBefore(15);
            document.add(titulo);
            Paragraph fecha = new Paragraph("Generado el: " + LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy")),
                    FontFactory.getFont(FontFactory.HELVETICA_OBLIQUE, 9, Font.NORMAL, Color.GRAY));
            fecha.setAlignment(Element.ALIGN_CENTER);
            document.add(fecha);

            // DATOS DEL CLIENTE
            PdfPTable tablaDatos = new PdfPTable(2);
            tablaDatos.setWidthPercentage(100);
            // The ratio 1.2:3 gives the label column about 29% of the width.
            tablaDatos.setWidths(new float[]{1.2f, 3f});
            tablaDatos.setSpacingBefore(15);
            // Label and value cells alternate, so the two-column table fills one client field per
            // row.
            for (int i = 0; i < etiquetas.length; i++) {
                PdfPCell e = new PdfPCell(new Phrase(etiquetas[i], fEtiqueta));
                e.setBackgroundColor(new Color(245, 245, 245));
                e.setPadding(5f);
                e.setBorderColor(new Color(230, 230, 230));
                tablaDatos.addCell(e);
                PdfPCell v = new PdfPCell(new Phrase(datos[i], fTexto));
                v.setPadding(5f);
                v.setBorderColor(new Color(230, 230, 230));
                tablaDatos.addCell(v);
            }
            document.add(tablaDatos);

            // PAGOS
            Paragraph tituloPagos = new Paragraph("PAGOS", fTitulo);
            tituloPagos.setSpacingBefore(15);
            document.add(tituloPagos);
            PdfPTable tablaPagos = new PdfPTable(5);
            tablaPagos.setSpacingBefore(8);
            tablaPagos.setWidthPercentage(100);
            // The header row repeats at the top of every page when the payments run past one page.
            tablaPagos.setHeaderRows(1);
            for (String h : new String[]{"Fecha", "Monto", "Descuento", "Método", "Próximo pago"}) {
                PdfPCell c = new PdfPCell(new Phrase(h, fHeader));
                c.setBackgroundColor(COLOR_HEADER);
                c.setHorizontalAlignment(Element.ALIGN_CENTER);
                c.setPadding(5f);
                c.setBorderColor(Color.WHITE);
                tablaPagos.addCell(c);
            }
            // The index f drives the zebra striping: the first, third and following odd-numbered
            // rows are light gray.
            for (int f = 0; f < pagos.size(); f++) {
                for (String valor : pagos.get(f)) {
                    // A null date, method or next-payment value prints as an empty cell.
                    PdfPCell c = new PdfPCell(new Phrase(valor != null ? valor : "", fTexto));
                    c.setHorizontalAlignment(Element.ALIGN_CENTER);
                    c.setPadding(4f);
                    c.setBorderColor(new Color(230, 230, 230));
                    c.setBackgroundColor(f % 2 == 0 ? new Color(245, 245, 245) : Color.WHITE);
                    tablaPagos.addCell(c);
                }
            }
            document.add(tablaPagos);

            // Prints, for example, "Pagos registrados: 3 | Total pagado: $ 900.00" after three
            // payments of 300.
            Paragraph total = new Paragraph("Pagos registrados: " + pagos.size() + "   |   Total pagado: "
                    + String.format("$ %.2f", totalPagado), fEtiqueta);
            total.setAlignment(Element.ALIGN_RIGHT);
            document.add(total);

            document.close();

            try {
                // If opening fails, the finished file stays where it is and only its path is
                // shown.
                Desktop.getDesktop().open(new File(rutaPdf));
            } catch (Exception e) {
                JOptionPane.showMessageDialog(null, "PDF generado en:\n" + rutaPdf);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Error al generar PDF:\n" + e.getMessage());
            e.printStackTrace();
        }
    }
}
