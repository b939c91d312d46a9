/*
 * Checks UpdateRequester's check-update call against the local CloudConfigServer. It covers what
 * the server decodes from the request: the product id header, the config items, the region and the
 * app version. It also covers the resp_code returned for success, for an HTTP error and for a
 * refused connection.
 */
package com.heytap.nearx.cloudconfig.source

import cloudconfigserver.CloudConfigServer
import com.heytap.common.Logger
import com.heytap.nearx.cloudconfig.bean.CheckUpdateConfigItem
import com.heytap.nearx.cloudconfig.device.MatchConditions
import com.heytap.nearx.net.HttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class UpdateRequesterTest {
    private val server = CloudConfigServer()
    /**
     * The product id p1 and app version 1.0 set here are the values asserted on the server side.
     */
    private val requester = UpdateRequester(HttpClient(), Logger(), "p1", MatchConditions(appVersion = "1.0"))

    @After
    fun stop() = server.close()

    @Test
    fun serverGetsHeaderAndRequestAndAnswersNewerVersions() {
        server.hold("a", 2, 3, "A3".toByteArray())
        server.hold("b", 2, 1, "B1".toByteArray())
        // The server answers only with versions above the requested one. a, asked at 1 and held at
        // 3, comes back; b, asked at 1 and held at 1, does not.
        val items = listOf(CheckUpdateConfigItem("a", 1), CheckUpdateConfigItem("b", 1))

        // The 86 passed here arrives as condition.region.
        val response = requester.checkUpdate(server.checkUpdateUrl, items, 86)
        val (header, request) = server.received.single()
        assertEquals("p1", header)
        assertEquals(items, request.configs)
        assertEquals(86 to "1.0", request.condition!!.let { it.region to it.app_version })
        assertEquals(0, response.resp_code)
        assertEquals(listOf("a" to 3), response.item_list.map { it.config_code to it.version })
    }

    @Test
    fun httpErrorGivesItsCodeAndRefusedConnectionMinusOne() {
        // /nothing matches no server context, so the server answers 404 and resp_code carries that
        // code.
        assertEquals(404, requester.checkUpdate("${server.baseUrl}/nothing", emptyList(), 0).resp_code)
        // Binds a free loopback port and closes it at once, so connecting there is refused and
        // resp_code becomes -1.
        val closedPort = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        assertEquals(-1, requester.checkUpdate("http://127.0.0.1:$closedPort/x", emptyList(), 0).resp_code)
    }
}
