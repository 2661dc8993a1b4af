/*
 * Models a tree of home-screen filters, each node carrying a type, search term, title, icon and an
 * AND/OR operation, with child filters in a sub-list. The JSON constructor recurses into
 * "SubList", so one call builds the whole tree. getSubList stamps each child's parentKey with this
 * node's title every time it runs. The string helpers turn a leaf filter into query fragments, and
 * getShowTitleList maps a comma-separated selection back to the titles of matching children.
 */
package com.dorrara.dorrara.data.homedata;

import com.dorrara.dorrara.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFilter {
    public String Type = "";
    public String Title = "";
    /**
     * Empty until a parent's getSubList sets it to that parent's title.
     */
    public String parentKey = "";
    public int itemType = -1;
    public String Operation = "";
    /**
     * Unlike the other strings, this starts as null, so filters built by the no-arg or title
     * constructors keep a null search term.
     */
    public String SearchTerm;
    private String Icon = "";
    private List<HomeFilter> SubList = new ArrayList();
    public static final String Filter_Operation_AND = "AND";
    public static final String Filter_Operation_OR = "OR";

    public HomeFilter() {
    }

    /**
     * The copy becomes a leaf: SubList is null, so hasSubList is false and getSubList returns
     * null. parentKey and itemType keep their defaults.
     */
    public HomeFilter(HomeFilter homeFilter) {
        this.Title = homeFilter.Title;
        this.SubList = null;
        this.Icon = homeFilter.Icon;
        this.Type = homeFilter.Type;
        this.Operation = homeFilter.Operation;
        this.SearchTerm = homeFilter.SearchTerm;
    }

    public HomeFilter(String title, List<HomeFilter> subList) {
        this.Title = title;
        this.SubList = subList;
    }

    /**
     * Children are built recursively; a child whose entry cannot be read as an object is logged
     * and skipped, and the rest are still added.
     */
    public HomeFilter(JSONObject jsonObject) {
        this.SearchTerm = StringUtils.getString(jsonObject, "SearchTerm");
        this.Type = StringUtils.getString(jsonObject, "Type");
        this.Icon = StringUtils.getString(jsonObject, "Icon");
        this.Operation = StringUtils.getString(jsonObject, "Operation");
        this.Title = StringUtils.getString(jsonObject, "Title");
        this.SubList = new ArrayList();
        JSONArray ja = StringUtils.getJSONArray(jsonObject, "SubList");
        for (int i = 0; i < ja.length(); i ++) {
            try {
                HomeFilter hfs = new HomeFilter(ja.getJSONObject(i));
                this.SubList.add(hfs);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getSearchTerm() {
        return this.SearchTerm;
    }

    public String getType() {
        return this.Type;
    }

    public void setType(String type) {
        this.Type = type;
    }

    public String getTitle() {
        return this.Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public String getOperationString() {
        // Case-insensitive: "and" or "AND" gives "+", while "OR", an empty string or null gives a
        // single space.
        return Filter_Operation_AND.equalsIgnoreCase(this.Operation) ? "+" : " ";
    }

    public String getOperation() {
        return this.Operation;
    }

    public String getIcon() {
        return this.Icon;
    }

    public void setIcon(String icon) {
        this.Icon = icon;
    }

    /**
     * Builds a new list of the same child objects, so each call re-stamps parentKey. With no
     * children it returns the field as is: null or an empty list.
     */
    public List<HomeFilter> getSubList() {
        List<HomeFilter> homeFilters = new ArrayList<>();
        if (hasSubList()) {
            for (HomeFilter filter : this.SubList) {
                filter.parentKey = getTitle();
                homeFilters.add(filter);
            }
            this.SubList = homeFilters;
        }
        return this.SubList;
    }

    public void setSubList(List<HomeFilter> subList) {
        this.SubList = subList;
    }

    public boolean hasSubList() {
        return this.SubList != null && this.SubList.size() > 0;
    }

    /**
     * Example: Type "diet", Operation "AND", SearchTerm "vegan" gives "&diet:+vegan". Any node
     * with children returns "", so only leaves contribute. The getSubList calls also re-stamp the
     * children's parentKey.
     */
    public String getHomeFilterSubKeyString() {
        String searchTerm = this.getSearchTerm();
        String type = this.getType();
        String subKey = "";
        if (!StringUtils.isEmpty(type) || !StringUtils.isEmpty(searchTerm)) {
            subKey = "&" + type + ":" + this.getOperationString() + searchTerm;
        }
        return (this.getSubList() == null || this.getSubList().size() <= 0) ? subKey : "";
    }

    /**
     * Needs both Type and Operation to be non-empty, otherwise "". Example: Type "diet" with AND
     * gives "+diet".
     */
    public String getHomeFilterSearchTerms() {
        String type = this.getType();
        if (StringUtils.isEmpty(type)) {
            return "";
        }
        String operations = this.Operation;
        return StringUtils.isEmpty(operations) ? "" : getOperationString() + type;
    }

    /**
     * Has the same guard as getHomeFilterSearchTerms but appends the search term, e.g. "+vegan".
     * getShowTitleList matches input tokens against exactly this string.
     */
    public String getSearchTermsWithOperation() {
        String type = this.getType();
        if (StringUtils.isEmpty(type)) {
            return "";
        }
        String operations = this.Operation;
        return StringUtils.isEmpty(operations) ? "" : getOperationString() + this.getSearchTerm();
    }

    /**
     * Example: "+vegan, +keto" is normalised to "+vegan,+keto" and split into two tokens. A child
     * whose getSearchTermsWithOperation is "+vegan" and whose title is "Vegan" contributes
     * "Vegan". An OR child yields " keto", with a leading space, so it does not match "+keto".
     */
    public String getShowTitleList(String inputList) {
        List<String> data = new ArrayList(16);
        if (!StringUtils.isEmpty(inputList)) {
            List<String> split = new ArrayList<>();
            if (inputList.contains(", ")) {
                inputList = inputList.replace(", ", ",");
            }
            if (inputList.contains(",")) {
                split.addAll(Arrays.asList(inputList.split(",")));
            } else {
                split.add(inputList);
            }
            if (this.getSubList() != null && this.getSubList().size() > 0) {
                List<HomeFilter> filterList = this.getSubList();
                for (int i = 0; i < filterList.size(); i ++) {
                    HomeFilter filter = filterList.get(i);
                    if (split.contains(filter.getSearchTermsWithOperation())) {
                        data.add(filter.getTitle());
                    }
                }
            }
        }
        // List.toString joins with ", " inside brackets, so stripping the brackets leaves "Vegan,
        // Keto", or "" when nothing matched.
        return data.toString().replace("[", "").replace("]", "");
    }
}
