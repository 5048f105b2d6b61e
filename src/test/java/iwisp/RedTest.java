/*
 * Tests the router and antenna features: suspending and reactivating clients (in batches, one at a
 * time, from the cash window and by the automatic cut), registering and testing a router, bulk
 * import from DHCP leases and queues, live charts, address blocking and the network scans.
 * Simuladores.iniciar runs once before the tests; router state is then read with
 * Simuladores.router print commands and database state through Apoyo. The shared database
 * connection is wrapped so that close is ignored, and several tests check that every router
 * session opened during the test has ended, by watching the API reader threads. Progress dialogs
 * are closed by Dialogos as they open, and cancelar and registro reach them through
 * Dialogos.cerrados.
 */
package iwisp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import AUXILIARES.auxiliar_cliente_caja;

import BRIVITRO.NetworkUtils;

import LORROTIX.ConfigSuspensiones;
import LORROTIX.UbntDiscovery;

import MODELOS.modeloMikrotik;

import iWISP_PANEL.PANEL_iWISP;

import NUCLEO.CONSULTA_DATOS;
import NUCLEO.Conexion;

import TalneMex.GraficaRecursosRouter;
import TalneMex.GraficaStreamingMikrotik;

import ZallaNor.ActivarClientesSeleccionados;
import ZallaNor.BloquearClienteTask;
import ZallaNor.CorteAutomatico;
import ZallaNor.GraficaConsumoCliente;
import ZallaNor.GuardarMikrotikTask;
import ZallaNor.ProbarConexionMikrotik;
import ZallaNor.llamarSuspencion;
import ZallaNor.registroMasivo;
import ZallaNor.suspenderSeleccionados;

import java.awt.Dialog;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.jfree.data.time.TimeSeries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Routers and antennas, against the stand-ins of stubs/ (Simuladores). */
class RedTest {

    /** Part of every IP and MAC used here, so runs sharing a stand-in do not meet. */
    static final int U = ThreadLocalRandom.current().nextInt(1, 250);
    /**
     * Id of the router row that most clients here are linked to.
     */
    static long router;

