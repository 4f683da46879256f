// Sustituto de la biblioteca de diccionarios (com.inet.jorthodictionaries), escrito a partir de las llamadas del programa.
package com.inet.jorthodictionaries;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.zip.DeflaterOutputStream;

/**
 * Escribe las palabras de un libro como diccionario comprimido (*.ortho): UTF-8, una palabra por
 * línea, comprimido con deflate.
 */
public abstract class BookGenerator
{
    private final Book libro ;

    public BookGenerator(Book libro)
    {
        this.libro = libro ;
    }

    /**
     * Indica si la palabra entra en el diccionario. El libro no guarda texto de origen, así que
     * wikiText llega siempre null.
     */
    protected abstract boolean isValidLanguage(String word, String wikiText) ;

    /**
     * Guarda las palabras aceptadas, una vez cada una y en orden. El segundo argumento no tiene
     * efecto en este sustituto.
     */
    public void save(File archivo, boolean opcion) throws IOException
    {
        try (BufferedWriter escritor = new BufferedWriter(new OutputStreamWriter(new DeflaterOutputStream(new FileOutputStream(archivo)), "UTF-8")))
        {
            for (String palabra : libro.palabras)
            {
                if (isValidLanguage(palabra, null))
                {
                    escritor.write(palabra) ;
                    escritor.write("\n") ;
                }
            }
        }
    }
}
