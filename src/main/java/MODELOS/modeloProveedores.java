package MODELOS;

/**
 * Supplier option for combos; toString supplies the text the combo displays.
 */
public class modeloProveedores {
    private int id;
    private String nombre;
    public modeloProveedores(int id, String nombre) {
        this.id = id;
        this.nombre = nombre;
    }

    public int getId() { return id; }
    /**
     * The same text toString returns, for callers that need the name itself.
     */
    public String getNombre() { return nombre; }

    @Override
    public String toString() { return nombre; }

}
