package com.zendevia.remotelogger.qos

/**
 * State of the livestream when a QoS report was made; sent by constant name.
 */
enum class QosLivestreamStatus {
    ACTIVE,
    IDLE,
}
