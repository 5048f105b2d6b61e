/*
 * Drives the program's start-up, sign-in, demo limit, splash image and main-window menus against
 * the live database, with Dialogos answering each dialog and Apoyo running SQL and reading or
 * setting fields. Each test starts with cleared dialog records and an empty limite_prueba table.
 * Afterwards the table is emptied again and every showing window is disposed, so that one test's
 * windows are not found by the next. Answers are queued with Dialogos.responder in the order the
 * code under test is expected to open its dialogs. System.exit is caught by Dialogos.salida, which
 * returns the status, and Swing objects are built and clicked on the event thread through
 * Dialogos.enEdt.
 */
package iwisp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Control.ControlLimitePrueba;

import FenvaLia.RemoteSplash;

import GRAFICOS.GraficaUltimosPagos;

import NUCLEO.Conexion;
import NUCLEO.SplashScreen;

import com.sun.net.httpserver.HttpServer;

import iWISP_PANEL.Inicio;
import iWISP_PANEL.PANEL_iWISP;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.Timer;

import org.jfree.chart.ChartPanel;
import org.jfree.data.category.CategoryDataset;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import syveRo.emergenciaError;
import syveRo.nuevoCliente;
import syveRo.vitaClientes;

/** The start, the sign-in, the licence check and the main window's menus. */
class InicioTest {

    @BeforeEach
    void antes() {
        Dialogos.instalar();
        Dialogos.limpiar();
        // Demo limit rows from another test would change what verificarLimite decides, so the
        // table is emptied both before and after each test.
        Apoyo.sql("DELETE FROM limite_prueba");
    }

    @AfterEach
    void despues() {
        Apoyo.sql("DELETE FROM limite_prueba");
        for (Window w : Window.getWindows()) {
            if (w.isShowing()) w.dispose();
        }
    }

    @Test
    void elInicioMuestraElSplashActualizaElEsquemaYSinLicenciaCierra() {
        // The column is dropped first; the assertion below finds it again after main, which shows
        // that start-up re-created it.
        Apoyo.sql("ALTER TABLE recibos DROP COLUMN metodo");
        assertEquals(0, Dialogos.salida(() -> Inicio.main(new String[0])));
        // The text is recorded on the event thread, so it is waited for rather than checked the
        // moment main has exited.
        Dialogos.esperarTexto("no tiene activación remota", 1000);
        assertEquals(1L, Apoyo.cuenta("SELECT COUNT(*) FROM information_schema.COLUMNS WHERE TABLE_SCHEMA = DATABASE()"
                + " AND TABLE_NAME = 'recibos' AND COLUMN_NAME = 'metodo'"));
        assertTrue(Dialogos.esperar(() -> Apoyo.ventana(SplashScreen.class) != null, 2000));
    }

    @Test
    void sinBaseDeDatosElInicioSoloAbreLaVentanaDeEmergencia() {
        String puerto = Apoyo.campo(Conexion.class, "port");
        Conexion.closeConnection();
        // Port 1 makes the connection fail; the real port is put back in finally.
        Apoyo.fijar(Conexion.class, "port", "1");
        try {
            Inicio.main(new String[0]);
        } finally {
            Apoyo.fijar(Conexion.class, "port", puerto);
        }
        assertTrue(Dialogos.esperar(() -> Apoyo.ventana(SplashScreen.class) == null, 2000));
        // Exactly one emergency window may be showing, and the splash must have gone within 2
        // seconds.
        assertEquals(1, Arrays.stream(Window.getWindows()).filter(w -> w instanceof emergenciaError && w.isShowing()).count());
    }

