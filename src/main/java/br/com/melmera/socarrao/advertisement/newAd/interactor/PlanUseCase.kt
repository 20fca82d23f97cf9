/*
 * Abstract use case contract that takes no input and yields a Resource wrapping the list of plans.
 */
package br.com.melmera.socarrao.advertisement.newAd.interactor

import br.com.melmera.socarrao.advertisement.newAd.model.PlainAd
import br.com.melmera.socarrao.config.retrofit.Resource
import br.com.melmera.socarrao.config.retrofit.UseCase

abstract class PlanUseCase : UseCase<Unit, Resource<List<PlainAd>>>()
