/*
 * Declares the JSON endpoints the app reads. Each method returns a ResponseWrapper directly, not a
 * Call, because ResponseWrapperCallAdapter executes the request synchronously, so every call
 * blocks the calling thread until a result or error arrives.
 */
package app.net.api

import com.beldanix.news.source.entity.BootImageEntity
import com.beldanix.news.source.entity.DetailEntity
import com.beldanix.news.source.entity.DetailPicEntity
import com.beldanix.news.source.entity.HolidayStyleEntity
import com.beldanix.news.source.entity.InfoEntity
import com.beldanix.news.source.entity.ListItemEntity
import com.beldanix.news.source.entity.PublicEntity
import com.beldanix.news.source.entity.ResponseWrapper
import com.beldanix.news.source.entity.TabApiEntity
import com.beldanix.news.source.entity.VersionEntity

import java.util.ArrayList

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface ApiService {



    @GET("/version-android.json")
    fun fetchVersion(): ResponseWrapper<VersionEntity>

    @GET("/contentv3/{id}.json")
    fun fetchDetail(@Path("id") id: String): ResponseWrapper<DetailEntity>

    /**
     * This uses the same path as fetchDetail; only the type the payload is decoded into differs.
     */
    @GET("/contentv3/{id}.json")
    fun fetchDetailPic(@Path("id") id: String): ResponseWrapper<DetailPicEntity>

    // 热门搜索词
    @GET("/hot_searched_word.json")
    fun fetchHotSearchWords(): ResponseWrapper<ArrayList<String>>


    @GET("/categoryv3/{catId}/slider.json")
    fun fetchSlider(@Path("catId") catId: Int): ResponseWrapper<ArrayList<ListItemEntity>>

    @GET("/splash-screen.json")
    fun fetchBootImage(): ResponseWrapper<BootImageEntity>

    @GET("/topLogo.json")
    fun fetchTopLogo(): ResponseWrapper<HolidayStyleEntity>

    @GET("/v3/catlist.json")
    fun fetchTabs(): ResponseWrapper<TabApiEntity>

    /**
     * Both values are substituted into the path, so catId 5 and page 2 request
     * /categoryv3/5/2.json.
     */
    @GET("/categoryv3/{catId}/{page}.json")
    fun fetchCategoryList(@Path("catId") catId: Int, @Path("page") page: Int): ResponseWrapper<ArrayList<ListItemEntity>>

    @GET("/xxgkv3/{path}.json")
    fun fetchPublic(@Path("path") path: String): ResponseWrapper<PublicEntity>

    @GET
    fun fetchInfo(@Url url: String): ResponseWrapper<InfoEntity>

    /**
     * keyword and page are appended to the given address as query parameters, for example
     * url?keyword=x&page=2.
     */
    @GET
    fun searchList(@Url url: String, @Query("keyword") keyword: String, @Query("page") page: Int): ResponseWrapper<ArrayList<ListItemEntity>>


    /**
     * Target type Any lets Gson decode the payload into generic maps, lists, strings, numbers or
     * booleans.
     */
    @GET
    fun fetchObject(@Url url: String): ResponseWrapper<Any>
}
