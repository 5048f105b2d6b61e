/*
 * Writes edits made in Swing forms back to a MySQL database: customers, packages, platform
 * services, company data, users, router credentials, cash entries and outflows, zones, equipment,
 * tickets, categories, suppliers, products and payment methods. Each public method reads the
 * widgets it is given, binds their values to a PreparedStatement in the order of the placeholders,
 * runs one UPDATE or upsert, and reports the outcome through Mensajes, a dialog or the console.
 * Most methods share the connection cn, fetched once when the object is built;
 * actualizarMetodoPago and guardarCredencialesWifi each open their own. actualizarCliente ends by
 * calling guardarCredencialesWifi, and actualizarBaseDeDatos adds the entradas_caja table and the
 * pagos.descuento column that other code here writes to.
 */
package NUCLEO;

import AUXILIARES.Mensajes;
import AUXILIARES.auxiliar_formato_fecha_actual;

import MODELOS.modeloCategorias;
import MODELOS.modeloLocalidades;
import MODELOS.modeloMikrotik;
import MODELOS.modeloPaquete;
import MODELOS.modeloProveedores;
import MODELOS.modeloServicios;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.Statement;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

// Clase para actualizar datos en la base de datos
public class ACTUALIZAR_DATOS {

    // Variables para manejo de tipo y estado
    private int tipo;
    private String estado;

    // Instancia de conexión a la base de datos
    Conexion conexion = new Conexion();
    /**
     * Fetched once by the constructor and reused by every method except the two that open their
     * own connection; some methods return early when it is null, while others call it directly.
     */
    Connection cn;

    // Constructor que inicializa la conexión
    public ACTUALIZAR_DATOS() {
        // No method reconnects later, so whatever getConnection returns here is used for the whole
        // life of the object.
        cn = conexion.getConnection();
    }

    /**
     * Actualiza los datos de un cliente en la base de datos.
     * Incluye nombre, teléfono, dirección, paquete, servicio, MAC, RFID, etc.
     */
    public void actualizarCliente(int id, JTextField nombre, JTextField telefono, JTextField direccion,
            JComboBox comboLocalidades, JComboBox comboPaquetes, JComboBox comboDiaCorte,
            JComboBox comboServicios, JTextField direccionIp, JComboBox comboMikrotik,
            JComboBox comboTipo, JComboBox comboEstadp, JTextArea notas,
            JTextField mac_address, JTextField rfid, JTextField wifiSsid, JTextField wifiPassword) {

        // ✅ Convertir tipo de conexión (texto a número)
        String seleccion = (String) comboTipo.getSelectedItem();
        // The label decides the tipo field later bound as tipo_conexion: "Antena" gives 1 and any
        // other label gives 0. A null selection throws NullPointerException here, before any
        // database work.
        if (seleccion.equals("Antena")) {
            tipo = 1;
        } else {
            tipo = 0;
        }

        // The cast unboxes the selected item, so the combo must hold Integer values; any other
        // type throws ClassCastException and an empty selection throws NullPointerException.
        int diaCorte = (int) comboDiaCorte.getSelectedItem();

        // ✅ Obtener objetos seleccionados en los combos
        modeloPaquete paqueteSeleccionado = (modeloPaquete) comboPaquetes.getSelectedItem();
        // The combos must hold model objects. The ids are boxed so that a null id can be bound
        // below as SQL NULL instead of failing.
        Integer idPaquete = paqueteSeleccionado.getId();

        modeloLocalidades localidades = (modeloLocalidades) comboLocalidades.getSelectedItem();
        // This id is bound later as id_antena_ap, not as a column named after localities.
        Integer idLocali = localidades.getId();

        modeloServicios servicios = (modeloServicios) comboServicios.getSelectedItem();
        Integer idServicio = servicios.getId();

        modeloMikrotik mikrotik = (modeloMikrotik) comboMikrotik.getSelectedItem();
        Integer idMikrotik = mikrotik.getId();

        // ✅ Verificar conexión antes de actualizar
        if (cn == null) {
            // This check runs only after all combos have been read, so a bad selection still fails
            // with an exception even when there is no connection.
            new Mensajes().errorConexion();
            return;
        }

        // ✅ Consulta SQL para actualizar cliente
        String sql = ""
                + "UPDATE clientes SET "
                + "nombre = ?, "
                + "telefono = ?, "
                + "direccion = ?, "
                + "id_paquete = ?, "
                + "ip_cliente = ?, "
                + "dia_corte = ?,\n"
                + "estado = ?, "
                + "id_antena_ap = ?, "
                + "id_servicio_plataforma = ?, "
                + "id_microtik = ?, "
                + "tipo_conexion = ?, "
                + "doc_identificacion_nombre = ?,\n"
                + "mac_address = ?, "
                + "uid_rfid = ?\n"
                + "WHERE id = ?\n";

        // Bind positions 1 to 15 must follow the column order of the SQL text, and the WHERE id
        // comes last at position 15. The try-with-resources closes the statement even when binding
        // or execution fails.
        try (PreparedStatement ps = cn.prepareStatement(sql)) {

            // ✅ Setear los valores en la consulta
            ps.setString(1, nombre.getText());
            ps.setString(2, telefono.getText());
            ps.setString(3, direccion.getText());

            // An id of 0 or null is stored as SQL NULL rather than 0. For example, a package
            // object whose getId returns 0 clears id_paquete instead of pointing at a row with id
            // 0.
            if (idPaquete == null || idPaquete == 0) {
                ps.setNull(4, java.sql.Types.INTEGER);
            } else {
                ps.setInt(4, idPaquete);
            }

            ps.setString(5, direccionIp.getText());
            ps.setInt(6, diaCorte);
            ps.setString(7, (String) comboEstadp.getSelectedItem());

            // Same null-or-zero rule, applied to the locality id, which fills id_antena_ap.
            if (idLocali == null || idLocali == 0) {
                ps.setNull(8, java.sql.Types.INTEGER);
            } else {
                ps.setInt(8, idLocali);
            }

            // Same rule for the platform service, bound to id_servicio_plataforma.
            if (idServicio == null || idServicio == 0) {
                ps.setNull(9, java.sql.Types.INTEGER);
            } else {
                ps.setInt(9, idServicio);
            }

            // Same rule for the router id, bound to id_microtik.
            if (idMikrotik == null || idMikrotik == 0) {
                ps.setNull(10, java.sql.Types.INTEGER);
            } else {
                ps.setInt(10, idMikrotik);
            }

            ps.setInt(11, tipo);
            System.out.println("tipo enviado: " + tipo);

            // The notes area is stored in doc_identificacion_nombre, the twelfth placeholder.
            ps.setString(12, notas.getText());
            ps.setString(13, mac_address.getText());
            ps.setString(14, rfid.getText());
            ps.setInt(15, id);

            // ✅ Ejecutar actualización
            int exe = ps.executeUpdate();

            // executeUpdate returns a count that is never negative. This branch therefore runs
            // after every execution that does not throw, including one that matched no client.
            if (exe >= 0) {
                // ✅ Guardar credenciales WiFi relacionadas al cliente
                guardarCredencialesWifi(wifiSsid, wifiPassword, id);
                new Mensajes().enviarInformacion("Cliente actualizado");
            }

        } catch (SQLException ex) {
            // ✅ Mostrar error en consola y mensaje amigable
            System.out.println(ex);
            // Any failure while preparing, binding or executing lands here, which also skips the
            // WiFi save and the success message.
            new Mensajes().errorSintaxys(ex);
        }
    }

