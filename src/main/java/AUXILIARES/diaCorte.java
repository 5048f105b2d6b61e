/*
 * Fills a day-of-month combo box with the values 1 to 30.
 */
package AUXILIARES;

import javax.swing.JComboBox;

public class diaCorte {

    public void cargarDias(javax.swing.JComboBox comboDiaCorte) {
        // Clearing first lets repeated calls leave exactly thirty items instead of duplicates.
        comboDiaCorte.removeAllItems();
        // Items are boxed Integer values, not strings.
        for (int i = 1; i <= 30; i++) {
            comboDiaCorte.addItem(i);
        }
    }
}
