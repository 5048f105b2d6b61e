/*
 * Reads the billing database and writes the results straight into Swing components: combo boxes
 * get id/name model items, tables have their rows replaced, and labels and text fields get single
 * values. Most methods get a connection through a new Conexion, run one SQL query, then clear the
 * target component and refill it row by row; five methods use the connection field fetched when
 * the object is built instead. The paging state is two counters. The paging methods move them, and
 * the client and payment listings turn them into LIMIT/OFFSET values, so a page change only shows
 * after the listing is run again. Debt is worked out in SQL from each client's latest proximo_pago
 * in two ways: months plus leftover days in the client listings and detail view, and days over 30
 * rounded up in the arrears listings. The cash-report methods at the end sum sales, client
 * payments, cash entries and expenses for one user over an inclusive date range and show the
 * totals in labels.
 */
package NUCLEO;

import AUXILIARES.Mensajes;
import AUXILIARES.auxiliarSeleccionItem;

import MODELOS.modeloCategorias;
import MODELOS.modeloCredenciales;
import MODELOS.modeloLocalidades;
import MODELOS.modeloMikrotik;
import MODELOS.modeloPaquete;
import MODELOS.modeloProveedores;
import MODELOS.modeloServicios;
import MODELOS.modeloUsuarios;

import java.awt.Color;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

public class CONSULTA_DATOS {

    // ======================
    // ATRIBUTOS GENERALES
    // ======================
    private int paginaActual = 0;
    /**
     * Page size for the client listings. Together with paginaActual it gives OFFSET = paginaActual
     * × 50, so page 0 shows rows 1–50 and page 2 shows rows 101–150.
     */
    private final int REGISTROS_POR_PAGINA = 50;
    /** What consultarCredencialesWifi shows as the SSID of a client with no WiFi. */
    public static final String SIN_WIFI = "Sin Wifi configurado";
    Conexion conexion = new Conexion();
    /**
     * Fetched once, when the object is built, and possibly null. consultarProveedores,
     * consultar_categorias, consultar_proveedores, consultar_productos and consultar_ventas use
     * this field and check it for null; the other methods fetch a connection of their own.
     */
    Connection cn = conexion.getConnection();
    private int paginaPagos = 0;
    /**
     * Page size for consultarPagos(JTable). A paginaPagos of 3 gives OFFSET 150, which is payments
     * 151–200 in newest-first order.
     */
    private final int PAGOS_POR_PAGINA = 50;

    // Para búsqueda con texto
    private Integer idZona = null;
    private String textoBusqueda = null;

    /**
     * Only moves the counter and reloads nothing, so the caller must run consultarClientes or
     * consultarClientesBusqueda again. No upper bound is kept: an OFFSET past the last client
     * returns no rows, and the listing then shows an empty table.
     */
    public void siguientePagina() {
        paginaActual++;
    }

    /**
     * Stops at 0, so the OFFSET computed from paginaActual stays at or above 0.
     */
    public void paginaAnterior() {
        if (paginaActual > 0) {
            paginaActual--;
        }
    }

    /**
     * Returns the zero-based page index, the same value that the listings multiply by
     * REGISTROS_POR_PAGINA for the OFFSET.
     */
    public int getPaginaActual() {
        return paginaActual;
    }

    //pagos
    public void siguientePaginaPagos() {
        paginaPagos++;
    }

    /**
     * The payment page moves independently of the client page. Like paginaAnterior it stops at 0,
     * and consultarPagos(JTable) has to be run again to show the new page.
     */
    public void paginaAnteriorPagos() {
        if (paginaPagos > 0) {
            paginaPagos--;
        }
    }

    /**
     * Returns the client listing to its first page, so the next consultarClientes call binds
     * OFFSET 0.
     */
    public void resetClientes() {
        paginaActual = 0;
        idZona = null;          // limpiamos filtro por zona
        textoBusqueda = null;   // limpiamos búsqueda por texto
    }

    /**
     * Fills the combo with plain String names and no placeholder item. A JComboBox selects the
     * first item added to its empty default model, so the first method returned ends up selected;
     * an empty metodos_pago table leaves the combo empty.
     */
    public void consultarMetodosPago(JComboBox comoMetodos) {
        // limpiar combobox
        comoMetodos.removeAllItems();

        // conexion

        Conexion conexion = new Conexion();
        Connection cn = conexion.getConnection();

        // verificar si hay conexion
        if (cn == null) {
            new Mensajes().errorConexion();
            return;
        }
        // sql
        String sql = "SELECT nombre FROM metodos_pago";
        // datos respuesta
        String nombre;

        // prepareCall returns a CallableStatement, which is a PreparedStatement, so the plain
        // SELECT runs through it like any query. The try-with-resources closes the statement, and
        // with it its ResultSet, but leaves the connection open.
        try (PreparedStatement ps = cn.prepareCall(sql)) {
            ResultSet resultado = ps.executeQuery();
            while (resultado.next()) {
                nombre = resultado.getString("nombre");
                comoMetodos.addItem(nombre);
            }
        } catch (java.sql.SQLException ex) {
            // The error is printed to standard output and then passed to Mensajes.errorSintaxys.
            // Items added before the failure stay in the combo.
            System.out.println(ex);
            new Mensajes().errorSintaxys(ex);
        }
    }

    /**
     * Item 0 is a placeholder with id 0, so a caller reading the selected item's id gets 0 when no
     * zone is chosen. The real items carry antenasap.idantenasAp, the same key that
     * clientes.id_antena_ap refers to and that consultaClienteEditar selects by.
     */
    public void consultarLocalidades(JComboBox comboLocalidades) {

        comboLocalidades.removeAllItems();
        comboLocalidades.addItem(new modeloLocalidades(0, " -- SIN ASIGNAR --"));
        // conexion

        Conexion conexion = new Conexion();
        Connection cn = conexion.getConnection();

        //validarConexion
        if (cn == null) {
            new Mensajes().errorConexion();
            return;
        }

        // sql
        String sql = "SELECT idantenasAp AS id, nombre FROM antenasap";
        // datso respuesta
        int id;
        String nombre;

        try (PreparedStatement ps = cn.prepareCall(sql)) {
            ResultSet resultado = ps.executeQuery();

            while (resultado.next()) {
                id = resultado.getInt("id");
                nombre = resultado.getString("nombre");
                comboLocalidades.addItem(new modeloLocalidades(id, nombre));
            }
        } catch (java.sql.SQLException ex) {
            System.out.println(ex);
            new Mensajes().errorSintaxys(ex);
        }
    }

    /**
     * Unlike its neighbours, this method calls getConnection on the class itself. That call
     * compiles, so getConnection is static, and the Conexion objects built in the other methods
     * only serve as receivers for the same static call.
     */
    public void consultarUsuarios(JComboBox comboUsuarios) {
        // limpiar combobox
        comboUsuarios.removeAllItems();
        // The placeholder carries id 0, the id reserved here for the "no user selected" choice;
        // real users carry usuarios.id.
        comboUsuarios.addItem(new modeloUsuarios(0, " - SIN SELECCIONAR - "));
        // abrir conexion
        Connection cn = Conexion.getConnection();

        //validar conexion
        if (cn == null) {
            new Mensajes().errorConexion();
            return;
        }

        // sql
        String sql = "SELECT id, usuario FROM usuarios";

        int id;
        String username;

        try (PreparedStatement ps = cn.prepareCall(sql)) {
            ResultSet resultado = ps.executeQuery();
            while (resultado.next()) {
                id = resultado.getInt("id");
                username = resultado.getString("usuario");
                comboUsuarios.addItem(new modeloUsuarios(id, username));
            }
        } catch (SQLException e) {
            System.out.println(e);
            new Mensajes().errorSintaxys(e);
        }
    }

    /**
     * Overload of the JTable version further down. Each item carries id, name and price, and the
     * placeholder has id 0 and price 0.0.
     */
    public void consultarPaquetes(JComboBox comboPaquetes) {
        // limpiar combobox
        comboPaquetes.removeAllItems();
        comboPaquetes.addItem(new modeloPaquete(0, " -- SIN ASIGNAR --", 0.0));
        // conexion

        Conexion conexion = new Conexion();
        Connection cn = conexion.getConnection();

        // verificar si hay conexion exitosa

        if (cn == null) {
            new Mensajes().errorConexion();
            return;
        }

        // consulta
        String sql = "SELECT id, nombre, precio FROM paquetes";
        //respuesta
        int id;
        String nombre;
        Double precio;
        try (PreparedStatement ps = cn.prepareCall(sql)) {
            ResultSet resultado = ps.executeQuery();
            while (resultado.next()) {
                id = resultado.getInt("id");
                nombre = resultado.getString("nombre");
                // getDouble returns 0 for a NULL price, so a package stored without a price
                // appears with price 0.0.
                precio = resultado.getDouble("precio");
                comboPaquetes.addItem(new modeloPaquete(id, nombre, precio));
            }
        } catch (java.sql.SQLException ex) {
            System.out.println(ex);
            new Mensajes().errorSintaxys(ex);
        }
    }

    /**
     * Same shape as the package combo, reading serviciosplataforma with its key idPlataformas
     * aliased to id; clients point at these rows through id_servicio_plataforma. The catch takes
     * any Exception, not only SQLException.
     */
    public void consultarServicios(JComboBox comboServicios) {
        // limpiar combobox
        comboServicios.removeAllItems();
        comboServicios.addItem(new modeloServicios(0, " -- SIN ASIGNAR -- ", 0.0));
        // abrir conexcion
        Conexion conexion = new Conexion();
        Connection cn = conexion.getConnection();

        //validar con
        if (cn == null) {
            new Mensajes().errorConexion();
            return;
        }
        // consuta
        String sql = "SELECT idPlataformas AS id, nombre, precio FROM serviciosplataforma";
        int id;
        String nombre;
        Double precio;

        try {
            PreparedStatement ps = cn.prepareCall(sql);
            ResultSet resultado = ps.executeQuery();

            while (resultado.next()) {
                id = resultado.getInt("id");
                nombre = resultado.getString("nombre");
                precio = resultado.getDouble("precio");
                comboServicios.addItem(new modeloServicios(id, nombre, precio));
            }
        } catch (Exception e) {
            System.out.println(e);
            new Mensajes().errorSintaxys(e);
        }
    }

    /**
     * Lists routers from credenciales_microtik by id and name only. The id of the chosen item is
     * the one consultarCredenciales takes to read that router's login data.
     */
    public void consultarMikrotik(JComboBox comboMikrotik) {
        // limpiar combobox
        comboMikrotik.removeAllItems();
        comboMikrotik.addItem(new modeloMikrotik(0, " -- SIN SELECCIONAR --"));
        // abrir conexcion
        Conexion conexion = new Conexion();
        Connection cn = conexion.getConnection();

        //validar con
        if (cn == null) {
            new Mensajes().errorConexion();
            return;
        }
        // consuta
        String sql = "SELECT id, nombre FROM credenciales_microtik";
        int id;
        String nombre;

        try {
            PreparedStatement ps = cn.prepareCall(sql);
            ResultSet resultado = ps.executeQuery();

            while (resultado.next()) {
                id = resultado.getInt("id");
                nombre = resultado.getString("nombre");
                comboMikrotik.addItem(new modeloMikrotik(id, nombre));
            }
        } catch (Exception e) {
            System.out.println(e);
            new Mensajes().errorSintaxys(e);
        }
    }

    /**
     * On a missing connection this method adds an "Error de conexion" item with id 0 after the
     * placeholder instead of calling Mensajes, so the combo then holds two items with id 0.
     */
    public void consultarCategorias(JComboBox categorias) {
        categorias.removeAllItems();
        // opcion por defecto 
        categorias.addItem(new modeloCategorias(0, " SIN SELECCIONAR "));
        // abrir conexcion
        Conexion conexion = new Conexion();
        Connection cn = conexion.getConnection();

        if (cn == null) {
            categorias.addItem(new modeloCategorias(0, "Error de conexion"));
            return;
        }

        String sql = "SELECT id, nombre FROM categorias";
        int id;
        String nombre;

        // prepareStatement is used here where the earlier combo methods use prepareCall; for a
        // parameterless SELECT both run the same query.
        try (PreparedStatement ps = cn.prepareStatement(sql)) {
            ResultSet rs = ps.executeQuery();

            while (rs.next()) {
                id = rs.getInt("id");
                nombre = rs.getString("nombre");

                categorias.addItem(new modeloCategorias(id, nombre));
            }

        } catch (Exception e) {
            System.out.println(e);
            new Mensajes().errorSintaxys(e);
        }
    }

    /**
     * Uses the cn field fetched when this object was built, so the null test reflects the
     * connection state at construction. On null it appends an error item with id 0, as
     * consultarCategorias does.
     */
    public void consultarProveedores(JComboBox proveedor) {
        proveedor.removeAllItems();
        proveedor.addItem(new modeloProveedores(0, " SIN SELECCIONAR "));

        if (cn == null) {
            proveedor.addItem(new modeloProveedores(0, " Error conexion "));
            return;
        }
        String sql = "SELECT id, nombre FROM proveedores";
        int id;
        String nombre;

        try (PreparedStatement ps = cn.prepareStatement(sql)) {
            ResultSet resultado = ps.executeQuery();

            while (resultado.next()) {
                id = resultado.getInt("id");
                nombre = resultado.getString("nombre");
                proveedor.addItem(new modeloProveedores(id, nombre));
            }

        } catch (Exception e) {
            System.out.println(e);
            new Mensajes().errorSintaxys(e);
        }
    }

