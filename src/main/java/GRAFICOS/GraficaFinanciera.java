/*
 * Sums income and expenses from the pagos, ventas_manual, entradas_caja and egresos tables, and
 * counts active clients per antenna zone, to build the current year's, month's or day-by-day
 * charts. Each public method opens its own connection and collects totals into arrays indexed by
 * month or day, or straight into a dataset. It then creates the chart, passes it to one private
 * style method and finally to GraficaUtil.mostrarEnPanel. The style methods colour series by index
 * 0 to 3, so the order in which series keys are first added decides which colour each series gets.
 * The colour constants are shared by the style methods.
 */
package GRAFICOS;

import AUXILIARES.Mensajes;

import NUCLEO.Conexion;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.NumberFormat;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Locale;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.ItemLabelAnchor;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.chart.renderer.category.StandardBarPainter;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.ui.TextAnchor;

/**
 * Builds the finance and client charts from the database and draws each into a Swing panel; every
 * public method queries, fills a dataset, styles it and replaces the panel's contents (on a
 * database failure it reports the error and leaves the panel as it was).
 */
public class GraficaFinanciera {

    // --- CONSTANTES DE COLORES CORPORATIVOS (Estilo Moderno) ---
    private static final Color COL_AZUL = new Color(0, 102, 204);
    /**
     * Green is the second series (ventas), orange the third and red the fourth (egresos); the blue
     * above is the first.
     */
    private static final Color COL_VERDE = new Color(40, 167, 69);
    private static final Color COL_NARANJA = new Color(255, 153, 0);
    private static final Color COL_ROJO = new Color(220, 53, 69);
    /**
     * Outer background behind each chart styled in this class; the plot areas are painted
     * separately on top of it.
     */
    private static final Color COL_FONDO = new Color(226, 238, 244);

    /**
     * 1. BALANCE ANUAL COMPLETO
     * Gráfica de Barras Agrupadas con estilo operativo.
     */
    public static void mostrarBalanceAnual(JPanel panelDestino) {
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        int anioActual = LocalDate.now().getYear();

        // Indexed directly by the month number 1–12 that MONTH() returns, so the size is 13 and
        // slot 0 stays unused; a month with no rows keeps 0.0 and is drawn as a zero-height bar.
        double[] mesInternet = new double[13];
        double[] mesVentas = new double[13];
        double[] mesOtros = new double[13];
        double[] mesEgresos = new double[13];

        // A database failure is reported to the user and no chart is drawn.
        try (Connection cn = Conexion.getConnection()) {
            // Each branch sums one table per month and tags the rows with a literal type. The
            // outer GROUP BY then regroups by month and type, which leaves the inner totals as
            // they are because every branch already yields at most one row per month. All four
            // branches filter on the same year.
            String sql = """
                SELECT mes, SUM(total) as total_mes, tipo FROM (
                    SELECT MONTH(fecha_pago) mes, SUM(monto) total, 'INTERNET' tipo 
                    FROM pagos WHERE YEAR(fecha_pago) = ? GROUP BY mes
                    UNION ALL
                    SELECT MONTH(fecha_venta) mes, SUM(total) total, 'VENTAS' tipo 
                    FROM ventas_manual WHERE YEAR(fecha_venta) = ? GROUP BY mes
                    UNION ALL
                    SELECT MONTH(fecha_entrada) mes, SUM(monto) total, 'OTROS' tipo 
                    FROM entradas_caja WHERE YEAR(fecha_entrada) = ? GROUP BY mes
                    UNION ALL
                    SELECT MONTH(fecha_egreso) mes, SUM(monto) total, 'EGRESOS' tipo 
                    FROM egresos WHERE YEAR(fecha_egreso) = ? GROUP BY mes
                ) as unificado GROUP BY mes, tipo
            """;

            PreparedStatement ps = cn.prepareStatement(sql);
            // Four placeholders, one per UNION branch, all bound to the current year.
            for (int i = 1; i <= 4; i++) {
                ps.setInt(i, anioActual);
            }

            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                int m = rs.getInt("mes");
                double t = rs.getDouble("total_mes");
                String tipo = rs.getString("tipo");
                // Each (month, type) pair arrives at most once, so plain assignment is enough
                // instead of adding up; a tipo outside the four literals matches no case and is
                // ignored.
                switch (tipo) {
                    case "INTERNET" -> mesInternet[m] = t;
                    case "VENTAS" -> mesVentas[m] = t;
                    case "OTROS" -> mesOtros[m] = t;
                    case "EGRESOS" -> mesEgresos[m] = t;
                }
            }
        } catch (Exception e) {
            new Mensajes().errorSintaxys(e);
            return;
        }

