// Sustituto de la biblioteca de ortografía (com.inet.jortho), escrito a partir de las llamadas del programa.
package com.inet.jortho;

import java.text.BreakIterator;
import java.util.Locale;

import javax.swing.text.JTextComponent;

/**
 * Recorre el texto de un componente palabra por palabra y devuelve las que el diccionario no
 * acepta con las opciones dadas.
 */
public class Tokenizer
{
    private final String texto ;

    private final Dictionary diccionario ;

    private final SpellCheckerOptions opciones ;

    private final BreakIterator limites ;

    private int inicio ;

    public Tokenizer(JTextComponent componente, Dictionary diccionario, Locale idioma, int offset, SpellCheckerOptions opciones)
    {
        this.texto = componente.getText() ;
        this.diccionario = diccionario ;
        this.opciones = opciones ;
        this.limites = BreakIterator.getWordInstance(idioma) ;
        this.limites.setText(texto) ;
        this.inicio = offset ;
    }

    /**
     * Devuelve la siguiente palabra no aceptada, o null al final del texto.
     */
    public String nextInvalidWord()
    {
        for (int fin = limites.following(inicio) ; fin != BreakIterator.DONE ; fin = limites.next())
        {
            String palabra = texto.substring(inicio, fin) ;
            inicio = fin ;

            if (Character.isLetterOrDigit(palabra.codePointAt(0)) && aceptada(palabra) == false)
            {
                return palabra ;
            }
        }

        return null ;
    }

    private boolean aceptada(String palabra)
    {
        if (opciones.ignoreWordsWithNumbers && palabra.matches(".*\\d.*"))
        {
            return true ;
        }

        if (opciones.ignoreAllCapsWords && palabra.equals(palabra.toUpperCase()) && palabra.equals(palabra.toLowerCase()) == false)
        {
            return true ;
        }

        if (diccionario.exist(palabra))
        {
            return true ;
        }

        if (opciones.ignoreCapitalization && diccionario.exist(cambiarPrimeraLetra(palabra)))
        {
            return true ;
        }

        return opciones.caseSensitive == false && diccionario.existeSinMayusculas(palabra) ;
    }

    private static String cambiarPrimeraLetra(String palabra)
    {
        String primera = palabra.substring(0, 1) ;
        String cambiada = primera.equals(primera.toUpperCase()) ? primera.toLowerCase() : primera.toUpperCase() ;
        return cambiada + palabra.substring(1) ;
    }
}
