/*
 * Shared colors and fonts that the chart classes in this package apply, so their charts share one
 * look.
 */
package GRAFICOS;

import java.awt.Color;
import java.awt.Font;

public class EstiloIWISP {

    public static final Color AZUL = new Color(37, 99, 235);
    public static final Color AZUL_OSCURO = new Color(15, 23, 42);
    public static final Color ROJO = new Color(220, 38, 38);
    public static final Color BLANCO = Color.WHITE;
    public static final Color GRIS_SUAVE = new Color(226, 232, 240);

    public static final Font TITULO = new Font("Poppins", Font.BOLD, 15);
    public static final Font EJES = new Font("Poppins", Font.PLAIN, 11);

    /**
     * The private constructor prevents instances; the members are only read as static constants.
     */
    private EstiloIWISP() {}
}
