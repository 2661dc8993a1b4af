/*
 * Shows a list of items in a focusable white popup, marking the one whose text equals current and
 * scrolling to it. Items are compared by their String.valueOf text, both in the row adapter and in
 * indexOf. Taps go straight to the caller's listener, which decides what happens next.
 */
package com.dorrara.dorrara.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * A drop-down list of serving sizes; the current one is marked. A tap goes to the item click
 * listener (which dismisses the popup).
 */
public class ServingSizePopup<T> extends PopupWindow {

    private final ListView listView;

    public ServingSizePopup(Activity activity, final List<T> items, final String current,
                            AdapterView.OnItemClickListener listener) {
        super(activity);
        listView = new ListView(activity);
        // Rows are simple_list_item_1 TextViews, so the cast in getView holds. Every item with the
        // same text as current gets the highlight colour, so duplicates are all marked.
        listView.setAdapter(new ArrayAdapter<T>(activity, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                boolean selected = String.valueOf(items.get(position)).equals(current);
                view.setTextColor(selected ? Color.rgb(0x3F, 0xA9, 0xF5) : Color.rgb(0x33, 0x33, 0x33));
                return view;
            }
        });
        listView.setOnItemClickListener(listener);
        // indexOf returns the first match. With no match, or a null current, it gives -1 and the
        // list stays at the top.
        int index = indexOf(items, current);
        if (index >= 0) {
            listView.setSelection(index);
        }
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public ListView getListView() {
        return listView;
    }

    private static <T> int indexOf(List<T> items, String current) {
        for (int i = 0; i < items.size(); i++) {
            if (String.valueOf(items.get(i)).equals(current)) {
                return i;
            }
        }
        return -1;
    }
}
