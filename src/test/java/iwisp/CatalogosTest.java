/*
 * Checks the catalogue operations of INSERTAR_DATOS, CONSULTA_DATOS, ACTUALIZAR_DATOS and
 * DELETE_DATOS against the database, one test per catalogue, handing them plain Swing fields,
 * combos and tables built by the small helpers here. Each test inserts a row, reads its generated
 * id back with SQL, lists the catalogue into a fresh JTable or JComboBox and finds the row, then
 * updates, lists again, deletes and checks that the row is gone. Dialog texts are gathered by
 * Dialogos, cleared before each test and checked after it. Each @Test body runs on the Swing event
 * thread through EnEdt.
 */
package iwisp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MODELOS.modeloCategorias;
import MODELOS.modeloProveedores;
import NUCLEO.ACTUALIZAR_DATOS;
import NUCLEO.CONSULTA_DATOS;
import NUCLEO.ClaveUsuario;
import NUCLEO.Conexion;
import NUCLEO.DELETE_DATOS;
import NUCLEO.INSERTAR_DATOS;
import NUCLEO.nuevoInsertacion;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.jupiter.api.extension.InvocationInterceptor;
import org.junit.jupiter.api.extension.ReflectiveInvocationContext;

/**
 * The catalogues, each called as its screen calls it: insert, list (values shown back), update,
 * delete, on components filled with the test's own data.
 */
@ExtendWith(CatalogosTest.EnEdt.class)
class CatalogosTest {

    /** Runs each test on the event thread, as the screens call: a dialog shown off it can hang its dispose. */
    static class EnEdt implements InvocationInterceptor {
        /**
         * invokeAndWait blocks the JUnit thread until the test has run on the event thread. A
         * failure is caught inside the lambda and rethrown here, so JUnit reports the test's own
         * assertion or exception and not a wrapper thrown by invokeAndWait.
         */
        @Override
        public void interceptTestMethod(Invocation<Void> llamada, ReflectiveInvocationContext<Method> c, ExtensionContext e) throws Throwable {
            // A one-element array, because the lambda can only capture effectively final locals
            // but still has to hand the Throwable back out.
            Throwable[] fallo = {null};
            SwingUtilities.invokeAndWait(() -> {
                try {
                    llamada.proceed();
                } catch (Throwable t) {
                    fallo[0] = t;
                }
            });
            if (fallo[0] != null) throw fallo[0];
        }
    }

    /**
     * Clearing before each test stops messages from an earlier test from satisfying this test's
     * vio checks.
     */
    @BeforeEach
    void antes() {
        Dialogos.instalar();
        Dialogos.limpiar();
    }

    @AfterEach
    void sinErrores() {
        assertFalse(Dialogos.vio("Error de"), Dialogos.todo());
    }

    static JTextField t(String s) {
        return new JTextField(s);
    }

    /**
     * An empty table whose DefaultTableModel has the given column count. The consulta methods fill
     * it, and fila casts the model back to DefaultTableModel, so that model type is required.
     */
    static JTable tabla(int columnas) {
        return new JTable(new DefaultTableModel(0, columnas));
    }

    /** The row whose column col shows valor, as a list; null when it is not listed. */
    static List<Object> fila(JTable tabla, int col, Object valor) {
        // Only the first matching row is returned, and the row is compared in model order, not
        // view order.
        DefaultTableModel m = (DefaultTableModel) tabla.getModel();
        for (int r = 0; r < m.getRowCount(); r++) {
            // Both sides go through String.valueOf, so an int id 7 matches a cell holding 7, 7L or
            // "7". An empty cell compares as "null".
            if (String.valueOf(valor).equals(String.valueOf(m.getValueAt(r, col)))) {
                List<Object> f = new ArrayList<>();
                for (int c = 0; c < m.getColumnCount(); c++) f.add(m.getValueAt(r, c));
                return f;
            }
        }
        return null;
    }