    @BeforeAll
    static void datos() throws Exception {
        Simuladores.iniciar();
        router = Apoyo.sql("INSERT INTO credenciales_microtik (nombre, ip, username, password, port) VALUES ('Torre RT', '127.0.0.1', 'admin', 'admin', 8728)");
        // The code closes the shared connection when a worker ends (suspenderSeleccionados even
        // as soon as its modal dialog, which Dialogos closes at once, returns); keep it open.
        Connection real = Conexion.getConnection();
        // Apoyo.fijar swaps Conexion's static "conexion" field for a proxy: close returns null
        // without closing, every other call goes to the real connection, and
        // InvocationTargetException is unwrapped so callers still see the original SQLException.
        Apoyo.fijar(Conexion.class, "conexion", Proxy.newProxyInstance(RedTest.class.getClassLoader(), new Class<?>[]{Connection.class}, (p, m, a) -> {
            if (m.getName().equals("close")) return null;
            try {
                return m.invoke(real, a);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }));
    }

    @BeforeEach
    void antes() {
        Dialogos.instalar();
        Dialogos.limpiar();
    }

    /**
     * ip, mac and idRouter may each be null, for example a client with no router assigned.
     */
    static long cliente(String nombre, String ip, String mac, Long idRouter) {
        return Apoyo.sql("INSERT INTO clientes (nombre, ip_cliente, mac_address, id_microtik, estado) VALUES (?, ?, ?, ?, 'Activo')", nombre, ip, mac, idRouter);
    }

    static String estado(long id) {
        return (String) Apoyo.valor("SELECT estado FROM clientes WHERE id = ?", id);
    }

    static boolean enCorte(String ip) {
        // True while the router lists the IP in the "corte" address list.
        return !Simuladores.router("/ip/firewall/address-list/print where address=" + ip + " and list=corte").isEmpty();
    }

    static boolean reglaMac(String mac) {
        // True while a forward-chain drop rule exists for that source MAC.
        return !Simuladores.router("/ip/firewall/filter/print where chain=forward and src-mac-address=" + mac + " and action=drop").isEmpty();
    }

    /** The router sessions open in this JVM: one API reader thread each. */
    static Set<Thread> sesiones() {
        // getAllStackTraces returns a fresh map, so removing from this copy leaves the running
        // threads untouched.
        Set<Thread> s = new HashSet<>(Thread.getAllStackTraces().keySet());
        s.removeIf(t -> !t.getName().equals("Mikrotik API Reader"));
        return s;
    }

    /** True once every router session opened since antes is closed again. */
    static boolean cerradas(Set<Thread> antes) {
        // Waits up to 5 seconds for every reader thread that was not in antes to end; sessions
        // already open before are ignored.
        return Dialogos.esperar(() -> {
            Set<Thread> s = sesiones();
            s.removeAll(antes);
            return s.isEmpty();
        }, 5000);
    }

    @Test
    void suspenderYActivarSeleccionados() {
        String ip = "10.4.1." + U, mac = String.format("AA:04:01:00:00:%02X", U);
        // Three selected clients cover the IP path, the MAC path and a client with no router,
        // which must be skipped and stay Activo.
        long porIp = cliente("Ana Sel RT", ip, null, router), porMac = cliente("Beto Sel RT", null, mac, router);
        long sinRouter = cliente("Caro Sel RT", "10.4.2." + U, null, null);
        JTable tabla = new JTable(new DefaultTableModel(new Object[][]{{porIp}, {porMac}, {sinRouter}}, new Object[]{"id"}));
        tabla.selectAll();
        Set<Thread> antes = sesiones();

        new suspenderSeleccionados().suspenderSeleccionados(tabla);
        Dialogos.esperarTexto("Proceso de suspensión completado", 20000);
        assertTrue(cerradas(antes), "a router session stayed open");
        assertEquals("Suspendido", estado(porIp));
        assertEquals("Suspendido", estado(porMac));
        assertEquals("Activo", estado(sinRouter));
        assertTrue(enCorte(ip));
        assertTrue(reglaMac(mac));
        // The skip is reported in the progress dialog's log rather than a separate message.
        assertTrue(registro("Suspendiendo clientes...").contains("Caro Sel RT no tiene MikroTik asignado"));

        new ActivarClientesSeleccionados().activarSeleccionados(tabla);
        Dialogos.esperarTexto("Activación completada", 20000);
        assertEquals("Activo", estado(porIp));
        assertEquals("Activo", estado(porMac));
        assertFalse(enCorte(ip));
        assertFalse(reglaMac(mac));
    }

    @Test
    void cancelarSeleccionadosLoDice() throws Exception {
        // A router that takes the connection and never answers keeps the client in progress.
        try (ServerSocket mudo = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            long torre = Apoyo.sql("INSERT INTO credenciales_microtik (nombre, ip, username, password, port) VALUES ('Torre Muda RT', '127.0.0.1', 'admin', 'admin', ?)", mudo.getLocalPort());
            JTable tabla = new JTable(new DefaultTableModel(new Object[][]{{cliente("Hugo Lento RT", "10.4.6." + U, null, torre)}}, new Object[]{"id"}));
            tabla.selectAll();
            new ActivarClientesSeleccionados().activarSeleccionados(tabla);
            cancelar("Reactivando clientes...");
            Dialogos.esperarTexto("Activación cancelada por el usuario", 5000);
            new suspenderSeleccionados().suspenderSeleccionados(tabla);
            cancelar("Suspendiendo clientes...");
            Dialogos.esperarTexto("Proceso cancelado por el usuario", 5000);
            // No dialog containing "completad" may appear, so neither cancelled run reached its
            // completion message.
            assertFalse(Dialogos.vio("completad"), Dialogos.todo());
        }
    }

    /** Presses Cancelar on the progress dialog with that title (Dialogos closed it as it opened). */
    static void cancelar(String titulo) {
        Dialog dialogo;
        // The list is read under its own lock, the monitor every read of it here uses; orElseThrow
        // throws NoSuchElementException when no dialog with that title has been recorded.
        synchronized (Dialogos.cerrados) {
            dialogo = Dialogos.cerrados.stream().filter(d -> titulo.equals(d.getTitle())).findFirst().orElseThrow();
        }
        Dialogos.enEdt(() -> Apoyo.boton(dialogo, "Cancelar").doClick());
    }

    /** The log of the progress dialog with that title (Dialogos closed it as it opened). */
    static String registro(String titulo) {
        synchronized (Dialogos.cerrados) {
            for (Dialog d : Dialogos.cerrados) {
                if (titulo.equals(d.getTitle())) return Dialogos.buscar(d, JTextArea.class).getText();
            }
        }
        // An empty string means no progress dialog with that title was recorded.
        return "";
    }

    @Test
    void suspenderUnoYReactivarDesdeLaCaja() {
        String ip = "10.4.3." + U, mac = String.format("AA:04:03:00:00:%02X", U);
        // The second client's IP is stored empty while its MAC field is filled, so it is expected
        // to be blocked by MAC.
        long porIp = cliente("Dora Uno RT", ip, null, router), porMac = cliente("Eva Uno RT", "", mac, router);
        JComboBox<modeloMikrotik> combo = new JComboBox<>(new modeloMikrotik[]{new modeloMikrotik((int) router, "Torre RT")});
        Set<Thread> antes = sesiones();

        new llamarSuspencion().llamarSuspencion(combo, new JTextField(ip), new JTextField("Dora Uno RT"), new JTextField(""), (int) porIp);
        Dialogos.esperarTexto("Cliente bloqueado por IP correctamente", 20000);
        new llamarSuspencion().llamarSuspencion(combo, new JTextField(""), new JTextField("Eva Uno RT"), new JTextField(mac), (int) porMac);
        Dialogos.esperarTexto("Cliente bloqueado por MAC correctamente", 20000);
        assertTrue(cerradas(antes), "a router session stayed open");
        assertEquals("Suspendido", estado(porIp));
        assertEquals("Suspendido", estado(porMac));
        assertTrue(enCorte(ip) && reglaMac(mac));

        // For a suspended client, jalar_informacion reactivates it on the router, by IP or by MAC
        // to match how it was blocked, and resets estado to Activo.
        new auxiliar_cliente_caja().jalar_informacion((int) porIp);
        Dialogos.esperarTexto("desbloqueado correctamente por IP", 20000);
        new auxiliar_cliente_caja().jalar_informacion((int) porMac);
        Dialogos.esperarTexto("desbloqueado correctamente por MAC", 20000);
        assertTrue(cerradas(antes), "a router session stayed open");
        assertEquals("Activo", estado(porIp));
        assertEquals("Activo", estado(porMac));
        assertFalse(enCorte(ip) || reglaMac(mac));
    }

    @Test
    void corteAutomaticoConSuConfiguracion() throws Exception {
        String ip = "10.4.4." + U;
        long id = cliente("Fabian Moroso RT", ip, null, router);
        // A next payment 40 days past makes the client overdue for the automatic cut.
        Apoyo.sql("INSERT INTO pagos (id_cliente, monto, metodo_pago, proximo_pago) VALUES (?, 300, 'Efectivo', ?)", id, LocalDate.now().minusDays(40));
        // Deleting the saved configuration means only what this test saves is loaded below.
        Files.deleteIfExists(Path.of("suspensiones.properties"));
        // Past second 50, waiting 11 seconds keeps the hour and minute read next from changing
        // before the configuration is saved and the cut runs.
        if (LocalTime.now().getSecond() > 50) Thread.sleep(11000);
        String hora = LocalTime.now().toString().substring(0, 5);
        int hoy = LocalDate.now().getDayOfMonth();
        ConfigSuspensiones config = new ConfigSuspensiones();

        // With a last argument of 1 the save is refused with the admin-only message and no file is
        // written; with 0 it is saved.
        config.guardarConfiguracion(new JComboBox<>(new Integer[]{hoy}), new JComboBox<>(new Integer[]{hoy}), new JTextField(hora), new JComboBox<>(new String[]{"true"}), 1);
        assertTrue(Dialogos.vio("Solo un usuario administrador"));
        assertFalse(Files.exists(Path.of("suspensiones.properties")));
        config.guardarConfiguracion(new JComboBox<>(new Integer[]{hoy}), new JComboBox<>(new Integer[]{hoy}), new JTextField(hora), new JComboBox<>(new String[]{"true"}), 0);
        JComboBox<Integer> dia = new JComboBox<>(new Integer[]{1, hoy}), dia2 = new JComboBox<>(new Integer[]{1, hoy});
        JComboBox<Boolean> activo = new JComboBox<>(new Boolean[]{false, true});
        JTextField txtHora = new JTextField();
        // Loading selects today's day, true and the saved time in the given controls.
        config.cargarConfiguracion(dia, dia2, txtHora, activo);
        assertEquals(hoy, dia.getSelectedItem());
        assertEquals(true, activo.getSelectedItem());
        assertEquals(hora, txtHora.getText());

        new CorteAutomatico().verificarYCortarAutomaticamente();
        // The cut ends with the client Suspendido, its IP in the "corte" list, an "OK" row in
        // logs_acciones_red and its name in the logs table.
        assertTrue(Dialogos.esperar(() -> "Suspendido".equals(estado(id)), 20000));
        assertTrue(enCorte(ip));
        assertEquals("OK", Apoyo.valor("SELECT resultado FROM logs_acciones_red WHERE id_cliente = ?", id));
        JTable logs = new JTable(new DefaultTableModel(0, 8));
        new CONSULTA_DATOS().consultar_logs(logs);
        assertTrue(columna(logs, 1).contains("Fabian Moroso RT"));
    }

    static String columna(JTable t, int c) {
        StringBuilder sb = new StringBuilder();
        // Each cell ends with a newline, so a check such as contains(value + "\n") matches a whole
        // cell rather than a prefix.
        for (int i = 0; i < t.getRowCount(); i++) sb.append(t.getValueAt(i, c)).append('\n');
        return sb.toString();
    }

    @Test
    void registrarYProbarUnRouter() {
        String nombre = "Torre Nueva RT " + U;
        GuardarMikrotikTask tarea = new GuardarMikrotikTask();
        // A password the router rejects must leave no row; the accepted one inserts exactly one
        // with the given IP and port.
        tarea.guardarMikrotik(new JTextField(nombre), new JTextField("127.0.0.1"), new JTextField("admin"), new JTextField("mala"), new JTextField("8728"));
        Dialogos.esperarTexto("No se pudo registrar el MikroTik", 20000);
        assertEquals(0L, Apoyo.cuenta("SELECT COUNT(*) FROM credenciales_microtik WHERE nombre = ?", nombre));
        tarea.guardarMikrotik(new JTextField(nombre), new JTextField("127.0.0.1"), new JTextField("admin"), new JTextField("admin"), new JTextField("8728"));
        Dialogos.esperarTexto("registrado correctamente", 20000);
        assertEquals(1L, Apoyo.cuenta("SELECT COUNT(*) FROM credenciales_microtik WHERE nombre = ? AND ip = '127.0.0.1' AND port = 8728", nombre));

        // probarConexion returns the login result and shows a dialog in both cases, success or the
        // router's error text.
        assertTrue(new ProbarConexionMikrotik().probarConexion("127.0.0.1", "admin", "admin"));
        assertFalse(new ProbarConexionMikrotik().probarConexion("127.0.0.1", "admin", "mala"));
        assertTrue(Dialogos.vio("Conectado exitosamente a MikroTik 127.0.0.1"));
        assertTrue(Dialogos.vio("invalid user name or password"));
    }

    @Test
    void importarDesdeDhcpYColas() {
        String nombre = "Torre Import RT " + U;
        long torre = Apoyo.sql("INSERT INTO credenciales_microtik (nombre, ip, username, password, port) VALUES (?, '127.0.0.1', 'admin', 'admin', 8728)", nombre);
        String contar = "SELECT COUNT(*) FROM clientes WHERE ip_cliente = ? AND id_microtik = ?";
        Set<Thread> antes = sesiones();
        // The DHCP import runs twice with the same answer; each address must still have exactly
        // one row for this router, so the second run adds no duplicates.
        for (int vez = 1; vez <= 2; vez++) {
            Dialogos.limpiar();
            // Dialogos.responder sets the answer given to the import's question dialog: 1 for the
            // DHCP runs, 0 for the queue run.
            Dialogos.responder(1);
            new registroMasivo().registrarClientesDesdeDHCP("admin", "admin", "127.0.0.1", nombre, new JProgressBar(), new JTextArea(), 8728);
            Dialogos.esperarTexto("Proceso de registro desde DHCP finalizado", 60000);
            assertEquals(1L, Apoyo.cuenta(contar, "192.168.10.22", torre));
            assertEquals(1L, Apoyo.cuenta(contar + " AND nombre = 'juan-pc' AND tipo_conexion = 1", "192.168.10.20", torre));
            assertEquals(1L, Apoyo.cuenta(contar + " AND nombre = 'adminet-usuario_no_encontrado'", "192.168.10.23", torre));
            assertTrue(cerradas(antes), "a router session stayed open");
        }
        Dialogos.responder(0);
        // After the queue import, addresses carry the queue names, and the client added only by
        // that import has connection type 0.
        new registroMasivo().registrarClientesSimpleQueue("admin", "admin", "127.0.0.1", nombre, new JProgressBar(), new JTextArea(), 8728);
        Dialogos.esperarTexto("Proceso de registro finalizado", 60000);
        assertEquals(1L, Apoyo.cuenta(contar + " AND nombre = 'Maria Lopez' AND tipo_conexion = 0", "192.168.10.21", torre));
        assertEquals(1L, Apoyo.cuenta(contar + " AND nombre = 'Juan Perez'", "192.168.10.20", torre));
        assertTrue(cerradas(antes), "a router session stayed open");
    }

    @Test
    void graficasEnVivo() throws Exception {
        GraficaStreamingMikrotik trafico = new GraficaStreamingMikrotik("127.0.0.1", "admin", "admin");
        GraficaRecursosRouter recursos = new GraficaRecursosRouter("127.0.0.1", "127.0.0.1", "admin", "admin", 8728);
        // Live charts for router traffic, router resources, one client's queue and an address that
        // no queue targets.
        GraficaConsumoCliente consumo = new GraficaConsumoCliente("192.168.10.21", "Maria Lopez", "127.0.0.1", "admin", "admin", 8728);
        // No queue targets 192.168.10.2; the first one targets 192.168.10.20/32, another client.
        GraficaConsumoCliente sinCola = new GraficaConsumoCliente("192.168.10.2", "Sin Cola", "127.0.0.1", "admin", "admin", 8728);
        // The charts are painted on the event thread, so their series may change only there.
        AtomicInteger fuera = new AtomicInteger();
        AtomicInteger[] cambios = {new AtomicInteger(), new AtomicInteger()};
        // Apoyo.campo reads the private series; each listener counts changes and counts any that
        // happen off the event thread.
        TimeSeries[] vigiladas = {Apoyo.campo(trafico, "rxSeries"), Apoyo.campo(consumo, "rxSeries")};
        for (int i = 0; i < 2; i++) {
            AtomicInteger cuenta = cambios[i];
            vigiladas[i].addChangeListener(e -> {
                cuenta.incrementAndGet();
                if (!SwingUtilities.isEventDispatchThread()) fuera.incrementAndGet();
            });
        }
        JFrame ventana = new JFrame();
        // Only the queue chart is shown in a window, since the test later hides and shows it again
        // to check that polling stops and resumes.
        Dialogos.enEdt(() -> {
            ventana.add(consumo);
            ventana.pack();
            ventana.setVisible(true);
        });
        try {
            // ether1 is the first interface; the queue of 192.168.10.21 has rate 1.5Mbps/800kbps.
            assertTrue(Dialogos.esperar(() -> ultimo(trafico, "rxSeries") == 4200000 && ultimo(trafico, "txSeries") == 850000
                    && ultimo(recursos, "cpuSeries") == 17 && ultimo(recursos, "memSeries") == 63 && ultimo(recursos, "tempSeries") == 41
                    && ultimo(consumo, "rxSeries") == 1500000 && ultimo(consumo, "txSeries") == 800000
                    && cambios[0].get() > 1 && cambios[1].get() > 1, 15000));
            // The chart for an address no queue targets gets no points at all, so ultimo returns
            // -1.
            assertEquals(-1, ultimo(sinCola, "rxSeries"));
            assertEquals(0, fuera.get());
            // Hidden (as on another tab) it stops polling; shown again it polls again.
            Dialogos.enEdt(() -> consumo.setVisible(false));
            // The pause gives the hidden chart time to stop; once cleared and shown again, only
            // renewed polling can bring the value back.
            Thread.sleep(500);
            Dialogos.enEdt(() -> ((TimeSeries) Apoyo.campo(consumo, "rxSeries")).clear());
            Dialogos.enEdt(() -> consumo.setVisible(true));
            assertTrue(Dialogos.esperar(() -> ultimo(consumo, "rxSeries") == 1500000, 5000));
        } finally {
            // Every chart is stopped and the window disposed even when a check fails, so no
            // polling continues into later tests.
            trafico.detener();
            recursos.detener();
            consumo.detener();
            sinCola.detener();
            Dialogos.enEdt(ventana::dispose);
        }
    }

    static double ultimo(Object grafica, String serie) {
        TimeSeries s = Apoyo.campo(grafica, serie);
        // -1 stands for an empty series; otherwise the last point's value is returned.
        return s.getItemCount() == 0 ? -1 : s.getValue(s.getItemCount() - 1).doubleValue();
    }

    @Test
    void bloquearUnaIp() {
        String ip = "10.4.5." + U;
        // The blocked IP goes into the "corte" list with the comment "Cliente bloqueado: "
        // followed by the client name.
        new BloquearClienteTask().bloqueSeleccion("admin", "admin", "127.0.0.1", ip, "Gil Bloqueo RT");
        Dialogos.esperarTexto("Cliente bloqueado correctamente en MikroTik", 20000);
        assertEquals("Cliente bloqueado: Gil Bloqueo RT", Simuladores.router("/ip/firewall/address-list/print where address=" + ip + " and list=corte").get(0).get("comment"));
    }

    @Test
    void antenasYRedLocal() throws Exception {
        PANEL_iWISP[] panel = new PANEL_iWISP[1];
        // Panel, menu clicks and component lookups all run on the event thread; Dialogos.buscar
        // returns the first matching component in panelDinamico.
        Dialogos.enEdt(() -> panel[0] = new PANEL_iWISP("admin", 0, 1));
        Dialogos.enEdt(() -> InicioTest.item(panel[0], "Buscar antenas").doClick());
        // The antenna table and count label are taken before "Escanear red" replaces the panel's
        // contents, so they stay readable afterwards.
        JTable antenas = Dialogos.buscar(PANEL_iWISP.panelDinamico, JTable.class);
        JLabel total = Dialogos.buscar(PANEL_iWISP.panelDinamico, JLabel.class);
        // The scan's rows and count are shown on the event thread, never changed from another.
        AtomicInteger fuera = new AtomicInteger();
        Dialogos.enEdt(() -> {
            InicioTest.item(panel[0], "Escanear red").doClick();
            // Listeners go on the scan's table and label in the same event-thread task as the
            // click, and any update arriving from another thread is counted in fuera.
            Dialogos.buscar(PANEL_iWISP.panelDinamico, JTable.class).getModel().addTableModelListener(e -> fuera.addAndGet(SwingUtilities.isEventDispatchThread() ? 0 : 1));
            Dialogos.buscar(PANEL_iWISP.panelDinamico, JLabel.class).addPropertyChangeListener("text", e -> fuera.addAndGet(SwingUtilities.isEventDispatchThread() ? 0 : 1));
        });
        JTable hosts = Dialogos.buscar(PANEL_iWISP.panelDinamico, JTable.class);
        JLabel resumen = Dialogos.buscar(PANEL_iWISP.panelDinamico, JLabel.class);
        // Both main methods print their results, so their output is captured and searched as text.
        String salida = consola(() -> {
            try {
                UbntDiscovery.main(new String[0]);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            NetworkUtils.main(new String[0]);
        });
        assertTrue(salida.contains("Juan Perez [127.0.0.2] NanoBeam M5 AA:BB:CC:DD:EE:01 XW.ar934x.v6.3.6 iWISP-NET"), salida);
        assertTrue(salida.contains("IP saliente detectada: 127.0.0.1"), salida);

        // The antenna count must reach 3, with an antenna's address, a client name and a model in
        // its columns.
        assertTrue(Dialogos.esperar(() -> "3".equals(total.getText()), 10000), total.getText());
        assertTrue(columna(antenas, 0).contains("127.0.0.3"));
        assertTrue(columna(antenas, 2).contains("Maria Lopez"));
        assertTrue(columna(antenas, 3).contains("LiteBeam 5AC Gen2"));
        assertTrue(Dialogos.esperar(() -> resumen.getText().startsWith("Escaneo completado"), 30000));
        assertEquals("Escaneo completado. Total: " + hosts.getRowCount(), resumen.getText());
        // The host scan covers the whole local range, so more than 200 rows are expected,
        // including the local address.
        assertTrue(hosts.getRowCount() > 200, resumen.getText());
        assertTrue(columna(hosts, 1).contains("127.0.0.1\n"));
        assertEquals(0, fuera.get());
    }

    static String consola(Runnable r) {
        PrintStream antes = System.out;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // Autoflush sends each println straight into the buffer; System.out is restored in finally
        // even if r throws.
        System.setOut(new PrintStream(b, true));
        try {
            r.run();
        } finally {
            System.setOut(antes);
        }
        return b.toString();
    }
}
