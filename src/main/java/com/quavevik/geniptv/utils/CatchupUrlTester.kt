/*
 * Probes one stream against twelve candidate timeshift and catchup URL shapes with HEAD requests
 * and reports how the server answers each. runAll builds every URL from one shared start instant
 * and duration. It then sends the requests one after another on the IO dispatcher through a single
 * client, recording status, elapsed time and Content-Type, or an error marker, in a TestResult per
 * URL. The collected list goes to logTable for a fixed-width logcat table and a summary of working
 * formats, then is returned to the caller.
 */
package com.quavevik.geniptv.utils

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.net.SocketTimeoutException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Tests a set of Xtream UI timeshift URL formats against a live stream.
 *
 * Usage:
 *   val results = CatchupUrlTester.runAll(server, user, pass, streamId)
 *   // results printed to logcat tag "CatchupTest"
 *
 * All test URLs target a 60-minute window starting 30 minutes ago.
 */
object CatchupUrlTester {

    private const val TAG = "CatchupTest"

    /**
     * One probe outcome; httpCode is the HTTP status, or -2 for a socket timeout and -1 for any
     * other exception, in which case contentType holds "TIMEOUT" or the exception's simple class
     * name instead of a header value.
     */
    data class TestResult(
        val format: String,
        val url: String,
        val httpCode: Int,
        val durationMs: Long,
        val contentType: String
    )

    /**
     * Runs all format variations and logs a comparison table to logcat.
     * Call from a coroutine — it does I/O.
     */
    suspend fun runAll(
        server: String,
        username: String,
        password: String,
        streamId: Int
    ): List<TestResult> = withContext(Dispatchers.IO) {

        /**
         * A fresh client is built per run; with redirects off, a 3xx reply is recorded as-is
         * rather than replaced by the target's status, which is what lets logTable label 301, 302
         * and 307 separately.
         */
        val client = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .followRedirects(false)   // Don't follow — we only care what the server returns first
            .build()

        val base = server.trimEnd('/')

        // Timestamps: 30 min ago, 60 min duration
        val startEpochMs  = System.currentTimeMillis() - (30 * 60 * 1000L)
        /**
         * Truncated to whole seconds and used directly as the start segment of F6 and F7.
         */
        val startEpochSec = startEpochMs / 1000L
        val durationMin   = 60
        /**
         * 3600 seconds, used only by F8.
         */
        val durationSec   = durationMin * 60

        /**
         * All three formatters are pinned to UTC so the path dates describe the same instant as
         * startEpochSec whatever the device time zone; the dash style carries minutes only, while
         * the space and compact styles add seconds.
         */
        val dtFmtDash = SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        val dtFmtSpace = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        val dtFmtCompact = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }

        val dateDash    = dtFmtDash.format(Date(startEpochMs))
        val dateSpace   = dtFmtSpace.format(Date(startEpochMs))
        val dateCompact = dtFmtCompact.format(Date(startEpochMs))

        /**
         * linkedMapOf keeps insertion order, so requests run and rows print in the order listed,
         * F1 first and the live URL last.
         */
        val formats = linkedMapOf(
            // ── Xtream UI classic timeshift ──────────────────────────────────────
            "F1  /timeshift/{u}/{p}/{dur}/{date}/{id}.m3u8" to
                "$base/timeshift/$username/$password/$durationMin/$dateDash/$streamId.m3u8",

            "F2  /timeshift/{u}/{p}/{date}/{dur}/{id}.m3u8  (swapped)" to
                "$base/timeshift/$username/$password/$dateDash/$durationMin/$streamId.m3u8",

            "F3  /timeshift/{u}/{p}/{dur}/{date}/{id}.ts" to
                "$base/timeshift/$username/$password/$durationMin/$dateDash/$streamId.ts",

            "F4  /timeshift/{u}/{p}/{dur}/{datetime}/{id}.m3u8  (space date)" to
                "$base/timeshift/$username/$password/$durationMin/$dateSpace/$streamId.m3u8",

            "F5  /timeshift/{u}/{p}/{dur}/{compact}/{id}.m3u8" to
                "$base/timeshift/$username/$password/$durationMin/$dateCompact/$streamId.m3u8",

            // ── Epoch timestamp variants ──────────────────────────────────────────
            "F6  /timeshift/{u}/{p}/{dur}/{epochSec}/{id}.m3u8" to
                "$base/timeshift/$username/$password/$durationMin/$startEpochSec/$streamId.m3u8",

            "F7  /timeshift/{u}/{p}/{epochSec}/{dur}/{id}.m3u8  (epoch swapped)" to
                "$base/timeshift/$username/$password/$startEpochSec/$durationMin/$streamId.m3u8",

            // ── Duration in seconds ───────────────────────────────────────────────
            "F8  /timeshift/{u}/{p}/{durSec}/{date}/{id}.m3u8  (dur=seconds)" to
                "$base/timeshift/$username/$password/$durationSec/$dateDash/$streamId.m3u8",

            // ── PHP-style timeshift ───────────────────────────────────────────────
            "F9  /streaming/timeshift.php?...  (PHP)" to
                "$base/streaming/timeshift.php?username=$username&password=$password&stream=$streamId&start=$dateSpace&duration=$durationMin",

            "F10 /timeshiftstream.php?...  (alt PHP)" to
                "$base/timeshiftstream.php?username=$username&password=$password&stream=$streamId&start=$dateSpace&duration=$durationMin",

            // ── Catchup path ──────────────────────────────────────────────────────
            "F11 /catchup/{u}/{p}/{id}/{date}/{dur}.m3u8" to
                "$base/catchup/$username/$password/$streamId/$dateDash/$durationMin.m3u8",

            // ── F0: Control — live stream URL ─────────────────────────────────────
            "F0  /live/{u}/{p}/{id}.m3u8  (CONTROL - live stream)" to
                "$base/live/$username/$password/$streamId.m3u8"
        )

