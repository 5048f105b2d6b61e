/*
 * Moves two advanced print options, the customer-copy flag and the pause between prints, between
 * two Swing combo boxes and config_impresora.properties. Loading maps the stored "true"/"false" to
 * "Si"/"No" and shows the stored pause as is. Saving overwrites the whole file with three keys,
 * one of them a fixed customer-copy label.
 */
package GARLERA;

import AUXILIARES.Mensajes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import javax.swing.JComboBox;

/**
 * Manejador de configuración de impresión para tickets.
 * Guarda y carga parámetros de configuración desde el archivo config_impresora.properties.
 *
 * Incluye:
 * - Opción de imprimir copia del cliente.
 * - Tiempo de pausa entre impresiones.
 */
public class auxiliar_config_impresora {

    /**
     * A relative path, so it resolves against the process working directory.
     */
    private static final String ARCHIVO_CONFIG = "config_impresora.properties";

    /**
     * Carga la configuración desde el archivo y la aplica en la interfaz.
     */
    public void cargarConfiguracion(JComboBox comboCopia, JComboBox comboEspera) {
        File archivo = new File(ARCHIVO_CONFIG);
        // A missing file shows the defaults and writes nothing; the file appears only after the
        // first save.
        if (!archivo.exists()) {
            comboCopia.setSelectedItem("No");
            comboEspera.setSelectedItem("800"); // valor por defecto
            return;
        }

        try (FileInputStream fis = new FileInputStream(archivo)) {
            Properties props = new Properties();
            props.load(fis);

            String copia = props.getProperty("imprimir_copia_cliente", "false");
            String pausa = props.getProperty("pausa_entre_impresiones", "800");

            // Any stored value other than "true" (case-insensitive) shows "No". A pause that is
            // not one of the combo's items is ignored by a non-editable combo.
            comboCopia.setSelectedItem(copia.equalsIgnoreCase("true") ? "Si" : "No");
            comboEspera.setSelectedItem(pausa);

        } catch (IOException ex) {
            System.out.println("⚠️ No se pudo leer " + ARCHIVO_CONFIG + ": " + ex.getMessage());
        }
    }

    /**
     * Guarda la configuración en el archivo.
     */
    public void guardarConfiguracion(JComboBox comboCopia, JComboBox comboEspera) {
        String seleccionCopia = (String) comboCopia.getSelectedItem();
        String seleccionEspera = (String) comboEspera.getSelectedItem();

        // Only "Si", ignoring case, counts as true; a null selection saves false.
        boolean imprimirCopia = "Si".equalsIgnoreCase(seleccionCopia);
        // A null or blank pause is saved as "800", matching the load default.
        String tiempo = (seleccionEspera != null && !seleccionEspera.isBlank())
                ? seleccionEspera
                : "800";

        Properties props = new Properties();
        props.setProperty("imprimir_copia_cliente", String.valueOf(imprimirCopia));
        props.setProperty("pausa_entre_impresiones", tiempo);
        props.setProperty("texto_copia_cliente", "COPIA CLIENTE");

        try (FileOutputStream fos = new FileOutputStream(ARCHIVO_CONFIG)) {
            String fecha = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy").format(new Date());
            fos.write(("#Configuración avanzada de impresión\n#" + fecha + "\n").getBytes());
            props.store(fos, null);
            new Mensajes().enviarInformacion("Configuración avanzada guardada correctamente.");
        } catch (IOException ex) {
            System.out.println("⚠️ Error al guardar configuración: " + ex.getMessage());
            new Mensajes().enviarInformacion("Error al guardar configuración: " + ex.getMessage());
        }
    }
}
