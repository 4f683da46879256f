package com.torravio.util;

import java.util.Collections;
import java.util.Enumeration;

/**
 * Permite recorrer una Enumeration con un for-each.
 */
public class IterableEnumeration
{
    public static <T> Iterable<T> get(Enumeration<T> enumeracion)
    {
        return Collections.list(enumeracion) ;
    }
}
