/*
 * Runs a job-creation flow for one job type. It shows a progress bar while coverage areas load,
 * then swaps in a location fragment, or an error panel with a retry button if loading fails. The
 * type and the driver list come from extras that createIntent writes and onCreate requires. Two
 * LiveData observers switch the progress bar, container and error panel. Permission results go to
 * a utility keyed by the current user's id. When that utility reports a grant, the fragment tagged
 * "jobWhere" is told to apply the location permission.
 */
package com.synotec.owner.ui.jobCreation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import additionalinfo.CoverageAreaViewModel
import additionalinfo.JobWhereFragment
import app.ui.BaseActivity
import com.synotec.owner.R
import com.synotec.owner.core.services.exceptions.UserLoadingException
import com.synotec.owner.core.utils.AndroidUtils
import com.synotec.owner.core.utils.LogUtils
import com.synotec.owner.core.utils.MarshmallowPermissionUtils
import com.synotec.owner.model.DriverPositionDto
import app.request.CurrentUserManager

class JobCreationActivity : BaseActivity() {

    /**
     * Constructed directly rather than through a provider, so every new activity instance,
     * including one after rotation, has a fresh view model and starts a fresh load.
     */
    private val viewModel = CoverageAreaViewModel()
    private lateinit var progressBar: ProgressBar
    private lateinit var errorState: View
    private lateinit var container: View
    private lateinit var tryAgainButton: TextView
    private lateinit var subtype: JobType
    private lateinit var drivers: ArrayList<DriverPositionDto>

    companion object {
        // The "subtype" and "drivers" keys must match the ones read in onCreate; both extras are
        // mandatory there.
        fun createIntent(context: Context, type: JobType, drivers: ArrayList<DriverPositionDto>): Intent {
            return Intent(context, JobCreationActivity::class.java).apply {
                val bundle = Bundle()
                bundle.putSerializable("subtype", type)
                bundle.putParcelableArrayList("drivers", drivers)
                putExtras(bundle)
            }
        }
    }

    enum class JobType {
        CHAUFFEUR, PARK, RETURN
    }

    private fun onDriversLoaded(state: CoverageAreaViewModel.CoverageAreasState?) {
        showJobWhereFragment(state)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.job_creation)

        // A missing subtype makes the cast throw, and a missing driver list fails the !!
        // assertion, so callers must use createIntent.
        subtype = intent.getSerializableExtra("subtype") as JobType
        drivers = intent.getParcelableArrayListExtra("drivers")!!

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        progressBar = findViewById(R.id.progressBar)
        errorState = findViewById(R.id.errorState)
        tryAgainButton = findViewById(R.id.tryAgain)
        container = findViewById(R.id.container)
        // Observers are attached before loadCoverageAreas below, so the first load's result or
        // error is always seen.
        viewModel.areasState.observe(this, { onDriversLoaded(it) })
        viewModel.errorState.observe(this, { onErrorStateChanged(it) })

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_back)
            title = getString(viewModel.getTitleResId(subtype))
        }

        if (savedInstanceState != null) {
            // The restored fragment is dropped; a new one is shown once the coverage areas load
            supportFragmentManager.findFragmentById(R.id.container)?.let {
                supportFragmentManager.beginTransaction().remove(it).commit()
            }
        }

        // Starts the load that ends either in showJobWhereFragment or in onErrorStateChanged.
        viewModel.loadCoverageAreas()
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

    private fun showJobWhereFragment(state: CoverageAreaViewModel.CoverageAreasState?) {
        // A null state is ignored and the progress bar stays visible.
        if (state == null) return

        hideLoading()

        // Each non-null state builds a new fragment. The "jobWhere" tag is what
        // doOnPermissionsGranted looks up.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, JobWhereFragment.create(subtype, drivers), "jobWhere")
            .commit()
    }

    private fun hideLoading() {
        progressBar.visibility = View.GONE
        container.visibility = View.VISIBLE
        errorState.visibility = View.GONE
    }

    private fun onErrorStateChanged(error: CoverageAreaViewModel.CoverageAreaErrorState?) {
        if (error == null) return
        container.visibility = View.GONE
        progressBar.visibility = View.GONE
        errorState.visibility = View.VISIBLE

        // Setting a click listener also makes the view clickable again, which undoes the disable
        // done in onTryAgainClicked each time a new error arrives.
        tryAgainButton.setOnClickListener { onTryAgainClicked(it) }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // If the current user cannot be loaded, the exception is logged and the fragment is not
        // told about the grant.
        try {
            if (MarshmallowPermissionUtils.onRequestPermissionsResult(
                    requestCode,
                    permissions,
                    grantResults,
                    CurrentUserManager.getInstance().currentUser.id
                )
            ) {
                doOnPermissionsGranted()
            }
        } catch (e: UserLoadingException) {
            LogUtils.e("JobCreationActivity", "Error when processing permission results", e)
        }
    }

    /**
     * The nullable cast yields nothing when the fragment is absent, for example before the
     * coverage areas have loaded, and then nothing happens.
     */
    private fun doOnPermissionsGranted() {
        (supportFragmentManager.findFragmentByTag("jobWhere") as JobWhereFragment?)?.applyLocationPermission()
    }

    /**
     * The button is disabled so repeated taps cannot start overlapping loads. The error panel
     * stays visible until a successful load calls hideLoading.
     */
    private fun onTryAgainClicked(view: View) {
        view.isClickable = false
        progressBar.visibility = View.VISIBLE
        viewModel.loadCoverageAreas()
    }
}
