/*
 * Registers a Glide app module that turns off manifest module parsing and sets a default
 * placeholder drawable in the request options used by Glide requests. It also provides two guards
 * that run a callback only while an activity is not destroyed, or while a dialog fragment still
 * has a context and an activity.
 */
package com.beldanix.news.utils

import android.app.Activity
import android.content.Context
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import com.beldanix.news.R

/**
 * Glide默认配置
 */
@GlideModule
class LocalGlideModule : AppGlideModule() {

    companion object {
        fun runIfAlive(activity: Activity, call: Activity.() -> Unit) {
            if (activity.isDestroyed) return
            call(activity)
        }

        fun runIfAttached(
            fragment: androidx.fragment.app.DialogFragment,
            call: (fragment: androidx.fragment.app.DialogFragment) -> Unit
        ) {
            // If either the context or the activity is null, the callback is skipped without any
            // notice.
            if (fragment.context == null || fragment.activity == null) {
                return
            }
            call(fragment)
        }
    }

    override fun isManifestParsingEnabled() = false

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        super.applyOptions(context, builder)
        val options = RequestOptions()
            .placeholder(R.drawable.image_list_placeholer)
        builder.setDefaultRequestOptions(options)
    }
}
