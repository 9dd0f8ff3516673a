/*
 * Lets the user pick a recipient number, either from device contacts or typed by hand, for one of
 * five send, request or top-up flows. The flow is chosen by a FinishType stored in the arguments.
 * It drives the action bar title, the search label, the analytics names and what happens after a
 * pick. Contacts are searched through ContactsSuffixTree once contact permission is settled, and
 * each search rebuilds the shared list in place, ending with a write-in row for the typed text. A
 * valid pick is published on ResponseSubjectHolder.resultSubject, after which the fragment pops
 * back or opens the top-up list.
 */
package com.dorvetec.tigomoney.ui.main;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvetec.tigomoney.contacts.ContactsSuffixTree;
import com.dorvetec.tigomoney.network2.ResponseSubjectHolder;
import com.dorvetec.tigomoney.ui.JuvoDialogs;
import com.dorvetec.tigomoney.ui.JuvoFragment;
import com.dorvetec.tigomoney.ui.home.HomeActivity;
import com.dorvetec.tigomoney.ui.lifecycle.PermissionDecorator;
import com.dorvetec.tigomoney.ui.lvi.ContactItem;
import com.dorvetec.tigomoney.ui.lvi.LviAdapter;
import com.dorvetec.tigomoney.ui.lvi.LviItem;
import com.dorvetec.tigomoney.util.JuvoPhone;
import com.dorvetec.tigomoney.util.KeyDefinitions.KeyDefinition;
import com.dorvetec.tigomoney.util.analytics.Analytics;

