/*
 * Rebuilds a stored payment receipt from its `recibos` row, either as a ticket on the printer or
 * as an A6 PDF. Both paths start with leerRecibo, which copies the row into a map keyed by column
 * label. numero and texto then read that map tolerantly, turning a missing or null column into 0
 * or an empty string. The ticket path turns the row into one or two line maps for
 * TicketVentaManual.imprimirTicket. The PDF path lists the fields in a borderless two-column table
 * under the company header, adds the footer from the receipt settings and opens the file.
 */
package GARLERA;

import AUXILIARES.Mensajes;

import DorvaTix.ExportadorPDF;

import NUCLEO.Conexion;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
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

import java.awt.Desktop;
import java.awt.Image;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.imageio.ImageIO;

/**
 * Prints a stored receipt (a row of `recibos`) again on the ticket printer, through
 * TicketVentaManual, or writes it as a PDF. CAJA prints each new receipt the same way.
 */
public class ReimpresionTicket {

    public void reimprimirTicket(int idTicket) {
        Map<String, Object> r = leerRecibo(idTicket);
        // A null result means leerRecibo has already shown its message.
        if (r == null) return;

        double meses = numero(r, "meses_pagados");
        double total = numero(r, "total");
        double efectivo = numero(r, "efectivo");

        List<Map<String, Object>> lineas = new ArrayList<>();
        // The main line uses the months paid as its quantity and the monthly fee plus streaming as
        // its unit price; for example, 3 months at 300 + 50 print as 3 x 350.
        lineas.add(linea(r.get("plan") + " " + r.get("mes_anio") + " - " + r.get("nombre_cliente"),
                (int) meses, numero(r, "mensualidad") + numero(r, "streaming")));
        // Reconnection is added as a separate line of quantity 1, and only when its amount is
        // positive.
        if (numero(r, "reconexion") > 0) lineas.add(linea("Reconexión", 1, numero(r, "reconexion")));

        // The logo is optional, as in the manual sale.
        Image logo = null;
        try {
            File logoFile = new File("logo.png");
            if (logoFile.exists()) logo = ImageIO.read(logoFile);
        } catch (IOException e) {
            System.err.println("No se pudo cargar el logo: " + e.getMessage());
        }

        // Only a java.sql.Date is converted; any other value, including null, falls back to
        // today's date.
        Object fecha = r.get("fecha_pago");
        // Change is cash minus total, floored at 0: 400 paid on a total of 350 gives 50, and 300
        // paid gives 0.
        TicketVentaManual.imprimirTicket(lineas,
                texto(r, "nombre_empresa"), texto(r, "direccion"), texto(r, "telefono"), texto(r, "rfc"),
                total, numero(r, "descuento"), efectivo, Math.max(0, efectivo - total),
                texto(r, "metodo"), logo,
                fecha instanceof java.sql.Date d ? d.toLocalDate() : LocalDate.now());
    }

