/*
 * Deletes single rows by key from a series of database tables and reports the outcome through
 * Mensajes dialogs. Each method binds its one key to the placeholder of a fixed DELETE statement,
 * runs executeUpdate, and uses the returned row count to choose whether to show an information
 * message. Most failures are caught inside the method and sent to Mensajes.errorSintaxys, and
 * every method returns void, so callers get no result back. No method commits or rolls back, so
 * each delete depends on the connection's own commit mode. The methods share only the connection
 * field and can be called in any order.
 */
package NUCLEO;

import AUXILIARES.Mensajes;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.swing.JTable;

/**
 * Callers cannot tell from a return value whether a row was removed. The only signal is the dialog
 * or console output each method produces, and some methods produce none on success.
 */
public class DELETE_DATOS {

    /**
     * The program's shared connection is taken when the object is built and used by all methods
     * except eliminarMetodoPago, which asks for it again. If it is null, each method reports a
     * connection error, or does nothing in the methods that have no else branch.
     */
    Conexion conexion = new Conexion();
    Connection cn = conexion.getConnection();

    /**
     * The row count from executeUpdate is discarded, so a successful delete and a delete of an id
     * that does not exist both finish with no message. Only errors reach the user.
     */
    public void eliminarCliente(int id) {
        if (cn != null) {
            try {
                String sql = "DELETE FROM clientes WHERE id = ?";
                PreparedStatement ps = cn.prepareCall(sql);
                ps.setInt(1, id);
                ps.executeUpdate();
            } catch (Exception e) {
                new Mensajes().errorSintaxys(e);
            }
        } else {
            new Mensajes().errorConexion();
        }
    }

    /**
     * The statement is opened in try-with-resources, so it is closed when the block ends, on
     * success or on error. For example, an id matching one row gives rows = 1 and the message is
     * shown, while an unknown id gives rows = 0 and nothing is shown.
     */
    public void eliminarPaquete(int id) {
        if (cn != null) {
            String sql = "DELETE FROM paquetes WHERE id = ?";
            try (PreparedStatement cursor = cn.prepareStatement(sql)) {
                cursor.setInt(1, id);

                int rows = cursor.executeUpdate();
                if (rows > 0) {
                    new Mensajes().enviarInformacion("Eliminado con exito");
                }
            } catch (SQLException e) {
                // The exception is printed to standard output before the dialog, so it appears in
                // both places.
                System.out.println(e);
                new Mensajes().errorSintaxys(e);
            }

        }

    }

    public void eliminarServicio(int id) {
        if (cn != null) {
            // The key is matched against idPlataformas, not a primary id column. Every row sharing
            // that value is removed, and the count can be greater than one.
            String sql = "DELETE FROM serviciosplataforma WHERE idPlataformas = ?";

            try (PreparedStatement cursor = cn.prepareStatement(sql)) {
                cursor.setInt(1, id);

                int filasAfectadas = cursor.executeUpdate();

                if (filasAfectadas > 0) {
                    new Mensajes().enviarInformacion("se elimino con exito");
                }
            } catch (SQLException e) {
                System.out.println(e);
                new Mensajes().errorSintaxys(e);
            }
        }
    }

    /**
     * Works like eliminarCliente, but shows a success message when at least one row was deleted.
     */
    public void eliminarPago(int id) {
        if (cn != null) {
            try {
                String sql = "DELETE FROM pagos WHERE id = ?";
                PreparedStatement ps = cn.prepareCall(sql);
                ps.setInt(1, id);
                int cambio = ps.executeUpdate();
                if (cambio > 0) {
                    new Mensajes().enviarInformacion("Se elimino el pago con exito!");
                }
            } catch (Exception e) {
                new Mensajes().errorSintaxys(e);
            }
        } else {
            new Mensajes().errorConexion();
        }
    }

    /**
     * This is the one method that reports both outcomes to the user.
     */
    public void eliminarUsuario(int id, JTable tablaUsuarios) {
        if (cn != null) {
            String sql = "DELETE FROM usuarios WHERE id = ?";
            try {
                PreparedStatement cursor = cn.prepareStatement(sql);
                cursor.setInt(1, id);
                int filas = cursor.executeUpdate();

                if (filas > 0) {
                    new Mensajes().enviarInformacion("Usuario eliminado");
                } else {
                    // This branch is reached when executeUpdate returns 0, for example when the id
                    // was already deleted or never existed.
                    new Mensajes().enviarInformacion("Usuario no eliminado");
                }
            } catch (SQLException e) {
                new Mensajes().errorSintaxys(e);
            }
        } else {
            new Mensajes().errorConexion();
        }

    }

