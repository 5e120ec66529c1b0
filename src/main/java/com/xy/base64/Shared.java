/*
 * Standard base64 alphabet, indexed by six-bit value, and its padding character.
 */
package com.xy.base64;

public class Shared {
    static String chars;
    static char   pad;

    static {
        chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        pad = '=';
    }

}
