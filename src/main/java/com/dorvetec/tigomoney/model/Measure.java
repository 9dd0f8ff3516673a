/*
 * Abstract amount-and-unit value whose create factory and Gson type adapter both delegate to
 * MoneyImpl.
 */
package com.dorvetec.tigomoney.model;

public abstract class Measure {
	public static com.google.gson.TypeAdapter<Measure> typeAdapter(com.google.gson.Gson gson) {
		return new MoneyImpl.MoneyAdapter(gson);
	}

	public static Measure create(long amount, String unit) {
		return new MoneyImpl(amount, unit);
	}

	public abstract long amount();
	public abstract String unit();
}
