package com.client.watertracker

import android.content.Context
import android.os.Looper
import android.widget.TextView
import com.client.watertracker.Activities.Information
import com.client.watertracker.Activities.SplashScreen
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashScreenTest {
    @Test
    fun freshStartShowsQuoteAndOpensInformation() {
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        assertEquals(splash.getString(R.string.Quotes1), splash.findViewById<TextView>(R.id.qouteText).text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(Information::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertEquals(2, splash.getSharedPreferences("MySharedPref", Context.MODE_PRIVATE).getInt("appcounter", 0))
    }
}
