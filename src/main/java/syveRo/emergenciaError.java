/*
 * Builds the window shown after a failed database connection: a blue banner, the exception message
 * in a read-only wrapping area, and editable fields prefilled from the db.* properties. Probar
 * conexión hands those fields to ProbarConexionMySQL, so it tries whatever is typed, not what the
 * file holds. The frame is packed and centered but not shown; the caller must make it visible.
 */
package syveRo;

import AUXILIARES.ProbarConexionMySQL;
import AUXILIARES.cargarIcono;

import NUCLEO.ConfigManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Shown when the database cannot be reached: the error, the db.* settings of config.properties
 * and a button that tries them. It never calls Conexion.getConnection(), which would open it again.
 */
public class emergenciaError extends JFrame {

    /**
     * These are field initializers, so config.properties values are read once per window, before
     * the constructor body runs.
     */
    private final JTextField host = new JTextField(ConfigManager.getProperty("db.host"));
    private final JTextField port = new JTextField(ConfigManager.getProperty("db.port"));
    private final JTextField database = new JTextField(ConfigManager.getProperty("db.database"));
    private final JTextField user = new JTextField(ConfigManager.getProperty("db.user"));
    private final JPasswordField password = new JPasswordField(ConfigManager.getProperty("db.password"));
    private final JButton btnProbar = new JButton("Probar conexión");

    public emergenciaError(Exception e) {
        new cargarIcono().aplicarIconosVentana(this);
        setTitle("iWISP Error de conexión");
        // Closing disposes only this frame; nothing here ends the application.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        JLabel titulo = new JLabel("NO SE PUDO CONECTAR A LA BASE DE DATOS");
        titulo.setFont(new Font("sansserif", Font.PLAIN, 18));
        titulo.setForeground(Color.WHITE);
        JPanel banner = new JPanel();
        banner.setBackground(new Color(12, 52, 122));
        banner.add(titulo);

        // String.valueOf handles a null getMessage(), which then shows as the word null.
        JTextArea error = new JTextArea(String.valueOf(e.getMessage()), 4, 40);
        error.setEditable(false);
        error.setLineWrap(true);

        // Zero rows with two columns lets GridLayout grow one row per label and field pair, filled
        // left to right.
        JPanel datos = new JPanel(new GridLayout(0, 2, 6, 6));
        datos.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        datos.add(new JLabel("Host (db.host)"));
        datos.add(host);
        datos.add(new JLabel("Puerto (db.port)"));
        datos.add(port);
        datos.add(new JLabel("Base de datos (db.database)"));
        datos.add(database);
        datos.add(new JLabel("Usuario (db.user)"));
        datos.add(user);
        datos.add(new JLabel("Password (db.password)"));
        datos.add(password);
        datos.add(new JLabel("Revisa config.properties"));
        datos.add(btnProbar);
        // The listener passes the components themselves, not their text, so each click tests the
        // values present at that moment.
        btnProbar.addActionListener(ev -> new ProbarConexionMySQL().probarConexion(host, port, database, user, password));

        add(banner, BorderLayout.NORTH);
        add(new JScrollPane(error), BorderLayout.CENTER);
        add(datos, BorderLayout.SOUTH);
        // pack sizes the frame to its contents; setLocationRelativeTo(null) then centers it on the
        // screen.
        pack();
        setLocationRelativeTo(null);
    }
}
