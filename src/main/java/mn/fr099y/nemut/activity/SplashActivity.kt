package mn.fr099y.nemut.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import mn.fr099y.nemut.R

class SplashActivity : AppCompatActivity() {
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        doSplashDelay()

        // hide the toolbar
        supportActionBar?.hide()
    }

    /**
     * Waits on the splash screen, then starts the MainActivity
     */
    private fun doSplashDelay() {
        // finish() removes the splash so back cannot return to it; the delay is in milliseconds.
        // onDestroy cancels it, so leaving the splash early opens nothing.
        handler.postDelayed({
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }, 2000)
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
