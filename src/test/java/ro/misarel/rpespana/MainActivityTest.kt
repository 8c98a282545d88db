/*
 * Builds the activity under Robolectric and checks that its WebView starts on the portal address.
 */
package ro.misarel.rpespana

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test fun opensPortal() = check(Robolectric.setupActivity(MainActivity::class.java).portal.url == PORTAL)
}
