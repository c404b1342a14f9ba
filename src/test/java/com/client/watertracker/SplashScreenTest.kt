/*
 * Robolectric tests of the splash screen. They check which quote and picture it shows for a given
 * value of the launch counter it keeps in its own preferences, and that it raises that counter by
 * one. They also check that after App.idle(3) it hands over to Information and that "appcounter"
 * in the shared "MySharedPref" file reads 2.
 */
package com.client.watertracker

import android.content.Context
import android.widget.ImageView
import com.client.watertracker.Activities.Information
import com.client.watertracker.Activities.SplashScreen
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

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
        val first = R.string.Quotes1 to R.drawable.giphy6
        val even = R.string.Quotes2 to R.drawable.giphyman22
        val odd = R.string.Quotes3 to R.drawable.giphyman2
        // Counters 0, 1, 2 and 7 expect the first quote, the even 4 and 10 the second, and the odd
        // 9 and 15 the third, so 7 is expected to take the first pair even though it is odd.
        val choices = mapOf(0 to first, 1 to first, 2 to first, 7 to first, 4 to even, 10 to even, 9 to odd, 15 to odd)
        for ((counter, choice) in choices) {
            // "Activities.SplashScreen" is the file name Activity.getPreferences gives this
            // activity, so the screen reads this value. commit() writes synchronously, so the
            // value is stored before the screen opens.
            App.context.getSharedPreferences("Activities.SplashScreen", Context.MODE_PRIVATE).edit().putInt("storedInt", counter).commit()
            val splash = App.open(SplashScreen::class.java)
            assertEquals("launch $counter", App.context.getString(choice.first), App.text(splash, R.id.qouteText))
            assertEquals(choice.second, shadowOf(splash.findViewById<ImageView>(R.id.gifImageview).drawable).createdFromResId)
            // Each launch stores counter + 1, so 9 is expected to become 10; the next pass of the
            // loop overwrites it.
            assertEquals(counter + 1, splash.getPreferences(Context.MODE_PRIVATE).getInt("storedInt", 0))
        }
    }
}
