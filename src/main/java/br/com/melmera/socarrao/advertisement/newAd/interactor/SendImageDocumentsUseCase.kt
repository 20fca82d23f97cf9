/*
 * Contract for uploading a document image described by SendDocuments, with nothing returned on
 * success.
 */
package br.com.melmera.socarrao.advertisement.newAd.interactor

import br.com.melmera.socarrao.advertisement.newAd.model.SendDocuments
import br.com.melmera.socarrao.config.retrofit.Resource
import br.com.melmera.socarrao.config.retrofit.UseCase

abstract class SendImageDocumentsUseCase :UseCase<SendDocuments, Resource<Unit>>()
