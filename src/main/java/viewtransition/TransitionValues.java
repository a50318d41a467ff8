package viewtransition;

import android.view.View;

import androidx.transition.Transition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds a View and the values captured for it in a transition.
 */
public class TransitionValues {
    /**
     * View for this set of properties
     */
    public View view;

    /**
     * The set of values tracked for this view, keyed by name.
     */
    public final Map<String, Object> values = new HashMap<>();

    /**
     * Transitions associated with these values.
     */
    final ArrayList<Transition> targetedTransitions = new ArrayList<>();

    /**
     * Simple constructor, sets the view field.
     *
     * @param view The view to store property information
     */
    public TransitionValues(View view) {
        this.view = view;
    }

    /**
     * Leaves view null; it must be assigned before hashCode is called.
     */
    @Deprecated
    public TransitionValues() {

    }

    /**
     * Two TransitionValues are equal if they have the same view and the same values.
     * The contents in targetedTransitions is ignored.
     *
     */
    @Override
    public boolean equals(Object other) {
        if (other instanceof TransitionValues) {
            TransitionValues otherTransitionValues = (TransitionValues) other;
            // The view is compared by identity and the values by map equality. targetedTransitions
            // plays no part.
            return view == otherTransitionValues.view &&
                values.equals(otherTransitionValues.values);
        }
        return false;
    }

    /**
     * Returns a hashcode for this TransitionValues. The hashcode is based on the hashcodes
     * of the view and the values maps but not on the targetedTransitions
     */
    @Override
    public int hashCode() {
        // Consistent with equals. A null view throws NullPointerException here.
        final int result = 31 * view.hashCode() + values.hashCode();
        return result;
    }

    @Override
    public String toString() {
        String returnValue = "TransitionValues@" + Integer.toHexString(hashCode()) + ":\n";
        returnValue += "    view = " + view + "\n";
        returnValue += "    values:";
        for (String s : values.keySet()) {
            returnValue += "    " + s + ": " + values.get(s) + "\n";
        }
        return returnValue;
    }
}