    /**
     * Actualiza solo el estado de un cliente: Suspendido (0) o Activo (1)
     */
    public void actualizarEstado(int idCliente, int codigoEstado) {

        // The connection is checked first, so a missing connection never reaches the code mapping
        // below.
        if (cn == null) {
            new Mensajes().errorConexion();
            return;
        }

        // This local variable shadows the field of the same name, which this method never touches.
        String estado;
        String sql = "UPDATE clientes SET estado = ? WHERE id = ?";

        try (PreparedStatement ps = cn.prepareStatement(sql)) {

            // Codes map to stored text: 0 gives "Suspendido" and 1 gives "Activo". Any other code,
            // such as 2, shows a message and returns without executing. The already prepared
            // statement is still closed by the try-with-resources.
            if (codigoEstado == 0) {
                estado = "Suspendido";
            } else if (codigoEstado == 1) {
                estado = "Activo";
            } else {
                new Mensajes().enviarInformacion("Valor de estado no válido");
                return;
            }

            ps.setString(1, estado);
            ps.setInt(2, idCliente);

            int filas = ps.executeUpdate();

            // Only a console line is written on success, and zero matched rows produce no output
            // at all.
            if (filas > 0) {
                System.out.println("cliente con estado: " + estado + "cliente id: " + idCliente);
            }

        } catch (SQLException e) {
            System.out.println("Error al actualizar estado: " + e);
            new Mensajes().errorSintaxys(e);
        }
    }

        /**
     * Actualiza la información de un paquete (nombre, velocidad y precio)
     * según su ID.
     * 
     * @param id ID del paquete a actualizar.
     * @param nombre Campo de texto con el nuevo nombre del paquete.
     * @param precio Campo de texto con el nuevo precio del paquete.
     * @param velocidad Campo de texto con la nueva velocidad del paquete.
     */

    public void actualizarPaquetes(int id,
            JTextField nombre,
            JTextField precio,
            JTextField velocidad) {

        // With no connection the method does nothing and shows nothing.
        if (cn != null) {

            String sql = "UPDATE paquetes SET nombre = ?, velocidad = ?, precio = ? WHERE id = ?\n";
            // prepareCall returns a CallableStatement, which is also a PreparedStatement, so it
            // runs this plain UPDATE with the same positional binding.
            try (PreparedStatement cursor = cn.prepareCall(sql)) {

                cursor.setString(1, nombre.getText());
                // In the SQL, velocidad comes before precio, so the fields are bound in that order
                // rather than in parameter order. Both are sent as text and converted by the
                // database.
                cursor.setString(2, velocidad.getText());
                cursor.setString(3, precio.getText());
                cursor.setInt(4, id);
                int rows = cursor.executeUpdate();

                // Zero matched rows give no message. Only an actual change of at least one row is
                // announced.
                if (rows > 0) {
                    new Mensajes().enviarInformacion("Paquete actualizado con exito");
                }

            } catch (SQLException e) {

                System.out.println(e);
                new Mensajes().errorSintaxys(e);

            }

        }

    }

