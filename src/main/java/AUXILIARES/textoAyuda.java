/*
 * Sets tooltips: fixed Spanish texts for update, delete, save, search and refresh buttons, plus
 * two methods that apply caller-supplied text to a button or a text field. Each call replaces any
 * tooltip the component already had.
 */
package AUXILIARES;

import javax.swing.JButton;
import javax.swing.JTextField;

public class textoAyuda {


    public void ayudaActualizacion(JButton btn){
        btn.setToolTipText("Actualiza la información del elemento seleccionado...");
    }

    public void ayudaEliminar(JButton btn){
        btn.setToolTipText("Eliminará el elemento seleccionado..");
    }

    public void ayudaGuardar(JButton btn){

        btn.setToolTipText("Guarda la informacion que agrego en los campos");

    }

    public void ayudaBuscar(JButton btn){
        btn.setToolTipText("Busca en la tabla con la información");
    }

    public void ayudaRecarga(JButton btn){
        btn.setToolTipText("Refresca la información de la tabla");
    }

    public void ayudaGenerica(JButton btn, String ds){
        // The text is applied as given; passing null turns off the button's tooltip.
        btn.setToolTipText(ds);
    }

    public void ayudaEntradas(JTextField entrada, String text){
        entrada.setToolTipText(text);
    }

}
