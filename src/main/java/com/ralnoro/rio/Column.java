package com.ralnoro.rio;

/**
 * The definition of a column of a table that a statement creates.
 */
public class Column {
}
