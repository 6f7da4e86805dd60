/*
 * Empty final class with no members.
 */
package com.orange.phone.database;

public final class DatabaseConstants {
}