    /**
     * Shows one page of clients ordered by id, with each client's debt counted in SQL and priced
     * in Java. The table's model is cast to DefaultTableModel, so any other model type throws
     * ClassCastException. Each row is built with nine cells in the order filled below.
     */
    public void consultarClientes(JTable jTable1) {
        Conexion conexion = new Conexion();
        Connection cn = conexion.getConnection();

        if (cn == null) {
            new Mensajes().errorConexion();
            return;
        }

        try {
            // The pg subquery keeps one row per client holding the latest proximo_pago. A client
            // with no payment, or with a date not yet passed, counts as current (0 months, 0
            // days). Otherwise meses_adeudados is the number of whole months since that date, and
            // dias_adeudados is the days left after adding those months back; a date 2 months and
            // 5 days ago gives 2 and 5. precio_mensual adds the package and service prices, taking
            // a missing one as 0.
            String sql = "    SELECT\n"
                    + "    c.id, c.nombre, c.estado, p.nombre AS paquete, c.tipo_conexion, c.dia_corte,\n"
                    + "    CASE\n"
                    + "        WHEN pg.proximo_pago IS NULL OR pg.proximo_pago >= CURDATE() THEN 0\n"
                    + "        ELSE TIMESTAMPDIFF(MONTH, pg.proximo_pago, CURDATE())\n"
                    + "    END AS meses_adeudados,\n"
                    + "    CASE\n"
                    + "        WHEN pg.proximo_pago IS NULL OR pg.proximo_pago >= CURDATE() THEN 0\n"
                    + "        ELSE DATEDIFF(CURDATE(), DATE_ADD(pg.proximo_pago, INTERVAL TIMESTAMPDIFF(MONTH, pg.proximo_pago, CURDATE()) MONTH))\n"
                    + "    END AS dias_adeudados,\n"
                    + "    COALESCE(p.precio,0) + COALESCE(sp.precio,0) AS precio_mensual\n"
                    + "FROM clientes c\n"
                    + "LEFT JOIN paquetes p ON c.id_paquete = p.id\n"
                    + "LEFT JOIN serviciosplataforma sp ON c.id_servicio_plataforma = sp.idPlataformas\n"
                    + "LEFT JOIN (\n"
                    + "    SELECT id_cliente, MAX(proximo_pago) AS proximo_pago\n"
                    + "    FROM pagos GROUP BY id_cliente\n"
                    + ") pg ON pg.id_cliente = c.id\n"
                    + "ORDER BY c.id ASC LIMIT ? OFFSET ?;\n";

            PreparedStatement ps = cn.prepareStatement(sql);
            // LIMIT takes the page size and OFFSET skips the earlier pages: page 1 binds 50 and 50
            // and returns clients 51–100 by id.
            ps.setInt(1, REGISTROS_POR_PAGINA);
            ps.setInt(2, paginaActual * REGISTROS_POR_PAGINA);

            ResultSet rs = ps.executeQuery();
            DefaultTableModel modelo = (DefaultTableModel) jTable1.getModel();
            // Cleared only after the query has run, so if executeQuery throws, the previous page
            // stays visible.
            modelo.setRowCount(0);

            while (rs.next()) {
                int meses = rs.getInt("meses_adeudados");
                int dias = rs.getInt("dias_adeudados");
                // The debt is the months times the monthly price, plus each extra day at a
                // thirtieth of that price. At 300.00 a month, 2 months and 5 days give 600 + 5 ×
                // 10 = 650.00, shown as "$ 650.00".
                double precioMensual = rs.getDouble("precio_mensual");

                // Si quieres mostrarlo exacto:
                double totalExacto = (meses * precioMensual) + (dias * (precioMensual / 30.0));

                String textoAdeudo;
                // "Al corriente" appears only when both counts are 0. Otherwise the non-zero parts
                // are joined: 2 and 5 give "2 mes 5 días", 0 and 5 give "5 días", and 3 and 0 give
                // "3 mes " with a trailing space.
                if (meses == 0 && dias == 0) {
                    textoAdeudo = "Al corriente";
                } else {
                    textoAdeudo = (meses > 0 ? meses + " mes " : "")
                            + (dias > 0 ? dias + " días" : "");
                }

                Object[] fila = new Object[9];
                fila[0] = rs.getInt("id");
                fila[1] = rs.getString("nombre");

                fila[2] = rs.getString("estado"); // <-- TEXTO literal
                fila[3] = rs.getString("paquete");

                // tipo_conexion 0 maps to Fibra and any other value to Antena.
                // consultaClienteEditar reads 1 as Antena and leaves its combo unchanged for
                // values other than 0 and 1.
                fila[4] = (rs.getInt("tipo_conexion") == 0) ? "Fibra" : "Antena";
                fila[5] = rs.getInt("dia_corte");
                fila[6] = textoAdeudo; // <-- Columna Adeudos correcta
                fila[7] = String.format("$ %.2f", totalExacto);
                fila[8] = ""; // columna ojo

                modelo.addRow(fila);
            }

        } catch (java.sql.SQLException e) {
            new Mensajes().errorSintaxys(e);
        }
    }

    /**
     * Same row layout and debt rules as consultarClientes, but filtered by a substring of the name
     * or phone, ordered by name, and still paged by paginaActual. busqueda must not be null,
     * because it is trimmed before binding.
     */
    public void consultarClientesBusqueda(JTable jTable1, String busqueda) {
        Conexion conexion = new Conexion();
        Connection cn = conexion.getConnection();

        if (cn == null) {
            new Mensajes().errorConexion();
            return;
        }

        try {
            String sql = "SELECT\n"
                    + "    c.id, c.nombre, c.estado, p.nombre AS paquete, c.tipo_conexion, c.dia_corte,\n"
                    + "    CASE\n"
                    + "        WHEN pg.proximo_pago IS NULL OR pg.proximo_pago >= CURDATE() THEN 0\n"
                    + "        ELSE TIMESTAMPDIFF(MONTH, pg.proximo_pago, CURDATE())\n"
                    + "    END AS meses_adeudados,\n"
                    + "    CASE\n"
                    + "        WHEN pg.proximo_pago IS NULL OR pg.proximo_pago >= CURDATE() THEN 0\n"
                    + "        ELSE DATEDIFF(CURDATE(), DATE_ADD(pg.proximo_pago, INTERVAL TIMESTAMPDIFF(MONTH, pg.proximo_pago, CURDATE()) MONTH))\n"
                    + "    END AS dias_adeudados,\n"
                    + "    COALESCE(p.precio,0) + COALESCE(sp.precio,0) AS precio_mensual\n"
                    + "FROM clientes c\n"
                    + "LEFT JOIN paquetes p ON c.id_paquete = p.id\n"
                    + "LEFT JOIN serviciosplataforma sp ON c.id_servicio_plataforma = sp.idPlataformas\n"
                    + "LEFT JOIN (\n"
                    + "    SELECT id_cliente, MAX(proximo_pago) AS proximo_pago\n"
                    + "    FROM pagos GROUP BY id_cliente\n"
                    + ") pg ON pg.id_cliente = c.id\n"
                    + "WHERE c.nombre LIKE ? OR c.telefono LIKE ?\n"
                    + "ORDER BY c.nombre LIMIT ? OFFSET ?;\n";

            PreparedStatement ps = cn.prepareStatement(sql);
            // Wraps the trimmed text in % so LIKE matches it anywhere: "ana" becomes "%ana%" and
            // matches any name or phone containing it. A % or _ typed by the user keeps its LIKE
            // meaning, since the text is bound as given.
            String filtro = "%" + busqueda.trim() + "%";
            ps.setString(1, filtro);
            ps.setString(2, filtro);
            ps.setInt(3, REGISTROS_POR_PAGINA);
            // Uses the same page counter as the unfiltered listing; llamarbusqueda sets it to 0
            // before the first search, so a new search starts at the first 50 matches.
            ps.setInt(4, paginaActual * REGISTROS_POR_PAGINA);

            ResultSet rs = ps.executeQuery();
            DefaultTableModel modelo = (DefaultTableModel) jTable1.getModel();
            modelo.setRowCount(0);

            while (rs.next()) {
                int meses = rs.getInt("meses_adeudados");
                int dias = rs.getInt("dias_adeudados");
                double precioMensual = rs.getDouble("precio_mensual");

                double totalExacto = (meses * precioMensual) + (dias * (precioMensual / 30.0));

                // Same text rule as consultarClientes, written as one conditional expression.
                String textoAdeudo = (meses == 0 && dias == 0)
                        ? "Al corriente"
                        : ((meses > 0 ? meses + " mes " : "")
                        + (dias > 0 ? dias + " días" : ""));

                Object[] fila = new Object[9];
                fila[0] = rs.getInt("id");
                fila[1] = rs.getString("nombre");
                fila[2] = rs.getString("estado");
                fila[3] = rs.getString("paquete");
                fila[4] = rs.getInt("tipo_conexion") == 0 ? "Fibra" : "Antena";
                fila[5] = rs.getInt("dia_corte");
                fila[6] = textoAdeudo;
                fila[7] = String.format("$ %.2f", totalExacto);
                fila[8] = "";

                modelo.addRow(fila);
            }

        } catch (java.sql.SQLException e) {
            new Mensajes().errorSintaxys(e);
        }
    }

    /**
     * Fills the detail labels for one client, using the same month/day debt split as the listings.
     * If no client has that id, the labels keep their old text and an information message names
     * the id.
     */
    public void cargarDetallesCliente(int idCliente, JLabel lblNombre, JLabel lblTelefono,
            JLabel lblDireccion, JLabel lblPaquete, JLabel lblDiaCorte, JLabel lblEstado,
            JLabel lblIp, JLabel lblDeudaTotal) {

        Conexion conexion = new Conexion();
        Connection cn = conexion.getConnection();

        if (cn == null) {
            new Mensajes().errorConexion();
            return;
        }

        // The id is bound twice: once inside the pg subquery, so only that client's payments are
        // scanned for the latest proximo_pago, and once in the outer WHERE. costo_mensual is the
        // package price plus the service price, with each NULL counted as 0.
        String sql = "SELECT\n"
                + "    c.nombre,\n"
                + "    c.telefono,\n"
                + "    c.direccion,\n"
                + "    c.estado,\n"
                + "    c.ip_cliente,\n"
                + "    c.dia_corte,\n"
                + "    p.nombre AS nombre_paquete,\n"
                + "    COALESCE(p.precio, 0) + COALESCE(sp.precio, 0) AS costo_mensual,\n"
                + "\n"
                + "    -- Lógica de cálculo de adeudos\n"
                + "    CASE\n"
                + "        WHEN pg.proximo_pago IS NULL OR pg.proximo_pago >= CURDATE() THEN 0\n"
                + "        ELSE TIMESTAMPDIFF(MONTH, pg.proximo_pago, CURDATE())\n"
                + "    END AS meses_adeudados,\n"
                + "    CASE\n"
                + "        WHEN pg.proximo_pago IS NULL OR pg.proximo_pago >= CURDATE() THEN 0\n"
                + "        ELSE DATEDIFF(CURDATE(), DATE_ADD(pg.proximo_pago, INTERVAL TIMESTAMPDIFF(MONTH, pg.proximo_pago, CURDATE()) MONTH))\n"
                + "    END AS dias_adeudados\n"
                + "\n"
                + "FROM clientes c\n"
                + "LEFT JOIN paquetes p ON c.id_paquete = p.id\n"
                + "LEFT JOIN serviciosplataforma sp ON c.id_servicio_plataforma = sp.idPlataformas\n"
                + "LEFT JOIN (\n"
                + "    SELECT id_cliente, MAX(proximo_pago) AS proximo_pago\n"
                + "    FROM pagos WHERE id_cliente = ? GROUP BY id_cliente\n"
                + ") pg ON pg.id_cliente = c.id\n"
                + "WHERE c.id = ?\n"
                + "LIMIT 1;\n";

        try {
            PreparedStatement ps = cn.prepareStatement(sql);
            ps.setInt(1, idCliente);
            ps.setInt(2, idCliente);
            ResultSet rs = ps.executeQuery();

            if (rs.next()) {
                // 1. Obtener datos de la consulta
                String nombre = rs.getString("nombre");
                String telefono = rs.getString("telefono");
                String direccion = rs.getString("direccion");
                String estado = rs.getString("estado");
                String ip = rs.getString("ip_cliente");

                // Read with getString so that a NULL stays distinguishable and can be shown as "0"
                // below.
                String diaCorte = rs.getString("dia_corte");

                String paquete = rs.getString("nombre_paquete");

                int meses = rs.getInt("meses_adeudados");
                int dias = rs.getInt("dias_adeudados");
                // Same pricing as the listings: 1 month and 10 days at 450.00 a month give 450 +
                // 10 × 15 = 600.00.
                double costoMensual = rs.getDouble("costo_mensual");

                // 2. Cálculo de la deuda total exacta
                double deudaTotal = (meses * costoMensual) + (dias * (costoMensual / 30.0));

                // 3. Llenar los Labels
                lblNombre.setText(nombre != null ? nombre : "");
                lblTelefono.setText(telefono != null ? telefono : "Sin teléfono");
                lblDireccion.setText(direccion != null ? direccion : "Sin dirección");

                lblPaquete.setText(paquete != null ? paquete : "Sin paquete");

                lblDiaCorte.setText(diaCorte != null ? diaCorte : "0");

                lblIp.setText(ip != null ? ip : "Sin IP");
                // estado is shown as stored and may be null. The color test compares
                // case-insensitively, so "activo" and "ACTIVO" both take the Activo color, and a
                // null estado falls through to black because equalsIgnoreCase(null) returns false.
                lblEstado.setText(estado);

                // Lógica visual de colores
                if ("Activo".equalsIgnoreCase(estado)) {
                    lblEstado.setForeground(new Color(40, 167, 69));
                } else if ("Suspendido".equalsIgnoreCase(estado)) {
                    lblEstado.setForeground(new Color(220, 53, 69));
                } else {
                    lblEstado.setForeground(Color.BLACK);
                }

                // 4. Mostrar deuda
                if (deudaTotal > 0) {
                    // A positive debt shows the amount together with both counts, for example "$
                    // 600.00 (Debes 1 meses, 10 días)". The test is on the amount, so an overdue
                    // client whose package and service prices add up to 0 shows as current. So
                    // does a client with no payments, whose counts are 0.
                    lblDeudaTotal.setText(String.format("$ %.2f (Debes %d meses, %d días)", deudaTotal, meses, dias));
                    lblDeudaTotal.setForeground(new Color(220, 53, 69));
                } else {
                    lblDeudaTotal.setText("$ 0.00 (Al corriente)");
                    lblDeudaTotal.setForeground(new Color(40, 167, 69));
                }

            } else {
                new Mensajes().enviarInformacion("No se encontró el cliente con ID: " + idCliente);
            }
        } catch (SQLException e) {
            new Mensajes().errorSintaxys(e);
        }
    }