    /**
     * Actualiza la información de una plataforma de servicios.
     * 
     * @param id ID de la plataforma que se desea actualizar.
     * @param entryNombreServicio Campo de texto para el nuevo nombre del servicio.
     * @param entryPrecioServicio Campo de texto para el nuevo precio del servicio.
     * @param entryNotaServicio Área de texto para la nueva descripción del servicio.
     */

    public void actualizarServicios(int id,
            JTextField entryNombreServicio,
            JTextField entryPrecioServicio,
            JTextArea entryNotaServicio) {
        if (cn != null) {

            // The key column for this table is idPlataformas, not id.
            String sql = "UPDATE serviciosplataforma SET "
                    + "nombre = ?, "
                    + " descripcion = ?, "
                    + " precio = ? "
                    + "WHERE idPlataformas = ?";
            try {

                PreparedStatement cursor = cn.prepareStatement(sql);
                cursor.setString(1, entryNombreServicio.getText());
                // The description comes from the note area and takes position 2, before the price,
                // following the column order of the SQL.
                cursor.setString(2, entryNotaServicio.getText());
                cursor.setString(3, entryPrecioServicio.getText());
                cursor.setInt(4, id);
                int filas = 0;
                filas = cursor.executeUpdate();

                if (filas > 0) {
                    Mensajes m = new Mensajes();
                    m.enviarInformacion("Se actualizo con exito");
                }
            } catch (SQLException e) {
                // SQL failures are reported through errorSintaxys. A null connection skips the
                // whole method silently because of the check above.
                Mensajes m = new Mensajes();
                m.errorSintaxys(e);
            }
        }
    }

    /**
     * Actualiza el estado de un cliente en la base de datos.
     *
     * @param id     El ID del cliente cuyo estado será actualizado.
     * @param estado El nuevo estado a asignar al cliente.
     */

    public void bloqueo(int id, String estado) {

        // The estado text is written exactly as given, unlike actualizarEstado, which maps numeric
        // codes. All outcomes, including a missing connection, are reported only on the console.
        if (cn != null) {

            String sql = "UPDATE clientes SET estado = ? WHERE id = ?";

            try (PreparedStatement cursor = cn.prepareStatement(sql)) {

                // Establecer los valores en la consulta preparada
                cursor.setString(1, estado);
                cursor.setInt(2, id);

                // Ejecutar la actualización
                int fila = cursor.executeUpdate();

                // A count of zero means no client had this id, and that case gets its own console
                // line.
                if (fila > 0) {
                    System.out.println("Estado actualizado correctamente.");
                } else {
                    System.out.println("No se encontró el cliente con ID: " + id);
                }

            } catch (SQLException e) {
                System.out.println("Error al actualizar el estado: " + e.getMessage());
            }

        } else {
            System.out.println("Error: No se pudo establecer la conexión con la base de datos.");
        }

    }

    /**
     * Brings an existing schema up to date and can be run repeatedly. The connection is not
     * checked for null, so a null cn raises NullPointerException, which the generic catch reports
     * in a dialog.
     */
    public void actualizarBaseDeDatos() {
        try {
            Statement stmt = cn.createStatement();

            // 1️⃣ Crear la tabla "entradas_caja" si no existe
            String sqlCrearTabla = """
                    CREATE TABLE IF NOT EXISTS entradas_caja (
                      id INT NOT NULL AUTO_INCREMENT,
                      descripcion VARCHAR(255) NOT NULL,
                      monto DECIMAL(10,2) NOT NULL,
                      fecha_entrada DATETIME DEFAULT CURRENT_TIMESTAMP,
                      metodo_pago ENUM('Efectivo','Transferencia','Tarjeta') NOT NULL,
                      referencia VARCHAR(100) DEFAULT NULL,
                      responsable VARCHAR(100) DEFAULT NULL,
                      PRIMARY KEY (id)
                    ) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_0900_ai_ci;
                    """;
            // IF NOT EXISTS makes this statement a no-op once the table exists. The ENUM here
            // limits the metodo_pago values that actualizarEntrada can store.
            stmt.executeUpdate(sqlCrearTabla);

            // 2️⃣ Verificar si la columna "descuento" existe en "pagos"
            ResultSet rs = stmt.executeQuery("SHOW COLUMNS FROM pagos LIKE 'descuento'");

            // The column is added only when absent, placed after monto with a default of 0, so
            // existing payment rows read as having no discount.
            if (!rs.next()) {
                // No existe → agregarla
                String sqlAgregarColumna = "ALTER TABLE pagos ADD COLUMN descuento DOUBLE DEFAULT 0 AFTER monto";
                stmt.executeUpdate(sqlAgregarColumna);
                System.out.println("✅ Columna 'descuento' agregada.");
            } else {
                System.out.println("ℹ️ La columna 'descuento' ya existe.");
            }

            // Success is announced whether or not anything was actually created or added.
            JOptionPane.showMessageDialog(null, "Base de datos actualizada correctamente.");
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Error al actualizar la base de datos:\n" + e.getMessage());
            e.printStackTrace();
        }
    }

