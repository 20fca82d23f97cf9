package br.com.melmera.socarrao.locationPermission.location.model

/**
 * Defaults to 0.0, 0.0 when no location is known.
 */
class Location {
    var lat: Double = 0.0
    var lng: Double = 0.0
}