    /**
     * Arrays.asList compares element by element with the ArrayList from fila. A cell holding Long
     * 7 would therefore not equal the boxed int id 7, so these checks also pin each cell's type.
     */
    static List<Object> lista(Object... v) {
        return Arrays.asList(v);
    }

    /**
     * JComboBox selects its first item by default. Tests that pass such a combo to an insert
     * expect that first item to be the one stored.
     */
    static JComboBox<Object> combo(Object... items) {
        return new JComboBox<>(items);
    }

    /**
     * Matches on toString, because combos filled by the consulta methods may hold objects other
     * than strings. The AssertionError is what proves that the catalogue's combo listing contains
     * the new name.
     */
    static void elegir(JComboBox<?> combo, String nombre) {
        for (int i = 0; i < combo.getItemCount(); i++) {
            if (combo.getItemAt(i).toString().equals(nombre)) {
                combo.setSelectedIndex(i);
                return;
            }
        }
        throw new AssertionError(nombre + " is not listed in the combo");
    }

    /**
     * The cast through Number accepts whichever integer type the driver returns, such as Long from
     * MAX. intValue makes the result compare equal to cells that hold Integer.
     */
    static int id(String sql, Object... v) {
        return ((Number) Apoyo.valor(sql, v)).intValue();
    }

    @Test
    void paquetes() {
        // Arguments are name, price and speed, while the listing below shows them as id, name,
        // price, speed.
        new INSERTAR_DATOS().insertarPaquetes(t("Plan 30M CT"), t("420.50"), t("30M"));
        // Waits up to 2000 ms for the success message before the new id is read.
        Dialogos.esperarTexto("Registro con exito", 2000);
        int id = id("SELECT id FROM paquetes WHERE nombre = 'Plan 30M CT'");
        JTable tabla = tabla(5);
        new CONSULTA_DATOS().consultarPaquetes(tabla);
        // The price typed as "420.50" is listed with two decimals, and the fifth column is
        // expected to be 0.
        assertEquals(lista(id, "Plan 30M CT", "420.50", "30M", 0), fila(tabla, 0, id));
        JComboBox<Object> combo = combo();
        // The combo overload of consultarPaquetes must also list the new package, which elegir
        // checks by name.
        new CONSULTA_DATOS().consultarPaquetes(combo);
        elegir(combo, "Plan 30M CT");

        new ACTUALIZAR_DATOS().actualizarPaquetes(id, t("Plan 40M CT"), t("500"), t("40M"));
        new CONSULTA_DATOS().consultarPaquetes(tabla);
        // "500" comes back as "500.00", so the listing formats the stored price rather than
        // echoing the typed text.
        assertEquals(lista(id, "Plan 40M CT", "500.00", "40M", 0), fila(tabla, 0, id));

        new DELETE_DATOS().eliminarPaquete(id);
        new CONSULTA_DATOS().consultarPaquetes(tabla);
        // Relisting after the delete must no longer show the id, which proves the row was removed
        // and not just hidden from this table.
        assertNull(fila(tabla, 0, id));
        assertTrue(Dialogos.vio("Paquete actualizado con exito") && Dialogos.vio("Eliminado con exito"), Dialogos.todo());
    }

