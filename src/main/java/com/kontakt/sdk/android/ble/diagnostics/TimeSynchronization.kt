/*
 * Decodes a time-synchronization flag from a diagnostic notification frame, keeps it in a mutable
 * field and copies it into a DiagnosticsReport; command byte 4 identifies this property.
 */
package com.kontakt.sdk.android.ble.diagnostics

import android.util.Log

import com.kontakt.sdk.android.ble.diagnostics.report.DiagnosticsReport
import com.kontakt.sdk.android.common.util.ConversionUtils

internal class TimeSynchronization : DiagnosticProperty {
  override fun setValue(value: NotificationFrame, iterator: DiagnosticPropertyIterator) {
    // Only a payload value of exactly 1 gives true.
    timeSynchronization = ConversionUtils.asInt(value.payload) == 1
    Log.d(TimeSynchronization::class.java.simpleName, "Set timeSynchronization to $timeSynchronization")
  }

  override fun modifyReport(report: DiagnosticsReport)
      = report.copy(timeSynchronization = timeSynchronization)

  override fun getCommand(): Byte
      = 4

  var timeSynchronization: Boolean = false
}
