/*
 * Decides whether a scanned QR code belongs to the leaderboard. If it does, it passes the code to
 * QRCodeScannerLeaderBoardReader and reports the scanner ready.
 */
package com.syrivel.android.qrcode.scantouserdata.leaderboard

import android.content.Context
import android.text.TextUtils
import com.syrivel.android.core.container.ContainerResources
import com.syrivel.android.gui.qrcode.QRCodeState
import com.syrivel.atouch.domain.qrcode.QrCodeResponseResolver

class QRCodeScannerLeaderBoard(context: Context) : QrCodeResponseResolver(true, true, context) {

    /**
     * Read once at construction, so a changed resources.json only affects new instances.
     */
    private val validationRegex: String = ContainerResources.getString(context, "qr_code_leader_board_validation_regex")

    override fun validatesConditions(qrCode: String): Boolean {
        // The pattern must match the whole code; with no pattern configured, every code is
        // rejected.
        return if (!TextUtils.isEmpty(validationRegex)) {
            qrCode.matches(validationRegex.toRegex())
        } else {
            return false
        }
    }

    override fun resolve(qrCode: String): QRCodeState {
        QRCodeScannerLeaderBoardReader(context).onQRCodeScanned(qrCode)
        return QRCodeState.STATE_READY
    }

}
