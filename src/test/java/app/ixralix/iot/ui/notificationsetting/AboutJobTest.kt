/*
 * Opens AboutActivity and checks that its texts include both 1.0 and 1, reporting every text if
 * either is missing.
 */
package app.ixralix.iot.ui.notificationsetting

import app.ixralix.iot.JobTest
import org.junit.Assert.assertTrue
import org.junit.Test

class AboutJobTest : JobTest() {
    @Test
    fun aboutShowsTheAppVersion() {
        val texts = open(AboutActivity::class.java).texts()
        assertTrue(texts.toString(), "1.0" in texts && "1" in texts)
    }
}
