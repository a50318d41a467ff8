/*
 * Lists saved favorite locations and lets the user either pick one to return to the caller or
 * delete one after confirming. Three view-model streams drive the screen. A favorites list builds
 * a new adapter, an error shows a dialog, and a deleted location removes its row and reloads. A
 * progress dialog covers the time between confirming a delete and that delete's outcome, and both
 * the removal and error handlers dismiss it.
 */
package com.synotec.owner.ui.map.favorites

import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.BaseActivity
import com.synotec.owner.R
import com.synotec.owner.core.utils.AndroidUtils
import com.synotec.owner.core.utils.ErrorMessagesUtils
import com.synotec.owner.model.favorite.EmptyFavoriteLocation
import com.synotec.owner.model.favorite.FavoriteLocation
import app.favorite.ui.FavoriteAdapter
import app.favorite.ui.FavoritesViewModel

class FavoritesActivity : BaseActivity() {

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, FavoritesActivity::class.java)
        }
    }

    private val viewModel = FavoritesViewModel()
    /**
     * Stays null until the first delete is confirmed, so dismissing must handle null.
     */
    private var progressDialog: ProgressDialog? = null
    private lateinit var list: RecyclerView
    private lateinit var adapter: FavoriteAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.favorite_locations)

        setupToolbar()

        list = findViewById(R.id.list)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        list.setHasFixedSize(true)
        list.layoutManager = layoutManager

        // Observers are attached before the first load so its result is received.
        viewModel.favorites.observe(this, { onFavoritesLoaded(it) })
        viewModel.error.observe(this, { onErrorReceived(it) })
        viewModel.deletedLocation.observe(this, { onFavoriteRemoved(it) })

        viewModel.loadFavorites()
    }

    private fun onFavoritesLoaded(favorites: List<FavoriteLocation>?) {
        setupAdapter(favorites)
    }

    private fun onErrorReceived(error: FavoritesViewModel.ErrorState?) {
        showErrorDialog(error)
    }

    private fun onFavoriteRemoved(location: FavoriteLocation?) {
        removeFavoriteFromList(location)
    }

    private fun showErrorDialog(error: FavoritesViewModel.ErrorState?) {
        if (error == null) return
        dismissProgressDialog()

        // The error message is asserted non-null, so an error state without a message throws here.
        AlertDialog.Builder(this)
            .setMessage(ErrorMessagesUtils.getErrorMessage(this, error.message!!))
            .setPositiveButton(R.string.Ok) { dialog, which -> onErrorDismissed(dialog, which) }
            .create()
            .show()
    }

    private fun onErrorDismissed(dialog: DialogInterface, which: Int) {}

    private fun setupAdapter(favorites: List<FavoriteLocation>?) {
        if (favorites == null) return
        // Each load builds a fresh adapter over a mutable copy of the list, so removeLocation
        // edits the copy, not the list the view model emitted.
        adapter = FavoriteAdapter(favorites.toMutableList(), object : FavoriteAdapter.Callback {
            override fun onSelect(location: FavoriteLocation) {
                // The placeholder entry closes the screen without setting a result, so the caller
                // gets the default cancelled result.
                if (location is EmptyFavoriteLocation) {
                    finish()
                } else {
                    val intent = Intent()
                    val bundle = Bundle()
                    // The picked location is returned under the "favorite" key, which the caller
                    // must use to read it back.
                    bundle.putSerializable("favorite", location)
                    intent.putExtras(bundle)
                    // Result code under which the caller receives the picked favorite
                    setResult(8234, intent)
                    finish()
                }
            }

            override fun onRemove(location: FavoriteLocation) {
                showRemoveConfirmation(location)
            }

        })

        list.adapter = adapter
    }

    /**
     * The row is removed at once for feedback, then the reload emits a fresh list that replaces
     * the adapter through onFavoritesLoaded.
     */
    private fun removeFavoriteFromList(location: FavoriteLocation?) {
        if (location == null) return
        dismissProgressDialog()

        adapter.removeLocation(location)
        viewModel.loadFavorites()
    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_back)
            title = getString(R.string.favorites)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                AndroidUtils.hideKeyboard(this)
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Does nothing when no dialog exists or it is already closed.
     */
    private fun dismissProgressDialog() {
        progressDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    /**
     * Any earlier dialog is closed first, so at most one progress dialog is open. The last
     * argument makes it indeterminate.
     */
    private fun showProgressDialog(title: String, content: String) {
        dismissProgressDialog()
        this.progressDialog = ProgressDialog.show(this, title, content, true)
    }

    /**
     * Deletion starts only from the positive button; cancelling leaves the list unchanged.
     */
    private fun showRemoveConfirmation(location: FavoriteLocation) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.favorites)
        builder.setMessage(R.string.remove_favorite_message)
        builder.setPositiveButton(R.string.Ok) { dialog, which -> onRemoveConfirmed(location, dialog, which) }
        builder.setNegativeButton(R.string.cancel) { dialog, which -> onCancelClicked(dialog, which) }
        builder.create().show()
    }

    private fun onRemoveConfirmed(location: FavoriteLocation, dialog: DialogInterface, which: Int) {
        // Shown before the request so the user waits until onFavoriteRemoved or showErrorDialog
        // dismisses it.
        showProgressDialog("", getString(R.string.please_wait))
        viewModel.deleteFavorite(location)
    }


    private fun onCancelClicked(dialog: DialogInterface, which: Int) {}
}
