/*
 * Contract for deleting an ad: the ad id in, an empty Resource out.
 */
package br.com.melmera.socarrao.advertisement.newAd.interactor

import br.com.melmera.socarrao.config.retrofit.Resource
import br.com.melmera.socarrao.config.retrofit.UseCase

abstract class DeleteAdUseCase : UseCase<Int, Resource<Unit>>()
