/*
 * Exports the rows of a Swing table to a landscape A4 PDF in the user's Documents folder and then
 * opens it. exportarClientes builds the file path, reads the company's name, address, phone and
 * RFC from the first datosEmpresa row, and reads a logo path from logo.properties. It then writes
 * a two-column letterhead, a title, the table and a row count. HeaderFooterPageEvent is registered
 * on the writer so each finished page gets a centered footer with its page number. Database,
 * properties and logo failures fall back to defaults, while any failure while writing the PDF is
 * reported in a dialog.
 */
package DorvaTix;

import NUCLEO.Conexion;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.awt.Desktop;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Properties;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Holds only static members and a nested page-event class, and keeps no state between exports.
 */
public class ExportadorClientesPDF {

    /**
     * This blue is used both for the table header background and for the title text.
     */
    private static final Color COLOR_HEADER = new Color(22, 96, 187);
    private static final Color COLOR_TEXTO_HEADER = Color.WHITE;
    /**
     * Light gray shading for rows with an even model index, starting with the first row (index 0).
     */
    private static final Color COLOR_FILA_PAR = new Color(245, 245, 245);
    private static final Color COLOR_FILA_IMPAR = Color.WHITE;
    private static final Color COLOR_TEXTO_EMPRESA = new Color(50, 50, 50);

    public static void exportarClientes(String tituloPDF, JTable tabla, String username) {

        // The empty check uses the view's row count, so a JTable whose filter hides every row
        // shows this message even when its model has rows.
        if (tabla.getRowCount() == 0) {
            JOptionPane.showMessageDialog(null, "No hay datos para exportar.");
            return;
        }

        // 1. RUTA DE DOCUMENTOS
        String userHome = System.getProperty("user.home");
        // Prefers a Documents folder and falls back to Documentos when it is absent; the fallback
        // is not checked, because mkdirs below creates any missing folders.
        String documentsPath = Paths.get(userHome, "Documents").toString();
        if (!new File(documentsPath).exists()) {
            documentsPath = Paths.get(userHome, "Documentos").toString();
        }

        // Spaces become underscores and the ISO date from LocalDate.toString is appended, so a
        // title "Lista Clientes" gives Lista_Clientes_yyyy-MM-dd.pdf; exporting the same title
        // twice on one day writes to the same path and replaces the earlier file.
        String nombreArchivo = tituloPDF.replace(" ", "_") + "_" + LocalDate.now() + ".pdf";
        String carpeta = Paths.get(documentsPath, "iWISP Comprobantes").toString();
        new File(carpeta).mkdirs();
        String rutaPdf = Paths.get(carpeta, nombreArchivo).toString();

        // 2. OBTENER DATOS
        String nombreWisp = "iWISP";
        // These defaults stay in place when the query fails or returns no row, so the letterhead
        // still renders.
        String direccionWisp = "";
        String telefonoWisp = "";
        String rfcWisp = "";

        try {
            // Instancia y uso directo de try-with-resources
            try (Connection cn = new Conexion().getConnection();
                 PreparedStatement ps = cn.prepareStatement("SELECT * FROM datosEmpresa LIMIT 1");
                 ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    nombreWisp = rs.getString("nombreWisp");
                    direccionWisp = rs.getString("direccion");
                    telefonoWisp = rs.getString("telefono");
                    rfcWisp = rs.getString("rfc");
                }
            }
        } catch (Exception e) { /* Ignorar */ }

        String rutaLogo = null;
        try {
            Properties props = new Properties();
            File fLogo = new File("logo.properties");
            // The properties file is resolved against the working directory; when it is absent
            // rutaLogo stays null and neither the letterhead nor the page event loads a logo.
            if (fLogo.exists()) {
                try (FileInputStream fis = new FileInputStream(fLogo)) { props.load(fis); }
                rutaLogo = props.getProperty("ruta_logo");
            }
        } catch (Exception e) { /* Ignorar */ }

        // 3. CONFIGURAR DOCUMENTO
        Document document = new Document(PageSize.A4.rotate(), 30, 30, 40, 40);

        try {
            // Creates or truncates the output file; if it cannot be opened, the exception lands in
            // the outer catch and the error dialog is shown.
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(rutaPdf));
            // The page event is set before open so it is in place when the first page ends.
            writer.setPageEvent(new HeaderFooterPageEvent(rutaLogo));
            document.open();

