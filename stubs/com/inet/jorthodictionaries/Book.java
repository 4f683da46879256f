// Sustituto de la biblioteca de diccionarios (com.inet.jorthodictionaries), escrito a partir de las llamadas del programa.
package com.inet.jorthodictionaries;

import java.util.Set;
import java.util.TreeSet;

/**
 * Palabras reunidas para generar un diccionario, sin repetir y en orden.
 */
public class Book
{
    final Set<String> palabras = new TreeSet<String>() ;

    public Book()
    {
    }

    public void addWord(String palabra)
    {
        palabras.add(palabra) ;
    }
}
