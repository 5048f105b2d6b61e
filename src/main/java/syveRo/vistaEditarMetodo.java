/*
 * Opens a small window prefilled with one payment method's name and description. GUARDAR trims the
 * name and, if it is empty, shows a message and stops. Otherwise it asks for confirmation, writes
 * the name and the trimmed description under the given id, then disposes the window. If the user
 * declines, the window stays open with the edits. The constructor sizes and centers the frame but
 * does not show it.
 */
package syveRo;

import AUXILIARES.Mensajes;
import AUXILIARES.cargarIcono;

import NUCLEO.ACTUALIZAR_DATOS;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Window that edits a payment method (name and description) and saves it with
 * ACTUALIZAR_DATOS.actualizarMetodoPago. The methods table shows the change when it is loaded
 * again.
 */
public class vistaEditarMetodo extends JFrame {

    /**
     * The id of the method being edited, fixed for the life of the window and used only when
     * saving.
     */
    private final int id;
    private final JTextField entryNombre = new JTextField();
    /**
     * Four rows by twenty columns; word wrap is turned on in the constructor.
     */
    private final JTextArea areaDescripcion = new JTextArea(4, 20);

    public vistaEditarMetodo(int id, String nombre, String descripcion) {
        this.id = id;
        setTitle("Editar método de pago");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        new cargarIcono().aplicarIconosVentana(this);

        JLabel titulo = new JLabel("EDITAR MÉTODO DE PAGO", SwingConstants.CENTER);
        titulo.setFont(new Font("sansserif", Font.PLAIN, 20));
        titulo.setForeground(Color.WHITE);
        titulo.setOpaque(true);
        titulo.setBackground(new Color(12, 52, 122));
        titulo.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));

        entryNombre.setText(nombre);
        areaDescripcion.setText(descripcion);
        areaDescripcion.setLineWrap(true);
        areaDescripcion.setWrapStyleWord(true);

        // One column, so rows stack as Nombre, its field, Descripción, then the scrollable area;
        // GridLayout gives every row the same height.
        JPanel campos = new JPanel(new GridLayout(0, 1, 4, 4));
        campos.setBackground(Color.WHITE);
        campos.setBorder(BorderFactory.createEmptyBorder(12, 16, 12, 16));
        campos.add(etiqueta("Nombre"));
        campos.add(entryNombre);
        campos.add(etiqueta("Descripción"));
        campos.add(new JScrollPane(areaDescripcion));

        JButton guardar = new JButton("GUARDAR");
        guardar.setBackground(new Color(22, 96, 187));
        guardar.setForeground(Color.WHITE);
        guardar.setFont(new Font("Segoe UI", Font.BOLD, 14));
        guardar.setCursor(new Cursor(Cursor.HAND_CURSOR));
        // The lambda calls the private guardar, so saving logic stays out of the constructor.
        guardar.addActionListener(e -> guardar());

        getContentPane().setBackground(Color.WHITE);
        add(titulo, BorderLayout.NORTH);
        add(campos, BorderLayout.CENTER);
        add(guardar, BorderLayout.SOUTH);
        // A fixed 380 by 300 size is used instead of pack, so the window does not follow its
        // contents.
        setSize(380, 300);
        setLocationRelativeTo(null);
    }

    private void guardar() {
        // trim makes a name of only spaces count as empty. For example, "  " becomes "" and is
        // rejected.
        String nombre = entryNombre.getText().trim();
        if (nombre.isEmpty()) {
            new Mensajes().enviarInformacion("El nombre del método no puede quedar vacío");
            // Returns before the confirmation, so an empty name never reaches the database.
            return;
        }
        if (new Mensajes().preguntarActualizacion()) {
            // Only the name is checked; the description may be saved empty once trimmed.
            new ACTUALIZAR_DATOS().actualizarMetodoPago(id, nombre, areaDescripcion.getText().trim());
            // The window closes only after the update call, so a declined confirmation keeps the
            // edits on screen.
            dispose();
        }
    }

    /**
     * Static because it uses no window state; it only gives a label the bold 13 pt font.
     */
    private static JLabel etiqueta(String texto) {
        JLabel l = new JLabel(texto);
        l.setFont(new Font("Segoe UI", Font.BOLD, 13));
        return l;
    }
}
