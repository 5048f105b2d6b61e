/*
 * Loads the 64-pixel logo once, in the constructor. getLogo returns null when the resource is
 * missing or loading threw, so callers must handle null.
 */
package AUXILIARES;

import java.net.URL;

import javax.swing.ImageIcon;

public class cargarLogoMensajes {
    private ImageIcon logoIcono;

    public cargarLogoMensajes() {
        try {
            URL imageUrl = getClass().getResource("/RECURSOS/TASK/logo_64.png");

            if (imageUrl != null) {
                this.logoIcono = new ImageIcon(imageUrl);
            } else {
                System.err.println("Error: No se encontró el recurso del logo.");
                this.logoIcono = null;
            }
        } catch (Exception e) {
            System.err.println("Error al cargar el icono del logo: " + e.getMessage());
            this.logoIcono = null;
        }
    }

    public ImageIcon getLogo() {
        return logoIcono;
    }
}
