package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.net.api.ApiService
import com.beldanix.news.source.local.NewsRoomDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class CommonViewModel(
    val database: NewsRoomDatabase,
    val api: ApiService
) : ViewModel() {

    // Created here so an activity-scoped model's messages reach the toast observer too; a fragment
    // scope puts in its own.
    var messageLiveData: MutableLiveData<String>? = MutableLiveData()

    /**
     * call runs on Dispatchers.IO in viewModelScope; being non-suspending, it is not interrupted
     * when the ViewModel is cleared.
     */
    fun runIO(call:(scope:CoroutineScope)->Unit){
        viewModelScope.launch(Dispatchers.IO) {
            call.invoke(this)
        }
    }
}