    public void actualizarEmpresa(
            int id,
            JTextField entryID,
            JTextField entryEmpresa,
            JTextField entryCP,
            JTextField entryTelefono,
            JTextField entryRFC,
            JTextField entryDireccion) {

        // Validar campos vacíos
        if (entryEmpresa.getText().isEmpty() ||
                entryCP.getText().isEmpty() ||
                entryTelefono.getText().isEmpty() ||
                entryDireccion.getText().isEmpty()) {

            new Mensajes().enviarInformacion("Hace falta llenar los campos");
            return;
        }

        String sql = "UPDATE datosEmpresa SET "
                + "nombreWisp = ?, "
                + "cp = ?, "
                + "telefono = ?, "
                + "rfc = ?, "
                + "direccion = ? "
                + "WHERE id = ?";

        // The connection is not checked here. A null cn throws NullPointerException, which the
        // SQLException handler does not catch, so it reaches the caller.
        try {
            PreparedStatement pst = cn.prepareStatement(sql);
            pst.setString(1, entryEmpresa.getText());
            pst.setString(2, entryCP.getText());
            pst.setString(3, entryTelefono.getText());
            pst.setString(4, entryRFC.getText());
            pst.setString(5, entryDireccion.getText());
            pst.setInt(6, id);

            int filasAfectadas = pst.executeUpdate();

            // Zero matched rows produce no message.
            if (filasAfectadas > 0) {
                new Mensajes().enviarInformacion("Datos actualizados exitosamente.");
            }

        } catch (SQLException e) {
            new Mensajes().errorSintaxys(e);
        }
    }


    public void actualizarUsuarios(
            int id,
            JTextField entryNombre,
            JTextField entryUsuario,
            JTextField entryPassword,
            JTable tablaUsuarios,
            JComboBox comboUsuario) {

        // Verificar conexión
        if (cn == null) {
            new Mensajes().errorConexion();
            return;
        }

        // SQL actualizado
        // A password left as the users list shows it (ClaveUsuario.OCULTA) keeps the stored one.
        String sql = "UPDATE usuarios SET nombre = ?, usuario = ?, password = COALESCE(?, password), rol = ? WHERE id = ?";

        // Determinar rol
        int rol = comboUsuario.getSelectedItem().equals("Administrador") ? 1 : 0;

        // The role is 1 only when the selected item equals "Administrador" and 0 for any other
        // item. The SQL binds it at position 4, just before the id.
        try (PreparedStatement ps = cn.prepareStatement(sql)) {

            // Colocar datos en el PreparedStatement
            ps.setString(1, entryNombre.getText().trim());
            ps.setString(2, entryUsuario.getText().trim());
            String clave = entryPassword.getText().trim();
            // Because the field is trimmed before the comparison, the placeholder padded with
            // spaces still keeps the stored password. Any other text is passed through
            // ClaveUsuario.cifrar before it is bound.
            ps.setString(3, ClaveUsuario.OCULTA.equals(clave) ? null : ClaveUsuario.cifrar(clave));
            ps.setInt(4, rol);
            ps.setInt(5, id); // ID obtenido de la fila seleccionada

            // Ejecutar actualización
            int filas = ps.executeUpdate();

            // Unlike most methods here, a count of zero gets its own not-found message.
            if (filas > 0) {
                new Mensajes().enviarInformacion("✅ Usuario actualizado con éxito");
            } else {
                new Mensajes().enviarInformacion("No se encontró el usuario para actualizar.");
            }

        } catch (SQLException e) {
            new Mensajes().errorSintaxys(e);
        }
    }

