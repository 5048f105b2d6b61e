/*
 * Validates the port typed for a new MikroTik router, then tests the connection in the background
 * and registers the router only if login succeeds. guardarMikrotik reads the five fields, rejects
 * a bad port with a message, and builds a modal dialog with a progress bar and a log. A
 * SwingWorker connects, logs in and calls registrarMikrotik, publishing each step to the log.
 * done() then closes the dialog and reports success or a checklist of likely causes.
 */
package ZallaNor;

import AUXILIARES.Mensajes;

import NUCLEO.INSERTAR_DATOS;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.List;

import javax.net.SocketFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import me.legrange.mikrotik.ApiConnection;
import me.legrange.mikrotik.MikrotikApiException;

public class GuardarMikrotikTask {

    public void guardarMikrotik(JTextField nombreMikrotik,
            JTextField hostMikrotik,
            JTextField usernameMikrotik,
            JTextField passwordMikrotik,
            JTextField puerto) {

        String nombre = nombreMikrotik.getText().trim();
        String ip = hostMikrotik.getText().trim();
        String username = usernameMikrotik.getText().trim();
        String password = passwordMikrotik.getText().trim();
        String txtPort = puerto.getText().trim();

        // Validación del puerto
        if (txtPort.isBlank()) {
            new Mensajes().enviarInformacion("No puede estar el valor del puerto vacio");
            return;
        }

        int port;
        try {
            port = Integer.parseInt(txtPort);
        } catch (NumberFormatException e) {
            new Mensajes().enviarInformacion("El puerto debe ser numerico");
            return;
        }

        if (port < 1 || port > 65535) {
            new Mensajes().enviarInformacion("El puerto debe ser un valor entre 1 y 65535.");
            return;
        }

        // Crear y mostrar el JDialog
        JDialog dialog = new JDialog((JFrame) null, "Conectando a MikroTik...", true);
        dialog.setLayout(new BorderLayout());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setPreferredSize(new Dimension(400, 200));

        JProgressBar progressBar = new JProgressBar(0, 100);
        progressBar.setStringPainted(true);

        JTextArea logArea = new JTextArea();
        logArea.setEditable(false);
        JScrollPane scroll = new JScrollPane(logArea);

        dialog.add(progressBar, BorderLayout.NORTH);
        dialog.add(scroll, BorderLayout.CENTER);
        dialog.pack();
        dialog.setLocationRelativeTo(null);

        // Iniciar tarea en segundo plano
        SwingWorker<Boolean, String> worker = new SwingWorker<>() {
            @Override
            protected Boolean doInBackground() throws Exception {
                // On success the fixed sleeps add 1.8 s in all (400 + 600 + 400 + 400 ms) as the
                // bar steps through 10, 40, 70 and 100. Its values are set through invokeLater
                // because this code runs off the event thread.
                publish("Iniciando conexión con MikroTik " + nombre + "...");
                Thread.sleep(400);
                SwingUtilities.invokeLater(() -> progressBar.setValue(10));

                // Intentar conexión
                try (ApiConnection con = ApiConnection.connect(SocketFactory.getDefault(), ip, port, ApiConnection.DEFAULT_CONNECTION_TIMEOUT)) {
                    publish("✔ Conectando al host " + ip + ":" + port + "...");
                    Thread.sleep(600);
                    SwingUtilities.invokeLater(() -> progressBar.setValue(40));

                    publish("🔐 Verificando credenciales...");
                    con.login(username, password);
                    Thread.sleep(400);
                    SwingUtilities.invokeLater(() -> progressBar.setValue(70));

                    publish("✅ Conexión exitosa, registrando en base de datos...");
                    // Reached only after login succeeds, so an unreachable router or bad
                    // credentials are never stored.
                    registrarMikrotik(nombre, ip, username, password, port);
                    Thread.sleep(400);
                    SwingUtilities.invokeLater(() -> progressBar.setValue(100));

                    return true;
                } catch (MikrotikApiException e) {
                    publish("❌ Error: " + e.getMessage());
                    throw e; // se maneja en done()
                }
            }

            @Override
            protected void process(List<String> chunks) {
                for (String msg : chunks) {
                    logArea.append(msg + "\n");
                }
            }

            @Override
            protected void done() {
                dialog.dispose();
                try {
                    // get() rethrows any failure from doInBackground, wrapped in an exception, so
                    // every error ends in the same checklist message.
                    if (get()) {
                        new Mensajes().enviarInformacion("✅ MikroTik '" + nombre + "' registrado correctamente.");
                    }
                } catch (Exception e) {
                    // Mostrar mensaje amigable al usuario
                    new Mensajes().enviarInformacion(
                            "❌ No se pudo registrar el MikroTik: " + nombre + "\n\n"
                            + "Verifica lo siguiente:\n\n"
                            + "a) Puerto 8728 habilitado en IP > Services > API.\n"
                            + "b) Credenciales correctas.\n"
                            + "c) El campo Host debe contener una IP válida (" + ip + ").\n"
                            + "d) Si tu equipo usa IP estática, cambia temporalmente a DHCP."
                    );
                }
            }
        };

        // The worker must start before setVisible(true), because showing a modal dialog blocks
        // this call until done() disposes it.
        worker.execute();
        dialog.setVisible(true);
    }

    private void registrarMikrotik(String nombre, String ip, String username, String password, int port) {
        INSERTAR_DATOS insertar = new INSERTAR_DATOS();
        insertar.registrarMikrotik(nombre, ip, username, password, port);
    }
}
