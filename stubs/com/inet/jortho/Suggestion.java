// Sustituto de la biblioteca de ortografía (com.inet.jortho), escrito a partir de las llamadas del programa.
package com.inet.jortho;

/**
 * Palabra sugerida y su distancia a la palabra buscada.
 */
public class Suggestion implements Comparable<Suggestion>
{
    private final String palabra ;

    private final int distancia ;

    Suggestion(String palabra, int distancia)
    {
        this.palabra = palabra ;
        this.distancia = distancia ;
    }

    public int compareTo(Suggestion otra)
    {
        return Integer.compare(distancia, otra.distancia) ;
    }

    public String toString()
    {
        return palabra ;
    }
}
