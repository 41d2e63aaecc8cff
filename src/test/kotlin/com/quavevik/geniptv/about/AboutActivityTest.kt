package com.quavevik.geniptv.about

import android.widget.Button
import android.widget.TextView
import com.quavevik.geniptv.R
import com.quavevik.geniptv.TestSupport
import com.quavevik.geniptv.stub.XtreamStubServer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AboutActivityTest {
    private lateinit var stub: XtreamStubServer

    @Before fun setUp() { stub = TestSupport.startStub() }
    @After fun tearDown() { stub.stop() }

    /**
     * Epoch seconds are multiplied by 1000 to get the milliseconds Date takes.
     */
    private fun day(epochSeconds: Long) = SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(Date(epochSeconds * 1000))

    @Test
    fun showsStoredValuesWhileDownThenServerValuesOnRefresh() {
        TestSupport.signIn(stub, "demo", "demo")
        runBlocking { TestSupport.prefs.saveAccountInfo("Active", "1893456000", "1") }
        stub.setDown(true)
        val activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        val text = { id: Int -> activity.findViewById<TextView>(id).text.toString() }
        // An active connection count of "N/A" marks the point where the stored values have been
        // drawn.
        TestSupport.waitFor("stored values") { text(R.id.tvActiveCons) == "N/A" }
        assertEquals("demo", text(R.id.tvUsername))
        assertEquals(day(1893456000), text(R.id.tvExpDate))
        assertEquals("1", text(R.id.tvMaxConnections))

        stub.setDown(false)
        activity.findViewById<Button>(R.id.btnRefresh).performClick()
        // Active connections of "0" mark the point where the server's reply has been drawn.
        TestSupport.waitFor("server values") { text(R.id.tvActiveCons) == "0" }
        assertEquals("Active", text(R.id.tvStatus))
        assertEquals(day(4102444800), text(R.id.tvExpDate))
        assertEquals("2", text(R.id.tvMaxConnections))
        assertEquals(activity.getColor(R.color.status_active), activity.findViewById<TextView>(R.id.tvStatus).currentTextColor)
    }

    @Test
    fun expiredAccountShownInExpiredColour() {
        TestSupport.signIn(stub, "old", "old2020")
        val activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        val status = activity.findViewById<TextView>(R.id.tvStatus)
        TestSupport.waitFor("status") { status.text.isNotEmpty() }
        assertEquals("Expired", status.text.toString())
        assertEquals(activity.getColor(R.color.status_expired), status.currentTextColor)
    }
}
