package com.tellebex.fusion.foundation

import com.tellebex.fusion.dispatch.DispatchQueue
import com.tellebex.fusion.dispatch.DispatchSemaphore
import com.tellebex.fusion.dispatch.wait
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.security.KeyStore
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSession
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * The URLSessionDataTask class is responsible for performing a network request using the provided URLRequest object and calling the specified completion handler when the request is completed. It allows you to cancel the data task, suspend it, or resume it.
 * @constructor Creates a URLSessionDataTask object to perform a network request using the provided URLRequest object.
 * @param session The URLSession to perform the request on.
 * @param queue The DispatchQueue to perform the request on.
 * @param completion The completion handler to be called once the data task is completed.
 */
class URLSessionDataTask internal constructor(
    session: URLSession,
    queue: DispatchQueue,
    val completion: (URLSessionTask, Data?, URLResponse?, Error?) -> Unit
) : URLSessionTask(session, queue) {
    /**
     * One trust manager per task, shared by every HTTPS connection it opens; it reaches the
     * session only through the weak reference.
     */
    internal val trustManager = MyTrustManager(this.session)

    /**
     * Starts the data task. When the task is completed, the completion handler is called. The completion handler is called on the DispatchQueue that was provided when the data task was created.
     */
    override fun resume() {
        // The state becomes RUNNING before the request is checked, so with no original request
        // nothing is queued.
        state = State.RUNNING
        originalRequest?.let { request ->
            queue.async {
                // A request without a URL falls through to the trailing elvis and completes with
                // all nulls.
                request.url?.let { requestUrl ->
                    try {
                        when (val connection = requestUrl.uri.toURL().openConnection()) {
                            is HttpURLConnection -> {
                                // The request's timeout in milliseconds: a read that stalls
                                // longer throws and ends in a completion with that error.
                                connection.readTimeout = (request.timeoutInterval * 1000).toInt()
                                // Kept weakly so cancel() can disconnect it from the queue without
                                // holding it alive.
                                this@URLSessionDataTask.urlConnection = WeakReference(connection)
                                var delivered = false
                                try {
                                    request.httpMethod?.let { connection.requestMethod = it }
                                    // TOdo: cachePolicy
                                    request.allHTTPHeaderFields?.forEach { (key, value) -> connection.setRequestProperty(key, value) }
                                    if (connection is HttpsURLConnection) {
                                        // The platform verifier is kept so its answer can be
                                        // passed on as the default result.
                                        val hostnameVerifier = (connection as HttpsURLConnection).hostnameVerifier
                                        (connection as HttpsURLConnection).hostnameVerifier = HostnameVerifier { hostname, session ->
                                            val verified = hostnameVerifier.verify(hostname, session)
                                            // Runs on the handshake thread and blocks there until
                                            // the session delegate answers.
                                            trustManager.verifyHostname(hostname, session, verified)
                                        }
                                        // Only the trust manager is supplied; null key managers
                                        // and random source take the defaults.
                                        val sslContext = SSLContext.getInstance("SSL")
                                        // Because checkServerTrusted records a failing chain
                                        // rather than throwing, the handshake goes on and hostname
                                        // verification decides.
                                        sslContext.init(null, arrayOf(trustManager), null)
                                        (connection as HttpsURLConnection).sslSocketFactory = sslContext.socketFactory
                                    }

                                    request.httpBody?.let {
                                        // doOutput must be set before outputStream is requested.
                                        connection.doOutput = true
                                        connection.outputStream.use { output ->
                                            output.write(it.toUByteArray().toByteArray())
                                            output.flush()
                                        }
                                    }

                                    // Reading the code sends the request if it has not gone out
                                    // yet.
                                    val responseCode: Int = connection.responseCode
                                    // 200 reads the body; other codes read the body stream, or the
                                    // error stream from 400 on, which may be absent.
                                    val data = when (responseCode) {
                                        HttpURLConnection.HTTP_OK -> connection.inputStream.use {
                                            val buf = it.readBytes()
                                            Data(buf.toUByteArray())
                                        }

                                        else -> {
                                            (if (responseCode < HttpURLConnection.HTTP_BAD_REQUEST) connection.inputStream else connection.errorStream)?.use { Data(it.readBytes().toUByteArray()) }
                                        }
                                    }
                                    // The null key holds the status line, so "HTTP/1.1 200 OK"
                                    // yields "HTTP/1.1".
                                    val statusLine = connection.headerFields[null]?.firstOrNull()?.split(" ")?.firstOrNull()
                                    // Repeated headers are joined, so values "a=1" and "b=2"
                                    // become "a=1, b=2"; an empty map becomes null.
                                    val urlResponse = HTTPURLResponse.fromURL(requestUrl, responseCode, statusLine, connection.headerFields.mapNotNull { header -> header.key?.let { it to header.value.joinToString(", ") } }.toMap().ifEmpty { null })
                                    delivered = true
                                    completion(this@URLSessionDataTask, data, urlResponse, null)
                                } catch (e: Exception) {
                                    // Any failure before completion is delivered reports no data
                                    // or response, only the error.
                                    if (!delivered) completion(this@URLSessionDataTask, null, null, Error(e))
                                } finally {
                                    // This runs after completion returns, so the handler still
                                    // sees RUNNING or CANCELING.
                                    state = State.COMPLETED
                                    urlConnection.clear()
                                }
                            }

                            else -> {
                                state = State.COMPLETED
                                completion(this@URLSessionDataTask, null, null, null)
                            }
                        }
                    } catch (e: Exception) {
                        if (state != State.COMPLETED) {
                            state = State.COMPLETED
                            completion(this@URLSessionDataTask, null, null, Error(e))
                        }
                    }
                } ?: completion(this@URLSessionDataTask, null, null, null)
            }
        }
    }

    /**
     * Cancels the data task.
     */
    override fun cancel() {
        val queued = state == State.RUNNING && originalRequest != null
        super.cancel()
        // Called at once on the caller's thread only when no queued request will deliver it.
        if (!queued) this.completion(this, null, null, null)
    }

    internal class MyTrustManager(val session: WeakReference<URLSession>) : X509TrustManager {

        private val defaultTrustManager: X509TrustManager?

        @Volatile
        private var serverChainTrusted: Boolean = false

        init {
            val trustManagerFactory: TrustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            trustManagerFactory.init(null as KeyStore?)
            defaultTrustManager = trustManagerFactory.trustManagers
                .firstOrNull { it is X509TrustManager } as X509TrustManager
        }

        // The chain is checked against the platform's default trust store; the final decision is made
        // by the hostname verifier, which asks the session delegate.
        override fun checkServerTrusted(chain: Array<out X509Certificate>, authType: String) {
            // Records the outcome instead of throwing, and is volatile because the hostname
            // verifier reads it.
            serverChainTrusted = try {
                val manager = defaultTrustManager
                if (manager != null) {
                    manager.checkServerTrusted(chain, authType)
                    true
                } else {
                    false
                }
            } catch (e: CertificateException) {
                false
            } catch (e: IllegalArgumentException) {
                false
            }
        }

        override fun checkClientTrusted(chain: Array<out X509Certificate>, authType: String) {
            defaultTrustManager?.checkClientTrusted(chain, authType)
        }

        override fun getAcceptedIssuers(): Array<X509Certificate> = defaultTrustManager?.acceptedIssuers ?: emptyArray()

        fun verifyHostname(hostname: String, session: SSLSession, defaultValue: Boolean): Boolean {
            // Once the session is gone, every host is rejected.
            val strongSession = this.session.get() ?: return false
            // Default handling passes only if both the hostname check and the chain check passed.
            val defaultResult = defaultValue && serverChainTrusted
            var retVal = false
            val protectionSpace: URLProtectionSpace = URLProtectionSpace(hostname, session.peerPort, session.protocol, null, Foundation.NSURLAuthenticationMethodServerTrust)
            val challenge: URLAuthenticationChallenge = URLAuthenticationChallenge(protectionSpace, null, 0, null, null, DummySender())
            val semaphore: DispatchSemaphore = DispatchSemaphore(0)
            // The delegate runs on a fresh queue while this thread waits; the semaphore orders the
            // write of retVal before the read below.
            DispatchQueue("").async {
                (strongSession.delegate.get() as URLSessionDelegate?)?.urlSession(strongSession, challenge) { disposition, _ ->
                    retVal = when (disposition) {
                        // USE_CREDENTIAL accepts even a chain the default store rejected; every
                        // other disposition but default handling rejects.
                        URLSession.AuthChallengeDisposition.USE_CREDENTIAL -> true
                        URLSession.AuthChallengeDisposition.PERFORM_DEFAULT_HANDLING -> defaultResult
                        else -> false
                    }
                    semaphore.signal()
                } ?: run {
                    // Without a delegate, fall back to the default verification result
                    retVal = defaultResult
                    semaphore.signal()
                }
            }
            wait(semaphore)
            return retVal
        }

        private class DummySender : URLAuthenticationChallengeSender
    }
}
