// Stand-in for the cross-promotion feed library's MoreappsData: no feed server here, so nothing is
// fetched; getVAlBool() stays false and every list empty unless a test hands it a feed.
package com.moreappslibrary;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MoreappsData {
    private static List<Map<String, String>> testFeed;
    private List<Map<String, String>> apps;

    public MoreappsData(Context context) {
    }

    /**
     * Test hook: the apps the next getXMLString "reads", one map per app keyed by the getter names
     * without "get" (AppName, Icon, ...). null clears it.
     */
    public static void setFeedForTests(List<Map<String, String>> feed) {
        testFeed = feed;
    }

    public void getXMLString(Context context, String url, String tag, int option1, int option2, int option3, int option4) {
        apps = testFeed;
    }

    public boolean getVAlBool() {
        return apps != null;
    }

    private ArrayList<String> field(String key) {
        ArrayList<String> values = new ArrayList<String>();
        if (apps != null) {
            for (Map<String, String> app : apps) {
                values.add(app.get(key));
            }
        }
        return values;
    }

    public ArrayList<String> getAppName() {
        return field("AppName");
    }

    public ArrayList<String> getShortDescription() {
        return field("ShortDescription");
    }

    public ArrayList<String> getLongDescription() {
        return field("LongDescription");
    }

    public ArrayList<String> getIcon() {
        return field("Icon");
    }

    public ArrayList<String> getButtonText() {
        return field("ButtonText");
    }

    public ArrayList<String> getBigBanner1() {
        return field("BigBanner1");
    }

    public ArrayList<String> getAppLink() {
        return field("AppLink");
    }

    public ArrayList<String> getCampaignName() {
        return field("CampaignName");
    }

    public ArrayList<String> getInstallButtonColor() {
        return field("InstallButtonColor");
    }

    public ArrayList<String> getInstallTextColor() {
        return field("InstallTextColor");
    }

    public void DownloadImageAgain(String tag) {
    }

    public void CloseParserMA() {
    }
}
