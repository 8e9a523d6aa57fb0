/*
 * Maps the build flavor name to an app variant, falling back to the base variant.
 */
package pl.welrerex.calendar.utils

import pl.welrerex.calendar.BuildConfig

fun getVariant(): AppVariant {
    return when (BuildConfig.FLAVOR_name) {
        "pge" -> AppVariant.PGE_APP
        "prisonServiceApp" -> AppVariant.PRISON_APP
        else -> AppVariant.BASE_APP
    }
}
