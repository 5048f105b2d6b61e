/*
 * Inserts rows into the application's database tables from Swing form input or plain arguments,
 * and reports each outcome through Mensajes dialogs. The tables are clients, packages, platform
 * services, payments, users, company data, MikroTik credentials, zones, equipment, tickets,
 * categories, suppliers, products and payment methods. Each public method stands alone: it reads
 * the field texts or combo selections, checks some of them, binds them to a PreparedStatement,
 * runs one INSERT and shows a success or error message. Most methods share the connection taken
 * once in the constructor, but guardarCliente and insertarMetodoPago obtain their own from a new
 * Conexion. guardarMicrotik reaches registrarMikrotik only after a successful login to the router.
 */
package NUCLEO;

import AUXILIARES.Mensajes;

import MODELOS.modeloCategorias;
import MODELOS.modeloLocalidades;
import MODELOS.modeloMikrotik;
import MODELOS.modeloPaquete;
import MODELOS.modeloProveedores;
import MODELOS.modeloServicios;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.Types;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import me.legrange.mikrotik.ApiConnection;
import me.legrange.mikrotik.MikrotikApiException;

/**
 * Holds one shared JDBC connection plus two scratch int fields, so an instance keeps whatever
 * connection Conexion returned at construction for every method that uses cn.
 */
public class INSERTAR_DATOS {

    /**
     * Connection type written into clientes.tipo_conexion; it is overwritten on every
     * guardarCliente call before use, so its value between calls means nothing.
     */
    private int tipo;
    /**
     * Role flag written into usuarios.rol; it is recomputed by each guardarUsuario call from the
     * selected combo text.
     */
    private int rol;

    Conexion conexion = new Conexion();
    /**
     * May be null when Conexion could not connect, which is why most methods test it before
     * building a statement.
     */
    Connection cn;

    public INSERTAR_DATOS() {
        // The connection is taken once here and reused, so a failure at construction leaves every
        // cn-based method reporting a connection error or doing nothing until a new instance is
        // made.
        this.cn = conexion.getConnection();
    }

    /**
     * Registers a full client: the four combo selections must be model objects whose getId values
     * become foreign keys, and the day combo must hold Integer items.
     */
    public void guardarCliente(JTextField nombre, JTextField telefono, JTextField direccion, JComboBox comboLocalidades, JComboBox comboPaquetes, JComboBox comboDiaCorte, JComboBox comboServicios, JTextField direccionIp, JComboBox comboMikrotik, JComboBox comboTipo, JTextField mac_address, JTextField RFID) {

        // A null selection makes the equals call throw NullPointerException before anything is
        // written.
        String seleccion = (String) comboTipo.getSelectedItem();

        // Only the exact text "Antena" maps to 1; every other choice, including spelling variants,
        // maps to 0.
        if (seleccion.equals("Antena")) {
            tipo = 1;
        }else{
            tipo = 0;
        }
        
        // ========================================
        // Dia de corte
        // ========================================
        int diaCorte = (int) comboDiaCorte.getSelectedItem();

        // Each combo cast assumes its items are of that model class; a different item type throws
        // ClassCastException, and no selection throws NullPointerException on getId.
        modeloPaquete paqueteSeleccionado = (modeloPaquete) comboPaquetes.getSelectedItem();
        Integer idPaquete = paqueteSeleccionado.getId();

        modeloLocalidades localidades = (modeloLocalidades) comboLocalidades.getSelectedItem();
        Integer idLocali = localidades.getId();

        modeloServicios servicios = (modeloServicios) comboServicios.getSelectedItem();
        Integer idServicio = servicios.getId();

        modeloMikrotik mikrotik = (modeloMikrotik) comboMikrotik.getSelectedItem();
        Integer idMikrotik = mikrotik.getId();

        // This local connection shadows the field cn, so the insert runs on a fresh connection
        // rather than the shared one.
        Connection cn = new Conexion().getConnection();
        if (cn == null) {
            new Mensajes().errorConexion();
            return;
        }

        String sql = """
            INSERT INTO clientes
            (nombre, telefono, direccion, id_paquete, ip_cliente, dia_corte, estado, id_antena_ap, id_servicio_plataforma, id_microtik, tipo_conexion, mac_address, uid_rfid)
            VALUES
            (?,?,?,?,?,?,?,?,?,?,?,?,?)
            """;

        try (PreparedStatement ps = cn.prepareCall(sql)) {

            ps.setString(1, nombre.getText());
            ps.setString(2, telefono.getText());
            ps.setString(3, direccion.getText());
            // An id of null or 0 is bound as SQL NULL instead of 0, so a placeholder "none" item
            // in the combo leaves the foreign key empty rather than pointing at a missing row.
            if (idPaquete == null || idPaquete == 0) {
                ps.setNull(4, Types.INTEGER);
            } else {
                ps.setInt(4, idPaquete);
            }
            ps.setString(5, direccionIp.getText());
            ps.setInt(6, diaCorte);
            // New clients always start with the literal status "Activo".
            ps.setString(7, "Activo");
            // Parameter 8 fills id_antena_ap with the selected localidad's id, following the
            // column order in the INSERT above.
            if (idLocali == null || idLocali == 0) {
                ps.setNull(8, Types.INTEGER);
            } else {
                ps.setInt(8, idLocali);
            }

            if (idServicio == null || idServicio == 0) {
                ps.setNull(9, Types.INTEGER);
            } else {
                ps.setInt(9, idServicio);
            }

            if (idMikrotik == null || idMikrotik == 0) {
                ps.setNull(10, Types.INTEGER);
            } else {
                ps.setInt(10, idMikrotik);
            }
            ps.setInt(11, tipo);
            ps.setString(12, mac_address.getText());
            ps.setString(13, RFID.getText());
            int exe = ps.executeUpdate();
            if (exe >= 0) {
                new Mensajes().enviarInformacion("Cliente registrados!");
            }

        } catch (SQLException ex) {
            System.out.println(ex);
            new Mensajes().errorSintaxys(ex);
        }

    }

