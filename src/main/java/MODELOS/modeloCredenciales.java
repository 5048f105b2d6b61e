/*
 * Immutable login data for one router: host, user name, password and port, set only through the
 * constructor.
 */
package MODELOS;

/**
 * Login data of one router, as stored in credenciales_microtik.
 */
public class modeloCredenciales {
    private String host;
    private String username;
    private String password;
    /**
     * The port is stored as given, without any range check.
     */
    private int port;
    public modeloCredenciales(String host, String username, String password, int port) {
        this.host = host;
        this.username = username;
        this.password = password;
        this.port = port;
    }

    public String getHost() { return host; }
    public String getUsername() { return username; }
    public String getPassword() { return password; }
    public int getPort() { return port; }

}
