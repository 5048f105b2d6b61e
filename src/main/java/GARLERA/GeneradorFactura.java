/*
 * Builds a PDF invoice for one payment and opens it with the desktop's default viewer.
 * exportarFacturaPagoProfesional reads the currency prefix from recibos_config.properties, then
 * loads the payment with its client and zone and the first company row from the database. Only
 * after both reads succeed does it lay out an A4 document: company header with optional logo, a
 * billed-to box, a one-line item table, totals and a fixed footer. The private helpers each append
 * a styled row or cell to a table passed in, and the colour constants keep fills and borders
 * consistent.
 */
package GARLERA;

import NUCLEO.Conexion;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Image;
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
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.time.LocalDate;
import java.util.Properties;

import javax.swing.JOptionPane;

/**
 * Generador de Facturas/Comprobantes (PDF) con información fiscal.
 */
public class GeneradorFactura {

    // --- PALETA DE COLORES CORPORATIVA ---
    private static final Color COLOR_PRIMARIO = new Color(0, 102, 204); // Azul corporativo
    /**
     * Light fill used only behind the final total value in addTotalRow.
     */
    private static final Color COLOR_GRIS_CLARO = new Color(240, 240, 240);
    private static final Color COLOR_TEXTO_BLANCO = Color.WHITE;

    // ====== MÉTODO HELPER PARA MONEDA ======
    private static String obtenerMonedaConfigurada() {
        Properties props = new Properties();
        File archivo = new File("recibos_config.properties");

        try {
            // 1. Validación: Si no existe el archivo, devolver MXN y salir
            if (!archivo.exists()) {
                return "MXN";
            }

            // 2. Lectura del archivo
            try (FileInputStream fis = new FileInputStream(archivo)) {
                props.load(fis);
            }

            // 3. Obtener valor
            String valorConfigurado = props.getProperty("moneda_recibo", "MXN");

            // Limpiamos espacios
            return valorConfigurado.trim();

        } catch (Exception e) {
            // Si falla la lectura, no detengas el sistema, usa MXN por defecto
            System.err.println("Error leyendo config moneda: " + e.getMessage());
            return "MXN";
        }
    }

