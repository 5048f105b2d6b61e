/*
 * The main window built after sign-in. The constructor lays out a banner and the static
 * panelDinamico, installs the menu, loads the clients list as the first view, fills the usable
 * screen and starts a one-minute Swing timer for automatic suspension. Every menu item is a
 * Runnable wired by agregar, and a view is changed by handing a component to cargarDinamica. tipo
 * sets the title and goes to the reprint view; usuario and idUser go to the client views.
 */
package iWISP_PANEL;

import AUXILIARES.LicenciaUso;
import AUXILIARES.auxiliar_parque_sql;
import AUXILIARES.cargarDinamica;
import AUXILIARES.cargarIcono;
import AUXILIARES.contadores;
import AUXILIARES.personalizarMenu;

import Control.ControlLimitePrueba;

import GRAFICOS.GraficaClientesAdeudo;
import GRAFICOS.GraficaClientesEstado;
import GRAFICOS.GraficaClientesPaquete;
import GRAFICOS.GraficaClientesSuspendidos;
import GRAFICOS.GraficaFinanciera;
import GRAFICOS.GraficaUltimosPagos;
import GRAFICOS.GraficaZonas;

import LORROTIX.DiscoveryAntenas;
import LORROTIX.EscanerRed;

import NUCLEO.ACTUALIZAR_DATOS;
import NUCLEO.ActualizacionDatosRFID;
import NUCLEO.BackupUtil;
import NUCLEO.Conexion;

import ZallaNor.CorteAutomatico;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.Timer;
import javax.swing.table.DefaultTableModel;

import syveRo.nuevoCliente;
import syveRo.vitaClientes;
import syveRo.vistaReimpresion;

/**
 * Main window: a menu bar that opens each part of the program, and panelDinamico, the centre
 * where cargarDinamica swaps the views.
 */
public class PANEL_iWISP extends JFrame {

    /**
     * Static and reassigned by each new window, so it refers to the panel of the latest
     * PANEL_iWISP built.
     */
    public static JPanel panelDinamico;

    private final String usuario;
    /** 0 for an Administrador, 1 for a Cajero. */
    private final int tipo;
    /**
     * Passed to vitaClientes and nuevoCliente.
     */
    private final int idUser;
    /** Runs the automatic suspension check once a minute, as CorteAutomatico needs. */
    private final Timer corteAutomatico = new Timer(60_000, e -> new CorteAutomatico().verificarYCortarAutomaticamente());

    /**
     * panelDinamico exists before the menu and the first view, since cargarVistas is called right
     * after and needs it.
     */
    public PANEL_iWISP(String usuario, int tipo, int idUser) {
        this.usuario = usuario;
        this.tipo = tipo;
        this.idUser = idUser;
        new cargarIcono().aplicarIconosVentana(this);
        setTitle("iWISP Desktop 3.0 - " + usuario + (tipo == 0 ? " (Administrador)" : " (Cajero)"));
        // Closing this window ends the program, timer included.
        setDefaultCloseOperation(EXIT_ON_CLOSE);

        JLabel titulo = new JLabel("iWISP Desktop  |  " + usuario);
        titulo.setFont(new Font("Segoe UI", Font.BOLD, 16));
        titulo.setForeground(Color.WHITE);
        titulo.setBorder(BorderFactory.createEmptyBorder(8, 12, 8, 12));
        JPanel banner = new JPanel(new BorderLayout());
        banner.setBackground(new Color(12, 52, 122));
        banner.add(titulo, BorderLayout.WEST);

        panelDinamico = new JPanel(new BorderLayout());
        panelDinamico.setBackground(Color.WHITE);
        add(banner, BorderLayout.NORTH);
        add(panelDinamico, BorderLayout.CENTER);

        setJMenuBar(crearMenu());
        new cargarDinamica().cargarVistas(new vitaClientes(usuario, idUser));
        // The whole usable screen: the clients list is wider than most screens at its packed size.
        setBounds(GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds());
        // A javax.swing.Timer fires on the event dispatch thread, so each check runs there, 60 000
        // ms apart, the first one minute after this call.
        corteAutomatico.start();
    }

