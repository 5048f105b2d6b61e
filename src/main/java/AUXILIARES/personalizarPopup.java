/*
 * Gives a JPopupMenu a light background with a thin border and styles its items, which turn blue
 * with white text on hover. The method recurses into submenus, so nested entries at any depth get
 * the same look. Colors and the font are fields shared by every styled item.
 */
package AUXILIARES;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class personalizarPopup {

    private final Color fondoNormal = new Color(248, 250, 252);
    private final Color fondoHover = new Color(22, 96, 187);
    private final Color textoNormal = new Color(30, 30, 30);
    private final Color textoHover = Color.WHITE;
    private final Font fuente = new Font("Segoe UI", Font.PLAIN, 13);

    public void aplicarEstilo(JPopupMenu popup) {
        popup.setBackground(fondoNormal);
        popup.setBorder(BorderFactory.createLineBorder(new Color(220, 230, 240)));
        popup.setOpaque(true);

        // Components that are not JMenuItem, such as separators, are left unstyled.
        for (java.awt.Component c : popup.getComponents()) {
            if (c instanceof JMenuItem item) {
                aplicarEstiloItem(item);
            }
        }
    }

    private void aplicarEstiloItem(JMenuItem item) {
        item.setFont(fuente);
        item.setBackground(fondoNormal);
        item.setForeground(textoNormal);
        item.setOpaque(true);
        item.setCursor(new Cursor(Cursor.HAND_CURSOR));
        // The empty border pads each item by 5 pixels vertically and 10 pixels horizontally.
        item.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));

        // A new listener is added on every call, so styling the same popup twice stacks listeners.
        item.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseEntered(java.awt.event.MouseEvent e) {
                item.setBackground(fondoHover);
                item.setForeground(textoHover);
            }

            @Override
            public void mouseExited(java.awt.event.MouseEvent e) {
                item.setBackground(fondoNormal);
                item.setForeground(textoNormal);
            }
        });

        // A JMenu is itself a JMenuItem, so it has already been styled above. This branch styles
        // its own popup and then recurses into the entries of that popup.
        if (item instanceof JMenu menu) {
            JPopupMenu sub = menu.getPopupMenu();
            sub.setBackground(fondoNormal);
            sub.setBorder(BorderFactory.createLineBorder(new Color(220, 230, 240)));

            for (Component c : sub.getComponents()) {
                if (c instanceof JMenuItem subItem) {
                    aplicarEstiloItem(subItem);
                }
            }
        }
    }

}
