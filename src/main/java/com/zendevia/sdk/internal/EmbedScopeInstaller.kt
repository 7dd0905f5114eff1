/*
 * Acts as a function on a DI scope, registering through singleProvide this embed's instance id
 * under the name embedInstanceId, its view options, and a new SdkLogWriter.
 */
package com.zendevia.sdk.internal

import com.zendevia.di.scope.DiScope
import com.zendevia.sdk.internal.log.SdkLogWriter
import com.zendevia.viewoptions.ViewOptions

internal class EmbedScopeInstaller(
    private val embedInstanceId: String,
    private val viewOptions: ViewOptions
) : (DiScope) -> Unit {

    override fun invoke(scope: DiScope) {
        scope.module {
            singleProvide(String::class.java, "embedInstanceId") { embedInstanceId }
            singleProvide(ViewOptions::class.java, "") { viewOptions }
            singleProvide(SdkLogWriter::class.java, "") { SdkLogWriter() }
        }
    }
}
