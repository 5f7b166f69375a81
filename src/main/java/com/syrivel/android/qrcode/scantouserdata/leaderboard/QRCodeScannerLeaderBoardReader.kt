/*
 * Handles a leaderboard QR scan. Exhibitor accounts are refused unless allowRepScanning is set;
 * for everyone else the code is looked up in the show database. On a match, the scan is stored as
 * a QrScanHistory row in user data and the row's smart action is broadcast. With no match, or when
 * refused, the user sees a localized toast.
 */
package com.syrivel.android.qrcode.scantouserdata.leaderboard

import android.content.Context
import android.widget.Toast
import com.syrivel.android.R
import com.syrivel.android.core.container.ContainerResources
import com.syrivel.atouch.infrastructure.android.preference.DataProviderFactory
import com.syrivel.domain.entity.userdata.QrScanHistory
import com.syrivel.domain.entity.userdata.UserDataFactory
import com.syrivel.domain.entity.userdata.annotation.DataField
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider
import com.syrivel.infrastructure.android.dataprovider.query.UserDataQuery
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory
import java.util.Date

class QRCodeScannerLeaderBoardReader(private val context: Context) {

    fun onQRCodeScanned(qrCode: String) {
        val dataProvider = DataProviderFactory().newLoginDataProvider(context)
        // An exhibitor is refused only when this flag is false; other users are never refused
        // here.
        val canScan = context.resources.getBoolean(R.bool.allowRepScanning)
        if (dataProvider.isLoggedUserAnExhibitor() && !canScan) {
            Toast.makeText(context, ContainerResources.getLocalizedString(context, "scan_not_permitted_message"), Toast.LENGTH_LONG).show()
        } else {
            // The SQL text comes from a string resource, and the scanned code is bound to its
            // :qrc_data parameter.
            val qrCodeQuery = SQLiteQueryFactory
                    .buildShowDataQuery(context, R.string.scan_qr_code_select)
                    .addStringParam(":qrc_data", qrCode)

            // use closes the cursor after the block whether or not a row was found, and only the
            // first row is read.
            qrCodeQuery.execForCursor().use { it.run {
                if (moveToFirst()) {
                    val targetId = getString(getColumnIndex("targetid"))
                    val smartAction = getString(getColumnIndex("smartaction_after_scan"))
                    // targetid must hold a decimal integer string: Integer.valueOf turns "42" into
                    // 42 and throws on anything else. The history is recorded before the smart
                    // action is broadcast.
                    onResponse(QrScanHistory(Date(), "qr_code", Integer.valueOf(targetId)))
                    context.sendBroadcast(NavigationIntentFactory.newSmartActionIntent(smartAction, context))
                } else {
                    onError()
                }
            } }
        }
    }

    /**
     * Matches earlier entries with the same class, group, target type and target id; targetId must
     * be non-null here, or !! throws.
     */
    private fun onResponse(data: QrScanHistory) {

        // Looks up an earlier scan of the same target; the new scan is inserted in either case
        UserDataQuery.newQuery(context)
                .forClass(data.classType)
                .andGroupName(data.groupType)
                .filter(DataField.ColumnType.TARGET_TYPE, data.targetType.value)
                .filter(DataField.ColumnType.TARGET_ID, data.targetId!!.toInt())
                .execute(createUserDataResultStrategy(data), createUserDataFactory())
    }

    private fun createUserDataResultStrategy(newData: QrScanHistory): UserDataProvider.ResultStrategy<QrScanHistory> {
        return object : UserDataProvider.ResultStrategy<QrScanHistory> {
            /**
             * The found entity is ignored, so each repeated scan of one target adds another row.
             */
            override fun onSuccess(entity: QrScanHistory) {
                UserDataProvider.insert(context, newData)
            }

            override fun onFail() {
                UserDataProvider.insert(context, newData)
            }
        }
    }

    private fun createUserDataFactory(): UserDataFactory<QrScanHistory> = object : UserDataFactory<QrScanHistory> {
        override fun create(): QrScanHistory {
            return QrScanHistory()
        }
    }


    /**
     * If the key has no translation, the toast shows the key text itself.
     */
    private fun onError() {
        Toast.makeText(context,
                ContainerResources.getLocalizedString(context, "error_scan_cannot_be_completed"),
                Toast.LENGTH_LONG).show()
    }
}
