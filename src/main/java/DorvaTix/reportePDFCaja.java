/*
 * Builds a landscape PDF cash-closing report for one user over a date range, saves it under the
 * user's Documents folder and opens it. corteCajaMensualUsuario drives the whole run. It first
 * fills the shared fields tsIni, tsFin and idUser through formatoFechas and obtenerIdUsuario, then
 * asks for optional observations. It then runs a series of queries on one connection to collect
 * totals and detail rows for payments, manual sales, cash entries and expenses, and writes them as
 * four tables, a count line, a signed summary, the observations and a 3D pie chart from
 * crearGrafica3D. The inner HeaderFooterPageEvent adds a footer to each finished page and a faint
 * logo watermark when the logo file exists, while small static helpers build the styled cells the
 * tables share.
 */
package DorvaTix;

import AUXILIARES.Mensajes;

import MODELOS.modeloUsuarios;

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
import com.lowagie.text.pdf.PdfGState;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfWriter;

import dao.CorteCajaDAO;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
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
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.util.Rotation;

/**
 * tsIni, tsFin and idUser are overwritten by each report call, and every per-user query and the
 * file name read them, so one instance carries the state of one report at a time.
 */
public class reportePDFCaja {
  /**
   * Both hold 'yyyy-MM-dd HH:mm:ss' text; the queries bind them as strings and the subtitle parses
   * them back with that same pattern, so formatoFechas must keep this format or
   * LocalDateTime.parse throws.
   */
  private String tsIni, tsFin;
  /**
   * Set by obtenerIdUsuario and bound as the third parameter of every per-user query.
   */
  private int idUser;
  /**
   * Dark gray used both as the cobros header background and as the color of fuenteTitulo.
   */
  Color colorHeader = new Color(60, 60, 60);
  Color colorTextoHeader = Color.WHITE;
  /**
   * Background for even-numbered rows in the cobros and ventas tables; odd rows stay white.
   */
  Color colorFilaAlterna = new Color(245, 245, 245);
  /**
   * Used only for the chart heading above the pie chart.
   */
  Font fuenteTitulo = new Font(Font.HELVETICA, 14, Font.BOLD, colorHeader);
  /**
   * White bold text meant to sit on the dark colorHeader background of the cobros header row.
   */
  Font fuenteHeaderTabla = new Font(Font.HELVETICA, 10, Font.BOLD, colorTextoHeader);
  Font fuenteCelda      = new Font(Font.HELVETICA, 9, Font.NORMAL, Color.BLACK);
  /**
   * Marks the client name in cobros rows and the total in ventas rows.
   */
  Font fuenteCeldaBold      = new Font(Font.HELVETICA, 9, Font.BOLD, Color.BLACK);
    
  
/*Mentodo creado para generar le PDF del corte de caja mensual ordenado por usuario*/
  public void corteCajaMensualUsuario(Date dateInicio, Date dateFinal, String username, JComboBox comboUsuario) {
  // Formatear fechas a "2014-06-01 00:00:00" ... "2014-06-30 23:59:59"
  formatoFechas(dateInicio,dateFinal);
    
  // Obtener ID del usuario desde el JCombobox de usuarios
  obtenerIdUsuario(comboUsuario);
    
    // 2) Rutas para exportar corte a PDF
    String userHome = System.getProperty("user.home");
    // The name is built from both timestamps, and ':' is not allowed in Windows file names, so
    // colons become '-' and the space becomes '_'. 'yyyy-MM-dd HH:mm:ss' thus turns into
    // 'yyyy-MM-dd_HH-mm-ss' on each side of '_a_', and running the same range again replaces the
    // earlier file.
    String nombrePdfLimpio = ("Corte_Caja_" 
                            + tsIni + "_a_" 
                            + tsFin + ".pdf")
                            .replace(":", "-")  // Reemplaza ":" por "-"
                            .replace(" ", "_");

    // The folder sits under Documents in the user's home; mkdirs creates any missing levels and
    // returns false when the folder already exists, and its result is ignored.
    String carpeta = Paths.get(userHome, "Documents", "iWISP Comprobantes").toString();
    new File(carpeta).mkdirs();
    String rutaPdf = Paths.get(carpeta, nombrePdfLimpio).toString();
    // ─────────── Campo para observaciones del usuario
    JTextArea textArea = new JTextArea(5, 30);
    // Word wrap keeps long observations inside the fixed 400x120 scroll area instead of widening
    // it.
    textArea.setLineWrap(true);
    textArea.setWrapStyleWord(true);
    JScrollPane scrollPane = new JScrollPane(textArea);
    scrollPane.setPreferredSize(new Dimension(400, 120));
    // The dialog appears before any database work; cancelling or closing it does not abort the
    // report, it only leaves the observations empty.
    int option = JOptionPane.showConfirmDialog(
        null, scrollPane, "Observaciones del periodo (opcional):",
        JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE
    );
    String observaciones = (option == JOptionPane.OK_OPTION)
        ? textArea.getText().trim()
        : "";
  // Running totals and counts filled by the queries below; each stays 0 when its query returns no
  // row.
  double totPagos = 0, totVentasManual = 0, totEgresos = 0, totEntradasCaja = 0;
    int countPagos = 0, countVentas = 0;
    // Each list holds Object[] rows whose element order is read back by index in the table loops,
    // so the order in an add call and in its loop must change together.
    List<Object[]> listaPagos = new ArrayList<>();
    List<Object[]> listaVentas = new ArrayList<>();
    List<Object[]> listaEntradasCaja = new ArrayList<>();
    List<Object[]> listaEgresos = new ArrayList<>();
    
  // Any SQL, I/O or PDF exception from here on lands in the catch at the end, which shows a
  // generic error message and prints the stack trace.
  try {
    // 3) Obtener datos resumen
    new Conexion();
    // One connection serves every query and the PDF writing; it closes when this block ends, after
    // the file has been written and opened.
    try (Connection cn = Conexion.getConnection()) {
    // Detalle de egresos/salidas
    try (PreparedStatement ps = cn.prepareStatement("""
        SELECT descripcion, monto, metodo_pago, fecha_egreso
        FROM egresos
        WHERE fecha_egreso BETWEEN ? AND ?
          AND id_usuario = ?
        ORDER BY fecha_egreso
    """)) {
        // Every per-user query binds the same three parameters: start and end timestamps as text,
        // both inclusive through BETWEEN, and the user id.
        ps.setString(1, tsIni);
        ps.setString(2, tsFin);
        ps.setInt(3, idUser);
        try (ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                // Element order: description, amount, method as stored (not abbreviated), date;
                // the salidas table prints only the first three.
                listaEgresos.add(new Object[]{
                    rs.getString("descripcion"),
                    rs.getDouble("monto"),
                    rs.getString("metodo_pago"),
                    rs.getString("fecha_egreso")
                });
            }
        }
    }

    // A) Suma de pagos del usuario en el mes (TOTAL NETO: monto-descuento)
      try (PreparedStatement ps = cn.prepareStatement("""
        SELECT IFNULL(SUM(monto - IFNULL(descuento,0)),0)
        FROM pagos
        WHERE fecha_pago BETWEEN ? AND ?
          AND id_usuario = ?
      """)) {
          // IFNULL around SUM turns an empty range into 0; each payment counts monto minus its
          // discount, with a NULL discount taken as 0, so monto 500 with descuento 50 adds 450.
          ps.setString(1, tsIni);
          ps.setString(2, tsFin);
          ps.setInt(3, idUser);
          try (ResultSet rs = ps.executeQuery()) {
              if (rs.next()) totPagos = rs.getDouble(1);
          }
      }

        // A.1) Cantidad de pagos del usuario en el mes
        try (PreparedStatement ps = cn.prepareStatement("""
            SELECT COUNT(id)
            FROM pagos
            WHERE fecha_pago BETWEEN ? AND ?
              AND id_usuario = ?
        """)) {
            ps.setString(1, tsIni);
            ps.setString(2, tsFin);
            ps.setInt(3, idUser);
            try (ResultSet rs = ps.executeQuery()) {
                // Counts rows, not money; printed later as COBROS REALIZADOS.
                if (rs.next()) countPagos = rs.getInt(1);
            }
        }

      // B) Suma de egresos del usuario en el mes
      try (PreparedStatement ps = cn.prepareStatement("""
          SELECT IFNULL(SUM(monto),0)
          FROM egresos
          WHERE fecha_egreso BETWEEN ? AND ?
            AND id_usuario = ?
      """)) {
          ps.setString(1, tsIni);
          ps.setString(2, tsFin);
          ps.setInt(3, idUser);
          try (ResultSet rs = ps.executeQuery()) {
              // Uses the same filter as the expense detail query above, so this total agrees with
              // the rows listed under salidas.
              if (rs.next()) totEgresos = rs.getDouble(1);
          }
      }

        // C) Suma de ventas manuales y cantidad
        try (PreparedStatement ps = cn.prepareStatement("""
            SELECT IFNULL(SUM(total),0)
            FROM ventas_manual
            WHERE fecha_venta BETWEEN ? AND ?
              AND id_usuario = ?
        """)) {
            ps.setString(1, tsIni);
            ps.setString(2, tsFin);
            ps.setInt(3, idUser);
            try (ResultSet rs = ps.executeQuery()) {
                // Sums the stored total column, not cantidad times precio_unitario.
                if (rs.next()) totVentasManual = rs.getDouble(1);
            }
        }
        try (PreparedStatement ps = cn.prepareStatement("""
            SELECT COUNT(id)
            FROM ventas_manual
            WHERE fecha_venta BETWEEN ? AND ?
              AND id_usuario = ?
        """)) {
            ps.setString(1, tsIni);
            ps.setString(2, tsFin);
            ps.setInt(3, idUser);
            try (ResultSet rs = ps.executeQuery()) {
                // Printed later as VENTAS CERRADAS.
                if (rs.next()) countVentas = rs.getInt(1);
            }
        }

        // C.1) Suma de entradas de caja del usuario en el mes
      try (PreparedStatement ps = cn.prepareStatement("""
          SELECT IFNULL(SUM(monto),0)
          FROM entradas_caja
          WHERE fecha_entrada BETWEEN ? AND ?
            AND id_usuario = ?
      """)) {
          ps.setString(1, tsIni);
          ps.setString(2, tsFin);
          ps.setInt(3, idUser);
          try (ResultSet rs = ps.executeQuery()) {
              // Added to income in the summary alongside payments and manual sales.
              if (rs.next()) totEntradasCaja = rs.getDouble(1);
          }
      }
              
      int totalDescuentos = 0;
        double sumaDescuentos = 0.0;
        try (PreparedStatement ps = cn.prepareStatement("""
            SELECT COUNT(*)
            FROM pagos
            WHERE fecha_pago BETWEEN ? AND ?
              AND IFNULL(descuento,0) > 0
        """)) {
            ps.setString(1, tsIni);
            ps.setString(2, tsFin);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) totalDescuentos = rs.getInt(1);
            }
        }
        try (PreparedStatement ps = cn.prepareStatement("""
            SELECT IFNULL(SUM(descuento),0)
            FROM pagos
            WHERE fecha_pago BETWEEN ? AND ?
              AND IFNULL(descuento,0) > 0
        """)) {
            ps.setString(1, tsIni);
            ps.setString(2, tsFin);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) sumaDescuentos = rs.getDouble(1);
            }
        }

      // recolectar los adeudos
        List<Object[]> listaAdeudos = new ArrayList<>();
        String sqlAdeudos = """
            SELECT
                c.id,
                c.nombre,
                COALESCE(DATE_FORMAT(p1.fecha_pago, '%d/%m/%Y'), 'Sin registro') AS ultimo_pago,
                COALESCE(DATE_FORMAT(p1.proximo_pago, '%d/%m/%Y'), 'Sin registros') AS proximo_pago,
                CASE
                    WHEN p1.proximo_pago IS NULL OR p1.proximo_pago >= CURDATE()
                        THEN 0
                    ELSE CEIL(DATEDIFF(CURDATE(), p1.proximo_pago) / 30)
                END AS meses_adeudados,
                CASE
                    WHEN p1.proximo_pago IS NULL OR p1.proximo_pago >= CURDATE()
                        THEN 0
                    ELSE (
                        CEIL(DATEDIFF(CURDATE(), p1.proximo_pago) / 30)
                        * (COALESCE(pp.precio,0) + COALESCE(sp.precio,0))
                    )
                END AS total_adeudado
            FROM clientes c
            LEFT JOIN (
                SELECT id_cliente, MAX(fecha_pago) AS fecha_pago, MAX(proximo_pago) AS proximo_pago
                FROM pagos
                GROUP BY id_cliente
            ) p1 ON p1.id_cliente = c.id
            LEFT JOIN paquetes pp ON c.id_paquete = pp.id
            LEFT JOIN serviciosplataforma sp ON c.id_servicio_plataforma = sp.idPlataformas
            HAVING meses_adeudados >= 1
            ORDER BY total_adeudado DESC
        """;
        try (PreparedStatement ps = cn.prepareStatement(sqlAdeudos);
                 ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    listaAdeudos.add(new Object[]{
                        rs.getInt("id"),
                        rs.getString("nombre"),
                        rs.getString("ultimo_pago"),
                        rs.getString("proximo_pago"),
                        rs.getInt("meses_adeudados"),
                        rs.getDouble("total_adeudado")
                    });
                }
          }

      // 4) Detalle de pagos (neto y descuento)
        try (PreparedStatement ps = cn.prepareStatement("""
            SELECT c.id AS id_cliente, c.nombre AS nombre_cliente,
                   p.monto AS monto_bruto, IFNULL(p.descuento,0) AS descuento,
                   (p.monto - IFNULL(p.descuento,0)) AS monto_neto,
                   p.metodo_pago, paq.nombre AS nombre_paquete
            FROM pagos p
            JOIN clientes c ON p.id_cliente = c.id
            LEFT JOIN paquetes paq ON c.id_paquete = paq.id
            WHERE p.fecha_pago BETWEEN ? AND ?
              AND p.id_usuario = ?
            ORDER BY p.fecha_pago
        """)) {
            // Unlike the totals query, this one inner-joins clientes, so a payment whose
            // id_cliente matches no client still counts in totPagos but gets no table row; the
            // package name comes from a LEFT JOIN and may be null.
            ps.setString(1, tsIni);
            ps.setString(2, tsFin);
            ps.setInt(3, idUser);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    // Guardar abreviatura en vez de completo
                    String metodo = rs.getString("metodo_pago");
                    // Case-insensitive mapping identical to abrevFP: efectivo to EFE,
                    // transferencia to TRSF, tarjeta to TJ, any other text upper-cased and NULL to
                    // an empty string; 'Depósito' would become 'DEPÓSITO'.
                    String abrev = metodo == null ? "" : switch (metodo.toLowerCase()) {
                        case "efectivo" -> "EFE";
                        case "transferencia" -> "TRSF";
                        case "tarjeta" -> "TJ";
                        default -> metodo.toUpperCase();
                    };
                    // Element order: client id, client name, package name, net amount, discount,
                    // abbreviated method; the cobros loop reads them as r[0] through r[5].
                    listaPagos.add(new Object[]{
                        rs.getInt("id_cliente"),
                        rs.getString("nombre_cliente"),
                        rs.getString("nombre_paquete"),
                        rs.getDouble("monto_neto"),         // NETO
                        rs.getDouble("descuento"),          // DESCUENTO
                        abrev
                    });
                }
            }
        }

        try (PreparedStatement ps = cn.prepareStatement("""
            SELECT nombre, cantidad, precio_unitario, total, metodo_pago
            FROM ventas_manual
            WHERE fecha_venta BETWEEN ? AND ?
              AND id_usuario = ?
            ORDER BY fecha_venta
        """)) {
            ps.setString(1, tsIni);
            ps.setString(2, tsFin);
            ps.setInt(3, idUser);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    // Uses the shared helper for the same abbreviation the inline switches
                    // produce.
                    String fp = abrevFP(rs.getString("metodo_pago"));
                    // The product name is stored first but printed in the third column; the ventas
                    // loop reads r[1] before r[0].
                    listaVentas.add(new Object[]{
                        rs.getString("nombre"),        // Producto
                        rs.getInt("cantidad"),         // Cantidad
                        rs.getDouble("precio_unitario"), // Precio unitario
                        rs.getDouble("total"),         // Total
                        fp
                    });
                }
            }
        }
        
        // E) Detalle de entradas de caja
      try (PreparedStatement ps = cn.prepareStatement("""
          SELECT descripcion, monto, metodo_pago, referencia, responsable
          FROM entradas_caja
          WHERE fecha_entrada BETWEEN ? AND ?
            AND id_usuario = ?
          ORDER BY fecha_entrada
      """)) {
          ps.setString(1, tsIni);
          ps.setString(2, tsFin);
          ps.setInt(3, idUser);
          try (ResultSet rs = ps.executeQuery()) {
              while (rs.next()) {
                  // Guardar abreviatura en vez de completo
                  String metodo = rs.getString("metodo_pago");
                  String abrev = metodo == null ? "" : switch (metodo.toLowerCase()) {
                      case "efectivo" -> "EFE";
                      case "transferencia" -> "TRSF";
                      case "tarjeta" -> "TJ";
                      default -> metodo.toUpperCase();
                  };
                  // Element order: description, amount, abbreviated method, responsible person;
                  // referencia is selected but not stored.
                  listaEntradasCaja.add(new Object[]{
                      rs.getString("descripcion"),
                      rs.getDouble("monto"),
                      abrev,
                      rs.getString("responsable")
                  });
              }
          }
      }
  // 1. Pagos digitales (Transferencia/Tarjeta)
             double digitalPagos = 0.0;
             // Sums only payments whose stored method is one of the two listed names, net of
             // discount exactly as totPagos is.
             try (PreparedStatement ps = cn.prepareStatement("""
                 SELECT IFNULL(SUM(monto - IFNULL(descuento,0)),0)
                 FROM pagos
                 WHERE fecha_pago BETWEEN ? AND ?
                   AND id_usuario = ?
                   AND metodo_pago IN ('Transferencia','Tarjeta')
             """)) {
                 ps.setString(1, tsIni);
                 ps.setString(2, tsFin);
                 ps.setInt(3, idUser);
                 try (ResultSet rs = ps.executeQuery()) {
                     if (rs.next()) digitalPagos = rs.getDouble(1);
                 }
             }
             // 2. Ventas manuales digitales
             double digitalVentas = 0.0;
             try (PreparedStatement ps = cn.prepareStatement("""
                 SELECT IFNULL(SUM(total),0)
                 FROM ventas_manual
                 WHERE fecha_venta BETWEEN ? AND ?
                 AND id_usuario = ?
                   AND metodo_pago IN ('Transferencia','Tarjeta')
             """)) {
                 ps.setString(1, tsIni);
                 ps.setString(2, tsFin);
                 ps.setInt(3, idUser);
                 try (ResultSet rs = ps.executeQuery()) {
                     if (rs.next()) digitalVentas = rs.getDouble(1);
                 }
             } catch (SQLException ignore) {
               digitalVentas = 0.0;
             }
             // 3. Entradas de caja digitales
             double digitalEntradas = 0.0;
             try (PreparedStatement ps = cn.prepareStatement("""
                 SELECT IFNULL(SUM(monto),0)
                 FROM entradas_caja
                 WHERE fecha_entrada BETWEEN ? AND ?
                 AND id_usuario = ?
                   AND metodo_pago IN ('Transferencia','Tarjeta')
             """)) {
                 ps.setString(1, tsIni);
                 ps.setString(2, tsFin);
                 ps.setInt(3, idUser);
                 try (ResultSet rs = ps.executeQuery()) {
                     if (rs.next()) digitalEntradas = rs.getDouble(1);
                 }
             }
             double totalPagosDigitales = digitalPagos + digitalVentas + digitalEntradas;

    // 5) Totales resumen
    double saldoAnterior = 0.0;
    // 2. Formateador para montos estilo 2,023.68
    DecimalFormat df = new DecimalFormat("#,##0.00");
    // saldoAnterior is fixed at 0 here, so total income is payments plus manual sales plus cash
    // entries; for example 1,000 + 250 + 100 gives 1,350.
    double totalIngresosReal = saldoAnterior + totPagos + totVentasManual + totEntradasCaja;
    // Final balance can be negative. The summary then prints it with its own minus sign, as in
    // "-150.00", and with a leading "+" otherwise.
    double saldoFinalCalculado = totalIngresosReal - totEgresos;

    // Efectivo en caja (sin pagos digitales)
    double efectivoCaja = Math.max(0.0, saldoFinalCalculado - totalPagosDigitales);

        // These empty defaults apply only when datosEmpresa has no row; a row with NULL columns
        // gives null values, which print as 'null' in the header.
        String nombreWisp = "";
        String direccionWisp = "";
        String telefonoWisp = "";
        String rfcWisp = "";
        // 1) Obtener datos de la empresa
        try (PreparedStatement ps = cn.prepareStatement("SELECT * FROM datosEmpresa LIMIT 1");
             ResultSet rs = ps.executeQuery()) {
            // Only the first row is read; the column names must exist exactly as written, since
            // getString throws on an unknown column and the report then fails.
            if (rs.next()) {
                nombreWisp = rs.getString("nombreWisp");
                direccionWisp = rs.getString("direccion");
                telefonoWisp = rs.getString("telefono");
                rfcWisp = rs.getString("rfc");
            }
        }

        // ─────────── Obtener la ruta del logo desde logo.properties ───────────
        String rutaLogo = null;
        // A missing or unreadable properties file is only logged; rutaLogo then stays null, as it
        // also does when the ruta_logo key is absent, and both the header logo and the watermark
        // are left out.
        try {
            Properties props = new Properties();
            // The relative path is resolved against the process working directory.
            try (FileInputStream fis = new FileInputStream("logo.properties")) {
                props.load(fis);
            }
            rutaLogo = props.getProperty("ruta_logo");
        } catch (IOException e) {
            System.out.println("No se pudo cargar el logo: " + e.getMessage());
            // Continúa, el logo quedará en blanco
        }

        // 2) Crear documento A4 horizontal
        Document doc = new Document(PageSize.A4.rotate(), 36, 36, 45, 45);
        // A4 rotated is 842 by 595 points with margins left 36, right 36, top 45, bottom 45;
        // FileOutputStream creates or truncates the target, and the writer calls the page event's
        // onEndPage as each page is finished.
        PdfWriter writer = PdfWriter.getInstance(doc, new FileOutputStream(rutaPdf));
        writer.setPageEvent(new HeaderFooterPageEvent(rutaLogo));
        doc.open();

        // 3) Encabezado: logo + datos empresa + datos reporte
        PdfPTable header = new PdfPTable(3);
        // Relative widths 2:5:3 give the logo 20%, the company block 50% and the report title 30%
        // of the full width.
        header.setWidths(new float[]{2f, 5f, 3f});
        header.setWidthPercentage(100);

        // Logo (izquierda)
        if (rutaLogo != null && new File(rutaLogo).exists()) {
            // scaleToFit keeps the aspect ratio within 100x100 points, so a 400x200 image becomes
            // 100x50.
            Image logo = Image.getInstance(rutaLogo);
            logo.scaleToFit(100, 100);
            PdfPCell cLogo = new PdfPCell(logo);
            cLogo.setBorder(Rectangle.NO_BORDER);
            cLogo.setVerticalAlignment(Element.ALIGN_MIDDLE);
            header.addCell(cLogo);
        } else {
            // The empty cell keeps the three-column row complete when no logo is available;
            // without it the company and title cells would shift one column left.
            header.addCell(createBorderlessCell("", Element.ALIGN_CENTER));
        }

        // Empresa (centro)
        String infoEmpresa = nombreWisp + "\n" +
                             rfcWisp + "\n" +
                             direccionWisp + "\n" +
                             "Tel: " + telefonoWisp;
        // Four lines: name, rfc value, address and phone, each taken from datosEmpresa.
        PdfPCell cInfo = new PdfPCell(new Phrase(infoEmpresa, new Font(Font.HELVETICA, 10, Font.BOLD)));
        cInfo.setBorder(Rectangle.NO_BORDER);
        cInfo.setVerticalAlignment(Element.ALIGN_MIDDLE);
        header.addCell(cInfo);

        // Datos reporte (derecha)
        PdfPCell cReporte = new PdfPCell(new Phrase(
            "REPORTE DE CAJA\n" + username, new Font(Font.HELVETICA, 12, Font.BOLD, new Color(0, 51, 102))
        ));
        cReporte.setBorder(Rectangle.NO_BORDER);
        cReporte.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cReporte.setVerticalAlignment(Element.ALIGN_MIDDLE);
        header.addCell(cReporte);

        doc.add(header);
        doc.add(new Paragraph(" ")); // Línea en blanco

        // ─── Formatear tsIni/tsFin a texto legible ──────────
        DateTimeFormatter formatoEntrada = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        // The timestamps are parsed back with the pattern formatoFechas produced, and only their
        // date part is shown.
        LocalDateTime ldtIni = LocalDateTime.parse(tsIni, formatoEntrada);
        LocalDateTime ldtFin = LocalDateTime.parse(tsFin, formatoEntrada);
        LocalDate fechaInicio = ldtIni.toLocalDate();
            LocalDate fechaFin    = ldtFin.toLocalDate();
            // The es-MX locale gives the full Spanish month name, with a four-digit year at the
            // end.
            DateTimeFormatter formatoEspanol = DateTimeFormatter
            .ofPattern("d 'de' MMMM 'de' uuuu", new Locale("es", "MX"));
        Paragraph sub = new Paragraph(
          "Del " + fechaInicio.format(formatoEspanol)
                + " al " + fechaFin.format(formatoEspanol),
          FontFactory.getFont(FontFactory.HELVETICA_BOLD, 12)
        );
        sub.setAlignment(Element.ALIGN_CENTER);
        doc.add(sub);

        // Usuario
        doc.add(new Paragraph("Usuario: " + username,
              FontFactory.getFont(FontFactory.HELVETICA, 10)));
        doc.add(Chunk.NEWLINE);

        doc.add(new Paragraph("COBROS SERVICIOS DE INTERNET", FontFactory.getFont(FontFactory.HELVETICA_BOLD, 12)));
        doc.add(Chunk.NEWLINE);


        // The relative widths sum to 20.5, so Cliente gets 7/20.5, about 34% of the width, and NP
        // 0.8/20.5, about 4%.
        PdfPTable tablaCobros = new PdfPTable(new float[]{0.8f, 1.2f, 7, 4, 2.5f, 2.5f, 2.5f}); // 7 columnas
            tablaCobros.setWidthPercentage(100);
            tablaCobros.setSpacingBefore(10);

            // Estilos de Headers
            String[] hc = {"NP", "ID", "Cliente", "Paquete / Plan", "Neto", "Descuento", "Método"};
            // Each header label becomes a dark, borderless, padded cell, forming the first row of
            // seven cells.
            for (String h : hc) {
                PdfPCell c = new PdfPCell(new Phrase(h, fuenteHeaderTabla));
                c.setBackgroundColor(colorHeader);
                c.setPadding(8);
                c.setHorizontalAlignment(Element.ALIGN_CENTER);
                c.setBorder(Rectangle.NO_BORDER);
                tablaCobros.addCell(c);
            }
        // np both numbers the rows and picks the stripe: the color is chosen before np++ runs, so
        // row 1 is white, row 2 gray and row 3 white again.
        int np = 1;
        for (Object[] r : listaPagos) {
            Color bg = (np % 2 == 0) ? colorFilaAlterna : Color.WHITE;

            tablaCobros.addCell(estiloCelda(String.valueOf(np++), Element.ALIGN_CENTER, bg, fuenteCelda)); // NP
            tablaCobros.addCell(estiloCelda(String.valueOf(r[0]), Element.ALIGN_CENTER, bg, fuenteCelda)); // ID
            tablaCobros.addCell(estiloCelda((String)r[1], Element.ALIGN_LEFT, bg, fuenteCeldaBold));   // Cliente (En negrita)
            tablaCobros.addCell(estiloCelda((String)r[2], Element.ALIGN_LEFT, bg, fuenteCelda));       // Paquete
            // r[3] is the net amount after discount; 450.0 prints as '$ 450.00'.
            tablaCobros.addCell(estiloCelda("$ " + String.format("%.2f", r[3]), Element.ALIGN_RIGHT, bg, fuenteCelda)); // Neto
            // The minus sign is literal text, so a zero discount still prints as '-$ 0.00' in red.
            tablaCobros.addCell(estiloCelda("-$ " + String.format("%.2f", r[4]), Element.ALIGN_RIGHT, bg, new Font(Font.HELVETICA,9,Font.NORMAL, Color.RED))); // Descuento
            tablaCobros.addCell(estiloCelda((String)r[5], Element.ALIGN_CENTER, bg, fuenteCelda)); // Método
        }
        doc.add(tablaCobros);
        doc.add(Chunk.NEWLINE);
        
        doc.add(new Paragraph("REPORTE DE VENTAS",
          FontFactory.getFont(FontFactory.HELVETICA_BOLD, 12)));
        doc.add(Chunk.NEWLINE);

         // Columnas ajustadas: NP, Cantidad, Descripcion, Unitario, Total, FP
            PdfPTable tablaVentas = new PdfPTable(new float[]{1f, 2f, 10f, 3f, 3f, 2f});
            tablaVentas.setWidthPercentage(100);
            tablaVentas.setSpacingBefore(10);

            String[] hv = {"NP", "Cant", "Descripción del Producto", "Unitario", "Total", "FP"};
            for (String h : hv) {
                // This header uses light gray with black bold text, unlike the dark cobros header.
                PdfPCell c = new PdfPCell(new Phrase(h, FontFactory.getFont(FontFactory.HELVETICA_BOLD, 9)));
                c.setBackgroundColor(Color.LIGHT_GRAY);
                c.setHorizontalAlignment(Element.ALIGN_CENTER);
                c.setBorder(Rectangle.NO_BORDER);
                tablaVentas.addCell(c);
            }
        // npv restarts numbering at 1 and drives the same odd-white, even-gray striping as the
        // cobros table.
        int npv = 1;
        for (Object[] r : listaVentas) {
            Color bg = (npv % 2 == 0) ? colorFilaAlterna : Color.WHITE;

            tablaVentas.addCell(estiloCelda(String.valueOf(npv++), Element.ALIGN_CENTER, bg, fuenteCelda)); // NP
            tablaVentas.addCell(estiloCelda(String.valueOf(r[1]), Element.ALIGN_CENTER, bg, fuenteCelda)); // Cantidad (Col 2)
            tablaVentas.addCell(estiloCelda((String)r[0], Element.ALIGN_LEFT, bg, fuenteCelda));           // Descripción (Col 3)
            tablaVentas.addCell(estiloCelda("$ " + String.format("%.2f", r[2]), Element.ALIGN_RIGHT, bg, fuenteCelda)); // Unitario (Col 4)
            // The row total is bold so it stands out from the unit price next to it.
            tablaVentas.addCell(estiloCelda("$ " + String.format("%.2f", r[3]), Element.ALIGN_RIGHT, bg, fuenteCeldaBold)); // Total (Col 5)
            tablaVentas.addCell(estiloCelda((String)r[4], Element.ALIGN_CENTER, bg, fuenteCelda)); // Método (Col 6)
        }
        doc.add(tablaVentas);
        doc.add(Chunk.NEWLINE);

