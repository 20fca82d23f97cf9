/*
 * Abstract use case contract: it takes a PhotoRemoved request and yields a Resource wrapping a
 * DataResponse, implemented by PhotoRemoveUseCaseImpl.
 */
package br.com.melmera.socarrao.advertisement.newAd.interactor

import br.com.melmera.socarrao.advertisement.newAd.model.PhotoRemoved
import br.com.melmera.socarrao.config.retrofit.Resource
import br.com.melmera.socarrao.config.retrofit.UseCase
import br.com.melmera.socarrao.entity.response.DataResponse

abstract class PhotoRemoveUseCase : UseCase<PhotoRemoved, Resource<DataResponse>>()
