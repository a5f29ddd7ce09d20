/*
 * Declares a GET of config.json, resolved against the client's base URL.
 */
package com.tordadex.app.utils.config;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface ConfigApiService {

    @GET("config.json")
    Observable<ConfigResponse> getConfig();

}
