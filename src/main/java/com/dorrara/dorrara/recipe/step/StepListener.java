package com.dorrara.dorrara.recipe.step;

/**
 * A step page of the cooking tutorial. The page registers itself with its screen (the
 * {@link Callback}) while attached, and redraws on {@link #refresh()} when the screen's recipe
 * data changed.
 */
public interface StepListener {

    /**
     * Reads the recipe again and redraws the page.
     */
    void refresh();

    /**
     * The screen that shows the step pages.
     */
    interface Callback {

        void registerStepListener(StepListener listener);

        void unregisterStepListener(StepListener listener);

        /**
         * Asks every registered page to refresh.
         */
        void notifyStepListeners();

        /**
         * A message a page has for the user (e.g. why its step cannot be shown).
         */
        void onStepMessage(String message);

        /**
         * A page became the one the user sees.
         */
        void onTutorialStepShown();
    }
}
