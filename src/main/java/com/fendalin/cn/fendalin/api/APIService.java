/*
 * Retrofit interface declaring one GET to notice/conversion with media, payout and clickid query
 * parameters.
 */
package com.fendalin.cn.fendalin.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface APIService {

    @GET("notice/conversion")
    public Call<Void> sendStartHttp(@Query("media") String media, @Query("payout") double payout, @Query("clickid") String clickid);
}
