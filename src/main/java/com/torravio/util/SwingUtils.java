package com.torravio.util;

import java.util.prefs.Preferences;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * Guarda y restaura el estado de las casillas de un formulario entre ejecuciones.
 */
public class SwingUtils
{
    /**
     * Guarda el estado de cada casilla en el nodo del paquete de la clase, con el nombre del
     * componente como clave.
     */
    public static void save(Class<?> clase, JComponent[] componentes)
    {
        Preferences prefs = Preferences.userNodeForPackage(clase) ;

        for (JComponent componente : componentes)
        {
            prefs.putBoolean(componente.getName(), ((JCheckBox) componente).isSelected()) ;
        }
    }

    /**
     * Restaura el estado guardado de cada casilla; sin valor guardado queda el del formulario.
     */
    public static void load(Class<?> clase, JComponent[] componentes)
    {
        Preferences prefs = Preferences.userNodeForPackage(clase) ;

        for (JComponent componente : componentes)
        {
            JCheckBox casilla = (JCheckBox) componente ;
            casilla.setSelected(prefs.getBoolean(componente.getName(), casilla.isSelected())) ;
        }
    }
}
