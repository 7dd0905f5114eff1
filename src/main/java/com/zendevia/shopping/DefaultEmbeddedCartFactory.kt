/*
 * Fallback cart factory whose fragment throws IllegalStateException as soon as it resumes, so an
 * unset custom cart fails when shown.
 */
package com.zendevia.shopping

import androidx.fragment.app.Fragment

class DefaultEmbeddedCartFactory : EmbeddedCartFactory {
    override fun getInstance(): Fragment = DummyFragment()

    class DummyFragment : Fragment() {
        override fun onResume() {
            super.onResume()
            error("Custom checkout not set, but requested. Use TorbeDex.shopping.setCustomCheckout(factory) to set custom checkout fragment")
        }
    }
}
