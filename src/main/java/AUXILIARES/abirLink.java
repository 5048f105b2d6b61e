package AUXILIARES;

import java.awt.Desktop;
import java.net.URI;

public class abirLink {

    /**
     * Opens in the browser the vendor's page where a licence key is requested.
     */
    public void abrirSolicitur() {
        try {
            // browse fails where no desktop browser is available. The catch then shows the address
            // so the user can open it by hand.
            Desktop.getDesktop().browse(new URI("https://softwaredemo.example/"));
        } catch (Exception e) {
            new Mensajes().enviarInformacion("No se pudo abrir el navegador: " + e.getMessage()
                    + "\nSolicita tu clave en https://softwaredemo.example/");
        }
    }
}
