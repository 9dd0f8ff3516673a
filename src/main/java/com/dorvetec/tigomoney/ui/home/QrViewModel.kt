/*
 * A view model built from a QrCodeRepository argument; it declares no members of its own.
 */
package com.dorvetec.tigomoney.ui.home

import androidx.lifecycle.ViewModel
import com.dorvetec.tigomoney.data.repository.QrCodeRepository

class QrViewModel(apiQRRepository: QrCodeRepository) : ViewModel()
