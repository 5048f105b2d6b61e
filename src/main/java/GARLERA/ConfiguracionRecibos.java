/*
 * Keeps three receipt settings (due-date text flag, currency and footer text) in a properties file
 * and moves them between that file and Swing fields. Both guardarConfiguracion and
 * cargarConfiguracion first call crearArchivoSiNoExiste, so a file with default values exists
 * before it is written or read. Errors are printed to standard error rather than thrown; only the
 * save path also shows the message through Mensajes.
 */
package GARLERA;

import AUXILIARES.Mensajes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class ConfiguracionRecibos {
    /**
     * Relative path, so the file lands in the directory the program was started from;
     * GeneradorFactura reads moneda_recibo from the same relative name.
     */
    private final File archivo = new File("recibos_config.properties");

    /**
     * Does nothing when the file is already there, so existing settings are never reset; a failure
     * to write is only logged.
     */
    public void crearArchivoSiNoExiste() {
        try {
            if (!archivo.exists()) {
                Properties props = new Properties();
                // Valores por defecto
                props.setProperty("vencimiento_texto", "true");
                props.setProperty("moneda_recibo", "MXN");
                props.setProperty("pie_pagina", "¡Gracias por su pago! Conserve este comprobante.");

                try (FileOutputStream fos = new FileOutputStream(archivo)) {
                    props.store(fos, "Configuración de recibos iWISP");
                }
            }
        } catch (Exception e) {
            System.err.println("Error creando archivo recibos_config: " + e.getMessage());
        }
    }

    public void guardarConfiguracion(JTextField entryMoneda, JComboBox comboMostrar, JTextArea areaPiePagina) {
        try {
            crearArchivoSiNoExiste();

            // A fresh Properties holding all three keys overwrites the whole file, so values are
            // replaced rather than merged with what was stored.
            Properties props = new Properties();

            // Obtener valores de la UI
            String moneda = entryMoneda.getText().trim();
            // String.valueOf turns a missing selection into the text null, which is then stored
            // as-is.
            String mostrar = String.valueOf(comboMostrar.getSelectedItem());
            String pie = areaPiePagina.getText().trim();

            // Guardar
            props.setProperty("vencimiento_texto", mostrar);
            props.setProperty("moneda_recibo", moneda);
            props.setProperty("pie_pagina", pie);

            try (FileOutputStream fos = new FileOutputStream(archivo)) {
                props.store(fos, "Configuración de recibos iWISP Actualizada");
            }

            new Mensajes().enviarInformacion("Configuracion guardada con exito");

        } catch (Exception e) {
            System.err.println("Error guardando config recibos: " + e.getMessage());
            new Mensajes().enviarInformacion(e.getMessage());
        }
    }

    public void cargarConfiguracion(JTextField entryMoneda, JComboBox comboMostrar, JTextArea areaPiePagina) {
        try {
            crearArchivoSiNoExiste();
            Properties props = new Properties();
            try (FileInputStream fis = new FileInputStream(archivo)) {
                props.load(fis);
            }

            // These fallbacks only apply when a key is absent from an existing file, because a
            // newly created file already has all three keys.
            String moneda = props.getProperty("moneda_recibo", "MXN");
            String mostrar = props.getProperty("vencimiento_texto", "true");
            String pie = props.getProperty("pie_pagina", "¡Gracias por su pago!\nPara aclaraciones o mas informacion \nal numero:  5550000000\nO en Ciudad Ejemplo Calle #1\nPrincipal");

            // Cargar a UI
            entryMoneda.setText(moneda);
            comboMostrar.setSelectedItem(mostrar);
            areaPiePagina.setText(pie);
            // Scrolls the footer area back to its first line after the text is replaced.
            areaPiePagina.setCaretPosition(0);

        } catch (Exception e) {
            System.err.println("Error cargando config recibos: " + e.getMessage());
        }
    }
}
