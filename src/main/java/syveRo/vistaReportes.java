/*
 * Builds the fault-ticket screen: a banner on top, a lookup and entry form on the left, and the
 * ticket table with a RESUELTO button in the center. The constructor copies any client passed in
 * into the form, styles the combos and table, then loads the ticket list. A search fills the
 * read-only client number through auxiliar_busquedas. Saving needs that number and a confirmation,
 * then inserts the ticket. Resolving reads the ID column of the selected row. After each insert or
 * resolve, the table is reloaded through consultar_fallas, so it stays in step with the database.
 */
package syveRo;

import AUXILIARES.Mensajes;
import AUXILIARES.cargarDinamica;
import AUXILIARES.auxiliar_busquedas;
import AUXILIARES.personalizarCombos;
import AUXILIARES.personalizarTabla;

import NUCLEO.ACTUALIZAR_DATOS;
import NUCLEO.CONSULTA_DATOS;
import NUCLEO.Conexion;
import NUCLEO.INSERTAR_DATOS;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * Fault tickets: find a client (name, phone or RFID card), record a ticket with categoria,
 * descripcion and estado, list every ticket and mark the selected one resolved. Shown inside the
 * main window.
 */
public class vistaReportes extends JPanel {

    /**
     * Client number handed in by the caller; only values of 1 or more are shown in the form.
     */
    private int id;
    /**
     * Logged-in user name, passed to the client search and used by the back button to look up the
     * user's id.
     */
    private String username;
    /**
     * Client name that starts in the search field; null becomes an empty field.
     */
    private String cliente;

    private JPanel jPanel2;
    private JPanel jPanel3;
    private JTextField entryNombre;
    private JTextField entryIdCliente;
    private JComboBox<String> comboCategoria;
    private JComboBox<String> comboEstado;
    private JTextArea entryDescripcion;
    private JButton btnBuscar;
    private JButton btnGuardar;
    private JButton btnResuelto;
    private JTable tablaFallas;

    public vistaReportes(int id, String username, String cliente) {
        this.id = id;
        this.username = username;
        this.cliente = cliente;

        // Must run before the lines below, which write to fields it creates; earlier they would
        // still be null and throw NullPointerException.
        initComponents();

        // CLIENTE QUE LLEGA DE LA LISTA (SI HAY)
        entryNombre.setText(cliente != null ? cliente : "");
        // Ids below 1 mean no client was chosen, so the number field stays blank and GUARDAR
        // refuses until a search fills it.
        if (id >= 1) {
            entryIdCliente.setText(String.valueOf(id));
        }

        // Styling comes after initComponents because it needs the combo and table instances it
        // creates.
        new personalizarCombos(comboCategoria);
        new personalizarCombos(comboEstado);
        new personalizarTabla().cambioColores(tablaFallas);

        // LISTA DE FALLAS
        new CONSULTA_DATOS().consultar_fallas(tablaFallas);
    }

