/*
 * Loads, syncs and persists the home screen's category tabs, the boot image, settings-screen state
 * and app-version info, on top of the shared database and API service of CommonViewModel. Category
 * lists go from the database, the bundled raw default or the server into catStore and are
 * published through the cats LiveData or a callback. The boot image is served by two concurrent
 * coroutines, one from cache and one from the API, which share an AtomicBoolean so the caller's
 * block runs at most once. Settings state is gathered into one reused SettingsState and posted
 * through uiStateLive, with localConfig read and written by several methods.
 */
package app.viewmodel

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.glide.CacheManager
import app.glide.CategorySync
import app.glide.ConfigPrefs
import app.glide.ImageSaver
import app.net.api.ApiService
import app.store.TempCache
import app.theme.ThemeManager
import app.ui.readRawResource
import com.azhon.appupdate.config.UpdateConfiguration
import com.azhon.appupdate.manager.DownloadManager
import com.bumptech.glide.Glide
import com.beldanix.news.R
import com.beldanix.news.source.entity.CatEntity
import com.beldanix.news.source.entity.LocalConfigEntity
import com.beldanix.news.source.entity.VersionEntity
import com.beldanix.news.source.local.NewsRoomDatabase
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import skin.support.SkinCompatManager

/**
 * View model for the home and settings screens; each public method starts its own background work
 * or is a suspend function the caller runs.
 */
