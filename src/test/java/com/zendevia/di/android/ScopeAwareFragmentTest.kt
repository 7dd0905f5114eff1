package com.zendevia.di.android

import android.os.Bundle
import androidx.lifecycle.ViewModel
import com.zendevia.di.functions.module
import com.zendevia.di.functions.scope
import com.zendevia.di.scope.DiScope
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

class GreetingViewModel(val greeting: String) : ViewModel()

class HostActivity : ScopeAwareActivity() {
    override val scope: DiScope = scope { module { singleProvide("name") { "host" } } }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindDi()
    }
}

class GreetingFragment : ScopeAwareFragment() {
    override val scope: DiScope = scope {
        module { viewModel(this) { GreetingViewModel("hello " + provide<String>("name")) } }
    }
}

@RunWith(RobolectricTestRunner::class)
class ScopeAwareFragmentTest {
    @Test
    fun viewModelsAreKeptPerScopeAndResolveThroughTheActivityScope() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val first = GreetingFragment()
        val second = GreetingFragment()
        activity.supportFragmentManager.beginTransaction().add(first, "first").add(second, "second").commitNow()

        val model = first.viewModel<GreetingViewModel>()
        assertEquals("hello host", model.greeting)
        assertSame(model, first.viewModel<GreetingViewModel>())
        // Shared view models live in the activity's store, still one per scope.
        assertSame(first.sharedViewModel<GreetingViewModel>(), first.sharedViewModel<GreetingViewModel>())
        assertNotSame(first.sharedViewModel<GreetingViewModel>(), second.sharedViewModel<GreetingViewModel>())
    }
}
