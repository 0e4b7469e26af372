/*
 * Static helpers shared by the screens: theme colours from the current app config with resource
 * fallbacks, typeface and button styling, the store's money format, sized image addresses, and
 * package-manager queries. Colours and the typeface are read from SnappApplication's static state
 * on every call, so results follow whichever config is current.
 */
package net.melrelia.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import net.melrelia.android.SnappApplication;

public class AppHelper {

    /**
     * The store's image sizes by their longest side in pixels, ascending.
     */
    public static final Map<Integer, String> imageSizes = new TreeMap<>();

    static {
        // Each value is a size name for getImageUrl; for the 480-pixel size it inserts large
        // before the extension.
        imageSizes.put(240, "medium");
        imageSizes.put(480, "large");
        imageSizes.put(600, "grande");
        imageSizes.put(1024, "1024x1024");
    }

    /**
     * The config's colour for the key, else the app's colour resource of that name, else -1.
     */
    public static int getThemeColor(String key) {
        SnappApplication app = SnappApplication.getInstance();
        // The config or its colour map may be missing; then, as when the key has no entry, the
        // lookup falls through to resources.
        if (SnappApplication.getAppConfig() != null && SnappApplication.getAppConfig().getColors() != null) {
            String color = SnappApplication.getAppConfig().getColors().get(key);
            if (color != null) {
                // parseColor reads forms like #102030 and throws IllegalArgumentException on text
                // it cannot parse; six hex digits come back opaque, as 0xFF102030.
                return Color.parseColor(color);
            }
        }
        int resId = app.getResources().getIdentifier(key, "color", app.getPackageName());
        // getIdentifier gives 0 when no colour has that name; the -1 returned then is also the int
        // for opaque white.
        return resId == 0 ? -1 : app.getResources().getColor(resId);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    public static void styleButton(Button button) {
        styleText(button);
        button.getBackground().setColorFilter(getThemeColor("primary"), PorterDuff.Mode.SRC_ATOP);
        button.setTextColor(getThemeColor("primary_text"));
    }

    public static void styleText(TextView view) {
        view.setTypeface(SnappApplication.getRobotoTypeface());
    }

    /**
     * Fills the store's money format, such as "${{amount}}", with the amount.
     */
    public static String formatMoney(float amount, String format) {
        // A null format prints the bare number.
        if (format == null) {
            format = "{{amount}}";
        }
        // Both placeholders may have spaces inside the braces. With Locale.US, 1234.5 becomes
        // 1,235 for amount_no_decimals and 1,234.50 for amount, so ${{amount}} yields $1,234.50.
        return format.replaceAll("\\{\\{\\s*amount_no_decimals\\s*\\}\\}", String.format(Locale.US, "%,.0f", amount))
                .replaceAll("\\{\\{\\s*amount\\s*\\}\\}", String.format(Locale.US, "%,.2f", amount));
    }

    /**
     * The address of the image in the named size: the size goes before the file extension.
     */
    public static String getImageUrl(String url, String sizeName) {
        int queryStart = url.indexOf('?') < 0 ? url.length() : url.indexOf('?');
        int dot = url.lastIndexOf('.', queryStart);
        // Only the part before any query string is searched. A dot at or before the last slash
        // belongs to the host or a folder, so the size goes before the query instead:
        // /files/shirt?v=3 becomes /files/shirt_large?v=3, while shirt.jpg?v=3 becomes
        // shirt_large.jpg?v=3.
        if (dot <= url.lastIndexOf('/', queryStart)) {
            dot = queryStart;
        }
        return url.substring(0, dot) + "_" + sizeName + url.substring(dot);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            return false;
        }
    }

    /**
     * The apps that take plain text to send.
     */
    public static List<ResolveInfo> getShareApps(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        return context.getPackageManager().queryIntentActivities(intent, 0);
    }

    public static void log(String message) {
        Log.d("Snapp", message);
    }
}
