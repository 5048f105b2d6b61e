/*
 * Sends an existing PDF to the operating system's default application for printing through the AWT
 * Desktop API, logging to standard output when the API or its print action is unavailable.
 */
package GARLERA;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

class ImpresoraPDF {

    public static void imprimirPDFConOpciones(String pathPDF) {
        try {
            File pdf = new File(pathPDF);

            if (!Desktop.isDesktopSupported()) {
                System.out.println("❌ Desktop API no soportada en este sistema.");
                return;
            }

            Desktop desktop = Desktop.getDesktop();

            if (desktop.isSupported(Desktop.Action.PRINT)) {
                desktop.print(pdf);
                System.out.println("✅ Enviado a imprimir mediante el visor predeterminado.");
            } else {
                System.out.println("❌ Imprimir no soportado en Desktop API.");
            }

        } catch (IOException e) {
            // I/O errors from the print request are only printed, so callers get no signal of
            // failure.
            e.printStackTrace();
        }
    }
}
