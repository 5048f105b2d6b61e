/*
 * Replaces whatever PANEL_iWISP's shared static panelDinamico shows with the given panel, centred
 * in a BorderLayout. It then revalidates and repaints so the swap shows at once.
 */
package AUXILIARES;

import iWISP_PANEL.PANEL_iWISP;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class cargarDinamica {
    public void cargarVistas(JPanel panel) {
       PANEL_iWISP.panelDinamico.setLayout(new BorderLayout());
       PANEL_iWISP.panelDinamico.removeAll();
       PANEL_iWISP.panelDinamico.add(panel,BorderLayout.CENTER);
       PANEL_iWISP.panelDinamico.revalidate();
       PANEL_iWISP.panelDinamico.repaint();
    }
}
