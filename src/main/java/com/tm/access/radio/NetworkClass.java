package com.tm.access.radio;

/**
 * Generation class of a radio access technology (see sdk.core.radio.CellGeneration.cellClass).
 */
public enum NetworkClass {
    CLASS_UNKNOWN,
    CLASS_2G,
    CLASS_3G,
    CLASS_4G,
    CLASS_5G,
    CLASS_WIFI
}
