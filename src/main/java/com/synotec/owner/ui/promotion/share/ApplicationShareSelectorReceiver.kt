/*
 * Receives the broadcast sent after a target is picked in a share chooser, then logs and reports
 * the chosen app's package name to Analytics.
 */
package com.synotec.owner.ui.promotion.share

import analytics.Analytics
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import com.synotec.owner.core.utils.LogUtils

class ApplicationShareSelectorReceiver : BroadcastReceiver() {

  override fun onReceive(context: Context, intent: Intent) {
    LogUtils.i(TAG, "Share result received")
    // EXTRA_CHOSEN_COMPONENT is only available from API 22, so on older devices the share is not
    // tracked.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
      val component = intent.getParcelableExtra<ComponentName?>(Intent.EXTRA_CHOSEN_COMPONENT)
      // Nothing is tracked when no component was supplied.
      if (component != null) {
        LogUtils.i(TAG, component.packageName)
        Analytics.trackShare(component.packageName)
      }
    }
  }

  companion object {
    private val TAG: String = ApplicationShareSelectorReceiver::class.java.simpleName
  }
}
