/*
 * Caches the platform's messages as one JSON array under a single key of the "platform_message"
 * preferences. Each call reads and parses the whole array again. Merging keys messages by id, so a
 * later copy of an id replaces the earlier one but keeps its first position.
 */
package com.obtafen.platformapi.message;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obtafen.platformapi.PlatformBuilder;
import com.obtafen.platformapi.bean.MessageData;
import com.obtafen.platformapi.tools.GsonHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The messages fetched so far, kept in the application's preferences and read at each call. */
public class MessageLocalManager {
    private static final MessageLocalManager INSTANCE = new MessageLocalManager();
    private static final String MESSAGES = "messages";

    public static MessageLocalManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp() {
        return PlatformBuilder.getInstance().getApplication().getSharedPreferences("platform_message", Context.MODE_PRIVATE);
    }

    public List<MessageData> getCacheMessageDataList() {
        // An absent key parses as "[]", so an empty list, not null, comes back before anything is
        // saved.
        return new Gson().fromJson(sp().getString(MESSAGES, "[]"), new TypeToken<List<MessageData>>() {}.getType());
    }

    /** Adds the messages, replacing cached ones with the same id. */
    public void updateCacheMessageDataList(List<MessageData> messages) {
        // LinkedHashMap keeps first insertion order: cached ids first, then new ids in the order
        // given; cache [1,2] merged with [2,3] gives [1,2,3], with 2 taken from the new list.
        Map<Integer, MessageData> byId = new LinkedHashMap<>();
        for (MessageData data : getCacheMessageDataList()) byId.put(data.getId(), data);
        for (MessageData data : messages) byId.put(data.getId(), data);
        sp().edit().putString(MESSAGES, GsonHelper.toJsonString(new ArrayList<>(byId.values()))).apply();
    }

    public void updateMessageReaded(int id) {
        List<MessageData> list = getCacheMessageDataList();
        // Status 1 means read, as in MessageManager.flagMessageReaded; the rewrite goes through
        // the merge, which keeps the order unchanged.
        for (MessageData data : list) if (data.getId() == id) data.setStatus(1);
        updateCacheMessageDataList(list);
    }
}
