package MODELOS;

/**
 * Router option for combos; toString supplies the text the combo displays.
 */
public class modeloMikrotik {
    private int id;
    private String nombre;
    public modeloMikrotik(int id, String nombre) {
        this.id = id;
        this.nombre = nombre;
    }

    /**
     * The router's id; the combo shows only the name, so a selection maps back through this.
     */
    public int getId() { return id; }

    @Override
    public String toString() { return nombre; }

}
