package com.tellebex.fusion.foundation

/**
 * The server, port, protocol, realm and method that an authentication challenge is about.
 */
class URLProtectionSpace(
    val host: String,
    val port: Int,
    val `protocol`: String?,
    val realm: String?,
    val authenticationMethod: String?
) : NSObject()
