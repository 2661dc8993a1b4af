package com.dorrara.dorrara.service;

import com.dorrara.dorrara.core.ApiEndpoints;
import com.dorrara.dorrara.core.callback.ApiCallback;
import com.dorrara.dorrara.data.wiki.Wiki;
import com.dorrara.dorrara.service.api.WikiAPI;
import com.dorrara.dorrara.utils.StringUtils;

import okhttp3.ResponseBody;

/**
 * A wiki (an ingredient or technique page) and its likes, through WikiAPI on the client
 * ApiEndpoints shares with RxApiFactory: GET v3/wikis/{id}/, POST and DELETE v3/wikis/{id}/like/.
 * token is the Authorization value the caller holds ("Bearer abc"); without one the current
 * account's is sent. Callbacks run on the main thread.
 */
public class WikiService {

    private static volatile WikiService instance;

    private WikiService() {
    }

    public static WikiService getInstance() {
        if (instance == null) {
            synchronized (WikiService.class) {
                if (instance == null) {
                    instance = new WikiService();
                }
            }
        }
        return instance;
    }

    /**
     * The wiki with its sections, related wikis and recipes, and whether the token's user likes
     * it.
     */
    public void getWiki(int wikiId, String token, ApiCallback<Wiki> callback) {
        api().getWiki(authorization(token), wikiId).enqueue(callback);
    }

    /**
     * The token's user likes the wiki (a signed-in user only; the server refuses a guest).
     */
    public void likeWiki(int wikiId, String token, ApiCallback<ResponseBody> callback) {
        api().like(authorization(token), wikiId).enqueue(callback);
    }

    /**
     * Removes the like; the server answers 204.
     */
    public void unlikeWiki(int wikiId, String token, ApiCallback<ResponseBody> callback) {
        api().dislike(authorization(token), wikiId).enqueue(callback);
    }

    private WikiAPI api() {
        return ApiEndpoints.create(WikiAPI.class);
    }

    /**
     * The token given, else null (no header: the client adds the current account's).
     */
    private static String authorization(String token) {
        return StringUtils.isEmpty(token) ? null : token;
    }
}
