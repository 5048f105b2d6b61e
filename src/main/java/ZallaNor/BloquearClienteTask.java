/*
 * Blocks one client by adding its IP to the router's "corte" address list, inside a modal dialog
 * with a progress bar, a log and a Cancelar button. A SwingWorker connects, logs in and runs the
 * add command, publishes each step to the log and returns whether it succeeded. done() then closes
 * the dialog and shows either a success message or a checklist of things to verify. The dialog's
 * close box is disabled, so the dialog ends through done() or the Cancelar button.
 */
package ZallaNor;

import AUXILIARES.Mensajes;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingWorker;

import me.legrange.mikrotik.ApiConnection;
import me.legrange.mikrotik.ApiConnectionException;
import me.legrange.mikrotik.MikrotikApiException;

public class BloquearClienteTask {

    /**
     * Bloquea un cliente en MikroTik mostrando un dialogo con progreso y log.
     *
     * @param user   Usuario MikroTik.
     * @param password Contraseña MikroTik.
     * @param host   IP o host del MikroTik.
     * @param address IP del cliente a bloquear.
     * @param nombreCliente Nombre del cliente.
     */
    public void bloqueSeleccion(String user, String password, String host, String address, String nombreCliente) {
        // --- UI ---
        JDialog dialog = new JDialog((Frame) null, "Bloqueando cliente...", true);
        dialog.setLayout(new BorderLayout());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setPreferredSize(new Dimension(420, 220));

        JProgressBar progressBar = new JProgressBar(0, 100);
        progressBar.setStringPainted(true);
        JTextArea logArea = new JTextArea();
        logArea.setEditable(false);
        JScrollPane scroll = new JScrollPane(logArea);

        dialog.add(progressBar, BorderLayout.NORTH);
        dialog.add(scroll, BorderLayout.CENTER);
        dialog.pack();
        dialog.setLocationRelativeTo(null);

        // The result is true only when the add command returns without an exception; every failure
        // path returns false.
        SwingWorker<Boolean, String> worker = new SwingWorker<>() {
            // Kept as a worker field so the finally block can close it whichever step failed.
            private ApiConnection cn;

            @Override
            protected Boolean doInBackground() throws ApiConnectionException {
                try {
                    publish("🔄 Iniciando conexión con MikroTik...");
                    // The short pauses space out the steps so each log line and progress value can
                    // be seen. cancel(true) interrupts them, and the resulting
                    // InterruptedException lands in the generic catch, which returns false.
                    Thread.sleep(400);
                    progressBar.setValue(10);

                    cn = ApiConnection.connect(host);
                    publish("✔ Conectado al host: " + host);
                    Thread.sleep(400);
                    progressBar.setValue(30);

                    publish("🔐 Autenticando usuario...");
                    cn.login(user, password);
                    Thread.sleep(400);
                    progressBar.setValue(50);

                    // Quoting keeps a client name with spaces as one comment value. For example,
                    // the name Local 3 gives comment="Cliente bloqueado: Local 3".
                    String comentario = "\"Cliente bloqueado: " + nombreCliente + "\"";
                    // Adds to the list corte, the same list that ActivarClientesSeleccionados
                    // searches when reactivating by IP.
                    String comando = "/ip/firewall/address-list/add list=corte address="
                            + address + " comment=" + comentario;
                    publish("🚧 Ejecutando comando:\n" + comando);

                    cn.execute(comando);
                    Thread.sleep(400);
                    progressBar.setValue(90);

                    publish("✅ Cliente bloqueado correctamente.");
                    return true;

                } catch (MikrotikApiException e) {
                    publish("❌ Error MikroTik: " + e.getMessage());
                    return false;
                } catch (Exception ex) {
                    publish("⚠️ Error inesperado: " + ex.getMessage());
                    return false;
                } finally {
                    // The connection is closed on success, failure and interruption alike, and the
                    // bar always ends at 100. close() is the only checked throw left outside the
                    // catches, hence the throws clause.
                    if (cn != null) cn.close();
                    progressBar.setValue(100);
                }
            }

            @Override
            protected void process(List<String> chunks) {
                for (String msg : chunks) {
                    logArea.append(msg + "\n");
                    logArea.setCaretPosition(logArea.getDocument().getLength());
                }
            }

            @Override
            protected void done() {
                dialog.dispose();
                // After a cancel, get() would throw; the Cancelar button has already told the user.
                if (isCancelled()) return;
                try {
                    // get() unboxes the worker's result. An exception escaping doInBackground
                    // shows up instead as the internal error message.
                    if (get()) {
                        new Mensajes().enviarInformacion("✅ Cliente bloqueado correctamente en MikroTik.");
                    } else {
                        new Mensajes().enviarInformacion(
                            "❌ No se pudo bloquear al cliente: " + nombreCliente + "\n\n" +
                            "Verifica lo siguiente:\n" +
                            "a) Que el puerto 8728 esté habilitado en IP > Services > API.\n" +
                            "b) Que las credenciales sean correctas.\n" +
                            "c) Que la IP del cliente ("+address+") sea válida y accesible.\n" +
                            "d) Que el MikroTik ("+host+") esté en línea y accesible."
                        );
                    }
                } catch (Exception e) {
                    new Mensajes().enviarInformacion("Error interno: " + e.getMessage());
                }
            }
        };

        JButton btnCancelar = new JButton("Cancelar");
        btnCancelar.addActionListener(e -> {
            if (!worker.isDone()) {
                // The dialog is closed and the message shown here right away. done() then sees
                // isCancelled() and returns without a second message.
                worker.cancel(true);
                dialog.dispose();
                new Mensajes().enviarInformacion("🚫 Bloqueo cancelado por el usuario.");
            }
        });
        dialog.add(btnCancelar, BorderLayout.SOUTH);

        // Started before setVisible, which blocks on this modal dialog until the dialog is
        // disposed.
        worker.execute();
        dialog.setVisible(true);
    }
}