        public void actualizarMicrotik(int id,
                       JTextField nombre,
                       JTextField host,
                       JTextField username,
                       JTextField password,
                       JTextField puerto) {

    // Validación del puerto
    String txtPort = puerto.getText().trim();
    // The port is checked before the connection, so invalid input is rejected even with no
    // database available.
    if (txtPort.isEmpty()) {
        new Mensajes().enviarInformacion("El puerto no puede estar vacío.");
        return;
    }

    int port;
    try {
        // The port is parsed from the trimmed text: " 8080 " becomes 8080, while "80a" or "8080.5"
        // throws NumberFormatException and gets the message below.
        port = Integer.parseInt(txtPort);
    } catch (NumberFormatException e) {
        new Mensajes().enviarInformacion("El puerto debe ser un número válido.");
        return;
    }

    // The accepted range is 1 to 65535, so 0 and 65536 are both rejected with a message.
    if (port < 1 || port > 65535) {
        new Mensajes().enviarInformacion("El puerto debe ser un valor entre 1 y 65535.");
        return;
    }

    // Conexión a la base de datos
    if (cn != null) {
        try {
            String sql = "UPDATE credenciales_microtik SET nombre = ?, ip = ?, username = ?, password = ?, port = ? WHERE id = ?\n";
            // The username, password, name and host go in as typed, untrimmed. Only the port uses
            // the validated number.
            PreparedStatement cursor = cn.prepareCall(sql);

            cursor.setString(1, nombre.getText());
            cursor.setString(2, host.getText());
            cursor.setString(3, username.getText());
            cursor.setString(4, password.getText());
            cursor.setInt(5, port); // usa el puerto validado
            cursor.setInt(6, id);

            int rows = cursor.executeUpdate();
            if (rows > 0) {
                new Mensajes().enviarInformacion("Actualizado con exito");
            }

        } catch (SQLException e) {
            System.out.println(e);
            // Any SQL failure here, syntax errors included, is reported as a connection error. A
            // null connection skips the update without any message.
            new Mensajes().errorConexion();
        }
    }
}


    public void actualizarEntrada(int id,
            JTextArea areaDescripcionMonto,
            JTextField montoEntrada,
            JComboBox jComboBox1,
            JTable tablaEntradas) {
        if (cn != null) {
            try {

                String sql = "UPDATE entradas_caja SET descripcion = ?, monto = ?, metodo_pago = ? WHERE id = ?\n";

                PreparedStatement ps = cn.prepareCall(sql);
                ps.setString(1, areaDescripcionMonto.getText());
                // The amount is parsed with Double.parseDouble: "12.50" gives 12.5, while "12,50"
                // or an empty field throws NumberFormatException. The generic catch below catches
                // it and reports it through errorSintaxys.
                ps.setDouble(2, Double.parseDouble(montoEntrada.getText()));
                // The selected text must match one of the metodo_pago ENUM values that
                // actualizarBaseDeDatos defines for entradas_caja.
                ps.setString(3, (String) jComboBox1.getSelectedItem());
                ps.setInt(4, id);
                int afectado = ps.executeUpdate();

                // Any count that is not negative counts as success, including zero when no entry
                // has this id.
                if (afectado >= 0) {
                    Mensajes m = new Mensajes();
                    m.enviarInformacion("Se realizo con exito la actualizacion");
                }

            } catch (Exception e) {
                Mensajes m = new Mensajes();
                m.errorSintaxys(e);

            }
        } else {
            Mensajes m = new Mensajes();
            m.errorConexion();
        }
    }

    /**
     * Follows the same steps as actualizarEntrada but against egresos, with the same parsing, the
     * same success rule and the same error reporting.
     */
    public void actualizarSalida(int id,
            JTextArea areaDescripcionMonto,
            JTextField montoEntrada,
            JComboBox jComboBox1,
            JTable tablaSalidas) {

        if (cn != null) {

            try {

                String sql = "UPDATE egresos SET descripcion = ?, monto = ?, metodo_pago = ? WHERE id = ?\n";

                PreparedStatement ps = cn.prepareCall(sql);
                ps.setString(1, areaDescripcionMonto.getText());
                // The amount parses the same way as in actualizarEntrada: a comma decimal or empty
                // text ends in the generic catch.
                ps.setDouble(2, Double.parseDouble(montoEntrada.getText()));
                ps.setString(3, (String) jComboBox1.getSelectedItem());
                ps.setInt(4, id);
                int afectado = ps.executeUpdate();

                if (afectado >= 0) {
                    Mensajes m = new Mensajes();
                    m.enviarInformacion("Se realizo con exito la actualizacion");
                }

            } catch (Exception e) {
                Mensajes m = new Mensajes();
                m.errorSintaxys(e);

            }
        } else {

            Mensajes m = new Mensajes();
            m.errorConexion();

        }
    }

    /**
     * The key column for antenasap is idantenasAp. With no connection nothing happens and nothing
     * is shown.
     */
    public void actualizarZona(int id, JTextField nombreZona, JComboBox comboModelo) {
        if (cn != null) {
            PreparedStatement cursor = null;
            try {
                String sql = "UPDATE antenasap SET nombre = ?, modelo = ? WHERE idantenasAp = ?";
                cursor = cn.prepareStatement(sql);
                cursor.setString(1, nombreZona.getText());
                cursor.setString(2, (String) comboModelo.getSelectedItem());
                cursor.setInt(3, id);

                int filasAfectadas = cursor.executeUpdate();
                if (filasAfectadas > 0) {
                    new Mensajes().enviarInformacion("Actualizado con exito");
                }

            } catch (SQLException e) {
                System.out.println(e);
                // SQL errors are reported as a connection error.
                new Mensajes().errorConexion();
            }
        }
    }