doc.add(new Paragraph("ENTRADAS DE CAJA", FontFactory.getFont(FontFactory.HELVETICA_BOLD, 12)));
        doc.add(Chunk.NEWLINE);

        // Columnas: NP, DESCRIPCION, MONTO, FP, RESPONSABLE
        PdfPTable tablaEntradas = new PdfPTable(new float[]{1f, 5f, 2f, 1f, 3f}); // NP, DESCRIPCIÓN, MONTO, FP, RESP
        tablaEntradas.setWidthPercentage(100);
        tablaEntradas.getDefaultCell().setBorder(Rectangle.NO_BORDER);

        // HEADER limpio
        String[] he = {"NP", "DESCRIPCION", "MONTO", "FP", "RESPONSABLE"};
        for (String h : he) {
            PdfPCell c = new PdfPCell(new Phrase(h, FontFactory.getFont(FontFactory.HELVETICA_BOLD, 9)));
            c.setBackgroundColor(Color.LIGHT_GRAY);
            c.setHorizontalAlignment(Element.ALIGN_CENTER);
            c.setBorder(Rectangle.NO_BORDER);
            tablaEntradas.addCell(c);
        }
        // Entradas and salidas rows use plain 9 pt borderless cells with no striping, and their
        // amounts print without the '$' prefix.
        int npe = 1;
        for (Object[] r : listaEntradasCaja) {
            tablaEntradas.addCell(createBorderlessCell(String.valueOf(npe++), Element.ALIGN_CENTER)); // NP
            tablaEntradas.addCell(createBorderlessCell((String)r[0], Element.ALIGN_LEFT)); // DESCRIPCION
            // r[1] is the Double amount, so 125.5 prints as '125.50'.
            tablaEntradas.addCell(createBorderlessCell(String.format("%.2f", r[1]), Element.ALIGN_RIGHT)); // MONTO
            tablaEntradas.addCell(createBorderlessCell((String)r[2], Element.ALIGN_CENTER)); // FP (abreviatura)
            tablaEntradas.addCell(createBorderlessCell((String)r[3], Element.ALIGN_LEFT)); // RESPONSABLE
        } 
        doc.add(tablaEntradas);
        doc.add(Chunk.NEWLINE);

