package com.torbedex.bridge.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

object FWFragmentUtil {
    /** Removes a platform view's fragment from the activity, even after its state was saved. */
    fun removeFragment(activity: FragmentActivity, fragment: Fragment?) {
        fragment ?: return
        activity.supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
    }
}
