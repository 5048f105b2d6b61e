/*
 * Builds a panel with one client's payments above their debts. The constructor stores its
 * arguments and builds the banner and two empty tables with fixed column headers. It then styles
 * both tables and only after that fills them through CONSULTA_DATOS, keyed on the client id.
 * REGRESAR builds a new client list from username and idUser and loads it through cargarDinamica.
 */
package syveRo;

import AUXILIARES.cargarDinamica;
import AUXILIARES.personalizarTabla;

import NUCLEO.CONSULTA_DATOS;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The payments and the debts of one client, in two tables. Shown inside the main window.
 */
public class vistaDetalles extends JPanel {

    /**
     * username and idUser are used here only to rebuild vitaClientes on return; id selects whose
     * rows are loaded.
     */
    private String username;
    private int id;
    private String cliente;
    private int idUser;

    private JPanel jPanel2;
    private JTable tablaPagos;
    private JTable tablaAdeudos;

    /**
     * cliente is only banner text; a null shows as an empty name after the prefix.
     */
    public vistaDetalles(String username, int id, String cliente, int idUser) {
        this.username = username;
        this.id = id;
        this.cliente = cliente;
        this.idUser = idUser;

        initComponents();

        // ESTILO TABLAS (antes de llenarlas: reconstruye el modelo)
        new personalizarTabla().cambioColores(tablaPagos);
        // Each table gets its own personalizarTabla instance; both must be styled before the
        // queries below.
        new personalizarTabla().cambioColores(tablaAdeudos);

        // PAGOS Y ADEUDOS DEL CLIENTE
        new CONSULTA_DATOS().consultarPagos(id, tablaPagos);
        // Both queries take the same client id and write into separate tables, so their order
        // between themselves does not matter.
        new CONSULTA_DATOS().consultarAdeudosIDCliene(id, tablaAdeudos);
    }

    private void initComponents() {
        setLayout(new BorderLayout());
        setBackground(new Color(255, 255, 255));

        // =============================
        // BANNER
        // =============================
        add(Encabezado.crear("DETALLES DEL CLIENTE: " + (cliente != null ? cliente : ""), evt -> btnRegresarActionPerformed(evt)), BorderLayout.NORTH);

        // =============================
        // TABLAS
        // =============================
        tablaPagos = new JTable(new DefaultTableModel(new Object[][]{},
                new String[]{"Monto", "Descuento", "Fecha Pago", "Metodo", "Cantidad", "Cambio", "Proximo Pago"}));
        // Column headers are fixed here; the query is expected to add rows matching these seven
        // columns.
        tablaAdeudos = new JTable(new DefaultTableModel(new Object[][]{},
                new String[]{"Numero Cliente", "Nombre", "Estado", "Ultimo Pago", "Proximo Pago", "Meses", "Total"}));

        // Two rows of equal height with a 10 px gap, so payments and debts share the height
        // evenly.
        jPanel2 = new JPanel(new GridLayout(2, 1, 0, 10));
        jPanel2.setBackground(new Color(255, 255, 255));
        jPanel2.setBorder(BorderFactory.createEmptyBorder(10, 15, 15, 15));
        jPanel2.add(seccion("Pagos", tablaPagos));
        jPanel2.add(seccion("Adeudos", tablaAdeudos));
        add(jPanel2, BorderLayout.CENTER);
    }

    // TITULO + TABLA CON SCROLL
    private JPanel seccion(String titulo, JTable tabla) {
        JPanel p = new JPanel(new BorderLayout(0, 6));
        p.setBackground(new Color(255, 255, 255));
        JLabel l = new JLabel(titulo);
        l.setFont(new Font("sansserif", Font.BOLD, 18));
        p.add(l, BorderLayout.NORTH);
        p.add(new JScrollPane(tabla), BorderLayout.CENTER);
        return p;
    }

    // VUELVE A LA LISTA DE CLIENTES
    private void btnRegresarActionPerformed(ActionEvent evt) {
        // A new vitaClientes is built on each return rather than reusing an earlier instance.
        new cargarDinamica().cargarVistas(new vitaClientes(username, idUser));
    }
}