class HomeViewModel(
    database: NewsRoomDatabase,
    api: ApiService
) : CommonViewModel(database, api) {

    /**
     * Reads the stored config or creates a default one, and writes it back so a row exists from
     * then on; the synchronized lazy gives concurrent IO coroutines one shared instance that later
     * mutations update.
     */
    private val localConfig: LocalConfigEntity by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        var configEntity = database.localConfigStore.getLocalConfig()
        if (configEntity == null) {
            configEntity = LocalConfigEntity()
        }
        database.localConfigStore.setLocalConfig(configEntity)
        configEntity
    }

    /**
     * Posted only by syncApkVersion, and only when sound is on.
     */
    val soundOpen = MutableLiveData<Boolean>()
    val uiStateLive = MutableLiveData<SettingsState>()
    /**
     * One mutable instance that refreshUiState fills in and posts each time.
     */
    private val uiState = SettingsState()
    val cats = MutableLiveData<ArrayList<CatEntity>>()

    /**
     * Posts the shown tabs, or the bundled defaults when no tab is shown, including when the table
     * is empty.
     */
    fun loadLocalTabs(context: Context) {
        runIO {
            val finalList: ArrayList<CatEntity> = ArrayList()
            // enabled分类
            val localCats = copyLocalCats()
            val enableCats = ArrayList<CatEntity>()
            for (category in localCats) {
                if (category.isShow) {
                    enableCats.add(category)
                }
            }
            finalList.addAll(enableCats)

            // 如果没有本地缓存
            if (finalList.isEmpty()) {
                // The defaults are parsed as a JSON array of CatEntity from the raw resource.
                val catJson = context.readRawResource(R.raw.cat)
                val dataList: ArrayList<CatEntity> = Gson().fromJson(catJson, object : TypeToken<ArrayList<CatEntity>>() {}.type)
                // 创建一个新的列表用于存放顺序标记
                val indexedList = ArrayList<CatEntity>(dataList.size)

                // 使用增强for循环为每一个item设置顺序index
                var index = 0
                for (item in dataList) {
                    // Numbers the defaults in file order, so three items get indexes 0, 1 and 2.
                    item.index = index++
                    indexedList.add(item)
                }
                dataList.clear()
                dataList.addAll(indexedList)

                // 本地默认
                finalList.addAll(dataList)
                // Stores the defaults so the next load finds them in the table.
                database.catStore.setCats(dataList)
            }
            cats.postValue(finalList)
        }
    }

    /**
     * Reads on IO, then hands a fresh list to the callback on the main thread, so the caller can
     * modify it without touching the stored result.
     */
    fun queryLocalTabs(call: (ArrayList<CatEntity>) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val localCats = database.catStore.getCats()
            withContext(Dispatchers.Main) {
                val finalList: ArrayList<CatEntity> = ArrayList()
                finalList.addAll(localCats)
                call.invoke(finalList)
            }
        }
    }


    // 同步分类接口
    suspend fun syncTabsFromApi(context: Context):Boolean {
        // The last applied server category version, where 0 means none has been applied yet.
        val sharedPreferences = context.getSharedPreferences("cat_version", Context.MODE_PRIVATE)
        val localVersion: Int = sharedPreferences.getInt("version", 0)
        val result = api.fetchTabs()
        // A failed request leaves the stored tabs and version as they are.
        if (result.isSuccess.not()) return false

        // 版本号不相等的情况 说明重新分类了
        val catListData = result.data!!
        // A full replace happens only when the server asks for it and the version changed; for
        // example a stored version 3 and a server version 4 with cover set clear and refill the
        // table.
        if (catListData.cover && localVersion != catListData.version) {
            catListData.cats?.let {
                database.catStore.clearCats()
                database.catStore.setCats(it)
            }
            // The version is kept, so the next launch with the same version syncs incrementally
            // and keeps the user's order.
            sharedPreferences.edit().putInt("version", catListData.version).apply()
            return true
        }
        val cats = catListData.cats
        // 首次指定索引
        if (!cats.isNullOrEmpty()) {
            var index = 0
            // Server order becomes the index, so the first category gets 0.
            for (category in cats) {
                category.index = index // 设置顺序标记为当前索引
                index++
            }
        }

        // 二次增量同步
        // One transaction, so that loadLocalTabs never reads the table emptied for the refill and
        // writes the default tabs beside the server's.
        cats?.let {
            database.runInTransaction { CategorySync(database.catStore, it, context, catListData.version) }
        }
        // Returns true whether or not a category list came back.
        return true
    }


    // 启动图
    @SuppressLint("CheckResult")
    fun updateBootImage(context: Context, scope: CoroutineScope, block: (String) -> Unit) {
        // Shared by both coroutines so whichever gets a usable file first calls block and the
        // other does not.
        val called = AtomicBoolean(false)
        // 如果从本地读取到了图片 接口拉取不用 展示不用刷新
        scope.launch(Dispatchers.IO) {
            val bootImage = database.bootImageStore.getBootImage()
            // A missing or expired record leaves the choice to the API coroutine.
            if (bootImage == null || isExpired(bootImage.time)) return@launch
            // 兼容下载失败的情况
            if (fileExists(bootImage.cacheFile)) {
                if (called.compareAndSet(false, true)) {
                    block(bootImage.cacheFile!!)
                }
            } else {
                // The file extension is taken from the URL, so a URL ending in a/b.png gives png.
                val imageFile = ImageSaver().downloadToCache(bootImage.imgUrl, context, bootImage.imgUrl.substringAfterLast("."))
                if (imageFile != null && fileExists(imageFile.toString())) {
                    if (called.compareAndSet(false, true)) {
                        block(imageFile.toString())
                    }
                    // Records the new local path so later launches can use the cached file.
                    bootImage.cacheFile = imageFile.toString()
                    database.bootImageStore.setBootImage(bootImage)
                }
            }
        }

        scope.launch(Dispatchers.IO) {
            val result = api.fetchBootImage()
            val bootImage = database.bootImageStore.getBootImage()
            // 成功拿到远程图片 如果不存在直接缓存
            if (result.isSuccess) {
                val data = result.data!!
                // 和缓存对比
                if (!data.compare(bootImage)) {
                    database.bootImageStore.clear()
                }else{
                    return@launch
                }
                // An expired server image is not downloaded, and the cleared record stays empty.
                if (isExpired(data.time)) return@launch
                val imageFile = ImageSaver().downloadToCache(data.imgUrl, context, data.imgUrl.substringAfterLast("."))
                if (imageFile != null && fileExists(imageFile.toString())) {
                    if (called.compareAndSet(false, true)) {
                        block(imageFile.toString())
                    }
                    data.cacheFile = imageFile.toString()
                    database.bootImageStore.setBootImage(data)
                }
            }
        }
    }

    // 判断是否过期
    private fun isExpired(value: String?): Boolean {
        if (value == null || value.isBlank()) {
            return true
        }
        try {
            val current = Date().time
            val time = value.toLong()
            return current > time
        } catch (ignore: Exception) {
        }
        return true
    }

    /**
     * Null or blank paths count as missing.
     */
    private fun fileExists(filePath: String?): Boolean {
        if (filePath == null || filePath.isBlank()) {
            return false
        }
        val file = File(filePath)
        return file.exists()
    }

    // 缓存下本地的分类
    private fun copyLocalCats(): ArrayList<CatEntity> {
        val localCats = database.catStore.getCats()
        val finalList: ArrayList<CatEntity> = ArrayList()
        finalList.addAll(localCats)
        return finalList
    }

    fun saveCats(cats: ArrayList<CatEntity>) {
        runIO {
            database.catStore.setCats(cats)
        }
    }

    fun refreshUiState(context: Context) {
        runIO {
            uiState.collectionCount = database.listItemStore.countCollections().toString()
            uiState.likeCount = database.listItemStore.countLikes().toString()
            uiState.cacheSizeText = CacheManager.getCacheSize(context)
            // Maps the stored size -1, 0 or 1 to its label, and any other value to the default
            // label.
            when (ConfigPrefs.getFontSize(context)) {
                -1 -> uiState.fontSizeLabel = "小号"
                0  -> uiState.fontSizeLabel = "中号"
                1  -> uiState.fontSizeLabel = "大号"
                else  -> uiState.fontSizeLabel = "默认"
            }
            uiState.nightMode = ConfigPrefs.isNightMode(context)
            uiState.soundOpen = localConfig.isSoundOpen
            // Reads the installed version name for the version text.
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            uiState.versionText = "版本${packageInfo.versionName}"
            // The same SettingsState instance is posted on every refresh.
            uiStateLive.postValue(uiState)
        }

    }


    /**
     * Compares versions by removing the dots and comparing the integers, so local 1.2.3 gives 123
     * and server 1.3.0 gives 130, a newer version; a null input or a parse failure gives false.
     */
    private fun hasNewVersion(serverVersion: VersionEntity?, context: Context): Boolean {
        if (null == serverVersion) {
            return false
        }
        try {
            val packageManager = context.packageManager
            val packInfo = packageManager.getPackageInfo(context.packageName, 0)
            val localValue: String = packInfo.versionName.replace(".", "")
            val serverValue: String = serverVersion.version!!.replace(".", "")
            val local = localValue.toInt()
            val server = serverValue.toInt()
            return local < server
        } catch (e: Exception) {
        }
        return false
    }

    suspend fun syncApkVersion(context: Context):Boolean {
        val result = api.fetchVersion()
        if (result.isSuccess) {
            if (hasNewVersion(result.data, context)) {
                // Cached for showApkUpdate, which returns early when it finds no VersionEntity
                // here.
                TempCache.put("apk_version", result.data!!)
            }
        } else {
            // A failed request stores Unit under the same key.
            TempCache.put("apk_version", Unit)
        }
        // Sound is announced only when enabled, and the method always returns true.
        if (localConfig.isSoundOpen) {
            soundOpen.postValue(localConfig.isSoundOpen)
        }
        return true
    }

    fun updateFontSize(fontsize: Int, context: Context) {
        // The new size is saved before refreshing, so the refreshed label shows it.
        ConfigPrefs.setFontSize(context, fontsize)
        viewModelScope.launch(Dispatchers.IO) {
            refreshUiState(context)
        }

    }

    fun changeLaunchSounds(isOpen:Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            // Mutates the shared lazy config, so refreshUiState sees the new value before the
            // write completes.
            localConfig.isSoundOpen = isOpen
            database.localConfigStore.setLocalConfig(localConfig)
        }
    }

    fun changeNightMode(context: Context, isOpen: Boolean) {
        if (isOpen) {
            // Switches the skin at once; the saved flag below is what refreshUiState reports as
            // nightMode.
            SkinCompatManager.getInstance().loadSkin("night", SkinCompatManager.SKIN_LOADER_STRATEGY_BUILD_IN)
        } else {
            SkinCompatManager.getInstance().restoreDefaultTheme()
        }
        // 记录状态
        ConfigPrefs.setNightMode(context, isOpen)
    }

    // 同步节日样式
    suspend fun syncHolidayStyle() {
        val topLogo = api.fetchTopLogo()
        if (topLogo.isSuccess) {
           // On failure the current holiday style is left unchanged.
           ThemeManager.instance.setHolidayStyle(topLogo.data)

        }
    }

    fun clearCache(context: Context) {
        CacheManager.clearCache(context)
        // Refreshes after clearing so the shown cache size is recomputed.
        refreshUiState(context);
        Glide.get(context.applicationContext).clearMemory();// 清除Glide
    }


    // 升级版本
    fun showApkUpdate(context: Context) {
        val apkVersion = TempCache.get<VersionEntity>("apk_version") ?: return
        // Downloads the APK from the cached version's URL through the update library's download
        // manager.
        DownloadManager.getInstance(context)
                .setApkName("zjw.apk")
                .setConfiguration(UpdateConfiguration())
                .setSmallIcon(R.drawable.push_small)
                .setApkUrl(apkVersion.url).download()
    }

}