    /**
     * Prices and speed are bound as strings straight from the text fields, so any numeric
     * conversion is left to the database column types.
     */
    public void insertarPaquetes(JTextField nombre, JTextField precio, JTextField velocidad) {
        if (cn != null) {
            PreparedStatement cursor = null;
            try {
                String sql = "INSERT INTO paquetes (nombre, velocidad, precio) VALUES (?,?,?)";
                cursor = cn.prepareCall(sql);
                cursor.setString(1, nombre.getText());
                cursor.setString(2, velocidad.getText());
                cursor.setString(3, precio.getText());
                int filasAfectadas = cursor.executeUpdate();
                if (filasAfectadas > 0) {
                    new Mensajes().enviarInformacion("Registro con exito");
                }
            } catch (SQLException e) {
                System.out.println(e);
                new Mensajes().errorSintaxys(e);
            }
        }
    }

    /**
     * Unlike insertarPaquetes, this reports a connection error when cn is null instead of
     * returning silently.
     */
    public void insertarPlataformas(JTextField entryNombreServicio, JTextField entryPrecioServicio, JTextArea entryNotaServicio) {
        if (cn != null) {
            String sql = "INSERT INTO serviciosplataforma (nombre, descripcion, precio) VALUES (?,?,?)";
            try {
                PreparedStatement cursor = cn.prepareStatement(sql);
                cursor.setString(1, entryNombreServicio.getText());
                // The column order is nombre, descripcion, precio, so the note area fills the
                // second slot and the price field the third.
                cursor.setString(2, entryNotaServicio.getText());
                cursor.setString(3, entryPrecioServicio.getText());
                int rows = cursor.executeUpdate();
                if (rows > 0) {
                    Mensajes m = new Mensajes();
                    m.enviarInformacion("Se registro con exito");
                }

            } catch (SQLException e) {
                Mensajes m = new Mensajes();
                m.errorSintaxys(e);
            }
        } else {
            Mensajes m = new Mensajes();
            m.errorConexion();
        }

    }

