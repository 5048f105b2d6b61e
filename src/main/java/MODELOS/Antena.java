/*
 * Plain holder for the IP, MAC, name, model, firmware and network of one discovered antenna,
 * filled through its setters.
 */
package MODELOS;

/**
 * One antenna found by the UBNT discovery; fields that the reply does not hold stay null.
 */
public class Antena {
    private String ip;
    private String mac;
    private String nombre;
    private String modelo;
    private String firmware;
    private String red;

    public String getIp() { return ip; }
    public void setIp(String ip) { this.ip = ip; }
    public String getMac() { return mac; }
    public void setMac(String mac) { this.mac = mac; }
    public String getNombre() { return nombre; }
    public void setNombre(String nombre) { this.nombre = nombre; }
    public String getModelo() { return modelo; }
    public void setModelo(String modelo) { this.modelo = modelo; }
    public String getFirmware() { return firmware; }
    public void setFirmware(String firmware) { this.firmware = firmware; }
    public String getRed() { return red; }
    public void setRed(String red) { this.red = red; }

    @Override
    public String toString() {
        // Joins the six fields on one line; any field that was never set prints as "null".
        return nombre + " [" + ip + "] " + modelo + " " + mac + " " + firmware + " " + red;
    }

}
