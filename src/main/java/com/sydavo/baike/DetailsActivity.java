package com.sydavo.baike;

/**
 * Despite its name, this class extends nothing and has no members.
 */
public class DetailsActivity {
}