// 6. REPORTE DE EGRESOS/SALIDAS
doc.add(new Paragraph("REPORTE DE SALIDAS", FontFactory.getFont(FontFactory.HELVETICA_BOLD, 12)));
doc.add(Chunk.NEWLINE);

// Tabla: NP, DESCRIPCION, MONTO, FP (sin fecha)
PdfPTable tablaEgresos = new PdfPTable(new float[]{1f, 5f, 2f, 1f}); // NP, DESCRIPCIÓN, MONTO, FP
tablaEgresos.setWidthPercentage(100);
tablaEgresos.getDefaultCell().setBorder(Rectangle.NO_BORDER);

// HEADER (sin fecha)
String[] hegr = {"NP", "DESCRIPCION", "MONTO", "FP"};
for (String h : hegr) {
    PdfPCell c = new PdfPCell(new Phrase(h, FontFactory.getFont(FontFactory.HELVETICA_BOLD, 9)));
    c.setBackgroundColor(Color.LIGHT_GRAY);
    c.setHorizontalAlignment(Element.ALIGN_CENTER);
    c.setBorder(Rectangle.NO_BORDER);
    tablaEgresos.addCell(c);
}

// npe2 numbers the salidas rows from 1, independently of the entradas counter.
int npe2 = 1;
for (Object[] r : listaEgresos) {
    tablaEgresos.addCell(createBorderlessCell(String.valueOf(npe2++), Element.ALIGN_CENTER)); // NP
    tablaEgresos.addCell(createBorderlessCell((String)r[0], Element.ALIGN_LEFT)); // DESCRIPCION
    tablaEgresos.addCell(createBorderlessCell(String.format("%.2f", r[1]), Element.ALIGN_RIGHT)); // MONTO
    // r[2] is the method text as stored, not abbreviated as in the other three tables.
    tablaEgresos.addCell(createBorderlessCell((String)r[2], Element.ALIGN_CENTER)); // FP
}
doc.add(tablaEgresos);
doc.add(Chunk.NEWLINE);

