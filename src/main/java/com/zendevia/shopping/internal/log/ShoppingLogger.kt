package com.zendevia.shopping.internal.log

import com.zendevia.logger.LogWriter

/**
 * The shopping module's logger, as the shopping classes ask for it; [ShoppingLogWriter] writes it.
 */
internal interface ShoppingLogger : LogWriter
