package com.zendevia.useragent

/**
 * Name and version of the product that the user-agent string reports (its FWAN and FWAV fields).
 */
interface UserAgentConfigProvider {
    val productName: String
    val productVersion: String
}