    /**
     * Lists the clients of one zone (clientes.id_antena_ap) with the same nine-cell rows and debt
     * rules as consultarClientes. There is no LIMIT, so paginaActual plays no part and all
     * matching clients load at once.
     */
    public void consultarClientesPorAntena(int idAntenaAp, JTable tablaClientes) {
        Conexion conexion = new Conexion();
        Connection cn = conexion.getConnection();

        if (cn == null) {
            new Mensajes().errorConexion();
            return;
        }

        try {
            String sql = "SELECT\n"
                    + "    c.id, c.nombre, c.estado, p.nombre AS paquete, c.tipo_conexion, c.dia_corte,\n"
                    + "    CASE\n"
                    + "        WHEN pg.proximo_pago IS NULL OR pg.proximo_pago >= CURDATE() THEN 0\n"
                    + "        ELSE TIMESTAMPDIFF(MONTH, pg.proximo_pago, CURDATE())\n"
                    + "    END AS meses_adeudados,\n"
                    + "    CASE\n"
                    + "        WHEN pg.proximo_pago IS NULL OR pg.proximo_pago >= CURDATE() THEN 0\n"
                    + "        ELSE DATEDIFF(CURDATE(), DATE_ADD(pg.proximo_pago, INTERVAL TIMESTAMPDIFF(MONTH, pg.proximo_pago, CURDATE()) MONTH))\n"
                    + "    END AS dias_adeudados,\n"
                    + "    COALESCE(p.precio,0) + COALESCE(sp.precio,0) AS precio_mensual\n"
                    + "FROM clientes c\n"
                    + "LEFT JOIN paquetes p ON c.id_paquete = p.id\n"
                    + "LEFT JOIN serviciosplataforma sp ON c.id_servicio_plataforma = sp.idPlataformas\n"
                    + "LEFT JOIN (\n"
                    + "    SELECT id_cliente, MAX(proximo_pago) AS proximo_pago\n"
                    + "    FROM pagos GROUP BY id_cliente\n"
                    + ") pg ON pg.id_cliente = c.id\n"
                    + "WHERE c.id_antena_ap = ?\n" // Filtro por zona
                    + "ORDER BY c.id ASC;\n";

            PreparedStatement ps = cn.prepareStatement(sql);
            ps.setInt(1, idAntenaAp);

            ResultSet rs = ps.executeQuery();
            DefaultTableModel modelo = (DefaultTableModel) tablaClientes.getModel();
            modelo.setRowCount(0); // Limpiar tabla actual

            while (rs.next()) {
                int meses = rs.getInt("meses_adeudados");
                int dias = rs.getInt("dias_adeudados");
                double precioMensual = rs.getDouble("precio_mensual");

                // Cálculo de monto adeudado
                double totalExacto = (meses * precioMensual) + (dias * (precioMensual / 30.0));

                String textoAdeudo = (meses == 0 && dias == 0)
                        ? "Al corriente"
                        : ((meses > 0 ? meses + " mes " : "")
                        + (dias > 0 ? dias + " días" : ""));

                Object[] fila = new Object[9];
                fila[0] = rs.getInt("id");
                fila[1] = rs.getString("nombre");
                fila[2] = rs.getString("estado");
                fila[3] = rs.getString("paquete");
                fila[4] = rs.getInt("tipo_conexion") == 0 ? "Fibra" : "Antena";
                fila[5] = rs.getInt("dia_corte");
                fila[6] = textoAdeudo;
                fila[7] = String.format("$ %.2f", totalExacto);
                fila[8] = ""; // Columna ojo/acción

                modelo.addRow(fila);
            }

        } catch (java.sql.SQLException e) {
            new Mensajes().errorSintaxys(e);
        }
    }

    /**
     * Filters the rows already in the table in memory, with no database call. A new TableRowSorter
     * is installed on each call, replacing any earlier sorter and its sort order. Both the search
     * text and the cell lose all whitespace and are lower-cased, so "juan p" becomes "juanp" and
     * matches a cell "Juan Pérez"; null or blank text shows every row.
     */
    public void buscarEnTabla(JTable tabla, String textoBusqueda, int columna) {
        javax.swing.table.DefaultTableModel modelo = (javax.swing.table.DefaultTableModel) tabla.getModel();
        javax.swing.table.TableRowSorter<javax.swing.table.DefaultTableModel> sorter
                = new javax.swing.table.TableRowSorter<>(modelo);

        tabla.setRowSorter(sorter);

        if (textoBusqueda == null || textoBusqueda.trim().isEmpty()) {
            sorter.setRowFilter(null); // mostrar todos los registros
        } else {
            // Normalizar el texto de búsqueda: quitar todos los espacios y pasar a minúsculas
            String textoNormalizado = textoBusqueda.replaceAll("\\s+", "").toLowerCase();

            sorter.setRowFilter(new javax.swing.RowFilter<javax.swing.table.DefaultTableModel, Integer>() {
                @Override
                public boolean include(Entry<? extends javax.swing.table.DefaultTableModel, ? extends Integer> entry) {
                    // The column index is the model column captured when the filter was built; the
                    // cell is normalized the same way as the search text before the contains test.
                    String valor = entry.getStringValue(columna);
                    if (valor == null) {
                        return false;
                    }

                    // Normalizar celda: quitar espacios y pasar a minúsculas
                    String celdaNormalizada = valor.replaceAll("\\s+", "").toLowerCase();

                    // Filtrar registros que contengan el texto normalizado
                    return celdaNormalizada.contains(textoNormalizado);
                }
            });
        }
    }

    /**
     * Loads one client into the edit form. Only ids are read for the zone, package, service and
     * router, and each id is handed with its combo to auxiliarSeleccionItem.seleccionarItemPorId.
     * Those combos are expected to be filled first by consultarLocalidades, consultarPaquetes,
     * consultarServicios and consultarMikrotik, whose items carry the same ids. A NULL foreign key
     * reads as 0, the id of each placeholder.
     */
    public void consultaClienteEditar(JTextField nombre, JTextField telefono, JTextField direccion, JComboBox comboLocalidades,
            JComboBox comboPaquetes, JComboBox comboDiaCorte, JComboBox comboServicios,
            JTextField direccionIp, JComboBox comboMikrotik, JComboBox comboTipo, JComboBox comboEstadp,
            JTextArea notas, int id, JTextField mac_address, JTextField rfid) {

        // abrir conexion
        Conexion conexion = new Conexion();
        Connection cn = conexion.getConnection();

        // validar conexion
        if (cn == null) {
            new Mensajes().errorConexion();
            return;
        }

        // seguimos con la consulta SQL
        String sql = "SELECT\n"
                + "c.nombre,\n"
                + "c.telefono,\n"
                + "c.direccion,\n"
                + "c.id_antena_ap AS id_localidad,\n"
                + "c.id_paquete AS id_paquete,\n"
                + "c.dia_corte,\n"
                + "c.id_servicio_plataforma AS id_servicio,\n"
                + "c.ip_cliente,\n"
                + "c.id_microtik AS id_microtik,\n"
                + "c.tipo_conexion AS conexion,\n"
                + "c.estado,\n"
                + "c.doc_identificacion_nombre AS notas,\n"
                + "c.mac_address,\n"
                + "c.uid_rfid\n"
                + "FROM clientes c\n"
                + "LEFT JOIN paquetes p ON c.id_paquete = p.id\n"
                + "LEFT JOIN credenciales_microtik cm ON c.id_microtik = cm.id\n"
                + "LEFT JOIN antenasap a ON c.id_antena_ap = a.idantenasAp\n"
                + "LEFT JOIN serviciosplataforma sp ON c.id_servicio_plataforma = sp.idPlataformas\n"
                + "WHERE c.id = ?\n";

        // preparamos la consulta para ejectutarla
        try (PreparedStatement ps = cn.prepareCall(sql)) {
            // cargamos el ID de camino
            ps.setInt(1, id);
            ResultSet resultado = ps.executeQuery();

            // Matches on c.id. If no row matches, every field keeps its previous content.
            while (resultado.next()) {
                nombre.setText(resultado.getString("nombre"));
                telefono.setText(resultado.getString("telefono"));
                direccion.setText(resultado.getString("direccion"));

                int idLocaldad = resultado.getInt("id_localidad");
                int idPaquete = resultado.getInt("id_paquete");
                // setSelectedItem compares items with equals, so the combo must hold Integer items
                // for the boxed int to select one. When no item is equal, a non-editable combo
                // keeps its current selection.
                comboDiaCorte.setSelectedItem(resultado.getInt("dia_corte"));
                int idServicios = resultado.getInt("id_servicio");
                direccionIp.setText(resultado.getString("ip_cliente"));
                int idMikrotik = resultado.getInt("id_microtik");

                // segun el tipo de conexion se setea el combo box
                int tipo_conexion = resultado.getInt("conexion");

                // 1 selects "Antena" and 0 selects "Fibra" by their text; any other value leaves
                // comboTipo on its current item.
                if (tipo_conexion == 1) {
                    comboTipo.setSelectedItem("Antena");
                } else if (tipo_conexion == 0) {
                    comboTipo.setSelectedItem("Fibra");
                }

                rfid.setText(resultado.getString("uid_rfid"));

                // Selected by exact text, so the combo's strings must match the stored estado
                // values, case included.
                comboEstadp.setSelectedItem(resultado.getString("estado"));
                notas.setText(resultado.getString("notas"));
                mac_address.setText(resultado.getString("mac_address"));

                // seleccion 
                auxiliarSeleccionItem.seleccionarItemPorId(comboLocalidades, idLocaldad);
                auxiliarSeleccionItem.seleccionarItemPorId(comboPaquetes, idPaquete);
                auxiliarSeleccionItem.seleccionarItemPorId(comboServicios, idServicios);
                auxiliarSeleccionItem.seleccionarItemPorId(comboMikrotik, idMikrotik);
            }
        } catch (SQLException exe) {
            System.out.println(exe);

            new Mensajes().errorSintaxys(exe);
        }
    }

    /**
     * Lists every client whose latest proximo_pago has passed, with a month count that differs
     * from the client listings. Here the overdue days are divided by 30 and rounded up, so 1 day
     * overdue counts as one month and 31 days as two. The total is that count times the package
     * plus service price, and each row has six cells.
     */
    public void consultarAdeudos(JTable tablaAdeudos) {
        Conexion m = new Conexion();
        Connection con = m.getConnection();
        if (con != null) {
            try {
                // p1 takes the latest fecha_pago and the latest proximo_pago per client as two
                // separate maxima. HAVING filters the computed rows by their alias, which MySQL
                // accepts without an outer GROUP BY, and keeps rows owing at least one month. For
                // example, 35 days overdue gives CEIL(35/30) = CEIL(1.17) = 2, and 2 × 300.00 =
                // 600.
                String sql = "SELECT\n"
                        + "    c.id,\n"
                        + "    c.nombre,\n"
                        + "    c.estado,\n"
                        + "\n"
                        + "    COALESCE(DATE_FORMAT(p1.fecha_pago, '%d/%m/%Y'), 'Sin registro') AS ultimo_pago,\n"
                        + "    COALESCE(DATE_FORMAT(p1.proximo_pago, '%d/%m/%Y'), 'Sin registros') AS proximo_pago,\n"
                        + "\n"
                        + "    -- cálculo de meses adeudados (realista)\n"
                        + "    CASE\n"
                        + "        WHEN p1.proximo_pago IS NULL OR p1.proximo_pago >= CURDATE()\n"
                        + "            THEN 0\n"
                        + "        ELSE CEIL(DATEDIFF(CURDATE(), p1.proximo_pago) / 30)\n"
                        + "    END AS meses_adeudados,\n"
                        + "\n"
                        + "    -- cálculo del total (meses * precio)\n"
                        + "    CASE\n"
                        + "        WHEN p1.proximo_pago IS NULL OR p1.proximo_pago >= CURDATE()\n"
                        + "            THEN 0\n"
                        + "        ELSE (\n"
                        + "            CEIL(DATEDIFF(CURDATE(), p1.proximo_pago) / 30)\n"
                        + "            * (COALESCE(pp.precio,0) + COALESCE(sp.precio,0))\n"
                        + "        )\n"
                        + "    END AS total_adeudado\n"
                        + "\n"
                        + "FROM clientes c\n"
                        + "LEFT JOIN (\n"
                        + "    SELECT id_cliente, MAX(fecha_pago) AS fecha_pago, MAX(proximo_pago) AS proximo_pago\n"
                        + "    FROM pagos\n"
                        + "    GROUP BY id_cliente\n"
                        + ") p1 ON p1.id_cliente = c.id\n"
                        + "LEFT JOIN paquetes pp ON c.id_paquete = pp.id\n"
                        + "LEFT JOIN serviciosplataforma sp ON c.id_servicio_plataforma = sp.idPlataformas\n"
                        + "\n"
                        + "-- mostramos solo los que tienen adeudo\n"
                        + "HAVING meses_adeudados >= 1;\n";

                DefaultTableModel modelo = (DefaultTableModel) tablaAdeudos.getModel();
                // One array is reused for every row. DefaultTableModel.addRow copies the array's
                // values into a new row, so the next iteration does not change rows already added.
                Object[] adeudos = new Object[6];

                modelo.setRowCount(0);
                boolean registros = false;

                PreparedStatement ps = con.prepareCall(sql);
                ResultSet resultado = ps.executeQuery();
                while (resultado.next()) {
                    adeudos[0] = resultado.getInt("id");
                    adeudos[1] = resultado.getString("nombre");
                    adeudos[2] = resultado.getString("estado");
                    adeudos[3] = resultado.getString("proximo_pago");
                    adeudos[4] = "X " + resultado.getInt("meses_adeudados");
                    // The prefixes give cells such as "X 2" and "$ 600"; the total is read with
                    // getInt, so the cell has no decimal part.
                    adeudos[5] = "$ " + resultado.getInt("total_adeudado");
                    registros = true;
                    modelo.addRow(adeudos);
                }

            } catch (Exception e) {
                Mensajes m2 = new Mensajes();
                m2.errorSintaxys(e);
            }
        } else {
            Mensajes m2 = new Mensajes();
            m2.errorConexion();
        }
    }

