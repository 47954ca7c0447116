/*
 * Data holder for the promoted-app list. Each AdData carries a name, a package and an icon string
 * in package-private fields, with getters and setters.
 */
package com.lanvilin.exit;

import java.util.ArrayList;

/**
 * Promoted app entries fetched by MainActivity.
 */
public class LinkClass {

    public static class AdData {
        /**
         * One list is shared by every AdData and starts empty rather than null. setArrAdData swaps
         * the whole reference, so the caller's own list becomes the shared one.
         */
        static ArrayList<AdData> arrAdData = new ArrayList<AdData>();

        String app_name, package_name, app_icon;

        public static void setArrAdData(ArrayList<AdData> arrAdData) {
            AdData.arrAdData = arrAdData;
        }

        public String getApp_name() {
            return app_name;
        }

        public void setApp_name(String app_name) {
            this.app_name = app_name;
        }

        public String getPackage_name() {
            return package_name;
        }

        public void setPackage_name(String package_name) {
            this.package_name = package_name;
        }

        public String getApp_icon() {
            return app_icon;
        }

        public void setApp_icon(String app_icon) {
            this.app_icon = app_icon;
        }
    }
}
