package jalnerel.live;

import java.util.List;

import unnamed.Call;
import unnamed.Query;
import unnamed.Request;

/**
 * Each call sends the given key as a query parameter.
 */
public interface ApiService {
    @Request
    Call<List<Tv>> getTvData(@Query String key);

    @Request
    Call<List<Notice>> getNotices(@Query String key);

    @Request
    Call<UpdateInfo> checkUpdate(@Query String key);

    @Request
    Call<UnifiedResponse> getUnifiedData(@Query String key);
}
