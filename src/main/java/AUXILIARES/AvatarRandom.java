package AUXILIARES;

import java.awt.Image;
import java.net.URL;
import java.util.Random;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class AvatarRandom {

    // Ajusta esto según la cantidad de imágenes que tengas en tu carpeta
    private static final int TOTAL_IMAGENES = 10; 
    private static final String RUTA_BASE = "/RECURSOS/PROFILE/";

    /**
     * Carga una imagen aleatoria en el JLabel especificado y la redimensiona
     * automáticamente al tamaño del label.
     */
    public void cargarImagenAleatoria(JLabel lblAvatar) {
        try {
            Random rand = new Random();
            // Genera un número entre 1 y TOTAL_IMAGENES
            int numeroAleatorio = rand.nextInt(TOTAL_IMAGENES) + 1; 

            String nombreArchivo = numeroAleatorio + ".png";
            // Construimos la ruta completa : /RECURSOS/PROFILE/4.png
            String rutaCompleta = RUTA_BASE + nombreArchivo;

            // This is an absolute classpath path. A missing file gives null and is reported rather
            // than throwing.
            URL urlImagen = getClass().getResource(rutaCompleta);

            if (urlImagen != null) {
                ImageIcon iconoOriginal = new ImageIcon(urlImagen);

                // Obtenemos el tamaño actual del JLabel (importante que el label ya esté visible/definido)
                int ancho = lblAvatar.getWidth();
                int alto = lblAvatar.getHeight();

                // Si el label tiene tamaño 0 (a veces pasa si se llama antes de mostrar la ventana),
                // ponemos un valor por defecto.
                if (ancho <= 0) ancho = 128; 
                if (alto <= 0) alto = 128;

                // Escalamos la imagen
                Image imagenEscalada = iconoOriginal.getImage()
                        .getScaledInstance(ancho, alto, Image.SCALE_SMOOTH);

                // Asignamos al label
                lblAvatar.setIcon(new ImageIcon(imagenEscalada));

                // IMPORTANTE: Eliminamos el texto "Perfil" si existe
                lblAvatar.setText("");

            } else {
                System.err.println("No se encontró la imagen: " + rutaCompleta);
            }
        } catch (Exception e) {
            // Any failure is only printed. The label keeps its previous icon and text.
            System.err.println("Error cargando avatar random: " + e.getMessage());
        }
    }
}
