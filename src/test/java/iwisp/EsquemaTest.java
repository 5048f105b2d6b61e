/*
 * Checks that every SQL statement found in the program's Java sources is accepted by the
 * configured MySQL database, and that a failed connection opens the emergency window, whose test
 * button reports both failure and success. sentencias walks the directory named by the "fuentes"
 * system property and pulls out text blocks and chains of joined string literals. agregar keeps
 * only those that begin with SELECT, INSERT, UPDATE or DELETE, and the first test asks the server
 * to prepare each one. The second test changes Conexion's port field through Apoyo and restores it
 * in a finally block, and relies on Dialogos to answer every dialog it raises.
 */
package iwisp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import NUCLEO.ConfigManager;
import NUCLEO.Conexion;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import syveRo.emergenciaError;

/** The shipped schema and the connection settings. */
class EsquemaTest {

    /**
     * Matches one text block, lazily and across lines thanks to DOTALL, so two blocks in a file
     * give two matches instead of one spanning both; group 1 is the content between the triple
     * quotes.
     */
    private static final Pattern BLOQUE = Pattern.compile("\"\"\"(.*?)\"\"\"", Pattern.DOTALL);
    /**
     * Matches one single-line string literal; group 1 is its body with escapes kept as written, so
     * the literal "a\"b" gives a\"b.
     */
    private static final Pattern CADENA = Pattern.compile("\"((?:[^\"\\\\\\n]|\\\\.)*)\"");
    /**
     * Matches a literal followed by any number of "+ literal" joins, each of which may be preceded
     * by a // comment that runs to the end of its line, so a statement split over several lines is
     * taken as a single match.
     */
    private static final Pattern CADENA_ENCADENADA = Pattern.compile(
            "\"(?:[^\"\\\\\\n]|\\\\.)*\"(?:\\s*\\+\\s*(?://[^\\n]*\\s*)?\"(?:[^\"\\\\\\n]|\\\\.)*\")*");
    /**
     * The \b stops a word such as SELECTED from counting as SELECT, and the optional "(" admits a
     * statement that opens with a parenthesised query.
     */
    private static final Pattern SENTENCIA = Pattern.compile("^\\(?\\s*(SELECT|INSERT|UPDATE|DELETE)\\b", Pattern.CASE_INSENSITIVE);

    @BeforeEach
    void antes() {
        Dialogos.instalar();
        // Clears texts and answers left over from an earlier test so that vio and esperarTexto see
        // only this test's dialogs.
        Dialogos.limpiar();
    }

    /**
     * Every SELECT, INSERT, UPDATE and DELETE written in the program is prepared by the server,
     * which checks each table and column. The licence server's table is not in this database.
     */
    @Test
    void cadaSentenciaDelProgramaExisteEnElEsquema() throws Exception {
        // useServerPrepStmts=true makes Connector/J send each statement to the server at prepare
        // time, so an unknown table or column fails at prepareStatement without anything being
        // executed.
        String url = "jdbc:mysql://" + ConfigManager.getProperty("db.host") + ":" + ConfigManager.getProperty("db.port")
                + "/" + ConfigManager.getProperty("db.database") + "?useSSL=false&allowPublicKeyRetrieval=true&useServerPrepStmts=true";
        List<String> fallos = new ArrayList<>();
        int probadas = 0;
        try (Connection cn = DriverManager.getConnection(url, ConfigManager.getProperty("db.user"), ConfigManager.getProperty("db.password"))) {
            for (String[] s : sentencias()) {
                if (s[1].contains("claves_activacion")) continue;
                probadas++;
                try {
                    // The statement is only prepared and then closed, never run, so no data
                    // changes; a failure records the file name and the server's message.
                    cn.prepareStatement(s[1]).close();
                } catch (SQLException e) {
                    fallos.add(s[0] + ": " + e.getMessage());
                }
            }
        }
        // Guards against extraction that silently finds nothing, which would leave fallos empty
        // and let the next assertion pass.
        assertTrue(probadas > 150, "few statements found: " + probadas);
        assertEquals(List.of(), fallos);
    }

    private static List<String[]> sentencias() throws IOException {
        List<String[]> lista = new ArrayList<>();
        // The "fuentes" property must name a directory; every .java file beneath it is read in
        // full.
        try (Stream<Path> rutas = Files.walk(Paths.get(System.getProperty("fuentes")))) {
            for (Path p : (Iterable<Path>) rutas.filter(x -> x.toString().endsWith(".java"))::iterator) {
                String src = Files.readString(p);
                Matcher b = BLOQUE.matcher(src);
                while (b.find()) agregar(lista, p, b.group(1).replace("\\\"", "\""));
                // Text blocks are replaced by "" before literals are searched, so quotes inside a
                // block cannot be taken as literal boundaries; the empty literal left behind adds
                // no text.
                Matcher m = CADENA_ENCADENADA.matcher(BLOQUE.matcher(src).replaceAll("\"\""));
                while (m.find()) {
                    StringBuilder sb = new StringBuilder();
                    Matcher c = CADENA.matcher(m.group());
                    while (c.find()) sb.append(c.group(1));
                    // The pieces of a chain are joined, then \n becomes a newline, \t a space and
                    // \" a quote; any other escape stays as written.
                    agregar(lista, p, sb.toString().replace("\\n", "\n").replace("\\t", " ").replace("\\\"", "\""));
                }
            }
        }
        return lista;
    }

    private static void agregar(List<String[]> lista, Path p, String sql) {
        // Both the SQL and its label are stripped, and only the file's name, not its path, labels
        // a failure.
        if (SENTENCIA.matcher(sql.strip()).find()) lista.add(new String[] {p.getFileName().toString(), sql.strip()});
    }

    @Test
    void conexionConLosAjustesYVentanaDeEmergencia() throws Exception {
        Connection cn = Conexion.getConnection();
        assertTrue(cn.isValid(2));
        assertEquals(ConfigManager.getProperty("db.database"), cn.getCatalog());

        // A wrong port: no connection, and the emergency window opens with the error.
        String puerto = Apoyo.campo(Conexion.class, "port");
        // The open connection is closed first, so the next getConnection has to connect again,
        // this time on the changed port.
        Conexion.closeConnection();
        Apoyo.fijar(Conexion.class, "port", "1");
        try {
            assertNull(Conexion.getConnection());
        } finally {
            // Restored in finally so that a failed assertion cannot leave later tests connecting
            // to port 1.
            Apoyo.fijar(Conexion.class, "port", puerto);
        }
        emergenciaError ventana = Apoyo.ventana(emergenciaError.class);
        assertNotNull(ventana);
        // Polls every 50 ms for up to a second rather than asserting at once.
        assertTrue(Dialogos.esperar(() -> Apoyo.boton(ventana, "Probar") != null, 1000));

        // Its test button reports the failure for wrong values and success for the right ones.
        JTextField puertoCampo = Apoyo.campo(ventana, "port");
        puertoCampo.setText("1");
        // The click runs on the event thread; its result is shown in a dialog that Dialogos
        // records, so the text is waited for for up to 5 seconds instead of being checked as soon
        // as the click returns.
        Dialogos.enEdt(() -> Apoyo.boton(ventana, "Probar conexión").doClick());
        Dialogos.esperarTexto("Error al conectar", 5000);
        puertoCampo.setText(puerto);
        Dialogos.enEdt(() -> Apoyo.boton(ventana, "Probar conexión").doClick());
        Dialogos.esperarTexto("Conexión exitosa", 5000);
        ventana.dispose();
        // With the port restored, a fresh connection must be valid again.
        assertTrue(Conexion.getConnection().isValid(2));
    }
}
