package br.com.melmera.socarrao.advertisement.newAd.interactor

import br.com.melmera.socarrao.config.retrofit.Resource
import br.com.melmera.socarrao.config.retrofit.UseCase

/**
 * Takes the vehicle id and yields the server's empty reply.
 */
abstract class LeadRevenda : UseCase<Int, Resource<Unit>>()
