// Sustituto de la biblioteca de ortografía (com.inet.jortho), escrito a partir de las llamadas del programa.
package com.inet.jortho;

/**
 * Da acceso a las opciones globales del corrector.
 */
public class SpellChecker
{
    private static final SpellCheckerOptions opciones = new SpellCheckerOptions() ;

    public static SpellCheckerOptions getOptions()
    {
        return opciones ;
    }
}
