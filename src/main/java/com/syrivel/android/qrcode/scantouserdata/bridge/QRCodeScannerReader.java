/*
 * Records a scanned QR code in the user's scan history and triggers a follow-up smart action.
 * onQRCodeScanned blocks exhibitors unless a resource flag allows them; otherwise it requests scan
 * info with itself as listener. onResponse queries stored ScanHistory entries for one with the
 * same type, info, other info, raw scan and target. The result strategy then refreshes that
 * entry's date or inserts the new scan, and broadcasts a smart action built from the stored id.
 * Request errors show a toast.
 */
package com.syrivel.android.qrcode.scantouserdata.bridge;

import android.content.Context;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.qrcode.scantouserdata.service.ScanInfoDataRequest;
import com.syrivel.atouch.domain.login.LoginDataProvider;
import com.syrivel.atouch.infrastructure.android.preference.DataProviderFactory;
import com.syrivel.domain.entity.userdata.IUserDataEntity;
import com.syrivel.domain.entity.userdata.ScanHistory;
import com.syrivel.domain.entity.userdata.UserDataFactory;
import com.syrivel.domain.entity.userdata.annotation.DataField;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.dataprovider.query.UserDataQuery;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

import java.util.Date;

class QRCodeScannerReader implements ScanInfoDataRequest.ScanUserDataRequestListener {

	private final ScanInfoDataRequest service;
	private final Context context;

	public QRCodeScannerReader(final Context context, final ScanInfoDataRequest service) {
		this.context = context;
		this.service = service;
	}

	public void onQRCodeScanned(String qrcode) {
		final LoginDataProvider loginDataProvider = new DataProviderFactory().newLoginDataProvider(this.context);
		// When allowRepScanning is true, exhibitors may scan too; non-exhibitors can always scan.
		final boolean denyRepScanning = !this.context.getResources().getBoolean(R.bool.allowRepScanning);
		if(loginDataProvider.isLoggedUserAnExhibitor() && denyRepScanning) {
			Toast.makeText(this.context, ContainerResources.getLocalizedString(this.context, "scan_not_permitted_message"), Toast.LENGTH_LONG).show();
		}else{
			this.service.request(qrcode, this);
		}
	}

	// Looks for an existing scan with the same data: it is updated if found, otherwise the new one is inserted
	@Override public void onResponse(ScanHistory scanHistory) {
		UserDataQuery.newQuery(context)
			.forClass(scanHistory.getClassType())
			.andGroupName(scanHistory.getGroupType())
			.filter(DataField.ColumnType.PARAM_INT,scanHistory.getType())
			.filter(DataField.ColumnType.PARAM_STRING_1,scanHistory.getInfo())
			.filter(DataField.ColumnType.PARAM_STRING_2,scanHistory.getOtherInfo())
			.filter(DataField.ColumnType.PARAM_STRING_3,scanHistory.getRawScan())
			.filter(DataField.ColumnType.TARGET_TYPE,scanHistory.getTargetType().getValue())
			.filter(DataField.ColumnType.TARGET_ID,scanHistory.getTargetId().intValue())
			.execute(createUserDataResultStrategy(scanHistory),createUserDataFactory());
	}

	void executeSmartActionForUserDataID(String userDataId) {
        // The stored key goes through dataIDFromSherpaKey and is appended after a slash. Example:
        // resource "show/scan" and data id 17 give "show/scan/17".
        final String dataId = UserDataProvider.dataIDFromSherpaKey(context, userDataId).toString();
        final String smartActionID = ContainerResources.getString(context, "after_scan_smart_action").concat("/" + dataId);
        context.sendBroadcast(NavigationIntentFactory.newSmartActionIntent(smartActionID, context));
	}

    private UserDataProvider.ResultStrategy<ScanHistory> createUserDataResultStrategy(final ScanHistory newData) {
        return new UserDataProvider.ResultStrategy<ScanHistory>() {
								@Override public void onSuccess(ScanHistory scanUserData) {
									// Only the date of the found entry is refreshed; its other
									// fields stay as stored rather than being replaced by newData.
									scanUserData.setDate(new Date());
									UserDataProvider.update(context, scanUserData);
									executeSmartActionForUserDataID(scanUserData.getId());
								}

								@Override public void onFail() {
									// On the fail path the new scan is inserted, and the id
									// returned by insert drives the same smart action an update
									// would.
									final String id = UserDataProvider.insert(context, newData);
									executeSmartActionForUserDataID(id);
								}
							};
    }

	/**
	 * The query uses this factory to build a ScanHistory instance for each stored row it reads.
	 */
	private static UserDataFactory createUserDataFactory() {
		return new UserDataFactory() {
			@Override
			public IUserDataEntity create() {
				return new ScanHistory();
			}
		};
	}

    @Override
    public void onError() {
        Toast.makeText(context, ContainerResources.getLocalizedString(context, "error_scan_cannot_be_completed"), Toast.LENGTH_LONG).show();
    }
}
