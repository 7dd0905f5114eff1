package com.torbedex.bridge.flutter.handler

import android.content.Intent
import com.zendevia.sdk.TorbeDex
import com.torbedex.bridge.FWInitializationProvider
import com.torbedex.bridge.flutter.models.FWNavigatorModuleCallMethod
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * The fw_navigator_module channel. A native container is another instance of the Flutter app's
 * activity (the first one resumed), pushed over what shows (e.g. the SDK's player) for a Dart page;
 * the floating player is the SDK's picture-in-picture.
 */
class FWNavigatorModuleHandler : MethodChannel.MethodCallHandler {

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val provider = FWInitializationProvider.getInstance()
        val main = provider?.mainActivity
        val top = provider?.resumedActivity
        // The resumed activity is a pushed container when it is the Flutter activity but not the first one.
        val topIsContainer = top != null && main != null && top !== main && top.javaClass == main.javaClass
        when (FWNavigatorModuleCallMethod.values().firstOrNull { it.rawValue == call.method }) {
            FWNavigatorModuleCallMethod.PushNativeContainer -> {
                if (main == null) return result.success(false)
                (top ?: main).startActivity(Intent(top ?: main, main.javaClass))
                return result.success(true)
            }
            FWNavigatorModuleCallMethod.PopNativeContainer -> {
                if (topIsContainer) top!!.finish()
                return result.success(topIsContainer)
            }
            FWNavigatorModuleCallMethod.CanPopNativeContainer -> return result.success(topIsContainer)
            FWNavigatorModuleCallMethod.StartFloatingPlayer -> return TorbeDex.enterPip(
                onSuccess = { result.success(it) },
                onError = { result.error(it.javaClass.simpleName, null, null) },
            )
            FWNavigatorModuleCallMethod.StopFloatingPlayer -> TorbeDex.closePip()
            null -> return result.notImplemented()
        }
        result.success(null)
    }
}
