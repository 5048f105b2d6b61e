/*
 * Builds a client profile panel. On the left is a grid of title and value label pairs; on the
 * right, two stacked panels that GraficaDetalleCliente fills with charts. The constructor first
 * builds the widgets, then passes the eight value labels to cargarDetallesCliente. It then passes
 * the two chart panels to mostrarAnalisis3D, with the client id and the current year from the
 * system clock. REGRESAR replaces the panel with the client list.
 */
package syveRo;

import AUXILIARES.cargarDinamica;

import GRAFICOS.GraficaDetalleCliente;

import NUCLEO.CONSULTA_DATOS;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.time.LocalDate;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The profile of one client: the data of CONSULTA_DATOS.cargarDetallesCliente and the two charts
 * of GraficaDetalleCliente for the current year. Shown inside the main window.
 */
public class vistaPerfilCliente extends JPanel {

    /**
     * username and idUser are used only to rebuild vitaClientes on return.
     */
    private String username;
    private int id;
    private int idUser;
    /**
     * cliente is only banner text; a null shows as an empty name after the prefix.
     */
    private String cliente;

    private JPanel panelDatos;
    private JPanel panelGraficas;
    private JPanel panelMetodos;
    private JPanel panelFinanzas;
    private JLabel lblNombre;
    private JLabel lblTelefono;
    private JLabel lblDireccion;
    private JLabel lblPaquete;
    private JLabel lblDiaCorte;
    private JLabel lblEstado;
    private JLabel lblIp;
    private JLabel lblDeudaTotal;

    /**
     * The parameter order differs from vistaDetalles: idUser comes before cliente here.
     */
    public vistaPerfilCliente(String username, int id, int idUser, String cliente) {
        this.username = username;
        this.id = id;
        this.idUser = idUser;
        this.cliente = cliente;

        // Must run before the queries, which write into labels and panels it creates.
        initComponents();

        // DATOS DEL CLIENTE
        new CONSULTA_DATOS().cargarDetallesCliente(id, lblNombre, lblTelefono, lblDireccion,
                lblPaquete, lblDiaCorte, lblEstado, lblIp, lblDeudaTotal);

        // GRAFICAS DEL AÑO ACTUAL
        GraficaDetalleCliente.mostrarAnalisis3D(panelMetodos, panelFinanzas, id, LocalDate.now().getYear());
    }

    private void initComponents() {
        setLayout(new BorderLayout());
        setBackground(new Color(255, 255, 255));

        // =============================
        // BANNER
        // =============================
        add(Encabezado.crear("PERFIL DEL CLIENTE: " + (cliente != null ? cliente : ""), evt -> btnRegresarActionPerformed(evt)), BorderLayout.NORTH);

        // =============================
        // DATOS
        // =============================
        panelDatos = new JPanel(new GridLayout(8, 2, 10, 12));
        panelDatos.setBackground(new Color(255, 255, 255));
        panelDatos.setBorder(BorderFactory.createEmptyBorder(25, 25, 25, 25));

        // Each dato adds its title and value to panelDatos in call order, so these lines set the
        // display order; panelDatos must already exist.
        lblNombre = dato("Nombre", "/RECURSOS/DECORACION/usuario.png");
        lblTelefono = dato("Teléfono", "/RECURSOS/DECORACION/telefono.png");
        lblDireccion = dato("Dirección", "/RECURSOS/DECORACION/direccion.png");
        lblPaquete = dato("Paquete", "/RECURSOS/DECORACION/paqeuete.png");
        lblDiaCorte = dato("Día de corte", "/RECURSOS/DECORACION/dia.png");
        lblEstado = dato("Estado", "/RECURSOS/DECORACION/conexion.png");
        lblIp = dato("Dirección IP", "/RECURSOS/DECORACION/ip.png");
        lblDeudaTotal = dato("Adeudo", "/RECURSOS/DECORACION/monedas 24.png");

        // WEST keeps the data grid at its preferred width, while the charts in CENTER take the
        // remaining space.
        add(panelDatos, BorderLayout.WEST);

        // =============================
        // GRAFICAS
        // =============================
        panelGraficas = new JPanel(new GridLayout(2, 1, 0, 10));
        panelGraficas.setBackground(new Color(255, 255, 255));
        panelGraficas.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // Both panels are empty here; the charts are added after initComponents returns.
        panelMetodos = new JPanel();
        panelFinanzas = new JPanel();
        panelGraficas.add(panelMetodos);
        panelGraficas.add(panelFinanzas);
        add(panelGraficas, BorderLayout.CENTER);
    }

    // UNA FILA "TITULO: VALOR" DEL PANEL DE DATOS
    private JLabel dato(String titulo, String icono) {
        JLabel t = new JLabel(titulo);
        t.setFont(new Font("sansserif", Font.BOLD, 14));
        t.setIcon(new ImageIcon(getClass().getResource(icono)));
        // The dash shows until cargarDetallesCliente writes the value.
        JLabel valor = new JLabel("-");
        valor.setFont(new Font("sansserif", Font.PLAIN, 14));
        panelDatos.add(t);
        panelDatos.add(valor);
        // Only the value label is returned and kept; the title label stays in the grid but is not
        // stored.
        return valor;
    }

    // VUELVE A LA LISTA DE CLIENTES
    private void btnRegresarActionPerformed(ActionEvent evt) {
        // Builds a new vitaClientes with the same username and idUser this panel received.
        new cargarDinamica().cargarVistas(new vitaClientes(username, idUser));
    }
}
