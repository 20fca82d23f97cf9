/*
 * Declares the accessory-loading use case, which takes no parameter and yields a Resource of
 * AccessoryGroup.
 */
package br.com.melmera.socarrao.advertisement.newAd.interactor

import br.com.melmera.socarrao.advertisement.newAd.model.AccessoryGroup
import br.com.melmera.socarrao.config.retrofit.Resource
import br.com.melmera.socarrao.config.retrofit.UseCase

abstract class AccessoryUseCase: UseCase<Unit,Resource<AccessoryGroup>>()
