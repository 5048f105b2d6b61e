/*
 * Builds a PDF cash-closing report for a date range and opens it in the system viewer. The user
 * picks the save location first, then company details are read from the database and the header is
 * drawn with an optional logo. Four sections are filtered out of one Swing table by the text in
 * its first column, and a summary copies the totals already shown in five labels. Helpers build
 * the table cells, and a section with no matching rows is left out entirely. Any failure while
 * writing or opening closes the document and shows a message instead of throwing.
 */
package DorvaTix;

import AUXILIARES.Mensajes;
import NUCLEO.Conexion;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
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
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.filechooser.FileNameExtensionFilter;

public class GeneradorReportePDF {

    /**
     * Shared palette: the primary colour fills table headers and titles, the light grey shades
     * even rows and the highlighted total, and the border grey outlines body cells and the summary
     * separator.
     */
    private final Color COLOR_PRIMARIO = new Color(0, 51, 102); 
    private final Color COLOR_GRIS_FONDO = new Color(245, 245, 245);
    private final Color COLOR_BORDE = new Color(200, 200, 200);

    /**
     * Every field starts as an empty string, so the header still renders text when no company row
     * exists or the query fails.
     */
    private class DatosEmpresa {
        String nombre = "", cp = "", telefono = "", rfc = "", direccion = "";
    }

    /**
     * Reads the first row of datosEmpresa, opening and closing its own connection. On an
     * SQLException it logs to stderr and returns whatever was filled so far, usually all empty
     * defaults.
     */
    private DatosEmpresa obtenerDatos() {
        DatosEmpresa de = new DatosEmpresa();
        String sql = "SELECT nombreWisp, cp, telefono, rfc, direccion FROM datosEmpresa LIMIT 1";
        try (Connection cn = new Conexion().getConnection();
             PreparedStatement ps = cn.prepareStatement(sql);
             ResultSet rs = ps.executeQuery()) {
            // With no row the defaults stay, so a missing configuration shows blank company data
            // rather than stopping the report.
            if (rs.next()) {
                de.nombre = rs.getString("nombreWisp");
                de.cp = rs.getString("cp");
                de.telefono = rs.getString("telefono");
                de.rfc = rs.getString("rfc");
                de.direccion = rs.getString("direccion");
            }
        } catch (SQLException e) { System.err.println("Error DB Empresa: " + e.getMessage()); }
        return de;
    }