import hn.tigo.mfsapp.R;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ContactsFrag extends JuvoFragment implements AdapterView.OnItemClickListener, PermissionDecorator.PermissionCallback {
    private TextView searchLabel;
    private EditText searchField;
    private ListView contactList;
    private ProgressBar progressBar;
    private LviAdapter adapter;
    /**
     * Shared with the adapter, which is built over this same list; filterContacts clears and
     * refills it in place, so it must not be replaced by a new list.
     */
    private ArrayList<LviItem> contacts = new ArrayList<>();
    /**
     * Prefix for analytics event and screen names, set by resolveScreenLabel during onCreateView
     * and empty until then.
     */
    private String screenLabel = "";


    // Which flow opened the contact picker.
    private static enum FinishType {
        FINISH_SELF_FROM_GIRO_SEND,
        FINISH_SELF_FROM_ENVIO_SEND,
        LAUNCH_TOPUP_OTROS,
        FINISH_SELF_FROM_GIRO_REQUEST,
        FINISH_SELF_FROM_ENVIO_REQUEST;

        /**
         * True for the two request flows, which makes the label read request_from instead of
         * send_to.
         */
        protected static boolean isRequestType(FinishType ft) {
            return ft == FinishType.FINISH_SELF_FROM_GIRO_REQUEST
                    || ft == FinishType.FINISH_SELF_FROM_ENVIO_REQUEST;
        }
    }

    private FinishType getFinishType() {
        // The argument holds the constant's name as written by newInstance; without it, getString
        // yields null and valueOf throws.
        return FinishType.valueOf(getArguments().getString(FinishType.class.getName()));
    }

    /**
     * Example: LAUNCH_TOPUP_OTROS matches neither the send pair nor the request pair, so it falls
     * through to topup; the two request flows give request money.
     */
    private String getTransactionType() {
        FinishType type = getFinishType();
        if ((type == FinishType.FINISH_SELF_FROM_ENVIO_SEND) || (type == FinishType.FINISH_SELF_FROM_GIRO_SEND)) {
            return "send money";
        }
        if ((type == FinishType.FINISH_SELF_FROM_ENVIO_REQUEST) || (type == FinishType.FINISH_SELF_FROM_GIRO_REQUEST)) {
            return "request money";
        }
        return "topup";
    }

    /**
     * The send flows and the top-up fallthrough both report others; only the two request flows
     * report self.
     */
    private String getRecipientType() {
        FinishType type = getFinishType();
        if ((type == FinishType.FINISH_SELF_FROM_ENVIO_SEND) || (type == FinishType.FINISH_SELF_FROM_GIRO_SEND)) {
            return "others";
        }
        if ((type == FinishType.FINISH_SELF_FROM_ENVIO_REQUEST) || (type == FinishType.FINISH_SELF_FROM_GIRO_REQUEST)) {
            return "self";
        }
        return "others";
    }

    /**
     * Stores the type by its name under the enum's class-name key, which getFinishType reads back.
     */
    private static ContactsFrag newInstance(FinishType type) {
        ContactsFrag fragment = new ContactsFrag();
        Bundle args = new Bundle();
        args.putString(FinishType.class.getName(), type.name());
        fragment.setArguments(args);
        return fragment;
    }

    public static ContactsFrag createEnvioSend() {
        return newInstance(FinishType.FINISH_SELF_FROM_ENVIO_SEND);
    }

    public static ContactsFrag createGiroSend() {
        return newInstance(FinishType.FINISH_SELF_FROM_GIRO_SEND);
    }

    public static ContactsFrag createTopupOtros() {
        return newInstance(FinishType.LAUNCH_TOPUP_OTROS);
    }

    public static ContactsFrag createEnvioRequest() {
        return newInstance(FinishType.FINISH_SELF_FROM_ENVIO_REQUEST);
    }

    public static ContactsFrag createGiroRequest() {
        return newInstance(FinishType.FINISH_SELF_FROM_GIRO_REQUEST);
    }

    private void initContacts() {
        // Passes a Runnable that loads the unfiltered list; buildContactsTree decides when it
        // runs.
        ContactsSuffixTree.buildContactsTree(getContext(), new Runnable() {
            @Override
            public void run() {
                loadAllContacts();
            }
        });
    }

    private void resolveScreenLabel() {
        switch (getFinishType()) {
            case FINISH_SELF_FROM_GIRO_SEND:
            case FINISH_SELF_FROM_ENVIO_SEND:
                this.screenLabel = "SendMoney";
                break;
            case LAUNCH_TOPUP_OTROS:
                this.screenLabel = "Topup";
                break;
            case FINISH_SELF_FROM_ENVIO_REQUEST:
            case FINISH_SELF_FROM_GIRO_REQUEST:
                this.screenLabel = "Request Money";
                break;
        }
    }

    private void loadAllContacts() {
        // Searching with an empty query is how the unfiltered list is shown.
        filterContacts("");
    }

    // Filter results based on user input.
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // No-op
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // No-op
        }

        @Override
        public void afterTextChanged(Editable s) {
            Timber.d("s: %s", s);
            filterContacts(s.toString());
        }
    };

    // Perform the actual filter.
    private void filterContacts(String query) {
        // The bar is shown first and hidden only after the adapter has been notified.
        progressBar.setVisibility(View.VISIBLE);
        List<KeyDefinition> results = ContactsSuffixTree.searchSortedContacts(query);
        contacts.clear();
        for (KeyDefinition contact : results) {
            contacts.add(new ContactItem(contact));
        }

        try {
            // Add a manual entry for whatever the user typed for the number.
            String writeInSuffix = query;
            // The write-in row is added last, carrying the raw query and a label that matches the
            // flow; onItemClick ignores it when it has no label.
            KeyDefinition writeIn = KeyDefinition
                    .createWriteInWithLabel(writeInSuffix,
                            getString(FinishType.isRequestType(getFinishType())
                                    ? R.string.request_from
                                    : R.string.send_to));
            contacts.add(new ContactItem(writeIn));
            adapter.notifyDataSetChanged();
            progressBar.setVisibility(View.GONE);
        } catch (IllegalStateException e) {
            Timber.d("User has dismissed the contacts fragment, avoiding the crash");
        }
    }

    @Override
    public void onPermissionGranted() {
        initContacts();
    }

    @Override
    public void onPermissionDenied() {
        // Without permission the tree isn't built here, but the list still gets the write-in row,
        // so a number can still be typed.
        Toast.makeText(getActivity(), getActivity().getString(R.string.permission_denied_read_contacts), Toast.LENGTH_SHORT).show();
        // Fallback to a non contact view so the user can still operate the application
        loadAllContacts();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With permission, the tree is built now; otherwise the result of the request comes back
        // through onPermissionGranted or onPermissionDenied.
        if (getPermissionHandler().hasContactsPermission(getActivity())) {
            initContacts();
        } else {
            getPermissionHandler().requestContacts(this, getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.home_contact_frag, container, false);

        searchField = v.findViewById(R.id.search_field);
        searchLabel = v.findViewById(R.id.search_label);
        progressBar = v.findViewById(R.id.contacts_progressBar);
        searchField.addTextChangedListener(textWatcher);

        // Must run before the focus listener and onStart read screenLabel.
        resolveScreenLabel();

        searchField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Fires on each gain of focus, for example with Topup contact entry in the
                    // top-up flow.
                    Analytics.trackEvent(getContext(), screenLabel + " contact entry");
                }
            }
        });

        searchLabel.setText(FinishType.isRequestType(getFinishType()) ? R.string.request_from : R.string.send_to);

        contactList = v.findViewById(R.id.contact_list);
        adapter = new LviAdapter(getContext(), contacts);
        contactList.setAdapter(adapter);
        contactList.setOnItemClickListener(this);

        Analytics.trackDestinationDetailsLoaded(requireActivity(), "TIGOMONEY", getTransactionType(), getRecipientType(), getString(R.string.currencyprefix));

        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Timber.d("clicked! position: %d", position);
        KeyDefinition definition = ((ContactItem) contacts.get(position)).getContact();

        // A write-in row with no label is ignored silently; any other row without a label, or
        // whose normalized label is not a valid msisdn, gets the invalid-number alert.
        if (definition.isWriteIn() && !definition.hasLabel()) {
            return;
        }

        if (!definition.hasLabel() || !JuvoPhone.isValidMsisdn(JuvoPhone.normalizeMsisdn(definition.getLabel()))) {
            JuvoDialogs.showAlert(getContext(), R.string.error_dialog_title, R.string.error_invalid_number);
            return;
        }

        // Analytics records whether the pick came from the typed row or a contact, and the pick is
        // then published to resultSubject before any navigation happens.
        String contactSelection = definition.isWriteIn()?"Manual":"Contact";
        Analytics.newEventBuilder(getContext(), screenLabel + " contact selected")
                .put("contact selection", contactSelection).send();

        // we got our contact, can save and leave
        ResponseSubjectHolder.resultSubject.onNext(definition);
        hideKeyboard(searchField);
        // default sits with the send and request cases, so any unlisted type pops back and is
        // tracked as a transfer; only top-up opens the top-up list and is tracked as core_balance.
        switch (getFinishType()) {
            default:
            case FINISH_SELF_FROM_ENVIO_SEND:
            case FINISH_SELF_FROM_ENVIO_REQUEST:
            case FINISH_SELF_FROM_GIRO_SEND:
            case FINISH_SELF_FROM_GIRO_REQUEST:
                Analytics.trackDestinationContactSelected(
                        requireActivity(), "TIGOMONEY", getTransactionType(), getRecipientType(), getString(R.string.currencyprefix),
                        "transfer", JuvoPhone.normalizeMsisdn(definition.getLabel()));
                ((HomeActivity) getActivity()).popBackStackOnce();
                break;
            case LAUNCH_TOPUP_OTROS:
                Analytics.trackDestinationContactSelected(
                        requireActivity(), "TIGOMONEY", getTransactionType(), getRecipientType(), getString(R.string.currencyprefix),
                        "core_balance", JuvoPhone.normalizeMsisdn(definition.getLabel()));
                ((HomeActivity) getActivity()).openTopUpList();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        hideKeyboard(searchField);
    }

    /**
     * The host must be a HomeActivity, since onResume, onStart and onItemClick all cast to it.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((HomeActivity) getActivity()).setBalanceVisible(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        Analytics.trackScreen(getContext(), screenLabel + " Enter Recipient");
        // Each flow type maps to its own title string.
        switch (getFinishType()) {
            case LAUNCH_TOPUP_OTROS:
                ((HomeActivity) getActivity()).setActionBarTitle(getString(R.string.minicargas));
                break;
            case FINISH_SELF_FROM_ENVIO_SEND:
                ((HomeActivity) getActivity()).setActionBarTitle(getString(R.string.enviar_a_500));
                break;
            case FINISH_SELF_FROM_GIRO_SEND:
                ((HomeActivity) getActivity()).setActionBarTitle(getString(R.string.giro_send));
                break;
            case FINISH_SELF_FROM_ENVIO_REQUEST:
                ((HomeActivity) getActivity()).setActionBarTitle(getString(R.string.envio_request));
                break;
            case FINISH_SELF_FROM_GIRO_REQUEST:
                ((HomeActivity) getActivity()).setActionBarTitle(getString(R.string.home_pedir));
                break;
            default:
                throw new IllegalStateException("Invalid finish type");
        }
    }
}
