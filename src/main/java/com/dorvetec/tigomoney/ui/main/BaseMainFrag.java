/*
 * Provides the shared base for the main-flow fragments. It logs lifecycle steps under the concrete
 * class name and hides the keyboard when the view is torn down. On each resume it checks the
 * session timer, logging the user out and restarting the app once it has expired. It carries two
 * field values across instance-state saves, reading them from the getPin and getSecondaryValue
 * hooks and handing them back to restoreField and restoreSecondaryField, which subclasses
 * override. Subclasses end work through onFinish, which onFailure also reaches.
 */
package com.dorvetec.tigomoney.ui.main;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.dorvetec.tigomoney.model.PlanToken;
import com.dorvetec.tigomoney.util.AppRestarter;
import com.dorvetec.tigomoney.util.AuthManager;
import com.dorvetec.tigomoney.util.FactoryRegistry;
import com.dorvetec.tigomoney.util.SessionTimer2;
import com.dorvetec.tigomoney.util.SharedPrefs;
import com.dorvetec.tigomoney.analytics.Tracker;
import com.dorvetec.tigomoney.navigation.NavigationController.NavigationNode;

import io.reactivex.disposables.Disposable;

import timber.log.Timber;

public abstract class BaseMainFrag extends Fragment {

    final SharedPrefs tigoIdStore = SharedPrefs.getInstance();

    /**
     * Taken from the runtime class, so logs name the concrete subclass rather than this base.
     */
    protected String tag = this.getClass().getSimpleName();
    /**
     * Volatile, so a write through setName on one thread is visible to getName on another.
     */
    protected volatile String name = "unassigned";

    protected final Tracker analytics = FactoryRegistry.getFactory();

    public NavigationNode getComponent() {
        return getMainActivity().getFlowState();
    }

    protected String getSecondaryValue() {
        return null;
    }

    @Deprecated
    String getPin() {
        return null;
    }

    String getName() {
        return name;
    }

    /**
     * Returns null when the fragment isn't attached, and throws ClassCastException if the host is
     * any other activity.
     */
    final MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    protected void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    boolean isInputValid() {
        return false;
    }

    public boolean isBusy() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only a recreated fragment has saved state; the keys read here must match those written
        // in onSaveInstanceState.
        if (savedInstanceState != null) {
            String field = savedInstanceState.getString("FIELD");
            String field2 = savedInstanceState.getString("FIELD2");
            // The first field is logged only as a mask; the second is logged as is.
            Timber.d("%s.onActivityCreated field: %s", tag, field == null ? null : "****");
            Timber.d("%s.onActivityCreated field2: %s", tag, field2);
            restoreField(field);
            restoreSecondaryField(field2);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.d("%s.onCreate", tag);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideKeyboard(getView());
    }

    @Override
    public void onResume() {
        super.onResume();
        Timber.d("%s.onResume %s", tag, this.getUserVisibleHint() ? "visible" : "hidden");

        // Checked on every resume, so returning to any screen after expiry logs out with the
        // reason string and then restarts the app from the host activity.
        if(SessionTimer2.hasExpired())
        {
            Timber.d("Tigo Token is Expired. Rebirth application");
            AuthManager.logout(getContext(), "session expiration");
            AppRestarter.restartApp(getActivity());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Either hook may return null; the Bundle stores the null, and the restore hooks then
        // receive null.
        String field = getPin();
        String field2 = getSecondaryValue();
        Timber.d("%s.onSaveInstanceState field: %s", tag, field == null ? null : "****");
        Timber.d("%s.onSaveInstanceState field2: %s ", tag, field2);
        outState.putString("FIELD", field);
        outState.putString("FIELD2", field2);
    }

    @Override
    public void onStart() {
        super.onStart();
        Timber.d("%s.onStart name %s", tag, getName());
    }


    /**
     * Failure defaults to the same cleanup as a normal finish; subclasses can override either
     * method.
     */
    protected void onFailure() {
        onFinish();
    }

    protected void onFinish() {

    }


    @Deprecated
    void restoreField(String value) {

    }

    protected void restoreSecondaryField(String value) {

    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Timber.d("%s.setUserVisibleHint %b", tag, isVisibleToUser);
    }

    final void saveUser(PlanToken planToken) {
        AuthManager.storeToken(planToken);
    }

    /**
     * Skips null entries and ones already disposed, so callers can pass a subscription field that
     * was never assigned.
     */
    public void disposeAll (Disposable... disposables) {
        for(Disposable disposable : disposables) {
            if(disposable != null) {
                if(!disposable.isDisposed()) {
                    disposable.dispose();
                }
            }
        }
    }
}
