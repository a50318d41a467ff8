/*
 * Hosts the promotion screens in the content_promotion container and acts as their
 * PromotionNavigator. start passes an int "TYPE" extra. initViews shows PromotionMainFragment for
 * 0, which is also the value when the extra is missing, and OtherPromotionFragment for anything
 * else. showPromotionMain later pushes a main fragment onto the back stack, so back returns to the
 * previous screen, while openSubscriptions leaves for the subscription flow.
 */
package com.synotec.owner.ui.promotion

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import app.ui.BaseActivity
import com.synotec.owner.R
import com.synotec.owner.R.id as ViewIds
import com.synotec.owner.core.components.FontManager
import com.synotec.owner.ui.subscription.selectionFlow.SubscriptionsFlowActivity
import navigation.PromotionNavigator
import promomain.PromotionMainFragment
import promoother.OtherPromotionFragment

class PromotionActivity : BaseActivity(),
    PromotionNavigator {

  private fun initViews() {
    val toolbar: Toolbar = findViewById(ViewIds.toolbar)
    setupToolbar(toolbar)
    val type = intent.getIntExtra("TYPE", 0)
    val fragment =
        if (type == 0) {
          PromotionMainFragment()
        } else {
          OtherPromotionFragment()
        }
    // The initial fragment is not added to the back stack, so pressing back from it leaves the
    // activity.
    showFragment(fragment, false)
  }

  private fun showFragment(fragment: Fragment, addToBackStack: Boolean) {
    replaceFragmentInContainer(fragment, ViewIds.content_promotion, addToBackStack)
  }

  override fun showPromotionMain() {
    showFragment(PromotionMainFragment(), true)
  }

  override fun openSubscriptions() {
    SubscriptionsFlowActivity.start(this)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    FontManager.init(assets)
    setContentView(R.layout.activity_promotion)
    // Must follow setContentView, because initViews looks up the toolbar in that layout.
    initViews()
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    return when (item.itemId) {
      // The toolbar's up arrow acts the same as the back button.
      android.R.id.home -> {
        onBackPressed()
        true
      }
      else -> super.onOptionsItemSelected(item)
    }
  }

  companion object {
    fun start(context: Context, type: Int) {
      val intent = Intent(context, PromotionActivity::class.java)
      intent.putExtra("TYPE", type)
      context.startActivity(intent)
    }
  }
}
