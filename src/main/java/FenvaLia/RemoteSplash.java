/*
 * Fetches a splash image over HTTP with caller-given timeouts and keeps the last good copy under
 * the user's home directory. Any non-200 response, undecodable body or exception falls back to
 * that cached copy, and null comes back when neither source works. Every step is written both to
 * stdout and to a log file in the same cache folder.
 */
package FenvaLia;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

public class RemoteSplash {
    /**
     * Read once at class load from the configuration, falling back to the default URL when no
     * splash.url is set.
     */
    public static final String REMOTE_URL = NUCLEO.ConfigManager.getProperty("splash.url", "https://splash-host.example/assets/splash.png");

    /**
     * Recreated on each call, so deleting the folder while running does not break later writes;
     * the result of mkdirs is not checked.
     */
    private static File cacheDir() {
        String home = System.getProperty("user.home");
        File dir = new File(home, ".doblenet/cache");
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }
    private static File cacheFile() { return new File(cacheDir(), "splash.png"); }
    private static File logFile()   { return new File(cacheDir(), "doblenet.log"); }

    /**
     * Appends with a timestamp such as [2024-01-01 09:30:00]. Write errors are swallowed, so
     * logging never interrupts the download path.
     */
    public static void log(String msg) {
        String ts = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        String line = "[" + ts + "] " + msg + System.lineSeparator();
        System.out.print(line);
        try (FileWriter fw = new FileWriter(logFile(), true)) { fw.write(line); } catch (IOException ignored) {}
    }

    // Descarga la imagen remota y actualiza la caché; ante cualquier fallo usa la copia en caché
    public static BufferedImage descargarConCache(int connectTimeoutMs, int readTimeoutMs) {
        try {
            URL url = new URL(REMOTE_URL);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setConnectTimeout(connectTimeoutMs);
            con.setReadTimeout(readTimeoutMs);
            con.setRequestProperty("User-Agent", "DOBLENET-SYS Splash/1.0");
            // Calling getResponseCode sends the request; a timeout or connection error here jumps
            // to the outer catch and the cache.
            int code = con.getResponseCode();
            log("Intentando descargar: " + REMOTE_URL + " (HTTP " + code + ")");
            if (code != HttpURLConnection.HTTP_OK) { log("HTTP != 200, usando caché si existe."); return cargarDesdeCache(); }

            try (InputStream in = con.getInputStream()) {
                byte[] bytes = in.readAllBytes();
                log("Descargados " + bytes.length + " bytes.");
                // ImageIO.read returns null for bytes it cannot decode, which is how HTML error
                // pages or truncated files are caught.
                BufferedImage img = ImageIO.read(new ByteArrayInputStream(bytes));
                if (img != null) {
                    // The old and new hashes are only logged for comparison; the cache is
                    // rewritten whether or not they match.
                    byte[] oldBytes = leerBytes(cacheFile());
                    String oldHash = oldBytes != null ? sha256(oldBytes) : "N/A";
                    String newHash = sha256(bytes);
                    log("HASH nuevo: " + newHash + " | HASH previo: " + oldHash);

                    // A cache that cannot be written still leaves the downloaded image to show.
                    try (OutputStream out = Files.newOutputStream(cacheFile().toPath())) {
                        out.write(bytes);
                        log("Caché actualizado: " + cacheFile().getAbsolutePath());
                    } catch (IOException e) {
                        log("No se pudo escribir la caché: " + e.getMessage());
                    }
                    // The decoded image is returned directly, not reread from the cache file.
                    return img;
                } else {
                    log("La imagen descargada no se pudo decodificar. Uso caché/local.");
                    return cargarDesdeCache();
                }
            }
        } catch (Exception e) {
            log("ERROR descargando splash: " + e.getClass().getSimpleName() + ": " + e.getMessage());
            return cargarDesdeCache();
        }
    }

    /**
     * Also callable on its own to show the cached image without any network attempt.
     */
    public static BufferedImage cargarDesdeCache() {
        try {
            File f = cacheFile();
            // A zero-length file is treated as no cache, so an empty or interrupted write is not
            // decoded.
            if (f.exists() && f.length() > 0) {
                byte[] bytes = leerBytes(f);
                log("Cargando desde caché (" + f.getAbsolutePath() + ", " + f.length() + " bytes, hash " + sha256(bytes) + ")");
                // May still return null if the cached bytes are not a readable image.
                return ImageIO.read(new ByteArrayInputStream(bytes));
            } else {
                log("No hay caché disponible.");
            }
        } catch (Exception e) { log("ERROR cargando caché: " + e.getMessage()); }
        return null;
    }

    /**
     * Returns null for a null or missing file and on any read error, which callers treat as no
     * previous copy.
     */
    private static byte[] leerBytes(File f) {
        try { if (f == null || !f.exists()) return null; return Files.readAllBytes(f.toPath()); } catch (IOException e) { return null; }
    }
    private static String sha256(byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] d = md.digest(data);
            StringBuilder sb = new StringBuilder();
            // Two lowercase hex digits per byte give a 64-character string; any digest failure
            // yields the marker text instead.
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) { return "sha256-error"; }
    }
}
