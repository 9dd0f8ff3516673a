/*
 * Builds the main navigation tree that NavigationController walks. The root is the SMS
 * verification screen, with three child flows for changing a temporary PIN, logging in and
 * registering. Plain children get a null next node. addNext instead nests each registration step
 * under the step before it and points the new node's next back at that step, so the chain runs
 * KYC, then terms, then PIN creation.
 */
package com.dorvetec.tigomoney.navigation;

import com.dorvetec.tigomoney.ui.main.ChangeTempPinFrag;
import com.dorvetec.tigomoney.ui.main.CreatePinFrag;
import com.dorvetec.tigomoney.ui.main.PinEntryFrag;
import com.dorvetec.tigomoney.ui.main.RegAcctKycFrag;
import com.dorvetec.tigomoney.ui.main.RegAcctTermsFrag;
import com.dorvetec.tigomoney.ui.main.SmsVerMsisdnFrag;

import hn.tigo.mfsapp.R;

public class MainNavigationProvider implements NavigationGraphProvider {
  @Override public NavigationController buildGraph() {
    NavigationController.NavigationNode mainRoot = new NavigationController.NavigationNode(R.id.main_root_navigation, SmsVerMsisdnFrag.class);

    NavigationController.NavigationNode tempPinFlow = new NavigationController.NavigationNode(R.id.main_temp_pin_status, ChangeTempPinFrag.class);
    mainRoot.addChild(tempPinFlow, null);

    NavigationController.NavigationNode loginFlow = new NavigationController.NavigationNode(R.id.login_flow, PinEntryFrag.class);
    mainRoot.addChild(loginFlow, null);

    NavigationController.NavigationNode loginFlowTemp = new NavigationController.NavigationNode(R.id.login_flow_temp_pin, ChangeTempPinFrag.class);
    // The login flow has its own temporary-PIN child, separate from the root's tempPinFlow, though
    // both use ChangeTempPinFrag. Lookups match by id, so the two stay apart only through their
    // distinct ids.
    loginFlow.addChild(loginFlowTemp, null);

    NavigationController.NavigationNode registrationFlow =
      new NavigationController.NavigationNode(R.id.registration_flow, RegAcctKycFrag.class);
    mainRoot.addChild(registrationFlow, null);

    NavigationController.NavigationNode registrationFlowAfterKyc =
      new NavigationController.NavigationNode(R.id.registration_flow_after_kyc, RegAcctTermsFrag.class);
    registrationFlow.addNext(registrationFlowAfterKyc);

    NavigationController.NavigationNode registrationFlowAfterTerms =
      new NavigationController.NavigationNode(R.id.registration_flow_after_terms, CreatePinFrag.class);
    registrationFlowAfterKyc.addNext(registrationFlowAfterTerms);

    return new NavigationController(mainRoot);
  }
}
