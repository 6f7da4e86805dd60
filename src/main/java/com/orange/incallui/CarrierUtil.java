/*
 * Final class with no members, so it carries no behavior or state.
 */
package com.orange.incallui;

public final class CarrierUtil {
}