        val results = mutableListOf<TestResult>()

        /**
         * Each URL is tried once, in sequence, so a slow server can make each entry wait up to the
         * 10 s connect and 10 s read timeouts.
         */
        for ((label, url) in formats) {
            val start = System.currentTimeMillis()
            var code = 0
            var contentType = ""
            try {
                // HEAD asks only for status and headers, so no stream body is downloaded.
                val request = Request.Builder().url(url).head().build()
                // use closes the response even if reading the header throws.
                client.newCall(request).execute().use { response ->
                    code = response.code
                    contentType = response.header("Content-Type") ?: ""
                }
            } catch (e: SocketTimeoutException) {
                // This clause must stay before the general Exception clause, otherwise timeouts
                // would be recorded as -1.
                code = -2
                contentType = "TIMEOUT"
            } catch (e: Exception) {
                // Covers anything else, including a URL that OkHttp rejects while building the
                // request.
                code = -1
                contentType = e.javaClass.simpleName
            }
            // Measured after the try, so failed attempts also report how long they took.
            val ms = System.currentTimeMillis() - start
            results.add(TestResult(label, url, code, ms, contentType))
        }

        // Log results as a comparison table
        logTable(results)

        results
    }

    /**
     * Writes one row per result at info level and its full URL at debug level, then a summary of
     * working formats.
     */
    private fun logTable(results: List<TestResult>) {
        val divider = "─".repeat(100)
        Log.i(TAG, divider)
        Log.i(TAG, "CATCHUP URL FORMAT TEST RESULTS")
        Log.i(TAG, divider)
        Log.i(TAG, String.format("%-55s  %6s  %7s  %s", "Format", "Code", "Ms", "Content-Type"))
        Log.i(TAG, divider)
        for (r in results) {
            // Negative markers become words; real statuses print as numbers.
            val codeStr = when (r.httpCode) {
                -2 -> "TIMEOUT"
                -1 -> "ERROR"
                else -> r.httpCode.toString()
            }
            // -1 has no branch of its own, so an exception row shows "ERROR" beside "? -1".
            val verdict = when (r.httpCode) {
                200, 206 -> "✓ OK"
                301, 302, 307 -> "↪ REDIRECT (likely works)"
                404 -> "✗ NOT FOUND"
                403 -> "✗ FORBIDDEN"
                503 -> "✗ 503 (no catchup on account)"
                -2  -> "⏱ TIMEOUT"
                else -> "? ${r.httpCode}"
            }
            // Labels and Content-Type are cut to 55 and 30 characters to keep columns aligned;
            // longer labels lose their tail.
            Log.i(TAG, String.format("%-55s  %6s  %5dms  %s  %s",
                r.format.take(55), codeStr, r.durationMs, r.contentType.take(30), verdict))
            Log.d(TAG, "  URL: ${r.url}")
        }
        Log.i(TAG, divider)

        // Highlight working formats
        val working = results.filter { it.httpCode in listOf(200, 206, 301, 302, 307) }
        // The warning fires only when no row, the live URL included, returned 200, 206, 301, 302
        // or 307.
        if (working.isEmpty()) {
            Log.w(TAG, "NO working catchup URL found. Server may not support timeshift.")
        } else {
            Log.i(TAG, "Working formats:")
            working.forEach { r ->
                Log.i(TAG, "  → ${r.format}  (${r.httpCode})")
            }
        }
        Log.i(TAG, divider)
    }
}
