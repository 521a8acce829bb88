package jalnerel.live;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Each call GETs the whole URL it is given.
 */
public interface ApiService {
    @GET
    Call<List<Tv>> getTvData(@Url String url);

    @GET
    Call<List<Notice>> getNotices(@Url String url);

    @GET
    Call<UpdateInfo> checkUpdate(@Url String url);

    @GET
    Call<UnifiedResponse> getUnifiedData(@Url String url);
}
