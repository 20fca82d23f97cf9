/*
 * Contract for the FIP lookup: an integer parameter in, a Resource holding an optional FipReponse
 * out.
 */
package br.com.melmera.socarrao.advertisement.newAd.interactor

import br.com.melmera.socarrao.advertisement.newAd.model.FipReponse
import br.com.melmera.socarrao.config.retrofit.Resource
import br.com.melmera.socarrao.config.retrofit.UseCase

abstract class FipUseCase : UseCase<Int, Resource<FipReponse?>>()
