/*
 * Application subclass whose onCreate only calls the parent, adding no setup.
 */
package mn.fr099y.nemut

import android.app.Application

class MyApp : Application() {
    override fun onCreate() {
        super.onCreate()
    }
}
