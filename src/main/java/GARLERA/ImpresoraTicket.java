package GARLERA;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Reads the ticket printer settings (impresora.properties, as auxiliar_printer writes them) and the
 * receipt settings (recibos_config.properties, as ConfiguracionRecibos creates them) from the
 * working directory.
 */
public class ImpresoraTicket {

    /**
     * Plain holder; each call to readOrCreatePrinterConfig returns a new instance.
     */
    public static class PrinterConfig {
        /** Empty when no printer was saved; the printing code then uses the system default. */
        public String printerName;
        /** Roll width in points: 58 mm is 165, 80 mm is 226. */
        public int widthPoints;
    }

    /**
     * A missing or unreadable file gives the 58 mm roll and no printer name; the missing file is
     * not written here, since auxiliar_printer writes it when a printer is chosen.
     */
    public static PrinterConfig readOrCreatePrinterConfig() {
        Properties props = leer(new File("impresora.properties"));
        PrinterConfig cfg = new PrinterConfig();
        cfg.printerName = props.getProperty("printer_name", "");
        // Only the exact value "80" after trimming selects 226. Anything else, including blank or
        // "80mm", gives 165.
        cfg.widthPoints = "80".equals(props.getProperty("paper_mm", "58").trim()) ? 226 : 165;
        return cfg;
    }

    /** Creates recibos_config.properties with its defaults when missing, then reads it. */
    public static Properties readOrCreateReciboConfig() {
        // The file is created before it is read, so a first run already reads the defaults from
        // it.
        new ConfiguracionRecibos().crearArchivoSiNoExiste();
        return leer(new File("recibos_config.properties"));
    }

    private static Properties leer(File archivo) {
        Properties props = new Properties();
        // A missing file returns empty Properties without any message, so every default applies.
        if (archivo.exists()) {
            try (FileInputStream fis = new FileInputStream(archivo)) {
                props.load(fis);
            } catch (IOException e) {
                System.err.println("No se pudo leer " + archivo + ": " + e.getMessage());
            }
        }
        return props;
    }
}
