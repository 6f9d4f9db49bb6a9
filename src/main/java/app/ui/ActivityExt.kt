/*
 * Builds a ViewModel scoped to an activity, using a factory given the app's database and API
 * client, and shows each string the model posts to its message LiveData as a short toast through
 * the application context.
 */
package app.ui

import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.net.api.ApiClientHolder
import app.viewmodel.CommonViewModel
import com.beldanix.news.source.local.NewsRoomDatabase
import viewmodel.factory.ViewModelFactory

fun <T : CommonViewModel> FragmentActivity.obtainViewModel(
        clazz: Class<T>
): T {
    val factory = ViewModelFactory.getInstance(
            NewsRoomDatabase.getDatabase(applicationContext),
            ApiClientHolder.getInstance())

    // The activity's store keeps one instance per class, so repeated calls return the same model
    // and the factory builds it only on the first call.
    val viewModel: T = ViewModelProviders.of(this, factory) .get(clazz)
    // An earlier call's observer is dropped first, so each message is toasted once; toasts stop
    // when the activity is destroyed.
    viewModel.messageLiveData?.removeObservers(this)
    // If the model's messageLiveData is null, nothing is observed and no toasts appear.
    viewModel.messageLiveData?.observe(this, Observer{
        showToast(this, it)
    })
    return viewModel
}
/**
 * This gives Java callers a form that takes the activity as an argument.
 */
@JvmName("obtainViewModelOf")
fun <T : CommonViewModel> obtainViewModel(activity: FragmentActivity, clazz: Class<T>): T =
        activity.obtainViewModel(clazz)

private fun showToast(activity: FragmentActivity, message: String) {
    Toaster.create(activity.applicationContext, message, Toast.LENGTH_SHORT).show()
}
