// Sustituto de la biblioteca de ortografía (com.inet.jortho), escrito a partir de las llamadas del programa.
package com.inet.jortho;

import java.util.Iterator;

/**
 * Reúne palabras y crea con ellas un diccionario.
 */
public class DictionaryFactory
{
    private final Dictionary diccionario = new Dictionary() ;

    /**
     * Agrega las palabras del iterador; las vacías no son palabras.
     */
    public void loadWords(Iterator<String> palabras)
    {
        while (palabras.hasNext())
        {
            String palabra = palabras.next() ;

            if (palabra.length() > 0)
            {
                diccionario.add(palabra) ;
            }
        }
    }

    public Dictionary create()
    {
        return diccionario ;
    }
}
