/*
 * Holds a single integer count, zero unless the constructor is given another value.
 */
package app.ixralix.iot.model.alexa

data class Bodyy(
    var count: Int = 0
)
