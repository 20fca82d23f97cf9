/*
 * Defines the location use case: run with Unit, it yields a Resource of Location, alongside a
 * permission query.
 */
package br.com.melmera.socarrao.locationPermission.location.interactor

import br.com.melmera.socarrao.config.retrofit.Resource
import br.com.melmera.socarrao.config.retrofit.UseCase
import br.com.melmera.socarrao.locationPermission.location.model.Location

abstract class LocationManager : UseCase<Unit, Resource<Location>>() {
    abstract fun isPermissionGiven(): Boolean
}
