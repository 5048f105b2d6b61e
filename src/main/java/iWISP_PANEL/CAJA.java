/*
 * Collects one client's payment for a chosen number of months. The constructor loads the client's
 * prices, cut-off day, estado and latest proximo_pago into fields once, and every later step reads
 * those fields rather than the database. Editing months, discount or amount received recalculates
 * the shown total and change. cobrar validates the inputs, asks INSERTAR_DATOS to store the
 * payment under a fresh code, confirms a payment row exists with that code, writes the receipt,
 * prints it by its generated id and, for a Suspendido client, starts the reactivation. The window
 * closes only after all of that has succeeded.
 */
package iWISP_PANEL;

import AUXILIARES.Mensajes;
import AUXILIARES.auxiliar_cliente_caja;
import AUXILIARES.cargarIcono;
import AUXILIARES.personalizarCombos;

import GARLERA.ReimpresionTicket;

import NUCLEO.CONSULTA_DATOS;
import NUCLEO.Conexion;
import NUCLEO.INSERTAR_DATOS;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridLayout;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Cash desk: collects a client's monthly payment. It reads the client's monthly price (package plus
 * streaming service), cut-off day and last next-payment date; takes months, discount, amount
 * received and method; shows total and change; "COBRAR" stores the payment and its receipt and
 * prints the receipt as the reprint does; a Suspendido client is then reactivated on its router.
 */
public class CAJA extends JFrame {

    /**
     * Written to the receipt as usuario_cajero.
     */
    private final String username;
    private final String nombreCliente;
    private final int idCliente;
    /**
     * Passed to insertarPago with the payment.
     */
    private final int idUser;

    /**
     * Filled by cargarCliente; servicio stays null when the client has no streaming service, and
     * plan becomes "Sin paquete" when there is no package.
     */
    private String plan, servicio, estado;
    /**
     * Each is 0 when its join finds nothing, thanks to IFNULL in the query; their sum is the
     * monthly price.
     */
    private double precioPaquete, precioServicio;
    /**
     * Read as stored; a value below 1 makes cobrar refuse the payment.
     */
    private int diaCorte;
    /**
     * Latest proximo_pago among the client's payments, or null when there are none; it becomes the
     * base date of the new payment.
     */
    private LocalDate ultimoProximoPago;

    /**
     * Holds 1 to 12, and the first item added is selected, so getSelectedItem has a value once the
     * constructor has run.
     */
    private final JComboBox<Integer> comboMeses = new JComboBox<>();
    /**
     * Starts at "0" so the first calculation applies no discount.
     */
    private final JTextField entryDescuento = new JTextField("0");
    private final JTextField entryRecibido = new JTextField();
    /**
     * Filled by consultarMetodosPago; its selection is stored as the method of both payment and
     * receipt.
     */
    private final JComboBox<String> comboMetodo = new JComboBox<>();
    private final JLabel lblTotal = new JLabel();
    private final JLabel lblCambio = new JLabel();

