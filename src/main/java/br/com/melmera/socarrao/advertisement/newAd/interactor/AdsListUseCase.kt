/*
 * Declares the use case that takes an Int and yields a Resource holding a list of VehicleResponse.
 */
package br.com.melmera.socarrao.advertisement.newAd.interactor

import br.com.melmera.socarrao.advertisement.newAd.model.VehicleResponse
import br.com.melmera.socarrao.config.retrofit.Resource
import br.com.melmera.socarrao.config.retrofit.UseCase

abstract class AdsListUseCase : UseCase<Int, br.com.melmera.socarrao.config.retrofit.Resource<List<VehicleResponse>>>()
