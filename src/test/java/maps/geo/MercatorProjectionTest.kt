package maps.geo

import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class MercatorProjectionTest {
    @Test
    fun projectsOntoTheWorldSquareWithYGrowingSouthward() {
        val projection = MercatorProjection(256.0)
        val origin = projection.project(LatLng(0.0, 0.0))
        assertEquals(128.0, origin.x, 1e-9)
        assertEquals(128.0, origin.y, 1e-9)

        val east = projection.project(LatLng(0.0, 90.0))
        assertEquals(192.0, east.x, 1e-9)

        val north = projection.project(LatLng(60.0, 0.0))
        val south = projection.project(LatLng(-60.0, 0.0))
        assertTrue(north.y < 128.0)
        assertEquals(256.0 - north.y, south.y, 1e-9)
    }
}
