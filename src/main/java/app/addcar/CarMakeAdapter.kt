/*
 * Backs an autocomplete field for car makes. Each getFilter call creates an AutocompleteFilter,
 * which asks an injected CarRequest for suggestions once the query is long enough. It then hands
 * the list back through PublishCallback, which replaces the adapter contents. The client callback
 * hears of each search start and finish on the main thread. Rows show only the make name in the
 * platform's one-line dropdown layout.
 */
package app.addcar

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView
import com.synotec.owner.SynoTecOwnerApplication
import com.synotec.owner.core.utils.LogUtils
import com.synotec.owner.model.CarMake
import app.request.CarRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import javax.inject.Inject

class CarMakeAdapter(
  private val minQueryLength: Int,
  private val clientCallback: FilterClientCallback
) : ArrayAdapter<CarMake?>(SynoTecOwnerApplication.getAppContext(), -1) {

  companion object {
    private const val TAG = "CarMakeAdapter"
  }

  interface FilterClientCallback {
    fun onSearchStarted()
    fun onSearchFinished()
  }

  /**
   * A new filter, and with it a new injection, is created on every call.
   */
  override fun getFilter(): Filter {
    return AutocompleteFilter(minQueryLength, object : PublishCallback {
      override fun onResults(results: List<CarMake?>?) {
        val list = results ?: emptyList()
        clear()
        for (make in list) {
          add(make)
        }

        // An empty result invalidates the data set, and any other result reports a change.
        if (!list.isEmpty()) {
          notifyDataSetChanged()
        } else {
          notifyDataSetInvalidated()
        }
      }
    }, clientCallback)
  }

  override fun getView(
    position: Int,
    convertView: View?,
    parent: ViewGroup
  ): View {
    val inflater =
      parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    val viewHolder: ViewHolder?
    val view: View
    // A recycled row reuses the ViewHolder stored in its tag, which saves a findViewById call per
    // bind.
    if (convertView == null) {
      view = inflater.inflate(android.R.layout.simple_dropdown_item_1line, parent, false)
      viewHolder = ViewHolder()
      viewHolder.make = view.findViewById(android.R.id.text1)
      view.tag = viewHolder
    } else {
      view = convertView
      viewHolder = view.tag as ViewHolder?
    }
    val item = getItem(position)
    viewHolder!!.make.text = item?.name

    return view
  }

  class ViewHolder {
    lateinit var make: TextView
  }

  class AutocompleteFilter(
    private val minQueryLength: Int,
    private val publishCallback: PublishCallback,
    private val clientCallback: FilterClientCallback
  ) : Filter() {

    @Inject
    lateinit var manager: CarRequest

    init {
      // The manager field is filled during construction, so it is ready before performFiltering
      // runs.
      SynoTecOwnerApplication.getAppComponent().injectCarMakeFilter( this)
    }

    private fun toFilterResults(values: List<CarMake?>): FilterResults {
      val results = FilterResults()
      results.values = values
      results.count = values.size
      return results
    }

    /**
     * Gives the text written into the field when a suggestion is picked.
     */
    override fun convertResultToString(resultValue: Any?): CharSequence {
      return if (resultValue == null) {
        ""
      } else (resultValue as CarMake).name
    }

    /**
     * Filter runs this method on a worker thread, which lets the suggestion request block here.
     */
    override fun performFiltering(query: CharSequence?): FilterResults {
      LogUtils.d(TAG, "Checking results for car make query: $query")
      if (query == null) {
        return toFilterResults(emptyList())
      }

      val matchedItems = ArrayList<CarMake?>()
      val queryText = query as String
      // With minQueryLength 3, "ho" sends no request and returns an empty list, while "hon"
      // queries the server.
      if (queryText.isNotEmpty() && queryText.length >= minQueryLength) {
        GlobalScope.launch(Dispatchers.Main) {
          clientCallback.onSearchStarted()
        }
        try {
          matchedItems.addAll(
            manager.getMakeSuggestions(queryText).items
          )
        } catch (e: Exception) {
          LogUtils.e(TAG, "Error getting make values", e)
        }
      }
      // Finished is posted on every non-null query, including short ones where no started event
      // was posted.
      GlobalScope.launch(Dispatchers.Main) {
        clientCallback.onSearchFinished()
      }
      LogUtils.d(TAG, "Results for car make query: $query - $matchedItems")
      return toFilterResults(matchedItems)
    }

    override fun publishResults(query: CharSequence?, results: FilterResults?) {
      // Filter calls this on the UI thread, so the adapter is updated there.
      publishCallback.onResults((results?.values as List<CarMake?>?))
    }

  }

  interface PublishCallback {
    fun onResults(results: List<CarMake?>?)
  }
}
