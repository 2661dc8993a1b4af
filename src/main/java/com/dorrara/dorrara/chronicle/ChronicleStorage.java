/*
 * Process-wide store of chronicle entries, kept in a fixed list of 150 slots filled from the end:
 * loadPage asks HomeService for a page of three entries and writes them backwards, loadMore
 * requests the page after the last one asked for, and loadFromRaw puts one entry read from a
 * bundled JSON resource in the last slot. Unloaded slots hold one shared empty ChronicleEntry, so
 * readers always see getCount entries and use getLoadedCount to tell how many are real. loadPage
 * calls ChronicleCallback.onReceived on success and on failure alike.
 */
package com.dorrara.dorrara.chronicle;

import com.google.gson.Gson;
import com.dorrara.basiclibrary.bean.response.ListResponse;
import com.dorrara.dorrara.core.callback.ApiCallback;
import com.dorrara.dorrara.data.chronicles.ChronicleEntry;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.service.HomeService;
import com.dorrara.dorrara.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public enum ChronicleStorage {
    INSTANCE;

    private static final int PER_PAGE = 3;
    /**
     * 50 pages of PER_PAGE entries; results of later pages map to negative slots and are dropped.
     */
    private static final int KEEPED_PAGES = 50;

    private int loadedCount;
    private int loadedPages;
    /**
     * The same instance sits in every unloaded slot.
     */
    private ChronicleEntry emptyEntry = new ChronicleEntry();

    public void loadMore(final ChronicleCallback callback) {
        loadPage(callback, loadedPages + 1);
    }

    private List<ChronicleEntry> entries = new ArrayList<>();

    ChronicleStorage() {
        // Pre-fills 3 * 50 = 150 slots, so getCount is always 150 whatever has loaded.
        for (int i = 0; i < PER_PAGE * KEEPED_PAGES; i++) {
            entries.add(emptyEntry);
        }
        loadedPages = 0;
        loadedCount = 0;
    }

    /**
     * Empties every slot and forgets the loaded pages, as at the start of a new process
     * (DorraRaApplication.onCreate); the next loadMore asks for page 1 again.
     */
    public void clear() {
        for (int i = 0; i < entries.size(); i++) {
            entries.set(i, emptyEntry);
        }
        loadedPages = 0;
        loadedCount = 0;
    }

    public void loadFromRaw(ChronicleCallback callback) {
        String chronicleJson = ResourceUtils.readRawString(R.raw.chronicle);
        ChronicleEntry chronicleEntry = new Gson().fromJson(chronicleJson, ChronicleEntry.class);
        // Slot 149, the last one; loadedCount counts it as one more entry.
        entries.set(KEEPED_PAGES * PER_PAGE - 1, chronicleEntry);
        loadedCount++;
        callback.onReceived();
    }

    public void loadPage(final ChronicleCallback callback, final int page) {
        HomeService.getInstance().getChronicles(page, PER_PAGE, new ApiCallback<ListResponse<ChronicleEntry>>() {
            @Override
            public void onResponse(ListResponse<ChronicleEntry> chronicleEntries, Response<ListResponse<ChronicleEntry>> response) {
                // A null body or a non-2xx answer still reaches onReceived below, with nothing
                // stored.
                if (chronicleEntries != null && response.isSuccessful()) {
                    for (int i = 0; i < chronicleEntries.results.size(); i++) {
                        // pages fill the list backwards, starting at the last slot
                        int index = KEEPED_PAGES * PER_PAGE - 1 - ((page - 1) * PER_PAGE) - i;
                        // Page 1 fills 149, 148, 147; page 2 with i = 1 gives 149 - 3 - 1 = 145;
                        // page 51 would start at -1, so every result of it is skipped here.
                        if (index >= 0) {
                            entries.set(index, chronicleEntries.results.get(i));
                            loadedCount++;
                        }
                    }
                }
                callback.onReceived();
            }

            @Override
            public void onFailure(String errorMsg) {
                super.onFailure(errorMsg);
                callback.onReceived();
            }
        });
        // Incremented when the request is sent, not when it answers, so a failed page is not
        // requested again by loadMore.
        loadedPages++;
    }

    public ChronicleEntry getEntry(int index) {
        return entries.get(index);
    }


    public int getCount() {
        return entries.size();
    }

    public int getLoadedCount() {
        return loadedCount;
    }

    public interface ChronicleCallback {
        void onReceived();
    }
}
