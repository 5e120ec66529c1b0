/*
 * Declares an empty public class with no fields, methods or state.
 */
package com.sydavo.http;

public class ExpJson {

 
}
