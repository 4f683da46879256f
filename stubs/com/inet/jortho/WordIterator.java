// Sustituto de la biblioteca de ortografía (com.inet.jortho), escrito a partir de las llamadas del programa.
package com.inet.jortho;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Recorre las líneas de un flujo de texto, una palabra por línea. Lee todo el flujo al crearse,
 * así que cualquier error de lectura sale del constructor.
 */
public class WordIterator implements Iterator<String>
{
    private final Iterator<String> lineas ;

    public WordIterator(InputStream entrada, String charsetName) throws IOException
    {
        List<String> leidas = new ArrayList<String>() ;

        try (BufferedReader lector = new BufferedReader(new InputStreamReader(entrada, charsetName)))
        {
            for (String linea = lector.readLine() ; linea != null ; linea = lector.readLine())
            {
                leidas.add(linea) ;
            }
        }

        lineas = leidas.iterator() ;
    }

    public boolean hasNext()
    {
        return lineas.hasNext() ;
    }

    public String next()
    {
        return lineas.next() ;
    }
}
