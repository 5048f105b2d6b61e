/*
 * Sets a frame's window icons from nine classpath images, logo_16.png through logo_256.png.
 * Missing sizes are reported on stderr and skipped.
 */
package AUXILIARES;

import java.awt.Image;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class cargarIcono {
    public void aplicarIconosVentana(JFrame frame) {
        int[] sizes = {16, 20, 24, 32, 40, 48, 64, 128, 256};
        List<Image> imgs = new ArrayList<>();
        for (int s : sizes) {
            String path = String.format("/RECURSOS/TASK/logo_%d.png", s);
            java.net.URL url = getClass().getResource(path);
            if (url == null) { System.err.println("No encontrado: " + path); continue; }
            imgs.add(new ImageIcon(url).getImage());
        }
        // If no image was found, the frame keeps its current icon.
        if (!imgs.isEmpty()) {
            // Passing several sizes lets the platform choose the best fit for each place it draws
            // the icon.
            frame.setIconImages(imgs);
            System.out.println("Iconos cargados: " + imgs.size());
        } else {
            System.err.println("No se cargó ningún icono. Revisa rutas en el JAR.");
        }
    }
}