    @Test
    void serviciosDeStreaming() {
        // Inserted as name, price, description; listed below as id, name, description, price.
        new INSERTAR_DATOS().insertarPlataformas(t("Disney CT"), t("89"), new JTextArea("plan básico"));
        int id = id("SELECT idPlataformas FROM serviciosplataforma WHERE nombre = 'Disney CT'");
        JTable tabla = tabla(5);
        new CONSULTA_DATOS().consultarServicios(tabla);
        // "89" is listed as "89.00".
        assertEquals(lista(id, "Disney CT", "plan básico", "89.00", 0), fila(tabla, 0, id));
        JComboBox<Object> combo = combo();
        // The combo overload of consultarServicios must list the new entry by name.
        new CONSULTA_DATOS().consultarServicios(combo);
        elegir(combo, "Disney CT");

        new ACTUALIZAR_DATOS().actualizarServicios(id, t("Disney+ CT"), t("99.90"), new JTextArea("premium"));
        new CONSULTA_DATOS().consultarServicios(tabla);
        assertEquals(lista(id, "Disney+ CT", "premium", "99.90", 0), fila(tabla, 0, id));

        new DELETE_DATOS().eliminarServicio(id);
        new CONSULTA_DATOS().consultarServicios(tabla);
        assertNull(fila(tabla, 0, id));
        // The insert and delete messages differ in case from the other catalogues, so the exact
        // texts are checked.
        assertTrue(Dialogos.vio("Se registro con exito") && Dialogos.vio("se elimino con exito"), Dialogos.todo());
    }

    @Test
    void zonas() {
        // The zone takes its model from the combo's default first item, and "cajero1" is stored as
        // the user shown in the last column.
        new INSERTAR_DATOS().insertarZona(t("Zona Sur CT"), combo("LiteBeam", "PowerBeam"), "cajero1");
        int id = id("SELECT idantenasAp FROM antenasap WHERE nombre = 'Zona Sur CT'");
        JTable tabla = tabla(4);
        new CONSULTA_DATOS().consultarZonas(tabla);
        assertEquals(lista(id, "Zona Sur CT", "LiteBeam", "cajero1"), fila(tabla, 0, id));
        JComboBox<Object> combo = combo();
        // Zones appear in the combo filled by consultarLocalidades, which is the list the client
        // screens pick from.
        new CONSULTA_DATOS().consultarLocalidades(combo);
        elegir(combo, "Zona Sur CT");

        JComboBox<Object> modelo = combo("LiteBeam", "PowerBeam");
        modelo.setSelectedItem("PowerBeam");
        // actualizarZona gets no user, and the row at 175 shows "cajero1" kept.
        new ACTUALIZAR_DATOS().actualizarZona(id, t("Zona Sur 2 CT"), modelo);
        new CONSULTA_DATOS().consultarZonas(tabla);
        assertEquals(lista(id, "Zona Sur 2 CT", "PowerBeam", "cajero1"), fila(tabla, 0, id));

        new DELETE_DATOS().eliminarZona(id);
        new CONSULTA_DATOS().consultarZonas(tabla);
        assertNull(fila(tabla, 0, id));
        assertTrue(Dialogos.vio("Zona registrada con exito") && Dialogos.vio("Registro eliminado"), Dialogos.todo());
    }

    @Test
    void usuarios() {
        new INSERTAR_DATOS().guardarUsuario(t("Carla Caja"), t("carla_ct"), t("clave1"), combo("Administrador", "Cajero"));
        // Waits up to 2000 ms for the message that shows the new login.
        Dialogos.esperarTexto("Usuario: carla_ct", 2000);
        int id = id("SELECT id FROM usuarios WHERE usuario = 'carla_ct'");
        // The password is neither shown nor stored as typed, and still signs in.
        assertFalse(Dialogos.vio("clave1") || "clave1".equals(clave(id)), Dialogos.todo());
        // ClaveUsuario.verificar accepts the typed password against the stored value, so sign-in
        // still works although the stored text differs.
        assertTrue(ClaveUsuario.verificar("clave1", clave(id)));
        JTable tabla = tabla(5);
        new CONSULTA_DATOS().listarUsuarios(tabla);
        // The listing masks the password column as "********".
        assertEquals(lista(id, "Carla Caja", "carla_ct", "********", "Administrador"), fila(tabla, 0, id));
        JComboBox<Object> combo = combo();
        new CONSULTA_DATOS().consultarUsuarios(combo);
        elegir(combo, "carla_ct");

        JComboBox<Object> rol = combo("Administrador", "Cajero");
        rol.setSelectedItem("Cajero");
        // The name is passed padded with spaces and is listed as "Carla Ruiz" at 202, so it is
        // trimmed before saving.
        new ACTUALIZAR_DATOS().actualizarUsuarios(id, t(" Carla Ruiz "), t("carla_ct2"), t("clave2"), tabla, rol);
        new CONSULTA_DATOS().listarUsuarios(tabla);
        assertEquals(lista(id, "Carla Ruiz", "carla_ct2", "********", "Cajero"), fila(tabla, 0, id));
        // The new password must verify and must not be stored as typed.
        assertTrue(ClaveUsuario.verificar("clave2", clave(id)) && !"clave2".equals(clave(id)));
        // Saved with the password as the list shows it: the stored one stays.
        new ACTUALIZAR_DATOS().actualizarUsuarios(id, t("Carla Ruiz"), t("carla_ct2"), t("********"), tabla, rol);
        assertTrue(ClaveUsuario.verificar("clave2", clave(id)));

        // eliminarUsuario also takes the list table.
        new DELETE_DATOS().eliminarUsuario(id, tabla);
        new CONSULTA_DATOS().listarUsuarios(tabla);
        assertNull(fila(tabla, 0, id));
        // These two texts use accented characters, unlike the other catalogues' messages.
        assertTrue(Dialogos.vio("Usuario actualizado con éxito") && Dialogos.vio("Usuario eliminado"), Dialogos.todo());
    }

