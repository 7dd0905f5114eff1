/*
 * Exercises the dependency-injection container: how startDi installs modules of different shapes,
 * how single and factory definitions differ, how a child scope falls back to its parent on a miss,
 * how primitive and boxed classes match as keys, and how ScopeComponent binding attaches a scope
 * under a parent found by its id. startDi and bindDi work on the shared GlobalDiScope, while the
 * other tests use their own scopes or modules.
 */
package com.zendevia.di

import com.zendevia.di.common.DiParameter
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.isScopeValid
import com.zendevia.di.functions.module
import com.zendevia.di.functions.scope
import com.zendevia.di.functions.startDi
import com.zendevia.di.module.DiModule
import com.zendevia.di.scope.DiScope
import com.zendevia.di.scope.ScopeComponent
import com.zendevia.di.scope.lazyInject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.assertThrows
import org.junit.Test

class DiTest {
    /**
     * Minimal ScopeComponent, so that bindDi, unbindDi and lazyInject can be called on a plain
     * scope.
     */
    private class Component(override val scope: DiScope) : ScopeComponent

    @Test
    fun startDiInstallsEveryModuleShapeAtOnceAndInOrder() {
        // The three shapes passed to modules() are a built DiModule, a DiModule receiver lambda
        // and a plain (DiModule) -> Unit object; "start.b" reads "start.a", so it resolves only
        // when the values module is installed as well.
        val values: DiModule = module { singleProvide("start.a") { "a" } }
        val configurator: DiModule.() -> Unit = { singleProvide("start.b") { provide<String>("start.a") + "b" } }
        val block = object : (DiModule) -> Unit {
            // A plain function object has no reified provide, so the overload that takes the class
            // explicitly is used.
            override fun invoke(module: DiModule) = module.singleProvide(String::class.java, "start.c") { "c" }
        }
        startDi {
            modules(values, configurator, block)
            // Resolving while the block runs needs the modules above to be installed already.
            val b = GlobalDiScope.provide(createKey("start.b", String::class.java), ParametersHolder())
            // "start.d" joins b, which is "ab", with "c", so the expected "abc" shows that all
            // three earlier modules resolved before this one was added.
            module(module { singleProvide("start.d") { b + provide<String>("start.c") } })
        }

        assertEquals("abc", GlobalDiScope.provide(createKey("start.d", String::class.java), ParametersHolder()))
    }

    @Test
    fun singleBuildsOnceAndFactoryOnEveryLookup() {
        val module = module {
            // With no name, the definition is keyed by the empty name; a single keeps the first
            // instance it builds.
            singleProvide { Any() }
            factoryProvide("fresh") { Any() }
        }

        // The same object comes back from the single each time, while the factory runs its lambda
        // on every call and gives a new one.
        assertSame(module.provide<Any>(), module.provide<Any>())
        assertNotSame(module.provide<Any>("fresh"), module.provide<Any>("fresh"))
    }

    @Test
    fun lookupGoesThroughTheParentAndOnlyProvideThrowsOnAMiss() {
        val parent = scope { module { singleProvide("name") { "parent" } } }
        val child = scope { module { factoryProvide("greeting") { "hello " + provide<String>("name") } } }
        // After bind, a key the child does not hold is looked up in the parent.
        child.bind(parent)

        // "greeting" is built in the child, but its provide("name") falls through to the parent,
        // giving "hello parent".
        assertEquals("hello parent", child.provide(createKey("greeting", String::class.java), ParametersHolder()))
        assertTrue(child.find(createKey("name", String::class.java)))
        // On a miss provideOrNull gives null, while provide throws IllegalStateException.
        assertNull(child.provideOrNull(createKey("missing", String::class.java), ParametersHolder()))
        assertThrows(IllegalStateException::class.java) {
            child.provide(createKey("missing", String::class.java), ParametersHolder())
        }
    }

    @Test
    fun primitiveKeysAndParametersMatchTheirBoxedClass() {
        // Registered under the boxed Boolean class and looked up below with the primitive class,
        // so the key must map both to the same class.
        val module = module { singleProvide(Boolean::class.javaObjectType, "FLAG") { true } }
        // Two Long parameters, one unnamed and one named "other"; getOrNull matches by class and
        // by name.
        val params = ParametersHolder(listOf(DiParameter(5L), DiParameter(7L, "other")))

        assertEquals(true, module.provide(createKey("FLAG", Boolean::class.java), ParametersHolder()))
        assertEquals(true, module.provide<Boolean>("FLAG"))
        // The primitive long class finds the boxed 5L; a class with no parameter, such as String,
        // gives null.
        assertEquals(5L, params.getOrNull(Long::class.java, ""))
        assertEquals(7L, params.getOrNull(Long::class.javaObjectType, "other"))
        assertNull(params.getOrNull(String::class.java, ""))
    }

    @Test
    fun bindDiPutsTheScopeUnderItsParentWhileBound() {
        val parent = Component(scope { module { singleProvide("user") { "ada" } } })
        val child = Component(scope { })
        // The delegate resolves on first read, so it can be declared before the child is bound;
        // the read at the assertion resolves "user" through the parent.
        val user: String by child.lazyInject("user")
        // With no argument the parent is bound so that its scopeId can be found by the child's
        // bindDi.
        parent.bindDi()

        child.bindDi(parent.scope.scopeId)
        assertTrue(child.scope.scopeId.isScopeValid())
        assertEquals("ada", user)

        // After unbindDi, isScopeValid reports the child's id as no longer valid.
        child.unbindDi()
        assertFalse(child.scope.scopeId.isScopeValid())

        // An id that names no bound scope leaves the global scope as the parent.
        child.bindDi("unknown")
        assertSame(GlobalDiScope, child.scope.parentScope)
    }
}