    /**
     * Records a payment and stores the next due date, computed from fechaBase, the months paid and
     * the client's cut-off day.
     */
    public void insertarPago(int id_cliente, String nombre, double monto, double descuento, String metodo_pago, double cantidad, int cambio, String codigoVerificacion, int diaCorte, int mesesPagados, LocalDate fechaBase, int idUser) {
        if (cn != null) {
            String sql = "INSERT INTO pagos (id_cliente, id_usuario, nombre, monto, descuento, metodo_pago, cantidad, cambio, codigo_barras, proximo_pago) VALUES (?,?, ?, ?, ?, ?, ?, ?, ?,?)";
            try {

                LocalDate hoy = LocalDate.now();

                // Calcular el próximo pago: el día de corte se ajusta al último día del mes si
                // ese mes no lo tiene (30 en febrero da el 28 o 29)
                LocalDate proximoPago = fechaBase.plusMonths(mesesPagados);
                proximoPago = proximoPago.withDayOfMonth(Math.min(diaCorte, proximoPago.lengthOfMonth()));
                // Date.valueOf converts the LocalDate to a date-only SQL value, so no time of day
                // is stored in proximo_pago.
                Date fechaSQL = Date.valueOf(proximoPago);

                PreparedStatement cursor = cn.prepareStatement(sql);
                cursor.setInt(1, id_cliente);
                cursor.setInt(2, idUser);
                cursor.setString(3, nombre);
                cursor.setDouble(4, monto);
                cursor.setDouble(5, descuento);
                cursor.setString(6, metodo_pago);
                cursor.setDouble(7, cantidad);
                // cambio is bound as an int, so the caller must pass change already rounded to
                // whole units.
                cursor.setInt(8, cambio);
                cursor.setString(9, codigoVerificacion);
                cursor.setDate(10, fechaSQL);
                // Ejecutar la inserción

                int rows = cursor.executeUpdate();
                if (rows > 0) {
                    new Mensajes().enviarInformacion("Pago registrado correctamente.\nPróximo pago: "
                            + proximoPago.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")));
                }
            } catch (SQLException e) {
                System.out.println(e);
                // Database errors here go through enviarInformacion with the exception text
                // appended, not through errorSintaxys as in the other methods.
                new Mensajes().enviarInformacion("Tenemos problemas con la base de datos: " + e);
            }
        }
    }

    /**
     * Creates a login user; the role is decided from the combo text before the connection check,
     * so a null selection throws even when there is no connection.
     */
    public void guardarUsuario(JTextField entryNombre, JTextField entryUsuario, JTextField entryPassword, JComboBox comboUsuario) {
        String tipo = (String) comboUsuario.getSelectedItem();

        // Only the exact text "Administrador" gives rol 1; any other choice gives 0.
        if (tipo.equals("Administrador")) {
            rol = 1;
        } else {
            rol = 0;
        }

        if (cn != null) {
            String sql = """
                         INSERT INTO usuarios(nombre, usuario, password, rol) VALUES (?,?,?,?)""";

            try (PreparedStatement cursor = cn.prepareStatement(sql)) {
                cursor.setString(1, entryNombre.getText());
                cursor.setString(2, entryUsuario.getText());
                // The stored password is whatever ClaveUsuario.cifrar returns for the typed text,
                // not the raw field content, so login code must apply the same transformation when
                // comparing.
                cursor.setString(3, ClaveUsuario.cifrar(entryPassword.getText()));
                cursor.setInt(4, rol);

                int filas = cursor.executeUpdate();
                if (filas > 0) {
                    new Mensajes().enviarInformacion("✅ Usuario registrado exitosamente:\n"
                            + "Usuario: " + entryUsuario.getText());
                }
            } catch (SQLException e) {
                new Mensajes().errorSintaxys(e);
            }
        } else {
            new Mensajes().errorConexion();
        }
    }

    /**
     * The entryID field is accepted but not bound; the row id is left to the table.
     */
    public void guardarEmpresa(JTextField entryID, JTextField entryEmpresa, JTextField entryCP, JTextField entryTelefono, JTextField entryRFC, JTextField entryDireccion) {
        if (cn != null) {
            try {
                String sql = "INSERT INTO datosEmpresa (nombreWisp, cp, telefono, rfc, direccion) VALUES (?,?,?,?,?)";
                PreparedStatement ps = cn.prepareCall(sql);
                ps.setString(1, entryEmpresa.getText());
                ps.setString(2, entryCP.getText());
                ps.setString(3, entryTelefono.getText());
                ps.setString(4, entryRFC.getText());
                ps.setString(5, entryDireccion.getText());
                int exec = ps.executeUpdate();
                if (exec >= 0) {
                    new Mensajes().enviarInformacion("Se registro con exito!");
                }

            } catch (Exception e) {
                new Mensajes().errorSintaxys(e);
            }
        } else {
            new Mensajes().errorConexion();
        }
    }

    /**
     * Validates the router credentials by logging in through the MikroTik API and saves them only
     * if that succeeds, so unreachable devices or wrong passwords never reach the table.
     */
    public void guardarMicrotik(JTextField nombreMikrotik, JTextField hostMikrotik, JTextField usernameMikroik, JTextField passwordMikrotik) {

        String nombre = nombreMikrotik.getText();
        String ip = hostMikrotik.getText();
        String username = usernameMikroik.getText();
        String password = passwordMikrotik.getText();
        // The stored port is the library's default constant, which matches connect(ip) without an
        // explicit port below.
        int port = ApiConnection.DEFAULT_PORT;

        try {
            // connect and login both throw MikrotikApiException on failure, which skips
            // registrarMikrotik and shows the checklist message instead.
            ApiConnection con = ApiConnection.connect(ip); // Conexión al Mikrotik
            con.login(username, password); // Login con usuario y contraseña
            // The row is inserted while the API session is still open; SQL errors are handled
            // inside registrarMikrotik and do not reach the catch below.
            registrarMikrotik(nombre, ip, username, password, port);
            con.close();
            // Cerrar la conexión (buena práctica)
        } catch (MikrotikApiException e) {
            new Mensajes().enviarInformacion("❌ No se pudo registrar el MikroTik: " + nombreMikrotik.getText()
                    + "\n\n"
                    + "No fue posible establecer conexión con el dispositivo.\n"
                    + "Por favor, verifica lo siguiente:\n\n"
                    + "a) El puerto 8728 debe estar habilitado en el MikroTik: IP > Services > API > Port 8728.\n"
                    + "b) Asegúrate de que el usuario y contraseña sean correctos.\n"
                    + "c) En el campo *Host* debes ingresar la dirección IP (" + hostMikrotik.getText() + "), no una dirección MAC.\n"
                    + "d) Si tu equipo tiene una IP estática, cambia temporalmente a DHCP, ya que esto puede interferir con la conexión."
            );
        }
    }

    /**
     * Writes the credentials exactly as given, including the password text, and does nothing at
     * all when cn is null.
     */
    public void registrarMikrotik(String nombre, String ip, String username, String password, int port) {
        if (cn != null) {
            PreparedStatement cursor = null;
            try {
                String sql = """
                               INSERT INTO credenciales_microtik (nombre, ip, username, password, port) VALUES
                               (?,?,?,?,?)""";
                cursor = cn.prepareStatement(sql);
                cursor.setString(1, nombre);
                cursor.setString(2, ip);
                cursor.setString(3, username);
                cursor.setString(4, password);
                cursor.setInt(5, port);
                int filasAfectadas = cursor.executeUpdate();
                if (filasAfectadas > 0) {
                    new Mensajes().enviarInformacion("Registrado con exito");
                }
            } catch (SQLException e) {
                System.out.println(e);
                new Mensajes().errorSintaxys(e);
            }
        }
    }

    /**
     * Stores a zone (row in antenasap) with the selected model text and the username passed by the
     * caller.
     */
    public void insertarZona(JTextField nombreZona, JComboBox modeloZona, String username) {
        if (cn != null) {
            PreparedStatement cursor = null;
            try {
                String sql = "INSERT INTO antenasap (nombre, modelo, usuario) VALUES (?,?,?)";
                cursor = cn.prepareCall(sql);
                cursor.setString(1, nombreZona.getText());
                // The model combo must hold String items; another item type throws
                // ClassCastException, which this SQLException catch does not handle.
                cursor.setString(2, (String) modeloZona.getSelectedItem());
                cursor.setString(3, username);
                int filasAfectadas = cursor.executeUpdate();
                if (filasAfectadas > 0) {
                    new Mensajes().enviarInformacion("Zona registrada con exito");
                }
                cursor.close();
            } catch (SQLException e) {
                System.out.println(e);
                new Mensajes().errorSintaxys(e);
            }
        }
    }

    /**
     * Registers a device for the client whose id the caller supplies; tipo and estado combos must
     * hold Strings.
     */
    public void insertarEquipo(JTextField nombre, JComboBox tipo, JTextField marca, JTextField modelo, JTextField mac, JTextField serial, JComboBox estado, int idCliente, JTextField entryDireccionIP) {
        if (cn == null) {
            new Mensajes().errorConexion();
            return;
        }

        String sql = """
                INSERT INTO equipos (nombre, tipo, marca, modelo, mac, serial, estado, id_cliente, direccion_ip)
                VALUES
                (?,?,?,?,?,?,?,?,?)
                """;

        try (PreparedStatement ps = cn.prepareStatement(sql)) {

            ps.setString(1, nombre.getText());
            ps.setString(2, (String) tipo.getSelectedItem());
            ps.setString(3, marca.getText());
            ps.setString(4, modelo.getText());
            ps.setString(5, mac.getText());
            ps.setString(6, serial.getText());
            ps.setString(7, (String) estado.getSelectedItem());
            ps.setInt(8, idCliente);
            ps.setString(9, entryDireccionIP.getText());

            int exe = ps.executeUpdate();
            if (exe > 0) {
                new Mensajes().enviarInformacion("Equipo registrado");
            }

        } catch (SQLException ex) {
            System.out.println(ex);
            new Mensajes().errorSintaxys(ex);
        }
    }

    /**
     * Records a client's last payment from an ISO date string and stores the next due date one
     * month later.
     */
    public void insertarUltimoPago(JComboBox metodo, JTextField monto, int id, String fecha) {

        // convertir fecha (input viene en yyyy-MM-dd)
        LocalDate fechaPago = LocalDate.parse(fecha, DateTimeFormatter.ofPattern("yyyy-MM-dd"));

        // plusMonths keeps the day when possible and clamps otherwise; a payment on the 31st
        // followed by a 30-day month gives the 30th.
        LocalDate proximoPago = fechaPago.plusMonths(1);

        // toString yields the same yyyy-MM-dd form, and the dates are bound as strings for the
        // database to convert.
        String fechaPagoStr = fechaPago.toString();
        String proximoPagoStr = proximoPago.toString();

        if (cn == null) {
            new Mensajes().errorConexion();
            return;
        }

        String sql = """
    INSERT INTO pagos (id_cliente, monto, fecha_pago, metodo_pago, cantidad, cambio, codigo_barras, proximo_pago)
    VALUES (?,?,?,?,?,?,?,?)
""";

        try (PreparedStatement ps = cn.prepareStatement(sql)) {

            ps.setInt(1, id);
            // A non-numeric amount throws NumberFormatException here, which the multi-catch below
            // turns into an error dialog without inserting.
            ps.setDouble(2, Double.parseDouble(monto.getText()));
            ps.setString(3, fechaPagoStr);
            ps.setString(4, (String) metodo.getSelectedItem());
            // Amount received and change are fixed at 0 and the barcode at a constant, since this
            // path records a past payment rather than a till transaction.
            ps.setInt(5, 0);
            ps.setInt(6, 0);
            ps.setString(7, "iWISP");
            ps.setString(8, proximoPagoStr);

            int exe = ps.executeUpdate();

            if (exe > 0) {
                new Mensajes().enviarInformacion(
                        "✅ Último pago registrado correctamente.\n"
                        + "Próximo pago calculado para: " + proximoPagoStr
                );
            }

        } catch (SQLException | NumberFormatException ex) {
            System.out.println(ex);
            new Mensajes().errorSintaxys(ex);
        }
    }

    /**
     * Opens a ticket for the client id typed in the text field; the combo texts are normalised by
     * limpiar before being stored.
     */
    public void insertar_falla(JTextField idCliente, JComboBox categoria, JTextArea descripcion, JComboBox estado) {
        if (cn == null) {
            new Mensajes().errorConexion();
            return;
        }

        String sql = "INSERT INTO tickets (id_cliente, categoria, descripcion, estado) VALUES (?,?,?,?)";

        try (PreparedStatement ps = cn.prepareStatement(sql)) {

            // Limpiar valores del combo
            String categoriaLimpia = limpiar((String) categoria.getSelectedItem());
            String estadoLimpio = limpiar((String) estado.getSelectedItem());

            // A non-integer id throws NumberFormatException, caught by the generic Exception
            // handler below and reported as an error.
            ps.setInt(1, Integer.parseInt(idCliente.getText()));
            ps.setString(2, categoriaLimpia);
            ps.setString(3, descripcion.getText());
            ps.setString(4, estadoLimpio);

            int exe = ps.executeUpdate();

            if (exe >= 0) {
                new Mensajes().enviarInformacion("Boleto registrado con exito");
            }

        } catch (Exception e) {
            System.out.println(e);
            new Mensajes().errorSintaxys(e);
        }
    }

    /**
     * Normalises combo text; null passes through unchanged so setString binds SQL NULL.
     */
    private String limpiar(String texto) {
        if (texto == null) {
            return null;
        }

        return texto
                .trim()
                .replace("\u00A0", " ")      // reemplaza espacios no separables por espacios normales
                .replaceAll("\\p{M}", "");   // elimina marcas diacriticas combinadas
    }

    /**
     * The blank-name check runs before the connection check, so an empty name is rejected even
     * without a database.
     */
    public void insertar_categoria(JTextField nombre, JTextArea descripcion) {

        if (nombre.getText().isBlank()) {
            new Mensajes().enviarInformacion("No podemos registrar una categoria con un nombre en blanco");
            return;
        }

        if (cn == null) {
            new Mensajes().errorConexion();
            return;
        }

        String sql = "INSERT INTO categorias (nombre, descripcion) VALUES (?,?)";

        try (PreparedStatement ps = cn.prepareStatement(sql)) {

            ps.setString(1, nombre.getText());
            ps.setString(2, descripcion.getText());

            int exe = ps.executeUpdate();

            if (exe >= 0) {
                new Mensajes().enviarInformacion("Registro con exito");
            }

        } catch (Exception e) {
            System.out.println(e);
            new Mensajes().errorSintaxys(e);
        }
    }

    /**
     * Name and phone are required; email and address may be blank and are stored as empty strings.
     */
    public void insetar_proveedores(JTextField nombre, JTextField telefono, JTextField email, JTextField direccion) {
        if (nombre.getText().isBlank() || telefono.getText().isBlank()) {
            new Mensajes().enviarInformacion("Debe ingresar un nombre y telefono para registrarlo");
            return;
        }

        if (cn == null) {
            new Mensajes().errorConexion();
            return;
        }

        String sql = "INSERT INTO proveedores (nombre, telefono, email, direccion) VALUES (?,?,?,?)";

        try (PreparedStatement ps = cn.prepareStatement(sql)) {

            ps.setString(1, nombre.getText());
            ps.setString(2, telefono.getText());
            ps.setString(3, email.getText());
            ps.setString(4, direccion.getText());

            int exe = ps.executeUpdate();
            if (exe >= 0) {
                new Mensajes().enviarInformacion("Se registro con exito");
            }

        } catch (Exception e) {
            System.out.println(e);
            new Mensajes().errorSintaxys(e);
        }
    }

    /**
     * Adds a stock product; the combo casts and getId calls run before validation, so an empty
     * category or supplier combo throws NullPointerException before any message.
     */
    public void insertar_productos(JTextField nombre, JComboBox categoria, JComboBox proveedor, JTextField compra, JTextField venta, JTextField stock, JComboBox estado, JTextField codigo, JTextArea descripcion) {
        modeloCategorias categoria_seleccionada;
        modeloProveedores proveedor_seleccionado;

        categoria_seleccionada = (modeloCategorias) categoria.getSelectedItem();
        proveedor_seleccionado = (modeloProveedores) proveedor.getSelectedItem();

        Integer id_categoria = categoria_seleccionada.getId();
        Integer id_proveedor = proveedor_seleccionado.getId();

        // Required texts are checked for blankness first, so the numeric parse below only sees
        // non-blank input.
        if (nombre.getText().isBlank() || compra.getText().isBlank()
                || venta.getText().isBlank() || stock.getText().isBlank() || codigo.getText().isBlank()) {
            new Mensajes().enviarInformacion("Para registrar un producto estos datos son obligatorios: \n"
                    + "1.- Nombre del producto. \n"
                    + "2.- Precio de compra en numeros. \n"
                    + "3.- Precio de venta en numeros. \n"
                    + "4.- Cantidad o stock en numeros. \n"
                    + "5.- Codigo del producto para identificarlo.");
            return;
        }

        // Campos numericos 
        double precioCompra;
        double precioVenta;
        Integer stockNum;

        String sql;

        // Intentar convertir valores numericos de manera segura
        try {
            // Leer datos de la interfaz
            precioCompra = Double.parseDouble(compra.getText());
            precioVenta = Double.parseDouble(venta.getText());
            stockNum = Integer.parseInt(stock.getText());
            // sql is assigned inside the try so that it is definitely assigned only when all three
            // numbers parsed; every failure path returns before it is used.
            sql = """
                  INSERT INTO productos (codigo_barras, nombre, descripcion, id_categoria, id_proveedor, precio_compra, precio_venta, stock, estado)
                  VALUES
                  (?,?,?,?,?,?,?,?,?)
                  """;

        } catch (NumberFormatException e) {
            new Mensajes().enviarInformacion("Los datos como: \n"
                    + "1.- Precio de venta debe ser numerico. \n"
                    + "2.- Precio de compra debe ser numerico. \n"
                    + "3.- Numero de stock debe ser un numero.");
            return;
        }

        // Ahora si el SQL principal
        try (PreparedStatement ps = cn.prepareStatement(sql)) {

            ps.setString(1, codigo.getText());
            ps.setString(2, nombre.getText());
            ps.setString(3, descripcion.getText());

            // As in guardarCliente, an id of 0 or null is treated as "none" and bound as SQL NULL.
            if (id_categoria == null || id_categoria == 0) {
                ps.setNull(4, java.sql.Types.NULL);
            } else {
                ps.setInt(4, id_categoria);
            }

            if (id_proveedor == null || id_proveedor == 0) {
                ps.setNull(5, java.sql.Types.NULL);
            } else {
                ps.setInt(5, id_proveedor);
            }

            ps.setDouble(6, precioCompra);
            ps.setDouble(7, precioVenta);
            ps.setInt(8, stockNum);
            ps.setString(9, (String) estado.getSelectedItem());

            int exe = ps.executeUpdate();

            if (exe > 0) {
                new Mensajes().enviarInformacion("Se registro el producto con exito!");
            }

        } catch (SQLIntegrityConstraintViolationException e) {
            new Mensajes().enviarInformacion("No podemos registrar este producto porque estas repitiendo el codigo de producto!");

        } catch (Exception ex) {
            System.out.println(ex);
            new Mensajes().errorSintaxys(ex);
        }
    }

    /**
     * Inserts a minimal client with only name and IP, leaving every other clientes column to its
     * table default.
     */
    public void insertar_cliente(String nombre, String ip) {
        if (cn == null) {
            new Mensajes().errorConexion();
            return;
        }

        String sql = "INSERT INTO clientes (nombre, ip_cliente) VALUES (?,?)";

        try (PreparedStatement ps = cn.prepareStatement(sql)) {

            ps.setString(1, nombre);
            ps.setString(2, ip);

            int exe = ps.executeUpdate();

            if (exe > 0) {
                new Mensajes().enviarInformacion("Cliente registrado");
            }

        } catch (Exception e) {
            System.out.println(e);
            new Mensajes().errorSintaxys(e);
        }
    }

    /**
     * Uses its own short-lived connection and closes it in finally, leaving the shared cn
     * untouched.
     */
    public void insertarMetodoPago(String nuevoNombre, String nuevaDescripcion) {

        Connection cn = new Conexion().getConnection();

        String sql = "INSERT INTO metodos_pago (nombre, descripcion) VALUES (?, ?)";

        try (PreparedStatement ps = cn.prepareStatement(sql)) {

            ps.setString(1, nuevoNombre);
            ps.setString(2, nuevaDescripcion);

            int resultado = ps.executeUpdate();

            if (resultado > 0) {
                new Mensajes().enviarInformacion("Método creado con éxito.");
            }

        } catch (SQLException e) {
            new Mensajes().errorSintaxys(e);
        } finally {
            // Errors while closing are ignored, so a failed close never replaces the success or
            // error message already shown.
            try {
                if (cn != null) {
                    cn.close();
                }
            } catch (SQLException e) {
            }
        }
    }

}
