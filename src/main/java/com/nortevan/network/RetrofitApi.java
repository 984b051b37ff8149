package com.nortevan.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nortevan.network.http.BaseReq;
import com.nortevan.network.service.ADService;
import com.nortevan.network.service.AddictionService;
import com.nortevan.network.service.AuthService;
import com.nortevan.network.service.ConfigService;
import com.nortevan.network.service.LogHbService;
import com.nortevan.network.service.LogService;
import com.nortevan.network.service.MsgService;
import com.nortevan.network.service.OrderService;
import com.nortevan.network.service.UserService;
import com.nortevan.network.utils.GsonUtils;
import com.nortevan.network.utils.ParameterUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services. Each service talks to its own Domain; every request carries the
 * base request parameters (BaseReq) and their sign as headers.
 */
public class RetrofitApi {

    private static final Map<Class<?>, Domain> DOMAINS = new HashMap<>();

    static {
        DOMAINS.put(ConfigService.class, Domain.CONFIG);
        DOMAINS.put(AuthService.class, Domain.AUTH);
        DOMAINS.put(UserService.class, Domain.USER);
        DOMAINS.put(OrderService.class, Domain.ORDER);
        DOMAINS.put(LogService.class, Domain.LOG);
        DOMAINS.put(AddictionService.class, Domain.REPORT);
        DOMAINS.put(MsgService.class, Domain.MSG);
        DOMAINS.put(ADService.class, Domain.AD);
        DOMAINS.put(LogHbService.class, Domain.LOG_HB);
    }

    private static final Map<Domain, Retrofit> RETROFITS = new HashMap<>();

    private static Context context;
    /**
     * Lower-cased, because ParameterUtils.sandboxLog compares it case-sensitively with "sandbox".
     */
    private static String env;

    /**
     * The Retrofit of each Domain is built on first use, from the Domain's URL at that time.
     */
    public static synchronized void init(Context ctx, String environment) {
        context = ctx.getApplicationContext();
        env = environment.toLowerCase();
        RETROFITS.clear();
    }

    public static synchronized <S> S getService(Class<S> service) {
        Domain domain = DOMAINS.get(service);
        Retrofit retrofit = RETROFITS.get(domain);
        if (retrofit == null) {
            String url = domain.getURL(env);
            // Retrofit needs a base URL that ends with "/".
            retrofit = new Retrofit.Builder()
                    .baseUrl(url.endsWith("/") ? url : url + "/")
                    .client(new OkHttpClient.Builder().addInterceptor(chain -> {
                        Request request = chain.request();
                        // One BaseReq per request, so the signed timestamp is the one sent.
                        BaseReq baseReq = new BaseReq(context);
                        Map<String, String> headers = GsonUtils.Object2MapString(baseReq);
                        headers.put("sign", ParameterUtils.generateSign(env, request, baseReq));
                        ParameterUtils.sandboxLog(env, request, headers);
                        Request.Builder builder = request.newBuilder();
                        for (Map.Entry<String, String> header : headers.entrySet()) {
                            builder.header(header.getKey(), header.getValue());
                        }
                        return chain.proceed(builder.build());
                    }).build())
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callers touch views and start activities from their callbacks.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
            RETROFITS.put(domain, retrofit);
        }
        return retrofit.create(service);
    }
}
