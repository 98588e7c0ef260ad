package com.tellebex.focus.modbus

import com.google.gson.GsonBuilder
import com.tellebex.focus.cloud.CloudDataManager
import com.tellebex.fusion.foundation.HTTPURLResponse
import com.tellebex.fusion.foundation.JSONDecoder
import com.tellebex.fusion.foundation.JSONEncoder
import com.tellebex.fusion.foundation.URL
import com.tellebex.fusion.foundation.URLAuthenticationChallenge
import com.tellebex.fusion.foundation.URLCredential
import com.tellebex.fusion.foundation.URLRequest
import com.tellebex.fusion.foundation.URLSession
import com.tellebex.fusion.foundation.URLSessionConfiguration
import com.tellebex.fusion.foundation.URLSessionDataTask
import com.tellebex.fusion.foundation.URLSessionDelegate
import com.tellebex.fusion.swift.Codable
import com.tellebex.fusion.swift.Decodable

/**
 * GatewaySession provides an API for communicating with the gateway.
 *
 */
class GatewaySession: URLSessionDelegate {
    /** The URL session used for gateway requests. */
    private val urlSession = URLSession(URLSessionConfiguration.DEFAULT, delegate = this, delegateQueue = null)

    /**
     * Cleans up the URL session upon removal.
     */
    protected fun finalize() {
        // Requests still outstanding when this object is collected are cancelled. Whoever uses the
        // session must keep a reference while waiting for a completion.
        this.urlSession.invalidateAndCancel()
    }

    /**
     * Submits a lock request to the gateway.
     *
     * The completion receives nulls when the request fails.
     *
     * @param cloudId device's cloud ID
     * @param completion lock callback function
     */
    fun lock(cloudId: String, completion: (key: String?, multiCount: Int?, commVersion: Int?) -> Unit) {
        // Lock is the only request that needs a user ID token. The request is built inside this
        // callback, so nothing is sent until a token arrives. A null token ends the call with
        // three nulls.
        CloudDataManager.authCurrentUserGetIdToken(false) { token ->
            if (token == null) {
                completion(null, null, null)
                return@authCurrentUserGetIdToken
            }

            val lockRequestData = LockRequestData(cloudId, token)
            // Every failure path below reports the same all-null result. The caller cannot tell an
            // encoding failure from a network, status or parse failure, and completion runs
            // exactly once on each path.
            val requestBody = try {
                val encoder = JSONEncoder()
                encoder.encode(lockRequestData)
            } catch (error: Exception) {
                completion(null, null, null)
                return@authCurrentUserGetIdToken
            }

            // BASE_URL has no trailing slash, so each endpoint path starts with "/".
            val url = URL.fromString("$BASE_URL/lock")!!
            val request = URLRequest(url)
            request.httpMethod = "PUT"
            request.setValue("application/json", "Content-Type")
            request.httpBody = requestBody

            this.urlSession
                .dataTaskWithRequest(request) { data, response, error ->
                    if (error != null) {
                        completion(null, null, null)
                        return@dataTaskWithRequest
                    }

                    val httpResponse = response as? HTTPURLResponse
                    // A missing response, a response that is not HTTP, and a status outside the
                    // accepted range are all treated the same as a transport error.
                    if (httpResponse == null || httpResponse.statusCode !in 200 until 299) {
                        completion(null, null, null)
                        return@dataTaskWithRequest
                    }

                    val responseData = data
                    if (responseData == null) {
                        completion(null, null, null)
                        return@dataTaskWithRequest
                    }

                    val lockResponseData = try {
                        val decoder = JSONDecoder()
                        val gson = GsonBuilder().create()
                        // The response bytes are read as UTF-8 text before Gson maps them onto the
                        // private response class. The field names in that class must match the
                        // gateway's JSON keys.
                        val text = String(responseData.toUByteArray().toByteArray())

                        val obj: LockResponseData = gson.fromJson(text, LockResponseData::class.java)
                        obj
                    } catch (error: Exception) {
                        completion(null, null, null)
                        return@dataTaskWithRequest
                    }

                    // The key, multiCount and commVersion all come from one response, so they are
                    // always reported together or not at all.
                    completion(lockResponseData.key, lockResponseData.multiCount, lockResponseData.commVersion)
                }
                .resume()
        }
    }

    /**
     * Submits an unlock request to the gateway.
     *
     * @param cloudId device's cloud ID
     * @param key existing communication key
     * @param completion unlock callback function
     */
    fun unlock(cloudId: String, key: String, completion: (success: Boolean) -> Unit) {
        // Unlock sends no ID token. It relies only on the key returned by an earlier successful
        // lock.
        val unlockRequestData = UnlockRequestData(cloudId, key)
        val requestBody = try {
            val encoder = JSONEncoder()
            encoder.encode(unlockRequestData)
        } catch (error: Exception) {
            completion(false)
            return
        }

        val url = URL.fromString("$BASE_URL/unlock")!!
        val request = URLRequest(url)
        request.httpMethod = "PUT"
        request.setValue("application/json", "Content-Type")
        request.httpBody = requestBody

        this.urlSession
            .dataTaskWithRequest(request) { _, response, error ->
                if (error != null) {
                    completion(false)
                    return@dataTaskWithRequest
                }

                val httpResponse = response as? HTTPURLResponse
                if (httpResponse == null || httpResponse.statusCode !in 200 until 299) {
                    completion(false)
                    return@dataTaskWithRequest
                }

                completion(true)
            }
            .resume()
    }

