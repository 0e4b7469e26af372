/*
 * One Retrofit call that fetches an app config; the result or the failure arrives on the callback,
 * not as a return value.
 */
package net.melrelia.android.service;

import net.melrelia.android.models.products.AppConfig;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

/**
 * The app server: the config of a store app by its id, or of a previewed store by its address.
 */
public interface AppApi {

    @GET("/config/{appIdOrSite}")
    void getAppConfig(@Path("appIdOrSite") String appIdOrSite, Callback<AppConfig> callback);
}
