/*
 * Runs URLSession data tasks against an HttpServer from the JDK bound to a free port on this
 * machine. The completion comes on another thread, so each test waits on a latch for at most five
 * seconds before checking what the completion kept. One test checks that a 201 answer gives both
 * its status and its exact body; the other that a connection nobody accepts reaches the completion
 * as an error. The server is stopped in finally.
 */
package com.tellebex.fusion.foundation

import android.app.Application
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Data tasks as GatewaySession sends them (PUT, JSON answer), against a server on this machine.
 * Robolectric only gives the dispatch queues their main looper.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class URLSessionTest {
    @Test
    fun answerBodyOf201ReachesTheCompletion() {
        // Port 0 picks a free port, read back below from server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/lock") { exchange ->
            val body = "{\"key\":\"k1\",\"multiCount\":1,\"commVersion\":2}".toByteArray()
            // The length sent matches the body, so the client reads exactly these bytes.
            exchange.sendResponseHeaders(201, body.size.toLong())
            // Closing the body stream ends the exchange.
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            val answered = CountDownLatch(1)
            var status: Int? = null
            var text: String? = null
            val request = URLRequest(URL.fromString("http://127.0.0.1:${server.address.port}/lock"))
            request.httpMethod = "PUT"
            // Built with no delegate and no queue, so the answer only arrives through this
            // completion.
            URLSession(URLSessionConfiguration.DEFAULT, null, null).dataTaskWithRequest(request) { data, response, _ ->
                status = (response as? HTTPURLResponse)?.statusCode
                text = data?.let { String(it.toByteArray()) }
                answered.countDown()
            }.resume()

            // await is false if the completion never came in five seconds.
            assertTrue(answered.await(5, TimeUnit.SECONDS))
            assertEquals(201, status)
            assertEquals("{\"key\":\"k1\",\"multiCount\":1,\"commVersion\":2}", text)
        } finally {
            // Zero means stop at once, without waiting for open exchanges.
            server.stop(0)
        }
    }

    @Test
    fun refusedConnectionReachesTheCompletionAsAnError() {
        // A port that was just free: nothing listens there, so the connection is refused.
        val port = ServerSocket(0, 0, InetAddress.getByName("127.0.0.1")).use { it.localPort }
        val answered = CountDownLatch(1)
        var failure: Error? = null
        val request = URLRequest(URL.fromString("http://127.0.0.1:$port/lock"))
        request.httpMethod = "PUT"
        URLSession(URLSessionConfiguration.DEFAULT, null, null).dataTaskWithRequest(request) { _, _, error ->
            failure = error
            answered.countDown()
        }.resume()

        assertTrue(answered.await(5, TimeUnit.SECONDS))
        assertNotNull(failure)
    }
}
