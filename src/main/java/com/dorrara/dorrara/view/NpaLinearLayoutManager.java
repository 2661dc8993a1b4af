package com.dorrara.dorrara.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A LinearLayoutManager without predictive item animations, for lists whose adapter removes rows
 * while they are laid out (a recipe removed from a cookbook): RecyclerView's predictive pass can
 * then meet a position that is gone ("Inconsistency detected").
 */
public class NpaLinearLayoutManager extends LinearLayoutManager {

    public NpaLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
