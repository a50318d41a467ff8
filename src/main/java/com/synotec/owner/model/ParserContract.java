/*
 * Minimal contract for anything that yields a parsed item of type T.
 */
package com.synotec.owner.model;

public interface ParserContract<T> {
    T getItem();
}
