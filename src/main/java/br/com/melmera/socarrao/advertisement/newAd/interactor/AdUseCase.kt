/*
 * Declares the ad-creation use case, which takes an AdvertisementSend and yields a Resource
 * wrapping an AdResponse.
 */
package br.com.melmera.socarrao.advertisement.newAd.interactor

import br.com.melmera.socarrao.advertisement.newAd.model.AdResponse
import br.com.melmera.socarrao.advertisement.newAd.model.AdvertisementSend
import br.com.melmera.socarrao.config.retrofit.Resource
import br.com.melmera.socarrao.config.retrofit.UseCase

abstract class AdUseCase : UseCase<AdvertisementSend, Resource<AdResponse>>()
