/*
 * Declares the coupon lookup contract: a nullable code in, a Resource holding an optional
 * CupomModel out.
 */
package br.com.melmera.socarrao.advertisement.newAd.interactor

import br.com.melmera.socarrao.advertisement.newAd.model.CupomModel
import br.com.melmera.socarrao.config.retrofit.Resource
import br.com.melmera.socarrao.config.retrofit.UseCase

abstract class CuponUseCase : UseCase<String?, Resource<CupomModel?>>()
