/*
 * Stand-in for the host GIS SDK (com.torrerio.data): only the members the library calls.
 */
package com.torrerio.data;

/**
 * Length units; value() is the unit's length in tenths of a millimetre.
 */
public enum Unit {
    METER(10000),
    KILOMETER(10000000),
    DEGREE(1113194908);

    private final int value;

    Unit(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
