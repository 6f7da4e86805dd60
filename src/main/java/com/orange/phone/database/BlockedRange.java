/*
 * Holds one blocked number range as its two endpoint strings and the time of its last update, as
 * read from the range table.
 */
package com.orange.phone.database;

public class BlockedRange {
    public String firstNumber;
    public String lastNumber;
    public Long lastUpdateTime;

    public BlockedRange(String firstNumber, String lastNumber, long lastUpdateTime) {
        this.firstNumber = firstNumber;
        this.lastNumber = lastNumber;
        this.lastUpdateTime = lastUpdateTime;
    }
}
