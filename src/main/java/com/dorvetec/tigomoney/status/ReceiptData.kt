package com.dorvetec.tigomoney.status

import com.dorvetec.tigomoney.model.Transaction4

/**
 * What the receipt of a QR payment shows, gathered from the paid QR code or from the transfer
 * that paid it.
 */
data class ReceiptData(
    val amount: Long,
    val account: String?,
    val name: String?,
    val priceModel: Transaction4.PriceModel,
    val reason: String?,
    val fee: Long,
    val bank: String?,
    val transactionId: String,
    val expirationDate: String?
)
