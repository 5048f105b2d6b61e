/*
 * Exercises four helpers of the program through their effects on Swing components: the image
 * loader's label and path field, the calendar dialog's chosen date, the random avatar's icon, and
 * the payment calculator's printed summary. Every test runs under the CatalogosTest.EnEdt
 * extension and first calls Dialogos.instalar then Dialogos.limpiar. The calculator is checked
 * only through its standard output, which is swapped for an in-memory stream and restored
 * afterwards.
 */
package iwisp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import AUXILIARES.AvatarRandom;
import AUXILIARES.jalarCalendario;
import NUCLEO.cargarImagen;
import NUCLEO.controladorCalculadora;

import com.toedter.calendar.JDateChooser;

import java.awt.AWTEvent;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.GregorianCalendar;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/** The image and date pickers, the random avatar and the payment calculator. */
@ExtendWith(CatalogosTest.EnEdt.class)
class SelectoresTest {

    @BeforeEach
    void antes() {
        Dialogos.instalar();
        Dialogos.limpiar();
    }

    @Test
    void imagenElegidaYMostrada(@TempDir Path dir) throws Exception {
        File png = dir.resolve("foto.png").toFile();
        // The image is 40×20, not square, so the 250×250 icon asserted below shows the loader
        // fills a fixed box rather than keeping the aspect ratio.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", png);
        JLabel etiqueta = new JLabel();
        JTextField ruta = new JTextField();
        Dialogos.responder(png);
        new cargarImagen().cargarImagen(etiqueta, ruta);
        assertEquals(png.getAbsolutePath(), ruta.getText());
        assertEquals(250, etiqueta.getIcon().getIconWidth());
        assertEquals(250, etiqueta.getIcon().getIconHeight());

        JLabel otra = new JLabel("x");
        new cargarImagen().mostrarImagenEscalada(png.getAbsolutePath(), otra);
        assertEquals(250, otra.getIcon().getIconWidth());
        // The null text shows that a successful load replaces the label's earlier text "x", not
        // just adds an icon next to it.
        assertNull(otra.getText());
        // A file with a .png name but text content reaches the unreadable-image branch, which is
        // expected to clear the icon left by the previous call and show a message instead.
        File texto = Files.writeString(dir.resolve("nota.png"), "no es imagen").toFile();
        new cargarImagen().mostrarImagenEscalada(texto.getAbsolutePath(), otra);
        assertEquals("Error al leer imagen", otra.getText());
        assertNull(otra.getIcon());
        // A path that does not exist and an empty path are expected to give different messages, so
        // the empty string is told apart from a missing file.
        new cargarImagen().mostrarImagenEscalada(dir.resolve("no.png").toString(), otra);
        assertEquals("Imagen no encontrada", otra.getText());
        new cargarImagen().mostrarImagenEscalada("", otra);
        assertEquals("Sin imagen", otra.getText());
    }

    @Test
    void calendarioYAvatar() {
        // The user picks 14/02/2025 in the date chooser of the dialog, then OK.
        AWTEventListener elegir = e -> {
            // WINDOW_OPENED is used so the chooser already exists inside the dialog when its date
            // is set; the null check skips any dialog that has no JDateChooser.
            if (e.getID() == WindowEvent.WINDOW_OPENED && e.getSource() instanceof Dialog d) {
                JDateChooser selector = Dialogos.buscar(d, JDateChooser.class);
                // GregorianCalendar counts months from 0, so month 1 is February, which yields the
                // expected "2025-02-14".
                if (selector != null) selector.setDate(new GregorianCalendar(2025, 1, 14).getTime());
            }
        };
        jalarCalendario calendario = new jalarCalendario();
        // Without the listener no date is set, so this first call is expected to show the no-date
        // message and leave getFecha null.
        calendario.reporteMensual();
        Dialogos.esperarTexto("No seleccionaste ninguna fecha.", 2000);
        assertNull(calendario.getFecha());
        // The listener is added only around the second call and removed in finally, so it cannot
        // touch dialogs opened later, even if reporteMensual throws.
        Toolkit.getDefaultToolkit().addAWTEventListener(elegir, AWTEvent.WINDOW_EVENT_MASK);
        try {
            calendario.reporteMensual();
        } finally {
            Toolkit.getDefaultToolkit().removeAWTEventListener(elegir);
        }
        assertEquals("2025-02-14", calendario.getFecha());

        JLabel avatar = new JLabel("Perfil");
        // The icon is expected to take the label's set size, 64×48, and the text "Perfil" is
        // expected to be cleared.
        avatar.setSize(64, 48);
        new AvatarRandom().cargarImagenAleatoria(avatar);
        assertEquals("", avatar.getText());
        assertEquals(64, avatar.getIcon().getIconWidth());
        assertEquals(48, avatar.getIcon().getIconHeight());
    }

    @Test
    void calculadoraDePago() {
        // System.out is saved and replaced with an autoflushing in-memory stream so the
        // calculator's printed summary can be searched; finally restores it even if a call throws.
        PrintStream salida = System.out;
        ByteArrayOutputStream texto = new ByteArrayOutputStream();
        System.setOut(new PrintStream(texto, true));
        try {
            JTextField pago = new JTextField("1000");
            // Two months from 15/12/2024 with cut-off day 31: February has 28 days.
            new controladorCalculadora().controlador(new JComboBox<>(new String[] {"2"}), new JTextField("31"), new JTextField("300"),
                    new JTextField("50"), new JTextField("100"), new JTextField("20"), LocalDate.of(2024, 12, 15), pago);
            pago.setText("200");
            // One month from 31/01/2025 with cut-off day 10 should land on 10 February, and the
            // 200 paid here falls short of the total.
            new controladorCalculadora().controlador(new JComboBox<>(new String[] {"1"}), new JTextField("10"), new JTextField("300"),
                    new JTextField("50"), new JTextField("0"), new JTextField("0"), LocalDate.of(2025, 1, 31), pago);
        } finally {
            System.setOut(salida);
        }
        String s = texto.toString();
        // The expected change of 220 is the 1000 paid minus the 780 total.
        assertTrue(s.contains("Nueva Fecha de Pago: 2025-02-28 00:00:00") && s.contains("TOTAL A PAGAR:       $780.0")
                && s.contains("CAMBIO:              $220.0"), s);
        // For the second call the summary is expected to show 150 still owed instead of change.
        assertTrue(s.contains("Nueva Fecha de Pago: 2025-02-10 00:00:00") && s.contains("PENDIENTE (Faltan $150.0)"), s);
    }
}
