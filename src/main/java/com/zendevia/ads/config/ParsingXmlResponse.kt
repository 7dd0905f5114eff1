package com.zendevia.ads.config

/**
 * What an ad tag answered: a VAST document with an InLine ad ([VastType.VALID], [content] is the
 * document), the URL of another tag to ask ([VastType.REDIRECT], [content] is that URL), or
 * neither ([VastType.INVALID], [content] is the document).
 */
internal data class ParsingXmlResponse(
    val type: VastType,
    val content: String,
)

internal enum class VastType {
    VALID,
    REDIRECT,
    INVALID,
}

/**
 * The kinds of ad documents, each told by the marker [value] of its root element.
 */
internal enum class XmlFormat(val value: String) {
    VAST("<VAST"),
    VMAP("<VMAP"),
    GOOGLE_CUSTOM("<Playlist"),
    UNKNOW(""),
}
