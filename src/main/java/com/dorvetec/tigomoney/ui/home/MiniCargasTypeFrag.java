/*
 * Top-up launcher screen built on GenericLauncherFrag. It has two icons, one for a top-up to self
 * and one for others, and a super recargas entry shown only when the layout contains those views.
 * On every start it sets the title, records the screen, and, if the session check passes, requests
 * the cached top-up list; a token refresh runs that check again. A super recarga tap opens an app
 * deep link when an app can handle it. Otherwise it opens a promo URL in a Custom Tab through
 * tabsHelper, which is bound in onAttach and unbound in onDetach.
 */
package com.dorvetec.tigomoney.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvetec.tigomoney.session.SessionData;
import com.dorvetec.tigomoney.verification.RepositoryFactory;
import com.dorvetec.tigomoney.util.CountryRules;
import com.dorvetec.tigomoney.util.CurrencyFormatter;
import com.dorvetec.tigomoney.util.analytics.Analytics;
import com.dorvetec.tigomoney.customtabs.CustomTabsManager;

import androidx.browser.customtabs.CustomTabsIntent;

import hn.tigo.mfsapp.R;

public class MiniCargasTypeFrag extends GenericLauncherFrag implements CustomTabsManager.FallbackCallback {

    /**
     * Both views are optional: the binding looks them up with findViewById, so they stay null when
     * the layout does not have them.
     */
    @Nullable
    @BindView(R.id.home_launcher_minicargas_super_recargas)
    View superRecargasViews;
    @Nullable
    @BindView(R.id.home_super_recarga)
    View superRecargas;
    /**
     * Bound to the activity from onAttach until onDetach; openSuperRecargaLink uses its session
     * for the Custom Tab.
     */
    private CustomTabsManager tabsHelper = new CustomTabsManager();

    // Requests the available top-ups once the session check passes.
    private void checkTopUps() {
        // Returns early and requests nothing when checkSessionAndRefresh reports false.
        if (!checkSessionAndRefresh(null)) {
            return;
        }

        // firstOrError takes the first cached value, ignoreElement drops it, and onErrorComplete
        // turns any error into completion. The bare subscribe() therefore never receives an error
        // to leave unhandled.
        if (CountryRules.isNotBolivia()) {
            RepositoryFactory
                    .getTopUpRepository()
                    .getCachedAvailableTopUps()
                    .firstOrError()
                    .ignoreElement()
                    .onErrorComplete()
                    .subscribe();
        }
    }

    private void onSuperRecargaClick(View view) {
        openSuperRecargaLink();
    }

    private void openSuperRecargaLink() {
        Analytics.trackProductClicked(getContext(), "super recargas", null, null, null, null, null, null);
        Analytics.newEventBuilder(getContext(), "Super Recarga Deep Link clicked")
                .put("msisdn", SessionData.getMsisdn())
                .put("Tigo Money currency", CurrencyFormatter.currencyCode())
                .put("Tigo Money balance", SessionData.getBalance())
                .send();

        Activity activity = getActivity();
        // The intent is limited to one package, so resolveActivity returns null when no activity
        // in that package handles the link.
        Intent superRecarga = new Intent(Intent.ACTION_VIEW, Uri.parse("example.shop://ShopPromo"))
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .setPackage("com.example.directory");
        if (superRecarga.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(superRecarga);
        } else {
            // Fallback path: opens the promo URL in a Custom Tab with a blue toolbar and passes
            // this fragment as the callback for when Custom Tabs are missing.
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder(tabsHelper.getSession());
            int tigoBlue = ContextCompat.getColor(activity, R.color.tigo_blue);
            CustomTabsIntent customTabsIntent = builder.setToolbarColor(tigoBlue).build();
            tabsHelper.launchUrl(activity, customTabsIntent, Uri.parse(CountryRules.HondurasRules.PROMOS_URL), this);
        }
    }

    // [START] CustomTabsManager.FallbackCallback stuff

    @Override
    public void openFallback(Activity activity, Uri uri) {
        // no Custom Tabs available, open in a browser...
        Intent browser = new Intent(Intent.ACTION_VIEW, uri).addCategory(Intent.CATEGORY_BROWSABLE);
        startActivity(browser);
    }

    //  [END ] CustomTabsManager.FallbackCallback stuff

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Binds after super.onAttach so getActivity() returns the host activity.
        tabsHelper.bind(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(view);
        // Each optional view is touched only if the layout provided it.
        if (superRecargasViews != null) superRecargasViews.setVisibility(View.VISIBLE);
        if (superRecargas != null) superRecargas.setOnClickListener(this::onSuperRecargaClick);

        mBannerText.setText(R.string.home_mini_cargas_header);
        mHeaderText.setText(R.string.home_mini_cargas_subheader);


        mIconOne.setImageResource(R.drawable.ic_a_mi);
        mIconOneText.setText(R.string.home_mini_cargas_mi);
        mIconTwo.setImageResource(R.drawable.ic_a_otros);
        mIconTwoText.setText(R.string.home_mini_cargas_otros);


        // Gives "topups to self,topups to others", with ",super recargas" added when the super
        // recargas block exists.
        String tags = String.format("%s,%s", "topups to self", "topups to others");
        if (superRecargasViews != null) tags += ",super recargas";
        Analytics.trackTopUpsViewed(getContext(), "recargas", tags, null);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        tabsHelper.unbind(getActivity());
    }

    @Override
    public void onIconOneClick() {
        Analytics.trackProductClicked(getContext(), "topups to self", null, null, null, null, null, null);
        Analytics.trackEvent(getContext(), "Topup SELF");
        ((HomeActivity) getActivity()).openTopUpMi();
    }

    @Override
    public void onIconTwoClick() {
        Analytics.trackProductClicked(getContext(), "topups to others", null, null, null, null, null, null);
        Analytics.trackEvent(getContext(), "Topup Others");
        ((HomeActivity) getActivity()).openTopUpOthers();
    }

    @Override
    public void onStart() {
        super.onStart();
        ((HomeActivity) getActivity()).setActionBarTitle(getString(R.string.minicargas));
        Analytics.trackScreen(getContext(), "Topup SelfOther");
        checkTopUps();
    }

    @Override
    public void onTokenRefreshSuccess(String action) {
        checkTopUps();
    }
}