    /**
     * Reads the password column exactly as stored, for the verification checks above.
     */
    static String clave(int idUsuario) {
        return (String) Apoyo.valor("SELECT password FROM usuarios WHERE id = ?", idUsuario);
    }

    /** Deletes and cash entries leave the program's shared connection open for those that hold it. */
    @Test
    void borrarYRegistrarNoCierranLaConexionCompartida() throws Exception {
        Conexion.closeConnection(); // a real connection, not the unclosable one of other tests
        // This same Connection object is checked for isClosed after every call below.
        Connection compartida = Conexion.getConnection();
        DELETE_DATOS borrar = new DELETE_DATOS();
        // Rows are made directly with SQL, and the value Apoyo.sql returns is used as the new
        // row's id.
        int paquete = (int) Apoyo.sql("INSERT INTO paquetes (nombre, precio) VALUES ('Plan CC', 1)");
        int servicio = (int) Apoyo.sql("INSERT INTO serviciosplataforma (nombre, precio) VALUES ('Extra CC', 1)");
        int metodo = (int) Apoyo.sql("INSERT INTO metodos_pago (nombre, descripcion) VALUES ('Metodo CC', 'x')");
        borrar.eliminarPaquete(paquete);
        borrar.eliminarServicio(servicio);
        borrar.eliminarMetodoPago(metodo);
        // nuevoIngreso and nuevoGasto take a description, an amount, a payment combo, a user name
        // and the id 1.
        new nuevoInsertacion().nuevoIngreso(new JTextArea("Fondo CC"), t("10"), combo("Efectivo"), "admin", 1);
        new nuevoInsertacion().nuevoGasto(new JTextArea("Gasto CC"), t("5"), combo("Efectivo"), "admin", 1);
        assertFalse(compartida.isClosed());
        // Three counts summed into one query: 0 means each delete removed its row.
        assertEquals(0L, Apoyo.cuenta("SELECT (SELECT COUNT(*) FROM paquetes WHERE id = ?) + (SELECT COUNT(*) FROM serviciosplataforma"
                + " WHERE idPlataformas = ?) + (SELECT COUNT(*) FROM metodos_pago WHERE id = ?)", paquete, servicio, metodo));
        // 1 + 1 = 2, meaning the income and the expense were each stored exactly once.
        assertEquals(2L, Apoyo.cuenta("SELECT (SELECT COUNT(*) FROM entradas_caja WHERE descripcion = 'Fondo CC')"
                + " + (SELECT COUNT(*) FROM egresos WHERE descripcion = 'Gasto CC')"));
    }

