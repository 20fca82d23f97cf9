/*
 * Contract for saving or updating a Vehicle and returning it.
 */
package br.com.melmera.socarrao.advertisement.newAd.interactor

import br.com.melmera.socarrao.advertisement.newAd.model.Vehicle
import br.com.melmera.socarrao.config.retrofit.Resource
import br.com.melmera.socarrao.config.retrofit.UseCase

abstract class VehicleUseCase : UseCase<Vehicle, Resource<Vehicle>>()
