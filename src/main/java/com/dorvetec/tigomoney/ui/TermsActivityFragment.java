/*
 * Fragment that decides whether the user still has to accept the terms and, if so, shows them with
 * an accept button. onStart shows a spinner and subscribes to the user info. The loaded user
 * either reveals the terms card or is treated as already accepted. Both that path and the accept
 * button end in onTermsDone, which notifies a host implementing TermsListener. Accepting records
 * an analytics event, starts the server update and finishes at once without waiting for it.
 */
package com.dorvetec.tigomoney.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorvetec.tigomoney.session.SessionData;
import com.dorvetec.tigomoney.model.MfsService;
import com.dorvetec.tigomoney.model.Registrant;
import com.dorvetec.tigomoney.verification.ApiException;
import com.dorvetec.tigomoney.verification.RepositoryFactory;
import com.dorvetec.tigomoney.verification.UserRepository;
import com.dorvetec.tigomoney.util.AppConfig;
import com.dorvetec.tigomoney.util.ErrorHandler;
import com.dorvetec.tigomoney.util.SharedPrefs;
import com.dorvetec.tigomoney.util.analytics.Analytics;

import hn.tigo.mfsapp.R;

public class TermsActivityFragment extends JuvoFragment {

    private UserRepository userRepository = RepositoryFactory.getUserRepository();
    private Unbinder unbinder;

    /**
     * Binding fields are package-private so the binding class in this package can assign them.
     */
    @BindView(R.id.text_terms_title) TextView mTermsTitle;
    @BindView(R.id.text_terms_body) TextView mTermsText;
    @BindView(R.id.button_accept) Button mAcceptButton;

    @BindView(R.id.loading) ProgressBar mLoading;
    @BindView(R.id.layout_terms) LinearLayout mTermsLayout;
    @BindView(R.id.cardview_terms) View mTermsCardView;

    public TermsActivityFragment() {
    }

    /**
     * Without a TermsListener host, this only hides the spinner.
     */
    private void onTermsDone() {
        mLoading.setVisibility(View.GONE);
        if (getActivity() instanceof TermsListener) {
            ((TermsListener) getActivity()).onTermsComplete();
        }
    }


    /**
     * Declared to throw Exception so it can serve as the doFinally action.
     */
    private void hideLoading() throws Exception {
        mLoading.setVisibility(View.GONE);
    }

    private void showLoading() {
        mLoading.setVisibility(View.VISIBLE);
        mTermsCardView.setVisibility(View.GONE);
    }

    private void showTerms() {
        mLoading.setVisibility(View.GONE);
        mTermsCardView.setVisibility(View.VISIBLE);
    }

    /**
     * fullErrorString is sent only for an ApiException; other errors are logged with null detail.
     * The handler gets error_please_try_again as its fallback message.
     */
    void onFetchError(Throwable e) {
        Analytics.trackError(getContext(), "Fetch Account failed", e instanceof ApiException?
                ((ApiException)e).fullErrorString : null);
        mLoading.setVisibility(View.GONE);
        ErrorHandler.forActivity(getJuvoActivityOrNull()).handleErrorWithMessage(e, R.string.error_please_try_again);
    }

    void onUserLoaded(Registrant user) {
        // Terms are shown when AppConfig.alwaysShowTerms is set, even if the user already accepted
        // them; otherwise a user who has accepted is marked locally and passed straight through.
        if (AppConfig.alwaysShowTerms || !user.termsAccepted()) {
            showTerms();
        }
        else {
            SharedPrefs.getInstance().acceptTerms();
            onTermsDone();
        }
    }

    @OnClick(R.id.button_accept)
    void onAcceptClick() {
        // A false session check ends the click here with nothing tracked or sent.
        if (!checkSessionAndRefresh(null))
            return;

        Analytics.newEventBuilder(getContext(), "Registration TyCs Accepted")
                .put("msisdn", SessionData.getMsisdn())
                .send();

        MfsService.updateUserTerms().ignoreElements().onErrorComplete().subscribe();
        onTermsDone();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_terms, container, false);
        // The Unbinder is kept so onDestroyView can release the views.
        unbinder = ButterKnife.bind(this, rootView);
        // The terms body resource is parsed as HTML so its markup renders as styled text.
        mTermsText.setText(new SpannableString(Html.fromHtml(getString(R.string.terms_body))));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

        showLoading();
        // The subscription joins the inherited disposables. doFinally hides the spinner after
        // either success or error, while the card comes back only on the showTerms path.
        disposables.add(
                userRepository.getUserInfo()
                        .doFinally(() -> hideLoading())
                        .subscribe(this::onUserLoaded, this::onFetchError));
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    // Retry accepting the terms once the session has been refreshed.
    @Override
    public void onTokenRefreshSuccess(String unused) {
        // Calls onAcceptClick again, so its session check runs a second time before anything is
        // sent.
        onAcceptClick();
    }

    /**
     * Implemented by the host activity to learn that the terms step is finished.
     */
    public interface TermsListener {
        void onTermsComplete();
    }
}
