/*
 * Pairs an SMS code with whether it passed validation.
 */
package com.dorvetec.tigomoney.viewmodel

data class CodeValidationResult(val isValid: Boolean, val smsCode: String)
