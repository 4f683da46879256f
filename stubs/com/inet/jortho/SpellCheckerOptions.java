// Sustituto de la biblioteca de ortografía (com.inet.jortho), escrito a partir de las llamadas del programa.
package com.inet.jortho;

/**
 * Opciones con que el Tokenizer acepta o rechaza una palabra.
 */
public class SpellCheckerOptions
{
    boolean caseSensitive ;

    boolean ignoreAllCapsWords ;

    boolean ignoreCapitalization ;

    boolean ignoreWordsWithNumbers ;

    public void setCaseSensitive(boolean valor)
    {
        caseSensitive = valor ;
    }

    public void setIgnoreAllCapsWords(boolean valor)
    {
        ignoreAllCapsWords = valor ;
    }

    public void setIgnoreCapitalization(boolean valor)
    {
        ignoreCapitalization = valor ;
    }

    public void setIgnoreWordsWithNumbers(boolean valor)
    {
        ignoreWordsWithNumbers = valor ;
    }
}
