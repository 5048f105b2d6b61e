/*
 * Backs up and restores the MySQL database by running the mysqldump and mysql command-line clients
 * from the mysql.bin directory. Host, port, database and credentials come from ConfigManager. Each
 * public method asks for confirmation and a file, then runs the work in a SwingWorker while a
 * modal progress dialog blocks the caller. The worker publishes percentages computed from line
 * counts and disposes the dialog in done(). Backup dumps to a temporary file, then copies it to
 * the chosen file behind a DROP DATABASE header; restore streams the chosen file line by line into
 * mysql's standard input.
 */
package NUCLEO;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

public class BackupUtil {

    /**
     * Shows a yes/no prompt, then a save dialog preset to backup_ plus today's ISO date plus .sql.
     * Declining either dialog returns without doing anything.
     */
    public static void hacerBackupMySQL() {
        int opcion = JOptionPane.showConfirmDialog(null, "¿Deseas hacer una copia de seguridad de la base de datos?", "Respaldo de Base de Datos", JOptionPane.YES_NO_OPTION);
        if (opcion == JOptionPane.YES_OPTION) {
            JFileChooser fileChooser = new JFileChooser();
            fileChooser.setDialogTitle("Guardar respaldo como");
            fileChooser.setSelectedFile(new File("backup_" + LocalDate.now() + ".sql"));

            if (fileChooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
                File archivo = fileChooser.getSelectedFile();

                // The modal dialog has no owner, and DO_NOTHING_ON_CLOSE stops the user from
                // closing it, so only done() disposes it.
                JDialog dialogo = new JDialog((JFrame) null, "Realizando respaldo...", true);
                JProgressBar barra = new JProgressBar(0, 100);
                barra.setStringPainted(true);
                dialogo.add(barra);
                dialogo.setSize(300, 80);
                dialogo.setLocationRelativeTo(null);
                dialogo.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

                // Runs the dump off the Event Dispatch Thread. Values passed to publish here reach
                // process() on the EDT.
                SwingWorker<Void, Integer> worker = new SwingWorker<>() {
                    @Override
                    protected Void doInBackground() {
                        try {
                            String host = ConfigManager.getProperty("db.host");
                            String port = ConfigManager.getProperty("db.port");
                            String database = ConfigManager.getProperty("db.database");
                            String user = ConfigManager.getProperty("db.user");
                            String password = ConfigManager.getProperty("db.password");

                            // Falls back to C:\mysql\bin when mysql.bin is not configured, and
                            // joins that directory with the executable name.
                            String mysqldumpPath = new File(ConfigManager.getProperty("mysql.bin", "C:\\mysql\\bin"), "mysqldump").getPath();
                            File archivoTemporal = File.createTempFile("dump_temp", ".sql");

                            // --databases makes mysqldump emit CREATE DATABASE and USE statements,
                            // so the dump selects its own database when it is replayed.
                            List<String> comando;
                            // A blank password selects --skip-password so the client does not
                            // prompt. Otherwise the password is attached directly to -p, because a
                            // separate argument after -p would make the client prompt and read the
                            // value as a database name.
                            if (password.isBlank()) {
                                comando = List.of(
                                    mysqldumpPath,
                                    "-h" + host,
                                    "-P" + port,
                                    "-u" + user,
                                    "--skip-password",
                                    "--databases",
                                    database
                                );
                            } else {
                                comando = List.of(
                                    mysqldumpPath,
                                    "-h" + host,
                                    "-P" + port,
                                    "-u" + user,
                                    "-p" + password,
                                    "--databases",
                                    database
                                );
                            }

                            ProcessBuilder pb = new ProcessBuilder(comando);
                            // Standard output goes straight to the temporary file, and
                            // redirectErrorStream merges stderr into that same file. This is why
                            // the copy loop below filters out warning lines.
                            pb.redirectOutput(archivoTemporal);
                            pb.redirectErrorStream(true);
                            Process proceso = pb.start();

                            try (BufferedReader reader = new BufferedReader(new InputStreamReader(proceso.getInputStream()))) {
                                String linea;
                                while ((linea = reader.readLine()) != null) {
                                    System.out.println("mysqldump: " + linea);
                                }
                            }

                            // A nonzero exit code aborts here, before the destination file is
                            // opened, so the chosen file is not written.
                            int resultado = proceso.waitFor();
                            if (resultado != 0) {
                                throw new IOException("Error al ejecutar mysqldump. Código: " + resultado);
                            }

                            // Counts the dump's lines first so each copied line can become a
                            // percentage. An empty dump never reaches the division, because the
                            // copy loop does not run.
                            long totalLineas;
                            try (Stream<String> lineas = Files.lines(archivoTemporal.toPath())) {
                                totalLineas = lineas.count();
                            }
                            // PrintWriter(File) creates the chosen file or truncates an existing
                            // one.
                            try (PrintWriter writerFinal = new PrintWriter(archivo);
                                 BufferedReader readerTemp = new BufferedReader(new FileReader(archivoTemporal))) {

                                // The header drops the database before the dump's own CREATE
                                // DATABASE, so a restore replaces everything instead of merging
                                // into existing tables.
                                writerFinal.println("-- Generado por DOBLENET SYS");
                                writerFinal.println("DROP DATABASE IF EXISTS " + database + ";");
                                String linea;
                                long lineaActual = 0;

                                while ((linea = readerTemp.readLine()) != null) {
                                    // Lines holding mysqldump warnings, which came from the merged
                                    // stderr, are not copied. The counter still advances for them,
                                    // so progress reaches 100.
                                    if (!linea.contains("mysqldump: [Warning]")) {
                                        writerFinal.println(linea);
                                    }
                                    lineaActual++;
                                    int progreso = (int)((lineaActual * 100) / totalLineas);
                                    publish(progreso);
                                }
                            }

                            archivoTemporal.delete();
                            // This message runs on the worker thread and blocks doInBackground
                            // until dismissed. done() runs only after the method returns, so the
                            // progress dialog stays open until the user closes this message.
                            JOptionPane.showMessageDialog(null, "✅ Respaldo exitoso guardado en:\n" + archivo.getAbsolutePath());

                        } catch (Exception e) {
                            // Every failure ends here, including a nonzero exit code turned into
                            // an IOException. The worker always returns null, so done() only
                            // closes the dialog.
                            JOptionPane.showMessageDialog(null, "❌ Error en el respaldo:\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                        }
                        return null;
                    }

                    @Override
                    protected void process(List<Integer> chunks) {
                        // Published values can arrive in batches, and only the most recent one
                        // matters for the bar.
                        barra.setValue(chunks.get(chunks.size() - 1));
                    }

                    @Override
                    protected void done() {
                        dialogo.dispose();
                    }
                };

                // execute() must come before setVisible(true), because the modal dialog blocks
                // this thread until done() disposes it.
                worker.execute();
                dialogo.setVisible(true);
            }
        }
    }

    /**
     * Same flow as the backup, but with an open dialog. No file filter is set, so any file can be
     * picked.
     */
    public static void restaurarBackupMySQL() {
        int opcion = JOptionPane.showConfirmDialog(null,
                "¿Deseas restaurar una copia de seguridad?\n⚠️ Esto reemplazará todos los datos actuales.",
                "Restaurar Base de Datos", JOptionPane.YES_NO_OPTION);

        if (opcion == JOptionPane.YES_OPTION) {
            JFileChooser fileChooser = new JFileChooser();
            fileChooser.setDialogTitle("Selecciona archivo de respaldo (.sql)");
            if (fileChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
                File archivoSQL = fileChooser.getSelectedFile();

                JDialog dialogo = new JDialog((JFrame) null, "Restaurando respaldo...", true);
                JProgressBar barra = new JProgressBar(0, 100);
                barra.setStringPainted(true);
                dialogo.add(barra);
                dialogo.setSize(300, 80);
                dialogo.setLocationRelativeTo(null);
                dialogo.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

                SwingWorker<Void, Integer> worker = new SwingWorker<>() {
                    @Override
                    protected Void doInBackground() {
                        try {
                            String host = ConfigManager.getProperty("db.host");
                            String port = ConfigManager.getProperty("db.port");
                            String user = ConfigManager.getProperty("db.user");
                            String password = ConfigManager.getProperty("db.password");

                            // Uses the mysql client from the same mysql.bin directory, with the
                            // same default, as the backup.
                            String mysqlPath = new File(ConfigManager.getProperty("mysql.bin", "C:\\mysql\\bin"), "mysql").getPath();

                            // Lines are counted up front for the percentage. An empty file sends
                            // nothing and publishes no progress.
                            long totalLineas;
                            try (Stream<String> lineas = Files.lines(archivoSQL.toPath())) {
                                totalLineas = lineas.count();
                            }

                            // The command names no database, so the file's statements must select
                            // one themselves. Dumps made by hacerBackupMySQL do this through
                            // --databases.
                            List<String> comando = password.isBlank()
                                    ? List.of(mysqlPath, "-h" + host, "-P" + port, "-u" + user, "--skip-password")
                                    : List.of(mysqlPath, "-h" + host, "-P" + port, "-u" + user, "-p" + password);

                            ProcessBuilder pb = new ProcessBuilder(comando);
                            pb.redirectErrorStream(true);
                            Process proceso = pb.start();

                            // Feeds the file to mysql's standard input one line at a time. Closing
                            // the writer at the end of this block signals end of input, which lets
                            // mysql finish so waitFor can return.
                            try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(proceso.getOutputStream()));
                                 BufferedReader reader = new BufferedReader(new FileReader(archivoSQL))) {

                                String linea;
                                long lineaActual = 0;
                                while ((linea = reader.readLine()) != null) {
                                    writer.write(linea);
                                    writer.newLine();
                                    lineaActual++;
                                    int progreso = (int) ((lineaActual * 100) / totalLineas);
                                    publish(progreso);
                                }
                                writer.flush();
                            }

                            // A nonzero exit, for example after a SQL error in the file, becomes
                            // an IOException that the catch below shows.
                            int resultado = proceso.waitFor();
                            if (resultado != 0) {
                                throw new IOException("Error al restaurar la base de datos. Código: " + resultado);
                            }

                            JOptionPane.showMessageDialog(null, "✅ Restauración completada exitosamente.");
                        } catch (Exception e) {
                            JOptionPane.showMessageDialog(null, "❌ Error ejecutando restauración:\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                        }
                        return null;
                    }

                    @Override
                    protected void process(List<Integer> chunks) {
                        barra.setValue(chunks.get(chunks.size() - 1));
                    }

                    @Override
                    protected void done() {
                        dialogo.dispose();
                    }
                };

                worker.execute();
                dialogo.setVisible(true);
            }
        }
    }
}
