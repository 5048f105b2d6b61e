package iwisp;

import NUCLEO.Conexion;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.AbstractButton;

/**
 * Test helper: SQL on the test database through the program's own connection, private fields
 * of the screens, and windows and buttons found by their text.
 */
public final class Apoyo {

    private Apoyo() {
    }

    /** Runs an INSERT/UPDATE/DELETE and returns the generated key, or the row count. */
    public static long sql(String sql, Object... valores) {
        // RETURN_GENERATED_KEYS lets the same helper return a new row's id for INSERTs.
        try (PreparedStatement ps = Conexion.getConnection().prepareStatement(sql, PreparedStatement.RETURN_GENERATED_KEYS)) {
            // JDBC parameters are numbered from 1, so value i goes to position i + 1.
            for (int i = 0; i < valores.length; i++) ps.setObject(i + 1, valores[i]);
            int filas = ps.executeUpdate();
            try (ResultSet rs = ps.getGeneratedKeys()) {
                // Returns the generated key when there is one, otherwise the affected row count.
                // An UPDATE or DELETE therefore returns how many rows it changed.
                return rs.next() ? rs.getLong(1) : filas;
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /** The first column of the first row, or null. */
    public static Object valor(String sql, Object... valores) {
        Connection cn = Conexion.getConnection();
        // Only the statement and result set are closed. The connection from Conexion stays open.
        try (PreparedStatement ps = cn.prepareStatement(sql)) {
            for (int i = 0; i < valores.length; i++) ps.setObject(i + 1, valores[i]);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getObject(1) : null;
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public static long cuenta(String sql, Object... valores) {
        // The query must return a numeric first column. No row at all gives null here and a
        // NullPointerException.
        return ((Number) valor(sql, valores)).longValue();
    }

    @SuppressWarnings("unchecked")
    public static <T> T campo(Object objeto, String nombre) {
        try {
            // Passing a Class reads a static field, so the target object is null.
            Class<?> c = objeto instanceof Class<?> k ? k : objeto.getClass();
            Field f = null;
            // Looks in superclasses too, stopping at the first class that declares the name.
            for (; f == null && c != null; c = c.getSuperclass()) {
                try {
                    f = c.getDeclaredField(nombre);
                } catch (NoSuchFieldException e) {
                    // look in the superclass
                }
            }
            // If no class declares the field, f is still null and this throws
            // NullPointerException.
            f.setAccessible(true);
            return (T) f.get(objeto instanceof Class<?> ? null : objeto);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public static void fijar(Object objeto, String nombre, Object valor) {
        try {
            Class<?> c = objeto instanceof Class<?> k ? k : objeto.getClass();
            // Unlike campo, this looks only in the class itself, not in superclasses.
            Field f = c.getDeclaredField(nombre);
            f.setAccessible(true);
            f.set(objeto instanceof Class<?> ? null : objeto, valor);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** A showing window of that class, or null. */
    public static <T extends Window> T ventana(Class<T> tipo) {
        for (Window w : Window.getWindows()) {
            // Hidden windows are skipped, and the first match in Window.getWindows order wins.
            if (tipo.isInstance(w) && w.isShowing()) return tipo.cast(w);
        }
        return null;
    }

    /** The first button under c whose text contains the given text. */
    public static AbstractButton boton(Component c, String texto) {
        // Depth-first: a component is checked before its children, so the outermost match is
        // returned.
        if (c instanceof AbstractButton b && b.getText() != null && b.getText().contains(texto)) return b;
        if (c instanceof Container k) {
            for (Component h : k.getComponents()) {
                AbstractButton b = boton(h, texto);
                if (b != null) return b;
            }
        }
        return null;
    }
}
