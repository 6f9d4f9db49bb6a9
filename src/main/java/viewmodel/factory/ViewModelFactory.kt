/*
 * Builds the app's view models from one shared database and API service. getInstance keeps a
 * single factory created under double-checked locking, and create maps each requested class to a
 * CommonViewModel subclass.
 */
package viewmodel.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.net.api.ApiService
import app.viewmodel.CommonViewModel
import app.viewmodel.DetailViewModel
import app.viewmodel.DetailsViewModel
import app.viewmodel.HomeViewModel
import app.viewmodel.PersonViewModel
import app.viewmodel.SearchViewModel
import com.beldanix.news.source.local.NewsRoomDatabase

class ViewModelFactory private constructor(
    private val source: NewsRoomDatabase,
    private val api: ApiService
) : ViewModelProvider.NewInstanceFactory() {

    companion object {
        /**
         * Volatile so that a factory assigned inside the lock is seen fully by threads reading it
         * outside the lock.
         */
        @Volatile
        private var mFactory: ViewModelFactory? = null

        /**
         * Later calls return the first factory and ignore the arguments they pass.
         */
        fun getInstance(
            source: NewsRoomDatabase,
            api: ApiService
        ): ViewModelFactory =
            mFactory ?: synchronized(ViewModelFactory::class.java) {
                mFactory ?: ViewModelFactory(source, api).also { mFactory = it }
            }
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Branches are checked in order with isAssignableFrom, so a request for a supertype such
        // as CommonViewModel matches the first branch and gets a SearchViewModel.
        val viewModel: CommonViewModel = when {
            modelClass.isAssignableFrom(SearchViewModel::class.java) ->
                SearchViewModel(source, api)
            modelClass.isAssignableFrom(DetailsViewModel::class.java) ->
                DetailsViewModel(source, api)
            modelClass.isAssignableFrom(DetailViewModel::class.java) ->
                DetailViewModel(source, api)
            modelClass.isAssignableFrom(PersonViewModel::class.java) ->
                PersonViewModel(source, api)
            modelClass.isAssignableFrom(HomeViewModel::class.java) ->
                HomeViewModel(source, api)
            else -> throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
        }
        return viewModel as T
    }
}
