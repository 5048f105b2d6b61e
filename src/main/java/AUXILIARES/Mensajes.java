/*
 * Wraps JOptionPane dialogs so they all share one title (name plus version), one logo icon and an
 * optional owner window. Information and error methods show plain messages. Yes/no methods return
 * true only for Yes, so closing the dialog counts as No. Option dialogs map the pressed button
 * index to a fixed keyword and fall back to "Cancelar".
 */
package AUXILIARES;

import java.awt.Window;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

public class Mensajes {
    
    private String titulo = "iWISP Desktop";
    private String version = "3.0";
    /**
     * A null owner lets JOptionPane use its default frame, so the dialog is not tied to any open
     * window.
     */
    private Window parent; // Relaciona el JOptionPane a una ventana específica
    /**
     * The logo is loaded again for every new instance, and every dialog below passes it as its
     * icon.
     */
    cargarLogoMensajes lm = new cargarLogoMensajes();
    ImageIcon logoIcono =  lm.getLogo();

    public Mensajes(Window parent) {
        this.parent = parent;
    }

    public Mensajes() {
        this.parent = null; // valor por defecto si no se pasa ventana
    }

    public void errorConexion() {
        JOptionPane.showMessageDialog(parent, "Error de conexión en la base de datos",
                titulo + " " + version, JOptionPane.PLAIN_MESSAGE, logoIcono);
    }

    /**
     * The exception goes only to standard output; the user just sees a generic message.
     */
    public void errorSintaxys(Exception e) {
        System.out.println(e); // Log en consola
        JOptionPane.showMessageDialog(parent, "Error de sintaxis, consulta la terminal",
                titulo + " " + version, JOptionPane.PLAIN_MESSAGE, logoIcono);
    }

    public void enviarInformacion(String m) {
        JOptionPane.showMessageDialog(parent, m, titulo + " " + version,
                JOptionPane.PLAIN_MESSAGE, logoIcono);
    }

    public boolean preguntarGuardado() {
        int opcion = JOptionPane.YES_NO_OPTION;
        int tipoMensaje = JOptionPane.QUESTION_MESSAGE;
        int respuesta = JOptionPane.showConfirmDialog(parent, "Seguro que deseas almacenar este registro?",
                titulo + " " + version, opcion, tipoMensaje, logoIcono);
        // Closing the dialog returns CLOSED_OPTION (-1), which is not YES_OPTION, so it yields
        // false.
        return respuesta == JOptionPane.YES_OPTION;
    }
    
    public boolean preguntarActualizacion() {
        int opcion = JOptionPane.YES_NO_OPTION;
        int tipo = JOptionPane.QUESTION_MESSAGE;
        int respuesta = JOptionPane.showConfirmDialog(parent, "Seguro que deseas actualizar los datos?",
                titulo + " " + version, opcion, tipo, logoIcono);
        return respuesta == JOptionPane.YES_OPTION;
    }
    
    public boolean preguntarEliminacion() {
        int opcion = JOptionPane.YES_NO_OPTION;
        int tipo = JOptionPane.QUESTION_MESSAGE;
        int respuesta = JOptionPane.showConfirmDialog(parent, "Seguro que desea eliminar el registro? No se podra recuperar!",
                titulo + " " + version, opcion, tipo, logoIcono);
        return respuesta == JOptionPane.YES_OPTION;
    }
    
    
    public boolean preguntarBloqueo(String cliente) {
        int opcion = JOptionPane.YES_NO_OPTION;
        int tipo = JOptionPane.QUESTION_MESSAGE;
        // The client name is concatenated into the message, and each "\n" starts a new line in the
        // dialog.
        int respuesta = JOptionPane.showConfirmDialog(parent, "El cliente: "+cliente+" será suspendido de la conexión a internet. "
        +"\nPodra verlo en su equipo Mikrotik en: "+"\nip > firewall > addres list > corte",
                titulo + " " + version, opcion, tipo, logoIcono);
        return respuesta == JOptionPane.YES_OPTION;
    }
    