    /**
     * Both callers pass 0 for tipo and for the fourth argument; neither is used here.
     */
    public CAJA(String username, int tipo, String nombreCliente, int sinUso, int idCliente, int idUser) throws SQLException {
        // The fields are set and cargarCliente runs before any widget is built, because the labels
        // below read what it loads; a missing client throws SQLException out of the constructor
        // and no window appears.
        this.username = username;
        this.nombreCliente = nombreCliente;
        this.idCliente = idCliente;
        this.idUser = idUser;
        cargarCliente();

        setTitle("Caja - " + nombreCliente);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        new cargarIcono().aplicarIconosVentana(this);
        getContentPane().setBackground(Color.WHITE);

        JLabel titulo = new JLabel("CAJA  |  " + nombreCliente, SwingConstants.CENTER);
        titulo.setFont(new Font("sansserif", Font.PLAIN, 22));
        titulo.setForeground(Color.WHITE);
        titulo.setOpaque(true);
        titulo.setBackground(new Color(12, 52, 122));
        titulo.setBorder(BorderFactory.createEmptyBorder(14, 14, 14, 14));

        for (int i = 1; i <= 12; i++) comboMeses.addItem(i);
        new personalizarCombos(comboMeses);
        new personalizarCombos(comboMetodo);
        new CONSULTA_DATOS().consultarMetodosPago(comboMetodo);

        JPanel campos = new JPanel(new GridLayout(0, 2, 8, 6));
        campos.setBackground(Color.WHITE);
        campos.setBorder(BorderFactory.createEmptyBorder(14, 18, 14, 18));
        // With no service the label shows only the plan name.
        fila(campos, "Plan", new JLabel(plan + (servicio != null ? " + " + servicio : "")));
        // For a package at 300 and a service at 99.5 this shows "$ 399.50"; String.format uses the
        // default locale, so the decimal separator follows it.
        fila(campos, "Mensualidad", new JLabel(String.format("$ %.2f", precioPaquete + precioServicio)));
        fila(campos, "Día de corte", new JLabel(String.valueOf(diaCorte)));
        fila(campos, "Próximo pago", new JLabel(ultimoProximoPago == null ? "Sin pagos"
                : ultimoProximoPago.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))));
        fila(campos, "Estado", new JLabel(estado));
        fila(campos, "Meses a pagar", comboMeses);
        fila(campos, "Descuento", entryDescuento);
        fila(campos, "Monto recibido", entryRecibido);
        fila(campos, "Método de pago", comboMetodo);
        fila(campos, "TOTAL", lblTotal);
        fila(campos, "CAMBIO", lblCambio);
        lblTotal.setFont(new Font("Segoe UI", Font.BOLD, 18));
        lblCambio.setFont(new Font("Segoe UI", Font.BOLD, 18));

        JButton cobrar = new JButton("COBRAR");
        cobrar.setBackground(new Color(22, 96, 187));
        cobrar.setForeground(Color.WHITE);
        cobrar.setFont(new Font("Segoe UI", Font.BOLD, 16));
        cobrar.setCursor(new Cursor(Cursor.HAND_CURSOR));
        cobrar.addActionListener(e -> cobrar());

        // Changing months or typing in either field recalculates, so total and change follow the
        // inputs as they change.
        comboMeses.addActionListener(e -> calcular());
        DocumentListener recalcular = new DocumentListener() {
            public void insertUpdate(DocumentEvent e) { calcular(); }
            public void removeUpdate(DocumentEvent e) { calcular(); }
            public void changedUpdate(DocumentEvent e) { calcular(); }
        };
        entryDescuento.getDocument().addDocumentListener(recalcular);
        entryRecibido.getDocument().addDocumentListener(recalcular);
        // Fills both labels before the window is first shown.
        calcular();

        add(titulo, BorderLayout.NORTH);
        add(campos, BorderLayout.CENTER);
        add(cobrar, BorderLayout.SOUTH);
        setSize(460, 560);
        setLocationRelativeTo(null);
    }

    /**
     * LEFT JOINs keep a row for a client without package or service, and the subquery takes
     * MAX(proximo_pago) over the client's payments, which is null when there are none.
     */
    private void cargarCliente() throws SQLException {
        String sql = "SELECT c.dia_corte, c.estado, p.nombre AS plan, IFNULL(p.precio, 0) AS precio_paquete,"
                + " s.nombre AS servicio, IFNULL(s.precio, 0) AS precio_servicio,"
                + " (SELECT MAX(proximo_pago) FROM pagos WHERE id_cliente = c.id) AS ultimo"
                + " FROM clientes c LEFT JOIN paquetes p ON c.id_paquete = p.id"
                + " LEFT JOIN serviciosplataforma s ON c.id_servicio_plataforma = s.idPlataformas WHERE c.id = ?";
        try (PreparedStatement ps = Conexion.getConnection().prepareStatement(sql)) {
            ps.setInt(1, idCliente);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) throw new SQLException("No existe el cliente " + idCliente);
                diaCorte = rs.getInt("dia_corte");
                estado = rs.getString("estado");
                plan = rs.getString("plan") == null ? "Sin paquete" : rs.getString("plan");
                precioPaquete = rs.getDouble("precio_paquete");
                // May be null; the Plan label and the receipt's servicios column receive it as is.
                servicio = rs.getString("servicio");
                precioServicio = rs.getDouble("precio_servicio");
                Date ultimo = rs.getDate("ultimo");
                ultimoProximoPago = ultimo == null ? null : ultimo.toLocalDate();
            }
        }
    }

    /**
     * Adds a bold caption and its component as the next two cells of the two-column grid, so rows
     * appear in the order of the calls.
     */
    private static void fila(JPanel panel, String texto, java.awt.Component campo) {
        JLabel etiqueta = new JLabel(texto);
        etiqueta.setFont(new Font("Segoe UI", Font.BOLD, 14));
        panel.add(etiqueta);
        panel.add(campo);
    }

    /**
     * Monthly price times months, for example (300 + 99.5) × 3 = 1198.5; the discount is not
     * applied here.
     */
    private double subtotal() {
        return (precioPaquete + precioServicio) * (Integer) comboMeses.getSelectedItem();
    }

    /**
     * Empty or blank text counts as 0; any other text that is not a number throws
     * NumberFormatException to the caller.
     */
    private static double leer(JTextField campo) {
        String t = campo.getText().trim();
        return t.isEmpty() ? 0 : Double.parseDouble(t);
    }

    /** Shows total (subtotal less discount) and change (received less total). */
    private void calcular() {
        // With subtotal 1198.5, discount 98.5 and 1200 received this shows total "$ 1100.00" and
        // change "$ 100.00". If the discount does not parse, the total keeps its previous text; if
        // only the received amount fails, the total updates and the change shows "--".
        try {
            double total = subtotal() - leer(entryDescuento);
            lblTotal.setText(String.format("$ %.2f", total));
            lblCambio.setText(String.format("$ %.2f", leer(entryRecibido) - total));
        } catch (NumberFormatException e) {
            lblCambio.setText("--");
        }
    }

    /**
     * Each check below returns with a message and leaves the window open; nothing is written
     * before all of them pass.
     */
    private void cobrar() {
        int meses = (Integer) comboMeses.getSelectedItem();
        double subtotal = subtotal(), descuento, recibido;
        try {
            descuento = leer(entryDescuento);
            recibido = leer(entryRecibido);
        } catch (NumberFormatException e) {
            new Mensajes(this).enviarInformacion("El descuento y el monto recibido deben ser números");
            return;
        }
        double total = subtotal - descuento;
        // Clients imported from the router come without a cut-off day until one is assigned.
        if (diaCorte < 1) {
            new Mensajes(this).enviarInformacion("El cliente no tiene día de corte asignado");
            return;
        }
        // Paying exactly the total passes, with change 0.
        if (recibido < total) {
            new Mensajes(this).enviarInformacion("El monto recibido no cubre el total");
            return;
        }
        double cambio = recibido - total;
        String metodo = (String) comboMetodo.getSelectedItem();
        // The code ties the payment (pagos.codigo_barras) to its receipt (recibos.codigo_verificacion).
        String codigo = "IW" + System.currentTimeMillis();
        // With no earlier payment, today's date is the base.
        LocalDate fechaBase = ultimoProximoPago != null ? ultimoProximoPago : LocalDate.now();

        // The change is rounded to whole units for insertarPago, so 100.6 becomes 101, while the
        // receipt below keeps recibido and total as doubles.
        new INSERTAR_DATOS().insertarPago(idCliente, nombreCliente, subtotal, descuento, metodo, recibido,
                (int) Math.round(cambio), codigo, diaCorte, meses, fechaBase, idUser);

        try {
            Connection cn = Conexion.getConnection();
            // insertarPago reports its own errors; without the payment no receipt is written.
            try (PreparedStatement ps = cn.prepareStatement("SELECT COUNT(*) FROM pagos WHERE codigo_barras = ?")) {
                ps.setString(1, codigo);
                try (ResultSet rs = ps.executeQuery()) {
                    // Either case leaves the window open.
                    if (!rs.next() || rs.getInt(1) == 0) return;
                }
            }
            // The receipt's generated id is what the reprint uses to find and print it.
            int idTicket = guardarRecibo(cn, meses, subtotal, descuento, total, recibido, metodo, codigo, fechaBase);
            new ReimpresionTicket().reimprimirTicket(idTicket);
            // A suspended client who pays is reactivated on its router.
            if ("Suspendido".equalsIgnoreCase(estado)) {
                // estado is the value loaded when the window opened.
                new auxiliar_cliente_caja().jalar_informacion(idCliente);
            }
            // Reached only after the receipt is written and printed; an SQLException in the check
            // or the receipt leaves the window open with the error shown.
            dispose();
        } catch (SQLException e) {
            new Mensajes(this).errorSintaxys(e);
        }
    }

    /**
     * Copies the company data into the receipt row, so each receipt carries the values read at
     * payment time; with no datosEmpresa row all five stay empty strings.
     */
    private int guardarRecibo(Connection cn, int meses, double subtotal, double descuento, double total,
            double recibido, String metodo, String codigo, LocalDate fechaBase) throws SQLException {
        String nombreEmpresa = "", direccion = "", telefono = "", rfc = "", cp = "";
        try (PreparedStatement ps = cn.prepareStatement("SELECT nombreWisp, direccion, telefono, rfc, cp FROM datosEmpresa LIMIT 1");
             ResultSet rs = ps.executeQuery()) {
            if (rs.next()) {
                nombreEmpresa = rs.getString(1);
                direccion = rs.getString(2);
                telefono = rs.getString(3);
                rfc = rs.getString(4);
                cp = rs.getString(5);
            }
        }
        // The values array below must list one entry per column, in exactly this column order.
        String sql = "INSERT INTO recibos (id_cliente, nombre_cliente, concepto, mes_anio, plan, mensualidad, streaming,"
                + " descuento, meses_pagados, efectivo, subtotal, total, codigo_verificacion, dia_corte, fecha_base,"
                + " fecha_pago, hora_pago, usuario_cajero, reconexion, nombre_empresa, direccion, telefono, rfc, cp,"
                + " metodo, servicios) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        try (PreparedStatement ps = cn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            // mes_anio is the base date as MM/yyyy, dia_corte is stored as text, reconexion is 0.0
            // for every payment made here, and hora_pago drops nanoseconds to give whole seconds.
            Object[] valores = {idCliente, nombreCliente, "Pago de servicio de internet",
                fechaBase.format(DateTimeFormatter.ofPattern("MM/yyyy")), plan, precioPaquete, precioServicio,
                descuento, meses, recibido, subtotal, total, codigo, String.valueOf(diaCorte), Date.valueOf(fechaBase),
                Date.valueOf(LocalDate.now()), Time.valueOf(LocalTime.now().withNano(0)), username, 0.0,
                nombreEmpresa, direccion, telefono, rfc, cp, metodo, servicio};
            // JDBC parameters count from 1, hence i + 1; setObject lets the driver map each Java
            // type to its column.
            for (int i = 0; i < valores.length; i++) ps.setObject(i + 1, valores[i]);
            ps.executeUpdate();
            // The single inserted row yields one generated key, the new recibos id.
            try (ResultSet rs = ps.getGeneratedKeys()) {
                rs.next();
                return rs.getInt(1);
            }
        }
    }
}
