package com.dorrara.dorrara.data.market;

import java.util.List;

public class MarketBundle {
    public int id;//bundle's id
    public String title;// bundle's title
    public List<BundleItem> bundles;//bundle include sub bundles

    /**
     * Null bundles count as zero, so callers need no null check.
     */
    public int getBundleSize() {
        return this.bundles == null ? 0 : this.bundles.size();
    }

}
