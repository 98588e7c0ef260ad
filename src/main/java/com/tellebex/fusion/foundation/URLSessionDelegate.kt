package com.tellebex.fusion.foundation

/**
 * A delegate that receives authentication challenge callbacks.
 */
interface URLSessionDelegate {

    /**
     * Requests credentials from the delegate in response to an authentication request from the remote server.
     * @param session The session containing the task that requested authentication.
     * @param challenge An object that contains the authentication challenge.
     * @param completionHandler A handler that your delegate method must call providing the disposition and credential.
     * @param disposition One of several constants that describes how the challenge should be handled.
     * @param credential The credential to use for authentication if the disposition is USE_CREDENTIAL, otherwise null.
     */
    fun urlSession(session: URLSession, challenge: URLAuthenticationChallenge, completionHandler: (disposition: URLSession.AuthChallengeDisposition, credential: URLCredential?) -> Unit) {
        // A delegate that does not override this gets the platform's verification result.
        completionHandler(URLSession.AuthChallengeDisposition.PERFORM_DEFAULT_HANDLING, null)
    }
}
