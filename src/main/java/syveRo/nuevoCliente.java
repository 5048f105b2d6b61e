/*
 * Builds a fixed-size Swing window for registering a new client and, when the user confirms,
 * passes the filled-in widgets to a save call. The constructor first runs initComponents so every
 * widget field exists. It then applies the window icons, passes each combo box to
 * personalizarCombos, and hands five combos to the CONSULTA_DATOS and diaCorte loaders. The form
 * has two columns of client fields on the left of a vertical separator and the Mikrotik, IP, MAC,
 * connection-type fields on its right. GUARDAR asks for confirmation through Mensajes and, only on
 * a true answer, passes all twelve input widgets to INSERTAR_DATOS.guardarCliente.
 */
package syveRo;

import AUXILIARES.Mensajes;
import AUXILIARES.cargarIcono;
import AUXILIARES.diaCorte;
import AUXILIARES.personalizarCombos;

import NUCLEO.CONSULTA_DATOS;
import NUCLEO.INSERTAR_DATOS;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

/**
 * Each instance is its own top-level window. Nothing here is static, so opening the form twice
 * gives two independent sets of fields.
 */
public class nuevoCliente extends JFrame {
    
    /**
     * Id supplied by the caller that opens the window, held for the life of this frame.
     */
    private int idUser;

    /**
     * initComponents must run first: every field it assigns is null until then, and each helper
     * call below dereferences those fields. Icons, combo styling and data loading happen only
     * after the layout exists.
     */
    public nuevoCliente(int idUser) {
        initComponents();
        // Receives the frame itself, so the window icons are applied to this exact window after it
        // has been packed and positioned.
        new cargarIcono().aplicarIconosVentana(this);
        this.idUser=idUser;
        
        // All six combos go through personalizarCombos, including conexion. Each call builds a new
        // helper object that is not kept, so any effect must happen inside its constructor.
        new personalizarCombos(localidad);
        new personalizarCombos(paquete);
        new personalizarCombos(dia);
        new personalizarCombos(servicios);
        new personalizarCombos(mikrotik);
        new personalizarCombos(conexion);
        
        // Each loader gets a fresh CONSULTA_DATOS and the combo widget itself rather than a value.
        // conexion is not passed to any loader, so its choices stay as the two options set in
        // initComponents.
        new CONSULTA_DATOS().consultarLocalidades(localidad);
        new CONSULTA_DATOS().consultarPaquetes(paquete);
        new CONSULTA_DATOS().consultarServicios(servicios);
        new CONSULTA_DATOS().consultarMikrotik(mikrotik);
        // dia is the one combo loaded through diaCorte instead of CONSULTA_DATOS.
        new diaCorte().cargarDias(dia);
    }
   
