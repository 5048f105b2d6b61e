/*
 * Reads billing inputs from Swing fields, parses them into numbers, turns the base date into a
 * midnight timestamp string and passes everything to CalculadorWISP.calcularPagoYSiguienteFecha.
 * The fields keep the values from the most recent call.
 */
package NUCLEO;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import javax.swing.JComboBox;
import javax.swing.JTextField;

public class controladorCalculadora {
    
    private int meses;
    private int dia;
    private double paquete;
    private double servicios;
    private double descuento;
    private double reconexion;
    private double total;
    private double subtotal;
    private double cantidad;

    private String fechaCalculo;
    
    public void controlador(JComboBox comboMeses, JTextField diaCorte, JTextField paqueteServicio, JTextField serviciosServicios,
            JTextField cobroExtra, JTextField descuentoServicio, LocalDate fechaBase, JTextField entryCantidad){
         
        // The combo's selected item must be a String of digits and every text field must hold a
        // number; otherwise ClassCastException or NumberFormatException propagates and no
        // calculation runs.
        meses = Integer.parseInt((String) comboMeses.getSelectedItem());
        dia = Integer.parseInt(diaCorte.getText());
    
    

         paquete = Double.parseDouble(paqueteServicio.getText());
         servicios = Double.parseDouble(serviciosServicios.getText());
         reconexion = Double.parseDouble(cobroExtra.getText());
         descuento = Double.parseDouble(descuentoServicio.getText());
         cantidad =  Double.parseDouble(entryCantidad.getText());
         
         // Has to run before the call below, which reads the fechaCalculo it sets.
         normalizarFecha(fechaBase);
         
         CalculadorWISP c = new CalculadorWISP();
         c.calcularPagoYSiguienteFecha(fechaCalculo, meses, dia, paquete, servicios, reconexion, descuento, cantidad);
         
     }
    
    public void normalizarFecha(LocalDate fechaEntrada){

        // atStartOfDay fixes the time at midnight, so every result ends in 00:00:00 after the
        // yyyy-MM-dd part.
        LocalDateTime fechaConHora = fechaEntrada.atStartOfDay();
        
        DateTimeFormatter formatoSalida = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

        fechaCalculo = fechaConHora.format(formatoSalida);
    }
    
    
    
}
