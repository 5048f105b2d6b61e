/*
 * Prints a sales receipt straight to a thermal printer through Java 2D printing, without making a
 * document file. imprimirTicket runs on a new thread. It reads the printer settings, picks the
 * print service whose name matches or else the system default, and builds one tall, narrow page
 * from the configured width. It then hands a new instance to the PrinterJob. The constructor
 * derives font sizes, line gap and logo limit from that width and reads the currency and footer
 * text. print lays the receipt out from top to bottom by advancing a single y baseline, and its
 * helper methods share the width and margin that print sets first.
 */
package GARLERA;

import AUXILIARES.Mensajes;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.JOptionPane;

/**
 * TicketVentaManual — imprime tickets térmicos directamente (NO PDF).
 * - Muestra recibido y cambio.
 * - Formato fijo: nombre, cantidad x nombre / PU / importe / Total / Recibido / Cambio.
 */
public class TicketVentaManual implements Printable {

    /**
     * Each map needs "nombre", "cantidad" and "precio_unitario"; the last two must be Number
     * values, or print fails on the cast or unboxing for that row.
     */
    private final List<Map<String, Object>> productos;
    private final String nombreEmpresa, direccion, telefono, rfc, metodoPago;
    /**
     * total is the amount after discount; recibido at zero or below hides both the received and
     * change lines.
     */
    private final double total, descuento, recibido, cambio;
    private final Image logo;
    private final LocalDate fechaVenta;

    /**
     * Ratio of paper width to 165 points; every size below is derived from it.
     */
    private final double scale;
    private final int marginLeft;
    private final int lineGap;
    /**
     * Both fields are written at the start of each print call; the draw helpers read them, so they
     * are valid only inside print.
     */
    private int imageableWidth;
    private int currentMarginLeft;

    private final int baseFontSizeSmall, baseFontSize, baseFontSizeBold, baseFontSizeTitle;
    private final int maxLogoWidth;

    private final String moneda;
    private final String piePagina;

    public TicketVentaManual(
            ImpresoraTicket.PrinterConfig cfg,
            List<Map<String, Object>> productos,
            String nombreEmpresa, String direccion, String telefono, String rfc,
            double total, double descuento, double recibido, double cambio,
            String metodoPago, Image logo, LocalDate fechaVenta
    ) {
        this.productos = productos;
        this.nombreEmpresa = nombreEmpresa;
        this.direccion = direccion;
        this.telefono = telefono;
        this.rfc = rfc;
        this.total = total;
        this.descuento = descuento;
        this.recibido = recibido;
        this.cambio = cambio;
        this.metodoPago = metodoPago;
        this.logo = logo;
        this.fechaVenta = fechaVenta;

        // For example, a widthPoints of 330 gives scale 2.0, a base font of 16 and a line gap of
        // 20.
        this.scale = cfg.widthPoints / 165.0;
        this.marginLeft = 5;
        // Math.max keeps each size at its 165-point value on narrower paper, so text never
        // shrinks. At widthPoints 227 (scale ≈1.376) the sizes round to 10, 11, 12 and 14.
        this.baseFontSizeSmall = (int) Math.max(7, Math.round(7 * scale));
        this.baseFontSize = (int) Math.max(8, Math.round(8 * scale));
        this.baseFontSizeBold = (int) Math.max(9, Math.round(9 * scale));
        this.baseFontSizeTitle = (int) Math.max(10, Math.round(10 * scale));
        this.lineGap = (int) Math.max(10, Math.round(10 * scale));
        this.maxLogoWidth = (int) (cfg.widthPoints * 0.6);

        // Read fresh for each ticket. The trailing space makes amounts print as "MXN 12.50" when
        // no currency is configured.
        Properties rc = ImpresoraTicket.readOrCreateReciboConfig();
        this.moneda = rc.getProperty("moneda_recibo", "MXN") + " ";
        this.piePagina = rc.getProperty("pie_pagina", "¡Gracias por su compra!");
    }