    /**
     * Only a SQLException is caught. With a null connection the method returns without any
     * message, unlike eliminarPago.
     */
    public void eliminarMicrotik(int id) {
        if (cn != null) {
            PreparedStatement cursor = null;
            try {
                String sql = "DELETE FROM credenciales_microtik WHERE id = ?";
                cursor = cn.prepareStatement(sql);
                cursor.setInt(1, id);

                int rows = cursor.executeUpdate();
                if (rows > 0) {
                    new Mensajes().enviarInformacion("Eliminado con exito");
                }
            } catch (SQLException e) {
                System.out.println(e);
                new Mensajes().errorSintaxys(e);
            }

        }

    }

    public void eliminarEntrada(int id, JTable tablaEntradas) {
        if (cn != null) {
            try {
                String sql = "DELETE FROM entradas_caja WHERE id = ?";
                PreparedStatement ps = cn.prepareStatement(sql);
                ps.setInt(1, id);
                int filaAfectada = ps.executeUpdate();
                // The message is tied to the count returned by executeUpdate. Any exception skips
                // it and goes to errorSintaxys instead.
                if (filaAfectada >= 0) {
                    Mensajes m = new Mensajes();
                    m.enviarInformacion("Registro eliminado");
                }
            } catch (Exception e) {
                Mensajes m = new Mensajes();
                m.errorSintaxys(e);
            }

        } else {
            Mensajes m = new Mensajes();
            m.errorConexion();
        }

    }

    public void eliminarSalida(int id, JTable tablaSalidas) {
        if (cn != null) {
            try {
                String sql = "DELETE FROM egresos WHERE id = ?";
                PreparedStatement ps = cn.prepareStatement(sql);
                ps.setInt(1, id);
                int filaAfectada = ps.executeUpdate();
                if (filaAfectada >= 0) {
                    Mensajes m = new Mensajes();
                    m.enviarInformacion("Registro eliminado");
                }

            } catch (Exception e) {
                Mensajes m = new Mensajes();
                m.errorSintaxys(e);
            }

        } else {
            Mensajes m = new Mensajes();
            m.errorConexion();
        }

    }

    public void eliminarZona(int id) {
        // The SQL text is built before the connection check. Rows are matched on the idantenasAp
        // column.
        String sql = "DELETE FROM antenasap WHERE idantenasAp = ?";
        if (cn != null) {
            try {
                PreparedStatement ps = cn.prepareStatement(sql);
                ps.setInt(1, id);
                int filaAfectada = ps.executeUpdate();
                if (filaAfectada >= 0) {
                    Mensajes m = new Mensajes();
                    m.enviarInformacion("Registro eliminado");
                }

            } catch (Exception e) {
                Mensajes m = new Mensajes();
                m.errorSintaxys(e);
            }

        } else {
            Mensajes m = new Mensajes();
            m.errorConexion();
        }
    }

    public void eliminarEquipo(int id) {
        String sql = "DELETE FROM equipos WHERE id= ?";
        if (cn != null) {
            try {
                PreparedStatement ps = cn.prepareStatement(sql);
                ps.setInt(1, id);
                int filaAfectada = ps.executeUpdate();
                if (filaAfectada >= 0) {
                    Mensajes m = new Mensajes();
                    m.enviarInformacion("Registro eliminado");
                }

            } catch (Exception e) {
                Mensajes m = new Mensajes();
                m.errorSintaxys(e);
            }

        } else {
            Mensajes m = new Mensajes();
            m.errorConexion();
        }

    }

    public void eliminarReimpresion(int id) {
        // Here the connection check is a guard clause that returns early. The remaining code
        // therefore runs only with a non-null connection.
        if (cn == null) {
            new Mensajes().errorConexion();
            return;
        }
        // Receipts are matched by id_ticket, so all receipt rows carrying that ticket id are
        // removed in one call.
        String sql = "DELETE FROM recibos WHERE id_ticket = ?";
        try (PreparedStatement ps = cn.prepareStatement(sql)) {
            ps.setInt(1, id);
            int exe = ps.executeUpdate();
            if (exe > 0) {
                new Mensajes().enviarInformacion("Registro eliminado");
            }
        } catch (Exception e) {
            System.out.println(e);
            new Mensajes().errorSintaxys(e);
        }

    }

