/*
 * Shows a Swing panel for managing clients. Its first tab holds a client table with search, zone
 * filter, paging and a right-click menu. Its second tab holds two read-only lists, one of accounts
 * due today and one of clients in debt. Clicking a row copies that client's number and name into
 * the id, cliente and nombreCliente fields. The edit, delete, detail, report and cash actions read
 * those fields and refuse with a message while id is below 1. Most actions pass tablaClientes to
 * helper classes and then reload it, and paging runs on the one CONSULTA_DATOS kept in
 * consultaDatos.
 */
package syveRo;

import AUXILIARES.Mensajes;
import AUXILIARES.cargarDinamica;
import AUXILIARES.clientes_eliminar_auxiliar;
import AUXILIARES.estilosClientesTabla;
import AUXILIARES.obtener_id_clientes_multiple;
import AUXILIARES.personalizarClientes;
import AUXILIARES.personalizarCombos;
import AUXILIARES.personalizarPopup;
import AUXILIARES.textoAyuda;

import MODELOS.SelectorDiasCorte;
import MODELOS.SelectorLocalidad;
import MODELOS.SelectorPaquetes;
import MODELOS.modeloLocalidades;

import ZallaNor.ActivarClientesSeleccionados;
import ZallaNor.suspenderSeleccionados;

import NUCLEO.CONSULTA_DATOS;

import DorvaTix.ExportadorClientesPDF;
import DorvaTix.ExportadorPDF;

import iWISP_PANEL.CAJA;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;

/**
 * The constructor builds every component, so callers supply only the user name and user id. Both
 * are forwarded unchanged to each view, window and export this panel opens.
 */
public class vitaClientes extends javax.swing.JPanel {

    /**
     * Holds the number of the last clicked row, taken from tablaClientes or from the due-today
     * table. It starts at 0, which is why every guard tests id >= 1. Deletions and reloads do not
     * clear it, so it keeps its last value until another row is read.
     */
    private int id;
    /**
     * Holds the same column-1 text as nombreCliente, but only btnDetallesActionPerformed passes
     * this copy on, to vistaDetalles.
     */
    private String cliente;
    private String username;
    /**
     * Holds the name from column 1 of the last read row and is null until a row is read. The cash
     * window, the profile view and the reports view receive it.
     */
    private String nombreCliente;
    /**
     * Holds the id of the logged-in user, which is passed along with username to every view opened
     * from here.
     */
    private int idUser;

    /**
     * Keeps one long-lived query object, used by the constructor's loads and by both paging
     * buttons. The other handlers each build a fresh CONSULTA_DATOS for their single call.
     */
    private CONSULTA_DATOS consultaDatos;

    private JMenuItem activar;
    private JPanel bg;
    private JButton btnAtra;
    private JButton btnBuscar;
    private JButton btnDetalles;
    private JButton btnEditar;
    private JButton btnEliminar;
    private JButton btnExportar;
    private JButton btnFiltrar;
    private JButton btnNuevo;
    private JButton btnRefrescar;
    private JButton btnFallas;
    private JButton btnReportes;
    private JButton btnSiguiente;
    private JMenuItem caja;
    /**
     * The combo is declared with String items, yet btnFiltrarActionPerformed casts its selected
     * item to modeloLocalidades. It therefore relies on consultarLocalidades having filled it with
     * such objects.
     */
    private JComboBox<String> comboLocalidades;
    private JMenuItem desactivar;
    private JMenuItem detalles;
    private JMenuItem dias;
    private JMenuItem editar;
    private JMenuItem eliminar;
    private JTextField entryNombreBuscar;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JMenu jMenu1;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane3;
    private JScrollPane jScrollPane4;
    private JPopupMenu.Separator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JTabbedPane jTabbedPane1;
    /**
     * Holds the accounts due today, shown on the Extra tab. Clicks on it set id through
     * llamarValoresVencimiento.
     */
    private JTable jTable2;
    private JMenuItem localidades;
    private JMenuItem paquete;
    private JPopupMenu popMenu;
    private JMenuItem reporte;
    /**
     * Holds the main client list, which the popup menu, search, filter, paging, export and bulk
     * helpers all act on.
     */
    private JTable tablaClientes;
    /**
     * Holds the clients in debt. Its click handler is empty, so selecting a row here never changes
     * id.
     */
    private JTable tablaAdeudos;