    /**
     * Keeps the gateway session alive.
     *
     * The key obtained from a lock request is used to keep the session alive.
     *
     * @param cloudId device's cloud ID
     * @param key existing communication key
     * @param completion keep alive callback function
     */
    fun keepAlive(cloudId: String, key: String, completion: ((success: Boolean, multiCount: Int?) -> Unit)?) {
        val keepAliveRequestData = KeepAliveRequestData(cloudId, key)
        val requestBody = try {
            val encoder = JSONEncoder()
            encoder.encode(keepAliveRequestData)
        } catch (error: Exception) {
            // The completion is optional. When it is null, keep-alive failures and the returned
            // multiCount are dropped without notice.
            completion?.invoke(false, null)
            return
        }

        val url = URL.fromString("$BASE_URL/keepAlive")!!
        val request = URLRequest(url)
        request.httpMethod = "PUT"
        request.setValue("application/json", "Content-Type")
        request.httpBody = requestBody

        this.urlSession
            .dataTaskWithRequest(request) { data, response, error ->
                if (error != null) {
                    completion?.invoke(false, null)
                    return@dataTaskWithRequest
                }

                val httpResponse = response as? HTTPURLResponse
                if (httpResponse == null || httpResponse.statusCode !in 200 until 299) {
                    completion?.invoke(false, null)
                    return@dataTaskWithRequest
                }

                val responseData = data
                if (responseData == null) {
                    completion?.invoke(false, null)
                    return@dataTaskWithRequest
                }

                val responseDataObject = try {
                    val decoder = JSONDecoder()
                    val gson = GsonBuilder().create()
                    val text = String(responseData.toUByteArray().toByteArray())

                    val obj: KeepAliveResponseData = gson.fromJson(text, KeepAliveResponseData::class.java)
                    obj
                } catch (error: Exception) {
                    completion?.invoke(false, null)
                    return@dataTaskWithRequest
                }

                // A success value of true always comes with the multiCount parsed from this same
                // response.
                completion?.invoke(true, responseDataObject.multiCount)
            }
            .resume()
    }

    /**
     * Submits a question to the gateway.
     *
     * The key obtained from a lock request is sent with the question. The
     * completion function receives the answer, or null when the request fails.
     */
    fun ask(question: String, cloudId: String, key: String, timeout: Int, completion: (answer: String?) -> Unit): URLSessionDataTask? {
        // A null return means the request was never sent. In that case completion has already
        // received null before the return.
        val askRequestData = AskRequestData(question, cloudId, key)
        val requestBody = try {
            val encoder = JSONEncoder()
            encoder.encode(askRequestData)
        } catch (error: Exception) {
            completion(null)
            return null
        }

        val url = URL.fromString("$BASE_URL/ask")!!
        val request = URLRequest(url)
        request.timeoutInterval = timeout / 1000.0
        request.httpMethod = "PUT"
        request.setValue("application/json", "Content-Type")
        request.httpBody = requestBody

        val task = this.urlSession
            .dataTaskWithRequest(request) { data, response, error ->
                if (error != null) {
                    completion(null)
                    return@dataTaskWithRequest
                }

                val httpResponse = response as? HTTPURLResponse
                if (httpResponse == null || httpResponse.statusCode !in 200 until 299) {
                    completion(null)
                    return@dataTaskWithRequest
                }

                val responseData = data
                if (responseData == null) {
                    completion(null)
                    return@dataTaskWithRequest
                }

                val answerData = try {
                    val decoder = JSONDecoder()
                    val gson = GsonBuilder().create()
                    val text = String(responseData.toUByteArray().toByteArray())

                    val obj: AskResponseData = gson.fromJson(text, AskResponseData::class.java)
                    obj
                } catch (error: Exception) {
                    completion(null)
                    return@dataTaskWithRequest
                }

                completion(answerData.answer)
            }

        // The task is started before it is returned, so the caller's handle refers to a request
        // already in flight.
        task.resume()

        return task
    }

    /**
     * Handles URL authentication.
     *
     * The default handling is always performed.
     *
     * @param session The session object.
     * @param challenge The authentication challenge.
     * @param completionHandler The callback for when the authentication is complete.
     */
    override fun urlSession(session: URLSession, challenge: URLAuthenticationChallenge, completionHandler: (URLSession.AuthChallengeDisposition, URLCredential?) -> Unit) {
        // No credential is supplied here, so the session's standard handling decides every
        // challenge, including server trust.
        completionHandler(URLSession.AuthChallengeDisposition.PERFORM_DEFAULT_HANDLING, null)
    }

    /**
     * Currently a no-op.
     */
    fun clearQuestion(task: URLSessionDataTask) {
    }

    /**
     * Data for lock request to be encoded.
     */
    private data class LockRequestData(val cloudId: String, val token: String): Codable

    /**
     * Data from lock request to be decoded.
     */
    private data class LockResponseData(val key: String, val multiCount: Int, val commVersion: Int): Decodable

    /**
     * Data for unlock request to be encoded.
     */
    private data class UnlockRequestData(val cloudId: String, val key: String): Codable

    /**
     * Data for keep alive request to be encoded.
     */
    private data class KeepAliveRequestData(val cloudId: String, val key: String): Codable

    /**
     * Data from keep alive request to be decoded.
     */
    private data class KeepAliveResponseData(val multiCount: Int): Decodable

    /**
     * Data for an ask request to be encoded.
     */
    private data class AskRequestData(val question: String, val cloudId: String, val key: String): Codable

    /**
     * Data from an ask request to be decoded containing the answer.
     */
    private data class AskResponseData(val answer: String): Decodable

    companion object {
        /**
         * The gateway's base URL, a setting: runs point it at a gateway on this machine.
         */
        var BASE_URL = "https://gateway.example"
    }
}