    public void actualizarEquipo(JTextField nombre, JComboBox tipo, JTextField marca, JTextField modelo,
                                JTextField mac, JTextField serial, JComboBox estado, int idEquipo, JTextField entryDireccionIp) {
        if (cn == null) {
            new Mensajes().errorConexion();
            return;
        }

        String sql = "UPDATE equipos SET nombre = ?, tipo = ?, marca = ?, modelo = ?, mac = ?, serial = ?, estado = ?, direccion_ip = ?  WHERE id = ?\n";

        // Positions 1 to 8 follow the SET list, with direccion_ip last, and idEquipo closes the
        // list at position 9 for the WHERE clause.
        try (PreparedStatement ps = cn.prepareStatement(sql)) {
            ps.setString(1, nombre.getText());

            String valorSeleccionado = (String) tipo.getSelectedItem();
            ps.setString(2, valorSeleccionado);

            ps.setString(3, marca.getText());
            ps.setString(4, modelo.getText());
            ps.setString(5, mac.getText());
            ps.setString(6, serial.getText());
            
            String valorSeleccionadoEstado = (String) estado.getSelectedItem();
            ps.setString(7, valorSeleccionadoEstado);
            
            ps.setString(8, entryDireccionIp.getText());


            ps.setInt(9, idEquipo); // ID del equipo para la actualización

            int exe = ps.executeUpdate();

            // Only a change of at least one row is announced.
            if (exe > 0) {
                new Mensajes().enviarInformacion("Equipo Actualizado");
            }

        } catch (SQLException ex) {
            System.out.println(ex);
            new Mensajes().errorSintaxys(ex);
        }
    }

    // metodo para actualizar la categoria y descripcion de las fallas, o boletos
    public void actualizar_falla(int id, JComboBox categoria, JTextArea descripcion) {
        // The connection is checked before anything is read from the widgets.
        if (cn == null) {
            new Mensajes().errorConexion();
            return;
        }

        String sql = "UPDATE tickets SET categoria = ?, descripcion = ? WHERE id = ?\n";

        try (PreparedStatement ps = cn.prepareStatement(sql)) {

            ps.setString(1, (String) categoria.getSelectedItem());
            ps.setString(2, descripcion.getText());
            ps.setInt(3, id);
            int exe = ps.executeUpdate();

            // The message appears for any count that is not negative, so a missing ticket id is
            // also reported as updated.
            if (exe >= 0) {
                new Mensajes().enviarInformacion("Boleto actualizado");
            }
        } catch (Exception e) {
            System.out.println(e);
            new Mensajes().errorSintaxys(e);
        }
    }

    public void resuelto(int falla) {
        if (cn == null) {
            new Mensajes().errorConexion();
            return;
        }

        // The closing date is taken as text from auxiliar_formato_fecha_actual and stored as
        // given, so its format is whatever that helper returns.
        String fecha = new auxiliar_formato_fecha_actual().obtenerFechaActual();

        String sql = "UPDATE tickets SET estado = ?, fecha_cierre = ? WHERE id = ?";

        try (PreparedStatement ps = cn.prepareStatement(sql)) {

            // The state is fixed to "Resuelto". Calling this again on an already resolved ticket
            // only moves fecha_cierre to the current date.
            ps.setString(1, "Resuelto");
            ps.setString(2, fecha);
            ps.setInt(3, falla);
            int exe = ps.executeUpdate();

            if (exe >= 0) {
                new Mensajes().enviarInformacion("Se marco como resuelto con exito!");
            }

        } catch (Exception e) {
            System.out.println(e);
            new Mensajes().errorSintaxys(e);
        }
    }

    /**
     * ACTUALIZAR CATEGORIAS
     * 
     */

    public void actualizar_categoria(JTextField nombre, JTextArea descripcion, int id) {
        // isBlank rejects names made only of spaces, which is stricter than the isEmpty checks in
        // actualizarEmpresa. The description may be empty.
        if (nombre.getText().isBlank()) {
            new Mensajes().enviarInformacion("No podemos actualizar sin un nombre");
            return;
        }

        // Input is validated before the connection is checked, so the name message wins when both
        // are missing.
        if (cn == null) {
            new Mensajes().errorConexion();
            return;
        }

        String sql = "UPDATE categorias SET nombre = ?, descripcion = ? WHERE id = ?";

        try (PreparedStatement ps = cn.prepareStatement(sql)) {

            ps.setString(1, nombre.getText());
            ps.setString(2, descripcion.getText());
            ps.setInt(3, id);

            int exe = ps.executeUpdate();

            // Any count that is not negative counts as success.
            if (exe >= 0) {
                new Mensajes().enviarInformacion("Categoria actualizada");
            }

        } catch (SQLException ex) {
            System.out.println(ex);
            new Mensajes().errorSintaxys(ex);
        }
    }

