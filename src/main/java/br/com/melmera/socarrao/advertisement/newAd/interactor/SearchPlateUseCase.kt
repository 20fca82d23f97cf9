/*
 * Abstract use case contract that takes a String query and yields a Resource wrapping a
 * PlateResponse.
 */
package br.com.melmera.socarrao.advertisement.newAd.interactor

import br.com.melmera.socarrao.advertisement.newAd.model.PlateResponse
import br.com.melmera.socarrao.config.retrofit.Resource
import br.com.melmera.socarrao.config.retrofit.UseCase

abstract class SearchPlateUseCase : UseCase<String, Resource<PlateResponse>>()
