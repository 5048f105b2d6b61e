/*
 * Saves and loads a suspension schedule between Swing controls and the properties file
 * suspensiones.properties. The schedule is an on/off flag, two cut-off days and a 24-hour time.
 * guardarConfiguracion reads the controls, rejects non-zero user types and malformed times, then
 * rewrites the file. cargarConfiguracion first writes a default file if none exists, then loads it
 * with Properties and pushes each value back into the controls through the helper methods. The
 * keys activo, dias and hora must match in the writer, the default writer and the reader.
 */
package LORROTIX;

import AUXILIARES.Mensajes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.JTextField;

public class ConfigSuspensiones {

  /**
   * Relative path, so the file is resolved against the process's working directory; save, load and
   * default creation all share it.
   */
  private final File archivo = new File("suspensiones.properties");

  public void guardarConfiguracion(JComboBox<?> diaCorte, JComboBox<?> diaCorteDos,
                                   JTextField txtHora, JComboBox<?> ejecutarCombo, int tipoUsuario) {

    // Only tipoUsuario 0 may save; any other value returns before anything is read or written.
    if (tipoUsuario != 0) {
      new Mensajes().enviarInformacion("⚠ Solo un usuario administrador puede modificar la configuración de suspensiones.");
      return;
    }

    String dia1 = diaCorte.getSelectedItem() != null ? diaCorte.getSelectedItem().toString() : "15";
    String dia2 = diaCorteDos.getSelectedItem() != null ? diaCorteDos.getSelectedItem().toString() : "30";
    String hora = txtHora.getText() != null ? txtHora.getText().trim() : "23:40";

    // Checked before the file is opened, so a bad time never replaces the stored one: 23:40 and
    // 07:05 pass, while 24:00 and 7:05 fail because the hour must be two digits from 00 to 23.
    if (!hora.matches("^(?:[01]\\d|2[0-3]):[0-5]\\d$")) {
      new Mensajes().enviarInformacion("Formato de hora no válido. Use formato 24 horas (ej. 23:40).");
      return;
    }

    boolean activo = readBooleanFromCombo(ejecutarCombo, false);

    // FileWriter truncates the file, so the whole configuration is rewritten each time; both days
    // go into one comma-separated value that cargarConfiguracion splits again.
    try (PrintWriter pw = new PrintWriter(new FileWriter(archivo))) {
      pw.println("# Configuración de suspensiones automáticas");
      pw.println("activo=" + (activo ? "true" : "false"));
      pw.println("dias=" + dia1 + "," + dia2);
      pw.println("hora=" + hora);
    } catch (IOException e) {
      e.printStackTrace();
      new Mensajes().enviarInformacion("Error al guardar la configuración: " + e.getMessage());
      return;
    }

    new Mensajes().enviarInformacion(
      "✅ Configuración guardada.\nEjecución: " + (activo ? "ACTIVADA" : "DESACTIVADA") +
      "\nDías: " + dia1 + " y " + dia2 + "\nHora: " + hora
    );
  }

  public void cargarConfiguracion(JComboBox<?> diaCorte, JComboBox<?> diaCorteDos,
                                  JTextField txtHora, JComboBox<?> ejecutarCombo) {

    if (!archivo.exists()) {
      crearArchivoPorDefecto();
    }

    Properties props = new Properties();
    try (FileInputStream fis = new FileInputStream(archivo)) {
      props.load(fis);
    } catch (IOException e) {
      e.printStackTrace();
      new Mensajes().enviarInformacion("Error al leer configuración: " + e.getMessage());
      return;
    }

    boolean activo = parseBooleanSafe(props.getProperty("activo", "false"));
    String diasStr = props.getProperty("dias", "15,30");
    // For "15,30" the days are 15 and 30, and "10" leaves the second day at 30. An empty value
    // yields one empty string, which setComboDayInt cannot parse, so the first combo keeps its
    // selection.
    String[] dias = diasStr.split(",");

    String dia1 = dias.length > 0 ? dias[0].trim() : "15";
    String dia2 = dias.length > 1 ? dias[1].trim() : "30";
    String hora = props.getProperty("hora", "23:40");

    System.out.println("Leyendo configuración: activo=" + activo + " dias=" + diasStr + " hora=" + hora);

    setComboBoolean(ejecutarCombo, activo);
    setComboDayInt(diaCorte, dia1);
    setComboDayInt(diaCorteDos, dia2);
    txtHora.setText(hora);

    System.out.println("✅ Configuración de suspensiones cargada correctamente.");
  }

  private void crearArchivoPorDefecto() {
    try (PrintWriter pw = new PrintWriter(new FileWriter(archivo))) {
      pw.println("# Configuración de suspensiones automáticas");
      pw.println("activo=false");
      pw.println("dias=15,30");
      pw.println("hora=23:40");
      System.out.println("⚙ Archivo de configuración creado por defecto: " + archivo.getName());
    } catch (IOException e) {
      e.printStackTrace();
      new Mensajes().enviarInformacion("Error al crear archivo de configuración: " + e.getMessage());
    }
  }

  /**
   * Selects the first item whose Integer value or numeric text equals the stored day, so items 5
   * and "05" both match "5". Non-numeric items are skipped, and if none matches, the Integer
   * itself goes to setSelectedItem.
   */
  private void setComboDayInt(JComboBox<?> combo, String valor) {
    int objetivo;
    try {
      objetivo = Integer.parseInt(valor.trim());
    } catch (NumberFormatException e) {
      return;
    }
    for (int i = 0; i < combo.getItemCount(); i++) {
      Object item = combo.getItemAt(i);
      Integer num = null;
      if (item instanceof Integer) num = (Integer) item;
      else if (item != null) {
        try { num = Integer.valueOf(item.toString().trim()); } catch (NumberFormatException ignored) {}
      }
      if (num != null && num == objetivo) {
        combo.setSelectedIndex(i);
        return;
      }
    }
    combo.setSelectedItem(objetivo);
  }

  /**
   * Boolean items, or text reading true/false in any case, are recognized, so "True" gives true;
   * no selection or other text returns defaultVal.
   */
  private boolean readBooleanFromCombo(JComboBox<?> combo, boolean defaultVal) {
    Object sel = combo.getSelectedItem();
    if (sel == null) return defaultVal;
    if (sel instanceof Boolean) return (Boolean) sel;
    String s = sel.toString().trim().toLowerCase();
    if (s.equals("true")) return true;
    if (s.equals("false")) return false;
    return defaultVal;
  }

  /**
   * Picks the first Boolean item equal to value, or the first text item reading true/false
   * ignoring case; with no match it falls back to the strings True or False.
   */
  private void setComboBoolean(JComboBox<?> combo, boolean value) {
    for (int i = 0; i < combo.getItemCount(); i++) {
      Object it = combo.getItemAt(i);
      if (it instanceof Boolean && ((Boolean) it) == value) {
        combo.setSelectedIndex(i);
        return;
      }
      if (!(it instanceof Boolean)) {
        String s = it.toString().trim().toLowerCase();
        if (value && s.equals("true")) { combo.setSelectedIndex(i); return; }
        if (!value && s.equals("false")) { combo.setSelectedIndex(i); return; }
      }
    }
    combo.setSelectedItem(value ? "True" : "False");
  }

  /**
   * " TRUE " is true, while null, "yes" or "1" are false.
   */
  private boolean parseBooleanSafe(String s) {
    return s != null && s.trim().equalsIgnoreCase("true");
  }
}
