package com.orange.phone.database;

/**
 * Kind of block entry: a single number, a whole country or a number range.
 */
public enum BlockedHelper$BlockType {
    NUMBER,
    COUNTRY,
    RANGE
}
