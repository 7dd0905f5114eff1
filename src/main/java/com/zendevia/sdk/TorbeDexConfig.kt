/*
 * Holds the settings the SDK is initialized with, and only the nested builder can fill them. The
 * builder collects values through chained setters that each return the same builder. build then
 * copies them into a new instance whose fields are set privately and exposed read-only inside the
 * module. build fails when no client id was given, and every other setting keeps its default when
 * left unset.
 */
package com.zendevia.sdk

import android.content.Context
import com.zendevia.imageloading.ImageLoader
import com.zendevia.livestream.LivestreamPlayerInitializer

/**
 * Configuration data object for SDK initialization
 */
public class TorbeDexConfig private constructor() {
    /**
     * _context is lateinit and is set only in build, because the private constructor leaves it
     * uninitialized.
     */
    internal val context: Context get() = _context
    private lateinit var _context: Context

    /** clientId
     * This is required field to initialize the SDK
     */
    internal val clientId: String get() = _clientId
    /**
     * Empty by default, but build rejects an empty value, so a built config always has a non-empty
     * client id.
     */
    private var _clientId: String = ""

    /** userId provided by customer */
    internal val userId: String get() = _userId
    /**
     * Stays empty when the builder is given no userId.
     */
    private var _userId: String = ""

    /** ImageLoader interface to implement */
    internal val imageLoaderImpl: ImageLoader? get() = _imageLoaderImpl
    private var _imageLoaderImpl: ImageLoader? = null

    internal val livestreamPlayerInitializers: List<LivestreamPlayerInitializer> get() = _livestreamPlayerInitializers
    /**
     * build stores a copy of the builder's list, so adding initializers to the builder afterwards
     * does not change a config already built.
     */
    private var _livestreamPlayerInitializers: List<LivestreamPlayerInitializer> = emptyList()

    /** If checksum is required */
    internal val checksumRequired: Boolean get() = _checksumRequired
    private var _checksumRequired: Boolean = false

    /** This is used to enable caching */
    internal val enableCache: Boolean get() = _enableCache
    private var _enableCache: Boolean = true

    /**
     * This is used to set the max cache size
     * It defaults to 25MB
     */
    internal val maxCacheSizeBytes: Long get() = _maxCacheSizeBytes
    /**
     * 25L * 1024L * 1024L = 26,214,400 bytes.
     */
    private var _maxCacheSizeBytes: Long = DEFAULT_MAX_CACHE_SIZE_IN_BYTE

    /**
     * If player should be muted on launch
     */
    internal val muteOnLaunch: Boolean get() = _muteOnLaunch
    private var _muteOnLaunch: Boolean = DEFAULT_MUTE_ON_LAUNCH

    /**
     * Optional configurable log appender
     */
    internal val logAppender: FwLogAppender? get() = _logAppender
    private var _logAppender: FwLogAppender? = null

    /**
     * Takes the context up front, and every other setting is optional except clientId.
     */
    public class Builder(private val context: Context) {

        private var checksumRequired: Boolean = false
        private var imageLoaderImpl: ImageLoader? = null
        private var logAppender: FwLogAppender? = null
        /**
         * Starts false, matching DEFAULT_MUTE_ON_LAUNCH.
         */
        private var muteOnLaunch: Boolean = false

        private var clientId: String = ""
        private var userId: String = ""

        /**
         * Initializers accumulate in call order, and adding the same one twice keeps both entries.
         */
        private val livestreamPlayerInitializers: MutableList<LivestreamPlayerInitializer> = mutableListOf()
        private var enableCache: Boolean = true
        private var maxCacheSizeBytes: Long = DEFAULT_MAX_CACHE_SIZE_IN_BYTE

        public fun checksumRequired(checksumRequired: Boolean): Builder {
            this.checksumRequired = checksumRequired
            return this
        }

        public fun clientId(clientId: String): Builder {
            this.clientId = clientId
            return this
        }

        public fun enableCache(enable: Boolean): Builder {
            this.enableCache = enable
            return this
        }

        public fun imageLoader(imageLoader: ImageLoader): Builder {
            this.imageLoaderImpl = imageLoader
            return this
        }

        /**
         * Appends instead of replacing, unlike the other setters, which overwrite the previous
         * value.
         */
        public fun addLivestreamPlayerInitializer(livestreamPlayerInitializer: LivestreamPlayerInitializer): Builder {
            this.livestreamPlayerInitializers.add(livestreamPlayerInitializer)
            return this
        }

        public fun logAppender(logAppender: FwLogAppender): Builder {
            this.logAppender = logAppender
            return this
        }

        /**
         * There is no range check here, so any Long, including zero or a negative value, is passed
         * into the config unchanged.
         */
        public fun maxCacheSizeBytes(maxCacheSizeBytes: Long): Builder {
            this.maxCacheSizeBytes = maxCacheSizeBytes
            return this
        }

        public fun muteOnLaunch(muteOnLaunch: Boolean): Builder {
            this.muteOnLaunch = muteOnLaunch
            return this
        }

        public fun userId(userId: String): Builder {
            this.userId = userId
            return this
        }

        /**
         * @throws IllegalStateException if the necessary configuration values are not set
         * When clientId is not passed
         */
        public fun build(): TorbeDexConfig {
            // The builder can be reused, and each build call creates a fresh instance from its
            // current values.
            val self = TorbeDexConfig()
            self._context = context
            // Only emptiness is checked, so a blank id made of spaces passes.
            if (clientId.isNotEmpty()) {
                self._clientId = clientId
            } else {
                throw IllegalStateException("Client Id needs to be set")
            }
            self._userId = userId
            self._imageLoaderImpl = imageLoaderImpl
            self._livestreamPlayerInitializers = livestreamPlayerInitializers.toList()
            self._checksumRequired = checksumRequired
            self._enableCache = enableCache
            self._maxCacheSizeBytes = maxCacheSizeBytes
            self._muteOnLaunch = muteOnLaunch
            self._logAppender = logAppender
            return self
        }
    }

    public companion object {
        private const val DEFAULT_MAX_CACHE_SIZE_IN_BYTE = 25L * 1024L * 1024L
        private const val DEFAULT_MUTE_ON_LAUNCH = false
    }
}
