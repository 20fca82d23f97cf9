package br.com.melmera.socarrao.advertisement.newAd.interactor

import br.com.melmera.socarrao.config.retrofit.Resource
import br.com.melmera.socarrao.config.retrofit.UseCase

/**
 * Takes a nullable Int and yields a Resource whose payload may be null.
 */
abstract class LeadRevenda : UseCase<Int?, Resource<Unit?>>()