    /**
     * Lays out the panel: the banner with a back action at NORTH, the dark blue form at WEST, and
     * the table with its button bar at CENTER.
     */
    private void initComponents() {
        setLayout(new BorderLayout());
        setBackground(new Color(255, 255, 255));

        // =============================
        // BANNER
        // =============================
        add(Encabezado.crear("REPORTES DE FALLAS", evt -> btnRegresarActionPerformed(evt)), BorderLayout.NORTH);

        // =============================
        // FORMULARIO
        // =============================
        jPanel2 = new JPanel(new GridBagLayout());
        jPanel2.setBackground(new Color(12, 52, 122));
        jPanel2.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));

        entryNombre = new JTextField(18);
        entryNombre.setFont(new Font("sansserif", Font.PLAIN, 14));
        // ENTER (teclado o lector RFID) busca igual que el boton
        entryNombre.addActionListener(evt -> btnBuscarActionPerformed(evt));
        entryIdCliente = new JTextField(6);
        entryIdCliente.setFont(new Font("sansserif", Font.PLAIN, 14));
        // Not editable, so only the constructor or a search can fill it, and the blank check in
        // btnGuardarActionPerformed therefore means no client has been found yet.
        entryIdCliente.setEditable(false);
        btnBuscar = Encabezado.boton("BUSCAR", "/RECURSOS/UI/busqueda_16.png");
        btnBuscar.addActionListener(evt -> btnBuscarActionPerformed(evt));

        comboCategoria = new JComboBox<>(new DefaultComboBoxModel<>(new String[]{
            "Sin conexión", "Conexión lenta", "Conexión intermitente", "Equipo dañado", "Cableado", "Otro"}));
        // Only open states are offered; closing a ticket goes through the RESUELTO button instead.
        comboEstado = new JComboBox<>(new DefaultComboBoxModel<>(new String[]{"Pendiente", "En proceso"}));
        entryDescripcion = new JTextArea(4, 30);
        entryDescripcion.setLineWrap(true);
        entryDescripcion.setWrapStyleWord(true);
        entryDescripcion.setFont(new Font("sansserif", Font.PLAIN, 14));

        btnGuardar = Encabezado.boton("GUARDAR", "/RECURSOS/UI/aceptar_24.png");
        btnGuardar.addActionListener(evt -> btnGuardarActionPerformed(evt));

        // Each call takes two grid rows, so form row 4 puts its label at gridy 8 and its field and
        // button at gridy 9.
        fila(0, "Cliente (nombre, teléfono o tarjeta)", entryNombre, btnBuscar);
        fila(1, "Numero Cliente", entryIdCliente, null);
        fila(2, "Categoría", comboCategoria, null);
        fila(3, "Estado", comboEstado, null);
        fila(4, "Descripción", new JScrollPane(entryDescripcion), btnGuardar);
        // El resto del alto queda abajo, asi el formulario empieza arriba
        GridBagConstraints relleno = new GridBagConstraints();
        // Sits below the last used grid row (9); its weighty of 1 takes all spare height, which
        // keeps the form packed at the top instead of centered.
        relleno.gridy = 10;
        relleno.weighty = 1;
        jPanel2.add(new JLabel(), relleno);
        add(jPanel2, BorderLayout.WEST);

        // =============================
        // TABLA DE FALLAS
        // =============================
        tablaFallas = new JTable(new DefaultTableModel(new Object[][]{},
                new String[]{"ID", "Cliente", "Categoria", "Descripcion", "Estado", "Creacion", "Cierre"}));

        // The 8-pixel vertical gap separates the table from the button bar below it.
        jPanel3 = new JPanel(new BorderLayout(0, 8));
        jPanel3.setBackground(new Color(255, 255, 255));
        jPanel3.setBorder(BorderFactory.createEmptyBorder(10, 15, 15, 15));
        jPanel3.add(new JScrollPane(tablaFallas), BorderLayout.CENTER);

        btnResuelto = Encabezado.boton("RESUELTO", "/RECURSOS/UI/aceptar_24.png");
        btnResuelto.addActionListener(evt -> btnResueltoActionPerformed(evt));
        JPanel abajo = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        abajo.setBackground(new Color(255, 255, 255));
        abajo.add(btnResuelto);
        jPanel3.add(abajo, BorderLayout.SOUTH);
        add(jPanel3, BorderLayout.CENTER);
    }

    // ETIQUETA ARRIBA, CAMPO Y BOTON OPCIONAL ABAJO
    private void fila(int n, String titulo, JComponent campo, JButton boton) {
        // Puts the label at gridy 2n and the field at 2n+1 in column 0, the field stretched
        // sideways. The optional button goes in column 1 of the field's row and is not stretched.
        // The constraints object is reused, so the button keeps the field's insets and WEST
        // anchor.
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = n * 2;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(8, 0, 2, 8);
        JLabel l = new JLabel(titulo);
        l.setFont(new Font("sansserif", Font.PLAIN, 14));
        l.setForeground(new Color(255, 255, 255));
        jPanel2.add(l, c);
        c.gridy = n * 2 + 1;
        c.insets = new Insets(0, 0, 0, 8);
        c.fill = GridBagConstraints.HORIZONTAL;
        jPanel2.add(campo, c);
        if (boton != null) {
            c.gridx = 1;
            c.fill = GridBagConstraints.NONE;
            jPanel2.add(boton, c);
        }
    }

    /**
     * Both Enter in the name field and the BUSCAR button arrive here; the typed text, the user
     * name and the number field that receives the found client are handed to the search helper.
     */
    private void btnBuscarActionPerformed(ActionEvent evt) {
        new auxiliar_busquedas().dispararBusquedaUID(entryNombre, username, entryIdCliente);
    }

    private void btnGuardarActionPerformed(ActionEvent evt) {
        // Without a found client there is no number to store, so the insert is not attempted.
        if (entryIdCliente.getText().isBlank()) {
            new Mensajes().enviarInformacion("Primero busca un cliente");
            return;
        }
        // Nothing is written unless the user confirms; after the insert the table is reloaded so
        // the new ticket appears.
        if (new Mensajes().preguntarGuardado()) {
            new INSERTAR_DATOS().insertar_falla(entryIdCliente, comboCategoria, entryDescripcion, comboEstado);
            new CONSULTA_DATOS().consultar_fallas(tablaFallas);
        }
    }

    private void btnResueltoActionPerformed(ActionEvent evt) {
        // This is a view index, or -1 when no row is selected.
        int fila = tablaFallas.getSelectedRow();
        if (fila < 0) {
            new Mensajes().enviarInformacion("Primero selecciona un elemento");
            return;
        }
        // Column 0 of the selected row holds the ticket id that is passed to resuelto.
        int falla = (int) tablaFallas.getValueAt(fila, 0);
        new ACTUALIZAR_DATOS().resuelto(falla);
        new CONSULTA_DATOS().consultar_fallas(tablaFallas);
    }

    // VUELVE A LA LISTA DE CLIENTES. Esta vista no recibe el id del usuario: se lee de su nombre.
    private void btnRegresarActionPerformed(ActionEvent evt) {
        // Stays 0 if no user row matches or the query fails; the clients view is still loaded with
        // that 0.
        int idUser = 0;
        // The statement is closed by try-with-resources; the user name is bound as a parameter.
        try (PreparedStatement ps = Conexion.getConnection().prepareStatement("SELECT id FROM usuarios WHERE usuario = ?")) {
            ps.setString(1, username);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                idUser = rs.getInt("id");
            }
        } catch (SQLException e) {
            // The error is only reported, so navigation back still happens.
            new Mensajes().errorSintaxys(e);
        }
        new cargarDinamica().cargarVistas(new vitaClientes(username, idUser));
    }
}
