package AUXILIARES;

import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The four buttons of the clients table's "Acciones" cell: perfil, editar, eliminar and cobrar.
 * AccionesRenderer paints it and AccionesEditor wires the clicks.
 */
public class PanelBotones extends JPanel {

    public JButton btn1;
    public JButton btn2;
    public JButton btn3;
    public JButton btn4;

    public PanelBotones() {
        setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));

        btn1 = boton("/RECURSOS/tabla/detalles.png", "Ver perfil del cliente");
        btn2 = boton("/RECURSOS/tabla/editar.png", "Editar cliente");
        btn3 = boton("/RECURSOS/tabla/eliminar.png", "Eliminar cliente");
        btn4 = boton("/RECURSOS/tabla/factura.png", "Cobrar");

        add(btn1);
        add(btn2);
        add(btn3);
        add(btn4);
    }

    private JButton boton(String icono, String ayuda) {
        JButton b = new JButton(new ImageIcon(getClass().getResource(icono)));
        b.setBorderPainted(false);
        b.setContentAreaFilled(false);
        // No margins, so the four fit on one line of the column that personalizarClientes sets.
        b.setMargin(new Insets(0, 0, 0, 0));
        b.setToolTipText(ayuda);
        b.setCursor(new Cursor(Cursor.HAND_CURSOR));
        return b;
    }
}
