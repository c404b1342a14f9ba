/*
 * Shows a splash screen whose GIF and quote are chosen from a launch counter kept in this
 * activity's private preferences, then opens Information after three seconds. The counter is read,
 * tested for a divisor, used to pick the resources, then incremented and saved so the next launch
 * takes the next number. A separate "appcounter" in "MySharedPref" is also incremented on each
 * launch.
 */
package com.client.watertracker.Activities

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.widget.TextView
import com.client.watertracker.R
import pl.droidsonroids.gif.GifImageView

class SplashScreen : AppCompatActivity() {
    var gifdecidenum: Int = 0
    var gifimage: GifImageView? = null
    private var Quotes: TextView? = null
    var editor: SharedPreferences.Editor? = null

    fun getQuotes(): TextView? {
        return Quotes
    }

    fun setQuotes(quotes: TextView?) {
        Quotes = quotes
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)
        gifimage = findViewById(R.id.gifImageview)
        Quotes = findViewById(R.id.qouteText)

        val preferences: SharedPreferences = getPreferences(Context.MODE_PRIVATE)
        gifdecidenum = preferences.getInt("storedInt", 0)

        // Checking divisors up to half suffices; below 4 the range is empty and hasDivisor stays
        // false.
        // Example: 9 gives upper 4 and 3 divides it; 7 gives upper 3 and nothing does.
        val upper: Int = gifdecidenum/2

        var hasDivisor: Boolean = false

        // Set when the stored counter has a divisor between 2 and its half
        for (i in 2..upper)
        {
            if (gifdecidenum % i == 0)
            {
                hasDivisor = true
                break
            }
        }

        when {
            // Counters with no divisor land here, which covers 0, 1, 2, 3 and primes; the first
            // launch reads the default 0 and so always shows giphy6.
            !hasDivisor -> {
                gifimage!!.setImageResource(R.drawable.giphy6)
                Quotes!!.setText(R.string.Quotes1)
            }
            // Only composite counters reach this check: 4 or 6 take this branch, while 9 or 15
            // fall to else.
            gifdecidenum % 2 == 0 -> {
                gifimage!!.setImageResource(R.drawable.giphyman22)
                Quotes!!.setText(R.string.Quotes2)
            }
            else -> {
                gifimage!!.setImageResource(R.drawable.giphyman2)
                Quotes!!.setText(R.string.Quotes3)
            }
        }

        // Incrementing before saving is what makes successive launches cycle through different
        // branches.
        gifdecidenum += 1

        editor = getPreferences(Context.MODE_PRIVATE).edit()
        editor!!.putInt("storedInt", gifdecidenum)
        editor!!.apply()

        val appPrefs = getSharedPreferences("MySharedPref", Context.MODE_PRIVATE)
        // The default of 1 means the first launch stores 2.
        val appcounter = appPrefs.getInt("appcounter", 1)
        val prefsEditor = appPrefs.edit()
        prefsEditor.putInt("appcounter", appcounter + 1)
        prefsEditor.commit()

        // The splash is finished after starting Information, so back does not return to it.
        Handler().postDelayed(
            {
                val intent = Intent(this@SplashScreen, Information::class.java)
                startActivity(intent)
                finish()
            },
            3000
        )
    }

}
