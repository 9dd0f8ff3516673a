/*
 * Static registry that holds one instance of each repository and service, filled once at start-up
 * by init and read through static getters. init sets a flag and throws on any later call, so the
 * stored instances cannot be replaced afterwards. Only the auth and user getters throw
 * IllegalStateException when authRepository is still null; every other getter just returns its
 * field, null before init. All state is plain static fields without locks or volatile.
 */
package com.dorvetec.tigomoney.verification;

import com.dorvetec.tigomoney.data.repository.QrCodeRepository;
import com.dorvetec.tigomoney.services.MsisdnStatusService;
import com.dorvetec.tigomoney.services.SmsCodeService;
import com.dorvetec.tigomoney.services.TransactionHistoryService;
import com.dorvetec.tigomoney.services.TransactionService;

public class RepositoryFactory
{
	/**
	 * Set by the first init call and never cleared, so it blocks a second init even when the first
	 * one was passed nulls.
	 */
	private static boolean initialized = false;

	private static AuthRepository authRepository;

	private static UserRepository userRepository;

	private static TransactionService pendingTransactionRepository;

	private static TopUpRepository topUpRepository;

	private static BillCompanyRepository billCompanyRepository;

	private static TransactionHistoryService transactionHistoryRepository;

	private static ImtRepository imtRepository;

	private static SmsCodeService tfaRepository;

	private static MsisdnStatusService msisdnStatusRepository;

	private static QrCodeRepository apiQRRepository;

	/**
	 * Returns null until init has run.
	 */
	public static QrCodeRepository getApiQRRepository()
	{
		return apiQRRepository;
	}

	public static BillCompanyRepository getBillPayRepository()
	{
		return billCompanyRepository;
	}

	public static ImtRepository getImtRepository()
	{
		return imtRepository;
	}

	public static TransactionHistoryService getTransactionHistoryRepository()
	{
		return transactionHistoryRepository;
	}

	/**
	 * Tests the field itself rather than initialized, so it still throws after an init that passed
	 * a null auth repository.
	 */
	public static AuthRepository getAuthRepository()
	{
		if (authRepository == null)
		{
			throw new IllegalStateException("Factory has not been yet initialized");
		}

		return authRepository;
	}

	public static UserRepository getUserRepository()
	{
		if (authRepository == null)
		{
			throw new IllegalStateException("Factory has not been yet initialized");
		}

		return userRepository;
	}

	public static TransactionService getPendingTransactionRepository()
	{
		return pendingTransactionRepository;
	}

	public static TopUpRepository getTopUpRepository()
	{
		return topUpRepository;
	}

	public static SmsCodeService getTfaRepository()
	{
		return tfaRepository;
	}

	public static MsisdnStatusService getMsisdnStatusRepository() {
		return msisdnStatusRepository;
	}

	/**
	 * The flag is set before the assignments, and a second call throws RuntimeException before
	 * touching any stored instance.
	 */
	public static void init(AuthRepository authRepository,
			UserRepository userRepository,
			TransactionService pendingTransactionRepository,
			TopUpRepository topUpRepository,
			BillCompanyRepository billCompanyRepository,
			TransactionHistoryService transactionHistoryRepository,
			ImtRepository imtRepository, SmsCodeService tfaRepository,
			MsisdnStatusService msisdnStatusRepository,
			QrCodeRepository apiQRRepository)
	{
		if (initialized)
		{
			throw new RuntimeException("Factory can be initialized only once");
		}

		initialized = true;
		RepositoryFactory.pendingTransactionRepository = pendingTransactionRepository;
		RepositoryFactory.authRepository = authRepository;
		RepositoryFactory.userRepository = userRepository;
		RepositoryFactory.topUpRepository = topUpRepository;
		RepositoryFactory.billCompanyRepository = billCompanyRepository;
		RepositoryFactory.transactionHistoryRepository = transactionHistoryRepository;
		RepositoryFactory.imtRepository = imtRepository;
		RepositoryFactory.tfaRepository = tfaRepository;
		RepositoryFactory.msisdnStatusRepository = msisdnStatusRepository;
		RepositoryFactory.apiQRRepository = apiQRRepository;

	}
}
