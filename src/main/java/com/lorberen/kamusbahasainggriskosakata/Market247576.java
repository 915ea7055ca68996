package com.lorberen.kamusbahasainggriskosakata;

import android.content.Context;
import android.widget.Toast;

public class Market247576 {
    public void runIntent(Context context) {
        Context app = context.getApplicationContext();
        String sub = app.getResources().getString(R.string.Market247576_sublink);

        if (IntentHelper.isAmazonBuild()) {
            String appId = IntentHelper.getAmazonAppId(sub);
            // An empty app id cannot form a link, so only a toast appears.
            if (appId.length() > 0) {
                IntentHelper.openWithFallback(context, "amzn://apps/" + appId, "http://www.amazon.com/gp/mas/dl/" + appId);
            } else {
                Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
            }
        } else if (IntentHelper.isCustomMarketBuild()) {
            String uri = IntentHelper.getCustomMarketLink(context, sub);
            if ((uri != null) && !uri.equals("")) {
                IntentHelper.openWithFallback(context, uri, uri);
            }
        } else {
            // The web fallback prefix depends on the sublink: "details?id=x" goes under http
            // .../store/apps/, "dev?id=1" under https .../store/apps/, and anything else under
            // .../store/.
            IntentHelper.openWithFallback(context, "market://" + sub, sub.startsWith("details?") || sub.startsWith("developer?") ? ("http://play.google.com/store/apps/" + sub) : (sub.startsWith("dev?") ? ("https://play.google.com/store/apps/" + sub) : ("http://play.google.com/store/" + sub)));
        }
    }
}