// Conteos de cobros y ventas
Paragraph conteos = new Paragraph(
    "COBROS REALIZADOS " + countPagos + "    VENTAS CERRADAS " + countVentas,
    FontFactory.getFont(FontFactory.HELVETICA_BOLD, 10)
);
// The counts come from the COUNT queries, not from the sizes of the detail lists.
conteos.setAlignment(Element.ALIGN_CENTER);
doc.add(conteos);
doc.add(Chunk.NEWLINE);

// === RESUMEN FINAL ===
doc.add(new Paragraph("RESUMEN FINAL POR USUARIO: " + username, FontFactory.getFont(FontFactory.HELVETICA_BOLD, 12)));
doc.add(Chunk.NEWLINE);

// Two columns, label then signed value; each total adds one pair of cells, and the separator fills
// a row on its own.
PdfPTable tablaResumen = new PdfPTable(2);
        tablaResumen.setWidthPercentage(60);
        tablaResumen.setHorizontalAlignment(Element.ALIGN_CENTER);

        // Filas de ingresos
        tablaResumen.addCell(createResumenCell("SERVICIOS DE INTERNET", Element.ALIGN_LEFT));
        // Income lines always get a leading '+'; the DecimalFormat groups thousands and keeps two
        // decimals, so 1234.5 becomes '+1,234.50'.
        tablaResumen.addCell(createResumenCell("+" + df.format(totPagos), Element.ALIGN_RIGHT));
        tablaResumen.addCell(createResumenCell("VENTAS REGISTRADAS", Element.ALIGN_LEFT));
        tablaResumen.addCell(createResumenCell("+" + df.format(totVentasManual), Element.ALIGN_RIGHT));
        tablaResumen.addCell(createResumenCell("ENTRADAS DE CAJA", Element.ALIGN_LEFT));
        tablaResumen.addCell(createResumenCell("+" + df.format(totEntradasCaja), Element.ALIGN_RIGHT));
        // createSeparador spans both columns, so it fills a whole row and the label/value pairs
        // after it stay aligned.
        tablaResumen.addCell(createSeparador());
        tablaResumen.addCell(createResumenCellDestacado("TOTAL INGRESOS", Element.ALIGN_LEFT));
        tablaResumen.addCell(createResumenCellDestacado("+" + df.format(totalIngresosReal), Element.ALIGN_RIGHT));
        tablaResumen.addCell(createResumenCell("TOTAL SALIDAS", Element.ALIGN_LEFT));
        // Expenses print with a literal '-' in front of their positive total.
        tablaResumen.addCell(createResumenCell("-" + df.format(totEgresos), Element.ALIGN_RIGHT));
        tablaResumen.addCell(createResumenCellDestacado("SALDO FINAL", Element.ALIGN_LEFT));
        // With the figures above, 1,350 income minus 400 salidas gives '+950.00'.
        tablaResumen.addCell(createResumenCellDestacado((saldoFinalCalculado < 0 ? "" : "+") + df.format(saldoFinalCalculado), Element.ALIGN_RIGHT));
        doc.add(tablaResumen);
        doc.add(Chunk.NEWLINE);
        
        // OBSERVACIONES DEL PERIODO
        doc.add(new Paragraph("OBSERVACIONES:", FontFactory.getFont(FontFactory.HELVETICA_BOLD, 10)));
        // Empty when the dialog was cancelled or left blank; the OBSERVACIONES heading still
        // prints.
        doc.add(new Paragraph(observaciones, FontFactory.getFont(FontFactory.HELVETICA, 9)));
        
        // All four totals go to the chart, so expenses show as one more slice beside the income
        // sources rather than being subtracted.
        Image grafica3D = crearGrafica3D(totPagos, totVentasManual, totEntradasCaja, totEgresos);
        if (grafica3D != null) {
            // The chart is rendered at 600x350 pixels, and fitting it into 480x280 scales both
            // sides by 0.8, keeping the ratio.
            grafica3D.scaleToFit(480, 280); // Ajustar tamaño al hoja landscape
            grafica3D.setAlignment(Element.ALIGN_CENTER);
            doc.add(new Paragraph(" "));
            Paragraph titGraf = new Paragraph("DISTRIBUCIÓN FINANCIERA DEL PERIODO", fuenteTitulo);
            titGraf.setAlignment(Element.ALIGN_CENTER);
            doc.add(titGraf);
            doc.add(new Paragraph(" "));
            doc.add(grafica3D);
        }
        // close finishes the last page, so onEndPage also runs for it, and completes the file
        // before it is opened.
        doc.close();
              new Mensajes().enviarInformacion("Corte de caja (periodo) generado: \n "+rutaPdf); 
              // Desktop.open hands the file to the system's default PDF viewer; if that throws,
              // the outer catch shows the error message even though the file is already complete.
              Desktop.getDesktop().open(new File(rutaPdf));
    }
    } catch (Exception ex) {
            new Mensajes().enviarInformacion("Error al generar corte de caja!"); 
           ex.printStackTrace();
    }
  }
  
  
    private static PdfPCell celdaResumen(String texto, boolean bold) {
  Font font = bold
            ? FontFactory.getFont(FontFactory.HELVETICA_BOLD, 10)
            : FontFactory.getFont(FontFactory.HELVETICA, 9);
  PdfPCell cell = new PdfPCell(new Phrase(texto, font));
  cell.setColspan(2);
  cell.setBorder(Rectangle.NO_BORDER);
  cell.setHorizontalAlignment(Element.ALIGN_LEFT);
  return cell;
  }

    private static Image crearGraficaPie(double totPagos, double totVentas, double totEntradas, double totEgresos) {
    try {
        DefaultPieDataset dataset = new DefaultPieDataset();
        dataset.setValue("Servicios Internet", totPagos);
        dataset.setValue("Ventas", totVentas);
        dataset.setValue("Entradas Caja", totEntradas);
        dataset.setValue("Egresos", totEgresos);

        JFreeChart chart = ChartFactory.createPieChart(
            "Distribución de Ingresos/Salidas", dataset, true, true, false);

        // Personaliza si deseas (colores, fuentes, etc)
        PiePlot plot = (PiePlot) chart.getPlot();
        plot.setLabelGenerator(new StandardPieSectionLabelGenerator("{0}: {1} ({2})"));

        // Render como imagen AWT
        BufferedImage bufferedImage = chart.createBufferedImage(500, 300);
        return Image.getInstance(bufferedImage, null);
    } catch (Exception e) {
        e.printStackTrace();
        return null;
    }    
  }


  private static Image crearGraficaBarras(double totPagos, double totVentas, double totEntradas, double totEgresos) {
  try {
    DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        dataset.addValue(totPagos, "Servicios Internet", "");
        dataset.addValue(totVentas, "Ventas", "");
        dataset.addValue(totEntradas, "Entradas Caja", "");
        dataset.addValue(totEgresos, "Egresos", "");

    JFreeChart chart = ChartFactory.createBarChart(
        "Ingresos y Egresos", "Categoría", "Monto ()", dataset,
        PlotOrientation.VERTICAL, true, true, false);

    // Personaliza si deseas (colores, fuentes, etc)
    chart.setBackgroundPaint(Color.WHITE);
    chart.getTitle().setPaint(Color.BLACK);

    // Render como imagen AWT
    BufferedImage bufferedImage = chart.createBufferedImage(500, 300);
    return Image.getInstance(bufferedImage, null);
  } catch (Exception e) {
    e.printStackTrace();
    return null;
   }
  }

  
    //Metodo para calcualr el Balance anterior
  private static double obtenerBalanceAnterior(Connection cn) throws SQLException {
    LocalDate hoy = LocalDate.now();
        LocalDate diaAnterior = hoy.minusDays(1); // Busca el balance del día anterior
        String sql = "SELECT balance FROM cortes_caja WHERE fecha_fin = ? ORDER BY id DESC LIMIT 1";
        try (PreparedStatement ps = cn.prepareStatement(sql)) {
            ps.setDate(1, java.sql.Date.valueOf(diaAnterior));
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                System.out.println("Balance anterior encontrado para "+diaAnterior+": "+rs.getDouble(1));
                return rs.getDouble(1);
            }
            System.out.println("No se encontró balance anterior para "+diaAnterior+". Se asume 0.");
            return 0.0;
         }
  }
  
    /**
     * Only writes the balance obtained from CorteCajaDAO to standard output; an SQLException is
     * shown in an error dialog instead.
     */
    public void mostrarBalanceAnterior() {
    CorteCajaDAO dao = new CorteCajaDAO();
    try {
        double balance = dao.obtenerBalanceAyerOVariable();
        String.format("%.2f", balance);
        System.out.println("Balance de ayer (o último previo): " + balance);
    } catch (SQLException ex) {
        JOptionPane.showMessageDialog(null, "Error al obtener el balance: " + ex.getMessage(), "Error SQL", JOptionPane.ERROR_MESSAGE);
    }
  } 

  /**
   * Plain 9 pt Helvetica cell with no border, used by the entradas and salidas tables and as the
   * empty logo placeholder.
   */
  private static PdfPCell createBorderlessCell(String content, int alignment) {
    PdfPCell cell = new PdfPCell(new Phrase(content, FontFactory.getFont(FontFactory.HELVETICA, 9)));
    cell.setBorder(Rectangle.NO_BORDER);
    cell.setHorizontalAlignment(alignment);
    return cell;
  }
  private static void addTotalRow(PdfPTable table, String label, String value, boolean isBold) {
    Font fontLabel = isBold ? 
        FontFactory.getFont(FontFactory.HELVETICA_BOLD, 11) : 
        FontFactory.getFont(FontFactory.HELVETICA, 11);
    
    Font fontValue = isBold ? 
        FontFactory.getFont(FontFactory.HELVETICA_BOLD, 11) : 
        FontFactory.getFont(FontFactory.HELVETICA, 11);

    PdfPCell labelCell = new PdfPCell(new Phrase(label, fontLabel));
    labelCell.setBorder(Rectangle.NO_BORDER);
    labelCell.setHorizontalAlignment(Element.ALIGN_LEFT); // Alineación izquierda para el concepto
    table.addCell(labelCell);

    PdfPCell valueCell = new PdfPCell(new Phrase(value, fontValue));
    valueCell.setBorder(Rectangle.NO_BORDER);
    valueCell.setHorizontalAlignment(Element.ALIGN_RIGHT); // Alineación derecha para el numero
    table.addCell(valueCell);
  }
  /**
   * Short method code for the FP columns: matching ignores case, unknown values are returned
   * upper-cased and null gives an empty string.
   */
  private static String abrevFP(String metodo) {
      if (metodo == null) return "";
      switch (metodo.toLowerCase()) {
          case "efectivo":     return "EFE";
          case "transferencia":return "TRSF";
          case "tarjeta":      return "TJ";
          default:             return metodo.toUpperCase();
      }
  }
  
    /**
     * Colspan 2 makes the row of '=' fill a complete row of the two-column summary.
     */
    private static PdfPCell createSeparador() {
        PdfPCell separador = new PdfPCell(new Phrase("======================================="));
        separador.setColspan(2);
        separador.setBorder(Rectangle.NO_BORDER);
        separador.setHorizontalAlignment(Element.ALIGN_CENTER);
        return separador;
    }
  /**
   * Regular summary cell: 10 pt, no border and 5 points of space below the text.
   */
  private static PdfPCell createResumenCell(String texto, int alineacion) {
        PdfPCell cell = new PdfPCell(new Phrase(texto, FontFactory.getFont(FontFactory.HELVETICA, 10)));
        cell.setHorizontalAlignment(alineacion);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPaddingBottom(5);
        return cell;
  }
  
    /**
     * Highlighted summary cell for totals: bold, a light blue-gray fill and 5 points of padding on
     * every side.
     */
    private static PdfPCell createResumenCellDestacado(String texto, int alineacion) {
        PdfPCell cell = new PdfPCell(new Phrase(texto, FontFactory.getFont(FontFactory.HELVETICA_BOLD, 10)));
        cell.setHorizontalAlignment(alineacion);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setBackgroundColor(new Color(235, 235, 250)); // Fondo gris-azulado claro
        cell.setPadding(5);
        return cell;
    }
    
  /**
   * Inner page event: the constructor loads the watermark image once, and onEndPage draws it, when
   * present, plus the footer each time a page ends.
   */
  class HeaderFooterPageEvent extends PdfPageEventHelper {
        private Image logoMarcaAgua;
        private Font fuentePie = new Font(Font.HELVETICA, 8, Font.ITALIC, Color.GRAY);

        /**
         * A missing path or a failed load leaves logoMarcaAgua null, which onEndPage checks before
         * drawing.
         */
        public HeaderFooterPageEvent(String rutaLogo) {
            try {
                if (rutaLogo != null && new File(rutaLogo).exists()) {
                    logoMarcaAgua = Image.getInstance(rutaLogo);
                    // Imagen más grande para marca de agua
                    logoMarcaAgua.setAbsolutePosition(150, 150);
                    // The image fits within 500x500 points with its ratio kept, and its lower-left
                    // corner sits at (150,150) on the 842x595 landscape page.
                    logoMarcaAgua.scaleToFit(500, 500);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            // getDirectContentUnder draws beneath the page text, so the watermark never covers the
            // tables.
            PdfContentByte cb = writer.getDirectContentUnder();
            if (logoMarcaAgua != null) {
                try {
                    PdfGState gs = new PdfGState();
                    // A 10% fill opacity keeps the logo faint behind the content.
                    gs.setFillOpacity(0.10f); // Marca de agua más sutil
                    cb.setGState(gs);
                    cb.addImage(logoMarcaAgua);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Pie de página centrado
            Phrase pie = new Phrase("proveedor.example | 2025 |", fuentePie);
            // x = (right - left)/2 + leftMargin is the content center, (806 - 36)/2 + 36 = 421,
            // the middle of the 842-point page; y = bottom - 20 = 45 - 20 = 25 points, inside the
            // bottom margin.
            ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER, pie,
                (document.right() - document.left()) / 2 + document.leftMargin(),
                document.bottom() - 20, 0);
        }
  }
  // ----------- MÉTODOS DE APOYO

    private static final DateTimeFormatter FMT_DMY  = DateTimeFormatter.ofPattern("d/M/uuuu");

    /**
     * Turns the two picker dates into whole-day bounds, start at 00:00:00 and end at 23:59:59, so
     * BETWEEN covers both end days completely. If either date is null it only shows a message and
     * leaves tsIni and tsFin as they were.
     */
    public void formatoFechas(Date dateInicio, Date dateFinal) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Mensajes m = new Mensajes();

        if (dateInicio != null && dateFinal != null) {
          tsIni = dateFormat.format(dateInicio) + " 00:00:00";
          tsFin = dateFormat.format(dateFinal) + " 23:59:59";
        } else {
          m.enviarInformacion("Debes seleccionar un rango de fechas primero");
        }
    }

    /**
     * Precondition: the combo holds modeloUsuarios items with one selected; a null selection
     * throws NullPointerException and another item type throws ClassCastException, before the
     * observations dialog opens.
     */
    public void obtenerIdUsuario(JComboBox comboUsuario) {
      // Obtener ID del usuario desde el JCombobox de usuarios
      modeloUsuarios usuarioSeleccionado = (modeloUsuarios) comboUsuario.getSelectedItem();
      idUser = usuarioSeleccionado.getIdUser();
    } 
    
  /**
   * Striped table cell: the caller supplies the row color and font, top and bottom padding of 8
   * set the row height, and only a thin light-gray bottom rule separates rows.
   */
  private PdfPCell estiloCelda(String contenido, int alineacion, Color fondo, Font fuente) {
            PdfPCell cell = new PdfPCell(new Phrase(contenido, fuente));
            cell.setHorizontalAlignment(alineacion);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell.setPaddingTop(8);    // Altura de fila
            cell.setPaddingBottom(8);
            cell.setPaddingLeft(5);
            cell.setBackgroundColor(fondo);
            cell.setBorder(Rectangle.BOTTOM); // Solo línea inferior
            cell.setBorderColorBottom(new Color(230, 230, 230));
            cell.setBorderWidthBottom(0.5f);
            return cell;
    }
    
    /**
     * Totals of zero or less are left out and get no slice. Colors go by position in the dataset,
     * so a skipped category shifts the rest: with no payments, 'Ventas' becomes the first slice
     * and takes the blue. Any failure returns null, and the caller then leaves the chart section
     * out.
     */
    private static Image crearGrafica3D(double totPagos, double totVentas, double totEntradas, double totEgresos) {
    try {
        DefaultPieDataset dataset = new DefaultPieDataset();
        if (totPagos > 0) dataset.setValue("Servicios Internet", totPagos);
        if (totVentas > 0) dataset.setValue("Ventas", totVentas);
        if (totEntradas > 0) dataset.setValue("Entradas Caja", totEntradas);
        if (totEgresos > 0) dataset.setValue("Egresos", totEgresos);

        JFreeChart chart = ChartFactory.createPieChart3D(
            "Balance de Ingresos y Egresos", dataset, true, true, false);

        // Fondo blanco y alta calidad
        chart.setBackgroundPaint(Color.WHITE);
        PiePlot3D plot = (PiePlot3D) chart.getPlot();
        // A start angle of 290 with clockwise direction sets where the first slice begins, alpha
        // 0.6 makes slices partly transparent, and depth factor 0.12 sets the 3D thickness.
        plot.setStartAngle(290);
        plot.setDirection(Rotation.CLOCKWISE);
        plot.setForegroundAlpha(0.6f);
        plot.setDepthFactor(0.12);
        // '{0}: {1} ({2})' prints the key, the value and its percentage share, e.g. 'Ventas: 250
        // (20%)'.
        plot.setLabelGenerator(new StandardPieSectionLabelGenerator("{0}: {1} ({2})"));
        plot.setBackgroundPaint(Color.WHITE);
        plot.setOutlineVisible(false);

        // Paleta de colores limpios
        Color[] paleta = {
            new Color(22, 96, 187),    // Azul profesional
            new Color(40, 167, 69),    // Verde
            new Color(255, 193, 7),    // Amarillo
            new Color(173, 49, 49)     // Rojo
        };
        // At most four categories exist, so every slice present gets one of the four palette
        // colors; the bound check only guards the array index.
        for (int i = 0; i < dataset.getItemCount(); i++) {
            if (i < paleta.length) plot.setSectionPaint(dataset.getKey(i), paleta[i]);
        }

        // The 600x350 image is wrapped as a PDF image so it can be added to the document like any
        // element.
        BufferedImage bufferedImage = chart.createBufferedImage(600, 350);
        return Image.getInstance(bufferedImage, null);
    } catch (Exception e) {
        e.printStackTrace();
        return null;
    }
  }

}
