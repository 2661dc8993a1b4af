/*
 * Holds a single title string read from the "title" key of a JSON object and, when it is not
 * blank, inflates a title element that fills the given parent.
 */
package com.dorrara.dorrara.data.chronicles;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.utils.StringUtils;
import com.dorrara.dorrara.view.fonts.TypefaceText;

import org.json.JSONObject;

public class ChronicleText {

    private String copy;

    public ChronicleText(JSONObject jsonObject) {
        copy = StringUtils.getString(jsonObject, "title");
    }

    public void load(final RelativeLayout parent, final LayoutInflater inflater, final ViewGroup container) {
        // A title made only of whitespace counts as empty here, so nothing is added.
        if (StringUtils.isEmpty(copy.trim())) {
            return;
        }

        final View view = inflater.inflate(R.layout.element_chronicles_title, container, false);

        TypefaceText textView = view.findViewById(R.id.recipeName);
        textView.setText(copy);
        parent.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    public String getCopy() {
        return copy;
    }

}
