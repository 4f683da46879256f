// Sustituto de la biblioteca de ortografía (com.inet.jortho), escrito a partir de las llamadas del programa.
package com.inet.jortho;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang.StringUtils;

/**
 * Conjunto de palabras con búsqueda exacta, sin distinguir mayúsculas y de palabras parecidas.
 */
public class Dictionary
{
    /** Distancia de edición máxima de una sugerencia. */
    private static final int DISTANCIA_MAXIMA = 2 ;

    /** Cantidad máxima de sugerencias. */
    private static final int MAXIMO_SUGERENCIAS = 10 ;

    private final Set<String> palabras = new TreeSet<String>() ;

    private final Set<String> minusculas = new HashSet<String>() ;

    Dictionary()
    {
    }

    /**
     * Indica si el diccionario tiene la palabra tal como está escrita.
     */
    public boolean exist(String palabra)
    {
        return palabras.contains(palabra) ;
    }

    /**
     * Indica si el diccionario tiene la palabra con cualquier capitalización.
     */
    boolean existeSinMayusculas(String palabra)
    {
        return minusculas.contains(palabra.toLowerCase()) ;
    }

    public void add(String palabra)
    {
        palabras.add(palabra) ;
        minusculas.add(palabra.toLowerCase()) ;
    }

    /**
     * Devuelve las palabras más cercanas por distancia de edición, la más cercana primero.
     */
    public List<Suggestion> searchSuggestions(String palabra)
    {
        List<Suggestion> sugerencias = new ArrayList<Suggestion>() ;

        for (String candidata : palabras)
        {
            // Una diferencia de largo mayor que la distancia máxima no puede quedar dentro de ella
            if (Math.abs(candidata.length() - palabra.length()) <= DISTANCIA_MAXIMA)
            {
                int distancia = StringUtils.getLevenshteinDistance(palabra, candidata) ;

                if (distancia <= DISTANCIA_MAXIMA)
                {
                    sugerencias.add(new Suggestion(candidata, distancia)) ;
                }
            }
        }

        // El orden es estable, así que a igual distancia quedan en orden alfabético
        Collections.sort(sugerencias) ;
        return sugerencias.subList(0, Math.min(MAXIMO_SUGERENCIAS, sugerencias.size())) ;
    }
}
