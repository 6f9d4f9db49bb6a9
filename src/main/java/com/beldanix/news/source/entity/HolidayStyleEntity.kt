/*
 * An immutable set of three logos, a top background color, a start and end color for the bottom
 * background, two tab line colors and three display flags.
 */
package com.beldanix.news.source.entity

data class HolidayStyleEntity(
    val leftLogo: String,
    val midLogo: String,
    val rightLogo: String,
    val topBackgroundColor: String,
    val bottomBackgroundColorStart: String,
    val bottomBackgroundColorEnd: String,
    val show: Boolean,
    val tabLineColorTop: String,
    val tabLineColorBottom: String,
    val showSaturation: Boolean,
    val showSaturationByInfo: Boolean
)
