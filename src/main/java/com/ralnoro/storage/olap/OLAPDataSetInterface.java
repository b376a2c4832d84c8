package com.ralnoro.storage.olap;

/**
 * A multidimensional data set: a query, its connection and its result.
 */
public interface OLAPDataSetInterface {
}
