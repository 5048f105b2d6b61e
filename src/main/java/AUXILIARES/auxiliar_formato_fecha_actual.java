package AUXILIARES;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class auxiliar_formato_fecha_actual {

    /**
     * The current date and time as yyyy-MM-dd HH:mm:ss, the form MySQL takes for DATETIME.
     */
    public String obtenerFechaActual() {
        // This is the machine's local time with no zone, on a 24-hour clock, so five past two in
        // the afternoon gives 14:05:00.
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

}
