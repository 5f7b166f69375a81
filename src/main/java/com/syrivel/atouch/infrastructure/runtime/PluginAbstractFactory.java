package com.syrivel.atouch.infrastructure.runtime;

import com.syrivel.atouch.domain.login.LoginProviderFactory;
import com.syrivel.atouch.domain.qrcode.DefaultQrCodeResponseResolverFactory;
import com.syrivel.atouch.domain.qrcode.QrCodeResponseResolverFactory;
import com.syrivel.atouch.domain.smartaction.SmartActionFactory;

import java.util.List;

/**
 * The factories of the program's exchangeable parts, each the one implementation registered for
 * its interface in META-INF/services (null while none, or more than one, is registered).
 */
public final class PluginAbstractFactory {

    private PluginAbstractFactory() {
    }

    public static SmartActionFactory newSmartActionFactory() {
        return PluginFactory.loadSingleImplementationOf(SmartActionFactory.class);
    }

    public static LoginProviderFactory newLoginProvider() {
        return PluginFactory.loadSingleImplementationOf(LoginProviderFactory.class);
    }

    /**
     * The factory of the resolver for codes that no resolver of loadQrCodeResponseResolverFactory
     * accepts.
     */
    public static QrCodeResponseResolverFactory newQrCodeResponseResolverFactory() {
        return PluginFactory.loadSingleImplementationOf(DefaultQrCodeResponseResolverFactory.class);
    }

    public static List<QrCodeResponseResolverFactory> loadQrCodeResponseResolverFactory() {
        return PluginFactory.loadImplementationsOf(QrCodeResponseResolverFactory.class);
    }
}
