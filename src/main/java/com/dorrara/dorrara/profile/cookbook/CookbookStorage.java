package com.dorrara.dorrara.profile.cookbook;

import com.dorrara.basiclibrary.bean.cookbook.CookBook;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The cookbooks of the signed-in user seen so far, by id: the lists save each cookbook they show,
 * and the edit and preview screens read and change them from here.
 */
public enum CookbookStorage {
    INSTANCE;

    private final Map<Integer, CookBook> cookbooks = new LinkedHashMap<>();

    /**
     * Keeps the cookbook (replacing one with its id); null is ignored.
     */
    public synchronized void save(CookBook cookBook) {
        if (cookBook != null) {
            cookbooks.put(cookBook.getId(), cookBook);
        }
    }

    /**
     * The cookbook with this id, or null when none was saved.
     */
    public synchronized CookBook getById(int id) {
        return cookbooks.get(id);
    }

    public synchronized void remove(CookBook cookBook) {
        if (cookBook != null) {
            cookbooks.remove(cookBook.getId());
        }
    }

    public synchronized void clear() {
        cookbooks.clear();
    }
}
