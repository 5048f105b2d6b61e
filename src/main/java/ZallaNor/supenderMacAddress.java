/*
 * Blocks or unblocks a client on a MikroTik router by MAC address, using a firewall filter rule in
 * the forward chain, and then records the new state in the database. Each public method builds a
 * modal progress dialog and starts a SwingWorker that connects, logs in and runs the router
 * command. It then shows the dialog, which stays up until the worker's done or the Cancelar button
 * disposes it. The worker streams status lines into the dialog's log, returns true only when both
 * the router change and the database update succeed, and closes the router connection in finally.
 * Final messages go through mostrarMensaje.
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

public class supenderMacAddress {

    /**
     * Applied with setTimeout right after connecting, so each API command waits at most this long
     * for a reply; the connect itself uses the library's default timeout.
     */
    private static final int COMMAND_TIMEOUT = 12000;

    // ===============================================
    // AUXILIAR: Mostrar mensajes (thread-safe)
    // ===============================================
    private void mostrarMensaje(String mensaje) {
        // Hands the message to the event thread with invokeLater, so it can be called from done,
        // from a listener or from a background thread alike.
        SwingUtilities.invokeLater(() -> new Mensajes().enviarInformacion(mensaje));
    }

    // 🔹======================================
    // BLOQUEAR POR MAC ADDRESS
    // =======================================
    public void bloquearMacAddress(String user, String password, String host, String macAddress, String nombreCliente, int idCliente, int port) {
        // The dialog is modal, so this method blocks its caller until the dialog is disposed. The
        // worker is started before the dialog is shown, so it runs while the dialog waits.
        JDialog dialog = crearDialogoProgreso("Bloqueando MAC: " + macAddress);
        JProgressBar progress = new JProgressBar(0, 100);
        progress.setStringPainted(true);
        JTextArea log = new JTextArea();
        log.setEditable(false);
        JScrollPane scroll = new JScrollPane(log);
        JButton btnCancelar = new JButton("Cancelar");
        JPanel bottom = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        bottom.add(btnCancelar);

        dialog.add(progress, BorderLayout.NORTH);
        dialog.add(scroll, BorderLayout.CENTER);
        dialog.add(bottom, BorderLayout.SOUTH);
        dialog.pack();
        dialog.setLocationRelativeTo(null);

        SwingWorker<Boolean, String> worker = new SwingWorker<>() {
            @Override
            protected Boolean doInBackground() {
                ApiConnection mk = null;
                try {
                    publish("? Conectando con MikroTik " + host + "... port: " + port);
                    progress.setValue(15);
                    mk = ApiConnection.connect(SocketFactory.getDefault(), host, port, ApiConnection.DEFAULT_CONNECTION_TIMEOUT);
                    mk.setTimeout(COMMAND_TIMEOUT);

                    publish("Autenticando...");
                    mk.login(user, password);
                    progress.setValue(35);
                    publish("?Agregando regla para bloquear MAC...");

                    // Comando para bloquear la MAC
                    String comentario = "\"Bloqueado: " + nombreCliente + "\"";
                    // The client name is wrapped in double quotes so a name with spaces stays one
                    // comment value; the MAC is quoted the same way.
                    String comando = "/ip/firewall/filter/add chain=forward action=drop "
                            + "src-mac-address=\"" + macAddress + "\" comment=" + comentario;

                    // A rule is added on every call; no check is made for an existing rule with
                    // the same MAC.
                    mk.execute(comando);
                    progress.setValue(90);
                    publish(" MAC bloqueada correctamente: " + macAddress);
                    // State 0 is written only after the router accepts the rule. If this update
                    // throws, the rule stays on the router and the worker returns false.
                    new ACTUALIZAR_DATOS().actualizarEstado(idCliente, 0);
                    progress.setValue(100);
                    return true;

                } catch (MikrotikApiException e) {
                    // Router-side rejections arrive as MikrotikApiException; any other failure,
                    // including the database update, falls to the general catch.
                    publish("❌Error API: " + e.getMessage());
                    return false;
                } catch (Exception e) {
                    publish(" Error inesperado: " + e.getMessage());
                    return false;
                } finally {
                    // Closes the session on every exit path, cancellation included, and ignores
                    // any error from close.
                    if (mk != null) try { mk.close(); } catch (Exception e) { }
                }
            }

            @Override
            protected void process(List<String> chunks) {
                // Appends each message and moves the caret to the end, so the scroll pane follows
                // the newest line.
                for (String msg : chunks) {
                    log.append(msg + "\n");
                    log.setCaretPosition(log.getDocument().getLength());
                }
            }

            @Override
            protected void done() {
                // Disposing the dialog releases the caller's blocked setVisible call.
                dialog.dispose();
                // After a cancel, get() would throw; the Cancelar button has already told the user.
                if (isCancelled()) return;
                try {
                    boolean ok = get();
                    if (ok) {
                        mostrarMensaje( " Cliente bloqueado por MAC correctamente.\nVerifica en IP > Firewall > Filter Rules."
                        );
                    } else {
                        mostrarMensaje("\ufe0f No se agregó la regla. Posiblemente ya existía o hubo un error."
                        );
                    }
                } catch (Exception e) {
                    mostrarMensaje("Error al finalizar: " + e.getMessage());
                }
            }
        };

        // cancel(true) interrupts the worker thread, but steps the router has already applied stay
        // in place. The dialog is disposed here because its close button does nothing.
        btnCancelar.addActionListener(e -> {
            if (!worker.isDone()) {
                worker.cancel(true);
                dialog.dispose();
                mostrarMensaje(" Operación cancelada por el usuario.");
            }
        });

        worker.execute();
        // This must come after execute, because this call blocks until the dialog is disposed.
        dialog.setVisible(true);
    }

    // 🔹======================================
    // DESBLOQUEAR POR MAC ADDRESS
    // =======================================
    public void desbloquearMacAddress(String user, String password, String host, String macAddress, int idCliente, int port) {
        // Removes the first forward-chain rule whose source MAC matches and sets the client's
        // state back to 1. If no rule matches, nothing changes and the worker returns false.
        JDialog dialog = crearDialogoProgreso("Desbloqueando MAC: " + macAddress);
        JProgressBar progress = new JProgressBar(0, 100);
        progress.setStringPainted(true);
        JTextArea log = new JTextArea();
        log.setEditable(false);
        JScrollPane scroll = new JScrollPane(log);
        JButton btnCancelar = new JButton("Cancelar");
        JPanel bottom = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        bottom.add(btnCancelar);

        dialog.add(progress, BorderLayout.NORTH);
        dialog.add(scroll, BorderLayout.CENTER);
        dialog.add(bottom, BorderLayout.SOUTH);
        dialog.pack();
        dialog.setLocationRelativeTo(null);

        SwingWorker<Boolean, String> worker = new SwingWorker<>() {
            // Kept as a worker field rather than a local so that finally can close it; it belongs
            // to this single run.
            ApiConnection cn = null;

            @Override
            protected Boolean doInBackground() {
                try {
                    publish(" Conectando con MikroTik " + host + "..."+"puerto: " + port);
                    progress.setValue(10);
                    cn = ApiConnection.connect(SocketFactory.getDefault(), host, port, ApiConnection.DEFAULT_CONNECTION_TIMEOUT);
                    cn.setTimeout(COMMAND_TIMEOUT);

                    publish(" Autenticando...");
                    cn.login(user, password);
                    progress.setValue(35);

                    // Buscar la regla por MAC
                    publish(" Buscando regla con MAC " + macAddress + "...");
                    String comandoBuscar = "/ip/firewall/filter/print where chain=forward "
                            + "and src-mac-address=\"" + macAddress + "\"";
                    List<Map<String, String>> response = cn.execute(comandoBuscar);

                    if (response.isEmpty()) {
                        publish("\u26a0\ufe0f No se encontró una regla con esa MAC.");
                        return false;
                    }

                    // Only the first match is removed; when several rules share this MAC, the
                    // others stay.
                    String id = response.get(0).get(".id");
                    publish("Eliminando regla de bloqueo (.id=" + id + ")");
                    cn.execute("/ip/firewall/filter/remove .id=" + id);

                    progress.setValue(90);
                    publish(" Regla eliminada. Cliente reactivado.");

                    // State 1 is written only after the remove command has succeeded.
                    new ACTUALIZAR_DATOS().actualizarEstado(idCliente, 1);
                    progress.setValue(100);
                    return true;

                } catch (MikrotikApiException e) {
                    publish(" Error API: " + e.getMessage());
                    return false;
                } catch (Exception e) {
                    publish("\ufe0f Error inesperado: " + e.getMessage());
                    return false;
                } finally {
                    if (cn != null) try { cn.close(); } catch (Exception e) { }
                }
            }

            @Override
            protected void process(List<String> chunks) {
                for (String msg : chunks) {
                    log.append(msg + "\n");
                    log.setCaretPosition(log.getDocument().getLength());
                }
            }

            @Override
            protected void done() {
                dialog.dispose();
                // After a cancel, get() would throw; the Cancelar button has already told the user.
                if (isCancelled()) return;
                try {
                    boolean ok = get();
                    if (ok) {
                        mostrarMensaje( " Cliente desbloqueado correctamente por MAC.");
                    } else {
                        mostrarMensaje("\ufe0f No se encontró la regla o no fue posible eliminarla.");
                    }
                } catch (Exception e) {
                    mostrarMensaje("Error finalizando: " + e.getMessage());
                }
            }
        };

        btnCancelar.addActionListener(e -> {
            if (!worker.isDone()) {
                worker.cancel(true);
                dialog.dispose();
                mostrarMensaje(" Operación cancelada por el usuario.");
            }
        });

        worker.execute();
        dialog.setVisible(true);
    }

    // ===============================================
    // AUXILIAR: Crear diálogo de progreso
    // ===============================================
    private JDialog crearDialogoProgreso(String titulo) {
        // A null owner leaves the dialog without a parent frame, and the true flag makes it modal,
        // which is what blocks the caller's setVisible.
        JDialog dialog = new JDialog((Frame) null, titulo, true);
        dialog.setLayout(new BorderLayout());
        dialog.setPreferredSize(new Dimension(480, 260));
        // The window's close button is ignored, so only done() or Cancelar can close the dialog.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        return dialog;
    }
}