    @Test
    void datosDeLaEmpresa() {
        // The first field is left empty, and the company fields follow in the order
        // consultarEmpresa fills them back.
        new INSERTAR_DATOS().guardarEmpresa(t(""), t("Red Rápida CT"), t("01000"), t("5550001"), t("RRC010101AAA"), t("Av. Uno 1"));
        // MAX(id) picks the newest company row, the one just saved.
        int id = id("SELECT MAX(id) FROM datosEmpresa");
        JTextField[] f = {t(""), t(""), t(""), t(""), t(""), t("")};
        // consultarEmpresa writes the id as text into the first field, hence String.valueOf(id) in
        // the expected list.
        new CONSULTA_DATOS().consultarEmpresa(f[0], f[1], f[2], f[3], f[4], f[5]);
        assertEquals(lista(String.valueOf(id), "Red Rápida CT", "01000", "5550001", "RRC010101AAA", "Av. Uno 1"),
                Arrays.stream(f).map(JTextField::getText).toList());

        f[1].setText("Red Veloz CT");
        f[5].setText("Calle Dos 2");
        // The update reads the same fields that the listing filled, with the name and address
        // edited.
        new ACTUALIZAR_DATOS().actualizarEmpresa(id, f[0], f[1], f[2], f[3], f[4], f[5]);
        // Fresh fields receive the name and address here, and the updated values are checked by
        // SQL below.
        new CONSULTA_DATOS().consultarEmpresa(f[0], t(""), f[2], f[3], f[4], t(""));
        assertEquals(1L, Apoyo.cuenta("SELECT COUNT(*) FROM datosEmpresa WHERE id = ? AND nombreWisp = 'Red Veloz CT'"
                + " AND direccion = 'Calle Dos 2' AND cp = '01000'", id));
        assertTrue(Dialogos.vio("Se registro con exito!") && Dialogos.vio("Datos actualizados exitosamente."), Dialogos.todo());
    }

    /** guardarMikrotik logs in to the router first; its router half belongs to the routers' tests. */
    @Test
    void routers() {
        // Takes plain values, not fields. The port is an int.
        new INSERTAR_DATOS().registrarMikrotik("Torre CT", "127.0.0.1", "admin", "x1", 8728);
        int id = id("SELECT id FROM credenciales_microtik WHERE nombre = 'Torre CT'");
        JTable tabla = tabla(6);
        new CONSULTA_DATOS().listarMicrotiks(tabla);
        // The port is listed as the string "8728".
        assertEquals(lista(id, "Torre CT", "127.0.0.1", "admin", "x1", "8728"), fila(tabla, 0, id));

        // Port 99999 is outside 1..65535 and must raise the range message.
        new ACTUALIZAR_DATOS().actualizarMicrotik(id, t("Torre 2 CT"), t("127.0.0.2"), t("api"), t("x2"), t("99999"));
        Dialogos.esperarTexto("El puerto debe ser un valor entre 1 y 65535.", 2000);
        // The same update with a valid port; the row at 270 shows its values.
        new ACTUALIZAR_DATOS().actualizarMicrotik(id, t("Torre 2 CT"), t("127.0.0.2"), t("api"), t("x2"), t("8729"));
        new CONSULTA_DATOS().listarMicrotiks(tabla);
        assertEquals(lista(id, "Torre 2 CT", "127.0.0.2", "api", "x2", "8729"), fila(tabla, 0, id));

        new DELETE_DATOS().eliminarMicrotik(id);
        new CONSULTA_DATOS().listarMicrotiks(tabla);
        assertNull(fila(tabla, 0, id));
    }

