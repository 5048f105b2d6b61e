package iwisp;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Test helper: answers and closes every dialog as it opens, so modal dialogs never block a test,
 * and keeps the text each one showed. An answer queued with responder() is used by the next
 * dialog: an Integer is the option chosen (YES/OK is 0), a String the text typed into an input
 * dialog, a String[] the texts typed into the dialog's fields in order (then the first option),
 * a File the file picked in a file chooser. With no answer queued, a question gets
 * YES/OK and a file chooser is cancelled.
 */
public final class Dialogos {

    /**
     * One entry per answered dialog: its title, then each text it showed. The event thread adds
     * entries while test threads read them.
     */
    private static final List<String> textos = Collections.synchronizedList(new ArrayList<>());
    /**
     * Answers are used in first-in, first-out order, one per dialog in the order the dialogs open.
     */
    private static final Deque<Object> respuestas = new ConcurrentLinkedDeque<>();
    /** The dialogs closed since limpiar(), held so that a test can still read them once disposed. */
    static final List<Dialog> cerrados = Collections.synchronizedList(new ArrayList<>());

    static {
        // This sees window events from the whole application; only a Dialog opening is acted on.
        Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
            if (e.getID() == WindowEvent.WINDOW_OPENED && e.getSource() instanceof Dialog d) {
                // Closing is posted instead of done in the listener, so it runs after the open
                // event has been dispatched.
                SwingUtilities.invokeLater(() -> cerrar(d));
            }
        }, AWTEvent.WINDOW_EVENT_MASK);
        // A hidden but displayable window keeps AWT from shutting the event thread down between
        // dialogs, which would leave a dialog's dispose() called from a test thread waiting forever.
        // (An anonymous class, not a lambda: a lambda body belongs to this class, which the event
        // thread could not use before this initializer ends.)
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                new JWindow().pack();
            }
        });
    }

    private Dialogos() {
    }

    public static void instalar() {
        // Loading the class installs the listener.
    }

    /**
     * Queue one answer per expected dialog, in the order the dialogs will open.
     */
    public static void responder(Object... r) {
        for (Object o : r) respuestas.add(o);
    }

    /**
     * Unused answers are dropped too, so answers left over from one test never reach the next
     * test's dialogs.
     */
    public static void limpiar() {
        textos.clear();
        respuestas.clear();
        cerrados.clear();
    }

    public static String todo() {
        synchronized (textos) {
            return String.join("\n---\n", textos);
        }
    }

    public static boolean vio(String fragmento) {
        return todo().contains(fragmento);
    }

    /** Waits up to ms for the condition; false when it never held. */
    public static boolean esperar(BooleanSupplier condicion, long ms) {
        // The deadline is wall-clock time, and the condition is polled every 50 ms.
        long fin = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < fin) {
            if (condicion.getAsBoolean()) return true;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as if the condition never held.
                return false;
            }
        }
        // One last check after the deadline, so a condition that turned true during the final
        // sleep still counts. With ms <= 0 this is the only check.
        return condicion.getAsBoolean();
    }

    public static void esperarTexto(String fragmento, long ms) {
        if (!esperar(() -> vio(fragmento), ms)) {
            throw new AssertionError("No dialog showed \"" + fragmento + "\"; shown:\n" + todo());
        }
    }

    /** Runs r on the event thread and waits for it. */
    public static void enEdt(Runnable r) {
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (Exception e) {
            // invokeAndWait wraps what r threw. Its cause is rethrown instead, so the failure
            // shows the real error.
            throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
        }
    }

    private static void cerrar(Dialog d) {
        // Skips a dialog that its caller or an earlier pass has already disposed, so it is never
        // recorded twice.
        if (!d.isDisplayable()) return;
        // A modal dialog opened from a test thread is answered once that thread waits in its loop:
        // hidden before, nothing would end that wait.
        if (sinBucle(d)) {
            // Retried on later event-thread turns until the modal loop exists.
            SwingUtilities.invokeLater(() -> cerrar(d));
            return;
        }
        // Recorded before answering, because answering may dispose the dialog.
        cerrados.add(d);
        // A null title is recorded as "null".
        StringBuilder sb = new StringBuilder(String.valueOf(d.getTitle())).append('\n');
        leer(d, sb);
        textos.add(sb.toString());
        // Every dialog uses up one answer, whatever its type. An answer of the wrong type is lost,
        // and the default applies.
        Object r = respuestas.poll();
        JOptionPane pane = buscar(d, JOptionPane.class);
        JFileChooser chooser = buscar(d, JFileChooser.class);
        // When a dialog holds both, the file chooser is answered.
        if (chooser != null) {
            if (r instanceof File f) {
                chooser.setSelectedFile(f);
                chooser.approveSelection();
            } else {
                chooser.cancelSelection();
            }
        } else if (pane != null) {
            if (pane.getWantsInput()) {
                // Without a String answer, the pane's initial selection value is submitted.
                pane.setInputValue(r instanceof String s ? s : pane.getInitialSelectionValue());
                pane.setValue(JOptionPane.OK_OPTION);
            } else {
                if (r instanceof String[] campos) {
                    List<JTextComponent> lista = new ArrayList<>();
                    juntar(pane, lista);
                    // Fields are filled in depth-first component order. Extra strings beyond the
                    // editable fields throw IndexOutOfBoundsException; fields left over keep their
                    // text.
                    for (int i = 0; i < campos.length; i++) lista.get(i).setText(campos[i]);
                }
                // A String[] answer carries no option, so option 0 is chosen.
                int opcion = r instanceof Integer i ? i : 0;
                Object[] opciones = pane.getOptions();
                // With custom options, the value must be the option object itself. Without
                // options, or with an index out of range, the Integer index is set (e.g. 5 with 3
                // options).
                pane.setValue(opciones != null && opcion >= 0 && opcion < opciones.length ? opciones[opcion] : opcion);
            }
        }
        // An answered JOptionPane or JFileChooser has hidden its dialog, which its caller disposes: a second
        // dispose here could drop the caller's own (posted from a test thread) and leave that thread waiting.
        if (d.isVisible()) d.dispose();
    }

    /** True while d is modal and shown but its caller has not yet entered its modal loop. */
    private static boolean sinBucle(Dialog d) {
        try {
            // This reads a private field of java.awt.Dialog. On a modular JDK, setAccessible
            // throws an unchecked InaccessibleObjectException unless java.awt is opened to this
            // code.
            Field bucle = Dialog.class.getDeclaredField("secondaryLoop");
            bucle.setAccessible(true);
            // The field stays null until show() has created the loop that the caller waits in.
            return d.isModal() && d.isVisible() && bucle.get(d) == null;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Collects editable text components depth-first, which is the order String[] answers fill
     * them.
     */
    private static void juntar(Component c, List<JTextComponent> lista) {
        if (c instanceof JTextComponent t && t.isEditable()) lista.add(t);
        if (c instanceof Container k) {
            for (Component h : k.getComponents()) juntar(h, lista);
        }
    }

    /** Runs r and returns the status it passed to System.exit, or null when it did not exit. */
    @SuppressWarnings("removal")
    public static Integer salida(Runnable r) {
        // On JDKs that forbid installing a SecurityManager, setSecurityManager throws
        // UnsupportedOperationException unless java.security.manager=allow.
        SecurityManager previo = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission p) {
            }

            @Override
            public void checkExit(int estado) {
                // The status travels in the message and is parsed back below.
                throw new SecurityException(String.valueOf(estado));
            }
        });
        try {
            r.run();
            return null;
        } catch (SecurityException e) {
            // Any SecurityException from r is read as an exit, so its message must be the status
            // digits.
            return Integer.valueOf(e.getMessage());
        } finally {
            // Restored even when r throws something else.
            System.setSecurityManager(previo);
        }
    }

    private static void leer(Component c, StringBuilder sb) {
        // A Component message is not appended here; the recursion below reads its texts.
        if (c instanceof JOptionPane p && !(p.getMessage() instanceof Component)) {
            sb.append(p.getMessage()).append('\n');
        }
        if (c instanceof JLabel l && l.getText() != null) sb.append(l.getText()).append('\n');
        // A combo box's editor field is skipped because its items are listed below.
        if (c instanceof JTextComponent t && !(c.getParent() instanceof JComboBox)) sb.append(t.getText()).append('\n');
        if (c instanceof AbstractButton b && b.getText() != null) sb.append('[').append(b.getText()).append("]\n");
        if (c instanceof JComboBox<?> combo) {
            // Each item ends with '|', e.g. "A|B|".
            for (int i = 0; i < combo.getItemCount(); i++) sb.append(combo.getItemAt(i)).append('|');
            sb.append('\n');
        }
        if (c instanceof Container k) {
            for (Component h : k.getComponents()) leer(h, sb);
        }
    }

    @SuppressWarnings("unchecked")
    static <T> T buscar(Component c, Class<T> tipo) {
        // Depth-first search that includes c itself; returns the first match, or null when there
        // is none.
        if (tipo.isInstance(c)) return (T) c;
        if (c instanceof Container k) {
            for (Component h : k.getComponents()) {
                T t = buscar(h, tipo);
                if (t != null) return t;
            }
        }
        return null;
    }
}
