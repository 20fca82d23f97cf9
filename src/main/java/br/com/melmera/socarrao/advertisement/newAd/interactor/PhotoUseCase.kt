/*
 * Abstract use case contract: it takes a SendPhoto payload and yields a Resource wrapping a
 * DataResponse, implemented by PhotoUseCaseImpl.
 */
package br.com.melmera.socarrao.advertisement.newAd.interactor

import br.com.melmera.socarrao.advertisement.newAd.model.SendPhoto
import br.com.melmera.socarrao.config.retrofit.Resource
import br.com.melmera.socarrao.config.retrofit.UseCase
import br.com.melmera.socarrao.entity.response.DataResponse

abstract class PhotoUseCase : UseCase<SendPhoto, Resource<DataResponse>>()
