/*
 * Switches a JButton between an active and a normal look. Both methods set the same background,
 * opacity, fill, focus-painting and white-text properties, so calling either one fully overrides
 * the other.
 */
package AUXILIARES;

import java.awt.Color;

import javax.swing.JButton;

public final class BotonEstado {

    /**
     * The private constructor blocks instantiation because only static methods are offered.
     */
    private BotonEstado() {
    }

    // ===== Estilo ACTIVO / CLICK =====
    public static void activo(JButton btn) {
        Color activo = new Color(59, 139, 154); // un toque más oscuro (tu hover)
        btn.setBackground(activo);
        btn.setOpaque(true);
        btn.setContentAreaFilled(true);
        btn.setFocusPainted(false);
        btn.setForeground(Color.WHITE);
    }

    // ===== Estilo NORMAL (tu color base) =====
    public static void normal(JButton btn) {
        Color base = new Color(68, 187, 211);
        btn.setBackground(base);
        btn.setOpaque(true);
        btn.setContentAreaFilled(true);
        btn.setFocusPainted(false);
        btn.setForeground(Color.WHITE);
    }
}
