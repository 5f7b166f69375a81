/*
 * Uploads a scanned campaign QR code to the remote service and turns its JSON reply into a task
 * result. execute collects the response in an in-memory buffer and reads "message" and
 * "smartActionToExecuteAfterScan" from it. It broadcasts a smart-action intent when an id is
 * present, and reports success only when a message is present.
 */
package com.syrivel.android.qrcode.campaign;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.common.task.TaskResult;
import com.syrivel.android.common.task.result.TaskResultFactory;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.qrcode.task.RemoteTaskStrategy;
import com.syrivel.common.json.JSONMap;
import com.syrivel.common.json.JSONParser;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.webservice.api.service.ShowCampaignUploadService;

import java.io.ByteArrayOutputStream;

class CampaignUploadTaskStrategy implements RemoteTaskStrategy<ShowCampaignUploadService>{

	private final String qrCode;
	private final String userId;
	private final String locale;
	private final Context context;
	
	CampaignUploadTaskStrategy(final Context context, final String qrcode, final String userId,final String locale) {
		this.qrCode = qrcode;
		this.userId = userId;
		this.locale = locale;
		this.context = context;
	}

	@Override
	public TaskResult execute(final ShowCampaignUploadService service) {
		final TaskResultFactory taskResultFactory = new TaskResultFactory();
		ByteArrayOutputStream response = new ByteArrayOutputStream();
		TaskResult taskResult;
		try {
			service.upload(response, this.qrCode, this.userId,this.locale);
			// new String(byte[]) decodes the reply with the platform default charset.
			JSONMap jsonMap = new JSONParser().parse(new String(response.toByteArray()));
			final String message= jsonMap.getString("message");
			final String smartActionId=jsonMap.getString("smartActionToExecuteAfterScan");
			// This check is independent of the message check, so a smart action can be broadcast
			// even when the result ends up failed.
			if(StringUtils.isNotNullAndNotEmpty(smartActionId)){
				final Intent smartactionIntent = NavigationIntentFactory.newSmartActionIntent(smartActionId,this.context);
				this.context.sendBroadcast(smartactionIntent);
			}
			taskResult = StringUtils.isNotNullAndNotEmpty(message) 
							? taskResultFactory.newSuccessResult(message) 
							: taskResultFactory.newFailedResult(ContainerResources.getLocalizedString(context,"qrcode_backend_error"));
		} catch (Throwable e) {
			taskResult =  taskResultFactory.newFailedResult(ContainerResources.getLocalizedString(context,"qrcode_backend_error"));
		}
		
		return taskResult;
	}

}
