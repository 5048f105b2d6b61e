/*
 * Builds the shared look of the client screens. crear returns a blue banner with a white title on
 * the left and a REGRESAR button on the right, wired to the caller's listener. boton makes that
 * button and the other blue buttons: white text, a hand cursor and an icon loaded from the
 * classpath. Both methods are static and keep no state, so each call returns new components.
 */
package syveRo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The blue banner of the client screens, with their title and the REGRESAR button, and the blue
 * buttons they use.
 */
final class Encabezado {

    /**
     * Private, so the class is used only through its static methods.
     */
    private Encabezado() {
    }

    static JPanel crear(String titulo, ActionListener regresar) {
        JPanel banner = new JPanel(new BorderLayout());
        banner.setBackground(new Color(12, 52, 122));
        banner.setBorder(BorderFactory.createEmptyBorder(10, 18, 10, 18));

        JLabel lblTitulo = new JLabel(titulo);
        lblTitulo.setFont(new Font("sansserif", Font.PLAIN, 24));
        lblTitulo.setForeground(new Color(255, 255, 255));
        banner.add(lblTitulo, BorderLayout.WEST);

        JButton btnRegresar = boton("REGRESAR", "/RECURSOS/UI/atras_24.png");
        btnRegresar.addActionListener(regresar);
        banner.add(btnRegresar, BorderLayout.EAST);
        return banner;
    }

    static JButton boton(String texto, String icono) {
        JButton b = new JButton(texto);
        b.setBackground(new Color(22, 96, 187));
        b.setFont(new Font("sansserif", Font.PLAIN, 14));
        b.setForeground(new Color(255, 255, 255));
        // The icon path starts with a slash, so getResource resolves it from the classpath root,
        // not from the syveRo package.
        b.setIcon(new ImageIcon(Encabezado.class.getResource(icono)));
        b.setCursor(new Cursor(Cursor.HAND_CURSOR));
        return b;
    }
}
