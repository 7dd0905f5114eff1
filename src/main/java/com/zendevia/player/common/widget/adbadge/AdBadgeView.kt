/*
 * Shows a small ad label whose text, colors, typeface and visibility come from an AdBadgeOption
 * resolved through the dependency-injection scope. After construction the caller must call init
 * with a qualifier, which binds the scope, resolves the option and styles the inflated badge text
 * view; destroy unbinds the scope again. Any option field left null falls back to a default, so an
 * option whose fields are all null still yields a visible badge.
 */
package com.zendevia.player.common.widget.adbadge

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.zendevia.common.ad.AdBadgeOption
import com.zendevia.common.ad.AdBadgeTextType
import com.zendevia.di.android.EmptyScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.DiScope
import com.zendevia.di.scope.ScopeComponent
import com.zendevia.player.common.R
import com.zendevia.player.common.databinding.FwPlayerCommonViewAdBadgeBinding

class AdBadgeView @JvmOverloads internal constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), ScopeComponent {

    override val scope: DiScope = EmptyScope()

    private val binding = FwPlayerCommonViewAdBadgeBinding.inflate(LayoutInflater.from(context), this, true)

    fun destroy() {
        unbindDi()
    }

    /**
     * Binds the visual content to [AdBadgeOption]. This must be called after [AdBadgeView] is created.
     */
    fun init(qualifier: String) {
        bindDi(qualifier)

        val holder = ParametersHolder()
        val key = createKey<AdBadgeOption>()
        // A missing option throws IllegalStateException with the message below, so init cannot
        // continue unless an AdBadgeOption is registered for the bound qualifier.
        val adBadgeOption = checkNotNull(scope.provideOrNull(key, holder)) {
            "No value found for type ${AdBadgeOption::class.java}"
        } as AdBadgeOption

        val isAdBadgeHidden = adBadgeOption.adBadgeIsHidden ?: false
        val labelType = adBadgeOption.adBadgeLabel ?: AdBadgeOption.DEFAULT_AD_BADGE_LABEL

        // The when covers both label types; for example SPONSORED picks the sponsored string, and
        // that same string also becomes the content description for accessibility.
        val textId = when (labelType) {
            AdBadgeTextType.SPONSORED -> R.string.fw_player_common__sponsored
            AdBadgeTextType.AD -> R.string.fw_player_common__ad
        }

        val adBadgeTextColor = adBadgeOption.adBadgeTextColor ?: Color.WHITE

        val adBadgeBackColor = adBadgeOption.adBadgeBackColor ?: -162432786

        val adBadgeFont = adBadgeOption.adBadgeTypeface ?: AdBadgeOption.DEFAULT_AD_BADGE_FONT

        // Setting isVisible to false makes the view GONE, so a hidden badge takes no layout space,
        // though it is still styled below.
        isVisible = isAdBadgeHidden.not()
        binding.adBadge.apply {
            setText(textId)
            contentDescription = context.getString(textId)
            setTextColor(adBadgeTextColor)
            background = ColorDrawable(adBadgeBackColor)
            typeface = adBadgeFont
        }
    }
}
