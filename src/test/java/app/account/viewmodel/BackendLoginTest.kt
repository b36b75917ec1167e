package app.account.viewmodel

import android.os.Looper
import androidx.lifecycle.LiveData
import app.ixralix.iot.R
import backend.BackendStub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import app.util.PlacesSearcher
import prefs.AppPreferences
import java.net.URI

/**
 * Signs in through AccountViewModel and reads the device list through IotViewModel, against the
 * backend stand-in on the port of the base_url setting.
 */
@RunWith(RobolectricTestRunner::class)
class BackendLoginTest {

    @Before
    fun startBackend() {
        val app = RuntimeEnvironment.getApplication()
        BackendStub.start(URI(app.getString(R.string.base_url)).port)
    }

    @After
    fun stopBackend() = BackendStub.stop()

    /** Runs the main looper until the callbacks (delivered there) have posted a value. */
    private fun <T> LiveData<T>.await(): T {
        val end = System.currentTimeMillis() + 15_000
        while (value == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return value ?: throw AssertionError("no value within 15 s")
    }

    private fun signIn(): String {
        val account = AccountViewModel()
        account.login("ann@example.com", "Secret@123")
        val login = account.loginResult.await()
        // what LoginActivity keeps of a successful sign-in
        AppPreferences.putString("user_id", login.uuid)
        AppPreferences.putString("access_token", login.accessToken)
        AppPreferences.putString("refresh_token", login.refreshToken)
        return login.uuid!!
    }

    @Test
    fun wrongPasswordGivesTheServersError() {
        val account = AccountViewModel()
        account.login("ann@example.com", "not-her-password")
        val error = account.sessionResult.await()
        assertEquals("USC003", error.code)
        assertEquals("Invalid email or password", error.message?.get(0))
        assertEquals(null, account.loginResult.value)
    }

    @Test
    fun signInThenReadTheDeviceList() {
        assertEquals("U1", signIn())

        val iot = IotViewModel()
        iot.fetchListOfDevices()
        val devices = iot.deviceList.await()
        assertEquals(listOf("D1", "D2", "D3"), devices.map { it.uuid })
        assertEquals("Blue Swift", devices[0].commissionCtx?.vehicle?.name)
        assertNotNull(devices[0].commissionCtx?.state?.lastPosition)
    }

    @Test
    fun expiredTokenIsRefreshedAndTheCallsRetried() {
        signIn()
        BackendStub.expireAccessTokens()

        val iot = IotViewModel()
        iot.fetchOverSpeedLimit("D1")
        assertEquals(80, iot.overSpeedLimit.await().overspeedLimit)
        iot.fetchArmedState("D1")
        assertEquals(false, iot.armedState.await().armed)
    }

    @Test
    fun aSavedSettingIsReadBack() {
        signIn()
        val iot = IotViewModel()
        iot.updateOverSpeedLimit("D1", 60)
        iot.overSpeedLimitUpdate.await()
        iot.fetchOverSpeedLimit("D1")
        assertEquals(60, iot.overSpeedLimit.await().overspeedLimit)

        iot.fetchOverSpeedLimit("NO-SUCH-DEVICE")
        assertEquals("USD003", iot.errors.await().code)
    }

    @Test
    fun placesComeFromThePlacesSetting() {
        val account = AccountViewModel()
        account.searchPlaces("P2")
        assertEquals(12.9507, account.placesResult.await().result.geometry.location.lat, 1e-9)

        val found = PlacesSearcher.fetchPredictions(RuntimeEnvironment.getApplication(), "park")
        assertEquals(listOf("P1"), found.map { it.placeId })
    }
}