    public void actualizar_proveedores(JTextField nombre,
            JTextField telefono,
            JTextField email,
            JTextField direccion,
            int id) {
        // Name and phone are required, while email and address may be left blank.
        if (nombre.getText().isBlank() || telefono.getText().isBlank()) {
            new Mensajes().enviarInformacion("Debe ingresar un nombre y telefono para registrarlo");
            return;
        }

        if (cn == null) {
            new Mensajes().errorConexion();
            return;
        }

        String sql = "UPDATE proveedores SET nombre = ?, telefono = ?, email = ?, direccion = ? WHERE id = ?";

        try (PreparedStatement ps = cn.prepareStatement(sql)) {

            ps.setString(1, nombre.getText());
            ps.setString(2, telefono.getText());
            ps.setString(3, email.getText());
            ps.setString(4, direccion.getText());
            ps.setInt(5, id);

            int exe = ps.executeUpdate();
    
            if (exe >= 0) {
                new Mensajes().enviarInformacion("Se actualizo con exito");
            }

        } catch (Exception e) {
            System.out.println(e);
            new Mensajes().errorSintaxys(e);
        }
    }

    public void actualizar_productos(JTextField nombre,
            JComboBox categoria,
            JComboBox proveedor,
            JTextField compra,
            JTextField venta,
            JTextField stock,
            JComboBox estado,
            JTextField codigo,
            JTextArea descripcion,
            int producto) {
       
    // Both combos are read before any validation, so an empty selection throws
    // NullPointerException here, and a non-model item throws ClassCastException.
    modeloCategorias categoria_seleccionada = (modeloCategorias) categoria.getSelectedItem();
    modeloProveedores proveedor_seleccionado = (modeloProveedores) proveedor.getSelectedItem();

    Integer id_categoria = categoria_seleccionada.getId();
    Integer id_proveedor = proveedor_seleccionado.getId();

    // Validación de campos obligatorios
    if (nombre.getText().isBlank() ||
        compra.getText().isBlank() ||
        venta.getText().isBlank() ||
        stock.getText().isBlank() ||
        codigo.getText().isBlank()) {

        // The required-fields check runs before any number is parsed.
        new Mensajes().enviarInformacion(
                "Para registrar un producto estos datos son obligatorios: \n" +
                        "1.- Nombre del producto. \n" +
                        "2.- Precio de compra en numeros. \n" +
                        "3.- Precio de venta en numeros. \n" +
                        "4.- Cantidad o stock en numeros. \n" +
                        "5.- Codigo del producto para identificarlo.");

        return;
    }

    double precioCompra, precioVenta;
    Integer stockNum;

    try {

        // Prices accept decimals, such as "10.5", but stock must be a whole number: "7" passes
        // while "7.0" throws and shows the message below.
        precioCompra = Double.parseDouble(compra.getText());
        precioVenta = Double.parseDouble(venta.getText());
        stockNum = Integer.parseInt(stock.getText());

    } catch (NumberFormatException e) {

        new Mensajes().enviarInformacion(
                "Los datos como: \n" +
                        "1.- Precio de venta debe ser numerico. \n" +
                        "2.- Precio de compra debe ser numerico. \n" +
                        "3.- Numero de stock debe ser un numero.");

        return;
    }

    String sql = "UPDATE productos SET codigo_barras = ?, nombre = ?, descripcion = ?, id_categoria = ?, id_proveedor = ?, precio_compra = ?,\n" +
                 "precio_venta = ?, stock = ?, estado = ? WHERE id = ?\n";

    // The connection is not null-checked in this method. A null cn throws NullPointerException,
    // which the generic catch reports.
    try (PreparedStatement ps = cn.prepareStatement(sql)) {

        ps.setString(1, codigo.getText());
        ps.setString(2, nombre.getText());
        ps.setString(3, descripcion.getText());

        // A category id of 0 or null becomes SQL NULL. Here it is bound with Types.NULL, whereas
        // actualizarCliente uses Types.INTEGER for the same purpose.
        if (id_categoria != null && id_categoria != 0) {
            ps.setInt(4, id_categoria);
        } else {
            ps.setNull(4, java.sql.Types.NULL);
        }

        if (id_proveedor != null && id_proveedor != 0) {
            ps.setInt(5, id_proveedor);
        } else {
            ps.setNull(5, java.sql.Types.NULL);
        }

        ps.setDouble(6, precioCompra);
        ps.setDouble(7, precioVenta);
        ps.setInt(8, stockNum);

        ps.setString(9, (String) estado.getSelectedItem());
        ps.setInt(10, producto);

        int exe = ps.executeUpdate();

        if (exe > 0) {
            // A change of at least one row shows this message. Zero rows show nothing.
            new Mensajes().enviarInformacion("Se registro el producto con exito!");
        }

    } catch (SQLIntegrityConstraintViolationException e) {

        // Any integrity violation reaches this catch, a repeated codigo_barras for example, and
        // gets the repeated-code message. This catch must stay above the generic one, or the
        // generic one would take it first.
        new Mensajes().enviarInformacion(
                "No podemos registrar este producto porque estas repitiendo el codigo de producto!");

    } catch (Exception ex) {

        System.out.println(ex);
        new Mensajes().errorSintaxys(ex);
    }
}

    /***
     * metodos para la acturalizacion multiple de zonas y paquetes
     * 
     */

