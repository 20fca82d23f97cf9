/*
 * Loads all plans through planUseCase into plain, posting a loading Resource first so observers
 * can show progress before the result arrives.
 */
package br.com.melmera.socarrao.advertisement.newAd.activity

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import br.com.melmera.socarrao.advertisement.newAd.interactor.PlanUseCase
import br.com.melmera.socarrao.advertisement.newAd.model.PlainAd
import br.com.melmera.socarrao.config.retrofit.Resource

class PlainViewModel(private val planUseCase: PlanUseCase) : ViewModel() {

    var plain = MutableLiveData<Resource<List<PlainAd>>>()

    suspend fun getAllPlains(){
        plain.postValue(Resource.loading())
        plain.postValue(planUseCase.execute(Unit))
    }

}
