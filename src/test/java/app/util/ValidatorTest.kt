/*
 * Checks Validator on samples: an email cut off after the @, or an empty one, fails. A name passes
 * with letters and a space but fails with a digit or at 26 characters.
 */
package app.util

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ValidatorTest {
    @Test
    fun emailNeedsAnAddressShape() {
        assertTrue(Validator.isValidEmail("ann@example.com"))
        assertFalse(Validator.isValidEmail("ann@"))
        assertFalse(Validator.isValidEmail(""))
    }

    @Test
    fun nameTakesLettersAndSpacesUpTo25() {
        assertTrue(Validator.isValidName("Ann Lee"))
        assertFalse(Validator.isValidName("Ann3"))
        assertFalse(Validator.isValidName("A".repeat(26)))
    }
}
