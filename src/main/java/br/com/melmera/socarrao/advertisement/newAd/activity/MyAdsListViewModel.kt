/*
 * Loads the logged-in user's ads and deletes ads, publishing each request as a loading state
 * followed by its Resource result in LiveData. getListFilter works only on the list last delivered
 * to adsList, so it returns null until a getListAds result has reached adsList.value.
 */
package br.com.melmera.socarrao.advertisement.newAd.activity

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import br.com.melmera.socarrao.advertisement.newAd.interactor.AdsListUseCase
import br.com.melmera.socarrao.advertisement.newAd.interactor.DeleteAdUseCase
import br.com.melmera.socarrao.advertisement.newAd.model.VehicleResponse
import br.com.melmera.socarrao.config.retrofit.Resource
import br.com.melmera.socarrao.dao.LocalUserDao

class MyAdsListViewModel(
    private val context: Context,
    private val adsListUseCase: AdsListUseCase,
    private val deleteAd: DeleteAdUseCase
) : ViewModel() {

    var adsList = MutableLiveData<Resource<List<VehicleResponse>>>()
    var delete = MutableLiveData<Resource<Unit>>()

    suspend fun getListAds() {
        // Nothing is posted when no local user is stored, so observers keep their previous state.
        LocalUserDao.getUser(context)?.user?.run {
            adsList.postValue(Resource.loading())
            adsList.postValue(
                adsListUseCase.execute(id)
            )
        }
    }

    /**
     * Returns null while adsList holds no data; any status other than "2" is matched exactly, so
     * "1" keeps only ads whose ad.status is "1".
     */
    fun getListFilter(status: String): List<VehicleResponse>? =
        adsList.value?.data?.run {
            when (status) {
                // "2" keeps ads without an ad or whose status is neither "1" nor "0"
                "2" -> filter { it.ad == null || (it.ad?.status != "1" && it.ad?.status != "0") }
                else -> filter { it.ad?.status == status }
            }
        }

    suspend fun removeAd(id: Int) {
        delete.postValue(Resource.loading())
        delete.postValue(deleteAd.execute(id))
    }
}
