package AUXILIARES;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;

public class personalizarCombos {

    /**
     * Styles the combo itself; the model is kept, so items loaded later still show their
     * toString() text.
     */
    public personalizarCombos(JComboBox combo) {
        // Where Segoe UI is not installed, Java falls back to its logical Dialog font.
        combo.setFont(new Font("Segoe UI", Font.PLAIN, 13));
        combo.setBackground(Color.WHITE);
        combo.setForeground(new Color(13, 58, 109));
        // This line border replaces the look-and-feel border of the combo.
        combo.setBorder(BorderFactory.createLineBorder(new Color(22, 96, 187)));
        combo.setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

}