    // =============================
    // CONSTRUCTOR
    // =============================
    public vitaClientes(String username, int idUser) {
        // Must come first, because every component field is null until initComponents creates it,
        // and each later line of the constructor uses those fields.
        initComponents();

        // GUARDAMOS PARAMETROS PARA USARLOS EN MÉTODOS
        this.username = username;
        // Both values are stored before personalizarClientes is called below, which receives them
        // along with this panel.
        this.idUser = idUser;

        // CONSULTAS
        consultaDatos = new CONSULTA_DATOS();

        // ESTILO TABLAS
        new estilosClientesTabla().cambioColores(jTable2);
        // Each table gets its own estilosClientesTabla instance, and the styling is applied before
        // the data is loaded into it.
        new estilosClientesTabla().cambioColores(tablaAdeudos);

     // ESTILO COMBO
        new personalizarCombos(comboLocalidades);

        // ESTILO POPUP MENU
        new personalizarPopup().aplicarEstilo(popMenu);
        
        // ESTILO TABLA CLIENTES
        new personalizarClientes().cambioColores(
                tablaClientes,
                username,
                idUser,
                this
        );

     // =====================================================
     // CARGA DE DATOS (TABLAS / COMBOS)
     // =====================================================

     // CLIENTES PRINCIPAL
     consultaDatos.consultarClientes(tablaClientes);

     // COMBO LOCALIDADES
     consultaDatos.consultarLocalidades(comboLocalidades);

     // EXTRA - VENCIMIENTOS HOY
     consultaDatos.consultarVencimientoHoy(jTable2);

     // EXTRA - ADEUDOS
     consultaDatos.consultarAdeudos(tablaAdeudos);

        // =====================================================
        // COMPONENTES
        // =====================================================

     // AYUDA - BUSCANDO
        new textoAyuda().ayudaBuscar(btnBuscar);       // AYUDA BÁSICA AL USUARIO
        // The filter button reuses the same search help text as the search button.
        new textoAyuda().ayudaBuscar(btnFiltrar);       // AYUDA BÁSICA AL USUARIO

     // LLAMADA ESPECIAL A TEXTO DE AYUDA
     new textoAyuda().ayudaGenerica(
             btnNuevo,
             "Abre una nueva funci\u00f3n para registrar un cliente nuevo"
     );

     // The edit button gets its own help text through ayudaGenerica, as the new-client button does
     // just above.
     new textoAyuda().ayudaGenerica(
             btnEditar,
             "Abre una nueva funci\u00f3n para cambiar los datos de un cliente seleccionado"
     );
        // =====================================================
        // LECTOR UID
        // =====================================================
        inicializarLectorUID();
        
        //SI SE HACE CLICK EN QUE PANEL MOSTRAR LOS BOTONES OPCIONES (EJEMPLO SI ESTOY EN TABLA DE EXTRA, NO PUEDA HABILITAR BOTOES)
        jTabbedPane1.addChangeListener(new ChangeListener() {
			    @Override
			    public void stateChanged(ChangeEvent e) {

			        // Only two tabs are ever added: index 0 is Clienttes' table and index 1 is
			        // Extra. No other index occurs, so the listener needs no else branch.
			        int index = jTabbedPane1.getSelectedIndex();

			        // TAB 0 = CLIENTES (todos habilitados)
			        if (index == 0) {

			            // On the client tab the record and paging buttons are enabled again.
			            // btnNuevo and the buttons in the top bar are never switched and stay
			            // usable on both tabs.
			            btnEditar.setEnabled(true);
			            btnEliminar.setEnabled(true);
			            btnExportar.setEnabled(true);
			            btnReportes.setEnabled(true);
			            btnDetalles.setEnabled(true);
			            btnAtra.setEnabled(true);
			            btnSiguiente.setEnabled(true);
			        }

			        // TAB 1 = EXTRA (solo botones globales)
			        else if (index == 1) {

			            // On the Extra tab the buttons that act on tablaClientes or on id are
			            // disabled, even though a click in the due-today table still sets id for
			            // the cash window.
			            btnEditar.setEnabled(false);
			            btnEliminar.setEnabled(false);
			            btnExportar.setEnabled(false);
			            btnReportes.setEnabled(false);
			            btnDetalles.setEnabled(false);
			            btnAtra.setEnabled(false);
			            btnSiguiente.setEnabled(false);
			        }
			    }
			});
    }