    /**
     * Genera la factura con el diseño mejorado.
     */
    public static void exportarFacturaPagoProfesional(int idPago) {
        String monedaSymbol = obtenerMonedaConfigurada();
        // The currency text becomes a literal prefix of the pattern, so with MXN the amount 1234.5
        // formats as MXN 1,234.50 in a locale that uses comma grouping and a dot decimal.
        DecimalFormat df = new DecimalFormat(monedaSymbol + " #,##0.00");

        // Ruta flexible
        String userHome = System.getProperty("user.home");
        String documentsPath = Paths.get(userHome, "Documents").toString();
        // Switches to a Documentos folder when Documents is missing; mkdirs below creates
        // whichever path was chosen along with the subfolder.
        if (!new File(documentsPath).exists()) {
            documentsPath = Paths.get(userHome, "Documentos").toString();
        }

        String carpeta = Paths.get(documentsPath, "iWISP Comprobantes").toString();
        new File(carpeta).mkdirs();

        LocalDate hoy = LocalDate.now();
        // LocalDate prints as year-month-day, so regenerating the same payment on the same day
        // reuses the file name and replaces the earlier PDF.
        String nombreArchivo = "Factura_Pago_" + idPago + "_" + hoy + ".pdf";
        String rutaPdf = Paths.get(carpeta, nombreArchivo).toString();

        // --- VARIABLES DE DATOS ---
        String cliente = "", telefono = "", zona = "", fechaPago = "";
        // These zeros also result from SQL NULL, since getDouble returns 0 for it, which drops the
        // discount and tendered-amount rows from the totals.
        double monto = 0, cantidad = 0, cambio = 0, descuento = 0;

        // Datos Empresa
        String nombreWisp = "", direccionWisp = "", telefonoWisp = "", rfcWisp = "";

        try {
            new Conexion();
            // Both queries share one connection closed by try-with-resources, including on the
            // early return when the payment is not found.
            try (Connection cn = Conexion.getConnection()) {

                // 1. Consulta de Pago
                String sqlPago = """
                            SELECT
                                c.nombre AS cliente,
                                c.telefono,
                                a.nombre AS zona,
                                p.monto,
                                p.cantidad,
                                p.cambio,
                                p.descuento,
                                DATE_FORMAT(p.fecha_pago, '%d/%m/%Y') AS fecha_pago
                            FROM pagos p
                            LEFT JOIN clientes c ON p.id_cliente = c.id
                            LEFT JOIN antenasap a ON c.id_antena_ap = a.idantenasAp
                            WHERE p.id = ?
                        """;

                // The LEFT JOINs keep the payment row even when its client or zone is missing,
                // leaving those columns null; the date arrives already formatted as day/month/year
                // by the database, so it is printed without parsing.
                try (PreparedStatement ps = cn.prepareStatement(sqlPago)) {
                    ps.setInt(1, idPago);
                    ResultSet rs = ps.executeQuery();
                    // No matching payment shows a dialog and returns before any PDF is written.
                    if (rs.next()) {
                        cliente = rs.getString("cliente");
                        telefono = rs.getString("telefono");
                        zona = rs.getString("zona");
                        monto = rs.getDouble("monto");
                        cantidad = rs.getDouble("cantidad");
                        cambio = rs.getDouble("cambio");
                        fechaPago = rs.getString("fecha_pago");
                        descuento = rs.getDouble("descuento"); // Leer Descuento
                    } else {
                        JOptionPane.showMessageDialog(null, "No se encontró el ID del pago: " + idPago);
                        return;
                    }
                }

                // 2. Consulta de Datos WISP
                try (PreparedStatement ps = cn.prepareStatement("SELECT * FROM datosEmpresa LIMIT 1"); ResultSet rs = ps.executeQuery()) {
                    // If datosEmpresa has no rows the company fields stay empty strings, so the
                    // header still prints with a blank name and empty RFC and phone labels.
                    if (rs.next()) {
                        nombreWisp = rs.getString("nombreWisp");
                        direccionWisp = rs.getString("direccion");
                        telefonoWisp = rs.getString("telefono");
                        rfcWisp = rs.getString("rfc");
                    }
                }

            }
        } catch (SQLException e) {
            JOptionPane.showMessageDialog(null, "Error de Base de Datos: " + e.getMessage());
            return;
        }

        // ============================================================
        // GENERACIÓN DEL PDF
        // ============================================================
        try {
            Document doc = new Document(PageSize.A4, 40, 40, 40, 40);
            // An exception anywhere from here on lands in the outer catch, which prints the stack
            // trace and shows the message in a dialog.
            PdfWriter writer = PdfWriter.getInstance(doc, new FileOutputStream(rutaPdf));
            doc.open();
            writer.getDirectContent();

            // --- 1. ENCABEZADO ---
            String rutaLogo = null;
            // The logo path comes from a separate logo.properties key; any failure reading it is
            // swallowed so the invoice is produced without a logo.
            try {
                Properties props = new Properties();
                File fLogo = new File("logo.properties");
                if (fLogo.exists()) {
                    try (FileInputStream fis = new FileInputStream(fLogo)) {
                        props.load(fis);
                    }
                    rutaLogo = props.getProperty("ruta_logo");
                }
            } catch (Exception e) {
            }

            // Tabla Encabezado (Logo+Datos Izq | Título Derecha)
            PdfPTable headerTable = new PdfPTable(2);
            headerTable.setWidthPercentage(100);
            // Relative widths: the company cell gets 60 percent of the table and the document-info
            // cell 40 percent.
            headerTable.setWidths(new float[]{60, 40});

            // Celda Izquierda: Logo y Datos Empresa
            PdfPCell cellEmpresa = new PdfPCell();
            cellEmpresa.setBorder(Rectangle.NO_BORDER);

            // Logo (si existe)
            if (rutaLogo != null && new File(rutaLogo).exists()) {
                try {
                    Image logo = Image.getInstance(rutaLogo);
                    logo.setWidthPercentage(0);
                    logo.scaleToFit(80, 80);
                    cellEmpresa.addElement(logo);
                } catch (Exception e) {
                }
            }

            // Texto Empresa
            Paragraph pNom = new Paragraph(nombreWisp, FontFactory.getFont(FontFactory.HELVETICA, 14, Font.BOLD, COLOR_PRIMARIO));
            cellEmpresa.addElement(pNom);
            Paragraph pDir = new Paragraph(direccionWisp + "\nRFC: " + rfcWisp + "\nTel: " + telefonoWisp, FontFactory.getFont(FontFactory.HELVETICA, 9, Font.NORMAL, Color.DARK_GRAY));
            pDir.setSpacingBefore(5);
            cellEmpresa.addElement(pDir);

            headerTable.addCell(cellEmpresa);

            // Celda Derecha: Datos Documento (Numero, Fecha)
            PdfPCell cellFactura = new PdfPCell();
            cellFactura.setBorder(Rectangle.NO_BORDER);
            cellFactura.setHorizontalAlignment(Element.ALIGN_RIGHT);

            // A nested single-column table stacks the title above the folio/date pairs inside the
            // right header cell.
            PdfPTable infoTable = new PdfPTable(1);
            infoTable.setWidthPercentage(100);

            PdfPCell cTitle = new PdfPCell(new Phrase("FACTURA / RECIBO", FontFactory.getFont(FontFactory.HELVETICA, 16, Font.BOLD, COLOR_PRIMARIO)));
            cTitle.setBorder(Rectangle.NO_BORDER);
            cTitle.setHorizontalAlignment(Element.ALIGN_RIGHT);
            infoTable.addCell(cTitle);

            // Datos: # Folio y Fecha
            PdfPTable details = new PdfPTable(2);
            details.setWidthPercentage(100);
            details.setSpacingBefore(10);

            // Each addDetailRow call fills both columns of details, giving one label/value row.
            addDetailRow(details, "NO. FOLIO:", String.valueOf(idPago)); // Usamos ID como folio
            addDetailRow(details, "FECHA:", fechaPago);

            PdfPCell cDetails = new PdfPCell(details);
            cDetails.setBorder(Rectangle.NO_BORDER);
            infoTable.addCell(cDetails);

            cellFactura.addElement(infoTable);
            headerTable.addCell(cellFactura);

            doc.add(headerTable);
            doc.add(new Paragraph(" "));

            // --- 2. RECUADROS: FACTURAR A ---
            PdfPTable tableCliente = new PdfPTable(1);
            tableCliente.setWidthPercentage(100);

            // Titulo "FACTURAR A"
            PdfPCell cHeaderCli = new PdfPCell(new Phrase("FACTURAR A:", FontFactory.getFont(FontFactory.HELVETICA, 10, Font.BOLD, COLOR_TEXTO_BLANCO)));
            cHeaderCli.setBackgroundColor(COLOR_PRIMARIO);
            cHeaderCli.setPadding(6);
            cHeaderCli.setBorder(Rectangle.NO_BORDER);
            tableCliente.addCell(cHeaderCli);

            // Datos Cliente
            PdfPCell cInfoCli = new PdfPCell();
            // The top border is left off so the box joins the blue heading cell above it.
            cInfoCli.setBorder(Rectangle.LEFT | Rectangle.RIGHT | Rectangle.BOTTOM); // Bordes laterales e inferior
            cInfoCli.setBorderColor(Color.LIGHT_GRAY);
            cInfoCli.setPadding(8);

            // A payment whose client row is gone has no client name.
            String textoCliente = (cliente != null ? cliente.toUpperCase() : "N/A")
                    + "\nTel: " + (telefono != null ? telefono : "N/A")
                    + "\nZona/Servicio: " + (zona != null ? zona : "General");

            cInfoCli.addElement(new Paragraph(textoCliente, FontFactory.getFont(FontFactory.HELVETICA, 10, Font.NORMAL, Color.BLACK)));
            tableCliente.addCell(cInfoCli);

            doc.add(tableCliente);
            doc.add(new Paragraph(" "));

            // --- 3. TABLA DE CONCEPTOS ---
            doc.add(new Paragraph(" "));

            // Four relative widths in the order CANT, DESCRIPCIÓN, PRECIO, IMPORTE; the four
            // header cells fill the first row exactly.
            PdfPTable tablaItems = new PdfPTable(4);
            tablaItems.setWidthPercentage(100);
            tablaItems.setWidths(new float[]{10, 50, 20, 20}); // Cantidad, Descripcion, Precio, Importe

            // Headers con color
            String[] headers = {"CANT", "DESCRIPCIÓN", "PRECIO", "IMPORTE"};
            for (String h : headers) {
                PdfPCell c = new PdfPCell(new Phrase(h, FontFactory.getFont(FontFactory.HELVETICA, 9, Font.BOLD, COLOR_TEXTO_BLANCO)));
                c.setBackgroundColor(COLOR_PRIMARIO);
                c.setHorizontalAlignment(Element.ALIGN_CENTER);
                c.setPadding(6);
                c.setBorderColor(COLOR_PRIMARIO); // Borde mismo color que fondo para limpieza
                tablaItems.addCell(c);
            }

            //  Fila Única de Servicio
            addItemRow(tablaItems, "1", "Pago de Servicio de Internet", monto, monto, df);

            // The single item row uses quantity 1 and monto as both price and amount, so it always
            // equals the subtotal below.
            doc.add(tablaItems);

            // --- 4. TOTALES (Derecha) ---
            PdfPTable tablaTotales = new PdfPTable(2);
            // A width of 40 percent aligned right places the totals under the PRECIO and IMPORTE
            // columns, which together take 20 plus 20 percent.
            tablaTotales.setWidthPercentage(40); // Solo ocupa el 40% del ancho
            tablaTotales.setHorizontalAlignment(Element.ALIGN_RIGHT);

            // The discount comes off monto, not cantidad: monto 500 with descuento 50 shows
            // Subtotal 500.00, Descuento -50.00 and TOTAL A PAGAR 450.00.
            double totalAPagar = monto - descuento;

            addTotalRow(tablaTotales, "Subtotal:", df.format(monto), false);
            if (descuento > 0) {
                addTotalRow(tablaTotales, "Descuento:", "-" + df.format(descuento), false);
            }
            addTotalRow(tablaTotales, "TOTAL A PAGAR:", df.format(totalAPagar), true);

            // Cash details appear only when an amount tendered was stored; the two empty cells
            // form a spacer row, and cambio is printed as read from the database, not computed
            // here.
            if (cantidad > 0) {
                tablaTotales.addCell(getEmptyCell()); // Espacio
                tablaTotales.addCell(getEmptyCell());
                addTotalRow(tablaTotales, "Pagado con:", df.format(cantidad), false);
                addTotalRow(tablaTotales, "Cambio:", df.format(cambio), false);
            }

            doc.add(tablaTotales);

            // --- 5. PIE DE PÁGINA ---
            doc.add(new Paragraph(" "));
            doc.add(new Paragraph(" "));

            PdfPTable footer = new PdfPTable(1);
            footer.setWidthPercentage(100);

            PdfPCell cFoot = new PdfPCell(
                    new Phrase(
                            "Este documento es una representación impresa de un pago registrado en el sistema iWISP.\n"
                            + "Software Ejemplo © 2025",
                            FontFactory.getFont(FontFactory.HELVETICA, 8, Font.ITALIC, Color.GRAY)));
            cFoot.setHorizontalAlignment(Element.ALIGN_CENTER);
            cFoot.setBorder(Rectangle.TOP);
            cFoot.setBorderColor(Color.LIGHT_GRAY);
            cFoot.setPadding(10);

            footer.addCell(cFoot);
            doc.add(footer);

            // The document is closed before the file is opened, since closing finishes writing the
            // PDF.
            doc.close();
            writer.close();

            // Desktop.getDesktop throws UnsupportedOperationException where the desktop API is
            // missing; that is not an IOException, so it reaches the outer catch instead of the
            // path dialog.
            try {
                File pdfFile = new File(rutaPdf);
                if (pdfFile.exists()) {
                    Desktop.getDesktop().open(pdfFile);
                } else {
                    JOptionPane.showMessageDialog(null, "El archivo PDF no se generó correctamente.");
                }
            } catch (IOException e) {
                JOptionPane.showMessageDialog(null,
                        "PDF Generado pero no se pudo abrir automáticamente.\nRuta: " + rutaPdf);
            }

        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "Error grave generando PDF: " + e.getMessage());
        }
    }

    // --- Helpers de Diseño ---
    private static void addDetailRow(PdfPTable table, String label, String value) {
        PdfPCell cLabel = new PdfPCell(new Phrase(label, FontFactory.getFont(FontFactory.HELVETICA, 10, Font.BOLD, Color.GRAY)));
        cLabel.setBorder(Rectangle.NO_BORDER);
        cLabel.setHorizontalAlignment(Element.ALIGN_RIGHT);

        PdfPCell cValue = new PdfPCell(new Phrase(value, FontFactory.getFont(FontFactory.HELVETICA, 10, Font.NORMAL, Color.BLACK)));
        cValue.setBorder(Rectangle.NO_BORDER);
        cValue.setHorizontalAlignment(Element.ALIGN_RIGHT);

        table.addCell(cLabel);
        table.addCell(cValue);
    }

    /**
     * Writes four cells, so the target table must have four columns. Price and amount are blanked
     * only when the value is zero and the description is empty, so a described item with zero
     * still shows a formatted 0.00.
     */
    private static void addItemRow(PdfPTable table, String cant, String desc, double precio, double importe, DecimalFormat df) {
        Font fNorm = FontFactory.getFont(FontFactory.HELVETICA, 9, Font.NORMAL, Color.BLACK);

        // Mostrar vacio si 0
        String sPrecio = (precio == 0 && desc.isEmpty()) ? "" : df.format(precio);
        String sImporte = (importe == 0 && desc.isEmpty()) ? "" : df.format(importe);

        PdfPCell c1 = new PdfPCell(new Phrase(cant, fNorm));
        c1.setHorizontalAlignment(Element.ALIGN_CENTER);
        c1.setPadding(5);

        PdfPCell c2 = new PdfPCell(new Phrase(desc, fNorm));
        c2.setPadding(5);

        PdfPCell c3 = new PdfPCell(new Phrase(sPrecio, fNorm));
        c3.setHorizontalAlignment(Element.ALIGN_RIGHT);
        c3.setPadding(5);

        PdfPCell c4 = new PdfPCell(new Phrase(sImporte, fNorm));
        c4.setHorizontalAlignment(Element.ALIGN_RIGHT);
        c4.setPadding(5);

        table.addCell(c1);
        table.addCell(c2);
        table.addCell(c3);
        table.addCell(c4);
    }

    /**
     * isTotal switches to 10 pt bold, puts a top border on both cells and a gray fill on the
     * value, marking the final total; other rows use 9 pt with no border.
     */
    private static void addTotalRow(PdfPTable table, String label, String value, boolean isTotal) {
        Font f = FontFactory.getFont(FontFactory.HELVETICA, isTotal ? 10 : 9, isTotal ? Font.BOLD : Font.NORMAL, Color.BLACK);

        PdfPCell cLabel = new PdfPCell(new Phrase(label, f));
        cLabel.setBorder(isTotal ? Rectangle.TOP : Rectangle.NO_BORDER); // Borde superior solo para el Total Final
        cLabel.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cLabel.setPadding(4);

        PdfPCell cVal = new PdfPCell(new Phrase(value, f));
        cVal.setBorder(isTotal ? Rectangle.TOP : Rectangle.NO_BORDER);
        cVal.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cVal.setPadding(4);

        if (isTotal) {
            cVal.setBackgroundColor(COLOR_GRIS_CLARO);
        }

        table.addCell(cLabel);
        table.addCell(cVal);
    }

    /**
     * A single-space phrase gives the borderless cell a text height, so a pair of these makes a
     * visible gap row in a two-column table.
     */
    private static PdfPCell getEmptyCell() {
        PdfPCell c = new PdfPCell(new Phrase(" "));
        c.setBorder(Rectangle.NO_BORDER);
        return c;
    }
}