    /**
     * An unknown id returns without creating a file; file errors and wrapped PDF errors reach the
     * caller as IOException.
     */
    public void recrearPDF(int idTicket) throws IOException {
        Map<String, Object> r = leerRecibo(idTicket);
        if (r == null) return;

        Properties rc = ImpresoraTicket.readOrCreateReciboConfig();
        // The trailing space separates the code from the amount, as in "MXN 350.00".
        String moneda = rc.getProperty("moneda_recibo", "MXN").trim() + " ";

        // The name depends only on the id, so recreating a receipt overwrites its earlier PDF.
        String rutaPdf = ExportadorPDF.rutaComprobante("Recibo_" + idTicket + ".pdf");

        Document doc = new Document(PageSize.A6, 20, 20, 20, 20);
        try {
            PdfWriter.getInstance(doc, new FileOutputStream(rutaPdf));
            doc.open();
            Font fTitulo = FontFactory.getFont(FontFactory.HELVETICA, 11, Font.BOLD);
            Font fTexto = FontFactory.getFont(FontFactory.HELVETICA, 8, Font.NORMAL);

            Paragraph empresa = new Paragraph(texto(r, "nombre_empresa"), fTitulo);
            empresa.setAlignment(Element.ALIGN_CENTER);
            doc.add(empresa);
            Paragraph datos = new Paragraph(texto(r, "direccion") + "\nTel: " + texto(r, "telefono")
                    + "  RFC: " + texto(r, "rfc"), fTexto);
            datos.setAlignment(Element.ALIGN_CENTER);
            doc.add(datos);
            Paragraph titulo = new Paragraph("RECIBO DE PAGO No. " + idTicket, fTitulo);
            titulo.setAlignment(Element.ALIGN_CENTER);
            titulo.setSpacingBefore(6);
            titulo.setSpacingAfter(6);
            doc.add(titulo);

            double total = numero(r, "total");
            double efectivo = numero(r, "efectivo");
            PdfPTable tabla = new PdfPTable(2);
            tabla.setWidthPercentage(100);
            String[][] filas = {
                {"Cliente:", texto(r, "nombre_cliente")},
                {"Concepto:", texto(r, "concepto")},
                {"Plan:", texto(r, "plan")},
                {"Periodo:", texto(r, "mes_anio")},
                {"Meses pagados:", String.valueOf((int) numero(r, "meses_pagados"))},
                {"Mensualidad:", moneda + String.format("%.2f", numero(r, "mensualidad"))},
                {"Streaming:", moneda + String.format("%.2f", numero(r, "streaming"))},
                {"Reconexión:", moneda + String.format("%.2f", numero(r, "reconexion"))},
                {"Subtotal:", moneda + String.format("%.2f", numero(r, "subtotal"))},
                {"Descuento:", "-" + moneda + String.format("%.2f", numero(r, "descuento"))},
                {"TOTAL:", moneda + String.format("%.2f", total)},
                {"Recibido:", moneda + String.format("%.2f", efectivo)},
                {"Cambio:", moneda + String.format("%.2f", Math.max(0, efectivo - total))},
                {"Método:", texto(r, "metodo")},
                {"Fecha:", texto(r, "fecha_pago") + " " + texto(r, "hora_pago")},
                {"Día de corte:", texto(r, "dia_corte")},
                {"Cajero:", texto(r, "usuario_cajero")},
                {"Código:", texto(r, "codigo_verificacion")}
            };
            for (String[] f : filas) {
                tabla.addCell(celda(f[0], fTexto, Element.ALIGN_LEFT));
                tabla.addCell(celda(f[1], fTexto, Element.ALIGN_RIGHT));
            }
            doc.add(tabla);

            // The footer is stored with literal backslash-n pairs; replace turns each pair into a
            // real line break.
            Paragraph pie = new Paragraph(rc.getProperty("pie_pagina", "").replace("\\n", "\n"), fTexto);
            pie.setAlignment(Element.ALIGN_CENTER);
            pie.setSpacingBefore(8);
            doc.add(pie);
            doc.close();
        } catch (DocumentException e) {
            // The PDF exception is wrapped so callers only have to handle IOException.
            throw new IOException(e);
        }

        try {
            Desktop.getDesktop().open(new File(rutaPdf));
        } catch (Exception e) {
            new Mensajes().enviarInformacion("PDF generado en:\n" + rutaPdf);
        }
    }

    /** The row as a map of column name to value, or null (after a message) when the id is unknown. */
    private Map<String, Object> leerRecibo(int idTicket) {
        try (PreparedStatement ps = Conexion.getConnection().prepareStatement("SELECT * FROM recibos WHERE id_ticket = ?")) {
            ps.setInt(1, idTicket);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) {
                    new Mensajes().enviarInformacion("No se encontró el recibo " + idTicket);
                    return null;
                }
                ResultSetMetaData md = rs.getMetaData();
                Map<String, Object> r = new HashMap<>();
                // The keys are column labels, which are the table's column names for SELECT *; the
                // values keep their JDBC types, which is why numero checks for Number.
                for (int i = 1; i <= md.getColumnCount(); i++) r.put(md.getColumnLabel(i), rs.getObject(i));
                return r;
            }
        } catch (SQLException e) {
            new Mensajes().errorSintaxys(e);
            return null;
        }
    }

    private static Map<String, Object> linea(String nombre, int cantidad, double precio) {
        Map<String, Object> p = new HashMap<>();
        p.put("nombre", nombre);
        p.put("cantidad", cantidad);
        p.put("precio_unitario", precio);
        return p;
    }

    private static double numero(Map<String, Object> r, String columna) {
        // Any value that is not a Number, null included, counts as 0.
        return r.get(columna) instanceof Number n ? n.doubleValue() : 0;
    }

    private static String texto(Map<String, Object> r, String columna) {
        return r.get(columna) == null ? "" : r.get(columna).toString();
    }

    /**
     * Borderless cell with the default padding, used by both columns of the receipt table.
     */
    private static PdfPCell celda(String texto, Font f, int alineacion) {
        PdfPCell c = new PdfPCell(new Phrase(texto, f));
        c.setBorder(Rectangle.NO_BORDER);
        c.setHorizontalAlignment(alineacion);
        return c;
    }
}
