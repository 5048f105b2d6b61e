/*
 * Runs one change on a MikroTik router's firewall address list from a background worker while a
 * modal dialog shows progress and a log, then reports the outcome in an information message. Both
 * public methods hand ejecutar a title, a Paso lambda and two closing messages. ejecutar connects,
 * logs in, runs the lambda with the worker's publish as its log, and closes any connection it
 * opened. The lambda's boolean picks the closing message, and any exception counts as false. The
 * client's estado in the database changes only inside the lambda, after the router command has
 * returned.
 */
package ZallaNor;

import AUXILIARES.Mensajes;

import NUCLEO.ACTUALIZAR_DATOS;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.List;
import java.util.Map;

import javax.net.SocketFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import me.legrange.mikrotik.ApiConnection;
import me.legrange.mikrotik.MikrotikApiException;

/**
 * Blocks and unblocks a client by IP, adding the address to the router's address list "corte" or
 * removing it from there: the IP twin of supenderMacAddress, under the same modal progress dialog.
 */
public class auxiliarSuspenderActivar {

    /**
     * Milliseconds set with setTimeout for each API command once connected; the connect call
     * itself uses the library's default connection timeout instead.
     */
    private static final int COMMAND_TIMEOUT = 12000;

    /** A step run on the router after login; false means nothing was changed. */
    private interface Paso {
        /**
         * Receives the logged-in connection and a log sink whose text reaches the dialog through
         * publish and process. An exception thrown here is caught by ejecutar, shown as an error
         * line, and ends the run as a failure.
         */
        boolean ejecutar(ApiConnection mk, java.util.function.Consumer<String> log) throws Exception;
    }

    /**
     * address goes into the add command as given, and nombreCliente into the entry's quoted
     * comment; idCliente gets estado 0 only if the add command returned without throwing.
     */
    public void bloquearCliente(String user, String password, String host, String address, String nombreCliente, int idCliente, int port) {
        // This lambda never returns false, so the failure text appears only after an exception in
        // connecting, logging in, the add command or the status update.
        ejecutar("Bloqueando IP: " + address, user, password, host, port, (mk, log) -> {
            log.accept("Agregando " + address + " a la lista corte...");
            mk.execute("/ip/firewall/address-list/add list=corte address=" + address
                    + " comment=\"Bloqueado: " + nombreCliente + "\"");
            log.accept(" IP bloqueada correctamente: " + address);
            // The status changes only after the router accepted the entry.
            new ACTUALIZAR_DATOS().actualizarEstado(idCliente, 0);
            return true;
        }, " Cliente bloqueado por IP correctamente.\nVerifica en IP > Firewall > Address Lists.",
           "\ufe0f No se agregó la IP a la lista corte. Posiblemente ya existía o hubo un error.");
    }

    /**
     * The lookup matches both address and list name, so an entry for the same IP in another list
     * is left alone; when several rows match, only the first row's .id is removed.
     */
    public void desbloquearCliente(String user, String password, String host, String address, int idCliente, int port) {
        ejecutar("Desbloqueando IP: " + address, user, password, host, port, (mk, log) -> {
            log.accept(" Buscando IP " + address + " en lista corte...");
            List<Map<String, String>> res = mk.execute("/ip/firewall/address-list/print where address="
                    + address + " and list=corte");
            // An empty result ends the run as a failure and leaves the client's estado untouched.
            if (res.isEmpty()) {
                log.accept("\u26a0\ufe0f No se encontró la IP en la lista corte.");
                return false;
            }
            // Removal needs the router's internal .id of the row, which only the print above
            // supplies.
            mk.execute("/ip/firewall/address-list/remove .id=" + res.get(0).get(".id"));
            log.accept(" IP quitada de la lista corte. Cliente reactivado.");
            // estado 1 is written only after the removal has returned.
            new ACTUALIZAR_DATOS().actualizarEstado(idCliente, 1);
            return true;
        }, " Cliente desbloqueado correctamente por IP.",
           "\ufe0f No se encontró la IP en la lista corte o no fue posible quitarla.");
    }

