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

import javax.swing.JOptionPane;

/**
 * PDF documents written under the user's documents folder ("iWISP Comprobantes") and then opened,
 * as ExportadorClientesPDF does.
 */
public class ExportadorPDF {

    private static final Color COLOR_HEADER = new Color(22, 96, 187);

    /** The invoice of a manual sale: every `ventas_manual` row of that folio. */
    public static void exportarFacturaVentaManual(String folio) {
        String userHome = System.getProperty("user.home");
        String documentsPath = Paths.get(userHome, "Documents").toString();
        if (!new File(documentsPath).exists()) {
            documentsPath = Paths.get(userHome, "Documentos").toString();
        }
        String carpeta = Paths.get(documentsPath, "iWISP Comprobantes").toString();
        new File(carpeta).mkdirs();
        String rutaPdf = Paths.get(carpeta, "Factura_Venta_" + folio + ".pdf").toString();

        Document doc = new Document(PageSize.A4, 40, 40, 40, 40);
        try {
            Connection cn = Conexion.getConnection();
            Font fTitulo = FontFactory.getFont(FontFactory.HELVETICA, 14, Font.BOLD, COLOR_HEADER);
            Font fTexto = FontFactory.getFont(FontFactory.HELVETICA, 9, Font.NORMAL, Color.DARK_GRAY);
            Font fCabecera = FontFactory.getFont(FontFactory.HELVETICA, 9, Font.BOLD, Color.WHITE);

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

            double total = 0, recibido = 0, cambio = 0;
            String metodo = "", fecha = "";
            int filas = 0;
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
                        total += rs.getDouble("total");
                        recibido = rs.getDouble("recibido");
                        cambio = rs.getDouble("cambio");
                        metodo = rs.getString("metodo_pago");
                        fecha = rs.getString("fecha");
                    }
                }
            }
            if (filas == 0) {
                JOptionPane.showMessageDialog(null, "No se encontró la venta con folio: " + folio);
                return;
            }

            PdfWriter.getInstance(doc, new FileOutputStream(rutaPdf));
            doc.open();
            try (PreparedStatement ps = cn.prepareStatement("SELECT * FROM datosEmpresa LIMIT 1");
                 ResultSet rs = ps.executeQuery()) {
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
            String[][] resumen = {{"Total:", String.format("$%.2f", total)}, {"Recibido:", String.format("$%.2f", recibido)},
                {"Cambio:", String.format("$%.2f", cambio)}, {"Método de pago:", metodo}};
            for (String[] r : resumen) {
                totales.addCell(celda(r[0], fTexto, Element.ALIGN_RIGHT, Rectangle.NO_BORDER));
                totales.addCell(celda(r[1], fTexto, Element.ALIGN_RIGHT, Rectangle.NO_BORDER));
            }
            doc.add(totales);
            doc.close();

            try {
                Desktop.getDesktop().open(new File(rutaPdf));
            } catch (Exception e) {
                JOptionPane.showMessageDialog(null, "PDF generado en:\n" + rutaPdf);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Error al generar PDF:\n" + e.getMessage());
            e.printStackTrace();
        }
    }

    private static PdfPCell celda(String texto, Font f, int alineacion, int borde) {
        PdfPCell c = new PdfPCell(new Phrase(texto, f));
        c.setHorizontalAlignment(alineacion);
        c.setBorder(borde);
        c.setPadding(4);
        return c;
    }
}
