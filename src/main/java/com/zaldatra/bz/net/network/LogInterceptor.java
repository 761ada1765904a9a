/*
 * Intercepts each OkHttp request to add common client parameters, then logs the request and its
 * response. POST form bodies are rebuilt with those parameters plus a signature computed over
 * them. Multipart bodies get the same fields as leading parts with an empty sign, plus os and
 * version parts at the end. Empty POST bodies become a signed form of only the common parameters.
 * Non-POST requests get the parameters added to the URL query. After the call, the response body
 * is read into a string for the log, and a new body with the same content is returned, because the
 * original body can be read only once.
 */
package com.zaldatra.bz.net.network;

import android.util.Log;

import com.zaldatra.bz.net.util.NetUtil;
import com.zaldatra.bz.net.util.SignUtil;
import com.zaldatra.bz.util.LogUtils;
import com.zaldatra.bz.util.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

/**
 * 通过实现Interceptor接口，我们可以在intercept中拦截请求(Request)与响应(Response)。
 * <p>
 * 例如：记录请求的log信息,请求时间,请求头与响应头等，或者重写请求(Request)/响应(Response)
 */
public class LogInterceptor implements Interceptor {
    public static final String SIGN = "sign";
    public static String TAG = "LogInterceptor";

    /**
     * Writes the body into an in-memory buffer and decodes it as UTF-8, file parts included. A
     * null body gives "" and a write failure gives "did not work".
     */
    private static String bodyToString(final RequestBody request) {
        try {
            final Buffer buffer = new Buffer();
            if (request != null)
                request.writeTo(buffer);
            else
                return "";
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        String method = original.method();
        // A POST body that is not rebuilt below, such as JSON, is sent as it is.
        Request request = original;
        String postParams = "";
        if ("POST".equalsIgnoreCase(method)) {
            RequestBody oldBody = original.body();
            LogUtils.w("name = " + oldBody.getClass().getSimpleName());
            if (oldBody instanceof FormBody) {
                FormBody oldFormBody = (FormBody) oldBody;
                // A HashMap keeps only the last value of a repeated form field and does not keep
                // the original field order.
                Map<String, String> params = new HashMap<>();
                for (int i = 0; i < oldFormBody.size(); i++) {
                    params.put(oldFormBody.name(i), oldFormBody.value(i));
                }
                // 追加请求参数
                appendRequestBody(params);
                //生成表单数据
                RequestBody formBody = generateRequestBody(params);
                // 生成新的request
                request = original.newBuilder()
                        .post(formBody)
                        .build();

            } else if (oldBody instanceof MultipartBody) {
                MultipartBody multipartBody = (MultipartBody) oldBody;
                // 获取上传File部分
                List<MultipartBody.Part> parts = multipartBody.parts();
                // The common fields become the first parts, ahead of the caller's parts. Here sign
                // is an empty string and not a computed signature. The field with the path-like
                // name is fixed at "2", and platform comes from Utils.getPlatform(), whereas
                // appendRequestBody uses the network type and "2".
                MultipartBody.Builder builder = new MultipartBody.Builder()
                        .addFormDataPart("device_id", Utils.getDeviceId())
                        .addFormDataPart(SIGN, "")
                        .addFormDataPart("token", Utils.getToken())
                        .addFormDataPart("com/zaldatra/bz/net", "2")
                        .addFormDataPart("platform", Utils.getPlatform())
                        .addFormDataPart("os", Utils.getOS())
                        .addFormDataPart("version", Utils.getAppVersion())
                        .addFormDataPart("brand", Utils.getBrand())
                        .addFormDataPart("lang", Utils.getLanguage())
                        .addFormDataPart("gameid", Utils.getAppID())
                        .addFormDataPart("time", Utils.getRequestTime())

                        ;
                // FORM makes the body multipart/form-data.
                builder.setType(MultipartBody.FORM);
                //处理RequestBody
                RequestBody os = RequestBody.create(MediaType.parse("text/plain"), Utils.getOS());
                RequestBody version = RequestBody.create(MediaType.parse("text/plain"), Utils.getAppVersion());
                // Each original part is kept as it is, and its decoded text is collected only for
                // the log line.
                for (MultipartBody.Part part : parts) {
                    builder.addPart(part);
                    RequestBody body = part.body();
                    postParams += bodyToString(body) + "\n";
                }
                postParams += bodyToString(os) + "\n";
                postParams += bodyToString(version) + "\n";
                builder.addPart(os);
                builder.addPart(version);
                Request.Builder requestBuilder = original.newBuilder();
                requestBuilder.post(builder.build());

                Log.e(TAG, "MultipartBody," + original.url());
                request = requestBuilder.build();

            } else if (oldBody.contentLength() == 0) {
                // An empty POST body is replaced by a form of only the common parameters.
                FormBody oldFormBody = new FormBody.Builder().build();
                Map<String, String> params = new HashMap<>();
                // The freshly built form is empty, so this loop adds nothing and params ends up
                // holding only the common parameters.
                for (int i = 0; i < oldFormBody.size(); i++) {
                    params.put(oldFormBody.name(i), oldFormBody.value(i));
                }
                // 追加请求参数
                appendRequestBody(params);
                //生成表单数据
                RequestBody formBody = generateRequestBody(params);
                // 生成新的request
                request = original.newBuilder()
                        .post(formBody)
                        .build();
            }
        } else {
            // addQueryParameter appends and never replaces, so names already in the URL repeat.
            // brand is added twice, giving two brand pairs, and sign is sent empty. Scheme and
            // host are set to their current values, so the URL keeps pointing at the same server.
            HttpUrl httpUrl = original.url()
                    .newBuilder()
                    .scheme(original.url().scheme())
                    .host(original.url().host())
                    .addQueryParameter("device_id", Utils.getDeviceId())
                    .addQueryParameter(SIGN, "")
                    .addQueryParameter("token", Utils.getToken())
                    .addQueryParameter("com/zaldatra/bz/net", "2")
                    .addQueryParameter("platform", Utils.getPlatform())
                    .addQueryParameter("os", Utils.getOS())
                    .addQueryParameter("version", Utils.getAppVersion())
                    .addQueryParameter("brand", Utils.getBrand())
                    .addQueryParameter("lang", Utils.getLanguage())
                    .addQueryParameter("gameid", Utils.getAppID())
                    .addQueryParameter("brand", Utils.getBrand())
                    .addQueryParameter("time", Utils.getRequestTime())
                    .build();
            // Keeps the method and body and swaps only the URL.
            request = original.newBuilder().method(original.method(), original.body()).url
                    (httpUrl).build();
        }


        // The timing covers only chain.proceed, meaning later interceptors and the network call,
        // not the rewriting above.
        final long t1 = System.currentTimeMillis();

        //执行请求
        Response response = chain.proceed(request);
        long duration = System.currentTimeMillis() - t1;
        // The content type is read before string(), because string() consumes and closes the
        // original body and loads all of it into memory.
        MediaType contentType = response.body().contentType();
        String content = response.body().string();
        int code = response.code();
        String log = "";
        log += "-------start:" + method + "|";
        // Logs the rewritten request, so a GET line shows the added query parameters.
        log += request.toString() + "\n|";
        // postParams is filled only in the multipart branch, so a rewritten form POST logs an
        // empty brace pair.
        log += (method.equalsIgnoreCase("POST") ? ("post参数{" + postParams + "}\n|") : "");
        log += "httpCode=" + code + ";Response:" + content + "\n|";
        log += "----------End:" + duration + "毫秒----------";
        //打印请求log日志
        LogUtils.w(TAG, log);
        //重新构建响应（不做任何业务逻辑处理，原样返回）
        return response.newBuilder()
                .body(ResponseBody.create(contentType, content))
                .build();
    }

    /**
     * 生成表单数据
     *
     * @param params
     * @return
     */
    private static FormBody generateRequestBody(Map<String, String> params) {
        // Each entry goes into the form first, then the sign field is computed over the same map,
        // which holds no sign key at that point. If signing throws IOException, the form is sent
        // without a sign field.
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            formBodyBuilder.add(entry.getKey(), entry.getValue());
        }
        try {
            formBodyBuilder.add(SIGN, SignUtil.getSignature(params));
        } catch (IOException e) {

        }
        return formBodyBuilder.build();
    }

    /**
     * 将公共参数添加到原始的请求中
     *
     * @param params
     */
    private static void appendRequestBody(Map<String, String> params) {
        // put overwrites a caller field of the same name: a caller's own token is replaced by
        // Utils.getToken().
        params.put("device_id", Utils.getDeviceId());
        params.put("token", Utils.getToken());
        params.put("com/zaldatra/bz/net", String.valueOf(NetUtil.getNetWorkType()));
        params.put("platform", "2");
        params.put("os", Utils.getOS());
        params.put("version", Utils.getAppVersion());
        params.put("brand", Utils.getBrand());
        params.put("gameid", Utils.getAppID());
        params.put("lang", Utils.getLanguage());
        params.put("time", Utils.getRequestTime());
    }

}
