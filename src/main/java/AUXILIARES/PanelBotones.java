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

    public JButton btnPerfil;
    public JButton btnEditar;
    public JButton btnEliminar;
    public JButton btnCobrar;

    /**
     * The buttons are added in this order, which is their left-to-right order in the cell.
     * FlowLayout centers them with a 5-pixel gap between buttons and none above or below.
     */
    public PanelBotones() {
        setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));

        btnPerfil = boton("/RECURSOS/tabla/detalles.png", "Ver perfil del cliente");
        btnEditar = boton("/RECURSOS/tabla/editar.png", "Editar cliente");
        btnEliminar = boton("/RECURSOS/tabla/eliminar.png", "Eliminar cliente");
        btnCobrar = boton("/RECURSOS/tabla/factura.png", "Cobrar");

        add(btnPerfil);
        add(btnEditar);
        add(btnEliminar);
        add(btnCobrar);
    }

    private JButton boton(String icono, String ayuda) {
        // Icons load from the classpath, so each path must exist under the resources.
        JButton b = new JButton(new ImageIcon(getClass().getResource(icono)));
        // With no border and no fill, only the icon is painted and the table cell's background
        // shows through.
        b.setBorderPainted(false);
        b.setContentAreaFilled(false);
        // No margins, so the four fit on one line of the column that personalizarClientes sets.
        b.setMargin(new Insets(0, 0, 0, 0));
        b.setToolTipText(ayuda);
        b.setCursor(new Cursor(Cursor.HAND_CURSOR));
        return b;
    }
}