    @Test
    void reglasDelModoDemoSinServidorDeLicencias() {
        ControlLimitePrueba control = new ControlLimitePrueba(Conexion.getConnection());
        long clientes = Apoyo.cuenta("SELECT COUNT(*) FROM clientes");

        // Worked example with 10 clients: a limit of 110 with yesterday's deadline ends with exit
        // status 0 and the expired message; a limit of 10 with a deadline in 5 days exits with 0
        // as well; a limit of 11 returns without exiting and shows the temporary demo message.
        Apoyo.sql("INSERT INTO limite_prueba (fecha_limite, limite_clientes) VALUES (CURDATE() - INTERVAL 1 DAY, ?)", clientes + 100);
        assertEquals(0, Dialogos.salida(control::verificarLimite));
        assertTrue(Dialogos.vio("modo demo ha expirado"));

        Apoyo.sql("UPDATE limite_prueba SET fecha_limite = CURDATE() + INTERVAL 5 DAY, limite_clientes = ?", clientes);
        assertEquals(0, Dialogos.salida(control::verificarLimite));

        // Cleared so that vio sees only the third check's dialogs.
        Dialogos.limpiar();
        Apoyo.sql("UPDATE limite_prueba SET limite_clientes = ?", clientes + 1);
        assertNull(Dialogos.salida(control::verificarLimite));
        assertTrue(Dialogos.vio("modo demo temporal"), Dialogos.todo());
    }

    @Test
    void inicioDeSesionPorRolYRecuperacionDeLicencia() throws Exception {
        Apoyo.sql("INSERT INTO usuarios (nombre, usuario, password, rol) VALUES ('Caja Inicio', 'caja_inicio', 'c1', 0)");
        // First sign-in: the two fields get admin and a wrong password; the error dialog then gets
        // option 0; the second sign-in gets admin and admin. The test expects a panel whose tipo
        // is 0.
        Dialogos.responder(new String[] {"admin", "mala"}, 0, new String[] {"admin", "admin"});
        Dialogos.enEdt(() -> invocar("iniciarSesion"));
        assertTrue(Dialogos.vio("Usuario o password incorrectos"));
        assertEquals(0, (int) Apoyo.campo(Apoyo.ventana(PANEL_iWISP.class), "tipo"));
        Apoyo.ventana(PANEL_iWISP.class).dispose();

        // The cast passes the array as a single varargs element; without it the two Strings would
        // be spread into two separate answers.
        Dialogos.responder((Object) new String[] {"caja_inicio", "c1"});
        Dialogos.enEdt(() -> invocar("iniciarSesion"));
        assertEquals(1, (int) Apoyo.campo(Apoyo.ventana(PANEL_iWISP.class), "tipo"));
        Apoyo.ventana(PANEL_iWISP.class).dispose();

        // Option 1 on the sign-in dialog, then the key typed into the input dialog that follows;
        // the test expects the remote error message and no panel.
        Dialogos.responder(1, "CLAVE-123");
        Dialogos.enEdt(() -> invocar("iniciarSesion"));
        assertTrue(Dialogos.vio("Error de conexion remota en servidor"), Dialogos.todo());
        assertNull(Apoyo.ventana(PANEL_iWISP.class));
    }

