/*
 * Declares an empty class with no fields or methods.
 */
package com.sydavo.baike;

public class DetailsActivity {
}
