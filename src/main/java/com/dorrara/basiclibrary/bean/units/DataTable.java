/*
 * Caches the unit, conversion and category tables in a process-wide singleton. init checks shared
 * preferences for a saved JSON copy of the tables. With no copy, it downloads the tables on an IO
 * thread, then on the main thread fills the maps, saves the JSON and reports through the
 * DataTableCreated callback. With a copy, completeSetup uses the filled maps or parses the saved
 * copy. The unit and conversion getters reparse the saved copy when their map is empty, so they
 * work after a restart without calling init again.
 */
package com.dorrara.basiclibrary.bean.units;

import android.util.SparseArray;

import com.google.gson.Gson;
import com.dorrara.basiclibrary.BasicLibrary;
import com.dorrara.basiclibrary.network.ApiObserver;
import com.dorrara.basiclibrary.network.api.rx.RxApiFactory;
import com.dorrara.basiclibrary.network.api.rx.RxCommonAPI;
import com.dorrara.basiclibrary.prefs.SharedPrefsHelper;
import com.dorrara.dorrara.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;

public class DataTable {

    public static final String TABLE_NAME = "tables";
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    protected static volatile DataTable instance = null;
    private HashMap<Integer, Unit> unitHashMap = new HashMap<>(35);
    private SparseArray<Conversion> conversionHashMap = new SparseArray<>(22);
    private HashMap<Integer, Category> categoryHashMap = new HashMap<>(25);

    /**
     * Set on the first download error so onFailed fires once per download; init clears it before
     * each download starts.
     */
    private boolean downloadFailed;

    public static DataTable getInstance() {
        if (null == instance) {
            synchronized (DataTable.class) {
                if (null == instance) {
                    instance = new DataTable();
                }
            }
        }

        return instance;
    }

    public interface DataTableCreated {
        void onCreated();

        void onFailed();
    }

    /**
     * If the download succeeds with a null body, neither callback is called. On an error the base
     * observer's onError runs first, then failedSetup.
     */
    public void init(final DataTableCreated dataTableCreated) {
        boolean bCached = isSaved();
        if (!bCached) {
            downloadFailed = false;
            RxApiFactory.create(RxCommonAPI.class).getTables()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Tables>() {
                    @Override
                    public void onNext(Tables tables) {
                        if (tables != null) {
                            loadTable(tables);
                            saveToDisk(new Gson().toJson(tables));
                            dataTableCreated.onCreated();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        failedSetup(dataTableCreated);
                    }
                });
        } else {
            completeSetup(dataTableCreated);
        }
    }

    public void completeSetup(final DataTableCreated dataTableCreated) {

        // Categories are not checked; filled unit and conversion maps alone count as ready.
        if (unitHashMap.size() > 0 && conversionHashMap.size() > 0) {
            dataTableCreated.onCreated();
        } else {
            parseFile(dataTableCreated);
        }
    }

    public void failedSetup(final DataTableCreated dataTableCreated) {
        if (!downloadFailed) {
            downloadFailed = true;
            dataTableCreated.onFailed();
        }
    }

    public static void saveToDisk(String tableLines) {

        SharedPrefsHelper.getPrefs(BasicLibrary.getInstance().context, TABLE_NAME).edit().putString(TABLE_NAME, tableLines).apply();
    }


    /**
     * Parses the saved JSON without the isTableInit check. loadTable skips a null result, and the
     * callback fires even when nothing was loaded.
     */
    public void parseFile(DataTableCreated dataTableCreated) {
        String cachedTable = SharedPrefsHelper.getPrefs(BasicLibrary.getInstance().context, TABLE_NAME).getString(TABLE_NAME, "");
        Gson gson = new Gson();
        Tables localTables = gson.fromJson(cachedTable, Tables.class);
        loadTable(localTables);

        if (dataTableCreated != null)
            dataTableCreated.onCreated();
    }

    /**
     * Variant used by the getters: it parses only when the saved copy is non-empty and not "{}",
     * and has no callback.
     */
    public void parseFile() {
        String cachedTable = SharedPrefsHelper.getPrefs(BasicLibrary.getInstance().context, TABLE_NAME).getString(TABLE_NAME, "");

        if (isTableInit(cachedTable)) {
            Gson gson = new Gson();
            Tables localTables = gson.fromJson(cachedTable, Tables.class);
            loadTable(localTables);
        }
    }

    public boolean isTableInit(String cachedTable) {
        return (!StringUtils.isEmpty(cachedTable)) && !"{}".equals(cachedTable);
    }

    /**
     * Merges into the existing maps without clearing them, so a row with a known id replaces the
     * old one and other rows stay. Null or empty lists are skipped.
     */
    public void loadTable(Tables tables) {
        if (tables != null) {
            ArrayList<Unit> units = tables.getUnits();
            if (units != null) {
                if (!units.isEmpty()) {
                    for (Unit unit : units) {
                        // Units 17 and 16 get fixed English labels that replace whatever the table
                        // supplied.
                        if (unit.getId() == 17)
                            unit.plural_en = "tsp";
                        else if (unit.getId() == 16) {
                            unit.plural_en = "Tbsp";
                            unit.simplified_en = "Tbsp";
                        }
                        unitHashMap.put(unit.getId(), unit);
                    }
                }
            }

            ArrayList<Conversion> conversions = tables.getConversions();
            if (conversions != null) {
                if (!conversions.isEmpty()) {
                    for (Conversion conversion : conversions) {
                        conversionHashMap.put(conversion.getId(), conversion);
                    }
                }
            }

            ArrayList<Category> categories = tables.getCategories();
            if (categories != null && !categories.isEmpty()) {
                for (Category item : categories) {
                    categoryHashMap.put(item.id, item);
                }
            }
        }

    }

    public static boolean isSaved() {
        String cachedTable = SharedPrefsHelper.getPrefs(BasicLibrary.getInstance().context, TABLE_NAME).getString(TABLE_NAME, "");
        return (!StringUtils.isEmpty(cachedTable)) && !"{}".equals(cachedTable);
    }


    /**
     * Loads from the saved copy first if the map is empty; returns null for an unknown id.
     */
    public final Unit getUnit(int id) {

        if (unitHashMap == null || unitHashMap.size() == 0)
            parseFile();

        return (unitHashMap != null && unitHashMap.containsKey(id)) ? unitHashMap.get(id) : null;
    }

    /**
     * Returns the live SparseArray, so changes made by callers affect the cache.
     */
    public final SparseArray<Conversion> getConversion() {
        if (conversionHashMap == null || conversionHashMap.size() == 0)
            parseFile();

        return conversionHashMap;
    }

    /**
     * Scans linearly and returns the first unit whose isEquals accepts the name. HashMap iteration
     * order is unspecified, so when several units match, which one is returned is not fixed.
     */
    public final Unit getUnit(String unitName) {

        if (unitHashMap == null || unitHashMap.size() == 0)
            parseFile();

        if (unitHashMap != null) {
            for (Unit unit : unitHashMap.values()) {
                if (unit.isEquals(unitName))
                    return unit;
            }
        }

        return null;
    }

    /**
     * Returns the live map; unlike the unit getters, it does not reload from the saved copy when
     * empty.
     */
    public HashMap<Integer, Category> getCategoryHashMap() {
        return categoryHashMap;
    }

    public HashMap<Integer, Unit> getUnitHashMap() {
        return unitHashMap;
    }
}
