package com.tellebex.fusion.foundation

/**
 * A request for authentication from a server, handed to URLSessionDelegate.urlSession.
 */
class URLAuthenticationChallenge(
    val protectionSpace: URLProtectionSpace,
    val proposedCredential: URLCredential?,
    val previousFailureCount: Int,
    val failureResponse: URLResponse?,
    val error: Error?,
    val sender: URLAuthenticationChallengeSender?
) : NSObject()
