package AUXILIARES;

import com.toedter.calendar.JDateChooser;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JOptionPane;

public class jalarCalendario {
    
    private String fecha;
    
    /**
     * Shows a modal OK/Cancel dialog holding a JDateChooser. On OK with a date chosen, it stores
     * that date in fecha as a yyyy-MM-dd string, which getFecha returns. Cancel, closing the
     * dialog, or OK with no date leaves fecha unchanged.
     */
    public void reporteMensual() {
        // ===============================
        // 1️⃣ SELECCIÓN DE FECHA
        // ===============================
        JDateChooser dateChooserInicio = new JDateChooser();
        dateChooserInicio.setDateFormatString("dd/MM/yyyy");   // Mostrar como día/mes/año

        // --- Selección de fecha ---
        int opcionInicio = JOptionPane.showConfirmDialog(null,
                dateChooserInicio,
                "📅 Selecciona FECHA Último Pago",
                JOptionPane.OK_CANCEL_OPTION);

        // Closing the window returns CLOSED_OPTION, which is treated the same as Cancel.
        if (opcionInicio != JOptionPane.OK_OPTION) return;

        Date fechaSeleccionada = dateChooserInicio.getDate();
        if (fechaSeleccionada == null) {
            JOptionPane.showMessageDialog(null, "No seleccionaste ninguna fecha.");
            return;
        }

        //Formato para MySQL (yyyy-MM-dd)
        SimpleDateFormat formatoMySQL = new SimpleDateFormat("yyyy-MM-dd");
        // The dd/MM/yyyy pattern only affects how the chooser displays the date; the stored text
        // uses year-month-day order instead.
        String fechaMySQL = formatoMySQL.format(fechaSeleccionada);

        System.out.println("Fecha MySQL: " + fechaMySQL);
        this.fecha = fechaMySQL;

    }
    
    /**
     * Returns null until the first selection that succeeds, and afterwards the most recent one.
     */
    public String getFecha(){
        return fecha;
    }
    
}
