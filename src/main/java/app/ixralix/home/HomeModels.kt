package app.ixralix.home

/**
 * A directions answer in the shape of the Directions API: only the first route's overview polyline
 * is read.
 */
data class Route(var routes: List<RouteItem>? = null)

data class RouteItem(var overview_polyline: OverviewPolyline? = null)

data class OverviewPolyline(var points: String? = null)

enum class EventType { ROUTE_READY, DIRECTION_READY, TOLL_READY }

/**
 * Where the user came from when a device flow starts.
 */
enum class MoveFrom { HOME, SCANNING }

/**
 * A tracker read by the scanner, kept by the device repository until its registration form opens.
 */
data class RegisterModel(var imei: String = "")

/**
 * What the car info dialog shows for the tapped vehicle marker.
 */
data class CarInfoRes(
    var name: String? = null,
    var imei: String? = null,
    var address: String? = null,
    var speed: String? = null
)

/**
 * Placement of a popup relative to its anchor.
 */
data class Position(val horizontalCenter: Boolean = false)
