package MODELOS;

/**
 * User option for combos; toString supplies the text the combo displays.
 */
public class modeloUsuarios {
    private int idUser;
    private String usuario;
    public modeloUsuarios(int idUser, String usuario) {
        this.idUser = idUser;
        this.usuario = usuario;
    }

    /**
     * The user's id; toString gives only the usuario name shown in the combo.
     */
    public int getIdUser() { return idUser; }

    @Override
    public String toString() { return usuario; }

}
