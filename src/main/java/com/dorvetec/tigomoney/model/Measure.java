package com.dorvetec.tigomoney.model;

public abstract class Measure {
	/**
	 * Serialization for every Measure goes through MoneyImpl's adapter.
	 */
	public static f.b.c.v<Measure> typeAdapter(f.b.c.f_2 gson) {
		return new MoneyImpl.MoneyAdapter(gson);
	}

	/**
	 * Every Measure created here is a MoneyImpl.
	 */
	public static Measure create(long amount, String unit) {
		return new MoneyImpl(amount, unit);
	}

	public abstract long amount();
	public abstract String unit();
}
