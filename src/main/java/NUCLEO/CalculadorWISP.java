/*
 * Computes a service payment and prints a summary to the console: the next due date after paying
 * some months, the amount owed, and the change or shortfall. Nothing is returned and no state is
 * kept between calls.
 */
package NUCLEO;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class CalculadorWISP {

    public void calcularPagoYSiguienteFecha(
            String fechaActualStr, 
            int mesesAPagar, 
            int diaCorte, 
            double precioPaquete, 
            double precioExtra, 
            double precioReconexion,
            double precioDescuento,
            double pagoCon) {

        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        // Throws DateTimeParseException unless the input exactly matches yyyy-MM-dd HH:mm:ss, and
        // nothing here catches it.
        LocalDateTime fechaActual = LocalDateTime.parse(fechaActualStr, formatter);

        // 1. Calcular la nueva fecha según los meses pagados
        LocalDateTime nuevaFecha = fechaActual.plusMonths(mesesAPagar);

        // Ajustar el día de corte (por si el mes siguiente tiene menos días)
        int ultimoDiaMes = nuevaFecha.toLocalDate().lengthOfMonth();
        // Clamps the cutoff day to the target month's length. A cutoff of 31 landing in a 30-day
        // month becomes day 30, and in a 28-day February becomes 28.
        int diaFinal = Math.min(diaCorte, ultimoDiaMes);
        nuevaFecha = nuevaFecha.withDayOfMonth(diaFinal);

        // 2. Cálculo de Cargos
        double baseMensual = precioPaquete + precioExtra;
        // Reconnection and discount are applied once, not per month. For example, 2 months at 300
        // + 50, with 100 reconnection and 50 discount, gives 700 + 100 - 50 = 750.
        double subtotal = baseMensual * mesesAPagar;
        double totalFinal = subtotal + precioReconexion - precioDescuento;
        
        // 3. Cálculo de Cambio
        double cambio = pagoCon - totalFinal;

        // 4. Impresión en Consola
        System.out.println("--- RESUMEN DE OPERACIÓN ---");
        System.out.println("Fecha Pago Anterior: " + fechaActualStr);
        System.out.println("Nueva Fecha de Pago: " + nuevaFecha.format(formatter));
        System.out.println("Meses procesados:    " + mesesAPagar);
        System.out.println("Día de corte fijado: " + diaCorte);
        System.out.println("----------------------------");
        System.out.println("Subtotal (" + baseMensual + " x " + mesesAPagar + "): $" + subtotal);
        
        if (precioReconexion > 0) {
            System.out.println("Cargo Reconexión:   +$" + precioReconexion);
        }
        
        if (precioDescuento > 0) {
            System.out.println("Descuento aplicado: -$" + precioDescuento);
        }

        System.out.println("----------------------------");
        System.out.println("TOTAL A PAGAR:       $" + totalFinal);
        System.out.println("PAGÓ CON:            $" + pagoCon);
        
        // A negative change means underpayment, and its absolute value is printed as the amount
        // still missing. For example, paying 700 toward 750 shows 50 pending.
        if (cambio < 0) {
            System.out.println("ESTADO:              PENDIENTE (Faltan $" + Math.abs(cambio) + ")");
        } else {
            System.out.println("CAMBIO:              $" + cambio);
        }
        System.out.println("----------------------------\n");
    }
}
