package cn.renrarel.net.request;

import q8.k0_2;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface GetWxCode {

    @GET()
    Call<k0_2> getUrl(@Url String completeUrl);
}
