package com.quabenex.appstore.data.model

data class StoreApp(
    val id: String,
    val packageName: String,
    val name: String,
    val shortDescription: String,
    val versionCode: Int,
    val apk: String
)
