package remote

import com.pelvevan.dota.topdraft.R
import com.pelvevan.dota.topdraft.TopDraftApplication
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path

/** Holds the matchup statistics service; its base URL is the stats_server_url setting. */
object ServiceHolder {

    interface StatsService {
        /** Every hero's popularity, winRate and matchup value against each hero tag, for a skill bracket. */
        @GET("matchups/{rank}")
        fun fetch(@Path("rank") rank: String): Call<Map<String, Map<String, Any?>>>
    }

    val service: Lazy<StatsService> = lazy {
        Retrofit.Builder()
            .baseUrl(TopDraftApplication.instance.getString(R.string.stats_server_url))
            .addConverterFactory(MoshiConverterFactory.create())
            .build()
            .create(StatsService::class.java)
    }
}