            // =================================================================
            // ENCABEZADO DE DOS COLUMNAS
            // =================================================================
            PdfPTable header = new PdfPTable(2);
            // Relative widths 1.5 : 5.5 give the logo column 1.5/7, about 21% of the full width,
            // and the company text the remaining 79%.
            header.setWidths(new float[]{1.5f, 5.5f});
            header.setWidthPercentage(100);
            header.getDefaultCell().setBorder(Rectangle.NO_BORDER);

            PdfPCell logoCell = new PdfPCell();
            logoCell.setBorder(Rectangle.NO_BORDER);
            logoCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            if (rutaLogo != null && new File(rutaLogo).exists()) {
                try {
                    Image logo = Image.getInstance(rutaLogo);
                    // scaleToFit keeps the aspect ratio, so a 400x200 image becomes 80x40.
                    logo.scaleToFit(80, 80);
                    logoCell.addElement(logo);
                } catch (Exception e) { }
            }
            header.addCell(logoCell);

            PdfPCell infoCell = new PdfPCell();
            infoCell.setBorder(Rectangle.NO_BORDER);
            infoCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            Font fontEmpresa = FontFactory.getFont(FontFactory.HELVETICA, 14, Font.BOLD, COLOR_TEXTO_EMPRESA);
            infoCell.addElement(new Paragraph(nombreWisp, fontEmpresa));
            Font fontDetalle = FontFactory.getFont(FontFactory.HELVETICA, 9, Font.NORMAL, Color.GRAY);
            // Address, RFC and phone share one paragraph; the newline puts RFC and phone on a
            // second line.
            infoCell.addElement(new Paragraph(direccionWisp + "\nRFC: " + rfcWisp + " | Tel: " + telefonoWisp, fontDetalle));
            header.addCell(infoCell);

            document.add(header);

            // A one-cell table with only a bottom border draws a gray rule across the page under
            // the letterhead.
            PdfPTable linea = new PdfPTable(1);
            linea.setWidthPercentage(100);
            PdfPCell cLinea = new PdfPCell(new Phrase(" "));
            cLinea.setBorder(Rectangle.BOTTOM);
            cLinea.setBorderColor(new Color(200, 200, 200));
            cLinea.setBorderWidth(1f);
            linea.addCell(cLinea);
            document.add(linea);
            document.add(Chunk.NEWLINE);

            // =================================================================
            // TÍTULO Y CUERPO
            // =================================================================
            Paragraph titulo = new Paragraph(tituloPDF.toUpperCase(), FontFactory.getFont(FontFactory.HELVETICA, 14, Font.BOLD, COLOR_HEADER));
            titulo.setAlignment(Element.ALIGN_CENTER);
            document.add(titulo);

            String fechaHoy = LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
            Paragraph subtitulo = new Paragraph("Generado el: " + fechaHoy + " por: " + username, FontFactory.getFont(FontFactory.HELVETICA_OBLIQUE, 9, Font.NORMAL, Color.GRAY));
            subtitulo.setAlignment(Element.ALIGN_CENTER);
            document.add(subtitulo);

            document.add(Chunk.NEWLINE);

            int numCols = tabla.getColumnCount();
            PdfPTable pdfTable = new PdfPTable(numCols);
            pdfTable.setWidthPercentage(100);
            // Marks the first row as a header so it repeats at the top of every page the table
            // spans.
            pdfTable.setHeaderRows(1);

            // Header labels follow the view's column order, matching the cells built below.
            for (int i = 0; i < numCols; i++) {
                PdfPCell headerCell = new PdfPCell(new Phrase(tabla.getColumnName(i), FontFactory.getFont(FontFactory.HELVETICA, 10, Font.BOLD, COLOR_TEXTO_HEADER)));
                headerCell.setBackgroundColor(COLOR_HEADER);
                headerCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                headerCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                headerCell.setPaddingTop(6f);
                headerCell.setPaddingBottom(6f);
                headerCell.setBorderColor(Color.WHITE);
                pdfTable.addCell(headerCell);
            }