    public boolean pregutarActivacion(String cliente) {
        int opcion = JOptionPane.YES_NO_OPTION;
        int tipo = JOptionPane.QUESTION_MESSAGE;
        int respuesta = JOptionPane.showConfirmDialog(parent, "El cliente: "+cliente+" sera activado",
                titulo + " " + version, opcion, tipo, logoIcono);
        return respuesta == JOptionPane.YES_OPTION;
    }
    
    
    public String preguntarTipoImportacion() {
    String[] opciones = {"Importación SimpleQueue", "Importación DHCP Server", "Cancelar"};
    String mensaje = "Selecciona el tipo de importación";
    
    int seleccion = JOptionPane.showOptionDialog(
            parent,
            mensaje,
            titulo + " " + version,
            JOptionPane.DEFAULT_OPTION,
            JOptionPane.QUESTION_MESSAGE,
            logoIcono,
            opciones,
            opciones[0]
    );

    // Indexes follow the opciones array. Both the explicit "Cancelar" button (index 2) and closing
    // the window (-1) fall to the default.
    switch (seleccion) {
        case 0:
            return "SimpleQueue";
            
        case 1:
            return "DHCP";
            
        default:
            return "Cancelar";
    }
    }

    
    
   public boolean notificarFactura() {

    // Cancel desaparece y queda solo YES / NO
    int tipoBotones = JOptionPane.YES_NO_OPTION;
    int tipoMensaje = JOptionPane.QUESTION_MESSAGE;

    int respuesta = JOptionPane.showConfirmDialog(
            parent,
            "Estás a punto de generar una factura en PDF.\n\n"
            + "⚠️  Esta es una factura genérica sin validez fiscal o legal.\n"
            + "Puedes usarla como comprobante interno o para tu cliente.\n\n"
            + "Software Demo y el desarrollador no se hacen responsables del uso indebido.",
            titulo + " " + version,
            tipoBotones,
            tipoMensaje,
            logoIcono
    );

    return respuesta == JOptionPane.YES_OPTION;
}

   
   /**
    * Shows the caller's text as a yes/no confirmation. A null or empty text still shows the
    * dialog, and the result follows the same Yes-only rule.
    */
   public boolean confirmacionesGenericas(String g) {

    // Cancel desaparece y queda solo YES / NO
    int tipoBotones = JOptionPane.YES_NO_OPTION;
    int tipoMensaje = JOptionPane.QUESTION_MESSAGE;

    int respuesta = JOptionPane.showConfirmDialog(
            parent,
            g,
            titulo + " " + version,
            tipoBotones,
            tipoMensaje,
            logoIcono
    );

    return respuesta == JOptionPane.YES_OPTION;
}

   
    public String preguntarImpresionCad() {
    String mensaje = "¿Qué deseas hacer con la venta?";
    String[] opciones = {"Imprimir Ticket", "Crear Factura", "Ambos", "Cancelar"};

    int seleccion = JOptionPane.showOptionDialog(
            parent,
            mensaje,
            titulo + " " + version, // Usa tus variables de clase
            JOptionPane.DEFAULT_OPTION,
            JOptionPane.QUESTION_MESSAGE,
            logoIcono,
            opciones,
            opciones[0]
    );

    // Index 3 (the "Cancelar" button) and -1 (window closed) both return "Cancelar".
    switch (seleccion) {
        case 0:
            return "impresion";
        case 1:
            return "factura";
        case 2:
            return "ambos";
        default:
            return "Cancelar";
    }
}
    
    /**
     * Shows the given progress bar as the dialog's content. The dialog is modal, so this call
     * blocks until the user closes it, and the bar must be updated by other code. The title here
     * has no version suffix and the message type is informational.
     */
    public void enviarProgreso(JProgressBar barra) {
        JOptionPane.showMessageDialog(
        parent,
        barra,
        titulo,
        JOptionPane.INFORMATION_MESSAGE,
        logoIcono
        );
    }

}
