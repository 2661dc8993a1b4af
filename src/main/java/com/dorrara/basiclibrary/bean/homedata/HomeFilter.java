/*
 * Models one node of a search-filter tree: a title, a Type/Operation/SearchTerm triple that
 * becomes part of a query, and an optional list of child filters. Query fragments are built from
 * the triple, with Operation "AND" rendered as "+" and anything else as a space. getSubList stamps
 * each child's parentKey with this node's title, and getShowTitleList uses the children to map a
 * comma-separated list of selected terms back to their titles.
 */
package com.dorrara.basiclibrary.bean.homedata;

import com.dorrara.dorrara.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeFilter {

    public static final String Filter_Operation_AND = "AND";
    public static final String Filter_Operation_OR = "OR";

    public String Type = "";
    public String Title = "";
    public int itemType = -1;
    private String Icon = "";
    public String key = "";
    public String parentKey = "";
    public boolean selectedSize = false;
    public int selecteSize = 0;

    public String Operation = "";

    private List<HomeFilter> SubList;

    public HomeFilter() {
    }

    public HomeFilter(String refiner, List<HomeFilter> filters) {
        this.Title = refiner;
        this.SubList = filters;
    }

    /**
     * Copies only Title, Icon, Type, Operation and SearchTerm; children, key, parentKey, itemType
     * and the selection fields keep their defaults.
     */
    public HomeFilter(HomeFilter currentFilter) {
        this.Title = currentFilter.Title;
        this.SubList = null;
        this.Icon = currentFilter.Icon;
        this.Type = currentFilter.Type;
        this.Operation = currentFilter.Operation;
        this.SearchTerm = currentFilter.SearchTerm;
    }

    public String SearchTerm;

    public String getSearchTerm() {
        return SearchTerm;
    }

    public String getType() {
        return Type;
    }
    public void setType(String Type) {
        this.Type = Type;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getOperationString() {
        // A case-insensitive "AND" gives "+", while "OR", empty or null gives a single space.
        return Filter_Operation_AND.equalsIgnoreCase(Operation) ? "+" : " ";
    }


    public ArrayList<HomeFilter> getSubList() {
        // Never returns null; as a side effect each child's parentKey is set to this title and
        // SubList is replaced by the new ArrayList.
        ArrayList<HomeFilter> filters = new ArrayList<>();
        if (hasSubList()) {
            for (HomeFilter mSubFilter : this.SubList) {
                mSubFilter.parentKey = getTitle();
                filters.add(mSubFilter);
            }
            SubList = filters;
        }
        return filters;
    }

    public void setSubList(List<HomeFilter> SubList) {
        this.SubList = SubList;
    }

    public boolean hasSubList() {
        return SubList != null && SubList.size() > 0;
    }

    public String getHomeFilterSubKeyString() {
        String s = getSearchTerm();
        String type = getType();
        String str = "";
        // For example Type "diet", Operation "AND" and SearchTerm "vegan" give "&diet:+vegan";
        // with Operation "OR" the result is "&diet: vegan".
        if (!StringUtils.isEmpty(type) || !StringUtils.isEmpty(s)) {
            str = "&" + type + ":" + getOperationString() + s;
        }
        // A node with children contributes nothing itself, so only leaf filters add to the query.
        if (getSubList() != null && getSubList().size() > 0) {
            return "";
        } else {
            return str;
        }
    }

    public String getHomeFilterSearchTerms() {
        // Empty unless both Type and Operation are set; then the result is "+diet" or " diet",
        // depending on Operation.
        if (StringUtils.isEmpty(getType())) return "";
        else {
            String operation = Operation;
            String type = getType();
            if (StringUtils.isEmpty(operation)) {
                return "";
            } else {
                return getOperationString()
                        + type;
            }
        }
    }

    public String getSearchTermsWithOperation() {
        if (StringUtils.isEmpty(getType())) return "";
        else {
            String operation = Operation;
            // This local holds the search term, not the type, so "AND" with SearchTerm "vegan"
            // yields "+vegan".
            String type = getSearchTerm();
            if (StringUtils.isEmpty(operation)) {
                return "";
            } else {
                return getOperationString()
                        + type;
            }
        }
    }

    public String getShowTitleList(String value) {
        ArrayList<String> subTitles = new ArrayList<>(16);
        if (!StringUtils.isEmpty(value)) {
            ArrayList<String> stringList = new ArrayList<>();
            // Normalizes ", " to "," before splitting, so "+vegan, +keto" gives the terms "+vegan"
            // and "+keto".
            if (value.contains(", ")) {
                value = value.replace(", ", ",");
            }
            if (value.contains(",")) {
                stringList.addAll(Arrays.asList(value.split(",")));
            } else {
                stringList.add(value);
            }
            if (getSubList() != null && getSubList().size() > 0) {
                List<HomeFilter> list = getSubList();
                for (int i = 0; i < list.size(); i++) {
                    HomeFilter homeFilter = list.get(i);
                    String searchTerms = homeFilter.getSearchTermsWithOperation();
                    // Matching is exact and case-sensitive against each child's operator-prefixed
                    // term, so the value must carry the same "+" or space prefix.
                    if (stringList.contains(searchTerms)) {
                        subTitles.add(homeFilter.getTitle());
                    }
                }
            }
        }
        // Strips the brackets from List.toString, so the titles "Vegan" and "Keto" come back as
        // "Vegan, Keto"; no match or an empty value gives "".
        return subTitles.toString().replace("[", "").replace("]", "");
    }

    public String getKey() {
        // Returns Title, not the key field; setKey copies Title into key.
        return Title;
    }

    public void setKey() {
        key = Title;
    }


    public boolean isEmptyFilter() {
        return StringUtils.isEmpty(Title);
    }


}
