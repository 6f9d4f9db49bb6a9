/*
 * Names the database tables for config, boot image, apk, categories, category lists and items,
 * search history, read marks, public web data, history and settings.
 */
package com.beldanix.news.source.entity

const val TABLE_CONFIG = "config_table"
const val TABLE_BOOT = "boot_image"
const val TABLE_APK = "apk_table"
const val TABLE_CAT = "cat_table"
const val TABLE_LIST = "cat_list_table"

const val TABLE_LIST_ITEM = "cat_list_item_table" // 新闻列表
const val TABLE_SEARCH_HISTORY = "search_table"
const val TABLE_READ = "readable_table"
const val TABLE_PUBLIC = "web_public_table"
const val TABLE_HISTORY = "history_table"
const val TABLE_SETTING = "setting_table" // 配置
