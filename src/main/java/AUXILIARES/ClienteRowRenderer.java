/*
 * Colours every cell of a client row from the debt-status text in model column 11, with text
 * centred and no focus border. Exactly "Al corriente" (ignoring case) gives green. Text containing
 * "días" gives orange up to 5 days and bold red with white text above that. Anything else is bold
 * red. Selection overrides the colours with blue and white, but red rows keep bold.
 */
package AUXILIARES;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class ClienteRowRenderer extends DefaultTableCellRenderer {

    private static final Color VERDE     = new Color(220, 245, 230);
    private static final Color NARANJA   = new Color(255, 236, 204);
    private static final Color ROJO      = new Color(247, 82, 54);
    private static final Color SELECCION = new Color(22, 96, 187);

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus,
                                                   int row, int column) {

        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        setHorizontalAlignment(SwingConstants.CENTER);
        setBorder(noFocusBorder);

        // Column 11 is read from the model, so the view row has to be converted first, or sorting
        // would colour rows by another client's status.
        int modelRow = table.convertRowIndexToModel(row);

        // Columna 11 = estado de adeudo del cliente
        String adeudo = String.valueOf(table.getModel().getValueAt(modelRow, 11));

        // ✅ Menos oscuro
        Color fg = new Color(35, 35, 35);
        Font fuenteOriginal = table.getFont();

        Color bg;

        // String.valueOf turns a null cell into "null", which matches neither test and ends in the
        // bold red branch.
        if ("Al corriente".equalsIgnoreCase(adeudo)) {
            bg = VERDE;
            setFont(fuenteOriginal);

        } else if (adeudo.contains("días")) {
            // For example, "3 días" gives 3 and falls in orange, while "12 días" gives 12 and
            // falls in red.
            int dias = extraerNumero(adeudo);

            if (dias <= 5) {
                bg = NARANJA;
                setFont(fuenteOriginal);
            } else {
                bg = ROJO;
                fg = Color.WHITE; // ✅ en rojo mejor blanco
                setFont(fuenteOriginal.deriveFont(Font.BOLD));
            }

        } else {
            bg = ROJO;
            fg = Color.WHITE; // ✅ casos "cortado" / etc
            setFont(fuenteOriginal.deriveFont(Font.BOLD));
        }

        if (isSelected) {
            setBackground(SELECCION);
            setForeground(Color.WHITE);

            // ✅ si la fila está en rojo, mantenemos la negrita incluso seleccionada
            if (bg == ROJO) {
                setFont(fuenteOriginal.deriveFont(Font.BOLD));
            }
        } else {
            setBackground(bg);
            setForeground(fg);
        }

        return this;
    }

    /**
     * Strips every non-digit and parses what is left, so all digits are joined: "2 de 10 días"
     * gives 210. Text with no digits, or a number too large for an int, makes parseInt throw, and
     * the result is 0, which shows orange.
     */
    private int extraerNumero(String texto) {
        try {
            return Integer.parseInt(texto.replaceAll("\\D+", ""));
        } catch (Exception e) {
            return 0;
        }
    }
}
