package MODELOS;

/**
 * Streaming service option for combos; toString supplies the text the combo displays.
 */
public class modeloServicios {
    private int id;
    private String nombre;
    private double precio;
    public modeloServicios(int id, String nombre, double precio) {
        this.id = id;
        this.nombre = nombre;
        this.precio = precio;
    }

    /**
     * The service's id; the combo shows only nombre, so a selection maps back through this.
     */
    public int getId() { return id; }

    @Override
    public String toString() { return nombre; }

}
