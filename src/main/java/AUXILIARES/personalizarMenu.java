/*
 * Styles a JMenuBar, its top-level menus and their direct items with a dark blue background and
 * white Segoe UI text. Each menu and item gets a mouse listener that switches to a lighter blue
 * while hovered and restores it on exit. Only components present at call time are styled. A new
 * listener is added on every call, so calling it twice on the same bar stacks listeners.
 */
package AUXILIARES;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class personalizarMenu {


    public void aplicarEstilo(JMenuBar menuBar) {
        Color fondoMenuBar = new Color(13, 58, 109);
        Color fondoHover = new Color(22, 96, 187);
        Color textoNormal = Color.WHITE;
        // textoHover is used only for items; top-level menus keep white text on hover.
        Color textoHover = new Color(230, 230, 230);

        Font fuenteMenu = new Font("Segoe UI", Font.BOLD, 13);
        Font fuenteItem = new Font("Segoe UI", Font.PLAIN, 13);

        menuBar.setBackground(fondoMenuBar);
        menuBar.setForeground(textoNormal);
        menuBar.setFont(fuenteMenu);
        menuBar.setCursor(new Cursor(Cursor.HAND_CURSOR));
        menuBar.setBorderPainted(false);

        for (int i = 0; i < menuBar.getMenuCount(); i++) {
            JMenu menu = menuBar.getMenu(i);
            // getMenu returns null for a bar component that is not a JMenu, so such components are
            // skipped.
            if (menu != null) {
                // Without setOpaque(true) the background color would not be painted.
                menu.setOpaque(true);
                menu.setBackground(fondoMenuBar);
                menu.setForeground(textoNormal);
                menu.setFont(fuenteMenu);
                menu.setCursor(new Cursor(Cursor.HAND_CURSOR));

                menu.addMouseListener(new java.awt.event.MouseAdapter() {
                    @Override
                    public void mouseEntered(java.awt.event.MouseEvent e) {
                        menu.setBackground(fondoHover);
                    }

                    @Override
                    public void mouseExited(java.awt.event.MouseEvent e) {
                        menu.setBackground(fondoMenuBar);
                    }
                });

                // Only a menu's direct items are visited: a submenu item is styled itself, but the
                // entries inside it are not.
                for (int j = 0; j < menu.getItemCount(); j++) {
                    JMenuItem item = menu.getItem(j);
                    // getItem returns null for separators, which are left as they are.
                    if (item != null) {
                        item.setOpaque(true);
                        item.setBackground(fondoMenuBar);
                        item.setForeground(textoNormal);
                        item.setFont(fuenteItem);
                        item.setCursor(new Cursor(Cursor.HAND_CURSOR));

                        item.addMouseListener(new java.awt.event.MouseAdapter() {
                            @Override
                            public void mouseEntered(java.awt.event.MouseEvent e) {
                                item.setBackground(fondoHover);
                                item.setForeground(textoHover);
                            }

                            @Override
                            public void mouseExited(java.awt.event.MouseEvent e) {
                                item.setBackground(fondoMenuBar);
                                item.setForeground(textoNormal);
                            }
                        });
                    }
                }
            }
        }
    }
}
