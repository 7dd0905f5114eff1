package com.zendevia.imageloader.internal

import java.util.concurrent.Future

/**
 * Runs [task] on the loader's background pool; it cannot be cancelled.
 */
internal fun executeTask(task: () -> Unit) {
    Dispatcher.executeTask(task)
}

/**
 * Runs [task] on the loader's background pool and returns its Future.
 */
internal fun submitTask(task: () -> Unit): Future<*> =
    Dispatcher.executor.submit(Runnable { Dispatcher.runSubmittedTask(task) })
