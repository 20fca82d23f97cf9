/*
 * Abstract use case contract: it takes a RemoveAdRequest and yields a Resource with no payload,
 * implemented by RemoveAdUseCaseImpl.
 */
package br.com.melmera.socarrao.advertisement.newAd.interactor

import br.com.melmera.socarrao.advertisement.newAd.model.RemoveAdRequest
import br.com.melmera.socarrao.config.retrofit.Resource
import br.com.melmera.socarrao.config.retrofit.UseCase

abstract class RemoveAdUseCase : UseCase<RemoveAdRequest, Resource<Unit>>()
