/*
 * Pairs a connection type number with a display name. toString returns the name, which is what a
 * combo box shows.
 */
package MODELOS;

public class modeloConexion {
    private Integer tipo;
    private  String nombre;
    public  modeloConexion(Integer tipo, String nombre) {
         this.tipo = tipo;
         this.nombre = nombre;
    }

    public Integer getTipo() { return tipo; }
    public String getNombre() { return nombre; }

    @Override
    public String toString() { return nombre; }

}