        // The empty first entry lines names up with month numbers, so nombresMeses[1] is "Ene".
        String[] nombresMeses = {"", "Ene", "Feb", "Mar", "Abr", "May", "Jun", "Jul", "Ago", "Sep", "Oct", "Nov", "Dic"};

        // All twelve months are added even when zero, so the axis always shows the full year. On
        // the first pass the series keys appear in the order Internet, Ventas, Ingresos, Egresos,
        // which gives them indices 0–3 and the blue, green, orange and red colours in
        // estiloBarrasMultiples.
        for (int i = 1; i <= 12; i++) {
            dataset.addValue(mesInternet[i], "1. Internet", nombresMeses[i]);
            dataset.addValue(mesVentas[i], "2. Ventas", nombresMeses[i]);
            dataset.addValue(mesOtros[i], "3. Ingresos", nombresMeses[i]);
            dataset.addValue(mesEgresos[i], "4. Egresos", nombresMeses[i]);
        }

        // Legend and tooltips are on and URLs off; the bar chart's renderer is a BarRenderer,
        // which estiloBarrasMultiples casts to.
        JFreeChart chart = ChartFactory.createBarChart(
                "Balance Anual " + anioActual, "Mes", "Monto ($)", dataset,
                PlotOrientation.VERTICAL, true, true, false
        );

