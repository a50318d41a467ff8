package viewtransition;

import android.util.SparseArray;
import android.view.View;

import androidx.collection.ArrayMap;
import androidx.collection.LongSparseArray;

/**
 * This class holds a collection of TransitionValues objects, designed to make
 * matching up views between two different views clearer.
 *
 */
class TransitionValuesMaps {

    /**
     * Mapping between a View and its associated TransitionValues.
     */
    final ArrayMap<View, TransitionValues> viewValues =
            new ArrayMap<View, TransitionValues>();

    /**
     * Mapping of ID to View.
     */
    final SparseArray<View> idValues = new SparseArray<View>();

    /**
     * Views keyed by item id.
     */
    final LongSparseArray<View> itemIdValues = new LongSparseArray<View>();

    /**
     * Views keyed by name.
     */
    final ArrayMap<String, View> namedViewValues =
            new ArrayMap<String, View>();

}