    /**
     * Suppresses unchecked warnings for the generated layout code below, which builds the generic
     * JComboBox fields with the diamond operator.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // All widgets are created before any property or layout call, because the GroupLayout
        // groups further down refer to every one of them and would fail on a null component.
        bg = new JPanel();
        jPanel2 = new JPanel();
        jLabel1 = new JLabel();
        jPanel3 = new JPanel();
        jLabel2 = new JLabel();
        nombre = new JTextField();
        jLabel3 = new JLabel();
        telefono = new JTextField();
        direccion = new JTextField();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        localidad = new JComboBox<>();
        jLabel6 = new JLabel();
        paquete = new JComboBox<>();
        jLabel7 = new JLabel();
        dia = new JComboBox<>();
        jLabel8 = new JLabel();
        servicios = new JComboBox<>();
        jSeparator1 = new JSeparator();
        jLabel9 = new JLabel();
        mikrotik = new JComboBox<>();
        jLabel10 = new JLabel();
        direccionIP = new JTextField();
        jLabel11 = new JLabel();
        direccionMAC = new JTextField();
        jLabel12 = new JLabel();
        conexion = new JComboBox<>();
        jLabel13 = new JLabel();
        rfid = new JTextField();
        jLabel14 = new JLabel();
        btnNuevo2 = new JButton();

        // Closing the window disposes only this frame; the rest of the application keeps running.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("iWISP Registro de cliente");
        // Resizing is blocked because the panels below are placed with fixed pixel gaps and fixed
        // field widths. A larger frame would only add empty space around them.
        setResizable(false);

        // The white background shows only around the two blue panels: the 47 px left offset and
        // the 35 px and 41 px bands above and below the form panel.
        bg.setBackground(new Color(255, 255, 255));

        // Header strip, in the same dark blue as the form panel set at jPanel3 below.
        jPanel2.setBackground(new Color(12, 52, 122));

        // Style 0 is Font.PLAIN. Every label and the button use sansserif in white; only this
        // title is 24 pt, the rest are 14 pt.
        jLabel1.setFont(new Font("sansserif", 0, 24)); // NOI18N
        jLabel1.setForeground(new Color(255, 255, 255));
        jLabel1.setText("REGISTRO DE CLIENTE ");

        // Both container gaps start at 383/384 px and may grow to Short.MAX_VALUE, so extra width
        // is split almost evenly and the title stays roughly centred in the strip.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap(383, Short.MAX_VALUE)
                .addComponent(jLabel1)
                .addContainerGap(384, Short.MAX_VALUE))
        );
        // Default gap above the title and at least 15 px below it, which fixes the header's
        // height.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addContainerGap(15, Short.MAX_VALUE))
        );

        jPanel3.setBackground(new Color(12, 52, 122));

        jLabel2.setFont(new Font("sansserif", 0, 14)); // NOI18N
        jLabel2.setForeground(new Color(255, 255, 255));
        // getResource returns null when the file is not on the classpath, and the ImageIcon(URL)
        // constructor then fails. A missing icon therefore stops the whole window from being
        // built, so each path must match its resource exactly.
        jLabel2.setIcon(new ImageIcon(getClass().getResource("/RECURSOS/DECORACION/telefono.png")));
        jLabel2.setText("Numero de Celular (*maximo 10 digitos)");

        jLabel3.setFont(new Font("sansserif", 0, 14)); // NOI18N
        jLabel3.setForeground(new Color(255, 255, 255));
        jLabel3.setIcon(new ImageIcon(getClass().getResource("/RECURSOS/DECORACION/usuario.png")));
        jLabel3.setText("Nombre del Cliente");

        jLabel4.setFont(new Font("sansserif", 0, 14)); // NOI18N
        jLabel4.setForeground(new Color(255, 255, 255));
        jLabel4.setIcon(new ImageIcon(getClass().getResource("/RECURSOS/DECORACION/dia.png")));
        jLabel4.setText("Dia de Pago");

        jLabel5.setFont(new Font("sansserif", 0, 14)); // NOI18N
        jLabel5.setForeground(new Color(255, 255, 255));
        jLabel5.setIcon(new ImageIcon(getClass().getResource("/RECURSOS/DECORACION/direccion.png")));
        jLabel5.setText("Dirección del Cliente");

        // Placeholder items. The constructor passes this combo to consultarLocalidades only after
        // these have been set.
        localidad.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        jLabel6.setFont(new Font("sansserif", 0, 14)); // NOI18N
        jLabel6.setForeground(new Color(255, 255, 255));
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/RECURSOS/DECORACION/localidad.png")));
        jLabel6.setText("Localidad - Zona");

        paquete.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        jLabel7.setFont(new Font("sansserif", 0, 14)); // NOI18N
        jLabel7.setForeground(new Color(255, 255, 255));
        // The resource name is used exactly as written; renaming the image file requires changing
        // this string too.
        jLabel7.setIcon(new ImageIcon(getClass().getResource("/RECURSOS/DECORACION/paqeuete.png")));
        jLabel7.setText("Paquete Contratado");

        dia.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        jLabel8.setFont(new Font("sansserif", 0, 14)); // NOI18N
        jLabel8.setForeground(new Color(255, 255, 255));
        jLabel8.setIcon(new ImageIcon(getClass().getResource("/RECURSOS/DECORACION/servicios.png")));
        jLabel8.setText("Servicios Extra");

        // Same placeholder pattern as localidad, paquete and dia; this combo goes to
        // consultarServicios in the constructor.
        servicios.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        jSeparator1.setBackground(new Color(255, 255, 255));
        jSeparator1.setForeground(new Color(255, 255, 255));
        // Vertical orientation turns the separator into the line dividing the left client columns
        // from the right network fields. Its 483 px preferred height is set in the vertical
        // layout.
        jSeparator1.setOrientation(javax.swing.SwingConstants.VERTICAL);

        jLabel9.setFont(new Font("sansserif", 0, 14)); // NOI18N
        jLabel9.setForeground(new Color(255, 255, 255));
        jLabel9.setIcon(new ImageIcon(getClass().getResource("/RECURSOS/DECORACION/mikrotik.png")));
        // Left-hand heading of the right half, placed 30 px after the separator and above the
        // mikrotik combo.
        jLabel9.setText("Mikrotik *opcional");

        mikrotik.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        jLabel10.setFont(new Font("sansserif", 0, 14)); // NOI18N
        jLabel10.setForeground(new Color(255, 255, 255));
        jLabel10.setIcon(new ImageIcon(getClass().getResource("/RECURSOS/DECORACION/ip.png")));
        // Heads the 30 px column, so it sits above direccionMAC, not above direccionIP.
        jLabel10.setText("Dirección Mac Address");

        jLabel11.setFont(new Font("sansserif", 0, 14)); // NOI18N
        jLabel11.setForeground(new Color(255, 255, 255));
        jLabel11.setIcon(new ImageIcon(getClass().getResource("/RECURSOS/DECORACION/conexion.png")));
        jLabel11.setText("Tipo Conexión");

        jLabel12.setFont(new Font("sansserif", 0, 14)); // NOI18N
        jLabel12.setForeground(new Color(255, 255, 255));
        jLabel12.setIcon(new ImageIcon(getClass().getResource("/RECURSOS/DECORACION/ip.png")));
        // Placed in the 236 px column, directly above direccionIP.
        jLabel12.setText("Direccion Ip *opcional");

        // Only fixed choices in the form: "Antena" and "Fibra", selected by index 0 and 1 in that
        // order.
        conexion.setModel(new DefaultComboBoxModel<>(new String[] { "Antena", "Fibra" }));

        jLabel13.setFont(new Font("sansserif", 0, 14)); // NOI18N
        jLabel13.setForeground(new Color(255, 255, 255));
        jLabel13.setIcon(new ImageIcon(getClass().getResource("/RECURSOS/DECORACION/codigo_tarheta.png")));
        // Heading for the rfid field; the help icon jLabel14 is placed level with that field.
        jLabel13.setText("Tarjeta RFID *opcional");

        jLabel14.setFont(new Font("sansserif", 0, 14)); // NOI18N
        jLabel14.setForeground(new Color(255, 255, 255));
        jLabel14.setIcon(new ImageIcon(getClass().getResource("/RECURSOS/DECORACION/pregunta.png")));
        // The hand cursor and the mouse listener make this icon-only label work as a clickable
        // help button.
        jLabel14.setCursor(new Cursor(Cursor.HAND_CURSOR));
        jLabel14.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jLabel14MouseClicked(evt);
            }
        });

        btnNuevo2.setBackground(new Color(22, 96, 187));
        btnNuevo2.setFont(new Font("sansserif", 0, 14)); // NOI18N
        btnNuevo2.setForeground(new Color(255, 255, 255));
        // The button icon comes from /RECURSOS/UI, a different folder from the label icons, and
        // fails the same way if missing.
        btnNuevo2.setIcon(new ImageIcon(getClass().getResource("/RECURSOS/UI/aceptar_24.png")));
        btnNuevo2.setText("GUARDAR");
        btnNuevo2.setCursor(new Cursor(Cursor.HAND_CURSOR));
        // Forwards clicks to btnNuevo2ActionPerformed. This listener is the only path that
        // triggers a save.
        btnNuevo2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnNuevo2ActionPerformed(evt);
            }
        });

        // Horizontal plan: a 15 px margin, then the left block of two 180 px columns with a 97 px
        // gap after them, then the right block, then a 26 px margin. rfid alone is 208 px wide.
        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        // Right block positions are offsets from its own start. MAC is 30 px in and 180 px wide,
        // then a 26 px gap, so conexion starts at 30 + 180 + 26 = 236. That lines it up with
        // jLabel12, direccionIP and jLabel11, which all use a 236 px gap.
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addGap(15, 15, 15)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(nombre, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel5)
                            .addComponent(direccion, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel7)
                            .addComponent(paquete, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel8)
                            .addComponent(servicios, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel13)
                            .addComponent(rfid, GroupLayout.PREFERRED_SIZE, 208, GroupLayout.PREFERRED_SIZE))
                        .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(telefono, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel6)
                            .addComponent(localidad, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel4)
                            .addComponent(dia, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE)
                            .addGroup(jPanel3Layout.createSequentialGroup()
                                .addGap(6, 6, 6)
                                .addComponent(jLabel14)))
                        .addGap(97, 97, 97))
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addComponent(jLabel3)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jLabel2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)))
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addGap(30, 30, 30)
                        .addComponent(jLabel9))
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addGap(236, 236, 236)
                        .addComponent(direccionIP, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addGap(30, 30, 30)
                        .addComponent(direccionMAC, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE)
                        .addGap(26, 26, 26)
                        .addComponent(conexion, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addGap(30, 30, 30)
                        .addComponent(jLabel10))
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addGap(236, 236, 236)
                        .addComponent(jLabel12))
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addGap(236, 236, 236)
                        .addComponent(jLabel11))
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addGap(30, 30, 30)
                        .addComponent(mikrotik, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)
                        .addGap(280, 280, 280)
                        .addComponent(btnNuevo2)))
                .addGap(26, 26, 26))
        );
        // Right half: labels at 23 px from the top, inputs 6 px below them, and the MAC/conexion
        // row 57 px lower. The second-row labels sit at 101 px. The flexible gap then pushes
        // GUARDAR down, leaving 61 px beneath it.
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addGap(23, 23, 23)
                        .addComponent(jLabel9)
                        .addGap(6, 6, 6)
                        .addComponent(direccionIP, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(57, 57, 57)
                        .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(direccionMAC, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(conexion, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addGap(101, 101, 101)
                        .addComponent(jLabel10))
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addGap(53, 53, 53)
                        .addComponent(mikrotik, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addGap(23, 23, 23)
                        .addComponent(jLabel12))
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addGap(101, 101, 101)
                        .addComponent(jLabel11)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(btnNuevo2)
                .addGap(61, 61, 61))
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 483, GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addGap(23, 23, 23)
                        .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(jPanel3Layout.createSequentialGroup()
                                .addComponent(jLabel3)
                                .addGap(6, 6, 6)
                                .addComponent(nombre, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(26, 26, 26)
                                .addComponent(jLabel5)
                                .addGap(7, 7, 7)
                                .addComponent(direccion, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(jLabel7)
                                .addGap(12, 12, 12)
                                .addComponent(paquete, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(jLabel8)
                                .addGap(12, 12, 12)
                                .addComponent(servicios, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(30, 30, 30)
                                .addComponent(jLabel13)
                                .addGap(6, 6, 6)
                                .addComponent(rfid, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .addGroup(GroupLayout.Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
                                .addComponent(jLabel2)
                                .addGap(6, 6, 6)
                                .addComponent(telefono, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(26, 26, 26)
                                .addComponent(jLabel6)
                                .addGap(7, 7, 7)
                                .addComponent(localidad, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(jLabel4)
                                .addGap(12, 12, 12)
                                .addComponent(dia, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(136, 136, 136)
                                .addComponent(jLabel14)))))
                .addGap(0, 0, Short.MAX_VALUE))
        );

        // The header stretches across the full width. The form panel keeps its preferred width, is
        // offset 47 px from the left, and is held at 447 px tall.
        GroupLayout bgLayout = new GroupLayout(bg);
        bg.setLayout(bgLayout);
        bgLayout.setHorizontalGroup(
            bgLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(bgLayout.createSequentialGroup()
                .addGap(47, 47, 47)
                .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Header first, then a 35 px gap, the 447 px form panel, and at least 41 px below it.
        bgLayout.setVerticalGroup(
            bgLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(bgLayout.createSequentialGroup()
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(35, 35, 35)
                .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, 447, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(41, Short.MAX_VALUE))
        );

        // bg fills the whole content pane in both directions, so its white background is the
        // frame's backdrop.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(bg, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(bg, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        // pack must come before centring: setLocationRelativeTo(null) centres on screen using the
        // frame's current size, which is known only after packing.
        pack();
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Shows only an informational message and changes no field. The text tells the user to focus
     * the RFID field so that the USB reader types the card key into it as keyboard input.
     */
    private void jLabel14MouseClicked(MouseEvent evt) {//GEN-FIRST:event_jLabel14MouseClicked
        new Mensajes().enviarInformacion(
        "💳 *Lectura de Tarjeta RFID*\n\n"
        + "👉 Selecciona el campo de lectura.\n"
        + "📲 Coloca la tarjeta en el lector USB.\n"
        + "✅ La clave se escribirá automáticamente.\n\n"
        + "Este paso es opcional y solo si deseas vincular una tarjeta."
        );
    }//GEN-LAST:event_jLabel14MouseClicked

