package com.dorrara.dorrara.common.presenter;

/**
 * The app's shared presenter: the one instance that screens whose work goes through presenters of
 * their own (e.g. the search hub's SearchPresenter) hand back from createPresenter(). It keeps no
 * state of a screen.
 */
public class Presenter {

    private static final Presenter INSTANCE = new Presenter();

    private Presenter() {
    }

    public static Presenter getInstance() {
        return INSTANCE;
    }
}
