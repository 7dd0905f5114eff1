package com.zendevia.di.android

import androidx.fragment.app.FragmentActivity
import com.zendevia.di.scope.ScopeComponent

/**
 * An activity that owns a scope; the subclass binds it, with the parent scope id passed in its
 * intent as "DI_PARENT_SCOPE_ID_ARG".
 */
abstract class ScopeAwareActivity : FragmentActivity(), ScopeComponent
