package com.dorrara.dorrara.common.manager;

/**
 * The cooking session: which recipe the user is about to cook or cooking. A preview claims it
 * while shown, the cooking and rating screens clear it when done.
 */
public class SessionManager {

    private static final SessionManager INSTANCE = new SessionManager();

    private int recipeId;

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    private SessionManager() {
    }

    /**
     * The recipe of the session; 0 when there is none.
     */
    public synchronized int getRecipeId() {
        return recipeId;
    }

    public synchronized void setRecipeId(int recipeId) {
        this.recipeId = recipeId;
    }

    public synchronized void clear() {
        recipeId = 0;
    }
}
