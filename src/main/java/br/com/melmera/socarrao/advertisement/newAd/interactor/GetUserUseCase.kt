/*
 * Contract for loading a user from an access token: a token string in, a Resource wrapping a
 * DataResponseMigration of UserDataMigration out.
 */
package br.com.melmera.socarrao.advertisement.newAd.interactor

import br.com.melmera.socarrao.config.retrofit.Resource
import br.com.melmera.socarrao.config.retrofit.UseCase
import br.com.melmera.socarrao.entity.UserDataMigration
import br.com.melmera.socarrao.entity.response.DataResponseMigration

abstract class GetUserUseCase : UseCase<String, Resource<DataResponseMigration<UserDataMigration>>>()
