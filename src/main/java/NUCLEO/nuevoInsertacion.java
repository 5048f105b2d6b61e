/*
 * Records cash movements in the database from values typed into Swing controls. nuevoIngreso
 * inserts into entradas_caja with a responsable name, and nuevoGasto inserts into egresos without
 * one. Both stamp the row with today's date as yyyy-MM-dd text and take the payment method from
 * the combo box. They report success, SQL or parse errors, or a missing connection through
 * Mensajes.
 */
package NUCLEO;

import AUXILIARES.Mensajes;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class nuevoInsertacion {
    
    /**
     * FUNCIÓN: nuevoIngreso
     * descripcion: registrar una nueva entrada de dinero.
     * @param areaDescripcionMonto
     * @param montoEntrada
     * @param jComboBox1
     * @param usuario
     * @param idUser 
     */
    public void nuevoIngreso(JTextArea areaDescripcionMonto, JTextField montoEntrada,JComboBox jComboBox1, String usuario, int idUser ){
        
        // The connection is requested and the date formatted before the null check; when
        // getConnection returns null nothing is inserted and only the connection error is shown.
        Conexion mysql = new Conexion();
        Connection cn = mysql.getConnection();
        LocalDate fechaActual = LocalDate.now();
        DateTimeFormatter formatoMySQL = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        String fechaParaMySQL = fechaActual.format(formatoMySQL);
        
        if(cn != null){

            String sql = "INSERT INTO entradas_caja (descripcion, monto, id_usuario, fecha_entrada, metodo_pago, responsable)\n" +
                         "VALUES\n" +
                         "(?,?,?,?,?,?)\n";

            // prepareCall returns a CallableStatement, which is also a PreparedStatement, so
            // the positional parameters below work. The statement is closed on every path; the
            // connection is the program's shared one and stays open.
            try (PreparedStatement ps = cn.prepareCall(sql )) {

                ps.setString(1,areaDescripcionMonto.getText());
                // A non-numeric amount throws NumberFormatException inside the try, so it is
                // reported through errorSintaxys and no row is written.
                ps.setDouble(2,Double.parseDouble(montoEntrada.getText()));
                ps.setInt(3, idUser);
                ps.setString(4,fechaParaMySQL);
                // The selected item must be a String; any other item type throws
                // ClassCastException, which is reported like the other errors.
                ps.setString(5,(String) jComboBox1.getSelectedItem());
                ps.setString(6,usuario);
                
                int resultado = ps.executeUpdate();
            
                 // executeUpdate returns the number of inserted rows; a failed insert throws
                 // instead and skips this message.
                 if(resultado >= 0){
                     
                     Mensajes m = new Mensajes();
                     m.enviarInformacion("Registro exitoso");
                     
                 }

             } catch (Exception e) {

                 Mensajes m = new Mensajes();
                 m.errorSintaxys(e);
             }


         }else{

             Mensajes m = new Mensajes();
             m.errorConexion();
         }
    }
    
    /**
     * FUNCIÓN: nuevoGasto
     * descripcion: guarda un nuevo gasto en la tabla egresos.
     * @param areaDescripcionMonto
     * @param montoEntrada
     * @param jComboBox1
     * @param usuario
     * @param idUser 
     */
    public void nuevoGasto(JTextArea areaDescripcionMonto, JTextField montoEntrada,JComboBox jComboBox1, String usuario, int idUser ){
        // Same flow as nuevoIngreso, with five parameters and no responsable column.
        Conexion mysql = new Conexion();
        Connection cn = mysql.getConnection();
        LocalDate fechaActual = LocalDate.now();
        DateTimeFormatter formatoMySQL = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        String fechaParaMySQL = fechaActual.format(formatoMySQL);
     
        if(cn != null){
         
         String sql = "INSERT INTO egresos (descripcion, monto, id_usuario, fecha_egreso, metodo_pago)\n" +
                      "VALUES\n" +
                      "(?,?,?,?,?)\n";

         try (PreparedStatement ps = cn.prepareCall(sql )) {

             ps.setString(1,areaDescripcionMonto.getText());
             ps.setDouble(2,Double.parseDouble(montoEntrada.getText()));
             ps.setInt(3, idUser);
             ps.setString(4,fechaParaMySQL);
             ps.setString(5,(String) jComboBox1.getSelectedItem());
             
             int afect = ps.executeUpdate(); 
             
              if(afect >= 0){
                  Mensajes m = new Mensajes();
                  m.enviarInformacion("Se registro con exito el gasto");
              }

            } catch (Exception e) {

                Mensajes m = new Mensajes();
                m.errorSintaxys(e);

            }

        }else{

            Mensajes m = new Mensajes();
            m.errorConexion();
        }
    }
}
