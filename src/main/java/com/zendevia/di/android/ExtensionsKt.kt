/*
 * Helpers that find the scope id a view or fragment treats as its parent, and that build the
 * string under which scoped ViewModels are stored.
 */
package com.zendevia.di.android

import android.annotation.SuppressLint
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.zendevia.di.common.Key
import com.zendevia.di.scope.ScopeComponent

@SuppressLint("RestrictedApi")
fun View.findParentScopeId(): String {
    // FragmentManager.findFragment throws when the view is not inside a fragment. The catch turns
    // that into null so the context is tried next.
    val fragment = try {
        findFragment<Fragment>()
    } catch (e: Exception) {
        null // activity
    }
    return when {
        fragment is ScopeComponent -> fragment.scope.scopeId
        context is ScopeComponent -> (context as ScopeComponent).scope.scopeId
        else -> {
            ""
        }
    }
}

fun Fragment.findParentScopeId(): String {
    // The lookup order is the explicit argument, then the parent fragment's scope, then the
    // activity's scope, then an empty string.
    return arguments?.getString("DI_PARENT_SCOPE_ID_ARG")
        ?: (parentFragment as? ScopeAwareFragment)?.scope?.scopeId
        ?: (activity as? ScopeAwareActivity)?.scope?.scopeId
        ?: ""
}

fun <F : Fragment> View.findFragment(): F {
    @Suppress("UNCHECKED_CAST")
    return FragmentManager.findFragment(this)
}

fun Key<*>.getViewModelKey(scopeId: String): String {
    return "$cls-$qualifier-$scopeId"
}
