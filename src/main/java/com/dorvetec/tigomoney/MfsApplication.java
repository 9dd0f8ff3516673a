/*
 * Wires the app's shared objects at process start. Preferences are initialised first. Then one
 * Tracker, one PayloadEncryptor, one ServiceManager with a default Moshi and the remotes built on
 * it are created and handed to the repositories, which RepositoryFactory.init receives in a single
 * call. Every repository gets the same io scheduler for background work and the Android main
 * thread for results, and several share the same UserRemote, Tracker and encryptor instances.
 */
package com.dorvetec.tigomoney;

import android.app.Application;

import com.dorvetec.tigomoney.analytics.Tracker;
import com.dorvetec.tigomoney.api.remote.BillPayRemote;
import com.dorvetec.tigomoney.api.remote.ImtRemote;
import com.dorvetec.tigomoney.api.remote.PendingTransactionsRemote;
import com.dorvetec.tigomoney.api.remote.QrCodeRemoteDataSource;
import com.dorvetec.tigomoney.api.remote.TopUpRemote;
import com.dorvetec.tigomoney.api.remote.TransactionHistoryRemote;
import com.dorvetec.tigomoney.api.remote.UserRemote;
import com.dorvetec.tigomoney.core.network.manager.ServiceManager;
import com.dorvetec.tigomoney.data.dao.remote.RemoteStatusDao;
import com.dorvetec.tigomoney.data.dao.remote.SmsVerificationDao;
import com.dorvetec.tigomoney.data.repository.AccountRepositoryImpl;
import com.dorvetec.tigomoney.data.repository.AuthRepositoryImpl;
import com.dorvetec.tigomoney.data.repository.BillPayRepositoryImpl;
import com.dorvetec.tigomoney.data.repository.ImtRepositoryImpl;
import com.dorvetec.tigomoney.data.repository.PendingTransactionRepository;
import com.dorvetec.tigomoney.data.repository.QrCodeRepository;
import com.dorvetec.tigomoney.data.repository.TopUpRepositoryImpl;
import com.dorvetec.tigomoney.data.repository.TransactionHistoryRepository;
import com.dorvetec.tigomoney.network.AndroidNetworkSwitcher;
import com.dorvetec.tigomoney.session.SessionData;
import com.dorvetec.tigomoney.sms.SmsRetrieverRepository;
import com.dorvetec.tigomoney.util.FactoryRegistry;
import com.dorvetec.tigomoney.util.PayloadEncryptor;
import com.dorvetec.tigomoney.util.SharedPrefs;
import com.dorvetec.tigomoney.util.StringTransform;
import com.dorvetec.tigomoney.verification.MsisdnVerifier;
import com.dorvetec.tigomoney.verification.RepositoryFactory;
import com.dorvetec.tigomoney.verification.SmsVerification;
import com.squareup.moshi.Moshi;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Builds the app's graph once per process: the Tracker for FactoryRegistry, then ServiceManager ->
 * remotes -> repositories -> RepositoryFactory.
 */
public class MfsApplication extends Application {

    /**
     * Western Union providers (empty id) are not offered.
     */
    static final boolean WU_ENABLED = false;

    /**
     * RepositoryFactory and FactoryRegistry accept one initialisation per process.
     */
    private static boolean graphBuilt;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs on every onCreate, ahead of the guard, so preferences are ready before buildGraph
        // reads SharedPrefs.getInstance.
        SharedPrefs.init(this);
        // The static flag makes a second onCreate in the same process skip buildGraph, so the
        // one-time initialisers are not called twice.
        if (!graphBuilt) {
            graphBuilt = true;
            buildGraph();
        }
    }

    private void buildGraph() {
        final SharedPrefs preferences = SharedPrefs.getInstance();
        final Tracker tracker = new Tracker();
        // Registered before any repository is built. The same tracker is also passed to the
        // account, pending, top-up, bill-pay and IMT repositories.
        FactoryRegistry.setFactory(tracker);
        // One encryptor, built over the preferences, is shared by SessionData for the PIN and by
        // the auth and account repositories.
        final StringTransform encryptor = new PayloadEncryptor(preferences);
        SessionData.setPinEncryptor(encryptor);

        final Scheduler background = Schedulers.io();
        final Scheduler ui = AndroidSchedulers.mainThread();
        // A single ServiceManager backs every remote and DAO below, so they all share this
        // instance.
        final ServiceManager services = new ServiceManager(new Moshi.Builder().build());
        final UserRemote userRemote = new UserRemote(services);
        // The SMS verification DAO and SmsRetrieverRepository are each created once and given to
        // both SmsVerification and MsisdnVerifier.
        final SmsVerificationDao verifications = new SmsVerificationDao(services);
        final SmsRetrieverRepository smsRepository = new SmsRetrieverRepository(this);

        // Preference values are read once here: the device id for the top-up remote and the
        // skip-SMS-verification flag for MsisdnVerifier. WU_ENABLED reaches ImtRepositoryImpl the
        // same way, as a plain value.
        RepositoryFactory.init(
                new AuthRepositoryImpl(background, ui, preferences, encryptor),
                new AccountRepositoryImpl(background, ui, userRemote, tracker, encryptor),
                new PendingTransactionRepository(background, ui, new PendingTransactionsRemote(services), userRemote, tracker),
                new TopUpRepositoryImpl(background, ui, new TopUpRemote(services, preferences.getDeviceId()), userRemote, tracker),
                new BillPayRepositoryImpl(background, ui, new BillPayRemote(services), userRemote, tracker),
                new TransactionHistoryRepository(background, ui, new TransactionHistoryRemote(services)),
                new ImtRepositoryImpl(background, ui, new ImtRemote(services), userRemote, tracker, WU_ENABLED),
                new SmsVerification(background, ui, verifications, smsRepository),
                new MsisdnVerifier(background, ui, preferences,
                        new RemoteStatusDao(services, new AndroidNetworkSwitcher(background, this)),
                        smsRepository, verifications, preferences.isSkipSmsVerification()),
                new QrCodeRepository(background, ui, new QrCodeRemoteDataSource(services)));
    }
}