    /**
     * The labels are printed as they are, not recomputed, so the summary matches the screen even
     * if the table rows disagree.
     */
    public void generarReporteProfesional(String fechaInicio, String fechaFin, String usuarioActual, 
                                          JTable tablaGral, JLabel lblVentas, JLabel lblPagos, 
                                          JLabel lblIngresos, JLabel lblEgresos, JLabel lblTotal) {

        JFileChooser selector = new JFileChooser();
        selector.setFileFilter(new FileNameExtensionFilter("Documento PDF", "pdf"));
        // Proposes a file name such as Corte_Caja_2024-01-01.pdf when fechaInicio is "2024-01-01".
        selector.setSelectedFile(new File("Corte_Caja_" + fechaInicio + ".pdf"));

        // Cancelling returns before any database access or file creation.
        if (selector.showSaveDialog(null) != JFileChooser.APPROVE_OPTION) return;

        File archivoDestino = selector.getSelectedFile();
        
        // Documento A4: márgenes laterales de 30 y superior/inferior de 40
        Document documento = new Document(PageSize.A4, 30f, 30f, 40f, 40f);
        DatosEmpresa emp = obtenerDatos();

        try {
            // Creates or overwrites the chosen file. Content can only be added after open, so the
            // order of these two calls matters.
            PdfWriter.getInstance(documento, new FileOutputStream(archivoDestino));
            documento.open();

            Font fTitulo = FontFactory.getFont(FontFactory.HELVETICA, 16, Font.BOLD, COLOR_PRIMARIO);
            Font fSub = FontFactory.getFont(FontFactory.HELVETICA, 10, Font.NORMAL, Color.GRAY);
            Font fCabeceraTabla = FontFactory.getFont(FontFactory.HELVETICA, 9, Font.BOLD, Color.WHITE);
            Font fCuerpo = FontFactory.getFont(FontFactory.HELVETICA, 9, Font.NORMAL, Color.DARK_GRAY);
            Font fMontoTotal = FontFactory.getFont(FontFactory.HELVETICA, 12, Font.BOLD, COLOR_PRIMARIO);

            // --- ENCABEZADO ---
            PdfPTable header = new PdfPTable(2);
            header.setWidthPercentage(100);
            // A 1.2 to 4 ratio gives the logo column about 23% of the width (1.2 / 5.2).
            header.setWidths(new float[]{1.2f, 4f});

            // The logo path comes from ruta_logo in logo.properties in the working directory. Any
            // failure, such as a missing file, a missing key or an unreadable image, adds a text
            // cell instead, so the two-column row is always complete and gets rendered.
            try {
                Properties props = new Properties();
                try (FileInputStream fis = new FileInputStream("logo.properties")) { props.load(fis); }
                Image logo = Image.getInstance(props.getProperty("ruta_logo"));
                logo.scaleToFit(85, 85);
                PdfPCell cellLogo = new PdfPCell(logo);
                cellLogo.setBorder(Rectangle.NO_BORDER);
                cellLogo.setVerticalAlignment(Element.ALIGN_MIDDLE);
                header.addCell(cellLogo);
            } catch (Exception e) { header.addCell(crearCeldaSinBorde("[LOGO]", fTitulo)); }

            // All company and period lines share one borderless cell, so they stack as paragraphs
            // beside the logo.
            PdfPCell infoCell = new PdfPCell();
            infoCell.setBorder(Rectangle.NO_BORDER);
            infoCell.addElement(new Paragraph(emp.nombre, fTitulo));
            infoCell.addElement(new Paragraph("RFC: " + emp.rfc + " | " + emp.direccion, fSub));
            infoCell.addElement(new Paragraph("Teléfono: " + emp.telefono + " | Generado por: " + usuarioActual, fSub));
            infoCell.addElement(new Paragraph("Periodo: " + fechaInicio + " al " + fechaFin, fSub));
            header.addCell(infoCell);
            documento.add(header);

            documento.add(new Paragraph("\n"));

            // --- SECCIONES DEL REPORTE ---
            agregarSeccionFinanciera(documento, "COBROS SERVICIOS DE INTERNET", tablaGral, "Pago Internet", 
                new String[]{"ID", "CLIENTE", "MONTO", "DESC.", "NETO"}, new float[]{1, 5, 2, 2, 2}, fCabeceraTabla, fCuerpo);
            
            // Each call scans the whole table for its own filter text, so section order here is
            // the order in the PDF regardless of row order in the table.
            agregarSeccionFinanciera(documento, "REPORTE DE VENTAS", tablaGral, "Venta", 
                new String[]{"ID", "DESCRIPCIÓN DE PRODUCTO/SERVICIO", "TOTAL"}, new float[]{1, 7, 2}, fCabeceraTabla, fCuerpo);

            agregarSeccionFinanciera(documento, "ENTRADAS ADICIONALES DE CAJA", tablaGral, "Ingreso Caja", 
                new String[]{"ID", "DESCRIPCIÓN / CONCEPTO", "MONTO"}, new float[]{1, 7, 2}, fCabeceraTabla, fCuerpo);

            agregarSeccionFinanciera(documento, "REPORTE DE EGRESOS / SALIDAS", tablaGral, "Egreso", 
                new String[]{"ID", "CONCEPTO DE SALIDA", "MONTO"}, new float[]{1, 7, 2}, fCabeceraTabla, fCuerpo);

            documento.add(new Paragraph("\n"));

            // --- TABLA DE RESUMEN FINAL ---
            PdfPTable resTable = new PdfPTable(2);
            // At 40% width and right-aligned, the summary sits under the amount columns.
            resTable.setWidthPercentage(40);
            resTable.setHorizontalAlignment(Element.ALIGN_RIGHT);

            agregarFilaFinanciera(resTable, "(+) Servicios de Internet:", lblPagos.getText(), fCuerpo, false);
            agregarFilaFinanciera(resTable, "(+) Ventas:", lblVentas.getText(), fCuerpo, false);
            agregarFilaFinanciera(resTable, "(+) Entradas de Caja:", lblIngresos.getText(), fCuerpo, false);
            agregarFilaFinanciera(resTable, "(-) Salidas / Egresos:", lblEgresos.getText(), fCuerpo, false);
            
            // An empty cell spanning both columns with only a bottom border draws the rule between
            // the four subtotals and the final balance.
            PdfPCell cLargo = new PdfPCell(new Phrase(" ")); 
            cLargo.setColspan(2); cLargo.setBorder(Rectangle.BOTTOM); cLargo.setBorderColor(COLOR_BORDE);
            resTable.addCell(cLargo);

            agregarFilaFinanciera(resTable, "SALDO FINAL NETO:", lblTotal.getText(), fMontoTotal, true);

            documento.add(resTable);
            // The document is closed before the viewer opens it, because the file is only complete
            // after close. On an error it is closed in the catch, which releases the stream.
            documento.close();
            Desktop.getDesktop().open(archivoDestino);

        } catch (Exception e) {
            e.printStackTrace();
            // If the failure came from opening the viewer, the document is already closed and
            // isOpen is false, so close is not called twice.
            if (documento.isOpen()) documento.close();
            new Mensajes().enviarInformacion("No se pudo generar o abrir el reporte PDF:\n" + e.getMessage());
        }
    }