    /**
     * Same arrears rules as consultarAdeudos, for a single client id. Rows have seven cells
     * because the last payment date is included. The table is cleared first, so for a client who
     * owes nothing it stays empty, and only a line is printed to standard output.
     */
    public void consultarAdeudosIDCliene(int id, JTable tablaAdeudos) {

        Conexion m = new Conexion();
        Connection con = m.getConnection();
        if (con != null) {
            try {
                String sql = "SELECT\n"
                        + "    c.id,\n"
                        + "    c.nombre,\n"
                        + "    c.estado,\n"
                        + "\n"
                        + "    COALESCE(DATE_FORMAT(p1.fecha_pago, '%d/%m/%Y'), 'Sin registro') AS ultimo_pago,\n"
                        + "    COALESCE(DATE_FORMAT(p1.proximo_pago, '%d/%m/%Y'), 'Sin registros') AS proximo_pago,\n"
                        + "\n"
                        + "    -- cálculo de meses adeudados (realista)\n"
                        + "    CASE\n"
                        + "        WHEN p1.proximo_pago IS NULL OR p1.proximo_pago >= CURDATE()\n"
                        + "            THEN 0\n"
                        + "        ELSE CEIL(DATEDIFF(CURDATE(), p1.proximo_pago) / 30)\n"
                        + "    END AS meses_adeudados,\n"
                        + "\n"
                        + "    -- cálculo del total (meses * precio)\n"
                        + "    CASE\n"
                        + "        WHEN p1.proximo_pago IS NULL OR p1.proximo_pago >= CURDATE()\n"
                        + "            THEN 0\n"
                        + "        ELSE (\n"
                        + "            CEIL(DATEDIFF(CURDATE(), p1.proximo_pago) / 30)\n"
                        + "            * (COALESCE(pp.precio,0) + COALESCE(sp.precio,0))\n"
                        + "        )\n"
                        + "    END AS total_adeudado\n"
                        + "\n"
                        + "FROM clientes c\n"
                        + "LEFT JOIN (\n"
                        + "    SELECT id_cliente, MAX(fecha_pago) AS fecha_pago, MAX(proximo_pago) AS proximo_pago\n"
                        + "    FROM pagos\n"
                        + "    GROUP BY id_cliente\n"
                        + ") p1 ON p1.id_cliente = c.id\n"
                        + "LEFT JOIN paquetes pp ON c.id_paquete = pp.id\n"
                        + "LEFT JOIN serviciosplataforma sp ON c.id_servicio_plataforma = sp.idPlataformas\n"
                        + "\n"
                        + "-- aquí filtras el cliente que quieras\n"
                        + "WHERE c.id = ?\n"
                        + "\n"
                        + "-- y si quieres que solo muestre si realmente debe\n"
                        + "HAVING meses_adeudados >= 1;\n";

                DefaultTableModel modelo = (DefaultTableModel) tablaAdeudos.getModel();
                Object[] adeudos = new Object[7];

                modelo.setRowCount(0);
                boolean registros = false;

                PreparedStatement ps = con.prepareCall(sql);
                ps.setInt(1, id);
                ResultSet resultado = ps.executeQuery();
                while (resultado.next()) {
                    adeudos[0] = resultado.getInt("id");
                    adeudos[1] = resultado.getString("nombre");
                    adeudos[2] = resultado.getString("estado");
                    adeudos[3] = resultado.getString("ultimo_pago");
                    adeudos[4] = resultado.getString("proximo_pago");
                    adeudos[5] = "X " + resultado.getInt("meses_adeudados");
                    adeudos[6] = "$ " + resultado.getInt("total_adeudado");

                    registros = true;
                    modelo.addRow(adeudos);
                }

                if (!registros) {
                    Mensajes m2 = new Mensajes();
                    System.out.println("sin registros");
                }
            } catch (Exception e) {
                Mensajes m2 = new Mensajes();
                m2.errorSintaxys(e);
            }
        } else {
            Mensajes m2 = new Mensajes();
            m2.errorConexion();
        }

    }

    /**
     * Lists one client's payments, newest first. Each row holds seven values with text prefixes,
     * so the cells contain strings rather than numbers. When the connection is null, nothing is
     * shown and no message appears.
     */
    public void consultarPagos(int idCliente, JTable jTable1) {

        Conexion m = new Conexion();
        Connection cn = m.getConnection();
        if (cn != null) {

            // The WHERE on c.id keeps only payments whose client row exists. ORDER BY names
            // p.fecha_pago, the stored date, not the dd/mm/yyyy text that shares its alias, so
            // rows sort by actual date rather than by day of month.
            String sql = "    SELECT\n"
                    + "        c.nombre,\n"
                    + "        p.monto,\n"
                    + "        p.descuento,\n"
                    + "        p.cantidad,\n"
                    + "        p.cambio,\n"
                    + "        DATE_FORMAT(p.fecha_pago, \"%d/%m/%Y\") AS fecha_pago,\n"
                    + "        p.metodo_pago,\n"
                    + "        DATE_FORMAT(p.proximo_pago, \"%d/%m/%Y\") AS proximo_pago,\n"
                    + "        p.id AS id_pago\n"
                    + "    FROM pagos p\n"
                    + "    LEFT JOIN clientes c ON p.id_cliente = c.id\n"
                    + "    WHERE c.id = ?\n"
                    + "    ORDER BY p.fecha_pago DESC;\n";

            try (PreparedStatement cursor = cn.prepareStatement(sql)) {
                cursor.setInt(1, idCliente);
                // Both the statement and the ResultSet are in try-with-resources, so they are
                // closed when the rows are loaded or an error occurs.
                try (ResultSet resultado = cursor.executeQuery()) {

                    DefaultTableModel modelo = (DefaultTableModel) jTable1.getModel();
                    modelo.setRowCount(0);

                    while (resultado.next()) {

                        Object[] pagos = new Object[9];

                        // Numbers become text through Double.toString: a monto of 250 shows as "$
                        // 250.0", not with two decimals.
                        pagos[0] = "$ " + resultado.getDouble("monto");
                        pagos[1] = "$ " + resultado.getDouble("descuento");
                        pagos[2] = resultado.getString("fecha_pago");
                        pagos[3] = "MP " + resultado.getString("metodo_pago");
                        pagos[4] = "X " + resultado.getDouble("cantidad");
                        pagos[5] = "$ " + resultado.getDouble("cambio");
                        pagos[6] = resultado.getString("proximo_pago");

                        modelo.addRow(pagos);

                    }

                    jTable1.setModel(modelo);

                }
            } catch (SQLException e) {
                System.out.println(e);
                // A failure shows a fixed message through JOptionPane with a null parent, which
                // centers it on the screen instead of over a window.
                JOptionPane.showMessageDialog(null, "No podemos listar los pagos");
            }
        }
    }

    /**
     * Returns the address, user, password and port of one router row. It returns null when there
     * is no connection, no row has that id, or a SQL error occurs, so callers must check for null
     * before using the result.
     */
    public modeloCredenciales consultarCredenciales(int idMikrotik) {
        // abrir conexion
        Conexion conexion = new Conexion();
        Connection cn = conexion.getConnection();

        // validar conexion
        if (cn == null) {
            new Mensajes().errorConexion();
            return null;
        }

        // sql
        String sql = "SELECT ip, username, password, port FROM credenciales_microtik WHERE id = ?";
        // respuesta

        String host;
        String username;
        String password;
        int port;

        try (PreparedStatement ps = cn.prepareStatement(sql)) {
            ps.setInt(1, idMikrotik);
            ResultSet resultado = ps.executeQuery();

            if (resultado.next()) {
                host = resultado.getString("ip");
                username = resultado.getString("username");
                password = resultado.getString("password");
                port = resultado.getInt("port");

                // The first matching row decides the result; any later rows are not read.
                return new modeloCredenciales(host, username, password, port);
            }

        } catch (SQLException ex) {
            System.out.println(ex);
            new Mensajes().errorSintaxys(ex);
        }
        return null;
    }

    /**
     * Package catalogue with a count of clients per package. The LEFT JOIN keeps packages that no
     * client uses, and COUNT(c.id) gives 0 for them because COUNT skips NULLs; the most used
     * packages come first.
     */
    public void consultarPaquetes(JTable tablaPaquetes) {
        Conexion m = new Conexion();
        Connection con = m.getConnection();
        if (con != null) {
            try {
                String sql = "SELECT\n"
                        + "    p.id,\n"
                        + "    p.nombre,\n"
                        + "    p.velocidad,\n"
                        + "    p.precio,\n"
                        + "    COUNT(c.id) AS total_clientes\n"
                        + "FROM paquetes p\n"
                        + "LEFT JOIN clientes c ON c.id_paquete = p.id\n"
                        + "GROUP BY p.id, p.nombre, p.velocidad, p.precio\n"
                        + "ORDER BY total_clientes DESC;\n"
                        + "\n";
                DefaultTableModel modelo = (DefaultTableModel) tablaPaquetes.getModel();
                Object[] paquetes = new Object[5];

                modelo.setRowCount(0);
                boolean registros = false;

                PreparedStatement ps = con.prepareCall(sql);
                ResultSet resultado = ps.executeQuery();
                while (resultado.next()) {
                    registros = true;
                    paquetes[0] = resultado.getInt("id");
                    paquetes[1] = resultado.getString("nombre");
                    // The cell order puts precio before velocidad, the reverse of the SELECT; both
                    // are read as text.
                    paquetes[2] = resultado.getString("precio");
                    paquetes[3] = resultado.getString("velocidad");
                    paquetes[4] = resultado.getInt("total_clientes");

                    modelo.addRow(paquetes);
                }

                if (!registros) {
                    Mensajes m2 = new Mensajes();
                }

            } catch (Exception e) {
                Mensajes m2 = new Mensajes();
                m2.errorSintaxys(e);
            }
        } else {
            Mensajes m2 = new Mensajes();
            m2.errorConexion();
        }
    }

    /**
     * Service catalogue with the number of clients on each service.
     * COUNT(c.id_servicio_plataforma) skips the NULLs from unmatched joins, so an unused service
     * shows 0, and rows come in descending count order.
     */
    public void consultarServicios(JTable tablaServicios) {
        Conexion m = new Conexion();
        Connection cn = m.getConnection();
        if (cn != null) {
            try {
                String sql = "SELECT\n"
                        + "\ts.idPlataformas,\n"
                        + "    s.nombre,\n"
                        + "    s.descripcion,\n"
                        + "    s.precio,\n"
                        + "    COUNT(c.id_servicio_plataforma) AS total\n"
                        + "    FROM serviciosplataforma s\n"
                        + "    LEFT JOIN clientes c ON c.id_servicio_plataforma = s.idPlataformas\n"
                        + "    GROUP BY s.idPlataformas, s.nombre, s.descripcion, s.precio\n"
                        + "    ORDER BY total DESC;\n";

                Object[] servicios = new Object[5];
                DefaultTableModel modelo = (DefaultTableModel) tablaServicios.getModel();
                modelo.setRowCount(0);
                boolean registros = false;
                PreparedStatement ps = cn.prepareCall(sql);
                ResultSet resultado = ps.executeQuery();
                while (resultado.next()) {
                    registros = true;
                    servicios[0] = resultado.getInt("idPlataformas");
                    servicios[1] = resultado.getString("nombre");
                    servicios[2] = resultado.getString("descripcion");
                    servicios[3] = resultado.getString("precio");
                    servicios[4] = resultado.getInt("total");
                    modelo.addRow(servicios);
                }
                if (!registros) {
                    Mensajes m2 = new Mensajes();
                }
            } catch (Exception e) {
                Mensajes m2 = new Mensajes();
                m2.errorSintaxys(e);
            }
        } else {
            Mensajes m2 = new Mensajes();
            m2.errorConexion();
        }

    }

    /**
     * All payments, newest first, one page of PAGOS_POR_PAGINA at a time chosen by paginaPagos;
     * after siguientePaginaPagos or paginaAnteriorPagos this has to be run again. Rows have nine
     * cells, the last being the payment id as an int. An empty page, including one past the end,
     * clears the table and shows the "No se encontraron registros" message.
     */
    public void consultarPagos(JTable tablaPagos) {
        Conexion m = new Conexion();
        Connection cn = m.getConnection();
        if (cn != null) {
            try {
                String sql = "SELECT c.nombre, p.monto, p.descuento,\n"
                        + "date_format(p.fecha_pago, \"%d/%m/%Y\") AS 'fecha_pago',\n"
                        + "p.metodo_pago, p.cantidad, p.cambio,\n"
                        + "date_format(p.proximo_pago, \"%d/%m/%Y\") AS 'proximo_pago',\n"
                        + "p.id AS 'id_pago'\n"
                        + "FROM pagos p\n"
                        + "LEFT JOIN clientes c ON p.id_cliente = c.id\n"
                        + "ORDER BY p.fecha_pago DESC\n"
                        + "LIMIT ? OFFSET ?\n";

                DefaultTableModel modelo = (DefaultTableModel) tablaPagos.getModel();
                Object[] pagos = new Object[9];

                // setNumRows is the older name for setRowCount; 0 removes all rows.
                modelo.setNumRows(0);
                boolean registros = false;

                PreparedStatement ps = cn.prepareStatement(sql);
                ps.setInt(1, PAGOS_POR_PAGINA);
                // Page 2 binds 50 and 100, returning the 101st to 150th most recent payments.
                ps.setInt(2, paginaPagos * PAGOS_POR_PAGINA);

                ResultSet resultado = ps.executeQuery();
                while (resultado.next()) {
                    registros = true;
                    pagos[0] = resultado.getString("nombre");
                    pagos[1] = "$ " + resultado.getDouble("monto");
                    pagos[2] = "$ " + resultado.getDouble("descuento");
                    pagos[3] = resultado.getString("fecha_pago");
                    pagos[4] = "MP " + resultado.getString("metodo_pago");
                    pagos[5] = "X " + resultado.getDouble("cantidad");
                    pagos[6] = "$ " + resultado.getDouble("cambio");
                    pagos[7] = resultado.getString("proximo_pago");
                    pagos[8] = resultado.getInt("id_pago");
                    modelo.addRow(pagos);
                }

                if (!registros) {
                    Mensajes m2 = new Mensajes();
                    m2.enviarInformacion("No se encontraron registros.\n Cuando existan se mostraran en este modulo.");
                }

            } catch (Exception e) {
                Mensajes m2 = new Mensajes();
                m2.errorSintaxys(e);
            }
        } else {
            Mensajes m2 = new Mensajes();
            m2.errorConexion();
        }
    }

    /**
     * Copies the company data into six text fields. Every row is copied in turn, so if
     * datosEmpresa holds more than one row the fields end with the last one returned. With no
     * rows, the fields keep their text and a message is shown.
     */
    public void consultarEmpresa(JTextField entryID, JTextField entryEmpresa, JTextField entryCP, JTextField entryTelefono,
            JTextField entryRFC, JTextField entryDireccion) {
        Conexion m = new Conexion();
        Connection cn = m.getConnection();
        if (cn != null) {
            try {
                String sql = "SELECT id, nombreWisp, cp, telefono, rfc, direccion FROM datosEmpresa";

                PreparedStatement ps = cn.prepareCall(sql);
                ResultSet resultado = ps.executeQuery();
                boolean registros = false;

                while (resultado.next()) {
                    registros = true;
                    entryID.setText(String.valueOf(resultado.getInt("id")));
                    // getString("nombreWISP") finds the nombreWisp column because JDBC column
                    // labels are matched case-insensitively.
                    entryEmpresa.setText(resultado.getString("nombreWISP"));
                    entryCP.setText(resultado.getString("cp"));
                    entryTelefono.setText(resultado.getString("telefono"));
                    entryRFC.setText(resultado.getString("rfc"));
                    entryDireccion.setText(resultado.getString("direccion"));
                }

                if (!registros) {
                    Mensajes m2 = new Mensajes();
                    m2.enviarInformacion("No existen registros aun!");
                }

            } catch (Exception e) {
                Mensajes m2 = new Mensajes();
                m2.errorSintaxys(e);
            }
        } else {
            Mensajes m2 = new Mensajes();
            m2.errorConexion();
        }
    }

