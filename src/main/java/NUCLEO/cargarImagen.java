package NUCLEO;

import java.awt.Image;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

public class cargarImagen {
    
    /**
     * Ventana flotante (JDialog) para permitir al usuario seleccionar una imagen.
     * y la muestra en un JLabel, escalándola a 250x250, y actualiza el JTextField.
     * @param lblImagen El JLabel donde se debe mostrar la imagen.
     * @param txtRutaImagen El JTextField donde se debe guardar la ruta completa del archivo.
     */
    public void cargarImagen(JLabel lblImagen, JTextField txtRutaImagen) {
        
        // The chooser opens with no parent window, so it is centred on the screen and blocks until
        // the user closes it.
        JFileChooser selector = new JFileChooser();
        selector.setDialogTitle("Seleccionar imagen del producto");

        FileNameExtensionFilter filtro = new FileNameExtensionFilter(
                "Imágenes (*.jpg, *.jpeg, *.png, *.gif)", 
                "jpg", "jpeg", "png", "gif"
        );
        selector.setFileFilter(filtro);

        int resultado = selector.showOpenDialog(null);

        if (resultado == JFileChooser.APPROVE_OPTION) {
            File archivoSeleccionado = selector.getSelectedFile();
            String ruta = archivoSeleccionado.getAbsolutePath();
            // The path field is filled before the image is checked, so a file that cannot be
            // decoded still leaves its path in the field.
            txtRutaImagen.setText(ruta);

            // 250x250 es el tamaño que se quiere
            final int TARGET_WIDTH = 250;
            final int TARGET_HEIGHT = 250;
            
            ImageIcon iconoOriginal = new ImageIcon(ruta);
            
            // ImageIcon reports a width and height of -1 when the file could not be decoded, so
            // both must be positive before scaling.
            if (iconoOriginal.getIconWidth() > 0 && iconoOriginal.getIconHeight() > 0) {
                
                // Scales to a fixed 250x250 without keeping the aspect ratio. For example, a
                // 500x250 image is squeezed to half its width.
                Image imagenEscalada = iconoOriginal.getImage().getScaledInstance(
                        TARGET_WIDTH, 
                        TARGET_HEIGHT, 
                        Image.SCALE_SMOOTH
                );
                
                lblImagen.setIcon(new ImageIcon(imagenEscalada));

            } else {
                System.err.println("Error: No se pudo cargar la imagen desde la ruta: " + ruta);
            }
        } else {
            System.out.println("Selección cancelada por el usuario.");
        }
    }
        
        /**
         * Shows a stored path in the label. Each case ends in either an icon or an explanatory
         * text: empty path, missing file, or a file that is not an image.
         */
        public void mostrarImagenEscalada(String rutaImagen, JLabel labelDestino) {
            final int TARGET_WIDTH = 250;
            final int TARGET_HEIGHT = 250;
            
            // 1. Verificar si la ruta es nula o vacía (ej. si se guardó el campo como vacío)
            if (rutaImagen == null || rutaImagen.isEmpty()) {
                labelDestino.setIcon(null);
                labelDestino.setText("Sin imagen");
                return;
            }

            // 2. Crear un objeto File para verificar la existencia del archivo
            File archivo = new File(rutaImagen);

            // exists() is checked first so that a moved or deleted file is reported differently
            // from one that exists but is not an image.
            if (archivo.exists()) {
                // 3. Usar ImageIcon, que es más directo para cargar por ruta absoluta.
                ImageIcon iconoOriginal = new ImageIcon(rutaImagen);

                // Verificar si la imagen se cargó correctamente (ancho y altura mayores a 0)
                if (iconoOriginal.getIconWidth() > 0 && iconoOriginal.getIconHeight() > 0) {
                    
                    // 4. Escalar imagen: Usar getScaledInstance para redimensionar
                    Image imagenEscalada = iconoOriginal.getImage().getScaledInstance(
                            TARGET_WIDTH,  
                            TARGET_HEIGHT, 
                            Image.SCALE_SMOOTH
                    );
                    
                    labelDestino.setIcon(new ImageIcon(imagenEscalada));
                    labelDestino.setText(null); // Limpiar cualquier texto previo
                    
                } else {
                    // 5. Manejo de error: La ruta existe, pero el archivo no es una imagen válida.
                    labelDestino.setIcon(null);
                    labelDestino.setText("Error al leer imagen");
                    System.err.println("Error: No se pudo interpretar el archivo como imagen: " + rutaImagen);
                }
            } else {
                // 6. Manejo de error: La ruta ya no es válida (archivo movido o eliminado).
                labelDestino.setIcon(null);
                labelDestino.setText("Imagen no encontrada");
            }
        }
        
    
}
