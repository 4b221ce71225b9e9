/*
 * Issues a GET to a caller-supplied absolute URL, returning the raw body.
 */
package cn.renrarel.net.request;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface GetWxCode {

    @GET()
    Call<ResponseBody> getUrl(@Url String completeUrl);
}