    public void asignacion_localidades(int id, Integer idLocalidad) {
        // Updates a single client per call. Failures, including a null connection, are only
        // printed and never thrown, so the caller gets no signal that a row was skipped.
        String sql = "UPDATE clientes SET id_antena_ap = ? WHERE id = ?";

        try (PreparedStatement ps = cn.prepareStatement(sql)) {

            // A locality id of 0 or null clears id_antena_ap to SQL NULL instead of storing 0.
            if (idLocalidad != null && idLocalidad != 0) {
                ps.setInt(1, idLocalidad);
            } else {
                ps.setNull(1, java.sql.Types.NULL);
            }

            ps.setInt(2, id);

            ps.executeUpdate();

        } catch (Exception e) {
            System.out.println("error actualizacion zonas multimple: " + e);
        }
    }

    public void asignacion_paquetes(int id, Integer idPaquete) {
        // Same pattern as asignacion_localidades, applied to id_paquete. Errors are only printed.
        String sql = "UPDATE clientes SET id_paquete = ? WHERE id = ?";

        try (PreparedStatement ps = cn.prepareStatement(sql)) {

            if (idPaquete != null && idPaquete != 0) {
                ps.setInt(1, idPaquete);
            } else {
                ps.setNull(1, java.sql.Types.NULL);
            }

            ps.setInt(2, id);

            ps.executeUpdate();

        } catch (Exception e) {
            System.out.println("error al actualizar paquetes multiples: " + e);
        }
    }

    public void asigar_dias(int id, Integer dia) {
        String sql = "UPDATE clientes SET dia_corte = ? WHERE id = ?";

        try (PreparedStatement ps = cn.prepareStatement(sql)) {

            // A day of 0 or null stores SQL NULL in dia_corte, so passing 0 removes the client's
            // cut-off day.
            if (dia != null && dia != 0) {
                ps.setInt(1, dia);
            } else {
                ps.setNull(1, java.sql.Types.NULL);
            }

            ps.setInt(2, id);

            ps.executeUpdate();

        } catch (Exception e) {
            System.out.println("error al establecer los dias: " + e);
        }
    }

    public void actualizarMetodoPago(int id, String nuevoNombre, String nuevaDescripcion) {
        // Opens a separate connection and closes it in the finally block, leaving the shared cn
        // untouched. If getConnection returns null, prepareStatement throws NullPointerException,
        // which the SQLException catch does not handle, and the finally block skips the close.
        Conexion conexion = new Conexion();
        Connection cn = conexion.getConnection();

        String sql = "UPDATE metodos_pago SET nombre = ?, descripcion = ? WHERE id = ?";

        try (PreparedStatement ps = cn.prepareStatement(sql)) {
            ps.setString(1, nuevoNombre);
            ps.setString(2, nuevaDescripcion);
            ps.setInt(3, id);

            int resultado = ps.executeUpdate();

            if (resultado > 0) {
                new Mensajes().enviarInformacion("Método actualizado con éxito.");
            }

        } catch (SQLException e) {
            new Mensajes().errorSintaxys(e);
        } finally {
            // Errors while closing are ignored, so they cannot hide the outcome of the update
            // itself.
            try {
                if (cn != null)
                    cn.close();
            } catch (SQLException ignored) {
            }
        }
    }

    public void guardarCredencialesWifi(JTextField txtSSID, JTextField txtPass, int idCliente) {
        // Opens its own connection instead of using cn, so a call made from actualizarCliente
        // writes outside that method's statement.
        Conexion conexion = new Conexion();
        Connection cn = conexion.getConnection();

        // Both values are trimmed, so an SSID of only spaces counts as empty, and the stored
        // password has no surrounding spaces.
        String ssid = txtSSID.getText().trim();
        String pass = txtPass.getText().trim();
        // A client with no WiFi gets none stored from the form's placeholder or a blank SSID.
        if (ssid.isEmpty() || ssid.equals(CONSULTA_DATOS.SIN_WIFI)) {
            return;
        }

        // When the insert collides with an existing unique key, such as an existing row for the
        // client, the update branch overwrites the SSID and password and stamps
        // fecha_actualizacion. A single call therefore either creates or refreshes the client's
        // row.
        String sql = """
                    INSERT INTO datos_tecnicos_cliente (id_cliente, wifi_ssid, wifi_password)
                    VALUES (?, ?, ?)
                    ON DUPLICATE KEY UPDATE
                    wifi_ssid = VALUES(wifi_ssid),
                    wifi_password = VALUES(wifi_password),
                    fecha_actualizacion = CURRENT_TIMESTAMP
                """;

        try (PreparedStatement ps = cn.prepareStatement(sql)) {
            ps.setInt(1, idCliente);
            ps.setString(2, ssid);
            ps.setString(3, pass);

            // MySQL reports 1 for a new row, 2 for an updated one and 0 when the values did not
            // change, so the console line is skipped only in that last case.
            int resultado = ps.executeUpdate();
            if (resultado > 0) {
                System.out.println("Credenciales WiFi guardadas/actualizadas correctamente.");
            }

        } catch (SQLException e) {
            // Errors are shown with enviarInformacion and the driver's message text, rather than
            // through errorSintaxys as elsewhere.
            new Mensajes().enviarInformacion("Error al guardar WiFi: " + e.getMessage());
        }
    }

}
