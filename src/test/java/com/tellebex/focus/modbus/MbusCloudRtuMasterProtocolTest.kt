/*
 * Checks that MbusCloudRtuMasterProtocol turns an empty gateway answer into ReplyTimeout. A JDK
 * HttpServer on a free local port serves fixed JSON for /lock, /keepAlive, /unlock and /ask.
 * GatewaySession.BASE_URL points at that server before the protocol opens, and a signed-in account
 * exists first.
 */
package com.tellebex.focus.modbus

import android.app.Application
import com.sun.net.httpserver.HttpServer
import com.tellebex.focus.cloud.CloudAccounts.signUp
import com.tellebex.focus.ui.Screens.await
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.InetSocketAddress

/** The cloud master through GatewaySession, whose base URL (a setting) points at a gateway on 127.0.0.1. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MbusCloudRtuMasterProtocolTest {
    /**
     * Port 0 asks the system for a free port, which is read back after start.
     */
    private val gateway = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    @After
    fun tearDown() = gateway.stop(0)

    /**
     * Each handler reads the whole request body, then sends a 200 with the exact byte length of
     * the fixed JSON. The request content itself is never checked.
     */
    private fun reply(path: String, json: String) = gateway.createContext(path) { exchange ->
        exchange.requestBody.readBytes()
        val body = json.toByteArray()
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    @Test
    fun emptyAnswerEndsInReplyTimeout() {
        signUp("Gina")
        reply("/lock", """{"key":"key-1","multiCount":1,"commVersion":1}""")
        reply("/keepAlive", """{"multiCount":1}""")
        reply("/unlock", "{}")
        // The gateway answers an empty string when the device behind the controller stays silent.
        reply("/ask", """{"answer":""}""")
        gateway.start()
        // Set after start, so the bound port is known.
        GatewaySession.BASE_URL = "http://127.0.0.1:${gateway.address.port}"

        val protocol = MbusCloudRtuMasterProtocol()
        assertNull(await<FocusModbusError?> { done -> protocol.openProtocol("0A0B0C0D0E0F", done) })
        // readMultipleRegisters blocks and throws, so it runs on its own thread. That thread
        // passes the caught FocusModbusError, or null on success, to done.
        val error = await<FocusModbusError?> { done -> Thread { done(try { protocol.readMultipleRegisters(1, 1, 1, 1); null } catch (e: FocusModbusError) { e }) }.start() }
        assertTrue(error is FocusModbusError.ReplyTimeout)
        protocol.closeProtocol()
    }
}
