/*
 * Creates a new QRCodeScannerLeaderBoard for the given context on every request for a response
 * strategy.
 */
package com.syrivel.android.qrcode.scantouserdata.leaderboard

import android.content.Context
import com.syrivel.atouch.domain.qrcode.QrCodeResponseResolver
import com.syrivel.atouch.domain.qrcode.QrCodeResponseResolverFactory

class QrCodeLeaderBoardToUserDataFactory : QrCodeResponseResolverFactory {

    override fun createQrCodeResponseStrategy(context: Context): QrCodeResponseResolver {
        return QRCodeScannerLeaderBoard(context)
    }
}
