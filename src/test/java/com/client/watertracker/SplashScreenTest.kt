package com.client.watertracker

import android.content.Context
import android.widget.TextView
import com.client.watertracker.Activities.Information
import com.client.watertracker.Activities.SplashScreen
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SplashScreenTest {
    @Test
    fun freshStartShowsQuoteCountsAndOpensInformation() {
        val splash = App.open(SplashScreen::class.java)
        assertEquals(App.context.getString(R.string.Quotes1), App.text(splash, R.id.qouteText))
        App.idle(3)
        App.next(splash, Information::class.java)
        assertEquals(2, App.context.getSharedPreferences("MySharedPref", Context.MODE_PRIVATE).getInt("appcounter", 0))
    }

    @Test
    fun quoteFollowsLaunchCounter() {
        val quotes = mapOf(0 to R.string.Quotes1, 1 to R.string.Quotes1, 2 to R.string.Quotes1, 7 to R.string.Quotes1,
            4 to R.string.Quotes2, 10 to R.string.Quotes2, 9 to R.string.Quotes3, 15 to R.string.Quotes3)
        for ((counter, quote) in quotes) {
            App.context.getSharedPreferences("Activities.SplashScreen", Context.MODE_PRIVATE).edit().putInt("storedInt", counter).commit()
            val splash = App.open(SplashScreen::class.java)
            assertEquals("launch $counter", App.context.getString(quote), App.text(splash, R.id.qouteText))
            assertEquals(counter + 1, splash.getPreferences(Context.MODE_PRIVATE).getInt("storedInt", 0))
        }
    }
}