    // =============================
    // INIT COMPONENTS
    // =============================
    private void initComponents() {

        // =============================
        // POPUP MENU
        // =============================
        popMenu = new JPopupMenu();
        // Every component is constructed before any is configured, because the GroupLayout blocks
        // further down refer to many of them at once.
        caja = new JMenuItem();
        editar = new JMenuItem();
        eliminar = new JMenuItem();
        reporte = new JMenuItem();
        detalles = new JMenuItem();
        jSeparator1 = new JPopupMenu.Separator();
        localidades = new JMenuItem();
        paquete = new JMenuItem();
        dias = new JMenuItem();
        jMenu1 = new JMenu();
        activar = new JMenuItem();
        desactivar = new JMenuItem();
        bg = new JPanel();
        jPanel1 = new JPanel();
        entryNombreBuscar = new JTextField();
        btnBuscar = new JButton();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        comboLocalidades = new JComboBox<>();
        btnFiltrar = new JButton();
        btnRefrescar = new JButton();
        btnFallas = new JButton();
        jPanel2 = new JPanel();
        btnNuevo = new JButton();
        btnEditar = new JButton();
        btnEliminar = new JButton();
        btnExportar = new JButton();
        btnDetalles = new JButton();
        btnReportes = new JButton();
        btnAtra = new JButton();
        btnSiguiente = new JButton();
        jSeparator2 = new JSeparator();
        jTabbedPane1 = new JTabbedPane();
        jScrollPane1 = new JScrollPane();
        tablaClientes = new JTable();
        jPanel3 = new JPanel();
        jLabel3 = new JLabel();
        jScrollPane3 = new JScrollPane();
        jTable2 = new JTable();
        jScrollPane4 = new JScrollPane();
        tablaAdeudos = new JTable();
        jLabel4 = new JLabel();
        jSeparator3 = new JSeparator();
        jLabel5 = new JLabel();

        // =============================
        // POPUP ITEMS
        // =============================
        caja.setIcon(new ImageIcon(getClass().getResource("/RECURSOS/DECORACION/monedas 24.png")));
        // Chooses "Cobrar", which opens the cash window for the client in id, the same action as a
        // double click on the table.
        caja.setText("Cobrar");
        caja.addActionListener(evt -> cajaActionPerformed(evt));
        // The order of these add calls sets the order of the entries in the menu as the user sees
        // it.
        popMenu.add(caja);

        editar.setIcon(new ImageIcon(getClass().getResource("/RECURSOS/DECORACION/editar.png")));
        editar.setText("Editar");
        editar.addActionListener(evt -> editarActionPerformed(evt));
        popMenu.add(editar);

        eliminar.setIcon(new ImageIcon(getClass().getResource("/RECURSOS/DECORACION/eliminar.png")));
        eliminar.setText("Eliminar");
        eliminar.addActionListener(evt -> eliminarActionPerformed(evt));
        popMenu.add(eliminar);

        reporte.setIcon(new ImageIcon(getClass().getResource("/RECURSOS/DECORACION/reporte_d.png")));
        reporte.setText("Reporte");
        reporte.addActionListener(evt -> reporteActionPerformed(evt));
        popMenu.add(reporte);

        detalles.setIcon(new ImageIcon(getClass().getResource("/RECURSOS/DECORACION/reporte.png")));
        detalles.setText("Detalles");
        detalles.addActionListener(evt -> detallesActionPerformed(evt));
        popMenu.add(detalles);

        // The separator splits the single-client actions above it from the bulk assignments below
        // it, which pass the whole table to helper classes.
        popMenu.add(jSeparator1);

        localidades.setIcon(new ImageIcon(getClass().getResource("/RECURSOS/DECORACION/flecha-de-ubicacion.png")));
        localidades.setText("Asignar Localidad");
        localidades.addActionListener(evt -> localidadesActionPerformed(evt));
        popMenu.add(localidades);

        paquete.setIcon(new ImageIcon(getClass().getResource("/RECURSOS/DECORACION/paquete_submenu.png")));
        paquete.setText("Asignar Paquetes");
        paquete.addActionListener(evt -> paqueteActionPerformed(evt));
        popMenu.add(paquete);

        dias.setIcon(new ImageIcon(getClass().getResource("/RECURSOS/DECORACION/reloj.png")));
        dias.setText("Establecer Dia");
        dias.addActionListener(evt -> diasActionPerformed(evt));
        popMenu.add(dias);

        // jMenu1 is a submenu, so the activate and suspend items appear nested under one entry of
        // the popup.
        jMenu1.setIcon(new ImageIcon(getClass().getResource("/RECURSOS/DECORACION/desactivar.png")));
        jMenu1.setText("Suspenciones / Activaciones");

        activar.setIcon(new ImageIcon(getClass().getResource("/RECURSOS/DECORACION/activar.png")));
        activar.setText("Activar Cliente(s)");
        activar.addActionListener(evt -> activarActionPerformed(evt));
        jMenu1.add(activar);

        desactivar.setIcon(new ImageIcon(getClass().getResource("/RECURSOS/DECORACION/desactivar.png")));
        desactivar.setText("Suspender");
        desactivar.addActionListener(evt -> desactivarActionPerformed(evt));
        jMenu1.add(desactivar);

        // The submenu is added last, so it sits at the bottom of the popup.
        popMenu.add(jMenu1);

        // =============================
        // PANEL PRINCIPAL
        // =============================
        bg.setBackground(new Color(255,255,255));

        // =============================
        // TOPBAR (BUSQUEDA + FILTROS)
        // =============================
        jPanel1.setBackground(new Color(12, 52, 122)); // AZUL CORPORATIVO

        // The search field is also the input for the UID reader that inicializarLectorUID sets up.
        entryNombreBuscar.setFont(new Font("sansserif", 0, 14));

        btnBuscar.setBackground(new Color(22,96,187));
        btnBuscar.setFont(new Font("sansserif", 0, 14));
        btnBuscar.setForeground(new Color(255,255,255));
        btnBuscar.setIcon(new ImageIcon(getClass().getResource("/RECURSOS/UI/busqueda_16.png")));
        btnBuscar.setText("BUSCAR");
        btnBuscar.setCursor(new Cursor(Cursor.HAND_CURSOR));
        btnBuscar.addActionListener(evt -> btnBuscarActionPerformed(evt));

        jLabel1.setFont(new Font("sansserif", 0, 14));
        jLabel1.setForeground(new Color(255,255,255)); // TEXTO BLANCO
        jLabel1.setText("Nombre del Cliente");

        jLabel2.setFont(new Font("sansserif", 0, 14));
        jLabel2.setForeground(new Color(255,255,255)); // TEXTO BLANCO
        jLabel2.setText("Filtrar Zona");

        // These four strings are placeholders. The filter only works once the constructor's
        // consultarLocalidades call has put modeloLocalidades items here, because of the cast in
        // btnFiltrarActionPerformed.
        comboLocalidades.setModel(new DefaultComboBoxModel<>(new String[]{"Item 1","Item 2","Item 3","Item 4"}));
        comboLocalidades.setCursor(new Cursor(Cursor.HAND_CURSOR));

        btnFiltrar.setBackground(new Color(22,96,187));
        btnFiltrar.setFont(new Font("sansserif", 0, 14));
        btnFiltrar.setForeground(new Color(255,255,255));
        btnFiltrar.setIcon(new ImageIcon(getClass().getResource("/RECURSOS/UI/filtrar_16.png")));
        btnFiltrar.setText("FILTRAR");
        btnFiltrar.setCursor(new Cursor(Cursor.HAND_CURSOR));
        btnFiltrar.addActionListener(evt -> btnFiltrarActionPerformed(evt));

        btnRefrescar.setBackground(new Color(22,96,187));
        btnRefrescar.setFont(new Font("sansserif", 0, 14));
        btnRefrescar.setForeground(new Color(255,255,255));
        btnRefrescar.setIcon(new ImageIcon(getClass().getResource("/RECURSOS/UI/recargar_16.png")));
        btnRefrescar.setText("REFRESCAR");
        btnRefrescar.setCursor(new Cursor(Cursor.HAND_CURSOR));
        btnRefrescar.addActionListener(evt -> btnRefrescarActionPerformed(evt));

        btnFallas.setBackground(new Color(22,96,187));
        btnFallas.setFont(new Font("sansserif", 0, 14));
        btnFallas.setForeground(new Color(255,255,255));
        btnFallas.setIcon(new ImageIcon(getClass().getResource("/RECURSOS/UI/error_24.png")));
        btnFallas.setText("ERROR FLL");
        btnFallas.setCursor(new Cursor(Cursor.HAND_CURSOR));
        btnFallas.addActionListener(evt -> btnFallasActionPerformed(evt));

        // The top bar is laid out with GroupLayout, which needs both a horizontal and a vertical
        // group or it throws when the panel is laid out.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);

        // Lays out a single row. The search field is fixed at 233 px and the combo at 167 px. The
        // last container gap grows to Short.MAX_VALUE, so extra width collects at the right.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addGap(18,18,18)
                    .addComponent(jLabel1)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(entryNombreBuscar, GroupLayout.PREFERRED_SIZE,233,GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(btnBuscar)
                    .addGap(37,37,37)
                    .addComponent(jLabel2)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(comboLocalidades,GroupLayout.PREFERRED_SIZE,167,GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(btnFiltrar)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(btnFallas)
                    .addGap(27,27,27)
                    .addComponent(btnRefrescar)
                    .addContainerGap(GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE))
        );

        // All controls share one baseline-aligned parallel group, so labels, field, combo and
        // buttons line up on their text baseline.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(entryNombreBuscar,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
                        .addComponent(btnBuscar)
                        .addComponent(jLabel1)
                        .addComponent(jLabel2)
                        .addComponent(comboLocalidades,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
                        .addComponent(btnFiltrar)
                        .addComponent(btnRefrescar)
                        .addComponent(btnFallas))
                    .addContainerGap(13,Short.MAX_VALUE))
        );

        // =============================
        // PANEL BOTONES INFERIOR
        // =============================
        jPanel2.setBackground(new Color(12, 52, 122)); // MISMO AZUL

        // The bottom-bar buttons share the same blue, font, white text and hand cursor as the
        // top-bar buttons.
        btnNuevo.setBackground(new Color(22,96,187));
        btnNuevo.setFont(new Font("sansserif", 0, 14));
        btnNuevo.setForeground(new Color(255,255,255));
        btnNuevo.setIcon(new ImageIcon(getClass().getResource("/RECURSOS/UI/nuevo_cliente_24.png")));
        btnNuevo.setText("NUEVO");
        btnNuevo.setCursor(new Cursor(Cursor.HAND_CURSOR));
        btnNuevo.addActionListener(evt -> btnNuevoActionPerformed(evt));

        btnEditar.setBackground(new Color(22,96,187));
        btnEditar.setFont(new Font("sansserif", 0, 14));
        btnEditar.setForeground(new Color(255,255,255));
        btnEditar.setIcon(new ImageIcon(getClass().getResource("/RECURSOS/UI/editar_24.png")));
        btnEditar.setText("EDITAR");
        btnEditar.setCursor(new Cursor(Cursor.HAND_CURSOR));
        btnEditar.addActionListener(evt -> btnEditarActionPerformed(evt));

        btnEliminar.setBackground(new Color(22,96,187));
        btnEliminar.setFont(new Font("sansserif", 0, 14));
        btnEliminar.setForeground(new Color(255,255,255));
        btnEliminar.setIcon(new ImageIcon(getClass().getResource("/RECURSOS/UI/eliminar_24.png")));
        btnEliminar.setText("ELIMINAR");
        btnEliminar.setCursor(new Cursor(Cursor.HAND_CURSOR));
        btnEliminar.addActionListener(evt -> btnEliminarActionPerformed(evt));

        btnExportar.setBackground(new Color(22,96,187));
        btnExportar.setFont(new Font("sansserif", 0, 14));
        btnExportar.setForeground(new Color(255,255,255));
        btnExportar.setIcon(new ImageIcon(getClass().getResource("/RECURSOS/UI/exportar_24.png")));
        btnExportar.setText("EXPORTAR TABLA");
        btnExportar.setCursor(new Cursor(Cursor.HAND_CURSOR));
        btnExportar.addActionListener(evt -> btnExportarActionPerformed(evt));

        btnDetalles.setBackground(new Color(22,96,187));
        btnDetalles.setFont(new Font("sansserif", 0, 14));
        btnDetalles.setForeground(new Color(255,255,255));
        btnDetalles.setIcon(new ImageIcon(getClass().getResource("/RECURSOS/UI/detalles_24.png")));
        btnDetalles.setText("DETALLES");
        btnDetalles.setCursor(new Cursor(Cursor.HAND_CURSOR));
        btnDetalles.addActionListener(evt -> btnDetallesActionPerformed(evt));

        btnReportes.setBackground(new Color(22,96,187));
        btnReportes.setFont(new Font("sansserif", 0, 14));
        btnReportes.setForeground(new Color(255,255,255));
        btnReportes.setIcon(new ImageIcon(getClass().getResource("/RECURSOS/UI/receta-de-archivo.png")));
        btnReportes.setText("REPORTE");
        btnReportes.setCursor(new Cursor(Cursor.HAND_CURSOR));
        btnReportes.addActionListener(evt -> btnReportesActionPerformed(evt));

        btnAtra.setBackground(new Color(22,96,187));
        btnAtra.setFont(new Font("sansserif", 0, 14));
        btnAtra.setForeground(new Color(255,255,255));
        btnAtra.setIcon(new ImageIcon(getClass().getResource("/RECURSOS/UI/atras_24.png")));
        btnAtra.setText("ATRAS");
        btnAtra.setCursor(new Cursor(Cursor.HAND_CURSOR));
        btnAtra.addActionListener(evt -> btnAtraActionPerformed(evt));

        btnSiguiente.setBackground(new Color(22,96,187));
        btnSiguiente.setFont(new Font("sansserif", 0, 14));
        btnSiguiente.setForeground(new Color(255,255,255));
        btnSiguiente.setIcon(new ImageIcon(getClass().getResource("/RECURSOS/UI/adelante_24.png")));
        btnSiguiente.setText("SIGUIENTE");
        btnSiguiente.setCursor(new Cursor(Cursor.HAND_CURSOR));
        btnSiguiente.addActionListener(evt -> btnSiguienteActionPerformed(evt));

        // A vertical separator divides the record buttons from the paging buttons.
        jSeparator2.setOrientation(JSeparator.VERTICAL);

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);

        // The preferred gap before the separator can stretch to Short.MAX_VALUE. This pushes the
        // separator, ATRAS and SIGUIENTE to the right edge while the record buttons stay at the
        // left.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel2Layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(btnNuevo)
                    .addGap(18,18,18)
                    .addComponent(btnEditar)
                    .addGap(18,18,18)
                    .addComponent(btnEliminar)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(btnExportar)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(btnReportes)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(btnDetalles)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED,GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE)
                    .addComponent(jSeparator2,GroupLayout.PREFERRED_SIZE,18,GroupLayout.PREFERRED_SIZE)
                    .addGap(76,76,76)
                    .addComponent(btnAtra)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(btnSiguiente)
                    .addGap(19,19,19))
        );

        // The separator is added beside the sequential group rather than inside it, so it spans
        // the full height of the bar.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel2Layout.createSequentialGroup()
                    .addGap(14,14,14)
                    .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(btnNuevo)
                        .addComponent(btnEditar)
                        .addComponent(btnEliminar)
                        .addComponent(btnExportar)
                        .addComponent(btnDetalles)
                        .addComponent(btnReportes)
                        .addComponent(btnAtra)
                        .addComponent(btnSiguiente))
                    .addContainerGap(15,Short.MAX_VALUE))
                .addComponent(jSeparator2)
        );

        // =============================
        // TABBED
        // =============================
        jTabbedPane1.setTabPlacement(JTabbedPane.RIGHT);
        // This listener forwards to jTabbedPane1MouseClicked, which is empty. Enabling and
        // disabling buttons per tab is handled by the ChangeListener added in the constructor.
        jTabbedPane1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jTabbedPane1MouseClicked(evt);
            }
        });

        // Sets up nine columns. Column 0 must end up holding Integer client numbers, because
        // llamarValores casts it to int. The four all-null rows only stand until the table is
        // loaded.
        tablaClientes.setModel(new DefaultTableModel(
                new Object[][]{{null,null,null,null,null,null,null,null,null},
                               {null,null,null,null,null,null,null,null,null},
                               {null,null,null,null,null,null,null,null,null},
                               {null,null,null,null,null,null,null,null,null}},
                new String[]{"Numero Cliente","Cliente","Estado","Paquete","Conexion","Dia  Corte","Estatus","Total","Acciones"}){

            // Only index 7, "Total", is editable. For example, isCellEditable(r, 7) returns true,
            // while isCellEditable(r, 0) returns false, so the client number can't be changed in
            // place.
            boolean[] canEdit=new boolean[]{false,false,false,false,false,false,false,true,false};
            public boolean isCellEditable(int r,int c){return canEdit[c];}
        });

        tablaClientes.setToolTipText("");
        // The popup is attached only to this table. Swing's table does not change the selection on
        // a right click, so its items act on the row last left-clicked.
        tablaClientes.setComponentPopupMenu(popMenu);
        tablaClientes.setCursor(new Cursor(Cursor.HAND_CURSOR));
        tablaClientes.setGridColor(new Color(51,153,255));
        tablaClientes.setSelectionBackground(  new Color(22,96,187));
        tablaClientes.setShowGrid(true);

        // Every click goes through tablaClientesMouseClicked, which both reads the row into the
        // fields and handles double clicks.
        tablaClientes.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                tablaClientesMouseClicked(evt);
            }
        });

        jScrollPane1.setViewportView(tablaClientes);

        // The model set above already defines nine columns, so the guard passes here. It only
        // keeps getColumn(0) from throwing on a model with no columns.
        if(tablaClientes.getColumnModel().getColumnCount()>0){
            tablaClientes.getColumnModel().getColumn(0).setMinWidth(80);
            tablaClientes.getColumnModel().getColumn(0).setPreferredWidth(80);
            tablaClientes.getColumnModel().getColumn(0).setMaxWidth(80);
        }

        // Added first, so this tab gets index 0, the index the ChangeListener treats as the client
        // tab.
        jTabbedPane1.addTab("Clientes",jScrollPane1);
        // =============================
        // PANEL EXTRA (TAB 2 NORMAL)
        // =============================
        jPanel3.setBackground(new Color(255,255,255));

        // This forwards to jPanel3MouseClicked, which does nothing.
        jPanel3.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jPanel3MouseClicked(evt);
            }
        });
        // Bold size-18 titles head each of the two lists on the Extra tab.
        jLabel3.setFont(new Font("sansserif", 1, 18));
        jLabel3.setText("Vencimiento Hoy");

        // TABLA 2
        jTable2.setModel(new DefaultTableModel(
                new Object[][]
                               {{null,null,null,null,null},
                               {null,null,null,null,null},
                               {null,null,null,null,null},
                               {null,null,null,null,null}},
                new String[]
                               {"ID","Nombre","Numero","Paquete","Total"}){
                    // Only column 0, "ID", reports as editable. The other four columns are
                    // read-only.
                    boolean[] canEdit = new boolean[]{
                    	    true,false,false,false,false
                    	};
                    @Override
                    public boolean isCellEditable(int r,int c){
                        return canEdit[c];
                    }
                });
        jTable2.setCursor(new Cursor(Cursor.HAND_CURSOR));
        jTable2.setGridColor(new Color(51,153,255));
        jTable2.setSelectionBackground(  new Color(22,96,187));
        jTable2.setShowGrid(true);
        // Clicks run jTable2MouseClicked, which sets id and opens the cash window on a double
        // click.
        jTable2.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jTable2MouseClicked(evt);
            }
        });
        jScrollPane3.setViewportView(jTable2);

        // TABLA PAGOS
        tablaAdeudos.setModel(new DefaultTableModel(
                new Object[][]
                               {{null,null,null,null,null,null},
                               {null,null,null,null,null,null},
                               {null,null,null,null,null,null},
                               {null,null,null,null,null,null}},
                new String[]
                               {"Numero Cliente","Nombre","Estado","Inicio Deuda","Meses","Cantidad"}){

                    // As in the due-today table, only the first column, "Numero Cliente", is
                    // editable.
                    boolean[] canEdit = new boolean[]{
                    	    true,false,false,false,false,false
                    	};
                    @Override
                    public boolean isCellEditable(int r,int c){
                        return canEdit[c];
                    }
                });
        tablaAdeudos.setCursor(new Cursor(Cursor.HAND_CURSOR));
        tablaAdeudos.setGridColor(new Color(51,153,255));
        tablaAdeudos.setSelectionBackground(  new Color(22,96,187));
        tablaAdeudos.setShowGrid(true);

        // Forwards to an empty handler, so this table sets no fields and opens nothing.
        tablaAdeudos.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                tablaAdeudosMouseClicked(evt);
            }
        });
        jScrollPane4.setViewportView(tablaAdeudos);
        jLabel4.setFont(new Font("sansserif", 1, 18));
        jLabel4.setText("Clientes con Adeudo");
        jSeparator3.setOrientation(JSeparator.VERTICAL);

        jLabel5.setFont(new Font("sansserif", 0, 14));
        // This hint text applies to the due-today table. The debts table has no double-click
        // action.
        jLabel5.setText("Doble clic sobre un cliente para abrir la caja");
        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        // Places two columns side by side: the debts list with its title on the left, a separator,
        // then the due-today list and the hint on the right. Each scroll pane is at least 560 px
        // wide and can grow.
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING,jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addComponent(jScrollPane4,GroupLayout.DEFAULT_SIZE,560,Short.MAX_VALUE)
                        .addGap(33,33,33))
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addComponent(jLabel4)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED,GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE)))
                .addComponent(jSeparator3,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
                .addGap(42,42,42)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel3)
                            .addComponent(jScrollPane3,GroupLayout.DEFAULT_SIZE,560,Short.MAX_VALUE))
                        .addGap(21,21,21))
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addComponent(jLabel5)
                        .addContainerGap(GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE))))
        );
        // Both titles share the top row and both scroll panes share the middle row, which can grow
        // from 525 px. The hint sits below, and the separator runs the full height beside the
        // sequence.
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel3)
                    .addComponent(jLabel4,GroupLayout.Alignment.TRAILING))
                .addGap(18,18,18)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane4)
                    .addComponent(jScrollPane3,GroupLayout.DEFAULT_SIZE,525,Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel5)
                .addGap(24,24,24))
            .addComponent(jSeparator3)
        );
        // Added second, so the Extra tab has index 1.
        jTabbedPane1.addTab("Extra",jPanel3);
        
     // =============================
        // CAPA FINAL (BG + PANELES)
        // =============================
        GroupLayout bgLayout = new GroupLayout(bg);
        // The bg panel stacks the top bar, the tabs and the bottom bar.
        bg.setLayout(bgLayout);

        // All three children stretch across the full width of bg.
        bgLayout.setHorizontalGroup(
            bgLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jPanel1,GroupLayout.DEFAULT_SIZE,GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE)
                .addComponent(jTabbedPane1)
                .addComponent(jPanel2,GroupLayout.DEFAULT_SIZE,GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE)
        );

        // The top and bottom bars keep their preferred heights, so the tabbed pane between them
        // absorbs all leftover vertical space, with gaps of 3 px above and 8 px below.
        bgLayout.setVerticalGroup(
            bgLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(bgLayout.createSequentialGroup()
                    .addComponent(jPanel1,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
                    .addGap(3,3,3)
                    .addComponent(jTabbedPane1)
                    .addGap(8,8,8)
                    .addComponent(jPanel2,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE))
        );

        // =============================
        // LAYOUT PRINCIPAL
        // =============================
        GroupLayout layout = new GroupLayout(this);
        // The panel's own layout just makes bg fill the whole panel in both directions.
        this.setLayout(layout);

        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(bg,GroupLayout.DEFAULT_SIZE,GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE)
        );

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(bg,GroupLayout.DEFAULT_SIZE,GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE)
        );
    }

    // BUSQUEDA VIA BOTON
    private void btnBuscarActionPerformed(ActionEvent evt) {
        // Passes the field itself, not its text, so the query object reads whatever the field
        // holds at call time, untrimmed.
        new CONSULTA_DATOS()
                .llamarbusqueda(entryNombreBuscar, tablaClientes);
    }

    // FILTRAR LOCALIDAD
    private void btnFiltrarActionPerformed(ActionEvent evt) {

        // If the combo is empty, getSelectedItem returns null and the getId call below throws. A
        // plain String item would fail the cast instead.
        modeloLocalidades localidadSeleccionada =
                (modeloLocalidades) comboLocalidades.getSelectedItem();

        // This local id shadows the field, so filtering never changes the selected client number.
        int id = localidadSeleccionada.getId();

        // Loads only clients of the chosen zone into tablaClientes, using a fresh query object
        // rather than consultaDatos.
        new CONSULTA_DATOS()
                .consultarClientesPorAntena(id, tablaClientes);
    }

    // NUEVO CLIENTE
    private void btnNuevoActionPerformed(ActionEvent evt) {

        // Opens the new-client form as its own window rather than through cargarDinamica. No
        // reload of the table follows here.
        nuevoCliente c = new nuevoCliente(idUser);
        c.setVisible(true);
    }

    /**
     * Shares its behaviour with editarActionPerformed in the popup: both open vistaEditarCliente
     * for id.
     */
    private void btnEditarActionPerformed(ActionEvent evt) {
    	
    	//EDITAR EL CLIENTE SELECCIONADO
		if (id >= 1) {
   		 	// The view gets the stored id, not the table's current selection, so it opens the last
   		 	// row that was read into the fields.
   		 	vistaEditarCliente cliente = new vistaEditarCliente(id,username,idUser);
				new cargarDinamica().cargarVistas(cliente);
		   } else {
		        new Mensajes().enviarInformacion("Primero selecciona un elemento de la tabla");
		    }
    }

    private void btnEliminarActionPerformed(ActionEvent evt) {

        // The guard only proves that some row was read at some point. The deletion itself works
        // from the table passed below, not from id.
        if (id >= 1) {

            Mensajes m = new Mensajes();

            // Nothing is deleted unless the confirmation dialog returns true.
            if (m.preguntarEliminacion()) {

                // The helper receives the whole table, so which clients are removed is decided
                // from the table itself.
                new clientes_eliminar_auxiliar()
                        .eliminar_seleccionados(tablaClientes);

                // Reloads afterwards so the deleted rows disappear. id still holds the old number.
                new CONSULTA_DATOS()
                        .consultarClientes(tablaClientes);
            }

        } else {

            new Mensajes().enviarInformacion(
                    "Primero selecciona un elemento"
            );
        }
    }

    private void btnExportarActionPerformed(ActionEvent evt) {
        // Receives the table object, so the PDF covers whatever rows the last search, filter or
        // page loaded, under the title "Reporte clientes".
        ExportadorClientesPDF.exportarClientes(
                "Reporte clientes",
                tablaClientes,
                username
            );
    }

    private void btnDetallesActionPerformed(ActionEvent evt) {
    	// Any id of 1 or more passes, so this runs for a client read from either the client table
    	// or the due-today table.
    	if (id >= 1) {
   		 	// Uses cliente, the first copy of the column-1 text, and shows vistaDetalles in the
   		 	// dynamic view area.
   		 	vistaDetalles d = new vistaDetalles(username,id,cliente,idUser);
				new cargarDinamica().cargarVistas(d);
   		 } else {
	         new Mensajes().enviarInformacion("Primero selecciona un elemento");
		 }
    }

    private void btnReportesActionPerformed(ActionEvent evt) {
        if (id >= 1) {
        	// The notice is shown before the export call, and the PDF is built from id alone.
        	new Mensajes().enviarInformacion("Estas apunto de generar un reporte en PDF del cliente con sus datos");
				ExportadorPDF.exportarReporteCliente(id);
        } else {
            new Mensajes().enviarInformacion("Primero selecciona un elemento");
        }
    }

    private void btnFallasActionPerformed(ActionEvent evt) {
        // The top-bar "ERROR FLL" button opens the reports view through llamar_reportes, with no
        // id check.
        llamar_reportes();
    }

    private void localidadesActionPerformed(ActionEvent evt) {

        // The selector is shown first, and its chosen id is read only after
        // mostrarSelectorLocalidades returns.
        SelectorLocalidad localidad = new SelectorLocalidad();

        localidad.mostrarSelectorLocalidades();

        // Kept boxed as an Integer and passed through unchanged, so the helper receives exactly
        // what the selector returns.
        Integer idLocalidad = localidad.getIdLocalidad();

        // The helper is given the whole table, so the zone is assigned to the clients it picks
        // from that table, not just to id.
        new obtener_id_clientes_multiple()
                .cargarLocalidadesMultiple(
                        tablaClientes,
                        idLocalidad
                );

        // REFRESCAR TABLA
        new CONSULTA_DATOS()
                .consultarClientes(tablaClientes);
    }

    /**
     * Follows the same pattern as the zone assignment: show the selector, read its id, apply it
     * across the table, then reload.
     */
    private void paqueteActionPerformed(ActionEvent evt) {

        SelectorPaquetes paquetes = new SelectorPaquetes();
        paquetes.mostrarSelectorPaquetes();

        // Also kept boxed, and handed to cargarPaquetesMultiples unchanged.
        Integer idPaquete = paquetes.getId();

        new obtener_id_clientes_multiple()
                .cargarPaquetesMultiples(
                        tablaClientes,
                        idPaquete
                );

        // Reloads through a fresh CONSULTA_DATOS, not the consultaDatos instance that the paging
        // buttons use.
        new CONSULTA_DATOS()
                .consultarClientes(tablaClientes);
    }

    /**
     * Follows the same pattern for the cut-off day: the selector, then a bulk apply across the
     * table, then a reload.
     */
    private void diasActionPerformed(ActionEvent evt) {

        SelectorDiasCorte corte = new SelectorDiasCorte();
        corte.mostrarSelectorDias();

        // The day comes back boxed and is passed on as is.
        Integer dia = corte.getDia();

        new obtener_id_clientes_multiple()
                .cargarDiasMultiples(
                        tablaClientes,
                        dia
                );

        new CONSULTA_DATOS()
                .consultarClientes(tablaClientes);
    }

    private void activarActionPerformed(ActionEvent evt) {

        // Activation works on the table rather than id. No reload of tablaClientes follows in this
        // handler.
        ActivarClientesSeleccionados acs =
                new ActivarClientesSeleccionados();

        acs.activarSeleccionados(tablaClientes);
    }
    
    private void desactivarActionPerformed(ActionEvent evt) {
    	
    	suspenderSeleccionados s = new suspenderSeleccionados();
    	
    	// Suspension likewise receives the whole table and is not followed by a reload here.
    	s.suspenderSeleccionados(tablaClientes);
    }

    /**
     * Same as btnEditarActionPerformed, reached through the right-click menu instead of the bottom
     * bar.
     */
    private void editarActionPerformed(ActionEvent evt) {

        //EDITAR SOLO EL SELECCIONADO
		 if (id >= 1) {
		 	vistaEditarCliente cliente = new vistaEditarCliente(id,username,idUser);
				new cargarDinamica().cargarVistas(cliente);
		   } else {
		        new Mensajes().enviarInformacion("Primero selecciona un elemento de la tabla");
		    }
    }

    /**
     * Same confirm, delete and reload sequence as btnEliminarActionPerformed.
     */
    private void eliminarActionPerformed(ActionEvent evt) {

        if (id >= 1) {

            Mensajes m = new Mensajes();

            if (m.preguntarEliminacion()) {

                new clientes_eliminar_auxiliar()
                        .eliminar_seleccionados(tablaClientes);

                new CONSULTA_DATOS()
                        .consultarClientes(tablaClientes);
            }

        } else {

            new Mensajes().enviarInformacion(
                    "Primero selecciona un elemento"
            );
        }
    }

    /**
     * Same as btnReportesActionPerformed: a notice, then a PDF built from id.
     */
    private void reporteActionPerformed(ActionEvent evt) {

        if (id >= 1) {
        	new Mensajes().enviarInformacion("Estas apunto de generar un reporte en PDF del cliente con sus datos");
				ExportadorPDF.exportarReporteCliente(id);

        } else {

            new Mensajes().enviarInformacion("Primero selecciona un elemento");
        }
    }

    /**
     * Unlike the DETALLES button, which opens vistaDetalles with cliente, this menu item opens
     * vistaPerfilCliente with nombreCliente.
     */
    private void detallesActionPerformed(ActionEvent evt) {
    	 if (id >= 1) {
    		 // Both name fields hold the same column-1 text, so the two detail views get the same
    		 // name value.
    		 vistaPerfilCliente cliente = new vistaPerfilCliente(username,id,idUser,nombreCliente);
				new cargarDinamica().cargarVistas(cliente);

    	 } else {
	         new Mensajes().enviarInformacion("Primero selecciona un elemento");
		 }
    }


    /**
     * The page step and the reload run on the same consultaDatos instance, so the position changed
     * by paginaAnterior is what the next consultarClientes call sees. A fresh instance would not
     * carry that state.
     */
    private void btnAtraActionPerformed(ActionEvent evt) {
        consultaDatos.paginaAnterior();
        consultaDatos.consultarClientes(tablaClientes);
       
    }

    /**
     * Same order as going back: first move the page in consultaDatos, then reload with that same
     * instance.
     */
    private void btnSiguienteActionPerformed(ActionEvent evt) {
        consultaDatos.siguientePagina();
        consultaDatos.consultarClientes(tablaClientes);
      
    }

    /**
     * Empties the search field and then searches anyway. Unlike dispararBusquedaUID, which returns
     * on empty text, this runs llamarbusqueda with an empty field.
     */
    private void btnRefrescarActionPerformed(ActionEvent evt) {
    	  entryNombreBuscar.selectAll();
          entryNombreBuscar.setText("");

    	new CONSULTA_DATOS()
        .llamarbusqueda(entryNombreBuscar, tablaClientes);
    }

    // LLAMA LA CAJA SI SE SELECCIONA UN ELEMENTO DE LA TABLA CLIENTES
    private void cajaActionPerformed(ActionEvent evt) {
        // The popup's "Cobrar" item opens the cash window for the current id.
        try {
            llamarModoCaja();
        } catch (SQLException ex) {
            // A SQLException is only logged at SEVERE level, and the user sees no message.
            Logger.getLogger(vitaClientes.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * A double click arrives as two events. The first has a count of 1 and runs only
     * llamarValores, which sets id. The second has a count of 2 and opens the cash window with
     * that id, then reads the row again.
     */
    private void tablaClientesMouseClicked(MouseEvent evt) {
        // DOBLE CLIC PARA CAJA
        if (evt.getClickCount() == 2) {
            try {
                llamarModoCaja();
            } catch (SQLException ex) {
                Logger.getLogger(vitaClientes.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        // Runs on every click, single or double, so id always follows the selected row of this
        // table.
        llamarValores();
    }

    //TABLA DE CLIENTES CON VENCIMIENTO HOY
    private void jTable2MouseClicked(MouseEvent evt) {
        // DOBLE CLIC PARA CAJA
        if (evt.getClickCount() == 2) {
            try {
                llamarModoCaja();
            } catch (SQLException ex) {
                Logger.getLogger(vitaClientes.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        // Copies the due-today row into the same fields the client table uses, so the last table
        // clicked wins.
        llamarValoresVencimiento();
    }

    //TABLA DE DEUDORES
    private void tablaAdeudosMouseClicked(MouseEvent evt) {
    }

    /**
     * Clicks on the Extra panel's background do nothing.
     */
    private void jPanel3MouseClicked(MouseEvent evt) {
    }

    /**
     * Does nothing. Tab switching itself is handled by Swing and by the ChangeListener.
     */
    private void jTabbedPane1MouseClicked(MouseEvent evt) {
    }

    // =============================
    // LLAMAR VARIABLES DE LA TABLA
    // =============================
    public void llamarValores() {
        // getSelectedRow returns -1 when nothing is selected. In that case the guard leaves all
        // three fields unchanged.
        int fila = tablaClientes.getSelectedRow();
        if (fila >= 0) {
            // Column 0 must hold an Integer. A null cell, such as one in the initial all-null
            // rows, fails on unboxing, and any other type fails the cast.
            id = (int) tablaClientes.getValueAt(fila, 0);
            cliente = (String) tablaClientes.getValueAt(fila, 1);
            // Both name fields are filled from column 1, so they always hold the same value after
            // a read.
            nombreCliente = (String) tablaClientes.getValueAt(fila, 1);
        }
    }

    // =============================
    // LLAMAR VARIABLES DE LA TABLA VENCIMIENTO
    // =============================
    public void llamarValoresVencimiento() {
        // Follows the same rules as llamarValores, applied to the due-today table, whose column 0
        // is "ID".
        int fila = jTable2.getSelectedRow();
        if (fila >= 0) {
            // Overwrites the id that may have come from tablaClientes. Any action run next will
            // use this client.
            id = (int) jTable2.getValueAt(fila, 0);
            cliente = (String) jTable2.getValueAt(fila, 1);
            // Column 1 here is "Nombre", which plays the same role as "Cliente" in the main table.
            nombreCliente = (String) jTable2.getValueAt(fila, 1);
        }
    }

    // =============================
    // LLAMAR FORMULARIO CAJA
    // =============================
    public void llamarModoCaja() throws SQLException {
        // Both the double-click handlers and the "Cobrar" item reach this guard. With id still 0,
        // only the message appears.
        if (id < 1) {
        	new Mensajes().enviarInformacion("Primero selecciona un elemento");
            return;
        }

        // CAJA receives username, nombreCliente, id and idUser, with 0 fixed in the second and
        // fourth positions.
        CAJA c = new CAJA(username, 0, nombreCliente, 0, id, idUser);
        c.setVisible(true);
    }

    private void dispararBusquedaUID() {
        // The text is trimmed only for this emptiness check. llamarbusqueda still reads the field
        // as it stands.
        String texto = entryNombreBuscar.getText().trim();

        // An Enter press on a blank or whitespace-only field starts no search.
        if (texto.isEmpty()) {
            return;
        }

        // Uses a fresh query object, like the BUSCAR button.
        new CONSULTA_DATOS()
                .llamarbusqueda(entryNombreBuscar, tablaClientes);
    }

    /**
     * Called once, from the constructor. Calling it again would add a second pair of listeners,
     * and each Enter would then search twice.
     */
    private void inicializarLectorUID() {

        // ENTER (Enter normal o Enter simulado por lector)
        entryNombreBuscar.addActionListener(evt -> {
            // A JTextField fires its ActionListener when Enter is pressed, which covers both typed
            // input and a reader that sends Enter after a code.
            dispararBusquedaUID();
        });

        // Cuando el campo obtiene foco: seleccionar el texto anterior
        entryNombreBuscar.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                // Deferred with invokeLater so the select-all runs after Swing finishes handling
                // the focus change, leaving the old text selected. The next typed or scanned value
                // then replaces it.
                SwingUtilities.invokeLater(() ->
                    entryNombreBuscar.selectAll()
                );
            }
        });
    }

    // =============================
    // LLAMAR REPORTES
    // =============================
    public void llamar_reportes() {

        // Has no id guard, so nombreCliente may still be null when no row has been read. The 0
        // argument is fixed.
        vistaReportes r = new vistaReportes(0, username, nombreCliente);

        // Shows the reports view through cargarDinamica, as the edit and detail views are shown.
        new cargarDinamica().cargarVistas(r);
    }
}
