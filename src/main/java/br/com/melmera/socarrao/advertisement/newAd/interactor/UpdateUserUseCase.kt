/*
 * Contract for updating a user from UserData and returning the resulting UserMigration.
 */
package br.com.melmera.socarrao.advertisement.newAd.interactor

import br.com.melmera.socarrao.config.retrofit.Resource
import br.com.melmera.socarrao.config.retrofit.UseCase
import br.com.melmera.socarrao.entity.UserData
import br.com.melmera.socarrao.entity.UserMigration

abstract class UpdateUserUseCase: UseCase<UserData, Resource<UserMigration>>()
