/*
 * Hilt module in the singleton component. It provides one OkHttpClient and one Gson for the whole
 * app, and a new XtreamApiServiceFactory for each injection, built from those two.
 */
package com.quavevik.geniptv.data.network

import com.google.gson.Gson
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import okhttp3.OkHttpClient

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    @Provides
    @Singleton
    fun provideOkHttpClient(): OkHttpClient = OkHttpClient()

    @Provides
    @Singleton
    fun provideGson(): Gson = Gson()

    /**
     * Unscoped, so every injection site gets its own factory, sharing the same client and Gson.
     */
    @Provides
    fun provideXtreamApiServiceFactory(okHttpClient: OkHttpClient, gson: Gson): XtreamApiServiceFactory =
        XtreamApiServiceFactory(okHttpClient, gson)
}