    @Test
    void metodosDePago() {
        // Name and description are passed as plain strings.
        new INSERTAR_DATOS().insertarMetodoPago("Vales CT", "vales de despensa");
        int id = id("SELECT id FROM metodos_pago WHERE nombre = 'Vales CT'");
        JTable tabla = tabla(4);
        new CONSULTA_DATOS().consultarMetodos(tabla);
        // The fourth column is listed as an empty string for this method.
        assertEquals(lista(id, "Vales CT", "vales de despensa", ""), fila(tabla, 0, id));
        JComboBox<Object> combo = combo();
        new CONSULTA_DATOS().consultarMetodosPago(combo);
        elegir(combo, "Vales CT");

        new ACTUALIZAR_DATOS().actualizarMetodoPago(id, "Cheque CT", "cheque nominativo");
        new CONSULTA_DATOS().consultarMetodos(tabla);
        assertEquals(lista(id, "Cheque CT", "cheque nominativo", ""), fila(tabla, 0, id));

        new DELETE_DATOS().eliminarMetodoPago(id);
        new CONSULTA_DATOS().consultarMetodos(tabla);
        assertNull(fila(tabla, 0, id));
        assertTrue(Dialogos.vio("Método actualizado con éxito.") && Dialogos.vio("Método eliminado correctamente."), Dialogos.todo());
    }

    @Test
    void equiposDelCliente() {
        // A bare client row that the equipment points to; consultarEquipos lists only this
        // client's equipment.
        int cliente = (int) Apoyo.sql("INSERT INTO clientes (nombre) VALUES ('Cliente Equipos CT')");
        JComboBox<Object> tipo = combo("Router", "Antena");
        JComboBox<Object> estado = combo("Instalado", "Retirado");
        // The arguments put the client id before the IP, while the listing shows the id first and
        // leaves out the client.
        new INSERTAR_DATOS().insertarEquipo(t("Router sala"), tipo, t("TP-Link"), t("C6"), t("AA:BB:CC:00:11:22"), t("S123"), estado, cliente, t("192.168.0.1"));
        int id = id("SELECT id FROM equipos WHERE id_cliente = ?", cliente);
        JTable tabla = tabla(9);
        new CONSULTA_DATOS().consultarEquipos(tabla, cliente);
        assertEquals(lista(id, "Router sala", "Router", "TP-Link", "C6", "AA:BB:CC:00:11:22", "S123", "Instalado", "192.168.0.1"), fila(tabla, 0, id));

        // The same combos are reused, with new selections, for the update.
        tipo.setSelectedItem("Antena");
        estado.setSelectedItem("Retirado");
        // actualizarEquipo takes the equipment id where the insert took the client id.
        new ACTUALIZAR_DATOS().actualizarEquipo(t("Antena techo"), tipo, t("Ubiquiti"), t("LBE"), t("AA:BB:CC:00:11:33"), t("S456"), estado, id, t("10.0.0.2"));
        new CONSULTA_DATOS().consultarEquipos(tabla, cliente);
        assertEquals(lista(id, "Antena techo", "Antena", "Ubiquiti", "LBE", "AA:BB:CC:00:11:33", "S456", "Retirado", "10.0.0.2"), fila(tabla, 0, id));

        new DELETE_DATOS().eliminarEquipo(id);
        new CONSULTA_DATOS().consultarEquipos(tabla, cliente);
        // The table lists only this client's equipment, so after the delete it must be empty.
        assertEquals(0, tabla.getRowCount());
        assertTrue(Dialogos.vio("Equipo registrado") && Dialogos.vio("Equipo Actualizado"), Dialogos.todo());
    }

