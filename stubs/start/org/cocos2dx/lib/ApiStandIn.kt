/*
 * Stand-in for the game's API server, on 127.0.0.1 (okhttp's MockWebServer). Each request
 * is printed and answered with the JSON file at its path under the folder that the system
 * property "api.dir" names (default stubs/api), e.g. /shua-youyouty/app/common ->
 * stubs/api/shua-youyouty/app/common.json; a path without a file gets the bare success
 * envelope {"code":0,"data":{}}.
 */
package org.cocos2dx.lib

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.io.File

object ApiStandIn {

    /** Starts the server and points the app's hosts at it. */
    fun start(): MockWebServer = MockWebServer().apply {
        val dir = File(System.getProperty("api.dir", "stubs/api"))
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                println("[api] ${request.method} ${request.path} ${request.headers.toMultimap().filterKeys { it == "userId" || it == "sign" }}")
                val file = File(dir, request.requestUrl.encodedPath().trim('/') + ".json")
                return MockResponse().setBody(if (file.isFile) file.readText() else "{\"code\":0,\"data\":{}}")
            }
        }
        start()
        System.setProperty("apiHost", url("/").toString())
        System.setProperty("webHost", url("/h5/").toString())
    }
}
