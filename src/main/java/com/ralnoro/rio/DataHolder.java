/*
 * Carries one batch of fetched rows as parallel arrays of character values, numeric values,
 * missing flags and bookmarks, plus a status.
 */
package com.ralnoro.rio;

import com.ralnoro.codepolicy.SASScope;

import java.io.Serializable;

@SASScope
public class DataHolder implements Serializable {

    private static final long serialVersionUID = -5262446577637188193L;
    public String[][] characterValues;
    public double[][] numericValues;
    public byte[][] missingNumericValues;
    public byte[] bookmarkArray;
    public int status;

    public static int rowCount(DataHolder dataHolder) {

        // Takes the longer first dimension, so 0 character rows and 50 numeric rows count as 50.
        int length = Math.max(dataHolder.characterValues.length, dataHolder.numericValues.length);
        return length;
    }
}