    /**
     * Lists the application users. When the connection is null, nothing is shown and nothing is
     * reported.
     */
    public void listarUsuarios(JTable tablaUsuarios) {
        Conexion conexion = new Conexion();
        Connection cn = conexion.getConnection();
        if (cn != null) {
            String sql = "SELECT id, nombre, usuario, password, rol FROM usuarios";

            try {
                PreparedStatement cursor = cn.prepareStatement(sql);

                ResultSet resultado = cursor.executeQuery();
                Object[] usuarios = new Object[5];
                DefaultTableModel modelo = (DefaultTableModel) tablaUsuarios.getModel();
                modelo.setRowCount(0);

                while (resultado.next()) {

                    usuarios[0] = resultado.getInt("id");
                    usuarios[1] = resultado.getString("nombre");
                    usuarios[2] = resultado.getString("usuario");
                    // The password column is selected but not read; the cell is filled with the
                    // constant ClaveUsuario.OCULTA.
                    usuarios[3] = ClaveUsuario.OCULTA;
                    int rol = resultado.getInt("rol");

                    String rolTexto;
                    // rol 0 is shown as Cajero, 1 as Administrador, and any other value as
                    // Desconocido.
                    if (rol == 0) {
                        rolTexto = "Cajero";
                    } else if (rol == 1) {
                        rolTexto = "Administrador";
                    } else {
                        rolTexto = "Desconocido"; // por si no es ni 0 ni 1
                    }
                    usuarios[4] = rolTexto;

                    modelo.addRow(usuarios);

                }
                tablaUsuarios.setModel(modelo);

            } catch (SQLException e) {
                JOptionPane.showMessageDialog(null, "Tenemos un error en base de datos: " + e);
            }
        }
    }

