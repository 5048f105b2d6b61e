package MODELOS;

/**
 * Category option for combos; toString supplies the text the combo displays.
 */
public class modeloCategorias {
    private int id;
    private String nombre;
    /**
     * Two options with the same name look identical in the combo; only the id tells them apart.
     */
    public modeloCategorias(int id, String nombre) {
        this.id = id;
        this.nombre = nombre;
    }

    public int getId() { return id; }
    public String getNombre() { return nombre; }

    @Override
    public String toString() { return nombre; }

}
