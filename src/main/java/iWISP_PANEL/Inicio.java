/*
 * Starts the desktop program: shows a splash from a downloaded image or a blank one, stops when
 * there is no database connection, brings older schemas up to date, checks the licence limit, then
 * asks for sign-in on the event dispatch thread. A successful sign-in opens PANEL_iWISP with the
 * user name, a tipo derived from rol and the user id.
 */
package iWISP_PANEL;

import AUXILIARES.ForzarColumnasUsuario;
import AUXILIARES.Mensajes;
import AUXILIARES.Recuperacion;
import AUXILIARES.cargarLogoMensajes;
import AUXILIARES.forzarActualizacionWifi;
import AUXILIARES.forzarMacAddress;
import AUXILIARES.forzarNotas;
import AUXILIARES.forzarRecibos;
import AUXILIARES.forzarVentaColumna;
import AUXILIARES.forzarVentas;

import Control.ControlLimitePrueba;

import FenvaLia.RemoteSplash;

import NUCLEO.ClaveUsuario;
import NUCLEO.Conexion;
import NUCLEO.SplashScreen;

import java.awt.GridLayout;
import java.awt.image.BufferedImage;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The start: splash, silent schema updates, licence check, sign-in, main window.
 */
public class Inicio {

    public static void main(String[] args) {
        // A null result is replaced by a plain 480×270 image, so the splash always has something
        // to show.
        BufferedImage imagen = RemoteSplash.descargarConCache(3000, 3000);
        if (imagen == null) {
            imagen = new BufferedImage(480, 270, BufferedImage.TYPE_INT_RGB);
        }
        SplashScreen splash = new SplashScreen(imagen);
        splash.mostrar();
        // With no database, only the emergenciaError window that Conexion opened stays; closing it ends the program.
        if (Conexion.getConnection() == null) {
            splash.cerrar();
            return;
        }
        // Runs on the main thread while the splash is still up, before the licence check and the
        // sign-in.
        actualizarEsquema();
        new ControlLimitePrueba(Conexion.getConnection()).verificarLimite();
        splash.cerrar();
        // The sign-in dialog and the main window are built on the event dispatch thread.
        SwingUtilities.invokeLater(Inicio::iniciarSesion);
    }

    /**
     * The silent updates of older databases; tables come before the columns added to them.
     */
    static void actualizarEsquema() {
        forzarVentas ventas = new forzarVentas();
        ventas.verificarCategorias();
        ventas.verificarProveedores();
        ventas.verificarProductos();
        new forzarRecibos().forzarRecibosAdd();
        forzarNotas notas = new forzarNotas();
        notas.configurarMetodosPago();
        notas.verificarColumnaDocIdentificacion();
        notas.verificarColumnaMetodoEnRecibos();
        forzarVentaColumna.forzarColumna();
        new forzarMacAddress().verificarMacAddress();
        new forzarActualizacionWifi().ejecutarActualizacionCompleta();
        new ForzarColumnasUsuario().verificarColumnas();
    }

    /**
     * One dialog asks for usuario and password, or offers the licence recovery. A wrong pair is
     * refused and asked again; an Administrador (rol 1) opens the panel with tipo 0, a Cajero
     * with tipo 1.
     */
    static void iniciarSesion() {
        JTextField usuario = new JTextField(15);
        JPasswordField password = new JPasswordField(15);
        JPanel panel = new JPanel(new GridLayout(0, 1, 4, 4));
        panel.add(new JLabel("Usuario"));
        panel.add(usuario);
        panel.add(new JLabel("Password"));
        panel.add(password);
        Object[] opciones = {"Entrar", "Recuperar licencia", "Salir"};

        // Repeats until a sign-in succeeds, recovery is chosen or the program exits.
        while (true) {
            int opcion = JOptionPane.showOptionDialog(null, panel, "iWISP Desktop - Inicio de sesión",
                    JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, new cargarLogoMensajes().getLogo(), opciones, opciones[0]);
            // Choosing recovery ends this method without a sign-in; nothing here reopens the
            // dialog.
            if (opcion == 1) {
                new Recuperacion().Recuperacion(0);
                return;
            }
            // "Salir" and closing the dialog, which returns -1, both end the program.
            if (opcion != 0) {
                System.exit(0);
            }
            // The user name is bound as a parameter, and the stored password comes back for
            // ClaveUsuario.verificar, which accepts either a pbkdf2 value or one stored as plain
            // text.
            try (PreparedStatement ps = Conexion.getConnection().prepareStatement(
                    "SELECT id, rol, password FROM usuarios WHERE usuario = ?")) {
                ps.setString(1, usuario.getText());
                ResultSet rs = ps.executeQuery();
                // An unknown user and a wrong password end in the same message.
                if (rs.next() && ClaveUsuario.verificar(new String(password.getPassword()), rs.getString("password"))) {
                    // rol 1 maps to tipo 0 and every other rol to tipo 1.
                    new PANEL_iWISP(usuario.getText(), rs.getInt("rol") == 1 ? 0 : 1, rs.getInt("id")).setVisible(true);
                    return;
                }
                new Mensajes().enviarInformacion("Usuario o password incorrectos");
            } catch (SQLException e) {
                // A database error is shown and the loop asks again.
                new Mensajes().errorSintaxys(e);
            }
        }
    }
}