    /**
     * Lists every router row with its login fields as stored, reading the port as text. A plain
     * Statement is used because the query has no parameters. A SQLException shows a fixed error
     * dialog without the exception text.
     */
    public void listarMicrotiks(JTable tablaMicrotik) {
        Statement st = null;
        ResultSet rs = null;
        Conexion conexion = new Conexion();
        Connection con = conexion.getConnection();
        String sql = "SELECT id, nombre, ip, username, password, port FROM credenciales_microtik ";
        try {
            st = con.createStatement();
            rs = st.executeQuery(sql);
            Object[] microtiks = new Object[6];
            DefaultTableModel modelo = (DefaultTableModel) tablaMicrotik.getModel();
            modelo.setRowCount(0);
            while (rs.next()) {
                microtiks[0] = rs.getInt("id");
                microtiks[1] = rs.getString("nombre");
                microtiks[2] = rs.getString("ip");
                microtiks[3] = rs.getString("username");
                microtiks[4] = rs.getString("password");
                microtiks[5] = rs.getString("port");

                modelo.addRow(microtiks);
            }
            tablaMicrotik.setModel(modelo);
        } catch (SQLException e) {
            JOptionPane.showMessageDialog(null, "Error al listar los microtiks", "Modulo Microtiks", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Lists every cash entry in the order the database returns, since there is no ORDER BY. The
     * amount stays a Double in the cell, unlike the prefixed text in the payment tables.
     */
    public void consultarEntradas(JTable tablaEntradas) {
        Conexion m = new Conexion();
        Connection cn = m.getConnection();
        if (cn != null) {
            try {
                String sql = "SELECT id, descripcion, monto,\n"
                        + "date_format(fecha_entrada, \"%d/%m/%Y\") AS fecha,\n"
                        + "metodo_pago, responsable FROM entradas_caja;\n";

                DefaultTableModel modelo = (DefaultTableModel) tablaEntradas.getModel();
                Object[] entradas = new Object[6];

                modelo.setRowCount(0);

                PreparedStatement ps = cn.prepareCall(sql);
                ResultSet resultado = ps.executeQuery();
                boolean registros = false;
                while (resultado.next()) {
                    registros = true;
                    entradas[0] = resultado.getInt("id");
                    entradas[1] = resultado.getString("descripcion");
                    entradas[2] = resultado.getDouble("monto");
                    entradas[3] = resultado.getString("fecha");
                    entradas[4] = resultado.getString("metodo_pago");
                    entradas[5] = resultado.getString("responsable");

                    modelo.addRow(entradas);
                }
                if (!registros) {
                    Mensajes m2 = new Mensajes();
                    m2.enviarInformacion("No existen registros por ahora!");
                }
            } catch (Exception e) {
                Mensajes m2 = new Mensajes();
                m2.errorSintaxys(e);
            }
        } else {
            Mensajes m2 = new Mensajes();
            m2.errorConexion();
        }
    }

    /**
     * Lists expenses with the name of the user who recorded them. The INNER JOIN leaves out any
     * expense whose id_usuario matches no user.
     */
    public void consultarSalidas(JTable tablaSalidas) {
        Conexion m = new Conexion();
        Connection cn = m.getConnection();
        if (cn != null) {
            try {
                String sql = "SELECT\n"
                        + "    e.id,\n"
                        + "    e.descripcion,\n"
                        + "    e.monto,\n"
                        + "    DATE_FORMAT(e.fecha_egreso, \"%d/%m/%Y\") AS fecha,\n"
                        + "    e.metodo_pago,\n"
                        + "    u.nombre AS usuario\n"
                        + "FROM egresos e\n"
                        + "INNER JOIN usuarios u ON e.id_usuario = u.id\n";
                DefaultTableModel modelo = (DefaultTableModel) tablaSalidas.getModel();
                Object[] entradas = new Object[6];

                modelo.setRowCount(0);

                PreparedStatement ps = cn.prepareCall(sql);
                ResultSet resultado = ps.executeQuery();
                boolean registros = false;
                while (resultado.next()) {
                    registros = true;
                    entradas[0] = resultado.getInt("id");
                    entradas[1] = resultado.getString("descripcion");
                    entradas[2] = resultado.getDouble("monto");
                    entradas[3] = resultado.getString("fecha");
                    entradas[4] = resultado.getString("metodo_pago");
                    entradas[5] = resultado.getString("usuario");

                    modelo.addRow(entradas);
                }
                if (!registros) {
                    Mensajes m2 = new Mensajes();
                    m2.enviarInformacion("No existen registros por ahora!");
                }
            } catch (Exception e) {
                Mensajes m2 = new Mensajes();
                m2.errorSintaxys(e);
            }
        } else {
            Mensajes m2 = new Mensajes();
            m2.errorConexion();
        }
    }

    /**
     * Lists the zones (antenasap rows) with id, name, model and user, in the order the database
     * returns.
     */
    public void consultarZonas(JTable tablaZonas) {
        Statement st = null;
        ResultSet rs = null;
        Conexion conexion = new Conexion();
        Connection con = conexion.getConnection();
        String sql = "SELECT idantenasAp, nombre, modelo, usuario FROM antenasap";
        try {
            st = con.createStatement();
            rs = st.executeQuery(sql);
            Object[] zonas = new Object[4];
            DefaultTableModel modelo = (DefaultTableModel) tablaZonas.getModel();
            modelo.setRowCount(0);
            while (rs.next()) {
                zonas[0] = rs.getInt("idantenasAp");
                zonas[1] = rs.getString("nombre");
                zonas[2] = rs.getString("modelo");
                zonas[3] = rs.getString("usuario");

                modelo.addRow(zonas);
            }
            tablaZonas.setModel(modelo);
        } catch (SQLException e) {
            System.out.println(e);
            new Mensajes().errorSintaxys(e);
        }
    }

    /**
     * Lists the payments made in one calendar month. mes must be 1 to 12 and is checked before any
     * query runs; annio is not range-checked. Unlike the other payment tables, amounts stay as
     * Double cells without prefixes.
     */
    public void consultarPagosFecha(JTable tablaPagos, int mes, int annio) {
        Conexion m = new Conexion();
        Connection cn = m.getConnection();

        // Validar mes
        if (mes < 1 || mes > 12) {
            JOptionPane.showMessageDialog(null, "Mes incorrecto recibodo.");
            return;
        }

        if (cn != null) {
            try {
                // Consulta SQL usando MONTH() y YEAR()
                String sql = "SELECT\n"
                        + "    c.nombre,\n"
                        + "    p.monto,\n"
                        + "    p.descuento,\n"
                        + "    DATE_FORMAT(p.fecha_pago, \"%d/%m/%Y\") AS fecha_pago,\n"
                        + "    p.metodo_pago,\n"
                        + "    p.cantidad,\n"
                        + "    p.cambio,\n"
                        + "    DATE_FORMAT(p.proximo_pago, \"%d/%m/%Y\") AS proximo_pago,\n"
                        + "    p.id\n"
                        + "FROM pagos p\n"
                        + "LEFT JOIN clientes c ON p.id_cliente = c.id\n"
                        + "WHERE MONTH(p.fecha_pago) = ?\n"
                        + "  AND YEAR(p.fecha_pago) = ?;\n";

                // MONTH() and YEAR() are applied to each fecha_pago, so every payment dated in
                // that month of that year matches, whatever its day or time.
                DefaultTableModel modelo = (DefaultTableModel) tablaPagos.getModel();
                Object[] pagos = new Object[9];

                // Limpiar tabla
                modelo.setNumRows(0);
                boolean registros = false;

                PreparedStatement ps = cn.prepareStatement(sql);
                ps.setInt(1, mes);
                ps.setInt(2, annio);

                ResultSet resultado = ps.executeQuery();
                while (resultado.next()) {
                    registros = true;

                    pagos[0] = resultado.getString("nombre");
                    pagos[1] = resultado.getDouble("monto");
                    pagos[2] = resultado.getDouble("descuento");
                    pagos[3] = resultado.getString("fecha_pago");
                    pagos[4] = resultado.getString("metodo_pago");
                    pagos[5] = resultado.getDouble("cantidad");
                    pagos[6] = resultado.getDouble("cambio");
                    pagos[7] = resultado.getString("proximo_pago");
                    pagos[8] = resultado.getInt("id");

                    modelo.addRow(pagos);
                }

                if (!registros) {
                    Mensajes m2 = new Mensajes();
                    m2.enviarInformacion("No se encontraron registros para " + mes + "/" + annio + "\n a) Cuando existan se mostraran en este modulo.");
                }

                resultado.close();
                ps.close();
                // The result, statement and connection are closed in that order once the rows are
                // loaded.
                cn.close();

            } catch (Exception e) {
                Mensajes m2 = new Mensajes();
                m2.errorSintaxys(e);
            }
        } else {
            Mensajes m2 = new Mensajes();
            m2.errorConexion();
        }
    }

    //consultar todos los equipos
    public void consultarEquipos(JTable tabla, int idClinte) {
        Conexion conexion = new Conexion();
        Connection cn = conexion.getConnection();

        if (cn == null) {
            new Mensajes().errorConexion();
            return;
        }

        // Lists the equipment rows linked to one client through id_cliente, with nine cells in the
        // order selected.
        String sql = "SELECT id, nombre, tipo, marca, modelo, mac, serial, estado, direccion_ip FROM equipos WHERE id_cliente = ?";

        try (PreparedStatement ps = cn.prepareStatement(sql)) {
            ps.setInt(1, idClinte);
            ResultSet resultado = ps.executeQuery();

            Object[] e = new Object[9];

            DefaultTableModel modelo = (DefaultTableModel) tabla.getModel();
            modelo.setRowCount(0);
            while (resultado.next()) {
                e[0] = resultado.getInt("id");
                e[1] = resultado.getString("nombre");
                e[2] = resultado.getString("tipo");
                e[3] = resultado.getString("marca");
                e[4] = resultado.getString("modelo");
                e[5] = resultado.getString("mac");
                e[6] = resultado.getString("serial");
                e[7] = resultado.getString("estado");
                e[8] = resultado.getString("direccion_ip");

                modelo.addRow(e);
            }
        } catch (SQLException ex) {
            System.out.println(ex);
            new Mensajes().errorSintaxys(ex);
        }
    }

    /**
     * Multi-column version of buscarEnTabla: a row stays visible when any listed column contains
     * the normalized text. The columns are checked in the order given, stopping at the first hit.
     * For example, "555 12" becomes "55512" and matches a phone cell "555 1234" (normalized
     * "5551234") even when the name column does not. With no columns passed, a non-blank search
     * hides every row, since the loop never runs.
     */
    public void filtrarTabla(JTable tabla, String textoBusqueda, int... columnas) {
        javax.swing.table.DefaultTableModel modelo = (javax.swing.table.DefaultTableModel) tabla.getModel();
        javax.swing.table.TableRowSorter<javax.swing.table.DefaultTableModel> sorter
                = new javax.swing.table.TableRowSorter<>(modelo);

        tabla.setRowSorter(sorter);

        if (textoBusqueda == null || textoBusqueda.trim().isEmpty()) {
            sorter.setRowFilter(null); // mostrar todos los registros
        } else {
            // Normalizar texto: quitar espacios y pasar a minúsculas
            String textoNormalizado = textoBusqueda.replaceAll("\\s+", "").toLowerCase();

            sorter.setRowFilter(new javax.swing.RowFilter<javax.swing.table.DefaultTableModel, Integer>() {
                @Override
                public boolean include(Entry<? extends javax.swing.table.DefaultTableModel, ? extends Integer> entry) {
                    for (int col : columnas) {
                        String valor = entry.getStringValue(col);
                        if (valor != null) {
                            String celda = valor.replaceAll("\\s+", "").toLowerCase();
                            if (celda.contains(textoNormalizado)) {
                                return true; // hay coincidencia en alguna columna
                            }
                        }
                    }
                    return false; // no hay coincidencia en ninguna columna
                }
            });
        }
    }

    /**
     * Lists stored receipts, newest first. ORDER BY fecha_pago refers to r.fecha_pago, the stored
     * date, because the formatted value is aliased fecha. The INNER JOIN leaves out receipts whose
     * id_cliente matches no client.
     */
    public void consultar_reimpresion(JTable tabla) {
        Statement st = null;
        ResultSet rs = null;
        Conexion m = new Conexion();
        Connection con = m.getConnection();
        String sql = "SELECT\n"
                + "r.id_ticket,\n"
                + "c.nombre AS nombre,\n"
                + "r.mes_anio,\n"
                + "DATE_FORMAT(r.fecha_pago, \"%d/%m/%Y\") AS fecha,\n"
                + "r.usuario_cajero,\n"
                + "r.plan,\n"
                + "r.meses_pagados,\n"
                + "r.efectivo\n"
                + "FROM\n"
                + "recibos AS r\n"
                + "INNER JOIN\n"
                + "clientes AS c ON r.id_cliente = c.id\n"
                + "ORDER BY fecha_pago DESC\n";
        try {
            st = con.createStatement();
            rs = st.executeQuery(sql);
            Object[] reimpresion = new Object[8];
            DefaultTableModel modelo = (DefaultTableModel) tabla.getModel();
            modelo.setRowCount(0);
            while (rs.next()) {
                reimpresion[0] = rs.getInt("id_ticket");
                reimpresion[1] = rs.getString("nombre");
                reimpresion[2] = rs.getString("mes_anio");
                reimpresion[3] = rs.getString("fecha");
                reimpresion[4] = rs.getString("usuario_cajero");
                reimpresion[5] = rs.getString("plan");
                // Prefixed text cells such as "X 2" and "$ 350.0"; the amount uses
                // Double.toString, not two decimals.
                reimpresion[6] = "X " + rs.getInt("meses_pagados");
                reimpresion[7] = "$ " + rs.getDouble("efectivo");

                modelo.addRow(reimpresion);
            }
        } catch (SQLException e) {
            System.out.println(e);
            new Mensajes().errorSintaxys(e);
        }
    }

    /**
     * Lists tickets newest first, with client and responsible user names. The LEFT JOINs keep
     * tickets with no matching client or user, and their names come back null. DATE_FORMAT of a
     * NULL fecha_cierre is NULL, so an open ticket's cierre cell holds null.
     */
    public void consultar_fallas(JTable tabla) {
        Conexion conexion = new Conexion();
        Connection cn = conexion.getConnection();

        if (cn == null) {
            new Mensajes().errorConexion();
            return;
        }
        String sql = "SELECT\n"
                + "    t.id,\n"
                + "    c.id AS id_cliente,\n"
                + "    c.nombre AS cliente,\n"
                + "    t.categoria,\n"
                + "    t.descripcion,\n"
                + "    t.estado,\n"
                + "    DATE_FORMAT(t.fecha_creacion, \"%d/%m/%Y\") AS creacion,\n"
                + "    DATE_FORMAT(t.fecha_cierre, \"%d/%m/%Y\") AS cierre,\n"
                + "    u.id AS id_responsable,\n"
                + "    u.nombre AS responsable\n"
                + "FROM tickets AS t\n"
                + "LEFT JOIN clientes AS c ON t.id_cliente = c.id\n"
                + "LEFT JOIN usuarios AS u ON t.id_responsable = u.id\n"
                + "ORDER BY t.fecha_creacion DESC\n";

        try (PreparedStatement ps = cn.prepareStatement(sql)) {
            ResultSet resultado = ps.executeQuery();
            DefaultTableModel modelo = (DefaultTableModel) tabla.getModel();
            modelo.setRowCount(0);

            Object[] f = new Object[7];
            while (resultado.next()) {
                f[0] = resultado.getInt("id");
                f[1] = resultado.getString("cliente");
                f[2] = resultado.getString("categoria");
                f[3] = resultado.getString("descripcion");
                f[4] = resultado.getString("estado");
                f[5] = resultado.getString("creacion");
                f[6] = resultado.getString("cierre");

                modelo.addRow(f);

            }

        } catch (Exception e) {
            System.out.println(e);
            new Mensajes().errorSintaxys(e);
        }
    }

    /**
     * Uses the cn field fetched when the object was built, like the other four methods that read
     * cn.
     */
    public void consultar_categorias(JTable tabla) {
        if (cn == null) {
            new Mensajes().errorConexion();
            return;
        }
        String sql = "SELECT id, nombre, descripcion FROM categorias";
        try (PreparedStatement ps = cn.prepareStatement(sql)) {
            ResultSet rs = ps.executeQuery();
            DefaultTableModel modelo = (DefaultTableModel) tabla.getModel();
            modelo.setRowCount(0);
            Object[] c = new Object[3];
            while (rs.next()) {
                c[0] = rs.getInt("id");
                c[1] = rs.getString("nombre");
                c[2] = rs.getString("descripcion");
                modelo.addRow(c);
            }

        } catch (Exception e) {
            System.out.println(e);
            new Mensajes().errorSintaxys(e);
        }
    }

    /**
     * Uses the shared cn field. fecha_registro is formatted as dd/mm/yyyy text in SQL.
     */
    public void consultar_proveedores(JTable tabla) {
        if (cn == null) {
            new Mensajes().errorConexion();
            return;
        }
        String sql = "SELECT id, nombre, telefono, email, direccion, date_format(fecha_registro, '%d/%m/%Y') AS fecha FROM proveedores;";
        try (PreparedStatement ps = cn.prepareStatement(sql)) {
            ResultSet rs = ps.executeQuery();
            DefaultTableModel modelo = (DefaultTableModel) tabla.getModel();
            modelo.setRowCount(0);
            Object[] c = new Object[6];
            while (rs.next()) {
                c[0] = rs.getInt("id");
                c[1] = rs.getString("nombre");
                c[2] = rs.getString("telefono");
                c[3] = rs.getString("email");
                c[4] = rs.getString("direccion");
                c[5] = rs.getString("fecha");
                modelo.addRow(c);
            }

        } catch (Exception e) {
            System.out.println(e);
            new Mensajes().errorSintaxys(e);
        }
    }

    /**
     * Products with category and supplier names, highest id first. The LEFT JOINs keep products
     * without a category or supplier, and those names come back null. Prices and stock are read as
     * text in the form the driver returns.
     */
    public void consultar_productos(JTable tabla) {
        if (cn == null) {
            new Mensajes().errorConexion();
            return;
        }
        String sql = "     SELECT\n"
                + "    p.id,\n"
                + "    p.codigo_barras,\n"
                + "    p.nombre,\n"
                + "    p.descripcion,\n"
                + "    c.nombre AS categoria,\n"
                + "    pr.nombre AS proveedor,\n"
                + "    p.precio_compra,\n"
                + "    p.precio_venta,\n"
                + "    p.stock,\n"
                + "    p.estado,\n"
                + "    DATE_FORMAT(p.fecha_registro, '%d/%m/%Y') AS fecha_registro\n"
                + "FROM productos AS p\n"
                + "LEFT JOIN categorias AS c ON p.id_categoria = c.id\n"
                + "LEFT JOIN proveedores AS pr ON p.id_proveedor = pr.id\n"
                + "ORDER BY p.id DESC\n";
        try (PreparedStatement ps = cn.prepareStatement(sql)) {
            ResultSet rs = ps.executeQuery();
            DefaultTableModel modelo = (DefaultTableModel) tabla.getModel();
            modelo.setRowCount(0);
            Object[] c = new Object[11];
            while (rs.next()) {
                c[0] = rs.getInt("id");
                c[1] = rs.getString("codigo_barras");
                c[2] = rs.getString("nombre");
                c[3] = rs.getString("descripcion");
                c[4] = rs.getString("categoria");
                c[5] = rs.getString("proveedor");
                c[6] = rs.getString("precio_compra");
                c[7] = rs.getString("precio_venta");
                c[8] = rs.getString("stock");
                c[9] = rs.getString("estado");
                c[10] = rs.getString("fecha_registro");
                modelo.addRow(c);
            }
        } catch (Exception e) {
            System.out.println(e);
            new Mensajes().errorSintaxys(e);
        }
    }

    /**
     * Manual sales, newest first. In the row, metodo_pago with its "MP " prefix comes before the
     * user name, the reverse of the SELECT. The LEFT JOIN keeps sales whose user is missing, and
     * their usuario cell holds null.
     */
    public void consultar_ventas(JTable tabla) {
        if (cn == null) {
            new Mensajes().errorConexion();
            return;
        }
        String sql = "SELECT\n"
                + "    vm.id,\n"
                + "    vm.folio_venta,\n"
                + "    vm.nombre,\n"
                + "    vm.precio_unitario,\n"
                + "    vm.cantidad,\n"
                + "    vm.total,\n"
                + "    u.usuario AS usuario,\n"
                + "    vm.metodo_pago,\n"
                + "    DATE_FORMAT(vm.fecha_venta, \"%d/%m/%Y\") AS fecha\n"
                + "FROM ventas_manual vm\n"
                + "LEFT JOIN usuarios u ON vm.id_usuario = u.id\n"
                + "ORDER BY vm.fecha_venta DESC;\n";
        try (PreparedStatement ps = cn.prepareStatement(sql)) {
            ResultSet rs = ps.executeQuery();
            DefaultTableModel modelo = (DefaultTableModel) tabla.getModel();
            modelo.setRowCount(0);
            Object[] c = new Object[9];
            while (rs.next()) {
                c[0] = rs.getInt("id");
                c[1] = rs.getString("folio_venta");
                c[2] = rs.getString("nombre");
                c[3] = "$ " + rs.getString("precio_unitario");
                c[4] = "X " + rs.getString("cantidad");
                c[5] = "$ " + rs.getString("total");
                c[6] = "MP " + rs.getString("metodo_pago");
                c[7] = rs.getString("usuario");
                c[8] = rs.getString("fecha");
                modelo.addRow(c);
            }
        } catch (Exception e) {
            System.out.println(e);
            new Mensajes().errorSintaxys(e);
        }
    }

    /**
     * Network action log, newest first, with date and time down to the second. The INNER JOIN
     * leaves out log rows whose id_cliente matches no client; the id is read as text.
     */
    public void consultar_logs(JTable tabla) {
        Statement st = null;
        ResultSet rs = null;
        Conexion m = new Conexion();
        Connection con = m.getConnection();
        String sql = "SELECT\n"
                + "    l.id,\n"
                + "    c.nombre AS cliente,\n"
                + "    c.ip_cliente,\n"
                + "    l.ip_mikrotik,\n"
                + "    l.accion,\n"
                + "    l.resultado,\n"
                + "    l.mensaje,\n"
                + "    DATE_FORMAT(l.fecha, '%d/%m/%Y %H:%i:%s') AS fecha\n"
                + "FROM logs_acciones_red l\n"
                + "INNER JOIN clientes c ON l.id_cliente = c.id\n"
                + "ORDER BY l.fecha DESC\n";

        try {
            st = con.createStatement();
            rs = st.executeQuery(sql);
            Object[] c = new Object[8];
            DefaultTableModel modelo = (DefaultTableModel) tabla.getModel();
            modelo.setRowCount(0);
            while (rs.next()) {
                c[0] = rs.getString("id");
                c[1] = rs.getString("cliente");
                c[2] = rs.getString("ip_cliente");
                c[3] = rs.getString("ip_mikrotik");
                c[4] = rs.getString("accion");
                c[5] = rs.getString("resultado");
                c[6] = rs.getString("mensaje");
                c[7] = rs.getString("fecha");

                modelo.addRow(c);
            }
            tabla.setModel(modelo);

        } catch (SQLException e) {
            System.out.println(e);
            new Mensajes().errorSintaxys(e);
        }
    }

    /**
     * Lists clients whose latest proximo_pago falls between today and the chosen number of days
     * ahead, soonest first. The combo's selected item must be an Integer: any other type makes the
     * cast throw ClassCastException, and no selection makes unboxing throw NullPointerException.
     */
    public void consultar_proximos_pagos(JTable tabla, JComboBox dias) {
        // 1. Obtener el valor (int) del JComboBox
        int diasSeleccionados = (Integer) dias.getSelectedItem();

        // DATEDIFF(proximo_pago, today) is positive for future dates, so BETWEEN 0 AND ? keeps
        // today (0) through N days ahead, both ends included. With 7 selected, a date 7 days away
        // is listed and one 8 days away is not. Clients without payments are excluded by IS NOT
        // NULL, and overdue ones by the lower bound 0.
        String sql = "    SELECT\n"
                + "        c.id,\n"
                + "        c.nombre,\n"
                + "        c.estado,\n"
                + "\n"
                + "        COALESCE(DATE_FORMAT(p1.fecha_pago, '%d/%m/%Y'), 'Sin registro') AS ultimo_pago,\n"
                + "        COALESCE(DATE_FORMAT(p1.proximo_pago, '%d/%m/%Y'), 'Sin registro') AS proximo_pago,\n"
                + "\n"
                + "        DATEDIFF(p1.proximo_pago, CURDATE()) AS dias_restantes,\n"
                + "        (COALESCE(pp.precio,0) + COALESCE(sp.precio,0)) AS cuota_mensual\n"
                + "\n"
                + "    FROM clientes c\n"
                + "    LEFT JOIN (\n"
                + "        SELECT id_cliente, MAX(fecha_pago) AS fecha_pago, MAX(proximo_pago) AS proximo_pago\n"
                + "        FROM pagos\n"
                + "        GROUP BY id_cliente\n"
                + "    ) p1 ON p1.id_cliente = c.id\n"
                + "    LEFT JOIN paquetes pp ON c.id_paquete = pp.id\n"
                + "    LEFT JOIN serviciosplataforma sp ON c.id_servicio_plataforma = sp.idPlataformas\n"
                + "\n"
                + "    WHERE\n"
                + "        p1.proximo_pago IS NOT NULL\n"
                + "        AND DATEDIFF(p1.proximo_pago, CURDATE()) BETWEEN 0 AND ?\n"
                + "\n"
                + "    ORDER BY p1.proximo_pago ASC\n";

        try {
            DefaultTableModel modelo = (DefaultTableModel) tabla.getModel();
            modelo.setRowCount(0);

            Conexion conexion = new Conexion();
            PreparedStatement ps = conexion.getConnection().prepareStatement(sql);

            // 2. Asignar el valor al primer '?'
            ps.setInt(1, diasSeleccionados);

            ResultSet rs = ps.executeQuery();

            Object[] fila = new Object[7];
            while (rs.next()) {
                fila[0] = rs.getString("id");
                fila[1] = rs.getString("nombre");
                fila[2] = rs.getString("estado");
                fila[3] = rs.getString("ultimo_pago");
                fila[4] = "=> " + rs.getString("proximo_pago");
                // A dias_restantes of 0 shows as "0 día(s)", meaning the payment is due today.
                fila[5] = rs.getInt("dias_restantes") + " día(s)";
                // cuota_mensual is the package price plus the service price, each NULL taken as 0,
                // read as text.
                fila[6] = "$ " + rs.getString("cuota_mensual");

                modelo.addRow(fila);
            }
        } catch (SQLException e) {
            System.out.println(e);
            new Mensajes().errorSintaxys(e);
        }
    }

    //consultar clientes en base a un nombre
    public void llamarbusqueda(JTextField entryNombreBuscar, JTable tablaClientes) {
        // Trimmed here and trimmed again inside consultarClientesBusqueda; blank text falls back
        // to the plain id-ordered listing.
        String texto = entryNombreBuscar.getText().trim();

        paginaActual = 0; // IMPORTANTE: Reiniciar a la primera página nueva búsqueda

        if (texto.isEmpty()) {
            // Si la búsqueda está vacía, cargar la primera página por defecto
            consultarClientes(tablaClientes);
        } else {
            // Si hay texto, buscar por nombre o teléfono aplicando el LIMIT y OFFSET
            consultarClientesBusqueda(tablaClientes, texto);
        }
    }

    /**
     * Lists clients whose latest proximo_pago is exactly today, ordered by name. total_a_pagar
     * adds p.precio without COALESCE, so a client with no package gets NULL there; getDouble reads
     * that as 0, and the cell shows "$ 0.0".
     */
    public void consultarVencimientoHoy(JTable jTable1) {
        Conexion conexion = new Conexion();
        Connection cn = conexion.getConnection();

        try {

            String sql = "SELECT\n"
                    + "    c.id, c.nombre, c.telefono,\n"
                    + "    p.nombre AS paquete,\n"
                    + "    p.precio + COALESCE(sp.precio, 0) AS total_a_pagar, -- Mostramos lo que debe pagar hoy\n"
                    + "    DATE_FORMAT(pg.proximo_pago, '%d/%m/%Y') AS fecha_pago\n"
                    + "FROM clientes c\n"
                    + "LEFT JOIN paquetes p ON c.id_paquete = p.id\n"
                    + "LEFT JOIN serviciosplataforma sp ON c.id_servicio_plataforma = sp.idPlataformas\n"
                    + "LEFT JOIN (\n"
                    + "    SELECT id_cliente, MAX(proximo_pago) AS proximo_pago\n"
                    + "    FROM pagos\n"
                    + "    GROUP BY id_cliente\n"
                    + ") pg ON pg.id_cliente = c.id\n"
                    + "WHERE pg.proximo_pago = CURDATE()  -- <--- ESTA ES LA CLAVE\n"
                    + "ORDER BY c.nombre\n";

            PreparedStatement ps = cn.prepareStatement(sql);
            ResultSet rs = ps.executeQuery();

            DefaultTableModel modelo = (DefaultTableModel) jTable1.getModel();
            modelo.setRowCount(0);

            while (rs.next()) {
                Object[] fila = new Object[5];

                fila[0] = rs.getInt("id");
                fila[1] = rs.getString("nombre");
                fila[2] = rs.getString("telefono");
                fila[3] = rs.getString("paquete");
                fila[4] = "$ " + rs.getDouble("total_a_pagar");

                modelo.addRow(fila);
            }

        } catch (SQLException e) {
            new Mensajes().errorSintaxys(e);
        }

    }

    /**
     * Reads id, nombre and descripcion by name from SELECT *, so these columns must exist in
     * metodos_pago; the fourth cell is left blank. Errors go to an information message with the
     * exception text, not to errorSintaxys.
     */
    public void consultarMetodos(JTable tabla) {
        Conexion conexion = new Conexion();
        Connection cn = conexion.getConnection();

        try {
            String sql = "SELECT * FROM metodos_pago";
            PreparedStatement ps = cn.prepareStatement(sql);
            ResultSet resultado = ps.executeQuery();

            DefaultTableModel modelo = (DefaultTableModel) tabla.getModel();
            modelo.setRowCount(0);

            while (resultado.next()) {
                Object[] filas = new Object[4];
                filas[0] = resultado.getInt("id");
                filas[1] = resultado.getString("nombre");
                filas[2] = resultado.getString("descripcion");
                filas[3] = ""; // columna para acción

                modelo.addRow(filas);
            }

        } catch (SQLException e) {
            new Mensajes().enviarInformacion("Error en consulta de metodos: " + e.getMessage());
        }
    }

    /**
     * The arrears listing of consultarAdeudos, narrowed to names or phones containing busqueda,
     * with the same rounded-up month count and six-cell rows. Unlike consultarClientesBusqueda the
     * text is not trimmed, so "ana " only matches values that contain "ana" followed by a space.
     */
    public void buscarAdeudos(JTable tablaAdeudos, String busqueda) {
        Conexion m = new Conexion();
        Connection con = m.getConnection();

        if (con != null) {
            try {
                String sql = "SELECT\n"
                        + "    c.id,\n"
                        + "    c.nombre,\n"
                        + "    c.estado,\n"
                        + "\n"
                        + "    COALESCE(DATE_FORMAT(p1.fecha_pago, '%d/%m/%Y'), 'Sin registro') AS ultimo_pago,\n"
                        + "    COALESCE(DATE_FORMAT(p1.proximo_pago, '%d/%m/%Y'), 'Sin registros') AS proximo_pago,\n"
                        + "\n"
                        + "    -- cálculo de meses adeudados\n"
                        + "    CASE\n"
                        + "        WHEN p1.proximo_pago IS NULL OR p1.proximo_pago >= CURDATE()\n"
                        + "            THEN 0\n"
                        + "        ELSE CEIL(DATEDIFF(CURDATE(), p1.proximo_pago) / 30)\n"
                        + "    END AS meses_adeudados,\n"
                        + "\n"
                        + "    -- cálculo del total\n"
                        + "    CASE\n"
                        + "        WHEN p1.proximo_pago IS NULL OR p1.proximo_pago >= CURDATE()\n"
                        + "            THEN 0\n"
                        + "        ELSE (\n"
                        + "            CEIL(DATEDIFF(CURDATE(), p1.proximo_pago) / 30)\n"
                        + "            * (COALESCE(pp.precio,0) + COALESCE(sp.precio,0))\n"
                        + "        )\n"
                        + "    END AS total_adeudado\n"
                        + "\n"
                        + "FROM clientes c\n"
                        + "LEFT JOIN (\n"
                        + "    SELECT id_cliente, MAX(fecha_pago) AS fecha_pago, MAX(proximo_pago) AS proximo_pago\n"
                        + "    FROM pagos\n"
                        + "    GROUP BY id_cliente\n"
                        + ") p1 ON p1.id_cliente = c.id\n"
                        + "LEFT JOIN paquetes pp ON c.id_paquete = pp.id\n"
                        + "LEFT JOIN serviciosplataforma sp ON c.id_servicio_plataforma = sp.idPlataformas\n"
                        + "\n"
                        + "-- AQUÍ FILTRAMOS POR NOMBRE O TELÉFONO\n"
                        + "WHERE c.nombre LIKE ? OR c.telefono LIKE ?\n"
                        + "\n"
                        + "-- SEGUIMOS MOSTRANDO SOLO LOS QUE TIENEN DEUDA\n"
                        + "HAVING meses_adeudados >= 1;\n";

                DefaultTableModel modelo = (DefaultTableModel) tablaAdeudos.getModel();
                Object[] adeudos = new Object[6];

                modelo.setRowCount(0);

                PreparedStatement ps = con.prepareStatement(sql);

                // % permite buscar coincidencias parciales en la BD
                ps.setString(1, "%" + busqueda + "%");
                ps.setString(2, "%" + busqueda + "%");

                ResultSet resultado = ps.executeQuery();

                boolean registros = false;
                while (resultado.next()) {
                    adeudos[0] = resultado.getInt("id");
                    adeudos[1] = resultado.getString("nombre");
                    adeudos[2] = resultado.getString("estado");
                    adeudos[3] = resultado.getString("proximo_pago");
                    adeudos[4] = "X " + resultado.getInt("meses_adeudados");
                    adeudos[5] = "$ " + resultado.getInt("total_adeudado");

                    registros = true;
                    modelo.addRow(adeudos);
                }

                // Cierre de recursos
                resultado.close();
                ps.close();
                // The result, statement and connection are closed here after the rows are loaded.
                con.close();

            } catch (Exception e) {
                Mensajes m2 = new Mensajes();
                m2.errorSintaxys(e);
            }
        } else {
            Mensajes m2 = new Mensajes();
            m2.errorConexion();
        }
    }

    /**
     * Reads the WiFi SSID and password for one client from datos_tecnicos_cliente. With no row,
     * both fields get placeholder text, the SSID field taking SIN_WIFI. With several rows, the
     * last one read fills the fields.
     */
    public void consultarCredencialesWifi(JTextField entryWifinombre, JTextField entryPasswordWifi, int id) {
        boolean datos = false;
        Conexion conexion = new Conexion();
        Connection cn = conexion.getConnection();

        String sql = "SELECT wifi_ssid, wifi_password FROM datos_tecnicos_cliente WHERE id_cliente = ?";
        try (PreparedStatement ps = cn.prepareStatement(sql)) {

            ps.setInt(1, id);

            ResultSet rs = ps.executeQuery();

            while (rs.next()) {
                entryWifinombre.setText(rs.getString("wifi_ssid"));
                entryPasswordWifi.setText(rs.getString("wifi_password"));
                datos = true;
            }

            if (!datos) {
                entryWifinombre.setText(SIN_WIFI);
                entryPasswordWifi.setText("Sin password configurado");
            }

        } catch (SQLException e) {
            new Mensajes().enviarInformacion("Error en consulta de credenciales WIFI modulo edicion cliente: " + e.getMessage());
        }

    }

    /**
     * Replaces the table's model with a new six-column model, so the column headers come from here
     * and not from the form. Sales are filtered by user and by the date part of fecha_venta
     * between the two strings, both ends included. The label shows the sum of the stored totals,
     * so sales of 120.00 and 35.50 give "$ 155.50".
     */
    public void consultarVentasMarguen(String fechaInicio, String fechaFinal, int idUsuario, JTable tabla, JLabel lblTotal) {
        Conexion conexion = new Conexion();
        Connection cn = conexion.getConnection();
        double sumaTotal = 0; // Variable para calcular el gran total

        try {
            // The dates are bound as text and compared with DATE(...), so they must be in a form
            // MySQL reads as a date, such as the "YYYY-MM-DD" noted in consultarPagosMegguen. A
            // sale at any hour on the final day counts, because DATE() drops the time.
            String sql = ""
                    + "SELECT\n"
                    + "     v.id,\n"
                    + "     v.nombre,\n"
                    + "     v.precio_unitario,\n"
                    + "     v.cantidad,\n"
                    + "     v.total AS total,\n" + // Usamos el total que ya viene calculado en la tabla
                    "     u.usuario AS nombre_usuario\n"
                    + " FROM ventas_manual v\n"
                    + " INNER JOIN usuarios u ON v.id_usuario = u.id\n"
                    + " WHERE DATE(v.fecha_venta) BETWEEN ? AND ?\n" // Filtro por rango de fechas
                    + "   AND v.id_usuario = ?;\n";

            DefaultTableModel modelo = new DefaultTableModel();
            modelo.addColumn("ID");
            modelo.addColumn("Nombre");
            modelo.addColumn("Precio Unitario");
            modelo.addColumn("Cantidad");
            modelo.addColumn("Total");
            modelo.addColumn("Usuario");

            PreparedStatement ps = cn.prepareStatement(sql);
            ps.setString(1, fechaInicio);
            ps.setString(2, fechaFinal);
            ps.setInt(3, idUsuario);

            ResultSet rs = ps.executeQuery();

            while (rs.next()) {
                Object[] fila = new Object[6];
                fila[0] = rs.getInt("id");
                fila[1] = rs.getString("nombre");
                fila[2] = rs.getDouble("precio_unitario");
                fila[3] = rs.getInt("cantidad");

                double total_fila = rs.getDouble("total");
                fila[4] = total_fila;
                fila[5] = rs.getString("nombre_usuario");

                modelo.addRow(fila);
                sumaTotal += total_fila; // Sumamos al acumulado
            }

            // The new model is set only after all rows are added; if the query fails, the table
            // keeps its old model and the label keeps its old text.
            tabla.setModel(modelo);
            // Mostramos el total en el JLabel (Ej: $ 1250.50)
            lblTotal.setText(String.format("$ %.2f", sumaTotal));

        } catch (SQLException e) {
            System.out.println(e.getMessage());
            Mensajes m = new Mensajes();
            m.enviarInformacion(e.getMessage());
        }
    }

    /**
     * Client payments recorded by one user in the date range, placed in a new six-column model
     * with monto and descuento as Double cells. The label shows gross amounts minus discounts:
     * payments of 300 and 250, with 50 off the second, give "$ 500.00". The INNER JOINs leave out
     * payments whose client or user row is missing.
     */
    public void consultarPagosMegguen(String fechaInicio, String fechaFinal, int idUsuario, JTable tabla, JLabel lblTotal) {
        Conexion conexion = new Conexion();
        Connection cn = conexion.getConnection();

        double sumaMonto = 0;
        double sumaDescuento = 0;

        try {
            // SQL con filtro de rango de fechas (DATE elimina horas para comparar solo días)
            String sql = "SELECT\n"
                    + "   p.id, c.nombre AS nombre_cliente, u.usuario AS nombre_usuario,\n"
                    + "   p.monto, p.descuento, p.metodo_pago\n"
                    + "FROM pagos p\n"
                    + "INNER JOIN clientes c ON p.id_cliente = c.id\n"
                    + "INNER JOIN usuarios u ON p.id_usuario = u.id\n"
                    + "WHERE DATE(p.fecha_pago) BETWEEN ? AND ?\n"
                    + "AND p.id_usuario = ?;\n";

            PreparedStatement ps = cn.prepareStatement(sql);
            ps.setString(1, fechaInicio); // Formato: 'YYYY-MM-DD'
            ps.setString(2, fechaFinal);
            ps.setInt(3, idUsuario);

            DefaultTableModel modelo = new DefaultTableModel();
            modelo.addColumn("Id");
            modelo.addColumn("Cliente");
            modelo.addColumn("Monto");
            modelo.addColumn("Descuento");
            modelo.addColumn("FP");
            modelo.addColumn("Usuario");

            ResultSet rs = ps.executeQuery();

            while (rs.next()) {
                double monto = rs.getDouble("monto");
                double descuento = rs.getDouble("descuento");

                sumaMonto += monto;
                sumaDescuento += descuento;

                Object[] filas = new Object[6];
                filas[0] = rs.getInt("id");
                filas[1] = rs.getString("nombre_cliente");
                filas[2] = monto;
                filas[3] = descuento;
                filas[4] = rs.getString("metodo_pago");
                filas[5] = rs.getString("nombre_usuario");

                modelo.addRow(filas);
            }

            tabla.setModel(modelo);
            // The discounts are subtracted once from the summed amounts, which gives the same
            // result as subtracting them payment by payment.
            double totalFinal = sumaMonto - sumaDescuento;
            lblTotal.setText(String.format("$ %.2f", totalFinal));

        } catch (SQLException e) {
            new Mensajes().enviarInformacion("Error en consultar pagos internet: " + e.getMessage());
        }
    }

    /**
     * Cash entries recorded by one user in the date range, in a new five-column model; the label
     * shows the plain sum of monto with two decimals.
     */
    public void consultarIngresosMarguen(String fechaInicio, String fechaFinal, int idUsuario, JTable tabla, JLabel lblTotal) {
        Conexion conexion = new Conexion();
        Connection cn = conexion.getConnection();

        double total = 0;
        try {
            String sql = "SELECT\n"
                    + "    e.id,\n"
                    + "    e.descripcion,\n"
                    + "    e.monto,\n"
                    + "    u.usuario AS nombre_usuario,\n"
                    + "    e.metodo_pago\n"
                    + "FROM entradas_caja e\n"
                    + "INNER JOIN usuarios u ON e.id_usuario = u.id\n"
                    + "WHERE DATE(e.fecha_entrada) BETWEEN ? AND ?\n"
                    + "  AND e.id_usuario = ?;\n";

            PreparedStatement ps = cn.prepareStatement(sql);
            ps.setString(1, fechaInicio);
            ps.setString(2, fechaFinal);
            ps.setInt(3, idUsuario);

            DefaultTableModel modelo = new DefaultTableModel();
            modelo.addColumn("Id");
            modelo.addColumn("Descripcion");
            modelo.addColumn("Monto");
            modelo.addColumn("FP");
            modelo.addColumn("Usuario");

            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                Object[] filas = new Object[5];
                filas[0] = rs.getInt("id");
                filas[1] = rs.getString("descripcion");

                double total_fila = rs.getDouble("monto");
                filas[2] = total_fila;

                filas[3] = rs.getString("metodo_pago");
                filas[4] = rs.getString("nombre_usuario");

                modelo.addRow(filas);
                total += total_fila; // Sumamos al acumulado
            }

            tabla.setModel(modelo);
            lblTotal.setText(String.format("$ %.2f", total));

        } catch (SQLException e) {
            new Mensajes().enviarInformacion("Error en consulta de ingresos: " + e.getMessage());
        }
    }

    /**
     * Expenses recorded by one user in the date range, in a new five-column model. The label shows
     * their sum as a positive amount; the sign is applied only in consultarTodoEnUno.
     */
    public void consultarEgresosMarguen(String fechaInicio, String fechaFinal, int idUsuario, JTable tabla, JLabel lblTotal) {
        Conexion conexion = new Conexion();
        Connection cn = conexion.getConnection();

        double total = 0;
        try {
            String sql = ""
                    + "SELECT\n"
                    + "    e.id,\n"
                    + "    e.descripcion,\n"
                    + "    e.monto,\n"
                    + "    u.usuario AS nombre_usuario,\n"
                    + "    e.metodo_pago\n"
                    + "FROM egresos e\n"
                    + "INNER JOIN usuarios u ON e.id_usuario = u.id\n"
                    + "WHERE DATE(e.fecha_egreso) BETWEEN ? AND ?\n" // Filtro por rango de fechas
                    + "  AND e.id_usuario = ?;\n";

            PreparedStatement ps = cn.prepareStatement(sql);
            ps.setString(1, fechaInicio);
            ps.setString(2, fechaFinal);
            ps.setInt(3, idUsuario);

            DefaultTableModel modelo = new DefaultTableModel();
            modelo.addColumn("Id");
            modelo.addColumn("Descripcion");
            modelo.addColumn("Monto");
            modelo.addColumn("FP");
            modelo.addColumn("Usuario");

            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                Object[] filas = new Object[5];
                filas[0] = rs.getInt("id");
                filas[1] = rs.getString("descripcion");

                double total_fila = rs.getDouble("monto");
                filas[2] = total_fila;

                filas[3] = rs.getString("metodo_pago");
                filas[4] = rs.getString("nombre_usuario");

                modelo.addRow(filas);
                total += total_fila; // Sumamos al acumulado
            }

            tabla.setModel(modelo);
            lblTotal.setText(String.format("$ %.2f", total));

            rs.close();
            ps.close();
            cn.close();

        } catch (SQLException e) {
            new Mensajes().enviarInformacion("Error en consulta de egresos: " + e.getMessage());
        }
    }

    /**
     * Builds four summary rows, one per kind of movement, for one user and date range. All sums
     * run over one connection, which the try-with-resources closes. Only client payments carry
     * discounts, so the other rows show 0.00 there.
     */
    public void consultarResumenGeneral(String fechaInicio, String fechaFinal, int idUsuario, JTable tablaGeneral, JLabel lblBalance) {
        Conexion conexion = new Conexion();
        DefaultTableModel modelo = new DefaultTableModel();
        modelo.addColumn("Categoría de Movimiento");
        modelo.addColumn("Total Bruto");
        modelo.addColumn("Descuentos");
        modelo.addColumn("Total Neto");

        try (Connection cn = conexion.getConnection()) {

            // 1. Ventas Manuales
            double totalVentas = obtenerSuma(cn, "SELECT SUM(total) FROM ventas_manual "
                    + "WHERE DATE(fecha_venta) BETWEEN ? AND ? AND id_usuario = ?", fechaInicio, fechaFinal, idUsuario);

            // 2. Pagos de Clientes
            double[] pagosData = obtenerSumaPagos(cn, fechaInicio, fechaFinal, idUsuario);
            double totalPagosMonto = pagosData[0];
            double totalPagosDesc = pagosData[1];
            double totalPagosNeto = totalPagosMonto - totalPagosDesc;

            // 3. Entradas de Caja
            double totalIngresos = obtenerSuma(cn, "SELECT SUM(monto) FROM entradas_caja "
                    + "WHERE DATE(fecha_entrada) BETWEEN ? AND ? AND id_usuario = ?", fechaInicio, fechaFinal, idUsuario);

            // 4. Egresos / Salidas
            double totalEgresos = obtenerSuma(cn, "SELECT SUM(monto) FROM egresos "
                    + "WHERE DATE(fecha_egreso) BETWEEN ? AND ? AND id_usuario = ?", fechaInicio, fechaFinal, idUsuario);

            // --- LLENADO DE TABLA ---
            modelo.addRow(new Object[]{"Ventas Manuales", totalVentas, 0.00, totalVentas});
            modelo.addRow(new Object[]{"Pagos Internet", totalPagosMonto, totalPagosDesc, totalPagosNeto});
            modelo.addRow(new Object[]{"Entradas de Caja", totalIngresos, 0.00, totalIngresos});
            modelo.addRow(new Object[]{"Egresos / Salidas", totalEgresos, 0.00, totalEgresos});

            tablaGeneral.setModel(modelo);

            // --- CÁLCULO DEL TOTAL FINAL ---
            // Entradas (Venta Neta + Pagos Neto + Ingresos) - Salidas (Egresos)
            double balanceFinal = (totalVentas + totalPagosNeto + totalIngresos) - totalEgresos;

            lblBalance.setText(String.format("$ %.2f", balanceFinal));

        } catch (SQLException e) {
            new Mensajes().enviarInformacion("Error en Resumen General: " + e.getMessage());
        }
    }

// Métodos de apoyo
    private double obtenerSuma(Connection cn, String sql, String fechaInicio, String fechaFinal, int id) throws SQLException {
        // The SQL must have exactly three placeholders, in the order start date, end date, user
        // id. SUM over no rows is NULL and getDouble returns 0 for NULL, so an empty range yields
        // 0. An aggregate without GROUP BY returns one row, so the 0 after rs.next() is a second
        // guard.
        try (PreparedStatement ps = cn.prepareStatement(sql)) {
            ps.setString(1, fechaInicio);
            ps.setString(2, fechaFinal);
            ps.setInt(3, id);
            ResultSet rs = ps.executeQuery();
            return rs.next() ? rs.getDouble(1) : 0;
        }
    }

    /**
     * Returns {sum of monto, sum of descuento} for the same date and user filter. Each value is 0
     * when no payment matches, because a NULL sum reads as 0.
     */
    private double[] obtenerSumaPagos(Connection cn, String fechaInicio, String fechaFinal, int id) throws SQLException {
        String sql = "SELECT SUM(monto), SUM(descuento) FROM pagos "
                + "WHERE DATE(fecha_pago) BETWEEN ? AND ? AND id_usuario = ?";
        try (PreparedStatement ps = cn.prepareStatement(sql)) {
            ps.setString(1, fechaInicio);
            ps.setString(2, fechaFinal);
            ps.setInt(3, id);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                return new double[]{rs.getDouble(1), rs.getDouble(2)};
            }
        }
        return new double[]{0, 0};
    }

