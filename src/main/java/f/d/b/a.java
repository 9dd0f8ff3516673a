package f.d.b;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.concurrent.TimeUnit;

/**
 * The app's update check: compares the installed version code with the minimum and the current
 * version codes of the remote config. Below the minimum the update is mandatory; below the current
 * version it is optional, offered at once and then again only after some checks and days.
 */
public class a {

    private final SharedPreferences preferences;
    private final long installedVersion;
    private boolean updateMandatory;
    private boolean updateOptional;

    private a(Context context) throws PackageManager.NameNotFoundException {
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        // Version codes are long from API 28; older releases give only the int versionCode.
        installedVersion = Build.VERSION.SDK_INT >= 28 ? packageInfo.getLongVersionCode() : packageInfo.versionCode;
        preferences = context.getSharedPreferences("APP_UPDATE_CHECK", Context.MODE_PRIVATE);
    }

    /**
     * The checker for the installed app; throws when the app's own package cannot be read.
     */
    public static a b(Context context) throws PackageManager.NameNotFoundException {
        return new a(context);
    }

    /**
     * Checks the installed version against the config's versions; a null version is no bound.
     *
     * @param checksBetweenOffers checks that must pass after an optional update was offered before it is offered again
     * @param daysBetweenOffers   days that must pass too
     * @param offerOptional       whether an optional update is offered at all
     */
    public a g(Long minimumVersion, Long currentVersion, int checksBetweenOffers, int daysBetweenOffers, boolean offerOptional) {
        // A mandatory update rules out the optional one and leaves the offer counters untouched.
        updateMandatory = minimumVersion != null && installedVersion < minimumVersion;
        updateOptional = false;
        if (!updateMandatory && offerOptional && currentVersion != null && installedVersion < currentVersion) {
            // This check is counted before the comparison, so with 3 checks between offers the
            // third check after an offer qualifies.
            int checks = preferences.getInt("CHECKS_SINCE_OFFER", 0) + 1;
            long lastOffer = preferences.getLong("LAST_OFFER_TIME", -1L);
            // With no offer recorded the update is offered at once; afterwards, with 3 checks and
            // 7 days, both must be reached.
            updateOptional = lastOffer < 0 || (checks >= checksBetweenOffers
                    && System.currentTimeMillis() - lastOffer >= TimeUnit.DAYS.toMillis(daysBetweenOffers));
            SharedPreferences.Editor editor = preferences.edit();
            if (updateOptional) {
                // An offer restarts both the check count and the clock.
                editor.putInt("CHECKS_SINCE_OFFER", 0).putLong("LAST_OFFER_TIME", System.currentTimeMillis());
            } else {
                // Checks that offer nothing are counted, so the count grows until the next offer.
                editor.putInt("CHECKS_SINCE_OFFER", checks);
            }
            editor.apply();
        }
        return this;
    }

    /**
     * True when the installed version is below the minimum.
     */
    public boolean c() {
        return updateMandatory;
    }

    /**
     * True when an optional update is due to be offered.
     */
    public boolean f() {
        return updateOptional;
    }
}
