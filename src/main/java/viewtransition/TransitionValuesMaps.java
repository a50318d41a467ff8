package viewtransition;

import android.util.SparseArray;
import android.view.View;

/**
 * This class holds a collection of TransitionValues objects, designed to make
 * matching up views between two different views clearer.
 *
 */
class TransitionValuesMaps {

    /**
     * Mapping between a View and its associated TransitionValues.
     */
    final androidx.collection.a_2<View, TransitionValues> viewValues =
            new androidx.collection.a_2<View, TransitionValues>();

    /**
     * Mapping of ID to View.
     */
    final SparseArray<View> idValues = new SparseArray<View>();

    /**
     * Views keyed by item id.
     */
    final androidx.collection.d_2<View> itemIdValues = new androidx.collection.d_2<View>();

    /**
     * Views keyed by name.
     */
    final androidx.collection.a_2<String, View> namedViewValues =
            new androidx.collection.a_2<String, View>();

}
