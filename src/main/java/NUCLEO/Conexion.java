/*
 * Keeps one static JDBC connection to MySQL and hands it to every caller. A static block loads the
 * MySQL driver and reads host, port, database and credentials from ConfigManager once.
 * getConnection reuses the connection while it is open and valid and reopens it otherwise;
 * closeConnection closes it and logs usage figures. Both are synchronized on the class, and all
 * callers get the same Connection object, so any caller that closes it forces the next
 * getConnection to open a new one.
 */
package NUCLEO;

import syveRo.emergenciaError;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import javax.swing.JOptionPane;

public class Conexion {
    /**
     * The connection shared by all callers. It is null before the first successful opening and
     * after closeConnection.
     */
    private static Connection conexion;
    private static String host;
    private static String database;
    private static String port;
    private static String user;
    private static String password;    
    
    static
    {
        try {
        Class.forName("com.mysql.cj.jdbc.Driver");
        host     = ConfigManager.getProperty("db.host");
        port     = ConfigManager.getProperty("db.port");
        database = ConfigManager.getProperty("db.database");
        user     = ConfigManager.getProperty("db.user");
        password = ConfigManager.getProperty("db.password");               
        } catch (Exception e) {
            System.err.println("❌ Error al cargar configuración DB: " + e.getMessage());
            // Loading errors are shown in an emergenciaError window instead of being rethrown, so
            // the class still finishes initializing.
            new emergenciaError(e).setVisible(true); 
        } 
    }
  
    /**
     * Counts every getConnection call, including the internal retry after an invalid connection.
     * It is never reset, so it covers the whole process, not one opening.
     */
    private static int contadorUsos = 0;
    private static LocalDateTime ultimaConexion;
    private static LocalDateTime ultimaReconexión;
        
    public static synchronized Connection getConnection ()
    {
        contadorUsos++;

        try {
             if ( conexion != null && !conexion.isClosed() )          
             {
                // Probar si la conexión sigue viva (2 segundos de timeout)
                if (!conexion.isValid(2)) {
                        System.out.println(" Conexión detectada como inválida. Reintentando...");
                        conexion.close();
                        conexion = null;
                        ultimaReconexión = LocalDateTime.now();
                        return getConnection(); // Reintentar
                      }

                 } else {
                // Si no existe o estaba cerrada, crear una nueva
                String url = "jdbc:mysql://" + host + ":" + port + "/" + database +
                             "?useSSL=false&allowPublicKeyRetrieval=true&autoReconnect=true&serverTimezone=America/Mexico_City";

                conexion = DriverManager.getConnection(url, user, password);
                ultimaConexion = LocalDateTime.now();
                // Each new opening sets both timestamps to the same moment, including the retry
                // after an invalid connection.
                ultimaReconexión = ultimaConexion; // primera conexión
                 
                 System.out.println("\nNueva conexión establecida con " + host + " (" + database + ")");
                 System.out.println("Fecha/Hora: " + formatearFecha(ultimaConexion));
            }

                    System.out.println("Conexión reutilizada " + contadorUsos + " veces desde última apertura.");

        } catch (SQLException e) {
                System.err.println("Error al conectar con la base de datos: " + e.getMessage());
                // No exception escapes. The method returns the current field, which is null if no
                // connection was ever opened, and callers check for that.
                new emergenciaError(e).setVisible(true);
        }

                return conexion;
         }
    
        public static synchronized void closeConnection() {
    try {
         // Has no effect when there is no open connection, so a second call does nothing.
         if ( conexion != null && !conexion.isClosed() )
         {
            
          conexion.close();
          conexion = null;
          
          System.out.println("\n?Conexión cerrada correctamente.");
          System.out.println(" Última conexión iniciada: " + formatearFecha(ultimaConexion));
          System.out.println(" Última reconexión: " + formatearFecha(ultimaReconexión));
          System.out.println(" Total de usos en esta sesión: " + contadorUsos);

         }
       } catch (SQLException e) {
                JOptionPane.showMessageDialog( null,
                        "Error al cerrar la conexión: " + e,
                        "Módulo Conexión", JOptionPane.ERROR_MESSAGE);
      }
  }
    
    private static String formatearFecha(LocalDateTime fecha) {
                 // Returns the text Sin registro while no time has been recorded.
                 if (fecha == null) return "Sin registro";
                 return fecha.format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss"));
    }
    
    public static String getHost() {
                    return host;
    }

    public static String getDatabase() {
                    return database;
    }

    public static int getContadorUsos() {
                    return contadorUsos;
    }

    public static String getUltimaConexion() {
                    return formatearFecha(ultimaConexion);
    }

    public static String getUltimaReconexión() {
                    return formatearFecha(ultimaReconexión);
    }
    
  }