        estiloBarrasMultiples(chart);
        GraficaUtil.mostrarEnPanel(panelDestino, chart);
    }

    /**
     * 2. DIARIO DEL MES ACTUAL
     * Gráfica de Líneas para ver la tendencia diaria.
     */
    public static void mostrarDiarioActual(JPanel panelDestino) {
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        LocalDate hoy = LocalDate.now();
        int anio = hoy.getYear();
        int mes = hoy.getMonthValue();
        // The Spanish month name may come back lower case, for example "marzo"; the next line
        // turns it into "Marzo" for the title.
        String nombreMes = hoy.getMonth().getDisplayName(TextStyle.FULL, new Locale("es", "ES"));
        nombreMes = nombreMes.substring(0, 1).toUpperCase() + nombreMes.substring(1).toLowerCase();

        // Arrays para acumular datos por día (1-31)
        double[] diasInternet = new double[32];
        double[] diasVentas = new double[32];
        double[] diasOtros = new double[32];
        double[] diasEgresos = new double[32];

        try (Connection cn = Conexion.getConnection()) {
            // Same union as the annual query, but limited to one year and month and grouped by day
            // of the month; ORDER BY dia only changes arrival order, since the values land in
            // arrays indexed by day.
            String sql = """
                SELECT dia, SUM(total) as total_dia, tipo FROM (
                    SELECT DAY(fecha_pago) dia, SUM(monto) total, 'INTERNET' tipo 
                    FROM pagos WHERE YEAR(fecha_pago)=? AND MONTH(fecha_pago)=? GROUP BY dia
                    UNION ALL
                    SELECT DAY(fecha_venta) dia, SUM(total) total, 'VENTAS' tipo 
                    FROM ventas_manual WHERE YEAR(fecha_venta)=? AND MONTH(fecha_venta)=? GROUP BY dia
                    UNION ALL
                    SELECT DAY(fecha_entrada) dia, SUM(monto) total, 'OTROS' tipo 
                    FROM entradas_caja WHERE YEAR(fecha_entrada)=? AND MONTH(fecha_entrada)=? GROUP BY dia
                    UNION ALL
                    SELECT DAY(fecha_egreso) dia, SUM(monto) total, 'EGRESOS' tipo 
                    FROM egresos WHERE YEAR(fecha_egreso)=? AND MONTH(fecha_egreso)=? GROUP BY dia
                ) as unificado GROUP BY dia, tipo ORDER BY dia
            """;
            PreparedStatement ps = cn.prepareStatement(sql);
            // Eight placeholders in (year, month) pairs: i takes 1, 3, 5 and 7, binding the year
            // at i and the month at i+1 for each of the four branches.
            for (int i = 1; i <= 8; i += 2) {
                ps.setInt(i, anio);
                ps.setInt(i + 1, mes);
            }

            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                int d = rs.getInt("dia");
                double t = rs.getDouble("total_dia");
                String tipo = rs.getString("tipo");
                switch (tipo) {
                    case "INTERNET" -> diasInternet[d] = t;
                    case "VENTAS" -> diasVentas[d] = t;
                    case "OTROS" -> diasOtros[d] = t;
                    case "EGRESOS" -> diasEgresos[d] = t;
                }
            }
        } catch (Exception e) {
            new Mensajes().errorSintaxys(e);
            return;
        }

        // Solo llenamos hasta el día de hoy para que no se vea una recta plana al final
        int diaActual = hoy.getDayOfMonth();

        // On the 10th, for example, only days 1 to 10 become categories. As in the annual chart,
        // the order of the four addValue calls fixes series indices 0–3 and their colours.
        for (int i = 1; i <= diaActual; i++) {
            String diaStr = String.valueOf(i);
            dataset.addValue(diasInternet[i], "1. Pagos Internet", diaStr);
            dataset.addValue(diasVentas[i], "2. Ventas", diaStr);
            dataset.addValue(diasOtros[i], "3. Ingresos", diaStr);
            dataset.addValue(diasEgresos[i], "4. Egresos", diaStr);
        }

        // The renderer of this line chart is a LineAndShapeRenderer, which estiloLineasFinancieras
        // casts to before turning point shapes on.
        JFreeChart chart = ChartFactory.createLineChart(
                "Finanzas Diarias - " + nombreMes, "Día", "Monto ($)", dataset
        );

        estiloLineasFinancieras(chart);
        GraficaUtil.mostrarEnPanel(panelDestino, chart);
    }

    /**
     * 3. Distribución de Ingresos (Tipo Torta 3D)
     * Muestra qué "tajada" del pastel aporta más el servicio de Internet.
     */
    public static void mostrarDistribucionIngresos(JPanel panelDestino) {
        DefaultPieDataset dataset = new DefaultPieDataset();
        LocalDate hoy = LocalDate.now();
        int anio = hoy.getYear();
        int mes = hoy.getMonthValue();

        // A total stays 0 when its table has no rows that month: SUM over no rows is SQL NULL, and
        // getDouble reads NULL as 0.
        double totalInternet = 0;
        double totalVentas = 0;
        double totalOtros = 0;

        // Consultas rápidas a la BD para sumar totales del mes
        try (Connection cn = Conexion.getConnection()) {
            // 1. Sumar Internet (Pagos de clientes)
            PreparedStatement ps1 = cn.prepareStatement("SELECT SUM(monto) FROM pagos WHERE YEAR(fecha_pago)=? AND MONTH(fecha_pago)=?");
            // Placeholder 1 is the year and 2 the month, the same order in all three queries.
            ps1.setInt(1, anio);
            ps1.setInt(2, mes);
            ResultSet rs1 = ps1.executeQuery();
            // An aggregate with no GROUP BY always returns exactly one row, so this branch runs
            // even for an empty month.
            if (rs1.next()) {
                totalInternet = rs1.getDouble(1);
            }

            // 2. Sumar Ventas (Productos tienda)
            PreparedStatement ps2 = cn.prepareStatement("SELECT SUM(total) FROM ventas_manual WHERE YEAR(fecha_venta)=? AND MONTH(fecha_venta)=?");
            ps2.setInt(1, anio);
            ps2.setInt(2, mes);
            ResultSet rs2 = ps2.executeQuery();
            if (rs2.next()) {
                totalVentas = rs2.getDouble(1);
            }

            // 3. Sumar Otros (Entradas caja)
            PreparedStatement ps3 = cn.prepareStatement("SELECT SUM(monto) FROM entradas_caja WHERE YEAR(fecha_entrada)=? AND MONTH(fecha_entrada)=?");
            ps3.setInt(1, anio);
            ps3.setInt(2, mes);
            ResultSet rs3 = ps3.executeQuery();
            if (rs3.next()) {
                totalOtros = rs3.getDouble(1);
            }

        } catch (Exception e) {
            new Mensajes().errorSintaxys(e);
            return;
        }

        // Solo agregamos categorías si tienen valor, para que la torta no salga con "0"
        if (totalInternet > 0) {
            dataset.setValue("Internet", totalInternet);
        }
        if (totalVentas > 0) {
            dataset.setValue("Ventas", totalVentas);
        }
        if (totalOtros > 0) {
            dataset.setValue("Otros", totalOtros);
        }

        // With all three totals at zero the dataset would have no sections, so one placeholder
        // slice of value 1 is drawn instead; it shows as 100% and, having no section paint of its
        // own, takes the plot's default colour.
        if (totalInternet == 0 && totalVentas == 0 && totalOtros == 0) {
            dataset.setValue("Sin Datos", 1);
        }

        // La leyenda lateral muestra los nombres para que no se corte nada en la pantalla.
        JFreeChart chart = ChartFactory.createPieChart3D(
                "Fuentes de Ingreso - " + hoy.getMonth().getDisplayName(TextStyle.FULL, new Locale("es", "ES")).toUpperCase(),
                dataset,
                true, // Muestra la leyenda al lado
                true,
                false
        );

        estiloTorta3D(chart);
        GraficaUtil.mostrarEnPanel(panelDestino, chart);
    }
    
    /**
     * Grafica de barras horizontales de clientes activos por zona
     */
    public static void mostrarClientesPorZona(JPanel panelDestino) {

    // One series, "Clientes", with one category per zona in descending count order, since a
    // category keeps the position where it was first added.
    DefaultCategoryDataset dataset = new DefaultCategoryDataset();

    try (Connection cn = Conexion.getConnection()) {

        String sql = """
            SELECT ap.nombre AS zona, COUNT(c.id) AS total
            FROM clientes c
            INNER JOIN antenasap ap ON c.id_antena_ap = ap.idantenasAp
            WHERE c.estado = 'ACTIVO'
            GROUP BY ap.nombre
            ORDER BY total DESC
        """;

        // The inner try closes the statement and result set before the outer one closes the
        // connection.
        try (PreparedStatement ps = cn.prepareStatement(sql);
             ResultSet rs = ps.executeQuery()) {

            while (rs.next()) {
                String zona = rs.getString("zona");
                int total = rs.getInt("total");

                dataset.addValue(total, "Clientes", zona);
            }
        }

    } catch (Exception e) {
        new Mensajes().errorSintaxys(e);
        return;
    }

    // With no active clients the dataset has no rows, so a single zero bar labelled "Sin datos"
    // keeps the chart from being empty.
    if (dataset.getRowCount() == 0) {
        dataset.addValue(0, "Clientes", "Sin datos");
    }

    // No domain label and no legend for the single series, tooltips on; HORIZONTAL puts the zones
    // on the vertical axis and the counts along the horizontal one.
    JFreeChart chart = ChartFactory.createBarChart(
            "Clientes activos por zona",
            null,
            "Cantidad de clientes",
            dataset,
            PlotOrientation.HORIZONTAL,
            false,
            true,
            false
    );

    aplicarEstiloHorizontalProfesional(chart);

    GraficaUtil.mostrarEnPanel(panelDestino, chart);
}
    // --- ESTILOS VISUALES PARA PROFESIONALIZAR LAS GRÁFICAS ---

    private static void estiloLineasFinancieras(JFreeChart chart) {
        // 1. Fondo general y bordes
        chart.setBackgroundPaint(COL_FONDO);
        chart.setBorderVisible(false);
        chart.getTitle().setFont(new Font("Segoe UI", Font.BOLD, 18));
        chart.getTitle().setPaint(new Color(50, 50, 50));

        // The plot area is painted white on top of the tinted chart background set above.
        CategoryPlot plot = chart.getCategoryPlot();
        plot.setBackgroundPaint(Color.WHITE);
        plot.setRangeGridlinePaint(new Color(220, 220, 220)); // Rejilla horizontal suave
        plot.setDomainGridlinePaint(new Color(245, 245, 245));
        plot.setOutlineVisible(false);

        // 2. Estilo de las líneas (Renderer)
        LineAndShapeRenderer renderer = (LineAndShapeRenderer) plot.getRenderer();

        // Activar Anti-aliasing (Suavizado de bordes para quitar el 'zigzag')
        chart.getRenderingHints().put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // Configurar cada línea: Color, Grosor y Puntos visibles
        // Índice 0: Internet (Azul)
        renderer.setSeriesPaint(0, COL_AZUL);
        // Internet gets the thickest stroke, 2.5, so it stands out against the other three series
        // drawn at 2.0.
        renderer.setSeriesStroke(0, new BasicStroke(2.5f)); // Línea más gruesa

        // Índice 1: Ventas (Verde)
        renderer.setSeriesPaint(1, COL_VERDE);
        renderer.setSeriesStroke(1, new BasicStroke(2.0f));

        // Índice 2: Otros (Naranja)
        renderer.setSeriesPaint(2, COL_NARANJA);
        renderer.setSeriesStroke(2, new BasicStroke(2.0f));

        // Índice 3: Egresos (Rojo)
        renderer.setSeriesPaint(3, COL_ROJO);
        renderer.setSeriesStroke(3, new BasicStroke(2.0f));

        // Mostrar círculos en los puntos de datos para que se vea más técnico
        for (int i = 0; i < 4; i++) {
            renderer.setSeriesShapesVisible(i, true);
            // The ellipse is centred on the data point: 5 by 5 in size and shifted by half of
            // that, -2.5, on each axis. The loop bound of 4 matches the four series added in
            // mostrarDiarioActual.
            renderer.setSeriesShape(i, new Ellipse2D.Double(-2.5, -2.5, 5.0, 5.0));
        }
    }

    /**
     * Used by the annual chart; it assumes the plot's renderer is the BarRenderer that
     * ChartFactory.createBarChart supplies, otherwise the cast throws ClassCastException.
     */
    private static void estiloBarrasMultiples(JFreeChart chart) {
        chart.setBackgroundPaint(COL_FONDO);
        chart.setBorderVisible(false);
        chart.getTitle().setFont(new Font("Segoe UI", Font.BOLD, 18));
        chart.getTitle().setPaint(new Color(50, 50, 50));

        CategoryPlot plot = chart.getCategoryPlot();
        plot.setBackgroundPaint(Color.WHITE);
        plot.setRangeGridlinePaint(new Color(220, 220, 220));
        plot.setOutlineVisible(false);

        BarRenderer renderer = (BarRenderer) plot.getRenderer();
        renderer.setShadowVisible(false); // Quitar sombra para look plano/moderno
        renderer.setSeriesPaint(0, COL_AZUL);
        renderer.setSeriesPaint(1, COL_VERDE);
        renderer.setSeriesPaint(2, COL_NARANJA);
        renderer.setSeriesPaint(3, COL_ROJO);

        // Separación entre barras
        renderer.setItemMargin(0.02);
    }

    /**
     * The cast to PiePlot3D holds for charts made by ChartFactory.createPieChart3D, as in
     * mostrarDistribucionIngresos.
     */
    private static void estiloTorta3D(JFreeChart chart) {
        chart.setBackgroundPaint(COL_FONDO);
        chart.setBorderVisible(false);
        chart.getTitle().setFont(new Font("Segoe UI", Font.BOLD, 18));
        chart.getTitle().setPaint(new Color(50, 50, 50));

        PiePlot3D plot = (PiePlot3D) chart.getPlot();
        plot.setBackgroundPaint(Color.WHITE);
        plot.setOutlineVisible(false);

        // Efecto 3D suave (perspectiva baja)
        plot.setDepthFactor(0.15);
        plot.setForegroundAlpha(0.8f); // Leve transparencia para que se vea moderno

        // Ángulo de inicio
        plot.setCircular(true);
        // In JFreeChart an angle of 90 is twelve o'clock, so 270 starts the first slice at six
        // o'clock.
        plot.setStartAngle(270);

        // Colores específicos para cada "tajada"
        plot.setSectionPaint("Internet", COL_AZUL);
        // Section paints are keyed by the same strings that mostrarDistribucionIngresos uses as
        // keys; renaming a key there loses its colour here.
        plot.setSectionPaint("Ventas", COL_VERDE);
        plot.setSectionPaint("Otros", COL_NARANJA);

        // Formato de etiquetas bonito
        plot.setLabelGenerator(new StandardPieSectionLabelGenerator(
                "{0} ({2})", NumberFormat.getNumberInstance(), NumberFormat.getPercentInstance()
        ));
        // In the label format above, {0} is the section key and {2} its share formatted by the
        // percent instance, for example "Internet (62%)".
        plot.setLabelFont(new Font("Segoe UI", Font.PLAIN, 11));
        plot.setLabelBackgroundPaint(new Color(255, 255, 255, 220)); // Fondo blanco semitransparente
        plot.setLabelGap(0.02);
    }

    /**
     * Styles a vertical single-series bar chart: category labels tilted 45 degrees, shadowed bars,
     * and each bar's value printed as an item label.
     */
    private static void estiloColumnasZonas(JFreeChart chart) {
        chart.setBackgroundPaint(COL_FONDO);
        chart.setBorderVisible(false);
        chart.getTitle().setFont(new Font("Segoe UI", Font.BOLD, 18));
        chart.getTitle().setPaint(new Color(50, 50, 50));

        CategoryPlot plot = chart.getCategoryPlot();
        plot.setBackgroundPaint(Color.WHITE);
        plot.setRangeGridlinePaint(new Color(220, 220, 220));
        plot.setOutlineVisible(false);

        // Ejes
        CategoryAxis domainAxis = plot.getDomainAxis();
        domainAxis.setCategoryLabelPositions(CategoryLabelPositions.UP_45); // Inclinar texto
        domainAxis.setTickLabelFont(new Font("Segoe UI", Font.PLAIN, 11));

        // Barras (Renderer)
        BarRenderer renderer = (BarRenderer) plot.getRenderer();
        renderer.setShadowVisible(true); // Sombra para dar altura a las barras
        renderer.setSeriesPaint(0, new Color(70, 130, 180)); // Azul Acero
        renderer.setItemMargin(0.05);

        // Mostrar números encima de las barras
        renderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator());
        renderer.setBaseItemLabelsVisible(true);
        renderer.setBaseItemLabelFont(new Font("Segoe UI", Font.BOLD, 11));
        renderer.setBaseItemLabelPaint(Color.DARK_GRAY);
    }
    
    /**
     * Styles the horizontal zone chart: integer ticks because the values are client counts, no
     * vertical gridlines, and thin flat bars with their count printed past the end of the bar.
     */
    private static void aplicarEstiloHorizontalProfesional(JFreeChart chart) {

    // Colores modernos
    Color fondo = new Color(248, 249, 250);
    // Local colours: fondo paints only the plot area, while the chart background still uses
    // COL_FONDO.
    Color azulBarra = new Color(22, 96, 187);

    chart.setBackgroundPaint(COL_FONDO);

    chart.getTitle().setFont(new Font("Segoe UI", Font.BOLD, 16));
    chart.getTitle().setPaint(new Color(33, 37, 41));

    CategoryPlot plot = chart.getCategoryPlot();

    plot.setBackgroundPaint(fondo);
    plot.setOutlineVisible(false);

    // Líneas horizontales suaves
    plot.setRangeGridlinePaint(new Color(220, 220, 220));
    plot.setRangeGridlineStroke(new BasicStroke(1));

    // Sin líneas verticales
    plot.setDomainGridlinesVisible(false);

    // EJE VALORES
    NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
// Integer tick units keep small counts from being labelled in fractional steps such as 0.5 or 2.5.
rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
    rangeAxis.setTickLabelFont(new Font("Segoe UI", Font.PLAIN, 12));
    rangeAxis.setLabelFont(new Font("Segoe UI", Font.PLAIN, 13));
    // Adds 5% of the axis range below the lowest value.
    rangeAxis.setLowerMargin(0.05);

    // EJE CATEGORÍAS
    CategoryAxis domainAxis = plot.getDomainAxis();
    domainAxis.setTickLabelFont(new Font("Segoe UI", Font.PLAIN, 12));
    domainAxis.setCategoryMargin(0.2); // espacio elegante entre barras

    // RENDER DE BARRAS
    BarRenderer renderer = (BarRenderer) plot.getRenderer();

    renderer.setSeriesPaint(0, azulBarra);

    // Barras adelgazadas
    renderer.setBarPainter(new StandardBarPainter());
    renderer.setShadowVisible(false);
    // Caps each bar at 10% of the space along the category axis, so a chart with only a few zones
    // doesn't draw very thick bars.
    renderer.setMaximumBarWidth(0.10);
    renderer.setDrawBarOutline(false);

    // VALORES SOBRE LA BARRA
    renderer.setBaseItemLabelGenerator(
            new StandardCategoryItemLabelGenerator()
    );

    renderer.setBaseItemLabelsVisible(true);

    renderer.setBaseItemLabelFont(
            new Font("Segoe UI", Font.BOLD, 12)
    );

    renderer.setBaseItemLabelPaint(new Color(33, 37, 41));

    // OUTSIDE3 anchors the label just outside the bar on its three o'clock side, which in
    // horizontal orientation is the far end of a positive bar; CENTER_LEFT starts the text there,
    // so the count reads to the right of each bar.
    renderer.setPositiveItemLabelPosition(
            new ItemLabelPosition(
                    ItemLabelAnchor.OUTSIDE3,
                    TextAnchor.CENTER_LEFT
            )
    );
}
}