    /**
     * Column 0 of the table holds the row type, column 2 the description, and columns 3 onward the
     * amounts. Each matching row adds five cells for "Pago Internet" and three otherwise, so
     * headers must have that many entries and widths one weight per header, or the rows shift.
     */
    private void agregarSeccionFinanciera(Document doc, String titulo, JTable tabla, String filtro, String[] headers, float[] widths, Font fHead, Font fBody) throws DocumentException {
        boolean dataExists = false;
        // A first pass only checks for a match so that no title or empty table is emitted for a
        // category with no rows.
        for(int i=0; i<tabla.getRowCount(); i++) {
            if(tabla.getValueAt(i, 0).toString().equals(filtro)) { dataExists = true; break; }
        }
        if(!dataExists) return;

        Paragraph pTitulo = new Paragraph(titulo, FontFactory.getFont(FontFactory.HELVETICA, 11, Font.BOLD, COLOR_PRIMARIO));
        pTitulo.setSpacingBefore(15); pTitulo.setSpacingAfter(8);
        doc.add(pTitulo);

        PdfPTable pTable = new PdfPTable(headers.length);
        pTable.setWidthPercentage(100);
        pTable.setWidths(widths);

        for (String h : headers) {
            PdfPCell cell = new PdfPCell(new Phrase(h, fHead));
            cell.setBackgroundColor(COLOR_PRIMARIO); 
            cell.setBorderColor(Color.WHITE); 
            cell.setPadding(6); 
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            pTable.addCell(cell);
        }

        // The ID column shows a running number within the section, not any identifier from the
        // table.
        int count = 1;
        for (int i = 0; i < tabla.getRowCount(); i++) {
            if (tabla.getValueAt(i, 0).toString().equals(filtro)) {
                // Numbering starts at 1, so rows 1, 3, 5 are white and rows 2, 4, 6 grey.
                Color colorFila = (count % 2 == 0) ? COLOR_GRIS_FONDO : Color.WHITE;
                pTable.addCell(crearCeldaFinanciera(String.valueOf(count++), fBody, colorFila, Element.ALIGN_CENTER));
                pTable.addCell(crearCeldaFinanciera(tabla.getValueAt(i, 2).toString(), fBody, colorFila, Element.ALIGN_LEFT));
                
                // Only internet payments carry amount, discount and net in columns 3 to 5. The
                // other types print column 3 alone.
                if(filtro.equals("Pago Internet")) {
                    pTable.addCell(crearCeldaFinanciera("$ " + tabla.getValueAt(i, 3).toString(), fBody, colorFila, Element.ALIGN_RIGHT));
                    pTable.addCell(crearCeldaFinanciera("$ " + tabla.getValueAt(i, 4).toString(), fBody, colorFila, Element.ALIGN_RIGHT));
                    pTable.addCell(crearCeldaFinanciera("$ " + tabla.getValueAt(i, 5).toString(), fBody, colorFila, Element.ALIGN_RIGHT));
                } else {
                    pTable.addCell(crearCeldaFinanciera("$ " + tabla.getValueAt(i, 3).toString(), fBody, colorFila, Element.ALIGN_RIGHT));
                }
            }
        }
        doc.add(pTable);
    }

    /**
     * Body cell with the border grey, 5-point padding and the given background and alignment, used
     * for every data row.
     */
    private PdfPCell crearCeldaFinanciera(String texto, Font f, Color bg, int align) {
        PdfPCell cell = new PdfPCell(new Phrase(texto, f));
        cell.setBackgroundColor(bg); 
        cell.setBorderColor(COLOR_BORDE); 
        cell.setPadding(5); 
        cell.setHorizontalAlignment(align);
        return cell;
    }

    /**
     * One label and value pair without borders. When destacar is set, both cells get the grey
     * background so the final balance stands out.
     */
    private void agregarFilaFinanciera(PdfPTable table, String t, String v, Font f, boolean destacar) {
        PdfPCell c1 = new PdfPCell(new Phrase(t, f)); c1.setBorder(Rectangle.NO_BORDER); c1.setPadding(4);
        PdfPCell c2 = new PdfPCell(new Phrase(v, f)); c2.setBorder(Rectangle.NO_BORDER); c2.setHorizontalAlignment(Element.ALIGN_RIGHT); c2.setPadding(4);
        if (destacar) { c1.setBackgroundColor(COLOR_GRIS_FONDO); c2.setBackgroundColor(COLOR_GRIS_FONDO); }
        table.addCell(c1); table.addCell(c2);
    }

    /**
     * Used only for the "[LOGO]" placeholder, so it blends into the borderless header.
     */
    private PdfPCell crearCeldaSinBorde(String txt, Font f) {
        PdfPCell c = new PdfPCell(new Phrase(txt, f));
        c.setBorder(Rectangle.NO_BORDER);
        return c;
    }
}
