package NUCLEO;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Reads config.properties from the working directory, as the other settings files are read. The
 * file is read on every call, so an edited file takes effect without a restart.
 */
public class ConfigManager {

    private static final String ARCHIVO = "config.properties";

    /**
     * A missing key or file gives "", never null.
     */
    public static String getProperty(String key) {
        return getProperty(key, "");
    }

    public static String getProperty(String key, String porDefecto) {
        Properties props = new Properties();
        try (FileInputStream in = new FileInputStream(ARCHIVO)) {
            props.load(in);
        } catch (IOException e) {
            System.err.println("No se pudo leer " + ARCHIVO + ": " + e.getMessage());
        }
        // The result is trimmed, so porDefecto must not be null: a missing key returns it and trim
        // would throw.
        return props.getProperty(key, porDefecto).trim();
    }
}