    /**
     * Calls a no-argument static method of Inicio by name, with setAccessible allowing a
     * non-public one; an exception thrown inside the method arrives as InvocationTargetException
     * and is wrapped like any other reflection failure.
     */
    private static void invocar(String metodo) {
        try {
            var m = Inicio.class.getDeclaredMethod(metodo);
            m.setAccessible(true);
            m.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    void elSplashDescargaLaImagenYUsaLaCopiaGuardada() throws Exception {
        // A fresh, empty home directory leaves no stored image, so with nothing serving the URL
        // the first call returns null.
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
        assertNull(RemoteSplash.descargarConCache(500, 500));

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        URI url = URI.create(RemoteSplash.REMOTE_URL);
        // A local server bound to the host, port and path of REMOTE_URL answers with a 40×30 PNG.
        HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", url.getPort()), 0);
        servidor.createContext(url.getPath(), x -> {
            x.sendResponseHeaders(200, png.size());
            x.getResponseBody().write(png.toByteArray());
            x.close();
        });
        servidor.start();
        try {
            assertEquals(40, RemoteSplash.descargarConCache(2000, 2000).getWidth());
        } finally {
            servidor.stop(0);
        }
        // The server is already stopped, so an image of height 30 can only come from the copy kept
        // after the previous download.
        assertEquals(30, RemoteSplash.descargarConCache(500, 500).getHeight());
    }

    /**
     * Looks only at the direct items of each top-level menu, compares their text exactly, and
     * throws an AssertionError when nothing matches.
     */
    static JMenuItem item(PANEL_iWISP panel, String texto) {
        JMenuBar barra = panel.getJMenuBar();
        for (int i = 0; i < barra.getMenuCount(); i++) {
            JMenu menu = barra.getMenu(i);
            for (int j = 0; j < menu.getItemCount(); j++) {
                if (menu.getItem(j).getText().equals(texto)) return menu.getItem(j);
            }
        }
        throw new AssertionError("no menu item " + texto);
    }

    @Test
    void menusDelPanelClientesGraficasLicenciaYBase() {
        Apoyo.sql("INSERT INTO clientes (nombre, estado) VALUES ('Susana Menu', 'Suspendido')");
        PANEL_iWISP[] p = new PANEL_iWISP[1];
        // The one-element array lets the lambda hand back the panel it builds on the event thread.
        Dialogos.enEdt(() -> p[0] = new PANEL_iWISP("admin", 0, 1));
        PANEL_iWISP panel = p[0];
        assertNotNull(Dialogos.buscar(PANEL_iWISP.panelDinamico, vitaClientes.class));

        Dialogos.enEdt(() -> item(panel, "Nuevo cliente").doClick());
        assertNotNull(Apoyo.ventana(nuevoCliente.class));

        // The menu holding "Clientes por estado" is reached through its popup's invoker; each of
        // its items must put a ChartPanel into panelDinamico.
        JMenu graficas = (JMenu) ((JPopupMenu) item(panel, "Clientes por estado").getParent()).getInvoker();
        for (int i = 0; i < graficas.getItemCount(); i++) {
            JMenuItem grafica = graficas.getItem(i);
            Dialogos.enEdt(grafica::doClick);
            assertNotNull(Dialogos.buscar(PANEL_iWISP.panelDinamico, ChartPanel.class), grafica.getText());
        }
        Dialogos.enEdt(() -> item(panel, "Clientes por estado").doClick());
        // Row 0 in the "Suspendido" column must equal the number of suspended clients, which
        // includes the row inserted above.
        CategoryDataset datos = Dialogos.buscar(PANEL_iWISP.panelDinamico, ChartPanel.class).getChart().getCategoryPlot().getDataset();
        assertEquals(Apoyo.cuenta("SELECT COUNT(*) FROM clientes WHERE estado = 'Suspendido'"),
                datos.getValue(0, datos.getColumnIndex("Suspendido")).longValue());

        Dialogos.enEdt(() -> item(panel, "Lista de clientes").doClick());
        assertNotNull(Dialogos.buscar(PANEL_iWISP.panelDinamico, vitaClientes.class));

        Dialogos.enEdt(() -> item(panel, "Estado de activación").doClick());
        assertTrue(Dialogos.vio("Error al consultar estado de activación"));
        Dialogos.enEdt(() -> item(panel, "Licencia de uso").doClick());
        assertTrue(Dialogos.vio("LICENCIA DE USO – iWISP"));

        Dialogos.enEdt(() -> item(panel, "Aplicar parche de llaves").doClick());
        assertTrue(Dialogos.vio("Constraints agregados: 0"));
        Dialogos.enEdt(() -> item(panel, "Crear columna RFID").doClick());
        assertTrue(Dialogos.vio("Base de datos actualizada correctamente."));
        Dialogos.enEdt(() -> item(panel, "Actualizar estructura").doClick());
        assertTrue(Dialogos.vio("actualizar la base de datos"), Dialogos.todo());
    }

    @Test
    void ultimosPagosDaUnPuntoACadaPagoDelMismoDia() {
        // Two payments on the same day at different hours; both amounts must appear as separate
        // values in the chart, and the finally block deletes them by the ids that Apoyo.sql
        // returns.
        long a = Apoyo.sql("INSERT INTO pagos (id_cliente, monto, metodo_pago, fecha_pago) VALUES (NULL, 111, 'Efectivo', '2099-01-01 09:00')");
        long b = Apoyo.sql("INSERT INTO pagos (id_cliente, monto, metodo_pago, fecha_pago) VALUES (NULL, 222, 'Efectivo', '2099-01-01 10:00')");
        try {
            JPanel panel = new JPanel();
            Dialogos.enEdt(() -> GraficaUltimosPagos.mostrar(panel));
            CategoryDataset datos = Dialogos.buscar(panel, ChartPanel.class).getChart().getCategoryPlot().getDataset();
            List<Double> montos = new ArrayList<>();
            for (int i = 0; i < datos.getColumnCount(); i++) montos.add(datos.getValue(0, i).doubleValue());
            assertTrue(montos.contains(111.0) && montos.contains(222.0), datos.getColumnKeys() + " " + montos);
        } finally {
            Apoyo.sql("DELETE FROM pagos WHERE id IN (?, ?)", a, b);
        }
    }

    @Test
    void respaldoYRestauracionDesdeElMenu() throws Exception {
        PANEL_iWISP[] p = new PANEL_iWISP[1];
        Dialogos.enEdt(() -> p[0] = new PANEL_iWISP("admin", 0, 1));
        long id = Apoyo.sql("INSERT INTO paquetes (nombre, velocidad, precio) VALUES ('Plan Respaldo', '5M', 100)");
        File respaldo = File.createTempFile("respaldo", ".sql");

        // 0 answers the confirmation and the File is picked in the file chooser; the wait allows
        // up to 30 seconds for the outcome message.
        Dialogos.responder(0, respaldo);
        Dialogos.enEdt(() -> item(p[0], "Respaldar").doClick());
        Dialogos.esperarTexto("Respaldo exitoso", 30000);
        assertTrue(Files.readString(respaldo.toPath()).contains("Plan Respaldo"));

        // The package row is deleted so that only the restore can bring it back.
        Apoyo.sql("DELETE FROM paquetes WHERE id = ?", id);
        Dialogos.responder(0, respaldo);
        Dialogos.enEdt(() -> item(p[0], "Restaurar").doClick());
        Dialogos.esperarTexto("Restauración completada", 30000);
        Conexion.closeConnection();
        assertEquals("Plan Respaldo", Apoyo.valor("SELECT nombre FROM paquetes WHERE id = ?", id));
    }

    @Test
    void elPanelRevisaElCorteAutomaticoCadaMinuto() throws Exception {
        // Written to the working directory; with activo=false, firing the timer must add no log
        // rows, leave the client Activo and raise no error dialog.
        try (PrintWriter w = new PrintWriter("suspensiones.properties")) {
            w.println("activo=false");
        }
        Apoyo.sql("INSERT INTO clientes (nombre, estado) VALUES ('Vencido Timer', 'Activo')");
        PANEL_iWISP[] p = new PANEL_iWISP[1];
        Dialogos.enEdt(() -> p[0] = new PANEL_iWISP("admin", 0, 1));
        // The panel's timer must be running with a 60 000 ms delay.
        Timer timer = Apoyo.campo(p[0], "corteAutomatico");
        assertTrue(timer.isRunning());
        assertEquals(60_000, timer.getDelay());

        long logs = Apoyo.cuenta("SELECT COUNT(*) FROM logs_acciones_red");
        // The listeners are called directly, so the test does not wait a minute for the timer to
        // fire.
        for (ActionListener l : timer.getActionListeners()) l.actionPerformed(new ActionEvent(timer, 0, ""));
        assertEquals(logs, Apoyo.cuenta("SELECT COUNT(*) FROM logs_acciones_red"));
        assertEquals("Activo", Apoyo.valor("SELECT estado FROM clientes WHERE nombre = 'Vencido Timer'"));
        assertFalse(Dialogos.vio("Error"));
    }
}