    /**
     * Runs only from GUARDAR. If the confirmation returns false, nothing is saved and every field
     * keeps its content.
     */
    private void btnNuevo2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnNuevo2ActionPerformed
        // A fresh Mensajes instance is created on each click; it is not stored in a field.
        Mensajes m = new Mensajes();
        if(m.preguntarGuardado()){
            // The widgets themselves are passed, not their text or selection, so guardarCliente
            // reads whatever they hold at the moment of the click. The argument order is fixed by
            // that method's parameter list: direccionIP comes before mikrotik and conexion, and
            // direccionMAC before rfid. Reordering these arguments would silently swap fields.
            new INSERTAR_DATOS().guardarCliente(
            nombre, telefono, direccion, localidad,
            paquete, dia, servicios, direccionIP, mikrotik, conexion, direccionMAC, rfid);}
    }//GEN-LAST:event_btnNuevo2ActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JPanel bg;
    /**
     * Styled in the 22, 96, 187 blue and wired to btnNuevo2ActionPerformed.
     */
    private JButton btnNuevo2;
    /**
     * Holds only "Antena" and "Fibra"; it is one of the twelve widgets sent to guardarCliente.
     */
    private JComboBox<String> conexion;
    /**
     * The only combo loaded through diaCorte.cargarDias.
     */
    private JComboBox<String> dia;
    private JTextField direccion;
    /**
     * Optional per its label; sent to guardarCliente as a text field, whatever its content.
     */
    private JTextField direccionIP;
    /**
     * Placed under the jLabel10 heading in the 30 px column of the right half.
     */
    private JTextField direccionMAC;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    /**
     * The clickable help icon; its only behaviour is the message shown by jLabel14MouseClicked.
     */
    private JLabel jLabel14;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel2;
    /**
     * Form panel whose GroupLayout holds every input widget and the separator.
     */
    private JPanel jPanel3;
    private JSeparator jSeparator1;
    private JComboBox<String> localidad;
    /**
     * Optional per its label; filled through consultarMikrotik in the constructor.
     */
    private JComboBox<String> mikrotik;
    private JTextField nombre;
    private JComboBox<String> paquete;
    /**
     * Optional per its label; per the help text, a USB card reader fills it by typing into it
     * while it has focus.
     */
    private JTextField rfid;
    private JComboBox<String> servicios;
    /**
     * Its label asks for at most ten digits, but nothing in this window limits what can be typed
     * into it.
     */
    private JTextField telefono;
    // End of variables declaration//GEN-END:variables
}
