/*
 * Chooses how to act on scanned QR code content by asking each plugin-loaded resolver whether it
 * accepts the text, falling back to a default resolver. loadQrCodeStrategies must run before
 * handleQrCode, because it creates both the default resolver and the list that
 * locatingMatchingStrategy walks. handleQrCode then checks network access and login, as the chosen
 * resolver requires, before sending a scan statistic and delegating to it. The value it returns
 * tells the caller whether scanning is ready again, is waiting for a login, or holds the
 * resolver's result.
 */
package com.syrivel.android.gui.qrcode;

import android.content.Context;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.android.common.log.AndroidClientLogger;
import com.syrivel.android.common.net.NetworkHelper;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.domain.login.LoginProvider;
import com.syrivel.atouch.domain.qrcode.QrCodeResponseResolver;
import com.syrivel.atouch.domain.qrcode.QrCodeResponseResolverFactory;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.atouch.infrastructure.runtime.PluginAbstractFactory;
import com.syrivel.infrastructure.android.service.data.EventStatType;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the resolver matching a scanned QR code and runs it.
 */
public class QRCodeResponseHandler {

    public static final String VALID_RESPONSES = "com.syrivel.qr.valid_responses";

    private List<QrCodeResponseResolver> responseResolversStrategyList;

    private QrCodeResponseResolver defaultResponse;

    public void loadQrCodeStrategies(Context context) {
        // The default resolver is created outside the try, so a failure here propagates to the
        // caller instead of being logged.
        defaultResponse = PluginAbstractFactory.newQrCodeResponseResolverFactory().createQrCodeResponseStrategy(context);

        responseResolversStrategyList = new ArrayList<QrCodeResponseResolver>();
        // If loading fails partway, the error is logged and resolvers added before the failure
        // stay in the list.
        try {
            List<QrCodeResponseResolverFactory> qrCodeResponseResolversFactories = PluginAbstractFactory.loadQrCodeResponseResolverFactory();
            for (QrCodeResponseResolverFactory qrCodeResponseResolverFactory : qrCodeResponseResolversFactories) {
                responseResolversStrategyList.add(qrCodeResponseResolverFactory.createQrCodeResponseStrategy(context));
            }
        } catch (Exception e) {
            new AndroidClientLogger(QRCodeResponseHandler.class).error("Error while loading QR Code response handler.", e);
        }
    }

    public QRCodeState handleQrCode(Context context, String qrContent) {
        QrCodeResponseResolver qrCodeResponseResolver = locatingMatchingStrategy(qrContent);

        // Without network, a toast is shown and the state returns to ready, so no statistic is
        // sent and the resolver never runs.
        if (qrCodeResponseResolver.requiresConnectivity() && !NetworkHelper.isNetworkAvailable(context)) {
            Toast.makeText(context, context.getString(R.string.featureNeedConnectivity), Toast.LENGTH_LONG).show();
            return QRCodeState.STATE_READY;
        }

        LoginProvider loginProvider = LoginService.createProvider(context);
        if (qrCodeResponseResolver.requiresAuthentication() && !loginProvider.isLogged()) {
            // Login is started with a no-op listener, and the returned waiting state keeps the
            // scanned content.
            loginProvider.login(LoginListener.NULL);
            return new QRCodeState(QRCodeState.State.WAITING_LOGGING, qrContent);
        }

        StatisticSender.send(context, EventStatType.DO_QR_SCAN, ATouchApplication.getStatisticCurrentPageId(), qrContent);
        return qrCodeResponseResolver.resolve(qrContent);

    }

    /**
     * The first resolver in load order whose conditions match wins; if none matches, the default
     * resolver is returned.
     */
    private QrCodeResponseResolver locatingMatchingStrategy(String qrCodeContent) {
        QrCodeResponseResolver responseHandler = defaultResponse;

        for (QrCodeResponseResolver qrCodeResponseResolverStrategy : responseResolversStrategyList) {
            if (qrCodeResponseResolverStrategy.validatesConditions(qrCodeContent)) {
                responseHandler = qrCodeResponseResolverStrategy;
                break;
            }
        }
        return responseHandler;
    }
}
