package syveRo;

import AUXILIARES.botones_reimpresion_controlador;
import AUXILIARES.personalizarTabla;

import NUCLEO.CONSULTA_DATOS;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * The stored receipts, each with buttons to print its ticket again, write its PDF, or delete it
 * (tipo 0 only). Shown inside the main window through cargarDinamica.
 */
public class vistaReimpresion extends JPanel {

    /**
     * Null data gives a model with no rows. The column names are identifiers:
     * getColumn("Acciones") below fails if that name changes.
     */
    private final JTable tablaReimpresion = new JTable(new DefaultTableModel(null,
            new String[]{"Ticket", "Cliente", "Mes", "Fecha", "Cajero", "Plan", "Meses", "Efectivo", "Acciones"}));

    /** tipo: 0 for an Administrador, who alone may delete receipts; 1 for a Cajero. */
    public vistaReimpresion(int tipo) {
        setLayout(new BorderLayout());
        setBackground(Color.WHITE);

        JLabel titulo = new JLabel("REIMPRESIÓN DE RECIBOS");
        titulo.setFont(new Font("sansserif", Font.PLAIN, 24));
        titulo.setForeground(Color.WHITE);
        titulo.setOpaque(true);
        titulo.setBackground(new Color(12, 52, 122));
        titulo.setBorder(BorderFactory.createEmptyBorder(14, 20, 14, 20));
        add(titulo, BorderLayout.NORTH);

        new personalizarTabla().cambioColores(tablaReimpresion);
        TableColumn acciones = tablaReimpresion.getColumn("Acciones");
        acciones.setCellRenderer(new botones_reimpresion_controlador.AccionesRenderer());
        // tipo goes to the editor, which is where deletion is allowed or not per row.
        acciones.setCellEditor(new botones_reimpresion_controlador.AccionesEditor(tablaReimpresion, tipo));
        // 210 px is the minimum width that keeps the action buttons of a row visible.
        acciones.setMinWidth(210);

        // Rows are loaded once, when the view is built.
        new CONSULTA_DATOS().consultar_reimpresion(tablaReimpresion);
        add(new JScrollPane(tablaReimpresion), BorderLayout.CENTER);
    }
}