    /**
     * Items appear in the order added; grafica and vistaRed wrap a drawing or scanning tool so it
     * writes into a fresh panel that becomes the view.
     */
    private JMenuBar crearMenu() {
        JMenuBar barra = new JMenuBar();

        JMenu clientes = new JMenu("Clientes");
        // Each click builds a new vitaClientes instead of reusing the first one.
        agregar(clientes, "Lista de clientes", () -> new cargarDinamica().cargarVistas(new vitaClientes(usuario, idUser)));
        // nuevoCliente opens as its own window, not inside panelDinamico.
        agregar(clientes, "Nuevo cliente", () -> new nuevoCliente(idUser).setVisible(true));
        barra.add(clientes);

        JMenu caja = new JMenu("Caja");
        // The only item that passes tipo on.
        agregar(caja, "Reimpresión de recibos", () -> new cargarDinamica().cargarVistas(new vistaReimpresion(tipo)));
        barra.add(caja);

        JMenu graficas = new JMenu("Gráficas");
        grafica(graficas, "Clientes por estado", GraficaClientesEstado::mostrar);
        grafica(graficas, "Clientes por paquete", GraficaClientesPaquete::mostrar);
        grafica(graficas, "Clientes con adeudo", GraficaClientesAdeudo::mostrar);
        grafica(graficas, "Clientes suspendidos", GraficaClientesSuspendidos::mostrar);
        grafica(graficas, "Clientes por zona", GraficaZonas::mostrarDistribucionZonas);
        grafica(graficas, "Últimos pagos", GraficaUltimosPagos::mostrar);
        grafica(graficas, "Balance anual", GraficaFinanciera::mostrarBalanceAnual);
        grafica(graficas, "Movimientos del mes", GraficaFinanciera::mostrarDiarioActual);
        grafica(graficas, "Distribución de ingresos", GraficaFinanciera::mostrarDistribucionIngresos);
        grafica(graficas, "Clientes activos por zona", GraficaFinanciera::mostrarClientesPorZona);
        grafica(graficas, "Resumen mensual", contadores::mostrarResumenMensual3D);
        barra.add(graficas);

        JMenu red = new JMenu("Red");
        // This table starts with six named, empty columns, while Escanear red gets a table with no
        // columns.
        agregar(red, "Buscar antenas", () -> vistaRed(new JTable(new DefaultTableModel(
                new Object[] {"IP", "MAC", "Nombre", "Modelo", "Firmware", "Red"}, 0)), DiscoveryAntenas::buscarAntenas));
        // The method reference sits inside the lambda, so each click creates a new EscanerRed.
        agregar(red, "Escanear red", () -> vistaRed(new JTable(), new EscanerRed()::analisisRed));
        barra.add(red);

        JMenu base = new JMenu("Base de datos");
        // Backup and restore run directly from the click, on the event dispatch thread.
        agregar(base, "Respaldar", BackupUtil::hacerBackupMySQL);
        agregar(base, "Restaurar", BackupUtil::restaurarBackupMySQL);
        agregar(base, "Actualizar estructura", () -> new ACTUALIZAR_DATOS().actualizarBaseDeDatos());
        agregar(base, "Crear columna RFID", () -> new ActualizacionDatosRFID().crearColumnaRFID());
        agregar(base, "Aplicar parche de llaves", auxiliar_parque_sql::aplicarParcheFK);
        barra.add(base);

        JMenu licencia = new JMenu("Licencia");
        // Each click builds a new ControlLimitePrueba on the connection Conexion returns.
        agregar(licencia, "Estado de activación", () -> new ControlLimitePrueba(Conexion.getConnection()).mostrarEstadoActivacion());
        agregar(licencia, "Licencia de uso", () -> {
            // A 25 by 70 text area inside a scroll pane keeps long licence text in a dialog of
            // fixed size.
            JTextArea texto = new JTextArea(LicenciaUso.generarTextoLicencia("iWISP"), 25, 70);
            texto.setEditable(false);
            JOptionPane.showMessageDialog(this, new JScrollPane(texto), "Licencia de uso", JOptionPane.PLAIN_MESSAGE);
        });
        barra.add(licencia);

        // Applied once every menu has been added to the bar.
        new personalizarMenu().aplicarEstilo(barra);
        return barra;
    }

    /**
     * The shared wiring for every item: the Runnable runs at each click, on the event dispatch
     * thread.
     */
    private static void agregar(JMenu menu, String texto, Runnable accion) {
        JMenuItem item = new JMenuItem(texto);
        item.addActionListener(e -> accion.run());
        menu.add(item);
    }

    /** A bare panel holding the table and the label that the network tool fills. */
    private static void vistaRed(JTable tabla, BiConsumer<JTable, JLabel> herramienta) {
        // A single space gives the label its height before the tool sets any text.
        JLabel total = new JLabel(" ");
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(tabla), BorderLayout.CENTER);
        panel.add(total, BorderLayout.SOUTH);
        // The panel is shown first and the tool runs afterwards, filling a table already on
        // screen.
        new cargarDinamica().cargarVistas(panel);
        herramienta.accept(tabla, total);
    }

    /** The chart is drawn into a fresh panel that then becomes the view. */
    private static void grafica(JMenu menu, String texto, Consumer<JPanel> dibujar) {
        // dibujar runs before the panel is shown, and every click draws a new chart into a new
        // panel.
        agregar(menu, texto, () -> {
            JPanel panel = new JPanel(new BorderLayout());
            dibujar.accept(panel);
            new cargarDinamica().cargarVistas(panel);
        });
    }
}