    /**
     * Merges the four kinds of movement into one chronological table and four label totals. Sales,
     * payments and cash entries count as income net of discount, and only payments have a
     * discount. Expenses add their full amount to the expense label and appear with a negative
     * Neto in the table.
     */
    public void consultarTodoEnUno(String inicio, String fin, int idUser,
            JTable tabla, JLabel lblVentas, JLabel lblPagos, JLabel lblIngresos,
            JLabel lblEgresos, JLabel lblTotalGeneral) {

        Conexion conexion = new Conexion();
        DefaultTableModel modelo = new DefaultTableModel();

        modelo.addColumn("Categoría");
        modelo.addColumn("Fecha");
        modelo.addColumn("Descripción / Cliente");
        modelo.addColumn("Monto");
        modelo.addColumn("Descuento");
        modelo.addColumn("Neto");
        modelo.addColumn("Usuario");

        double sumVentas = 0, sumPagos = 0, sumIngresos = 0, sumEgresos = 0;

        // IMPORTANTE: Usamos DATE() para ignorar la hora y comparar solo días
        String sql = "(SELECT 'Venta' AS categoria, v.fecha_venta AS fecha, v.nombre AS descripcion, v.total AS monto, 0 AS descuento, u.usuario\n"
                + "  FROM ventas_manual v INNER JOIN usuarios u ON v.id_usuario = u.id\n"
                + "  WHERE DATE(v.fecha_venta) BETWEEN ? AND ? AND v.id_usuario = ?) -- SE AGREGÓ DATE()\n"
                + " UNION ALL\n"
                + " (SELECT 'Pago Internet' AS categoria, p.fecha_pago AS fecha, c.nombre AS descripcion, p.monto, p.descuento, u.usuario\n"
                + "  FROM pagos p\n"
                + "  INNER JOIN clientes c ON p.id_cliente = c.id\n"
                + "  INNER JOIN usuarios u ON p.id_usuario = u.id\n"
                + "  WHERE DATE(p.fecha_pago) BETWEEN ? AND ? AND p.id_usuario = ?)\n"
                + " UNION ALL\n"
                + " (SELECT 'Ingreso Caja' AS categoria, e.fecha_entrada AS fecha, e.descripcion, e.monto, 0 AS descuento, u.usuario\n"
                + "  FROM entradas_caja e INNER JOIN usuarios u ON e.id_usuario = u.id\n"
                + "  WHERE DATE(e.fecha_entrada) BETWEEN ? AND ? AND e.id_usuario = ?)\n"
                + " UNION ALL\n"
                + " (SELECT 'Egreso' AS categoria, eg.fecha_egreso AS fecha, eg.descripcion, eg.monto, 0 AS descuento, u.usuario\n"
                + "  FROM egresos eg INNER JOIN usuarios u ON eg.id_usuario = u.id\n"
                + "  WHERE DATE(eg.fecha_egreso) BETWEEN ? AND ? AND eg.id_usuario = ?)\n"
                + " ORDER BY fecha ASC;\n";

        // UNION ALL keeps every row, including identical rows from different sources. Each SELECT
        // lists its columns in the same order so the rows line up, and the final ORDER BY fecha
        // sorts the whole union by the raw date and time, oldest first. Both the connection and
        // the statement are closed by the try-with-resources.
        try (Connection cn = conexion.getConnection(); PreparedStatement ps = cn.prepareStatement(sql)) {

            // Llenado de parámetros (12 en total)
            for (int i = 0; i < 12; i += 3) {
                // Each of the four SELECTs takes start, end and user in that order, so i = 0, 3, 6
                // and 9 fill placeholders 1–3, 4–6, 7–9 and 10–12 with the same three values.
                ps.setString(i + 1, inicio);
                ps.setString(i + 2, fin);
                ps.setInt(i + 3, idUser);
            }

            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                String cat = rs.getString("categoria");
                double monto = rs.getDouble("monto");
                double desc = rs.getDouble("descuento");
                double netoFila = monto - desc;

                // Sumar a las etiquetas superiores
                switch (cat) {
                    // The categories come from the literals in the SQL, so a label renamed there
                    // must be renamed in these cases too, or its rows stop counting toward any
                    // label. A payment adds monto minus descuento: 300 with 20 off adds 280.
                    case "Venta":
                        sumVentas += netoFila;
                        break;
                    case "Pago Internet":
                        sumPagos += netoFila;
                        break;
                    case "Ingreso Caja":
                        sumIngresos += netoFila;
                        break;
                    case "Egreso":
                        sumEgresos += monto;
                        break;
                }

                // El neto en la tabla es negativo si es egreso
                double netoTabla = cat.equals("Egreso") ? (monto * -1) : netoFila;

                Object[] fila = new Object[7];
                fila[0] = cat;
                // fecha is the raw column read as text, so it shows the driver's date-time form
                // rather than dd/mm/yyyy.
                fila[1] = rs.getString("fecha");
                fila[2] = rs.getString("descripcion");
                fila[3] = monto;
                fila[4] = desc;
                fila[5] = netoTabla;
                fila[6] = rs.getString("usuario");
                modelo.addRow(fila);
            }

            tabla.setModel(modelo);

            // COLORES TIPO EXCEL
            Color verdeIngreso = new Color(0, 120, 0);
            Color rojoEgreso = new Color(200, 0, 0);

            lblVentas.setText(String.format("$ %.2f", sumVentas));
            lblVentas.setForeground(verdeIngreso);

            lblPagos.setText(String.format("$ %.2f", sumPagos));
            lblPagos.setForeground(verdeIngreso);

            lblIngresos.setText(String.format("$ %.2f", sumIngresos));
            lblIngresos.setForeground(verdeIngreso);

            lblEgresos.setText(String.format("- $ %.2f", sumEgresos));
            lblEgresos.setForeground(rojoEgreso);

            // With sales 100, payments 280, entries 50 and expenses 500, the balance is −70;
            // Math.abs turns it into "- $ 70.00" in the expense color. Zero or above shows "$ "
            // and the income color.
            double balanceFinal = (sumVentas + sumPagos + sumIngresos) - sumEgresos;
            if (balanceFinal < 0) {
                lblTotalGeneral.setText(String.format("- $ %.2f", Math.abs(balanceFinal)));
                lblTotalGeneral.setForeground(rojoEgreso);
            } else {
                lblTotalGeneral.setText(String.format("$ %.2f", balanceFinal));
                lblTotalGeneral.setForeground(verdeIngreso);
            }

        } catch (SQLException e) {
            new Mensajes().enviarInformacion("Error en reporte consolidado: " + e.getMessage());
        }
    }
}
