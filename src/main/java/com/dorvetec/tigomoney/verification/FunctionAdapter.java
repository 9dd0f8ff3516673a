/*
 * Wraps a Kotlin Function1 as an RxJava Function so a Kotlin lambda can be passed to Rx operators;
 * apply forwards straight to invoke.
 */
package com.dorvetec.tigomoney.verification;

import io.reactivex.functions.Function;

import kotlin.jvm.functions.Function1;

/**
 * Adapts a {@link Function1} into a {@link Function}.
 */
final class FunctionAdapter<T, R> implements Function<T, R>
{
	private final Function1<T, R> function;

	FunctionAdapter(Function1<T, R> function)
	{
		this.function = function;
	}

	@Override
	public final R apply(T t)
	{
		return function.invoke(t);
	}
}
