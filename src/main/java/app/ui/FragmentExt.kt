/*
 * Gives fragments ViewModels that are either shared with the host activity or scoped to the
 * fragment, both built by the same factory from the database and API client. Each call removes
 * this fragment's observers from the message LiveData and then observes it again, with the
 * fragment as lifecycle owner, so each posted message shows once as a short toast.
 */
package app.ui

import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.net.api.ApiClientHolder
import app.viewmodel.CommonViewModel
import com.beldanix.news.source.local.NewsRoomDatabase
import viewmodel.factory.ViewModelFactory

/**
 * 获得本View的Activity级别的ViewModel
 */
fun <T : CommonViewModel> Fragment.obtainActivityViewModel(
        clazz: Class<T>
): T {
    // This throws unless the fragment is attached to an activity, so call it only while attached.
    val activity: FragmentActivity = activity!!
    val factory = ViewModelFactory.getInstance(
            NewsRoomDatabase.getDatabase(context!!.applicationContext),
            ApiClientHolder.getInstance())

    val viewModel: T = ViewModelProviders.of(activity, factory).get(clazz)
    viewModel.messageLiveData?.removeObservers(this)
    // The activity-wide LiveData is kept, so observers other owners placed on it still see
    // messages set here; a fresh one is made only when there is none.
    viewModel.messageLiveData = viewModel.messageLiveData ?: MutableLiveData<String>()
    viewModel.messageLiveData?.observe(this, Observer {
        showObserverToast(this, it)
    })
    return viewModel
}

private fun showObserverToast(fragment: Fragment, message: String) {
    Toaster.create(fragment.context?.applicationContext, message, Toast.LENGTH_SHORT).show()
}

/**
 * Fragment-scoped version of obtainActivityViewModel, with a fresh messageLiveData.
 */
fun <T : CommonViewModel> Fragment.obtainViewModel(
        clazz: Class<T>
): T {
    val factory = ViewModelFactory.getInstance(
            NewsRoomDatabase.getDatabase(context!!.applicationContext),
            ApiClientHolder.getInstance())

    // The model is stored with this fragment, so it lives as long as the fragment and is not
    // shared with the activity or other fragments.
    val viewModel: T = ViewModelProviders.of(this, factory).get(clazz)
    viewModel.messageLiveData?.removeObservers(this)
    // Replacing the LiveData leaves observers that other owners had on the old one behind, so only
    // this fragment sees messages posted afterwards.
    viewModel.messageLiveData = MutableLiveData<String>()
    viewModel.messageLiveData?.observe(this, Observer{
        showOwnerToast(this, it)
    })
    return viewModel
}

private fun showOwnerToast(fragment: Fragment, message: String) {
    Toaster.create(fragment.context?.applicationContext, message, Toast.LENGTH_SHORT).show()
}
