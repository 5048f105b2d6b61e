/*
 * Builds the edit form for one client and saves or suspends it. The constructor builds the
 * widgets, styles every combo, and fills the lookup combos and the day list. It then calls
 * cargarCliente, which writes the stored client and its WiFi credentials into those same widgets
 * by id. ACTUALIZAR asks for confirmation and hands every widget to actualizarCliente, which reads
 * the values itself. SUSPENDER asks, calls llamarSuspencion with the Mikrotik, IP, name, MAC and
 * id, then reloads the form. REGRESAR replaces the panel with the client list.
 */
package syveRo;

import AUXILIARES.Mensajes;
import AUXILIARES.cargarDinamica;
import AUXILIARES.diaCorte;
import AUXILIARES.personalizarCombos;

import NUCLEO.ACTUALIZAR_DATOS;
import NUCLEO.CONSULTA_DATOS;

import ZallaNor.llamarSuspencion;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Edits one client: the fields of nuevoCliente plus estado, notas and the WiFi name and password,
 * loaded from the database and saved with ACTUALIZAR_DATOS.actualizarCliente. Shown inside the
 * main window.
 */
public class vistaEditarCliente extends JPanel {

    /**
     * id is the client being edited; username and idUser are only passed back to vitaClientes.
     */
    private int id;
    private String username;
    private int idUser;

    private JPanel jPanel2;
    private JPanel jPanel3;
    private JTextField nombre;
    private JTextField telefono;
    private JTextField direccion;
    /**
     * localidad, paquete, servicios and mikrotik are filled by queries, and dia by diaCorte;
     * conexion and estado hold fixed text.
     */
    private JComboBox<Object> localidad;
    private JComboBox<Object> paquete;
    private JComboBox<Object> dia;
    private JComboBox<Object> servicios;
    private JComboBox<Object> mikrotik;
    private JTextField direccionIP;
    private JTextField direccionMAC;
    private JComboBox<String> conexion;
    private JComboBox<String> estado;
    private JTextField rfid;
    private JTextField wifiNombre;
    private JTextField wifiPassword;
    private JTextArea notas;
    private JButton btnGuardar;
    private JButton btnSuspender;

    public vistaEditarCliente(int id, String username, int idUser) {
        this.id = id;
        this.username = username;
        this.idUser = idUser;

        // initComponents must come first: every widget field is null until it runs.
        initComponents();

        // Styling happens while the combos are still empty, before any query adds items.
        new personalizarCombos(localidad);
        new personalizarCombos(paquete);
        new personalizarCombos(dia);
        new personalizarCombos(servicios);
        new personalizarCombos(mikrotik);
        new personalizarCombos(conexion);
        new personalizarCombos(estado);

        // Los combos se llenan antes de leer al cliente, que selecciona en ellos sus ids.
        new CONSULTA_DATOS().consultarLocalidades(localidad);
        new CONSULTA_DATOS().consultarPaquetes(paquete);
        new CONSULTA_DATOS().consultarServicios(servicios);
        new CONSULTA_DATOS().consultarMikrotik(mikrotik);
        new diaCorte().cargarDias(dia);
        cargarCliente();
    }

    // DATOS DEL CLIENTE Y SU WIFI
    private void cargarCliente() {
        // One query fills fifteen widgets. Here id sits between notas and direccionMAC, not first,
        // so arguments must follow this method's own order.
        new CONSULTA_DATOS().consultaClienteEditar(nombre, telefono, direccion, localidad, paquete, dia,
                servicios, direccionIP, mikrotik, conexion, estado, notas, id, direccionMAC, rfid);
        // The WiFi name and password come from a separate query keyed on the same client id.
        new CONSULTA_DATOS().consultarCredencialesWifi(wifiNombre, wifiPassword, id);
    }