    @Override
    public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {
        // The launcher's 3000-point-tall paper lets the whole ticket fit on page 0; any later
        // index ends the job.
        if (pageIndex > 0) return NO_SUCH_PAGE;
        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g2d.translate(pf.getImageableX(), pf.getImageableY());
        // Text starts at the margin, so the width laid out from there is the imageable width less
        // the margin; right-aligned text then ends at the imageable area's right edge.
        imageableWidth = (int) pf.getImageableWidth() - marginLeft;
        currentMarginLeft = marginLeft;
        // y is a text baseline, so starting below the title size leaves room for the first line's
        // ascent.
        int y = baseFontSizeTitle + 5;

        // Scales the logo to the width limit first, then caps its height. With paper 165 points
        // wide, the limit is 99. A 400×200 logo becomes 99×49, under the 60-point cap. A 100×300
        // logo would be 297 tall, so it is capped to 60 tall and 20 wide.
        if (logo != null) {
            int originalW = logo.getWidth(null);
            int originalH = logo.getHeight(null);
            int targetW = Math.min(maxLogoWidth, originalW);
            int maxH = (int) (60 * scale);
            double ratio = (double) targetW / originalW;
            int targetH = (int) (originalH * ratio);
            if (targetH > maxH) {
                targetH = maxH;
                targetW = (int) (originalW * ((double) maxH / originalH));
            }
            // Centres the image within the text width, starting from the margin.
            int x = currentMarginLeft + (imageableWidth - targetW) / 2;
            g2d.drawImage(logo, x, y, targetW, targetH, null);
            y += targetH + lineGap;
        }

        drawCentered(g2d, nombreEmpresa, y, Font.BOLD, baseFontSizeBold); y += lineGap;
        drawLeft(g2d, "Dirección: " + direccion, y, Font.PLAIN, baseFontSizeSmall); y += lineGap;
        drawLeft(g2d, "Tel: " + telefono + "  RFC: " + rfc, y, Font.PLAIN, baseFontSizeSmall); y += lineGap;
        // drawLine returns the next baseline, so y is reassigned rather than incremented.
        y = drawLine(g2d, y, '=');

        drawCentered(g2d, "NOTA DE VENTA", y, Font.BOLD, baseFontSizeTitle); y += lineGap;
        String fechaStr = fechaVenta.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        drawLeft(g2d, "Fecha: " + fechaStr, y, Font.PLAIN, baseFontSizeSmall); y += lineGap;
        drawLeft(g2d, "Método Pago: " + metodoPago, y, Font.PLAIN, baseFontSizeSmall); y += lineGap;
        y = drawLine(g2d, y, '-');

        // Encabezado tabla productos
        g2d.setFont(new Font("Monospaced", Font.BOLD, baseFontSizeSmall));
        // The header font is set just before this line, so the width measured for "IMPORTE"
        // matches the text as drawn; it ends at the right edge, above the amounts.
        g2d.drawString("CANT  PRODUCTO", currentMarginLeft, y);
        String impHeader = "IMPORTE";
        int impW = g2d.getFontMetrics().stringWidth(impHeader);
        g2d.drawString(impHeader, currentMarginLeft + imageableWidth - impW, y);
        y += lineGap;
        y = drawLine(g2d, y, '-');

        // Productos
        for (Map<String, Object> p : productos) {
            String nombre = String.valueOf(p.get("nombre"));
            int cantidad = ((Number) p.get("cantidad")).intValue();
            double precio = ((Number) p.get("precio_unitario")).doubleValue();
            // The line amount is computed here from price times quantity; it is not checked
            // against total.
            double importe = precio * cantidad;

            // Línea 1: Cantidad y nombre
            drawLeft(g2d, cantidad + " x " + nombre, y, Font.PLAIN, baseFontSize);
            y += lineGap;

            // Línea 2: PU (izq) e Importe (der)
            String precioUnitStr = String.format("(PU: $%.2f)", precio);
            String importeStr = "$" + String.format("%.2f", importe);

            g2d.setFont(new Font("Monospaced", Font.PLAIN, baseFontSizeSmall));
            // The unit price is indented 20 points under the name line; the amount is measured in
            // the same small font so it ends flush right.
            g2d.drawString(precioUnitStr, currentMarginLeft + 20, y);
            FontMetrics fm = g2d.getFontMetrics();
            int xRight = currentMarginLeft + imageableWidth - fm.stringWidth(importeStr);
            g2d.drawString(importeStr, xRight, y);
            y += lineGap;
        }

        y = drawLine(g2d, y, '-');

        // Totales
        y = drawKeyValue(g2d, "Subtotal:", moneda + String.format("%.2f", total + descuento), y);
        if (descuento > 0) {
            y = drawKeyValue(g2d, "Descuento:", "-" + moneda + String.format("%.2f", descuento), y);
        }
        g2d.setFont(new Font("Monospaced", Font.BOLD, baseFontSizeBold));
        y = drawKeyValue(g2d, "TOTAL:", moneda + String.format("%.2f", total), y);

        y += 5;

        // Recibido y cambio
        if (recibido > 0) {
            y = drawKeyValue(g2d, "Recibido:", moneda + String.format("%.2f", recibido), y);
            y = drawKeyValue(g2d, "Cambio:", moneda + String.format("%.2f", cambio), y);
        }

        y = drawLine(g2d, y, '-');

        // --- AGREGAR PIE DE PÁGINA ---
        y += 5;
        if (piePagina != null && !piePagina.isEmpty()) {
            // Manejamos saltos de línea simples si el usuario puso "\n" o enter
            String[] lineas = piePagina.replace("\\n", "\n").split("\n");
            for (String linea : lineas) {
                if (!linea.trim().isEmpty()) {
                    drawCentered(g2d, linea.trim(), y, Font.PLAIN, baseFontSizeSmall);
                    y += lineGap;
                }
            }
            y += 5;
        }

        // Firma final
        drawCentered(g2d, "Software Ejemplo © 2025", y, Font.PLAIN, 6);
        return PAGE_EXISTS;
    }