            // Values come from the model, not the view. Sorting or filtering applied to the JTable
            // is not reflected, and the count includes every model row. Columns follow the view, so
            // a moved or hidden column's values stay under their own header.
            TableModel model = tabla.getModel();
            // This model count is also the figure printed in the summary line.
            int totalRegistros = model.getRowCount();

            for (int fila = 0; fila < totalRegistros; fila++) {
                for (int col = 0; col < numCols; col++) {
                    Object valor = model.getValueAt(fila, tabla.convertColumnIndexToModel(col));
                    // Null values print as empty cells, and empty text leaves an estado cell at
                    // its zebra color.
                    String texto = (valor != null) ? valor.toString() : "";

                    PdfPCell cell = new PdfPCell(new Phrase(texto, FontFactory.getFont(FontFactory.HELVETICA, 9, Font.NORMAL, Color.BLACK)));
                    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cell.setPadding(4f);
                    cell.setBorderColor(new Color(230, 230, 230));

                    // Zebra shading follows the model row index: rows 0, 2, 4 and so on get the
                    // gray, odd rows white.
                    if (fila % 2 == 0) cell.setBackgroundColor(COLOR_FILA_PAR);
                    else cell.setBackgroundColor(COLOR_FILA_IMPAR);

                    // A column whose header contains estado in any case gets status colors that
                    // replace the zebra shade: Activo turns green, Bloqueado or Suspendido red,
                    // matched ignoring case; any other value keeps the zebra color.
                    String colName = tabla.getColumnName(col).toLowerCase();
                    if (colName.contains("estado")) {
                        if (texto.equalsIgnoreCase("Activo")) cell.setBackgroundColor(new Color(220, 255, 220));
                        else if (texto.equalsIgnoreCase("Bloqueado") || texto.equalsIgnoreCase("Suspendido")) cell.setBackgroundColor(new Color(255, 220, 220));
                    }
                    pdfTable.addCell(cell);
                }
            }

            document.add(pdfTable);
            document.add(Chunk.NEWLINE);

            PdfPTable resumen = new PdfPTable(1);
            resumen.setWidthPercentage(100);
            PdfPCell cResumen = new PdfPCell(new Phrase("Total de registros mostrados: " + totalRegistros, FontFactory.getFont(FontFactory.HELVETICA, 10, Font.BOLD)));
            cResumen.setBorder(Rectangle.NO_BORDER);
            cResumen.setHorizontalAlignment(Element.ALIGN_RIGHT);
            resumen.addCell(cResumen);
            document.add(resumen);

            // Closing completes and flushes the PDF, so it has to happen before the file is handed
            // to the desktop viewer.
            document.close();

            try {
                // When no default viewer can be opened, for example where Desktop is unsupported,
                // the path is shown in a dialog instead.
                Desktop.getDesktop().open(new File(rutaPdf));
            } catch (Exception e) {
                JOptionPane.showMessageDialog(null, "PDF generado en:\n" + rutaPdf);
            }

        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Error al generar PDF:\n" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Draws the footer as each page ends; it keeps no page counter of its own and takes the number
     * from the writer.
     */
    static class HeaderFooterPageEvent extends PdfPageEventHelper {
        private Image logoMarcaAgua;
        /**
         * Built once per event instance and reused on every page.
         */
        private final Font fuentePie = new Font(Font.HELVETICA, 8, Font.ITALIC, Color.GRAY);

        public HeaderFooterPageEvent(String rutaLogo) {
            try {
                if (rutaLogo != null && new File(rutaLogo).exists()) {
                    logoMarcaAgua = Image.getInstance(rutaLogo);
                }
            } catch (Exception e) {}
        }

        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            PdfContentByte cb = writer.getDirectContent();
            String textoPie = "Página " + writer.getPageNumber();
            // The x position is the middle of the content area: on landscape A4 (842 pt wide) with
            // 30 pt side margins, (812 - 30) / 2 + 30 = 421, the page center. The y position is 15
            // pt below the bottom margin, 40 - 15 = 25 pt above the page edge.
            ColumnText.showTextAligned(cb, Element.ALIGN_CENTER, new Phrase("Ejemplo Sistemas | iWISP System | " + textoPie, fuentePie),
                    (document.right() - document.left()) / 2 + document.leftMargin(), document.bottom() - 15, 0);
        }
    }
}
