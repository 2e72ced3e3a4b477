package com.obvizo.v2.data;

import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBPush;

import java.util.ArrayList;
import java.util.List;

public interface IDataManager {

    /**
     * One page of a section's items.
     */
    class ItemsContainer {
        public List<GBItem> items = new ArrayList<GBItem>();
        /** URL of the next page, null on the last page. */
        public String nextPage;
        /** Page infos of a social section (GBTwitterPageInfos, GBFacebookPageinfo), or null. */
        public Object infos;
        /** True when this is a load-more page. */
        public boolean isRTLM;
    }

    interface ItemsListener {
        void itemsRetrieved(ItemsContainer container);

        void itemsNotRetrieved();
    }

    /**
     * One page of pushes. Unlike ItemsContainer, the next page here is a page number, not a URL.
     */
    class PushsContainer {
        public List<GBPush> pushs = new ArrayList<GBPush>();
        /** Number of the next page, -1 on the last page. */
        public int nextPage;
        /**
         * True when this is a load-more page.
         */
        public boolean isRTLM;
    }

    interface PushsListener {
        void pushsRetrieved(PushsContainer container);

        void pushsNotRetrieved();
    }
}
