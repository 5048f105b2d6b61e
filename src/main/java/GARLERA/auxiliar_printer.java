/*
 * Fills a Swing combo with the names of the system's print services and saves the chosen printer
 * and paper width to impresora.properties in the working directory. cargarImpresoras restores the
 * saved printer name, or else selects the system default. guardarConfiguracion writes printer_name
 * and paper_mm, which is 80 or 58, and overwrites the file.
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

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.JComboBox;

public class auxiliar_printer {

    /**
     * Carga las impresoras disponibles en el comboImpresoras y restaura la última selección si existe.
     */
    public void cargarImpresoras(JComboBox comboImpresoras) {
        // Clearing first keeps repeated calls from listing printers twice.
        comboImpresoras.removeAllItems();

        String impresoraGuardada = null;
        File archivoConfig = new File("impresora.properties");

        // A missing or unreadable file leaves the saved name null, so the system default is
        // selected instead.
        if (archivoConfig.exists()) {
            try (FileInputStream fis = new FileInputStream(archivoConfig)) {
                Properties props = new Properties();
                props.load(fis);
                impresoraGuardada = props.getProperty("printer_name");
            } catch (IOException ex) {
                System.out.println(" No se pudo leer impresora.properties: " + ex.getMessage());
            }
        }

        // Obtener impresoras del sistema
        PrintService[] servicios = PrintServiceLookup.lookupPrintServices(null, null);
        // With no services, the combo holds only a message and is disabled; guardarConfiguracion
        // uses that disabled state to refuse saving.
        if (servicios.length == 0) {
            comboImpresoras.addItem(" No se encontraron impresoras instaladas");
            comboImpresoras.setEnabled(false);
            return;
        }

        for (PrintService ps : servicios) {
            comboImpresoras.addItem(ps.getName());
        }

        // Seleccionar la impresora guardada si existe
        if (impresoraGuardada != null) {
            // If the saved printer is no longer installed, a non-editable combo ignores this call
            // and keeps the first printer selected.
            comboImpresoras.setSelectedItem(impresoraGuardada);
        } else {
            // Si no hay configuración previa, usar predeterminada del sistema
            PrintService predeterminada = PrintServiceLookup.lookupDefaultPrintService();
            if (predeterminada != null) {
                comboImpresoras.setSelectedItem(predeterminada.getName());
            }
        }
    }

    /**
     * Guarda la configuración de la impresora seleccionada en impresora.properties
     */
    public void guardarConfiguracion(JComboBox comboImpresoras, JComboBox comboTamanio) {
        String impresora = (String) comboImpresoras.getSelectedItem();
        // A disabled combo holds only the "no printers" message, which is no printer name.
        if (impresora == null || impresora.isBlank() || !comboImpresoras.isEnabled()) {
            new Mensajes().enviarInformacion(" Selecciona una impresora válida.");
            return;
        }

        String seleccionPapel = (String) comboTamanio.getSelectedItem();
        // Any selection containing "80" saves 80; everything else, null included, saves 58. For
        // example, "80 mm" gives 80 and "58 mm" gives 58.
        int mm = (seleccionPapel != null && seleccionPapel.contains("80")) ? 80 : 58;

        Properties props = new Properties();
        props.setProperty("paper_mm", String.valueOf(mm));
        props.setProperty("printer_name", impresora);

        // The file is replaced each time, so only this printer and paper width remain.
        try (FileOutputStream fos = new FileOutputStream("impresora.properties")) {
            String fecha = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy").format(new Date());
            fos.write(("#Configuración de impresora de tickets\n#" + fecha + "\n").getBytes());
            props.store(fos, null);
            new Mensajes().enviarInformacion("Impresora registrada con éxito.");
        } catch (IOException ex) {
            System.out.println(ex);
            new Mensajes().enviarInformacion("Error al guardar configuración: " + ex.getMessage());
        }
    }
}
