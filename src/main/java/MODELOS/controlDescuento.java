package MODELOS;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class controlDescuento {

/**
 * Adds a new listener on every call, so calling it twice computes the discount twice per Enter.
 */
public void aplicarDescuentoEnter(JTextField txtDescuento, JLabel lblTotal, JLabel lblTotalConDescuento) {
        txtDescuento.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) { // detecta Enter
                    try {
                        // Obtener descuento
                        double descuento = Double.parseDouble(txtDescuento.getText().trim());

                        // Obtener total (quitando "$" si lo tiene)
                        String textoTotal = lblTotal.getText().replace("$", "").trim();
                        // Relies on the "$ x.xx" label format; a locale that writes a decimal
                        // comma makes this parse fail and shows Error.
                        double total = Double.parseDouble(textoTotal);

                        // Calcular total con descuento (sin porcentaje)
                        double totalConDescuento = total - descuento;
                        if (totalConDescuento < 0) totalConDescuento = 0; // nunca negativo

                        // Mostrar resultado formateado
                        lblTotalConDescuento.setText(String.format("$ %.2f", totalConDescuento));
                    } catch (NumberFormatException ex) {
                        // Si el texto no es válido, mostrar error
                        lblTotalConDescuento.setText("Error");
                    }
                }
            }
        });
    }

}
