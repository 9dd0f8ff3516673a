/*
 * Terms screen of the registration flow. createArguments packs the status, msisdn, date of birth
 * and national id into a Bundle for this fragment. The view renders the terms text from HTML.
 * Accepting logs an analytics event with the msisdn and shows the next navigation node with a copy
 * of the same arguments.
 */
package com.dorvetec.tigomoney.ui.main;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvetec.tigomoney.navigation.NavigationController.NavigationNode;
import com.dorvetec.tigomoney.util.analytics.Analytics;

import hn.tigo.mfsapp.R;

/**
 * Registration step between KYC and PIN creation: shows the terms; accepting them passes the
 * registration arguments on to the PIN creation node.
 */
public class RegAcctTermsFrag extends BaseMainFrag {

  public RegAcctTermsFrag() {
    name = "Startup-Terms";
  }

  /**
   * Callers put the returned Bundle on this fragment as its arguments; onAccept reads the msisdn
   * from it and passes the whole Bundle on.
   */
  public static Bundle createArguments(MainActivity.Status2 status, String msisdn, String dob, String nationalId) {
    return new RegistrationArgs.RegistrationArgsBuilder()
        .withStatus(status)
        .withMsisdn(msisdn)
        .withDob(dob)
        .withNationalId(nationalId)
        .getBundle();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_terms, container, false);
    ((TextView) v.findViewById(R.id.text_terms_body)).setText(Html.fromHtml(getString(R.string.terms_body)));
    v.findViewById(R.id.button_accept).setOnClickListener(button -> onAccept());
    return v;
  }

  void onAccept() {
    Analytics.newEventBuilder(getContext(), "Registration TyCs Accepted")
        .put("msisdn", AccountArgs.getMsisdn(getArguments()))
        .send();
    // The next step is found as a child of this fragment's navigation component, under the
    // registration_flow_after_terms id.
    NavigationNode createPin = getComponent().getChild(R.id.registration_flow_after_terms);
    // A new Bundle holding the same keys is handed on, so the next fragment gets its own arguments
    // object.
    getMainActivity().showFragment(createPin, new Bundle(getArguments()));
  }
}
