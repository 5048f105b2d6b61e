package ZentaLin;

import AUXILIARES.Mensajes;

import MODELOS.modeloUsuarios;

import NUCLEO.CONSULTA_DATOS;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;

public class controladorResumen {
     /**
      * Set by formatoFechas as yyyy-MM-dd text and read by the query that runs right after.
      */
     private String fechaInicio;
    private String fechaFinal;
    /**
     * Holds the text of the combo's selected item, which lanzarConsulta compares against five
     * fixed names.
     */
    private String tipo_movimiento;
    /**
     * Filled from the selected user object just before each query.
     */
    private int idUsuario;
    
    public void lanzarConsulta(Date dateInicio,Date dateFinal,JComboBox movimiento,JTable tabla,JComboBox comboUsuario,JLabel lblTotal,
            JLabel lblVentas,JLabel lblPagos,JLabel lblIngresos,JLabel lblEgresos,JLabel lblTotalGeneral){
    
    // This must run first because every branch tests tipo_movimiento. A value matching none of the
    // five names runs no query and changes nothing.
    definirMovimiento(movimiento);
    
        if (tipo_movimiento.equals("Internet")) {
           
            // If either date is null, a message is shown and no query runs, so the table and labels
            // keep what they held.
            if (!formatoFechas(dateInicio,dateFinal)) return;
            // The user is read only after the dates pass, so a missing date returns before the
            // user combo is touched.
            obtenerIdUsuario(comboUsuario);
            new CONSULTA_DATOS().consultarPagosMegguen(fechaInicio, fechaFinal, idUsuario, tabla, lblTotal);
            limpiarOtrasEtiquetas(lblVentas,lblPagos,lblIngresos,lblEgresos,lblTotalGeneral);
        }
        if(tipo_movimiento.equals("Ingresos")){
            if (!formatoFechas(dateInicio,dateFinal)) return;
            obtenerIdUsuario(comboUsuario);
            new CONSULTA_DATOS().consultarIngresosMarguen(fechaInicio, fechaFinal, idUsuario, tabla, lblTotal);
            limpiarOtrasEtiquetas(lblVentas,lblPagos,lblIngresos,lblEgresos,lblTotalGeneral);
        }
        if(tipo_movimiento.equals("Egresos")){
            if (!formatoFechas(dateInicio,dateFinal)) return;
            obtenerIdUsuario(comboUsuario);
            new CONSULTA_DATOS().consultarEgresosMarguen(fechaInicio, fechaFinal, idUsuario, tabla, lblTotal);
            limpiarOtrasEtiquetas(lblVentas,lblPagos,lblIngresos,lblEgresos,lblTotalGeneral);
        }
        if(tipo_movimiento.equals("Ventas")){
            if (!formatoFechas(dateInicio, dateFinal)) return;
            obtenerIdUsuario(comboUsuario);
            new CONSULTA_DATOS().consultarVentasMarguen(fechaInicio, fechaFinal, idUsuario, tabla, lblTotal);
            limpiarOtrasEtiquetas(lblVentas,lblPagos,lblIngresos,lblEgresos,lblTotalGeneral);
        }
        if(tipo_movimiento.equals("Todos")){
            if (!formatoFechas(dateInicio, dateFinal)) return;
            obtenerIdUsuario(comboUsuario);
            // The combined query takes the five breakdown labels instead of lblTotal.
            new CONSULTA_DATOS().consultarTodoEnUno(fechaInicio, fechaFinal, idUsuario, tabla, lblVentas, lblPagos, lblIngresos, lblEgresos, lblTotalGeneral);
            // Clears the single total left by an earlier single-type query, so it does not sit
            // beside the breakdown.
            limpiarTotalBase(lblTotal);
        }
    }
    
    /**
     * Dates are formatted as yyyy-MM-dd, for example 2024-03-05, and only the time-free date part
     * is kept. Returns false, after telling the user, when either date is missing.
     */
    public boolean formatoFechas(Date dateInicio,Date dateFinal){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Mensajes m = new Mensajes();
        
        if (dateInicio == null || dateFinal == null) {
            m.enviarInformacion("Debes selecciona un rango de fechas primero");
            return false;
        }
        
        fechaInicio = (dateFormat.format(dateInicio));
        fechaFinal = (dateFormat.format(dateFinal));
        return true;
    }
    
    public void definirMovimiento(JComboBox movimiento){
        // The cast requires the combo's items to be strings.
        tipo_movimiento = (String)movimiento.getSelectedItem();
    }
    
    public void obtenerIdUsuario(JComboBox comboUsuario){
        // The selected item must be a modeloUsuarios; its getIdUser value becomes the user filter
        // for the query.
        modeloUsuarios usuarioSeleccionado = (modeloUsuarios)comboUsuario.getSelectedItem();
        idUsuario = usuarioSeleccionado.getIdUser();
    }
    
    public void limpiarOtrasEtiquetas(JLabel lblVentas,JLabel lblPagos,JLabel lblIngresos,JLabel lblEgresos,JLabel lblTotalGeneral){
        lblVentas.setText("");
        lblPagos.setText("");
        lblIngresos.setText("");
        lblEgresos.setText("");
        lblTotalGeneral.setText("");
    }
    
    public void limpiarTotalBase(JLabel lblTotal){
        lblTotal.setText("");
    }
}
