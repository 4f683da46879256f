package com.torravio.util;

/**
 * Registro de errores del programa.
 */
public class Debug
{
    /**
     * Escribe el error con su traza en la salida de errores.
     */
    public static void error(Throwable error)
    {
        error.printStackTrace(System.err) ;
    }
}
