package app.ixralix.home

import org.junit.Assert.assertEquals
import org.junit.Test

class PolylineTest {

    @Test
    fun decodesTheDirectionsPolylineFormat() {
        val points = "_p~iF~ps|U_ulLnnqC_mqNvxq`@".decodePolyString()
        assertEquals(3, points.size)
        assertEquals(38.5, points[0].latitude, 1e-6)
        assertEquals(-120.2, points[0].longitude, 1e-6)
        assertEquals(40.7, points[1].latitude, 1e-6)
        assertEquals(-120.95, points[1].longitude, 1e-6)
        assertEquals(43.252, points[2].latitude, 1e-6)
        assertEquals(-126.453, points[2].longitude, 1e-6)
    }
}
