package com.telvozo.service;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Posts a JSON command to another register of the shop (port 9095) and returns its answer. */
public class UploadCommandService {

    /**
     * One client is shared by all calls. The 30 s read timeout leaves the other register time to
     * run the command before it answers.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

    public String uploadCommand(String url, String json) throws IOException {
        RequestBody body = RequestBody.create(json, MediaType.parse("application/json; charset=utf-8"));
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).post(body).build()).execute()) {
            // The status is not checked, so an error page comes back as the answer. A missing body
            // gives "".
            return response.body() != null ? response.body().string() : "";
        }
    }
}