    @Test
    void categoriasProveedoresYProductos() {
        // A name of one space is rejected as blank, so whitespace counts as empty.
        new INSERTAR_DATOS().insertar_categoria(t(" "), new JTextArea());
        Dialogos.esperarTexto("nombre en blanco", 2000);
        new INSERTAR_DATOS().insertar_categoria(t("Cables CT"), new JTextArea("UTP"));
        int cat = id("SELECT id FROM categorias WHERE nombre = 'Cables CT'");
        new INSERTAR_DATOS().insetar_proveedores(t("Distribuidora CT"), t("5551234"), t("ventas@dist.ct"), t("Norte 5"));
        int prov = id("SELECT id FROM proveedores WHERE nombre = 'Distribuidora CT'");
        JTable categorias = tabla(3), proveedores = tabla(6);
        new CONSULTA_DATOS().consultar_categorias(categorias);
        assertEquals(lista(cat, "Cables CT", "UTP"), fila(categorias, 0, cat));
        new CONSULTA_DATOS().consultar_proveedores(proveedores);
        // subList(0, 5) leaves out the provider table's sixth column.
        assertEquals(lista(prov, "Distribuidora CT", "5551234", "ventas@dist.ct", "Norte 5"), fila(proveedores, 0, prov).subList(0, 5));

        // The product screen fills its combos from the catalogues and picks from them.
        JComboBox<Object> cCat = combo(), cProv = combo();
        // The product screen's combos are filled from the catalogues, so the new category and
        // provider must be listed there.
        new CONSULTA_DATOS().consultarCategorias(cCat);
        new CONSULTA_DATOS().consultarProveedores(cProv);
        elegir(cCat, "Cables CT");
        elegir(cProv, "Distribuidora CT");
        JComboBox<Object> estado = combo("Activo", "Inactivo");
        new INSERTAR_DATOS().insertar_productos(t("Cable UTP CT"), cCat, cProv, t("3.5"), t("7"), t("100"), estado, t("CT-UTP-1"), new JTextArea("metro"));
        int prod = id("SELECT id FROM productos WHERE codigo_barras = 'CT-UTP-1'");
        JTable productos = tabla(11);
        new CONSULTA_DATOS().consultar_productos(productos);
        // Prices "3.5" and "7" are listed as "3.50" and "7.00". Category and provider appear by
        // name, and the eleventh column is not compared.
        assertEquals(lista(prod, "CT-UTP-1", "Cable UTP CT", "metro", "Cables CT", "Distribuidora CT", "3.50", "7.00", "100", "Activo"),
                fila(productos, 0, prod).subList(0, 10));
        // A second product with the same barcode must be refused.
        new INSERTAR_DATOS().insertar_productos(t("Otro CT"), cCat, cProv, t("1"), t("2"), t("3"), estado, t("CT-UTP-1"), new JTextArea());
        Dialogos.esperarTexto("repitiendo el codigo", 2000);

        new ACTUALIZAR_DATOS().actualizar_categoria(t("Cableado CT"), new JTextArea("UTP y coaxial"), cat);
        new ACTUALIZAR_DATOS().actualizar_proveedores(t("Dist Sur CT"), t("5559876"), t("sur@dist.ct"), t("Sur 9"), prov);
        // With index 0 chosen, the product is listed with a null category at 361, so the first
        // combo entry matches no category row.
        cCat.setSelectedIndex(0);
        estado.setSelectedItem("Inactivo");
        new ACTUALIZAR_DATOS().actualizar_productos(t("Cable FTP CT"), cCat, cProv, t("4"), t("8.25"), t("90"), estado, t("CT-FTP-1"), new JTextArea("rollo"), prod);
        new CONSULTA_DATOS().consultar_categorias(categorias);
        assertEquals(lista(cat, "Cableado CT", "UTP y coaxial"), fila(categorias, 0, cat));
        new CONSULTA_DATOS().consultar_proveedores(proveedores);
        assertEquals(lista(prov, "Dist Sur CT", "5559876", "sur@dist.ct", "Sur 9"), fila(proveedores, 0, prov).subList(0, 5));
        new CONSULTA_DATOS().consultar_productos(productos);
        // The provider's new name appears in the product row, so the listing reads provider names
        // at query time.
        assertEquals(lista(prod, "CT-FTP-1", "Cable FTP CT", "rollo", null, "Dist Sur CT", "4.00", "8.25", "90", "Inactivo"),
                fila(productos, 0, prod).subList(0, 10));

        // The product is removed before the provider and category it refers to.
        new DELETE_DATOS().eliminarProductos(prod);
        new DELETE_DATOS().eliminarProveedores(prov);
        new DELETE_DATOS().eliminarCategoria(cat);
        new CONSULTA_DATOS().consultar_productos(productos);
        new CONSULTA_DATOS().consultar_proveedores(proveedores);
        new CONSULTA_DATOS().consultar_categorias(categorias);
        assertNull(fila(productos, 0, prod));
        assertNull(fila(proveedores, 0, prov));
        assertNull(fila(categorias, 0, cat));
    }

