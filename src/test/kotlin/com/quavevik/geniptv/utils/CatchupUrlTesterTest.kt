/*
 * Runs CatchupUrlTester.runAll against a local XtreamStubServer and checks that each of the twelve
 * URL forms it tries reports the HTTP code the server actually returned.
 */
package com.quavevik.geniptv.utils

import com.quavevik.geniptv.stub.XtreamStubServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CatchupUrlTesterTest {
    @Test
    fun eachFormatGetsTheCodeTheServerGave() {
        // Port 0 takes a free port; the finally block stops the server even when an assertion
        // fails.
        val stub = XtreamStubServer().start(0)
        try {
            val results = runBlocking { CatchupUrlTester.runAll(stub.url() + "/", "demo", "demo", 101) }
            assertEquals(12, results.size)
            // Keys each result by its format label up to the first space, so "F3 …" becomes "F3".
            val codes = results.associate { it.format.substringBefore(' ') to it.httpCode }
            // The stand-in serves the live control and the classic .ts timeshift form only.
            assertEquals(200, codes["F0"])
            assertEquals(200, codes["F3"])
            assertEquals(setOf(404), (codes - "F0" - "F3").values.toSet())
            // The last form tried is the plain live HLS URL, built from the server URL without a
            // doubled slash.
            assertEquals("${stub.url()}/live/demo/demo/101.m3u8", results.last().url)
        } finally {
            stub.stop()
        }
    }
}