    /**
     * Deletes receipts by their verification code instead of a numeric key. Success is only logged
     * to the console, so no dialog interrupts the user.
     */
    public void eliminarReimpresionCodigo(String codigo) {
        if (cn == null) {
            new Mensajes().errorConexion();
            return;
        }
        String sql = "DELETE FROM recibos WHERE codigo_verificacion = ?";
        try (PreparedStatement ps = cn.prepareStatement(sql)) {
            // setString binds the code as a parameter, so its text is never spliced into the SQL.
            ps.setString(1, codigo);
            int exe = ps.executeUpdate();
            if (exe > 0) {
                System.out.println("eliminado la reimpresion");
            }

        } catch (Exception e) {
            System.out.println(e);
            new Mensajes().errorSintaxys(e);
        }
    }

    /**
     * Removes only the tickets row. Rows in recibos are removed only through eliminarReimpresion
     * or eliminarReimpresionCodigo, which the caller must invoke separately if needed.
     */
    public void eliminarBoleto(int id) {
        if (cn == null) {
            new Mensajes().errorConexion();
            return;
        }
        String sql = "DELETE FROM tickets WHERE id = ?";
        try (PreparedStatement ps = cn.prepareStatement(sql)) {
            ps.setInt(1, id);
            int exe = ps.executeUpdate();
            if (exe > 0) {
                new Mensajes().enviarInformacion("Registro eliminado");
            }
        } catch (Exception e) {
            System.out.println(e);
            new Mensajes().errorSintaxys(e);
        }

    }

    /**
     * This method and the three that follow repeat the eliminarBoleto pattern for their own
     * tables. Each uses a guard on the connection, a statement closed by try-with-resources, a
     * message only when rows > 0, and console plus dialog output on error.
     */
    public void eliminarCategoria(int id) {
        if (cn == null) {
            new Mensajes().errorConexion();
            return;
        }
        String sql = "DELETE FROM categorias WHERE id = ?";
        try (PreparedStatement ps = cn.prepareStatement(sql)) {
            ps.setInt(1, id);
            int exe = ps.executeUpdate();
            if (exe > 0) {
                new Mensajes().enviarInformacion("Registro eliminado");
            }
        } catch (Exception e) {
            System.out.println(e);
            new Mensajes().errorSintaxys(e);
        }

    }

    public void eliminarProveedores(int id) {
        if (cn == null) {
            new Mensajes().errorConexion();
            return;
        }
        String sql = "DELETE FROM proveedores WHERE id = ?";
        try (PreparedStatement ps = cn.prepareStatement(sql)) {
            ps.setInt(1, id);
            int exe = ps.executeUpdate();
            if (exe > 0) {
                new Mensajes().enviarInformacion("Registro eliminado");
            }
        } catch (Exception e) {
            System.out.println(e);
            new Mensajes().errorSintaxys(e);
        }
    }

    public void eliminarProductos(int id) {
        if (cn == null) {
            new Mensajes().errorConexion();
            return;
        }
        String sql = "DELETE FROM productos WHERE id = ?";
        try (PreparedStatement ps = cn.prepareStatement(sql)) {
            ps.setInt(1, id);
            int exe = ps.executeUpdate();
            if (exe > 0) {
                new Mensajes().enviarInformacion("Registro eliminado");
            }
        } catch (Exception e) {
            System.out.println(e);
            new Mensajes().errorSintaxys(e);
        }

    }

    /**
     * Deletes from ventas_manual by its id column.
     */
    public void elimiar_venta(int id) {
        if (cn == null) {
            new Mensajes().errorConexion();
            return;
        }
        String sql = "DELETE FROM ventas_manual WHERE id = ?";
        try (PreparedStatement ps = cn.prepareStatement(sql)) {
            ps.setInt(1, id);
            int exe = ps.executeUpdate();
            if (exe > 0) {
                new Mensajes().enviarInformacion("Registro eliminado");
            }
        } catch (Exception e) {
            System.out.println(e);
            new Mensajes().errorSintaxys(e);
        }

    }

    /**
     * Unlike the other methods, this one has no connection check and no errorConexion branch.
     */
    public void eliminarMetodoPago(int id) {
        // This method asks for the shared connection again; the field cn is hidden here.
        Conexion conn = new Conexion();
        Connection cn = conn.getConnection();
        String sql = "DELETE FROM metodos_pago WHERE id = ?";

        // The statement is closed by try-with-resources. The local Connection obtained above is
        // not part of that resource list.
        try (PreparedStatement ps = cn.prepareStatement(sql)) {
            ps.setInt(1, id);
            int resultado = ps.executeUpdate();

            if (resultado > 0) {
                new Mensajes().enviarInformacion("Método eliminado correctamente.");
            }

        } catch (SQLException e) {

            // Only SQLException is handled here, so any other exception thrown in the block
            // propagates to the caller.
            new Mensajes().errorSintaxys(e);
        }
    }

}
