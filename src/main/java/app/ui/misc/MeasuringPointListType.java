package app.ui.misc;

import at.rallevex.android.a1wlanbox.common.MeasuringPoint;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

/**
 * list type for jackson json where custom object list is wanted
 */
final public class MeasuringPointListType extends TypeReference<List<MeasuringPoint>> {
    // empty
}