    // ---- Métodos de utilidad ----
    private void drawCentered(Graphics2D g2d, String text, int y, int style, int size) {
        // A null becomes empty, so nothing is drawn but the caller still advances y.
        if (text == null) text = "";
        g2d.setFont(new Font("Monospaced", style, size));
        FontMetrics fm = g2d.getFontMetrics();
        // Text wider than the layout width gets a negative offset and starts left of the margin.
        int x = currentMarginLeft + (imageableWidth - fm.stringWidth(text)) / 2;
        g2d.drawString(text, x, y);
    }

    private void drawLeft(Graphics2D g2d, String text, int y, int style, int size) {
        if (text == null) text = "";
        g2d.setFont(new Font("Monospaced", style, size));
        g2d.drawString(text, currentMarginLeft, y);
    }

    /**
     * Fills the width with as many copies of the character as fit. With width 157 and a 5-point
     * character, that is 31 copies. The returned baseline is one point tighter than a text line.
     */
    private int drawLine(Graphics2D g2d, int y, char c) {
        g2d.setFont(new Font("Monospaced", Font.PLAIN, baseFontSize));
        FontMetrics fm = g2d.getFontMetrics();
        int charW = fm.charWidth(c);
        // Skips drawing when the font reports zero width, which avoids a division by zero.
        if (charW > 0) {
            int chars = imageableWidth / charW;
            String linea = String.valueOf(c).repeat(Math.max(0, chars));
            g2d.drawString(linea, currentMarginLeft, y);
        }
        return y + (lineGap - 1);
    }

    /**
     * Draws the key at the left margin and the value flush right, then returns the baseline after
     * the value. When the key plus a 5-point gap would reach the value's start, the value drops
     * one line.
     */
    private int drawKeyValue(Graphics2D g2d, String k, String v, int y) {
        if (k == null) k = "";
        if (v == null) v = "";
        g2d.setFont(new Font("Monospaced", Font.PLAIN, baseFontSize));
        FontMetrics fm = g2d.getFontMetrics();
        g2d.drawString(k, currentMarginLeft, y);
        int vWidth = fm.stringWidth(v);
        int xRight = currentMarginLeft + imageableWidth - vWidth;
        if (fm.stringWidth(k) + 5 > xRight) {
            y += lineGap;
            xRight = currentMarginLeft + imageableWidth - vWidth;
        }
        g2d.drawString(v, xRight, y);
        return y + lineGap;
    }

    // ---- Lanzador de impresión asíncrona ----
    public static void imprimirTicket(
            List<Map<String, Object>> productos,
            String empresa, String direccion, String telefono, String rfc,
            double total, double descuento, double recibido, double cambio,
            String metodoPago, Image logo, LocalDate fechaVenta
    ) {

        // The lookup and spooling run off the caller's thread, so the call returns at once;
        // failures appear as a dialog and a stack trace.
        new Thread(() -> {
            try {
                ImpresoraTicket.PrinterConfig cfg = ImpresoraTicket.readOrCreatePrinterConfig();
                PrinterJob job = PrinterJob.getPrinterJob();
                boolean found = false;

                // Matches the saved name ignoring case, and the first match wins.
                if (cfg.printerName != null && !cfg.printerName.isBlank()) {
                    PrintService[] services = PrintServiceLookup.lookupPrintServices(null, null);
                    for (PrintService s : services) {
                        if (s.getName().equalsIgnoreCase(cfg.printerName)) {
                            job.setPrintService(s);
                            found = true;
                            break;
                        }
                    }
                }

                // Falls back to the system default; with none at all, it shows a message and
                // returns without printing.
                if (!found) {
                    PrintService defaultService = PrintServiceLookup.lookupDefaultPrintService();
                    if (defaultService == null) {
                        new Mensajes().enviarInformacion("No se encontró impresora.");
                        return;
                    }
                    job.setPrintService(defaultService);
                }

                PageFormat pf = job.defaultPage();
                Paper paper = new Paper();
                // The imageable area keeps a 1-point border, so print sees a width of widthPoints
                // minus 2.
                paper.setSize(cfg.widthPoints, 3000);
                paper.setImageableArea(1, 1, cfg.widthPoints - 2, 2998);
                pf.setPaper(paper);

                TicketVentaManual printable = new TicketVentaManual(cfg, productos,
                        empresa, direccion, telefono, rfc,
                        total, descuento, recibido, cambio,
                        metodoPago, logo, fechaVenta);

                job.setPrintable(printable, pf);
                // PrinterJob calls print for page 0 and then page 1; page 1 returns NO_SUCH_PAGE
                // and ends the job.
                job.print();

            } catch (Exception e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(null, "Error al imprimir ticket: " + e.getMessage());
            }
        }).start();
    }
}