    private void initComponents() {
        setLayout(new BorderLayout());
        setBackground(new Color(255, 255, 255));

        // =============================
        // BANNER
        // =============================
        add(Encabezado.crear("EDITAR CLIENTE", evt -> btnRegresarActionPerformed(evt)), BorderLayout.NORTH);

        // =============================
        // CAMPOS
        // =============================
        nombre = campo();
        // campo gives every text field 16 columns and the same 14 pt font, so the grid columns
        // line up.
        telefono = campo();
        direccion = campo();
        direccionIP = campo();
        direccionMAC = campo();
        rfid = campo();
        wifiNombre = campo();
        wifiPassword = campo();
        localidad = new JComboBox<>();
        paquete = new JComboBox<>();
        dia = new JComboBox<>();
        servicios = new JComboBox<>();
        mikrotik = new JComboBox<>();
        // Los valores que consultaClienteEditar selecciona y actualizarCliente lee.
        conexion = new JComboBox<>(new DefaultComboBoxModel<>(new String[]{"Antena", "Fibra"}));
        estado = new JComboBox<>(new DefaultComboBoxModel<>(new String[]{"Activo", "Suspendido"}));
        // Three rows by twenty columns, wrapped at word boundaries so long notes stay within the
        // width.
        notas = new JTextArea(3, 20);
        notas.setLineWrap(true);
        notas.setWrapStyleWord(true);
        notas.setFont(new Font("sansserif", Font.PLAIN, 14));

        // jPanel2 must exist before the fila calls below, since fila adds into it.
        jPanel2 = new JPanel(new GridBagLayout());
        jPanel2.setBackground(new Color(12, 52, 122));
        jPanel2.setBorder(BorderFactory.createEmptyBorder(15, 25, 15, 25));

        // fila(n, col) puts the label at grid row n*2 and the field at row n*2+1. For example,
        // fila(3, 2) for the RFID places its label at row 6 and field at row 7 of column 2. Groups
        // 0 to 5 use rows 0 to 11.
        fila(0, 0, "Nombre del Cliente", "/RECURSOS/DECORACION/usuario.png", nombre);
        fila(0, 1, "Numero de Celular", "/RECURSOS/DECORACION/telefono.png", telefono);
        fila(0, 2, "Dirección del Cliente", "/RECURSOS/DECORACION/direccion.png", direccion);
        fila(1, 0, "Localidad - Zona", "/RECURSOS/DECORACION/localidad.png", localidad);
        fila(1, 1, "Paquete Contratado", "/RECURSOS/DECORACION/paqeuete.png", paquete);
        fila(1, 2, "Dia de Pago", "/RECURSOS/DECORACION/dia.png", dia);
        fila(2, 0, "Servicios Extra", "/RECURSOS/DECORACION/servicios.png", servicios);
        fila(2, 1, "Mikrotik", "/RECURSOS/DECORACION/mikrotik.png", mikrotik);
        fila(2, 2, "Tipo Conexión", "/RECURSOS/DECORACION/conexion.png", conexion);
        fila(3, 0, "Direccion Ip", "/RECURSOS/DECORACION/ip.png", direccionIP);
        fila(3, 1, "Dirección Mac Address", "/RECURSOS/DECORACION/ip.png", direccionMAC);
        fila(3, 2, "Tarjeta RFID", "/RECURSOS/DECORACION/codigo_tarheta.png", rfid);
        fila(4, 0, "Estado", "/RECURSOS/DECORACION/activar.png", estado);
        fila(4, 1, "Nombre WiFi", "/RECURSOS/DECORACION/conexion.png", wifiNombre);
        fila(4, 2, "Contraseña WiFi", "/RECURSOS/DECORACION/conexion.png", wifiPassword);
        // notas is added inside a scroll pane, so text beyond its three rows scrolls instead of
        // growing the cell.
        fila(5, 0, "Notas", "/RECURSOS/DECORACION/reporte.png", new JScrollPane(notas));

        // FlowLayout keeps the grid at its preferred size, centered with a 25 px top gap, instead
        // of stretching it over the whole center area.
        JPanel centro = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 25));
        centro.setBackground(new Color(255, 255, 255));
        centro.add(jPanel2);
        add(centro, BorderLayout.CENTER);

        // =============================
        // BOTONES
        // =============================
        btnGuardar = Encabezado.boton("ACTUALIZAR", "/RECURSOS/UI/aceptar_24.png");
        btnGuardar.addActionListener(evt -> btnGuardarActionPerformed(evt));
        btnSuspender = Encabezado.boton("SUSPENDER", "/RECURSOS/DECORACION/desactivar.png");
        btnSuspender.addActionListener(evt -> btnSuspenderActionPerformed(evt));

        // Right-aligned, and SUSPENDER is added first, so it sits to the left of ACTUALIZAR.
        jPanel3 = new JPanel(new FlowLayout(FlowLayout.RIGHT, 18, 14));
        jPanel3.setBackground(new Color(12, 52, 122));
        jPanel3.add(btnSuspender);
        jPanel3.add(btnGuardar);
        add(jPanel3, BorderLayout.SOUTH);
    }

    private JTextField campo() {
        JTextField t = new JTextField(16);
        t.setFont(new Font("sansserif", Font.PLAIN, 14));
        return t;
    }

    // ETIQUETA ARRIBA Y CAMPO ABAJO, EN LA COLUMNA col
    private void fila(int n, int col, String titulo, String icono, JComponent componente) {
        // One constraints object serves both label and field; only gridy, insets and fill change
        // between the two adds.
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = col;
        c.gridy = n * 2;
        c.anchor = GridBagConstraints.WEST;
        // The 30 px right inset separates the columns, and the 10 px top inset separates one label
        // and field group from the previous one.
        c.insets = new Insets(10, 0, 4, 30);
        JLabel l = new JLabel(titulo);
        l.setFont(new Font("sansserif", Font.PLAIN, 14));
        l.setForeground(new Color(255, 255, 255));
        l.setIcon(new ImageIcon(getClass().getResource(icono)));
        jPanel2.add(l, c);
        c.gridy = n * 2 + 1;
        c.insets = new Insets(0, 0, 0, 30);
        // Only the field fills horizontally, to the column width; the label keeps its natural
        // width and stays anchored west.
        c.fill = GridBagConstraints.HORIZONTAL;
        jPanel2.add(componente, c);
    }

    private void btnGuardarActionPerformed(ActionEvent evt) {
        // Nothing is written unless preguntarActualizacion returns true.
        if (new Mensajes().preguntarActualizacion()) {
            // Here id comes first and the WiFi fields last, unlike consultaClienteEditar, and the
            // widgets are passed rather than their values.
            new ACTUALIZAR_DATOS().actualizarCliente(id, nombre, telefono, direccion, localidad, paquete, dia,
                    servicios, direccionIP, mikrotik, conexion, estado, notas, direccionMAC, rfid,
                    wifiNombre, wifiPassword);
        }
    }

    // SUSPENDE AL CLIENTE EN SU MIKROTIK (POR IP, O POR MAC SI NO TIENE IP)
    private void btnSuspenderActionPerformed(ActionEvent evt) {
        // The confirmation shows the name as currently typed in the form, which may differ from
        // the stored one.
        if (new Mensajes().preguntarBloqueo(nombre.getText())) {
            new llamarSuspencion().llamarSuspencion(mikrotik, direccionIP, nombre, direccionMAC, id);
            // The form shows the estado now stored, so a later ACTUALIZAR keeps it.
            cargarCliente();
        }
    }

    // VUELVE A LA LISTA DE CLIENTES
    private void btnRegresarActionPerformed(ActionEvent evt) {
        // Builds a new vitaClientes with the same username and idUser this panel received.
        new cargarDinamica().cargarVistas(new vitaClientes(username, idUser));
    }
}