    /**
     * Builds the dialog, starts the worker, then blocks in setVisible until the dialog is disposed
     * by done() or by the cancel button. The worker's boolean picks mensajeOk or mensajeFallo.
     */
    private void ejecutar(String titulo, String user, String password, String host, int port, Paso paso,
                          String mensajeOk, String mensajeFallo) {
        JDialog dialog = new JDialog((Frame) null, titulo, true);
        dialog.setLayout(new BorderLayout());
        dialog.setPreferredSize(new Dimension(480, 260));
        // The title bar's close button does nothing, so the dialog ends only through done() or
        // Cancelar.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        JProgressBar progress = new JProgressBar(0, 100);
        progress.setStringPainted(true);
        JTextArea log = new JTextArea();
        log.setEditable(false);
        JButton btnCancelar = new JButton("Cancelar");
        JPanel bottom = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        bottom.add(btnCancelar);
        dialog.add(progress, BorderLayout.NORTH);
        dialog.add(new JScrollPane(log), BorderLayout.CENTER);
        dialog.add(bottom, BorderLayout.SOUTH);
        dialog.pack();
        dialog.setLocationRelativeTo(null);

        // Boolean is the run's result; String is each log line sent with publish and delivered in
        // batches to process on the event dispatch thread.
        SwingWorker<Boolean, String> worker = new SwingWorker<>() {
            @Override
            protected Boolean doInBackground() {
                ApiConnection mk = null;
                try {
                    // Progress goes to 15 before connecting, 35 after login and 100 after the
                    // step; a failure leaves the bar where it stopped.
                    publish("? Conectando con MikroTik " + host + "... port: " + port);
                    progress.setValue(15);
                    mk = ApiConnection.connect(SocketFactory.getDefault(), host, port, ApiConnection.DEFAULT_CONNECTION_TIMEOUT);
                    mk.setTimeout(COMMAND_TIMEOUT);
                    publish("Autenticando...");
                    mk.login(user, password);
                    progress.setValue(35);
                    // this::publish is passed as the Paso's Consumer, so the step's messages join
                    // the same log.
                    boolean ok = paso.ejecutar(mk, this::publish);
                    progress.setValue(100);
                    return ok;
                } catch (MikrotikApiException e) {
                    publish("❌Error API: " + e.getMessage());
                    return false;
                } catch (Exception e) {
                    publish(" Error inesperado: " + e.getMessage());
                    return false;
                } finally {
                    // Errors while closing are swallowed so they cannot replace the result already
                    // returned.
                    if (mk != null) try { mk.close(); } catch (Exception e) { }
                }
            }

            @Override
            protected void process(List<String> chunks) {
                for (String msg : chunks) log.append(msg + "\n");
            }

            @Override
            protected void done() {
                dialog.dispose();
                try {
                    // After a cancel, get() throws CancellationException, and the catch below
                    // supplies the message.
                    mostrarMensaje(get() ? mensajeOk : mensajeFallo);
                } catch (Exception e) {
                    mostrarMensaje("Error al finalizar: " + e.getMessage());
                }
            }
        };

        // Acts only while the worker still runs; cancel(true) interrupts the background thread,
        // and the dialog is disposed here instead of waiting for done().
        btnCancelar.addActionListener(e -> {
            if (!worker.isDone()) {
                worker.cancel(true);
                dialog.dispose();
                mostrarMensaje(" Operación cancelada por el usuario.");
            }
        });

        // The modal dialog blocks until done() disposes of it, so the worker starts first.
        worker.execute();
        dialog.setVisible(true);
    }

    /**
     * invokeLater queues the message on the event dispatch thread, so it appears after the current
     * event, such as the dialog's disposal, has finished.
     */
    private void mostrarMensaje(String mensaje) {
        SwingUtilities.invokeLater(() -> new Mensajes().enviarInformacion(mensaje));
    }
}
