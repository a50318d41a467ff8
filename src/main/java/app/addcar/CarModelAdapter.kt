/*
 * Autocomplete adapter for the car models of one make. Once the typed text reaches minLength,
 * AutocompleteFilter fetches suggestions from CarRequest on the filter's worker thread, appends an
 * "Other" entry and returns the list through ResultsCallback, which refills this adapter.
 * SearchCallback is called on the main thread when a lookup starts and when filtering finishes.
 * setMake has to be called before a long enough query; without a make, the lookup throws inside
 * the try, the error is logged and no models are returned. Each row shows only the model's name.
 */
package app.addcar

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView
import app.request.CarRequest
import com.synotec.owner.SynoTecOwnerApplication
import com.synotec.owner.core.utils.LogUtils
import com.synotec.owner.model.CarMake
import com.synotec.owner.model.CarModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * The resource id -1 is never used for inflation, because getView inflates its own one-line
 * dropdown layout.
 */
class CarModelAdapter(
    private val minLength: Int,
    private val callback: SearchCallback,
) : ArrayAdapter<CarModel>(
    SynoTecOwnerApplication.getAppContext(),
    -1
) {

    private val filter = AutocompleteFilter(
        minLength,
        object : ResultsCallback {
            // Runs from publishResults. A null or empty list calls notifyDataSetInvalidated; a
            // non-empty one calls notifyDataSetChanged after the adapter is refilled.
            override fun onModelsLoaded(list: List<CarModel>?) {
                val models = list ?: emptyList()

                clear()

                for (model in models) {
                    add(model)
                }

                if (models.isNotEmpty()) {
                    notifyDataSetChanged()
                } else {
                    notifyDataSetInvalidated()
                }
            }
        },
        callback,
    )

    fun setMake(make: CarMake) {
        filter.setMake(make)
    }

    override fun getFilter(): Filter {
        return filter
    }

    /**
     * A recycled row reuses the TextView stored in its tag, so findViewById runs only when a row
     * is first inflated.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val holder: ViewHolder
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        if (convertView == null) {
            view = inflater.inflate(android.R.layout.simple_dropdown_item_1line, parent, false)
            holder = ViewHolder()
            holder.model = view.findViewById(android.R.id.text1)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ViewHolder
        }

        val item: CarModel? = getItem(position)

        holder.model.text = item?.name

        return view
    }

    class ViewHolder {
        lateinit var model: TextView
    }

    class AutocompleteFilter(
        private val minLength: Int,
        private val publishCallback: ResultsCallback,
        private val clientCallback: SearchCallback,
    ) : Filter() {

        @Inject
        lateinit var manager: CarRequest

        private var make: CarMake? = null

        init {
            SynoTecOwnerApplication.getAppComponent().injectCarModelFilter(this)
        }

        /**
         * Supplies the text placed in the field when a suggestion is picked: the model's name, or
         * an empty string for null.
         */
        override fun convertResultToString(resultValue: Any?): CharSequence? {
            resultValue ?: return ""

            val result = resultValue as CarModel

            return result.name
        }

        /**
         * Query text shorter than minLength, or empty, skips the lookup and returns an empty list.
         * For example, with minLength 3, the query "Fi" yields no suggestions and no "Other"
         * entry.
         */
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            LogUtils.d(TAG, "Checking results for car model query: $constraint")

            if (constraint == null) {
                return buildResults(emptyList())
            }

            val values = mutableListOf<CarModel>()
            val text = constraint as String

            if (text.isNotEmpty() && text.length >= minLength) {
                // The launch moves the callback onto the main thread instead of the worker thread;
                // it does not wait, so the callback can run after the lookup has already begun.
                GlobalScope.launch(Dispatchers.Main) { clientCallback.onSearchStarted() }

                try {
                    // If the lookup throws, addAll never runs and the "Other" line is skipped as
                    // well, so a failed lookup publishes an empty list.
                    values.addAll(manager.getModelSuggestions(make!!.id, text).items)
                    // Trailing entry for a model that is not in the suggestions
                    values.add(CarModel(-1, make!!.id, "Other", true))
                } catch (e: Exception) {
                    LogUtils.e(TAG, "Error getting model values", e)
                }
            }

            // This runs for every non-null query, short or long, and whether the lookup succeeds
            // or fails.
            GlobalScope.launch(Dispatchers.Main) { clientCallback.onSearchFinished() }

            LogUtils.d(TAG, "Results for car make query: $constraint - $values")

            return buildResults(values)
        }

        override fun publishResults(
            constraint: CharSequence?,
            results: FilterResults?,
        ) {
            // Filter calls this on the UI thread, so the adapter's callback can change the list
            // directly.
            publishCallback.onModelsLoaded(results?.values as List<CarModel>?)
        }

        private fun buildResults(values: List<CarModel>): FilterResults {
            val results = FilterResults()

            results.values = values
            results.count = values.size

            return results
        }

        /**
         * The new make applies only to the next filtering pass; suggestions already shown are left
         * as they are.
         */
        fun setMake(make: CarMake) {
            this.make = make
        }
    }

    interface ResultsCallback {
        fun onModelsLoaded(list: List<CarModel>?)
    }

    interface SearchCallback {
        fun onSearchStarted()

        fun onSearchFinished()
    }

    companion object {
        private const val TAG = "CarModelAdapter"
    }
}
