/*
 * Pairs a HorseSnapshot with the stable slot number that recommendations report.
 */
package com.zalsaro.horsebreedingadviser;

public record StableEntry(int slot, HorseSnapshot horse) {
}