    @Test
    void ventas() {
        // The seller's login is what the sales listing shows, not the name.
        int usuario = (int) Apoyo.sql("INSERT INTO usuarios (nombre, usuario, password) VALUES ('Vendedor CT', 'vende_ct', 'x')");
        int id = (int) Apoyo.sql("INSERT INTO ventas_manual (folio_venta, nombre, precio_unitario, cantidad, total, id_usuario, metodo_pago)"
                + " VALUES ('F-CT-1', 'Conector RJ45 CT', 5, 4, 20, ?, 'Efectivo')", usuario);
        JTable tabla = tabla(9);
        new CONSULTA_DATOS().consultar_ventas(tabla);
        List<Object> f = fila(tabla, 0, id);
        // Amounts are shown as "$ 5.00" and "$ 20.00", the quantity as "X 4" and the payment
        // method with the prefix "MP ".
        assertEquals(lista(id, "F-CT-1", "Conector RJ45 CT", "$ 5.00", "X 4", "$ 20.00", "MP Efectivo", "vende_ct"), f.subList(0, 8));
        // The ninth column is a date in dd/dd/dddd form, checked by shape because its value is
        // today's.
        assertTrue(f.get(8).toString().matches("\\d\\d/\\d\\d/\\d{4}"), f.toString());

        new DELETE_DATOS().elimiar_venta(id);
        new CONSULTA_DATOS().consultar_ventas(tabla);
        assertNull(fila(tabla, 0, id));
    }

    @Test
    void boletosDeFalla() {
        int cliente = (int) Apoyo.sql("INSERT INTO clientes (nombre) VALUES ('Cliente Falla CT')");
        // The padded category " Sin señal " is listed trimmed at 399.
        JComboBox<Object> categoria = combo(" Sin señal ", "Lentitud");
        // The client is given as its id typed into a text field.
        new INSERTAR_DATOS().insertar_falla(t(String.valueOf(cliente)), categoria, new JTextArea("no navega"), combo("Pendiente"));
        int id = id("SELECT id FROM tickets WHERE id_cliente = ?", cliente);
        JTable tabla = tabla(7);
        new CONSULTA_DATOS().consultar_fallas(tabla);
        // The listing shows the client's name in place of the id.
        assertEquals(lista(id, "Cliente Falla CT", "Sin señal", "no navega", "Pendiente"), fila(tabla, 0, id).subList(0, 5));
        // The seventh column is empty while the ticket is still pending.
        assertNull(fila(tabla, 0, id).get(6));

        categoria.setSelectedItem("Lentitud");
        new ACTUALIZAR_DATOS().actualizar_falla(id, categoria, new JTextArea("va lento"));
        new ACTUALIZAR_DATOS().resuelto(id);
        new CONSULTA_DATOS().consultar_fallas(tabla);
        List<Object> f = fila(tabla, 0, id);
        assertEquals(lista(id, "Cliente Falla CT", "Lentitud", "va lento", "Resuelto"), f.subList(0, 5));
        // After resuelto, the seventh column is filled and must equal the sixth.
        assertEquals(f.get(5), f.get(6));

        new DELETE_DATOS().eliminarBoleto(id);
        new CONSULTA_DATOS().consultar_fallas(tabla);
        assertNull(fila(tabla, 0, id));
        assertTrue(Dialogos.vio("Boleto registrado con exito") && Dialogos.vio("Se marco como resuelto con exito!"), Dialogos.todo());
    }
}
