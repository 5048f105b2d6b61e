/*
 * Shows a borderless loading window with an image in the center and a status line below it. Each
 * public method that changes what is shown queues its work with SwingUtilities.invokeLater, so
 * callers on any thread leave the actual Swing updates to the event thread. The emergency flag is
 * volatile, so a value set on one thread is visible to readers on others.
 */
package NUCLEO;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Ventana de carga sin bordes que muestra una imagen centrada y,
 * en la parte inferior, un mensaje de estado.
 */
public class SplashScreen extends JWindow {

    private final JLabel imagenLabel;
    private final JLabel mensajeLabel;

    /** True cuando se activó el modo emergencia. */
    private volatile boolean modoEmergencia = false;

    public SplashScreen(BufferedImage img) {
        imagenLabel = new JLabel();
        mensajeLabel = new JLabel("", SwingConstants.CENTER);

        getContentPane().setLayout(new BorderLayout());
        imagenLabel.setIcon(new ImageIcon(img));
        getContentPane().add(imagenLabel, BorderLayout.CENTER);

        mensajeLabel.setOpaque(false);
        mensajeLabel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        getContentPane().add(mensajeLabel, BorderLayout.SOUTH);

        // pack sizes the window to the image plus the message label, and it must come first
        // because setLocationRelativeTo(null) centers using that size.
        pack();
        setLocationRelativeTo(null);
        setFocusableWindowState(false);
    }

    public void mostrar() {
        SwingUtilities.invokeLater(() -> setVisible(true));
    }

    public void cerrar() {
        SwingUtilities.invokeLater(() -> {
            setVisible(false);
            dispose();
        });
    }

    /** Actualiza la imagen visible del splash. */
    public void actualizarImagen(BufferedImage img) {
        SwingUtilities.invokeLater(() -> imagenLabel.setIcon(new ImageIcon(img)));
    }

    /**
     * The flag changes at once on the calling thread, while the label text and color change later
     * on the event thread.
     */
    public void setModoEmergencia(boolean on) {
        this.modoEmergencia = on;
        SwingUtilities.invokeLater(() -> {
            mensajeLabel.setText("🔒 Modo emergencia activado — validación omitida");
            mensajeLabel.setForeground(Color.RED);
        });
    }

    public boolean isModoEmergencia() { return modoEmergencia; }

    @Override
    public boolean isShowing() { return super.isShowing(); }
}
