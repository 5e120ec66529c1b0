package com.sydavo.http;

/**
 * Empty class with no fields or methods.
 */
public class ExpJson {

 
}
